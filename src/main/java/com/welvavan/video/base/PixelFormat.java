/*
 * Translates pixel formats between the integer codes read by AVInfo and Android ImageFormat
 * constants. Each constant supplies its own toImageFormat, and YUV420P maps to YUV_420_888, which
 * the annotation ties to KitKat.
 */
package com.welvavan.video.base;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.os.Build;

public enum PixelFormat
{
	UNKNOWN(0, false) {
		@Override
		public int toImageFormat()
		{
			return ImageFormat.UNKNOWN;
		}
	},
	NV21(1, true) {
		@Override
		public int toImageFormat()
		{
			return ImageFormat.NV21;
		}
	},
	YUV420P(2, true) {
		@Override
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public int toImageFormat()
		{
			return ImageFormat.YUV_420_888;
		}
	},
	OTHER(3, false) {
		@Override
		public int toImageFormat()
		{
			// OTHER has no ImageFormat of its own, so it reports UNKNOWN's value.
			return UNKNOWN.toImageFormat();
		}
	};

	public final int value;
	public final boolean valid;

	public static PixelFormat fromImageFormat(int imageFormat)
	{
		switch (imageFormat)
		{
			case ImageFormat.UNKNOWN:
				return UNKNOWN;
			case ImageFormat.NV21:
				return NV21;
			case ImageFormat.YUV_420_888:
				return YUV420P;
			default:
				// Unlike fromInt, unmatched input yields UNKNOWN rather than OTHER. As a result,
				// OTHER turned into an ImageFormat and back comes out as UNKNOWN.
				return UNKNOWN;
		}
	}

	public static PixelFormat fromInt(int value)
	{
		switch (value)
		{
			case 0:
				return UNKNOWN;
			case 1:
				return NV21;
			case 2:
				return YUV420P;
			default:
				return OTHER;
		}
	}

	private PixelFormat(int value, boolean isValid)
	{
		this.value = value;
		this.valid = isValid;
	}

	public abstract int toImageFormat();
}
