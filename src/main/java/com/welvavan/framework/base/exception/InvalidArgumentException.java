package com.welvavan.framework.base.exception;

// 参数不合法
public class InvalidArgumentException extends Exception
{
	public InvalidArgumentException(String message)
	{
		super(message);
	}
}
