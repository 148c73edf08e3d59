package com.welvavan.framework.base.db;

/**
 * executeTask hands back a DbResult. runTask returns nothing.
 */
public interface DbManager
{
	void open();

	void close();

	void executeSql(String sql);

	<T> DbResult<T> executeTask(SqlTask<T> task);

	<T> void runTask(DbTask<T> task);

	DbHelper getHelper();
}
