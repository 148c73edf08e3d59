/*
 * Defines integer error codes and the bit operations that tag them. Plain codes fit in one byte,
 * from 0x10 to 0x47 plus ERROR_UNKNOWN at 0xFF. withSegmentFlag sets bit 12 (0x1000) and
 * withFlagBit sets bit 8 (0x100) on top of a code, and stripSegmentFlag or lowByte recover the
 * plain code. isFatal and isTransientError classify a code, and any code carrying the segment flag
 * counts as transient. The segment-flag helpers pass ERROR_INVALID (-1) through unchanged.
 */
package com.welvavan.framework.base.exception;

/**
 * 错误码定义以及错误码的标志位运算
 */
public class ErrorCodes
{
	public static final int ERROR_UNKNOWN = 0xFF;
	/**
	 * -1 has every bit set, so the segment-flag helpers test for it first instead of reading it as
	 * flagged.
	 */
	public static final int ERROR_INVALID = -1;

	public static final int ERROR_CODE_16 = 0x10;
	// 网络错误
	public static final int ERROR_NETWORK = 0x12;
	// 服务器错误
	public static final int ERROR_SERVER = 0x11;
	public static final int ERROR_CODE_19 = 0x13;
	public static final int ERROR_CODE_20 = 0x14;
	public static final int ERROR_CODE_21 = 0x15;
	public static final int ERROR_CODE_22 = 0x16;
	// 超时 (InterruptedIOException)
	public static final int ERROR_TIMEOUT = 0x17;
	// 客户端错误
	public static final int ERROR_CLIENT = 0x18;
	public static final int ERROR_CODE_25 = 0x19;
	public static final int ERROR_CODE_26 = 0x1A;
	public static final int ERROR_CODE_27 = 0x1B;
	public static final int ERROR_CODE_28 = 0x1C;
	public static final int ERROR_CANNOT_RESUME = 0x1D;

	public static final int ERROR_CODE_30 = 0x1E;

	public static final int ERROR_CODE_31 = 0x1F;

	public static final int ERROR_CODE_33 = 0x21;

	public static final int ERROR_CODE_34 = 0x22;

	@Deprecated
	public static final int ERROR_CODE_35 = 0x23;

	public static final int ERROR_CODE_36 = 0x24;

	@Deprecated
	public static final int ERROR_CODE_37 = 0x25;

	@Deprecated
	public static final int ERROR_CODE_38 = 0x26;

	@Deprecated
	public static final int ERROR_CODE_39 = 0x27;

	public static final int ERROR_CODE_40 = 0x28;

	public static final int ERROR_FILE_NOT_FOUND = 0x29;

	public static final int ERROR_CODE_42 = 0x2A;

	public static final int ERROR_CODE_43 = 0x2B;

	public static final int ERROR_CODE_44 = 0x2C;

	public static final int ERROR_CODE_45 = 0x2D;
	public static final int ERROR_CODE_46 = 0x2E;

	public static final int ERROR_CODE_47 = 0x2F;

	// UNKNOWN HOST
	public static final int ERROR_CODE_48 = 0x30;

	// SOCKET EXCEPTION
	public static final int ERROR_CODE_49 = 0x31;

	// EOF EXCEPTION
	public static final int ERROR_CODE_50 = 0x32;

	// StreamResetException
	public static final int ERROR_CODE_51 = 0x33;

	public static final int ERROR_CODE_52 = 0x34;

	// UnExpectedResponseCodeException
	public static final int ERROR_CODE_53 = 0x35;

	public static final int ERROR_CODE_54 = 0x36;

	public static final int ERROR_CODE_55 = 0x37;

	public static final int ERROR_CODE_56 = 0x38;

	public static final int ERROR_CODE_57 = 0x39;

	public static final int ERROR_CODE_58 = 0x3A;

	public static final int ERROR_CODE_59 = 0x3B;

	public static final int ERROR_CODE_60 = 0x3C;

	public static final int ERROR_CODE_61 = 0x3D;

	public static final int ERROR_CODE_62 = 0x3E;

	public static final int ERROR_CODE_63 = 0x3F;

	public static final int ERROR_CODE_64 = 0x40;

	// ResponseBodyLostException
	public static final int ERROR_CODE_65 = 0x41;

	// Json解析失败 (ParseJsonException)
	public static final int ERROR_CODE_66 = 0x42;

	// ConnectionShutdownException
	public static final int ERROR_CODE_67 = 0x43;

	// HttpRetryException
	public static final int ERROR_CODE_68 = 0x44;

	// ProtocolException
	public static final int ERROR_CODE_69 = 0x45;

	// SSL 握手证书错误或对端未验证
	public static final int ERROR_CODE_70 = 0x46;

	public static final int ERROR_CODE_71 = 0x47;

