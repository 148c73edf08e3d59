/*
 * Maps integer sample-format codes 0 to 3 to android.media.AudioFormat PCM encodings. Codes
 * outside that range fall back to UNKNOWN, which reports ENCODING_INVALID.
 */
package com.welvavan.video.base;

import android.annotation.TargetApi;
import android.media.AudioFormat;

public enum SampleFormat
{
	UNKNOWN(0, false) {
		@Override
		public int toPcmFormat()
		{
			return AudioFormat.ENCODING_INVALID;
		}
	},
	S8(1, true) {
		@Override
		public int toPcmFormat()
		{
			return AudioFormat.ENCODING_PCM_8BIT;
		}
	},
	S16(2, true) {
		@Override
		public int toPcmFormat()
		{
			return AudioFormat.ENCODING_PCM_16BIT;
		}
	},
	FLOAT(3, true) {
		// The annotation marks this mapping as needing API 21, the level where ENCODING_PCM_FLOAT
		// is defined.
		@TargetApi(21)
		@Override
		public int toPcmFormat()
		{
			return AudioFormat.ENCODING_PCM_FLOAT;
		}
	};

	public final int value;
	public final boolean valid;

	public static SampleFormat fromInt(int value)
	{
		switch (value)
		{
			case 0:
				return UNKNOWN;
			case 1:
				return S8;
			case 2:
				return S16;
			case 3:
				return FLOAT;
			default:
				return UNKNOWN;
		}
	}

	private SampleFormat(int value, boolean isValid)
	{
		this.value = value;
		this.valid = isValid;
	}

	public abstract int toPcmFormat();
}
