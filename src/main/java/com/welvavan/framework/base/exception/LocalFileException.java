/*
 * Abstract IOException base for local file failures, optionally wrapping a cause.
 */
package com.welvavan.framework.base.exception;

import java.io.IOException;

// 本地IO异常
public abstract class LocalFileException extends IOException
{
	public LocalFileException() {}

	public LocalFileException(Throwable cause)
	{
		super(cause);
	}

}
