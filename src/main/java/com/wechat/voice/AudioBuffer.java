/*
 * Holds a process-wide queue of audio byte chunks that one side fills with addChunk and another
 * drains with read, reporting progress to one listener. start() resets the counters for a new
 * stream and finish() marks it complete. Progress counts every chunk as 2048 bytes whatever its
 * real length.
 */
package com.wechat.voice;

import java.util.ArrayList;

/**
 * 音频缓存区
 * 
 *
 */
public class AudioBuffer {
	
	/** 单例 */
	private static AudioBuffer instance = null;
	/** 音频数据 */
	private static ArrayList<byte[]> buffer = null;
	/** 接口 */
	private ProgressListener listener = null;
	
	/** 音频文件总长 */
	private long totalBytes = 0l;
	private long finishedBytes = 0l;
	private int bufferedBytes = 0;
	/** 标志 */
	private boolean finished = false;
	
	
	/**
	 * 获取音频缓存
	 */
	public static synchronized AudioBuffer getInstance() {
		
		if (instance == null) {
			// The static list is created together with the first instance, so it exists only after
			// getInstance has run.
			instance = new AudioBuffer();
			buffer = new ArrayList<byte[]>();
		}
		
		return instance;
	}
	
	/**
	 * 开始添加缓存
	 * 
	 * @param totalBytes
	 */
	public synchronized void start(long totalBytes) {
		// The extra byte keeps reported progress below the total until finish(): with start(4096),
		// two reads report 0 and 2048, and later empty reads report 4096 of 4097.
		this.totalBytes = totalBytes + 1;
		finishedBytes = 0;
		bufferedBytes = 0;
		finished = false;
	}
	
	/**
	 * 添加缓存
	 * 
	 * @param data
	 */
	public synchronized void addChunk(byte[] data) {
		
		if (data != null) {
			buffer.add(data);
			bufferedBytes += 2048;
		}
		
	}
	
	/**
	 * 读取缓存
	 * 
	 * @param data
	 * @return 读取长度，无数据时为-1
	 */
	public synchronized int read(byte[] data) {
		
		if (buffer.size() > 0) {
			int length = buffer.get(0).length;
			// The caller's array must be at least as long as the head chunk, or the copy throws.
			System.arraycopy(buffer.get(0), 0, data, 0, length);
			
			buffer.remove(0);

			// Progress is reported before the count rises, so it reflects the chunks read before
			// this one.
			if (listener != null)
				listener.onProgress(totalBytes, finishedBytes);
			
			finishedBytes += 2048;
			
			return length;
		} else {
			if (listener != null)
				listener.onProgress(totalBytes, finishedBytes);		
			return -1;
		}
		


	}
	
	/**
	 * 清除缓存
	 */
	public synchronized void clear() {
		
		if (buffer != null)
			while (buffer.size() > 0) {
				buffer.remove(0);
			}

		finishedBytes = 0;
		finished = false;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * 完成添加
	 */
	public void finish() {
		finished = true;
		if (listener != null)
			listener.onProgress(totalBytes, totalBytes);
	}

	/**
	 * 添加监听器
	 * 
	 * @param listener
	 */
	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * 移除监听器
	 * 
	 * @param listener
	 */
	public void removeListener(ProgressListener listener) {
		// Clears whatever listener is set, regardless of the argument.
		this.listener = null;
	}
	
	public interface ProgressListener {
		public void onProgress(long totalBytes, long finishedBytes);
	}
	
}
