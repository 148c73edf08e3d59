/*
 * Puts Java calls in front of native media routines that read stream info, grab a single video
 * frame as a Bitmap, transcode a file, and record raw frames and samples to a file. Info and frame
 * extraction are static. The frame path fetches raw bytes natively, then uses the frame size from
 * an AVInfo to turn them into a Bitmap through a JPEG round trip. Transcoding and recording go
 * through an instance that stores the listener and a main-looper Handler, and the result methods
 * post each reported outcome to that listener on the main thread. Recording starts with
 * startRecord, which sends all settings to native init. The static recordImage, recordSamples and
 * stopRecord calls that follow carry no instance or settings, so they rely on state held natively.
 */
package com.welvavan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.welvavan.framework.base.utils.Keep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

@Keep
public final class FFCodec
{
    private static final String TAG = "FFCodec";

    /**
     * Bound to the main looper when the instance is created, so posted listener callbacks run on
     * the main thread whichever thread reports the result.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by transcode and read when getTranscodeResultFromNative's Runnable runs; each transcode
     * call replaces the previous listener.
     */
    private TranscodeListener transcodeListener;
    /**
     * Set by startRecorder and read when getRecordResultFromNative's Runnable runs.
     */
    private RecordListener recordListener;

    public interface TranscodeListener
    {
        void onTranscodeResult(boolean success);
    }

    public interface RecordListener
    {
        void onRecordResult(boolean success);
    }

    /**
     * Crop, rotation, scale, mirror and free-form filter settings, passed unchanged to
     * _initRecorder. Unset ints stay 0 and mirror stays false, and null filter strings are
     * replaced before the native call.
     */
    public static class FilterParams
    {
        private int cropX;
        private int cropY;
        private int cropWidth;
        private int cropHeight;
        private int rotation;
        private int scaleWidth;
        private int scaleHeight;
        private boolean mirror;
        private String videoFilter;
        private String audioFilter;

        public void setCrop(int x, int y, int width, int height)
        {
            this.cropX = x;
            this.cropY = y;
            this.cropWidth = width;
            this.cropHeight = height;
        }

        public void setRotation(int rotation)
        {
            this.rotation = rotation;
        }

        public void setScale(int scaleWidth, int scaleHeight)
        {
            this.scaleWidth = scaleWidth;
            this.scaleHeight = scaleHeight;
        }

        public void setMirror(boolean mirror)
        {
            this.mirror = mirror;
        }

        public void setVideoFilter(String videoFilter)
        {
            this.videoFilter = videoFilter;
        }

        public void setAudioFilter(String audioFilter)
        {
            this.audioFilter = audioFilter;
        }
    }

    /**
     * Settings for one recording. FFCodec reads the private fields directly when starting the
     * recorder. maxBitRate stays 0 and quality 23 unless set, and filterParams starts as an empty
     * FilterParams.
     */
    public static class RecordParams
    {
        private int mWidth;
        private int mHeight;
        private int frameRate;
        private int mSampleRate;
        private int channels;
        private int pixelFormat;
        private int sampleFormat;
        private long maxBitRate;
        private int quality = 23;
        private String dstFile;
        private FilterParams filterParams = new FilterParams();

        public RecordParams(@NonNull String dstFile, int width, int height, int frameRate, int sampleRate,
                int pixelFormat, int sampleFormat, int channels)
        {
            this.dstFile = dstFile;
            this.mWidth = width;
            this.mHeight = height;
            this.frameRate = frameRate;
            this.mSampleRate = sampleRate;
            this.pixelFormat = pixelFormat;
            this.sampleFormat = sampleFormat;
            this.channels = channels;
        }

        /**
         * Takes an int and widens it into the long field that is handed to native init.
         */
        public void setMaxBitRate(int maxBitRate)
        {
            this.maxBitRate = maxBitRate;
        }

        public void setQuality(int quality)
        {
            this.quality = quality;
        }

        public void setFilterParams(@NonNull FilterParams params)
        {
            this.filterParams = params;
        }
    }

    /**
     * Source, destination and options for one transcode. startTime, duration and maxBitRate stay
     * 0, quality stays 23 and reencode stays false unless the setters change them.
     */
    public static class TranscodeParams
    {
        private String srcFile;
        private String dstFile;
        private String videoFilter;
        private String audioFilter;
        private long startTime;
        private long mDuration;
        private long maxBitRate;
        private int quality = 23;
        private boolean reencode = false;

