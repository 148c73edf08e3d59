package com.welvavan.framework.base.exception;

// 服务器返回了不期望的响应码
public class UnExpectedResponseCodeException extends NetworkException
{
	private final int code;

	public UnExpectedResponseCodeException(int code)
	{
		super("unexpected response code " + code);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
