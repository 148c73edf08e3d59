package com.welvavan.framework.base.exception;

// 文件读写权限异常
public class RwPermissionException extends LocalFileException
{
}
