/*
 * Network exception for a failed socket read, wrapping its cause.
 */
package com.welvavan.framework.base.exception;

// Socket读取异常
public class SocketReadException extends NetworkException
{
	public SocketReadException(Throwable cause)
	{
		super(cause);
	}
}
