/*
 * Reads stream information and single decoded frames from a media file through native methods,
 * creating a throwaway instance for each static call. Non-null stream information is memoized per
 * path in a static map that the constructor reads, so later calls on the same path skip the native
 * probe. Frame decoding needs that information first, because its width and height size the
 * ARGB_8888 bitmap that receives the native pixel bytes.
 */
package com.welvavan.video;

import android.graphics.Bitmap;

import com.welvavan.framework.base.utils.KeepAnnotation;
import com.welvavan.logger.Logger;
import com.welvavan.video.base.AVInfo;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class FFExtractor {

	private static final String LOG_TAG = "FFExtractor";

	// keep it private to disallow construct and inherit objects of this class 
	private FFExtractor(String path) {
		this.path = path;
		this.avInfo = avInfoCache.get(path);
	}

	private String path;

	private AVInfo avInfo;

	@KeepAnnotation
	private native AVInfo nativeGetAVInfo(String path);

	@KeepAnnotation
	private native byte[] nativeExtractFrame(String path, int frameIndex, long us);

	private static Map<String, AVInfo> avInfoCache = new HashMap<>();

	public AVInfo getAVInfo() {
		if (avInfo == null) {
			avInfo = nativeGetAVInfo(path);
			avInfoCache.put(path, avInfo);
		}
		return avInfo;
	}

	public static AVInfo probeAVInfo(String path) {
		return new FFExtractor(path).getAVInfo();
	}

	private Bitmap decodeFrame(int frameIndex, long us) {
		if (avInfo == null) {
			avInfo = nativeGetAVInfo(path);
			avInfoCache.put(path, avInfo);
		}

		// Checked before decoding because Bitmap.createBitmap rejects a non-positive width or
		// height.
		if (avInfo.getWidth() <= 0 || avInfo.getHeight() <= 0) {
			Logger.error(LOG_TAG, "extractFrame for " + path + " failed: video size is invalid");
			return null;
		}

		byte[] bytes = nativeExtractFrame(path, frameIndex, us);
		if (bytes == null) {
			Logger.error(LOG_TAG, "extractFrame for " + path + " failed: get null argb data");
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(avInfo.getWidth(), avInfo.getHeight(), Bitmap.Config.ARGB_8888);
		// The array must hold at least width × height × 4 bytes, for example 8,294,400 for 1920 ×
		// 1080, or copyPixelsFromBuffer throws.
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
		return bitmap;

	}

	public static Bitmap extractThumbnail(String path) {
		// Passes frame index 1 with time 0, while extractThumbnailAtTime passes index 0 with its
		// time argument.
		return new FFExtractor(path).decodeFrame(1, 0);
	}

	public static Bitmap extractThumbnailAtIndex(String path, int frameIndex) {
		return new FFExtractor(path).decodeFrame(frameIndex, 0);
	}

	public static Bitmap extractThumbnailAtTime(String path, long us) {
		return new FFExtractor(path).decodeFrame(0, us);
	}

}
