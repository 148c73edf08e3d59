package com.welvavan.framework.base.exception;

// 文件重命名失败异常
public class RenameFailureException extends LocalFileException
{
}
