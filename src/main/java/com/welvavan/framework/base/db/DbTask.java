/*
 * Base of a database job: execute does the work, executeSafely turns its outcome into a DbResult,
 * and onSuccess or onError receive it.
 */
package com.welvavan.framework.base.db;

public abstract class DbTask<T>
{
	private DbResult<T> response;

	public abstract void execute() throws Exception;

	public abstract void onSuccess(T res);

	public abstract void onError(DbException exception);

	/**
	 * Each run starts a fresh response, so earlier outcomes are lost; any Throwable, errors
	 * included, is caught and stored as FAILED.
	 */
	protected void executeSafely()
	{
		response = new DbResult<>();
		try
		{
			execute();
		}
		catch (Throwable e)
		{
			response.code = DbResult.ResultCode.FAILED;
			response.error = new DbException(e);
		}
	}

	/**
	 * Null until executeSafely has run.
	 */
	public DbResult<T> getResponse()
	{
		return response;
	}

	public interface DbCallback<T>
	{
		void onSuccess(T res);

		void onError(DbException exception);
	}
}
