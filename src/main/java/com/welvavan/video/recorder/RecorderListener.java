package com.welvavan.video.recorder;

/**
 * Progress of a Recorder, called on the main thread.
 */
public interface RecorderListener {

    /**
     * @param startTime when the recording started (System.currentTimeMillis)
     * @param pastTime  milliseconds recorded so far
     */
    void onProgress(long startTime, long pastTime);

    void onReset();

    /**
     * The recording reached MAX_DURATION.
     */
    void onRecordFinished();
}
