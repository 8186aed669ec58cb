/*
 * Passes a legacy buffer API straight to the AudioQueue singleton and keeps no state of its own,
 * so callers of either class share one queue and one listener slot.
 */
package com.wechat.voice;

/**
 * AudioQueue under its older names: every call goes to the one AudioQueue, so the older screens see
 * the chunks and the finish of the current encoder.
 */
public class BufferManager {
    public interface ProcessProgressEvent extends AudioQueue.ProgressListener {
        void ProgressCallback(long total, long current);

        /**
         * This default lets an old-style listener register with AudioQueue as a ProgressListener,
         * routing each onProgress call to ProgressCallback with the same arguments.
         */
        default void onProgress(long total, long current) {
            ProgressCallback(total, current);
        }
    }

    private static final BufferManager instance = new BufferManager();

    public static BufferManager getInstance() {
        return instance;
    }

    public void init(long offset) { AudioQueue.getInstance().start(offset); }

    public void setBuffer(byte[] chunk) { AudioQueue.getInstance().enqueue(chunk); }

    /**
     * Returns whatever AudioQueue.read returns; the play screen's encoder stops on a negative
     * count once processing is done, and polls again otherwise.
     */
    public int getBuffer(byte[] buffer) { return AudioQueue.getInstance().read(buffer); }

    public void clear() { AudioQueue.getInstance().clear(); }

    public void setProgressFinish() { AudioQueue.getInstance().finish(); }

    public boolean isProgressFinish() { return AudioQueue.getInstance().isFinished(); }

    public void registerProgressEvent(ProcessProgressEvent event) { AudioQueue.getInstance().setListener(event); }

    public void unRegisterProgressEvent(ProcessProgressEvent event) { AudioQueue.getInstance().removeListener(event); }
}
