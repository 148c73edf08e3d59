/*
 * Network exception for an invalid Content-Length, built from either a message or a cause.
 */
package com.welvavan.framework.base.exception;

// Content-Length 无效异常
public class InvalidContentLengthException extends NetworkException
{
	public InvalidContentLengthException(String message)
	{
		super(message);
	}

	public InvalidContentLengthException(Throwable throwable)
	{
		super(throwable);
	}
}
