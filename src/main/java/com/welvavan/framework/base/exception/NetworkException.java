package com.welvavan.framework.base.exception;

import java.io.IOException;

/**
 * A failure of the network side of a request (connecting, reading, an unexpected answer). Like
 * LocalFileException it is an IOException, so IOException handlers catch it too.
 */
public class NetworkException extends IOException
{
	public NetworkException()
	{
	}

	public NetworkException(String message)
	{
		super(message);
	}

	public NetworkException(Throwable cause)
	{
		super(cause);
	}
}
