package com.welvavan.framework.base.exception;

/**
 * Kinds of download error codes (see ErrorCodes). -1 means no error; codes with the flag bit
 * (0x100) are unpack failures whose low byte is the cause; transient codes are interruptions a
 * download resumes from; fatal codes make it start again.
 */
public class DownloadErrorUtils
{
	public static boolean isError(int code)
	{
		return code != ErrorCodes.ERROR_INVALID;
	}

	/** The unpack failure code of a local-file cause: the cause with the flag bit. */
	public static int toUnpackErrorCode(int cause)
	{
		return ErrorCodes.withFlagBit(cause);
	}

	public static boolean isUnzipError(int code)
	{
		return code != ErrorCodes.ERROR_INVALID && ErrorCodes.hasFlagBit(code);
	}

	/** Unpack failures, which have a message of their own. */
	public static boolean hasErrorMessage(int code)
	{
		return isUnzipError(code);
	}

	public static boolean isInterrupted(int code)
	{
		return code != ErrorCodes.ERROR_INVALID && ErrorCodes.isTransientError(code);
	}

	public static boolean isInterruptError(int code)
	{
		return isInterrupted(code);
	}

	/** The download continues from what it has. */
	public static boolean isResumable(int code)
	{
		return isInterrupted(code) && !ErrorCodes.isFatal(code);
	}

	/** The download has to start again. */
	public static boolean isUnrecoverable(int code)
	{
		return ErrorCodes.isFatal(code);
	}

	public static boolean isRetryable(int code)
	{
		return isUnrecoverable(code);
	}

	public static boolean isRetryError(int code)
	{
		return isUnrecoverable(code);
	}
}
