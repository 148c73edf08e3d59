package com.welvavan.framework.base.exception;

/**
 * The error code (ErrorCodes) of a request failure.
 */
public class ErrorCodeUtils
{
	public static int getErrorCode(Throwable throwable)
	{
		return ErrorMapper.toErrorCode(throwable);
	}
}
