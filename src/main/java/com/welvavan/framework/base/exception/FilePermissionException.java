/*
 * Local file exception for a file permission failure, optionally wrapping a cause.
 */
package com.welvavan.framework.base.exception;

// 文件权限异常
public class FilePermissionException extends LocalFileException
{
	public FilePermissionException() {}

	public FilePermissionException(Throwable throwable)
	{
		super(throwable);
	}
}
