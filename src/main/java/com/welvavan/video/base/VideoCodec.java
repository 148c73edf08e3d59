/*
 * Maps integer codec codes 0 to 3 to named values, and any other code, such as 4 or -1, resolves
 * to OTHER; UNKNOWN and OTHER are invalid.
 */
package com.welvavan.video.base;

public enum VideoCodec
{
	UNKNOWN(0, false),
	H264(1, true),
	H265(2, true),
	MPEG4(3, true),
	OTHER(4, false);

	public final int value;
	public final boolean isValid;

	public static VideoCodec fromInt(int value)
	{
		switch (value)
		{
			case 0:
				return UNKNOWN;
			case 1:
				return H264;
			case 2:
				return H265;
			case 3:
				return MPEG4;
			default:
				return OTHER;
		}
	}

	private VideoCodec(int value, boolean isValid)
	{
		this.value = value;
		this.isValid = isValid;
	}
}
