/*
 * Gathers every setting for one recording and hands them to native code in a single call from
 * start: stream formats, codec choices, crop, output size, rotation, filter descriptions and four
 * key/value option maps. Callers configure first, then call start, then push raw frames with
 * recordImage and audio with recordSample, and end with stop. recordImage re-sends the size and
 * pixel format with each frame, but this class passes no other setting changed after start to
 * native code. The outcome arrives through getRecordResultFromNative, which relays it to the
 * listener on the main thread.
 */
package com.welvavan.video;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.KeepAnnotation;
import com.welvavan.video.base.AudioCodec;
import com.welvavan.video.base.PixelFormat;
import com.welvavan.video.base.SampleFormat;
import com.welvavan.video.base.VideoCodec;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class FFRecorder {

	/**
	 * Source retention drops the annotation at compile time, so it only informs tools, and nothing
	 * here limits setRotation to the constants below.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface RotationDegrees {
	}

	/**
	 * Rotation values in degrees for setRotation, passed to nativeInit unchanged.
	 */
	public static final int ROTATION_0 = 0;
	public static final int ROTATION_90 = 90;
	public static final int ROTATION_180 = 180;
	public static final int ROTATION_270 = 270;

	private long startTime;

	private int videoWidth;

	private int videoHeight;

	private int frameRate;

	/**
	 * Starts as UNKNOWN. hasValidVideo reads the format's valid flag, so video counts as
	 * configured only once a format with that flag set is supplied.
	 */
	private PixelFormat pixelFormat = PixelFormat.UNKNOWN;

	private SampleFormat sampleFormat = SampleFormat.UNKNOWN;

	private int sampleRate;

	private int channels;

	private String outputPath;

	/**
	 * Default quality value sent to nativeInit when setVideoQuality is never called.
	 */
	private int videoQuality = 23;

	private VideoCodec videoCodec = VideoCodec.H264;

	private AudioCodec audioCodec = AudioCodec.AAC;

	/**
	 * Crop edges default to 0 and go to nativeInit as left, top, right, bottom, the same order
	 * setCrop takes.
	 */
	private int cropLeft;

	private int cropRight;

	private int cropTop;

	private int cropBottom;

	private int outputWidth;

	private int outputHeight;

	private int rotation;

	/**
	 * Default filter descriptions passed to nativeInit when no filter is set. The setters replace
	 * them wholesale.
	 */
	private String videoFilter = "null";

	private String audioFilter = "anull";

	private RecordResultListener resultListener;

	private boolean skipAudio;

	/**
	 * start flattens the metadata map and the three option maps into parallel key and value
	 * arrays.
	 */
	private final Map<String, String> metadata = new HashMap<>();

	private final Map<String, String> videoOptions = new HashMap<>();

	private final Map<String, String> audioOptions = new HashMap<>();

	private final Map<String, String> formatOptions = new HashMap<>();

	/**
	 * Bound to the main looper, so posted results run on the main thread whatever thread reports
	 * them.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public FFRecorder(String path) {
		this.outputPath = path;
	}

	/**
	 * Video-only setup: the sample rate and channel count stay 0, so hasValidAudio is false and
	 * start depends on hasValidVideo alone.
	 */
	public FFRecorder(String path, int videoWidth, int videoHeight, int frameRate, PixelFormat pixelFormat) {
		this.outputPath = path;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.frameRate = frameRate;
		this.pixelFormat = pixelFormat;

	}

	/**
	 * Audio-only setup: width, height and frame rate stay 0, so hasValidVideo is false and start
	 * needs valid audio.
	 */
	public FFRecorder(String path, SampleFormat format, int sampleRate, int channels) {
		this.outputPath = path;
		this.sampleFormat = format;
		this.sampleRate = sampleRate;
		this.channels = channels;
	}

	public FFRecorder(String path, int videoWidth, int videoHeight, int frameRate,
	                  PixelFormat pixelFormat, SampleFormat format, int sampleRate, int channels) {
		this.outputPath = path;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.frameRate = frameRate;
		this.pixelFormat = pixelFormat;
		this.sampleFormat = format;
		this.sampleRate = sampleRate;
		this.channels = channels;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setVideoSize(int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void setPixelFormat(PixelFormat pixelFormat) {
		this.pixelFormat = pixelFormat;
	}

	public void setSampleFormat(SampleFormat sampleFormat) {
		this.sampleFormat = sampleFormat;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public void setVideoQuality(int quality) {
		this.videoQuality = quality;
	}

	public void setVideoCodec(VideoCodec videoCodec) {
		this.videoCodec = videoCodec;
	}

	public void setAudioCodec(AudioCodec audioCodec) {
		this.audioCodec = audioCodec;
	}

	public void setCrop(int left, int top, int right, int bottom) {
		this.cropLeft = left;
		this.cropTop = top;
		this.cropRight = right;
		this.cropBottom = bottom;
	}

	public void setOutputSize(int width, int height) {
		this.outputWidth = width;
		this.outputHeight = height;
	}

	public void setRotation(int degrees) {
		this.rotation = degrees;
	}

	public void setVideoFilter(@NonNull String filterDesc) {
		this.videoFilter = filterDesc;
	}

	public void setAudioFilter(@NonNull String filterDesc) {
		this.audioFilter = filterDesc;
	}

	public interface RecordResultListener {
		void onRecordResult(boolean success);
	}

	public void setResultListener(RecordResultListener listener) {
		this.resultListener = listener;
	}

	@KeepAnnotation
	private void getRecordResultFromNative(final boolean success) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (resultListener != null) {
					resultListener.onRecordResult(success);
				}
			}
		});
	}

	public void setSkipAudio(boolean skipAudio) {
		this.skipAudio = skipAudio;
	}

	public final void putMetadata(String key, String value) {
		this.metadata.put(key, value);
	}

	public final void putVideoOption(String key, String value) {
		this.videoOptions.put(key, value);
	}

	public final void putAudioOption(String key, String value) {
		this.audioOptions.put(key, value);
	}

	public final void putFormatOption(String key, String value) {
		this.formatOptions.put(key, value);
	}

	public final void setAudioFormat(SampleFormat format, int sampleRate, int channels) {
		this.sampleFormat = format;
		this.sampleRate = sampleRate;
		this.channels = channels;
	}

	public final void setVideoFormat(int width, int height, PixelFormat format, int frameRate) {
		this.videoWidth = width;
		this.videoHeight = height;
		this.pixelFormat = format;
		this.frameRate = frameRate;
	}

	/**
	 * Returns false with no native work when neither stream passes its check. Otherwise it
	 * flattens the maps and reports whether nativeInit returned a non-negative value.
	 */
	public boolean start() {
		if (!hasValidVideo() && !hasValidAudio()) {
			// avoid invalid params
			return false;
		}

		String[] keys = new String[metadata.size()];
		String[] values = new String[metadata.size()];
		int index = 0;
		// Each key and its value share an index, so keys[i] pairs with values[i]. The order
		// follows HashMap iteration, not insertion.
		for (String key: metadata.keySet()) {
			keys[index] = key;
			values[index] = metadata.get(key);
			index ++;
		}

		String[] videoOptKeys = new String[videoOptions.size()];
		String[] videoOptValues = new String[videoOptions.size()];

		index = 0;
		for (String key: videoOptions.keySet()) {
			videoOptKeys[index] = key;
			videoOptValues[index] = videoOptions.get(key);
			index ++;
		}

		String[] audioOptKeys = new String[audioOptions.size()];
		String[] audioOptValues = new String[audioOptions.size()];
		index = 0;
		for (String key: audioOptions.keySet()) {
			audioOptKeys[index] = key;
			audioOptValues[index] = audioOptions.get(key);
			index ++;
		}

		String[] formatOptKeys = new String[formatOptions.size()];
		String[] formatOptValues = new String[formatOptions.size()];
		index = 0;
		for (String key: formatOptions.keySet()) {
			formatOptKeys[index] = key;
			formatOptValues[index] = formatOptions.get(key);
			index ++;
		}

		return nativeInit(outputPath, videoWidth, videoHeight, pixelFormat.value, frameRate,
				sampleFormat.value, sampleRate, channels, startTime, videoQuality, videoCodec.value,
				audioCodec.value, cropLeft, cropTop, cropRight, cropBottom, outputWidth, outputHeight,
				rotation, skipAudio, videoFilter, audioFilter, keys, values, videoOptKeys, videoOptValues,
				audioOptKeys, audioOptValues, formatOptKeys, formatOptValues) >= 0;
	}

	public void recordImage(byte[] data) {
		// Sends the current size and pixel format with every frame and uses the whole array length
		// as the byte count. A null array throws before native code is reached.
		nativeRecordImage(data, data.length, videoWidth, videoHeight, pixelFormat.value);
	}

	public void recordSample(byte[] data) {
		// The whole array is sent as one chunk, with its length as the size argument.
		nativeRecordSample(data, data.length);
	}

	public void stop() {
		nativeStop();
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getChannels() {
		return channels;
	}

	public String getPath() {
		return outputPath;
	}

	public PixelFormat getPixelFormat() {
		return pixelFormat;
	}

	public SampleFormat getSampleFormat() {
		return sampleFormat;
	}

	public final boolean hasValidVideo() {
		// The frame rate must be strictly above 10: 1280×720 at 10 fps fails and at 11 fps passes,
		// given a pixel format whose valid flag is set.
		return videoWidth > 0 && videoHeight > 0 && pixelFormat.valid && frameRate > 10;
	}

	public final boolean hasValidAudio() {
		// The sample rate bound is inclusive: 8000 Hz mono passes and 7999 Hz fails. The format's
		// valid flag must also be set.
		return sampleFormat.valid && sampleRate >= 8000 && channels > 0;
	}

	@KeepAnnotation
	private native int nativeInit(String path, int videoWidth, int videoHeight, int videoPixelFormat,
	                              int frameRate, int sampleFormat, int sampleRate, int channels,
	                              long startTime, int videoQuality, int videoCodec, int audioCodec,
	                              int cropLeft, int cropTop, int cropRight, int cropBottom,
	                              int outputWidth, int outputHeight, int rotation, boolean skipAudio,
	                              String videoFilter, String audioFilter, String[] mdKeys,
	                              String[] mdValues, String[] videoOptKeys, String[] videoOptValues,
	                              String[] audioOptKeys, String[] audioOptValues,
	                              String[] formatOptKeys, String[] formatOptValues);

	@KeepAnnotation
	private native int nativeRecordImage(byte[] imageBytes, int imageSize, int videoWidth,
	                                     int videoHeight, int pixelFormat);

	@KeepAnnotation
	private native int nativeRecordSample(byte[] sampleBytes, int sampleSize);

	@KeepAnnotation
	private native void nativeStop();

}
