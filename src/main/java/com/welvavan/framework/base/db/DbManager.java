package com.welvavan.framework.base.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Access to one database. The database is given by a DbConfig, a DbContext, an open helper or
 * another DbManager (whose database and thread are then shared). executeTask and syncExecute run
 * on the calling thread and hand back a DbResult; runTask, submit and the DbCallback methods run
 * on the database's own thread, one at a time, and report through the task's callbacks.
 * DAOs create the table of their data class when it is missing.
 */
public class DbManager
{
	/** Connection of the database, set once the database is open. */
	protected ConnectionSource connectionSource;

	private DbConfig config;
	private DbContext dbContext;
	private DbHelper helper;
	private ExecutorService executor;
	private DbManager shared;

	public void setConfig(DbConfig config)
	{
		this.config = config;
	}

	public void init(DbConfig config)
	{
		setConfig(config);
	}

	public void init(DbContext context)
	{
		setDbContext(context);
	}

	public void setDbContext(DbContext context)
	{
		this.dbContext = context;
	}

	public void init(DbOpenHelper openHelper)
	{
		this.helper = openHelper;
	}

	/**
	 * Uses the database (and thread) of the other manager.
	 */
	public void init(DbManager manager)
	{
		this.shared = manager;
	}

	public void open()
	{
		getHelper();
	}

	public synchronized void close()
	{
		if (shared != null)
		{
			return;
		}
		if (helper != null)
		{
			helper.close();
		}
		if (dbContext == null)
		{
			helper = null;
		}
		connectionSource = null;
	}

	public void executeSql(String sql)
	{
		getHelper().getWritableDatabase().execSQL(sql);
	}

	public synchronized DbHelper getHelper()
	{
		if (shared != null)
		{
			DbHelper h = shared.getHelper();
			connectionSource = shared.connectionSource;
			return h;
		}
		if (helper == null)
		{
			if (dbContext != null)
			{
				helper = dbContext.getDbHelper();
			}
			else if (config != null)
			{
				helper = new DbHelper.Plain(config.getContext(), config.getDbName(), config.getVersion());
			}
			else
			{
				throw new IllegalStateException("database not configured");
			}
		}
		if (connectionSource == null && helper != null)
		{
			connectionSource = helper.getConnectionSource();
		}
		return helper;
	}

	private synchronized ExecutorService executor()
	{
		if (shared != null)
		{
			return shared.executor();
		}
		if (executor == null)
		{
			executor = Executors.newSingleThreadExecutor(new ThreadFactory()
			{
				@Override
				public Thread newThread(Runnable r)
				{
					return new Thread(r, "db-" + (config != null ? config.getDbName() : "manager"));
				}
			});
		}
		return executor;
	}

	// ---- tasks

	public <T> DbResult<T> executeTask(SqlTask<T> task)
	{
		getHelper();
		task.executeSafely();
		return task.getResponse();
	}

	public <T> void runTask(final DbTask<T> task)
	{
		executor().execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					getHelper();
				}
				catch (RuntimeException e)
				{
					task.onError(new DbException(e));
					return;
				}
				task.executeSafely();
				DbResult<T> response = task.getResponse();
				if (response.isSucc())
				{
					task.onSuccess(response.result);
				}
				else
				{
					task.onError(response.error);
				}
			}
		});
	}

	public <T> void submit(DbTask<T> task)
	{
		runTask(task);
	}

	public <T> void submit(final DbCommand<T> command)
	{
		executor().execute(new Runnable()
		{
			@Override
			public void run()
			{
				getHelperQuietly();
				command.perform();
			}
		});
	}

	public <T> DbResult<T> syncExecute(DbCommand<T> command)
	{
		getHelperQuietly();
		return command.perform();
	}

	public <T> void execCommand(DbCommand<T> command)
	{
		if (dbContext != null && shared == null)
		{
			getHelperQuietly();
			dbContext.sendCommand(command);
		}
		else
		{
			submit(command);
		}
	}

	public <T> void asyncExecute(final DbCallback<T> callback)
	{
		executor().execute(new Runnable()
		{
			@Override
			public void run()
			{
				getHelperQuietly();
				callback.perform();
			}
		});
	}

	public <T> void execute(DbCallback<T> callback)
	{
		asyncExecute(callback);
	}

	/**
	 * Opens the database; a failure shows later as the command's own error.
	 */
	private void getHelperQuietly()
	{
		try
		{
			getHelper();
		}
		catch (RuntimeException ignored)
		{
		}
	}

	// ---- DAOs

	public <T, ID> Dao<T, ID> getDao(Class<T> clazz) throws SQLException
	{
		ConnectionSource cs = getHelper().getConnectionSource();
		TableUtils.createTableIfNotExists(cs, clazz);
		Dao<T, ID> dao = DaoManager.createDao(cs, clazz);
		return dao;
	}

	public <T, ID> Dao<T, ID> getDao(DatabaseTableConfig<T> tableConfig) throws SQLException
	{
		ConnectionSource cs = getHelper().getConnectionSource();
		TableUtils.createTableIfNotExists(cs, tableConfig);
		Dao<T, ID> dao = DaoManager.createDao(cs, tableConfig);
		return dao;
	}

	public <T, ID> Dao<T, ID> getDaoByConfig(DatabaseTableConfig<T> tableConfig) throws SQLException
	{
		return getDao(tableConfig);
	}

	public <T, ID> Dao<T, ID> getDaoFromConfig(DatabaseTableConfig<T> tableConfig) throws SQLException
	{
		return getDao(tableConfig);
	}

	public <T, ID> Dao<T, ID> getTableDao(DatabaseTableConfig<T> tableConfig) throws SQLException
	{
		return getDao(tableConfig);
	}

	public <T, ID> Dao<T, ID> createDao(DatabaseTableConfig<T> tableConfig) throws SQLException
	{
		return getDao(tableConfig);
	}
}
