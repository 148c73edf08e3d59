/*
 * Captures microphone PCM through AudioRecord and delivers each chunk to a listener, an
 * FFRecorder, or both. Every start method calls prepareAndStart, which builds the device from the
 * current rate, channel and sample-format settings, so the setters only take effect if called
 * before starting. The blocking read loop runs on a single-thread executor, while listener
 * callbacks are posted back to the thread that started recording. stop() only clears a volatile
 * flag, and the loop then stops and releases the device on its own thread.
 */
package com.welvavan.video;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvavan.video.base.AudioCodec;
import com.welvavan.video.base.SampleFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    public interface AudioDataListener {
        void onAudioData(byte[] data);
    }

    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNEL_COUNT = 1;
    private static final SampleFormat DEFAULT_SAMPLE_FORMAT = SampleFormat.S16;

    private SampleFormat sampleFormat = DEFAULT_SAMPLE_FORMAT;
    private int sampleRate = SAMPLE_RATE;
    private int channelCount = CHANNEL_COUNT;

    /**
     * A single worker thread, so a loop from an earlier start must return before a new one begins
     * reading.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler handler;
    private AudioDataListener listener;
    /**
     * Volatile because the loop compares it with its own device on every pass to notice that a
     * later start has replaced it.
     */
    private volatile AudioRecord audioRecord;
    private int bufferSize;
    private volatile boolean recording = false;
    private FFRecorder recorder;

    private boolean prepareAndStart() {
        try {
            int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
            // Mono S16 gives 1024 × 2 = 2048 bytes, or 1024 samples, which is about 21 ms at 48000
            // Hz.
            bufferSize = getBufferSize(channelConfig, sampleFormat);
            // The device buffer is at least the platform minimum; reads stay bufferSize bytes.
            int recordBufferSize = Math.max(bufferSize, AudioRecord.getMinBufferSize(sampleRate, channelConfig,
                    sampleFormat.toPcmFormat()));
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    channelConfig, sampleFormat.toPcmFormat(), recordBufferSize);
        } catch (Exception ex) {
            Log.e(TAG, "init AudioRecord exception: " + ex.getLocalizedMessage());
            return false;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "cannot init AudioRecord");
            return false;
        }
        // Listener callbacks go to the starting thread's Looper, so that thread must have one.
        handler = new Handler(Looper.myLooper());
        // The loop gets copies of the device and size, so later changes to the fields do not
        // affect the running loop.
        final AudioRecord record = audioRecord;
        final int size = bufferSize;
        // With a recorder, the loop is launched only if the recorder starts, and the method
        // returns that result.
        if (recorder != null) {
            recorder.setAudioFormat(sampleFormat, sampleRate, channelCount);
            recording = recorder.start();
            if (recording) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        recordLoop(record, size);
                    }
                });
            }

        } else {
            recording = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    recordLoop(record, size);
                }
            });
        }
        return recording;
    }

    /**
     * Reads are sized to 1024 frames times the bytes per frame; stereo FLOAT gives 1024 × 2 × 4 =
     * 8192 bytes.
     */
    private static int getBufferSize(int channelConfig, SampleFormat format) {
        int buffSize = 1024;
        if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) {
            buffSize *= 2;
        }
        switch (format) {
            case S8:
                buffSize *= 1;
                break;
            case S16:
                buffSize *= 2;
                break;
            case FLOAT:
                buffSize *= 4;
                break;
        }
        return buffSize;
    }

    private void recordLoop(AudioRecord record, int size) {
        // Raises the worker thread to urgent-audio priority, since a late read can lose samples.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
            return;
        }
        final ByteBuffer audioBuffer = ByteBuffer.allocate(size);
        record.startRecording();
        Log.d(TAG, "AudioRecorder started");
        // Exits once stop() clears the flag or a later start replaces the device, and at the
        // earliest once the current read returns.
        while (recording && audioRecord == record) {
            // Blocks until data arrives; a zero or negative result (an error code) is skipped and
            // the loop tries again.
            final int read = record.read(audioBuffer.array(), 0, size);
            if (read > 0 && (listener != null || recorder != null)) {
                // Each chunk gets a new array because audioBuffer is refilled on the next read
                // while the posted listener may still be pending.
                final byte[] bytes = new byte[read];
                ((Buffer) audioBuffer).position(0);
                ((Buffer) audioBuffer).limit(read);
                audioBuffer.get(bytes, 0, read);
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAudioData(bytes);
                        }
                    });
                }
                if (recorder != null) {
                    recorder.recordSample(bytes);
                }
            }
        }
        // Stops the recorder from here only when it has valid audio and no valid video.
        if (recorder != null && !recorder.hasValidVideo() && recorder.hasValidAudio()) {
            recorder.stop();
        }
        record.stop();
        record.release();
        Log.d(TAG, "AudioRecorder finished");
    }

    private void releaseRecord() {
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    public int getChannelCount() {
        return channelCount;
    }

    public SampleFormat getSampleFormat() {
        return sampleFormat;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setChannelCount(int channels) {
        channelCount = channels;
    }

    public void setListener(AudioDataListener listener) {
        this.listener = listener;
    }

    public void setSampleFormat(SampleFormat format) {
        sampleFormat = format;
    }

    public void setSampleRate(int rate) {
        sampleRate = rate;
    }

    public boolean start() {
        return prepareAndStart();
    }

    public boolean startWithRecorder(FFRecorder recorder) {
        this.recorder = recorder;
        return prepareAndStart();
    }

    /**
     * The path must not be null; any name ending in "mp3" (case-sensitive, with or without a dot)
     * selects MP3, and other names keep FFRecorder's default codec.
     */
    public boolean startToFile(String path) {
        recorder = new FFRecorder(path);
        if (path.endsWith("mp3")) {
            recorder.setAudioCodec(AudioCodec.MP3);
        }
        return prepareAndStart();
    }

    public void stop() {
        recording = false;
    }

}
