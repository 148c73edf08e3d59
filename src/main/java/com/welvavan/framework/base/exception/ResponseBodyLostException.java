/*
 * Network exception built from a message; ErrorMapper maps it to ERROR_CODE_65.
 */
package com.welvavan.framework.base.exception;

// 响应丢失异常
public class ResponseBodyLostException extends NetworkException
{
	public ResponseBodyLostException(String message)
	{
		super(message);
	}
}
