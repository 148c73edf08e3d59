/*
 * Holder that carries a database Throwable as a plain value to callbacks and results; it is not
 * itself a Throwable.
 */
package com.welvavan.framework.base.db;

public class DbException
{
	private Throwable exception;

	public DbException(Throwable e)
	{
		this.exception = e;
	}

	public Throwable getException()
	{
		return exception;
	}
}