        public TranscodeParams(String srcFile, String dstFile)
        {
            this.srcFile = srcFile;
            this.dstFile = dstFile;
        }

        /**
         * Stores the start offset and length passed to _transcode; both stay 0 unless this is
         * called.
         */
        public void setTrim(long startTime, long duration)
        {
            this.startTime = startTime;
            this.mDuration = duration;
        }

        /**
         * Sets both filters at once; null is allowed and is replaced by a default name inside
         * transcode.
         */
        public void setFilters(String videoFilter, String audioFilter)
        {
            this.videoFilter = videoFilter;
            this.audioFilter = audioFilter;
        }

        public void setVideoFilter(String videoFilter)
        {
            this.videoFilter = videoFilter;
        }

        public void setAudioFilter(String audioFilter)
        {
            this.audioFilter = audioFilter;
        }

        public void setMaxBitRate(long maxBitRate)
        {
            this.maxBitRate = maxBitRate;
        }

        public void setQuality(int quality)
        {
            this.quality = quality;
        }

        public void setReencode(boolean reencode)
        {
            this.reencode = reencode;
        }
    }

    @Keep
    private native static AVInfo _getVideoInfo(String srcFile);

    @Keep
    private static native byte[] _extractVideoFrame(String srcFile, int frameIndex, long framePts);

    @Keep
    private native int _transcode(String srcFile, String dstFile, long startTime, long duration,
            String videoFilter, String audioFilter, long maxBitRate, int quality, boolean reencode);

    public static AVInfo getVideoInfo(@NonNull String srcFile)
    {
        return _getVideoInfo(srcFile);
    }

    public static Bitmap extractFirstFrame(@NonNull String srcFile)
    {
        return extractFrameInternal(srcFile, 1, 0, null);
    }

    public static Bitmap extractFrame(@NonNull String srcFile, AVInfo info)
    {
        return extractFrameInternal(srcFile, 1, 0, info);
    }

    public static Bitmap extractFrameAt(@NonNull String srcFile, int frameIndex)
    {
        return extractFrameInternal(srcFile, frameIndex, 0, null);
    }

    public static Bitmap extractFrameAtPts(@NonNull String srcFile, long framePts)
    {
        return extractFrameInternal(srcFile, 0, framePts, null);
    }

    public static Bitmap extractFrameAt(@NonNull String srcFile, int frameIndex, AVInfo info)
    {
        return extractFrameInternal(srcFile, frameIndex, 0, info);
    }

    public static Bitmap extractFrameAtPts(@NonNull String srcFile, long framePts, AVInfo info)
    {
        return extractFrameInternal(srcFile, 0, framePts, info);
    }

    /**
     * Fetches the raw frame bytes first and returns null if there are none, since the frame size
     * is only needed after that. Without a caller-supplied AVInfo it calls getVideoInfo, a second
     * native read of the file, and returns null with a log line if that also gives null. Callers
     * pick a frame either by index with pts 0 or by pts with index 0; extractFirstFrame uses index
     * 1.
     */
    private static Bitmap extractFrameInternal(@NonNull String srcFile, int frameIndex, long framePts, AVInfo info)
    {
        Bitmap b = null;
        byte[] data = _extractVideoFrame(srcFile, frameIndex, framePts);
        if (data != null)
        {
            if (info == null)
            {
                info = getVideoInfo(srcFile);
                if (info == null)
                {
                    Log.e(TAG, "extractFrame get video info null");
                    return b;
                }
            }
            b = convertYuvToBitmap(data, info.getWidth(), info.getHeight());
        }

        return b;
    }

