/*
 * Local file exception for a failed hpk unpack, wrapping its cause.
 */
package com.welvavan.framework.base.exception;

// 解压hpk资源失败异常
public class UnpackHpkException extends LocalFileException
{
	public UnpackHpkException(Throwable throwable)
	{
		super(throwable);
	}
}
