/*
 * Maps integer codec codes 0 to 2 to named values; any other code, including 3 and negatives,
 * becomes OTHER, and only AAC and MP3 are valid.
 */
package com.welvavan.video.base;

public enum AudioCodec
{
	UNKNOWN(0, false),
	AAC(1, true),
	MP3(2, true),
	OTHER(3, false);

	public final int value;
	public final boolean isValid;

	public static AudioCodec fromInt(int value)
	{
		switch (value)
		{
			case 0:
				return UNKNOWN;
			case 1:
				return AAC;
			case 2:
				return MP3;
			default:
				return OTHER;
		}
	}

	private AudioCodec(int value, boolean isValid)
	{
		this.value = value;
		this.isValid = isValid;
	}
}
