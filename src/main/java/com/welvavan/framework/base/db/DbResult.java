/*
 * Outcome of a database task or command: a status code, the value produced and the error when it
 * failed.
 */
package com.welvavan.framework.base.db;

public class DbResult<T>
{
	public int code;
	public T result;
	/** Result of a DbCommand or DbCallback, where the command puts it. */
	public T data;
	public DbException error;

	/**
	 * Starts as SUCCESS; a task turns it to FAILED only when its body throws.
	 */
	public DbResult()
	{
		this.code = ResultCode.SUCCESS;
	}

	public DbResult(int code, T result, DbException error)
	{
		this.code = code;
		this.result = result;
		this.error = error;
	}

	/**
	 * Any code other than the two constants makes both isFailed and isSucc false.
	 */
	public boolean isFailed()
	{
		return code == ResultCode.FAILED;
	}

	public boolean isSucc()
	{
		return code == ResultCode.SUCCESS;
	}

	public boolean isSuccess()
	{
		return isSucc();
	}

	public boolean isError()
	{
		return isFailed();
	}

	public static final class ResultCode
	{
		public static final int SUCCESS = 1;
		public static final int FAILED = -1;
	}
}
