/*
 * Local file exception for a failed file creation, with or without cause.
 */
package com.welvavan.framework.base.exception;

// 创建新文件失败异常
public class CreateNewFileException extends LocalFileException
{
	public CreateNewFileException() {}

	public CreateNewFileException(Throwable throwable)
	{
		super(throwable);
	}
}