    /**
     * Treats the bytes as NV21 at the given size, which needs width*height*3/2 bytes, for example
     * 460,800 for 640x480. The AVInfo pixelFormat is not consulted. The whole frame is compressed
     * to JPEG at quality 50 and decoded back, so the Bitmap carries JPEG loss.
     */
    private static Bitmap convertYuvToBitmap(byte[] yuvFrame, int width, int height)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        YuvImage yuv = new YuvImage(yuvFrame, ImageFormat.NV21, width, height, null);
        yuv.compressToJpeg(new Rect(0, 0, width, height), 50, out);
        // The bytes are copied out before closing. A failure in flush or close is only logged, and
        // the copied bytes are still decoded.
        byte[] buffer = out.toByteArray();
        try
        {
            out.flush();
            out.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "convertYuvDataToBitmap exception: " + e.getLocalizedMessage());
        }
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }

    /**
     * Stores the listener, then calls native once. The returned boolean only says whether the
     * native return code is non-negative; the listener's result arrives separately through
     * getTranscodeResultFromNative.
     */
    public boolean transcode(TranscodeParams params, TranscodeListener listener)
    {
        int ret;
        transcodeListener = listener;
        String videoFilter = params.videoFilter;
        String audioFilter = params.audioFilter;
        // Native always receives a filter string: a null video filter becomes "null" and a null
        // audio filter becomes "anull".
        if (videoFilter == null)
        {
            videoFilter = "null";
        }
        if (audioFilter == null)
        {
            audioFilter = "anull";
        }

        ret = _transcode(params.srcFile, params.dstFile, params.startTime, params.mDuration, videoFilter, audioFilter,
                params.maxBitRate, params.quality, params.reencode);
        return (ret >= 0) ? true : false;
    }

    /**
     * Hands success to transcodeListener on the main thread through mHandler. The field is read
     * when the Runnable runs, so a transcode call made before then redirects this result to the
     * newer listener.
     */
    @Keep
    private void getTranscodeResultFromNative(final boolean success)
    {
        mHandler.post(new Runnable() {

            @Override
            public void run()
            {
                transcodeListener.onTranscodeResult(success);
            }
        });
    }

    @Keep
    private native int _initRecorder(String dstFile, int width, int height, int pixelFormat, int frameRate,
            int sampleFormat, int sampleRate, int channels, long maxBitRate, int quality,
            int cropX, int cropY, int cropWidth, int cropHeight,
            int rotation, int scaleWidth, int scaleHeight, boolean mirror, String videoFilter, String audioFilter);

    @Keep
    private static native int _recordImage(byte[] data, int lineSize, int width, int height, int pixelFormat);

    @Keep
    private static native int _recordSamples(byte[] samples, int numSamples);

    @Keep
    private static native int _stopRecord();

    /**
     * Builds a fresh FFCodec for each recording, so the listener and Handler belong to that
     * recording; the instance is not returned to the caller.
     */
    public static boolean startRecord(RecordParams params, RecordListener listener)
    {
        FFCodec codec = new FFCodec();
        return codec.startRecorder(params, listener);
    }

    /**
     * Mirrors transcode. It stores the listener, replaces missing filters with "null" and "anull",
     * and passes every RecordParams and FilterParams field to native init in one call. It reports
     * success when the return code is non-negative.
     */
    private boolean startRecorder(RecordParams params, RecordListener listener)
    {
        int ret;
        recordListener = listener;
        FilterParams fParams = params.filterParams;
        String videoFilter = fParams.videoFilter;
        String audioFilter = fParams.audioFilter;
        if (videoFilter == null)
        {
            videoFilter = "null";
        }
        if (audioFilter == null)
        {
            audioFilter = "anull";
        }

        ret = _initRecorder(params.dstFile, params.mWidth, params.mHeight, params.pixelFormat, params.frameRate,
                params.sampleFormat, params.mSampleRate, params.channels, params.maxBitRate, params.quality,
                fParams.cropX, fParams.cropY, fParams.cropWidth, fParams.cropHeight,
                fParams.rotation, fParams.scaleWidth, fParams.scaleHeight, fParams.mirror, videoFilter, audioFilter);
        return (ret >= 0) ? true : false;
    }

    /**
     * The frame goes straight to native with its own line size, dimensions and pixel format code.
     * The result is true when the native code returns a non-negative value.
     */
    public static boolean recordImage(byte[] data, int lineSize, int width, int height, int pixelFormat)
    {
        int ret = _recordImage(data, lineSize, width, height, pixelFormat);
        return (ret >= 0) ? true : false;
    }

    /**
     * Passes the sample buffer and count straight to native; the result is true when the return
     * code is non-negative.
     */
    public static boolean recordSamples(byte[] samples, int numSamples)
    {
        int ret = _recordSamples(samples, numSamples);
        return (ret >= 0) ? true : false;
    }

    /**
     * Ends recording through native code; the result is true when the return code is non-negative.
     */
    public static boolean stopRecord()
    {
        int ret = _stopRecord();
        return (ret >= 0) ? true : false;
    }

    /**
     * Posts success to recordListener on the main thread. The field is read when the Runnable
     * runs, not when the result is posted.
     */
    @Keep
    private void getRecordResultFromNative(final boolean success)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                recordListener.onRecordResult(success);
            }
        });
    }
}
