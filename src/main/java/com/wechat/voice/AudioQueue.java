/*
 * Buffers audio byte chunks first-in first-out behind a synchronized singleton whose chunk list is
 * static and created together with the instance. A producer calls start, then enqueue for each
 * chunk and finish at the end, while a consumer calls read until it returns -1. Each read reports
 * (startOffset, position) to the optional listener, with position advanced in fixed 2048-byte
 * steps whatever a chunk's real length is.
 */
package com.wechat.voice;

import java.util.ArrayList;

public class AudioQueue {
    public interface ProgressListener {
        void onProgress(long total, long current);
    }

    private long startOffset = 0;
    private long position = 0;

    private static ArrayList<byte[]> chunks = null;
    private static AudioQueue instance = null;
    private ProgressListener listener = null;

    private int bufferedBytes = 0;

    private boolean finished = false;


    public static synchronized AudioQueue getInstance() {
        if (instance == null) {
            instance = new AudioQueue();
            chunks = new ArrayList<byte[]>();
        }

        return instance;
    }

    public synchronized void start(long offset) {
        // The listener's total is offset + 1; for example start(9999) makes every report carry
        // 10000.
        startOffset = offset + 1;
        position = 0;
        bufferedBytes = 0;
        finished = false;
    }



    public synchronized void enqueue(byte[] chunk) {
        if (null == chunk) return;

        chunks.add(chunk);

        // Adds 2048 per chunk regardless of chunk.length.
        bufferedBytes += 2048;
    }

    /**
     * buffer must be at least as long as the oldest chunk, or arraycopy throws; progress is
     * reported before position moves, so the first read reports 0.
     */
    public synchronized int read(byte[] buffer) {
        if (chunks.size() > 0) {
            int num = chunks.get(0).length;
            System.arraycopy(chunks.get(0), 0, buffer, 0, num);
            chunks.remove(0);
            if (this.listener != null) {
                this.listener.onProgress(startOffset, position);
            }
            position += 2048L;

            return num;
        } else {
            if (this.listener != null) {
                this.listener.onProgress(startOffset, position);
            }

            return -1;
        }
    }

    public synchronized void clear() {
        if (chunks != null) {
            while (chunks.size() > 0) {
                chunks.remove(0);
            }
        }

        position = 0;
        finished = false;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Reports total equal to current so a listener can treat the transfer as complete.
     */
    public void finish() {
        this.finished = true;
        if (this.listener != null) {
            this.listener.onProgress(startOffset, startOffset);
        }
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void removeListener(ProgressListener listener) {
        // Clears whatever listener is set; the argument is not compared.
        this.listener = null;
    }

}