	/**
	 * Bit 12; SEGMENT_ERROR_MASK keeps only the 12 bits below it.
	 */
	public static final int SEGMENT_ERROR_FLAG = 0x1000;
	public static final int SEGMENT_ERROR_MASK = 0x0FFF;

	public static final int MASK_16_BIT = 0xFFFF;
	public static final int MASK_8_BIT = 0xFF;

	public static final int FLAG_BIT_8 = 0x100;

	/**
	 * 是否致命错误
	 */
	public static boolean isFatal(int errorCode)
	{
		// Exact match only: a flagged code such as 0x1029 is not fatal here even though 0x29 is,
		// while isTransientError accepts it.
		switch (errorCode)
		{
		case ERROR_UNKNOWN:
		case ERROR_CANNOT_RESUME:
		case ERROR_CODE_30:
		case ERROR_FILE_NOT_FOUND:
		case ERROR_CODE_64:
			return true;

		default:
			return false;
		}
	}

	/**
	 * 是否临时性错误
	 */
	public static boolean isTransientError(int errorCode)
	{
		// Flagged codes are tested first, so withSegmentFlag(x) is transient for any x other than
		// -1; ERROR_UNKNOWN, 0x1D, 0x1E and the codes 0x41 to 0x46 are not in the list, so they
		// are never transient.
		return hasSegmentFlag(errorCode) ||
				errorCode == ERROR_CODE_16 ||
				errorCode == ERROR_SERVER ||
				errorCode == ERROR_NETWORK ||
				errorCode == ERROR_CODE_19 ||
				errorCode == ERROR_CODE_20 ||
				errorCode == ERROR_CODE_21 ||
				errorCode == ERROR_CODE_22 ||
				errorCode == ERROR_TIMEOUT ||
				errorCode == ERROR_CLIENT ||
				errorCode == ERROR_CODE_25 ||
				errorCode == ERROR_CODE_26 ||
				errorCode == ERROR_CODE_27 ||
				errorCode == ERROR_CODE_28 ||
				errorCode == ERROR_CODE_31 ||
				errorCode == SEGMENT_ERROR_FLAG ||
				errorCode == ERROR_CODE_33 ||
				errorCode == ERROR_CODE_36 ||
				errorCode == ERROR_CODE_40 ||
				errorCode == ERROR_FILE_NOT_FOUND ||
				errorCode == ERROR_CODE_43 ||
				errorCode == ERROR_CODE_44 ||
				errorCode == ERROR_CODE_45 ||
				errorCode == ERROR_TIMEOUT ||
				errorCode == ERROR_CODE_48 ||
				errorCode == ERROR_CODE_49 ||
				errorCode == ERROR_CODE_52 ||
				errorCode == ERROR_CODE_54 ||
				errorCode == ERROR_CODE_55 ||
				errorCode == ERROR_CODE_51 ||
				errorCode == ERROR_CODE_56 ||
				errorCode == ERROR_CODE_57 ||
				errorCode == ERROR_CODE_50 ||
				errorCode == ERROR_CODE_53 ||
				errorCode == ERROR_CODE_58 ||
				errorCode == ERROR_CODE_46 ||
				errorCode == ERROR_CODE_59 ||
				errorCode == ERROR_CODE_60 ||
				errorCode == ERROR_CODE_61 ||
				errorCode == ERROR_CODE_62 ||
				errorCode == ERROR_CODE_34;
	}

	public static int withSegmentFlag(int point)
	{
		// Example: 0x12 | 0x1000 gives 0x1012; -1 stays -1.
		return point != ERROR_INVALID
				? point | SEGMENT_ERROR_FLAG
				: ERROR_INVALID;
	}

	public static boolean hasSegmentFlag(int segErr)
	{
		// Without the -1 check this would return true, because -1 & 0x1000 equals 0x1000.
		return segErr != ERROR_INVALID &&
				(segErr & SEGMENT_ERROR_FLAG) == SEGMENT_ERROR_FLAG;
	}

	public static int stripSegmentFlag(int segErr)
	{
		// Example: 0x1012 & 0x0FFF gives 0x12; -1 goes through the short cast and widens back to
		// -1.
		return segErr != ERROR_INVALID
				? segErr & SEGMENT_ERROR_MASK
				: (short)ERROR_INVALID;
	}

	public static int withFlagBit(int err)
	{
		// Example: 0x12 | 0x100 gives 0x112; every plain code, ERROR_UNKNOWN included, is at most
		// 0xFF, so bit 8 never overlaps one.
		return (err | FLAG_BIT_8);
	}

	public static boolean hasFlagBit(int err)
	{
		// There is no -1 check here, so -1 reports the bit as set.
		return (err & FLAG_BIT_8) == FLAG_BIT_8;
	}

	public static int lowByte(int err)
	{
		// Keeps bits 0 to 7 and drops both flags: lowByte(0x1112) gives 0x12.
		return (err & MASK_8_BIT);
	}
}
