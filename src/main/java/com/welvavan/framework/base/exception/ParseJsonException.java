/*
 * Checked exception for JSON parse failures; ErrorMapper maps it to ERROR_CODE_66.
 */
package com.welvavan.framework.base.exception;

// 解析json 异常
public class ParseJsonException extends Exception
{
	public ParseJsonException(String msg)
	{
		super(msg);
	}

	public ParseJsonException(Throwable throwable)
	{
		super(throwable);
	}
}
