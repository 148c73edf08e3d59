/*
 * Task whose body is a SyncCommand. The constructor links the command back to this task, so
 * command.getResponse reads the response that executeSafely fills while sync runs.
 */
package com.welvavan.framework.base.db;

import android.os.Looper;

import com.welvavan.logger.Logger;

public class SqlTask<T> extends DbTask<T>
{
	public abstract static class SyncCommand<T>
	{
		protected SqlTask<T> owner;

		protected abstract void sync() throws Exception;

		public DbResult<T> getResponse()
		{
			return owner.getResponse();
		}
	}

	private SyncCommand<T> command;

	public SqlTask(SyncCommand<T> command)
	{
		this.command = command;
		this.command.owner = this;
	}

	private void assertNotOnUiThread()
	{
		// Compares the main looper's thread id with the current one; running there only logs a
		// warning and the command still runs.
		if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId())
		{
			Logger.warn(this, "don't run db command in UI thread");
		}
	}

	@Override
	public void execute() throws Exception
	{
		assertNotOnUiThread();

		command.sync();
	}

	/**
	 * Both callbacks do nothing, so outcomes are read through getResponse.
	 */
	@Override
	public void onSuccess(T result)
	{
	}

	@Override
	public void onError(DbException exception)
	{
	}

	@Override
	public DbResult<T> getResponse()
	{
		return super.getResponse();
	}
}
