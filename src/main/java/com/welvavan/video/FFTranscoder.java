/*
 * Converts one media file into another, taking one of two routes chosen by the reencode flag.
 * Without it, nativeTranscode runs with trim, seek, quality, filters and the audio-sync flag, and
 * success means a non-negative return. With it, the work goes to FFCodec with trim, filters,
 * quality and the bit-rate cap, so seekTime and keepAudioSync are not passed and maxBitRate
 * matters only there. FFCodec's callback is routed through getTranscodeResultFromNative so the
 * listener is told on the main thread.
 */
package com.welvavan.video;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.KeepAnnotation;
import com.welvavan.utils.FFCodec;

public class FFTranscoder {

	private String inputPath;

	private String outputPath;

	private long startTime;

	private long duration;

	private long seekTime;

	/**
	 * Default quality passed on either route when setQuality is never called.
	 */
	private int quality = 23;

	private boolean keepAudioSync;

	private boolean reencode;

	private long maxBitRate;

	private String videoFilter = "null";

	private String audioFilter = "anull";

	private TranscodeResultListener resultListener;

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public FFTranscoder(String inputPath, String outputPath) {
		this.inputPath = inputPath;
		this.outputPath = outputPath;
	}

	public void setInputPath(String path) {
		this.inputPath = path;
	}

	public void setOutputPath(String path) {
		this.outputPath = path;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setSeekTime(long seekTime) {
		this.seekTime = seekTime;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setKeepAudioSync(boolean keepAudioSync) {
		this.keepAudioSync = keepAudioSync;
	}

	public void setReencode(boolean reencode) {
		this.reencode = reencode;
	}

	public void setMaxBitRate(long maxBitRate) {
		this.maxBitRate = maxBitRate;
	}

	public void setVideoFilter(@NonNull String filterDesc) {
		this.videoFilter = filterDesc;
	}

	public void setAudioFilter(@NonNull String filterDesc) {
		this.audioFilter = filterDesc;
	}

	public interface TranscodeResultListener {

		/**
		 * Called in main thread after transcoding.
		 * @param success whether the transcoding succeeded.
		 */
		void onTranscodeResult(boolean success);

	}

	public void setResultListener(TranscodeResultListener listener) {
		this.resultListener = listener;
	}

	@KeepAnnotation
	private void getTranscodeResultFromNative(final boolean success) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (resultListener != null) {
					resultListener.onTranscodeResult(success);
				}
			}
		});
	}

	public boolean transcode() {
		// Passing the stored listener makes this branch behave exactly like a direct call to
		// transcodeWithListener.
		if (reencode) {
			return transcodeWithListener(resultListener);
		}
		return nativeTranscode(inputPath, outputPath, startTime, duration, videoFilter, audioFilter,
				seekTime, quality, keepAudioSync) >= 0;
	}

	public boolean transcodeWithListener(TranscodeResultListener listener) {
		// Stored even on the non-reencode route, replacing any listener set earlier.
		this.resultListener = listener;
		if (reencode) {
			// Re-encoding under a bit-rate cap is done by FFCodec, whose native transcode takes both.
			FFCodec.TranscodeParams params = new FFCodec.TranscodeParams(inputPath, outputPath);
			params.setTrim(startTime, duration);
			params.setFilters(videoFilter, audioFilter);
			params.setQuality(quality);
			params.setMaxBitRate(maxBitRate);
			params.setReencode(true);
			// The result here is FFCodec.transcode's own boolean, not the non-negative check used
			// on the other route.
			return new FFCodec().transcode(params, new FFCodec.TranscodeListener() {
				@Override
				public void onTranscodeResult(boolean success) {
					getTranscodeResultFromNative(success);
				}
			});
		}
		return nativeTranscode(inputPath, outputPath, startTime, duration, videoFilter, audioFilter,
				seekTime, quality, keepAudioSync) >= 0;
	}

	@KeepAnnotation
	private native int nativeTranscode(String inputPath, String outputPath, long startTime,
	                                   long duration, String videoFilter, String audioFilter,
	                                   long seekTime, int quality, boolean keepAudioSync);

}
