/*
 * Holds static settings for capture: 320×180 video at 30 fps, timeouts and durations in
 * milliseconds, and audio values that match AudioRecorder's defaults.
 */
package com.welvavan.video;

import com.welvavan.video.base.SampleFormat;

public class RecordConfig {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 180;
    public static final int FRAME_RATE = 30; // FPS
    public static final int BIT_RATE = 10000000;
    public static final int CAPTURE_TIMEOUT_MS = 5000;
    /**
     * Not final, so other code can change this one-minute limit at runtime.
     */
    public static long MAX_DURATION_MS = 60000L;
    public static final int VALUE_17 = 17;
    public static final int VALUE_23 = 23;
    public static final int VALUE_28 = 28;
    /**
     * Mutable shared state that starts at 0 until code assigns it.
     */
    public static long startTimeMs;

    public static final int AUDIO_SAMPLE_RATE = 48000;
    public static final int AUDIO_CHANNEL_COUNT = 1;
    public static final SampleFormat AUDIO_SAMPLE_FORMAT = SampleFormat.S16;

}
