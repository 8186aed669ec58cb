/*
 * Fetches one mp3 over HTTP into a new file on external storage and reports through
 * ProgressListener: 2 before connecting, 8 once the connection is set up, then 8 to 100 by bytes
 * written, -1 on any HTTP or I/O failure, and "cancel" in place of the path when fewer bytes than
 * announced were written.
 */
package com.wechat.voice;

import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Downloads the clip of AppConfig.mediaId on its own thread. setListener() must be called before
 * start(), because run() calls the listener without a null check.
 */
public class VoiceDownloader extends Thread 
{
	/** LOG Tag */
    private static final String TAG = "DownloadFile";
    /** 文件下载路径 */
	private String mediaUrl = AppConfig.baseUrl + "wechatvoice-media/" + AppConfig.mediaId + ".mp3" ;
	/** 存储下载的文件路径 */
	private String filePath;
	/** 是否需要取消下载 */
	private volatile boolean isCancle = false;
	/** 下载回调 */
	private ProgressListener listener;
	
	/**
	 * mediaUrl was fixed from AppConfig.mediaId as the object was built, and the file name is
	 * fixed here too, so later changes affect only new downloaders.
	 */
	public VoiceDownloader()
	{
		createFilePath();
	}

	/** 创建文件名 */
	private void createFilePath()
	{
		// Names the file to the second, so two downloaders built in the same second share a path;
		// the folder must already exist, or FileOutputStream throws and the listener gets -1.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");  
	    java.sql.Date curDate = new Date(System.currentTimeMillis());//获取当前时间  
	    String str = sdf.format(curDate); 		
	    
	    filePath = Environment.getExternalStorageDirectory().getPath() 
				+ "/WeChat Voice/" + str + ".mp3";
	}
	
	/** 取消下载 */
	public void cancel()
	{
		// volatile lets run() see the flag; the loop then stops before writing the next buffer.
		isCancle = true;
	}
	
	@Override
	public void run()
	{
		InputStream is = null;
		FileOutputStream fos = null;
		try
		{
			listener.onProgress(2, null);
			
			URL url = new URL(mediaUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
			  
			conn.setReadTimeout(10000);  /* 10s */
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			
			listener.onProgress(8, null);
			
			//获取返回码
			int responseCode = conn.getResponseCode();
			Log.e(TAG, "response code:"+responseCode);
			
			if (HttpURLConnection.HTTP_OK == responseCode) 
			{
				Log.e(TAG, "request success");
				//获得输入流
				is = conn.getInputStream();
				int fileSize = conn.getContentLength();	
				
				fos = new FileOutputStream(filePath);
				byte[] buf = new byte[2048];
				int ch = -1;  
				int count = 0;				
				
				while((ch = is.read(buf)) != -1 && !isCancle) 
				{
					fos.write(buf, 0, ch);
					count += ch;
					// With fileSize 10000, 5000 bytes written give 8 + 46 = 54, and all 10000 give
					// 100.
					listener.onProgress(fileSize > 0 ? 8 + (92 * count / fileSize) : 8, filePath);
				}
				
				// Without a length (-1 for a chunked reply) progress stays at 8 until the stream
				// ends, which completes the file.
				if(fileSize <= 0 && !isCancle)
				{
					listener.onProgress(100, filePath);
				}
				
				// Also true when the stream ends short without a cancel; false when fileSize is 0
				// or less, so the division never sees zero. A cancel at 4096 of 10000 reports 8 +
				// 37 = 45.
				if(count < fileSize)
				{
					listener.onProgress(8 + (92 * count / fileSize), "cancel");
				}
			} 
			else 
			{
				listener.onProgress(-1, null);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			listener.onProgress(-1, null);
		} catch (IOException e) {
			e.printStackTrace();
			listener.onProgress(-1, null);
		} finally {
			if(null != is)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(null != fos)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/** 设置下载进度回调 */
	public void setListener(ProgressListener listener)
	{
		this.listener = listener;
	}
	
	public interface ProgressListener {
		/** 
		 * 下载进度回调 
		 * @param progress： 回调进度值，出错时为-1
		 * @param filePath： 下载过程中为文件保存路径，取消下载时为"cancel"
		 * */
		public void onProgress(int progress, String filePath);
	}
}
