/*
 * Network exception for a failed connection, keeping the URL; toString prints the URL and cause.
 */
package com.welvavan.framework.base.exception;

// 建立连接失败
public class ConnectFailureException extends NetworkException
{

	@Override
	public String toString()
	{
		return "ConnectFailureException{" +
		  "mUrl='" + mUrl + '\'' +
		  "cause='" + getCause() + "'" +
		  '}';
	}

	private final String mUrl;

	public ConnectFailureException(String url, Throwable cause)
	{
		super(cause);

		mUrl = url;
	}
}
