/*
 * Local file exception for a missing file; requires a cause.
 */
package com.welvavan.framework.base.exception;

// 本地文件丢失异常
public class FileMissingException extends LocalFileException
{
	public FileMissingException(Throwable throwable)
	{
		super(throwable);
	}
}
