package com.welvavan.framework.base.exception;

// 设备储存空间过低异常
public class DiskSpaceTooLowException extends LocalFileException
{
}
