package com.welvavan.video.recorder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.welvavan.logger.Logger;
import com.welvavan.utils.FFCodec;
import com.welvavan.video.AudioRecorder;
import com.welvavan.video.RecordConfig;
import com.welvavan.video.base.PixelFormat;
import com.welvavan.video.views.CameraPreviewView;

import java.io.File;

/**
 * Records the camera frames of a CameraPreviewView and the microphone into one file through
 * FFCodec. Frames are taken from the camera's preview callback; progress is reported every
 * PROGRESS_INTERVAL ms and the recording ends by itself after MAX_DURATION.
 */
@SuppressWarnings("deprecation")
public class Recorder {
    private static final String TAG = "Recorder";

    public static final long MAX_DURATION = RecordConfig.MAX_DURATION_MS;
    private static final long PROGRESS_INTERVAL = 100;

    private final Context context;
    private final String outputDir;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int outputWidth = RecordConfig.WIDTH;
    private int outputHeight = RecordConfig.HEIGHT;
    private int frameRate = RecordConfig.FRAME_RATE;
    private int quality = 23;
    private int bitRate = RecordConfig.BIT_RATE;

    private RecorderListener listener;
    private CameraPreviewView preview;
    private AudioRecorder audioRecorder;

    private String outputPath;
    private volatile boolean recording;
    private long startTime;
    private long stopTime;
    private int frameWidth;
    private int frameHeight;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long past = System.currentTimeMillis() - startTime;
            if (listener != null) {
                listener.onProgress(startTime, past);
            }
            if (past >= MAX_DURATION) {
                if (listener != null) {
                    listener.onRecordFinished();
                }
                stopRecording();
            } else {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public Recorder(Context context, String outputDir) {
        this.context = context;
        this.outputDir = outputDir;
    }

    public long getMaxDuration() {
        return MAX_DURATION;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setRecorderCallback(RecorderListener listener) {
        this.listener = listener;
    }

    public void setPreview(CameraPreviewView preview) {
        this.preview = preview;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    /**
     * The result of the encoding reaches resultListener once stopRecording has been called.
     */
    public boolean startRecord(FFCodec.RecordListener resultListener) {
        if (recording || preview == null || preview.getCamera() == null) {
            return false;
        }
        Camera camera = preview.getCamera();
        Camera.Parameters params;
        try {
            params = camera.getParameters();
        } catch (RuntimeException e) {
            Logger.e(TAG, "camera parameters unavailable: " + e);
            return false;
        }
        Camera.Size size = params.getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        if (params.getPreviewFormat() != ImageFormat.NV21) {
            Logger.e(TAG, "unsupported preview format " + params.getPreviewFormat());
            return false;
        }

        File dir = new File(outputDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        outputPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(preview.getCameraId(), info);
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

        FFCodec.FilterParams filter = new FFCodec.FilterParams();
        filter.setRotation(info.orientation);
        filter.setMirror(front);
        filter.setScale(outputWidth, outputHeight);
        FFCodec.RecordParams recordParams = new FFCodec.RecordParams(outputPath, frameWidth, frameHeight,
                frameRate, RecordConfig.AUDIO_SAMPLE_RATE, PixelFormat.NV21.value,
                RecordConfig.AUDIO_SAMPLE_FORMAT.value, RecordConfig.AUDIO_CHANNEL_COUNT);
        recordParams.setQuality(quality);
        recordParams.setMaxBitRate(bitRate);
        recordParams.setFilterParams(filter);
        if (!FFCodec.startRecord(recordParams, resultListener)) {
            return false;
        }

        recording = true;
        startTime = System.currentTimeMillis();
        stopTime = startTime;
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                if (recording) {
                    FFCodec.recordImage(data, frameWidth, frameWidth, frameHeight, PixelFormat.NV21.value);
                }
            }
        });
        preview.setRecording(true);

        audioRecorder = new AudioRecorder();
        audioRecorder.setSampleRate(RecordConfig.AUDIO_SAMPLE_RATE);
        audioRecorder.setChannelCount(RecordConfig.AUDIO_CHANNEL_COUNT);
        audioRecorder.setSampleFormat(RecordConfig.AUDIO_SAMPLE_FORMAT);
        audioRecorder.setListener(new AudioRecorder.AudioDataListener() {
            @Override
            public void onAudioData(byte[] data) {
                if (recording) {
                    // 16-bit mono: two bytes a sample
                    FFCodec.recordSamples(data, data.length / 2);
                }
            }
        });
        audioRecorder.start();

        if (listener != null) {
            listener.onReset();
        }
        handler.post(progressTask);
        return true;
    }

    /**
     * Does nothing when not recording.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        stopTime = System.currentTimeMillis();
        handler.removeCallbacks(progressTask);
        if (audioRecorder != null) {
            audioRecorder.stop();
            audioRecorder = null;
        }
        if (preview != null) {
            Camera camera = preview.getCamera();
            if (camera != null) {
                camera.setPreviewCallback(null);
            }
            preview.setRecording(false);
        }
        FFCodec.stopRecord();
    }
}
