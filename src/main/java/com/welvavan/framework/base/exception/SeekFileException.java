/*
 * Local file exception for a failed seek, wrapping its cause.
 */
package com.welvavan.framework.base.exception;

// 文件Seek异常
public class SeekFileException extends LocalFileException
{
	public SeekFileException(Throwable throwable)
	{
		super(throwable);
	}
}
