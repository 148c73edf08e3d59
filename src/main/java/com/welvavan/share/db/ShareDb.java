/*
 * Stores and reads file-transfer records in one ORMLite table through a single, lazily built
 * ShareDb. Each sync method builds the table config, gets a Dao and runs one query, insert or
 * delete on the calling thread, and throws SQLException on failure. Each async method wraps its
 * sync counterpart in a DbCommand and hands it to execCommand. It then reports through
 * EventNotifyCenter under DbEvent with a success flag and the caller's context object, so
 * listeners can tell requests apart.
 */
package com.welvavan.share.db;

import com.welvavan.framework.base.db.AbstractBaseDb;
import com.welvavan.framework.base.db.DbCommand;
import com.welvavan.framework.base.db.DbContext;
import com.welvavan.framework.base.db.DbError;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.DbContextFactory;
import com.welvavan.share.dao.FileRecode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.List;

public class ShareDb extends AbstractBaseDb {
	private static final String TAG = "ShareDb";
	
	/**
	 * Created on the first getInstance call and then reused, so its DbContext is fixed from then
	 * on.
	 */
	private static ShareDb instance;
	/**
	 * Read only when the instance is first built; setting it after that has no effect on the
	 * existing instance.
	 */
	private static String dbName;
	
	//发送文件类型
	public static final int TYPE_APP = 1;
	
	/**
	 * Event codes posted under the DbEvent class key, one per async operation, so a listener can
	 * tell which request a notification answers.
	 */
	public static class DbEvent {
		public static final int GET_FILE_RECORD = 1;
		public static final int GET_APK_SEND_LIST = 2;
		public static final int ADD_FILE_RECORD = 3;
		public static final int DELETE_FILE_RECORD = 4;
	}
	
	public static synchronized ShareDb getInstance() {
		if (instance == null) {
			instance = new ShareDb();
			// A null or empty dbName falls back to the default database name.
			String name = StringUtils.isEmpty(dbName) ? "rapid-share" : dbName;
			DbContext dbCtx = DbContextFactory.createDbContext(name);
			instance.setDbContext(dbCtx);
		}
		return instance;
	}
	
	public static void setDbName(String name) {
		dbName = name;
	}
	
	@Override
	public void setDbContext(DbContext dbCtx) {
		super.setDbContext(dbCtx);
	}
	
	
	/**
	 * Builds a fresh config on each call; every query here targets this same table with FileRecode
	 * as its row class.
	 */
	public static DatabaseTableConfig<FileRecode> getFileRecordTableConfig() {
		DatabaseTableConfig<FileRecode> cfg = new DatabaseTableConfig<FileRecode>();
		cfg.setTableName("hlx_share_record_info");
		cfg.setDataClass(FileRecode.class);
		return cfg;
	}
	
	/**
	 * 同步获取所有传输记录
	 * 
	 * @return
	 * @throws java.sql.SQLException
	 */
	public List<FileRecode> syncGetFileRecordList() throws SQLException {
		DatabaseTableConfig<FileRecode> cfg = getFileRecordTableConfig();
		Dao<FileRecode, Integer> d = getDao(cfg);
		List<FileRecode> record = d.queryForAll();
		return record;
	}
	
	/**
	 * 异步获取所有传输记录
	 * 
	 * @param context
	 */
	public void asyncGetFileRecordList(final Object context) {
		DbCommand<List<FileRecode>> cmd = new DbCommand() {
			
			@Override
			public void onResult(Object param) {
				// The param is cast back to the list type that execute stores in the result
				// holder.
				notifyResult((List<FileRecode>) param);
			}
			
			// 执行操作
			@Override
			public void execute() throws Exception {
				List<FileRecode> record = syncGetFileRecordList();
				getResultHolder().result = record;
			}
			
			// 执行结果
			public void notifyResult(List<FileRecode> result) {
				EventNotifyCenter.notifyEvent(DbEvent.class, DbEvent.GET_FILE_RECORD, true, result, context);
			}
			
			// 数据库异常
			@Override
			public void onError(DbError e) {
				// Failures post false with a null list, so listeners must check the flag before
				// using the data.
				EventNotifyCenter.notifyEvent(DbEvent.class, DbEvent.GET_FILE_RECORD, false, null, context);
			}
		};
		execCommand(cmd);
	}
	
	/**
	 * 同步获取发送apk记录
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<FileRecode> syncGetHistoryApkSendList() throws SQLException {
		DatabaseTableConfig<FileRecode> cfg = getFileRecordTableConfig();
		Dao<FileRecode, Integer> d = getDao(cfg);
		// Keeps only rows the local side sent (isSender 1) whose fileType equals TYPE_APP; an
		// empty list means there are no such rows.
		List<FileRecode> record = d.queryBuilder().where().eq("isSender", 1).and()
				.eq("fileType", TYPE_APP).query();
		return record;
	}
	
	/**
	 * 异步获取发送apk记录
	 * 
	 * @param context
	 */
	public void asyncGetHistoryApkSendList(final Object context) {
		DbCommand<List<FileRecode>> cmd = new DbCommand() {
			
			@Override
			public void onResult(Object param) {
				notifyResult((List<FileRecode>) param);
			}
			
			// 执行操作
			@Override
			public void execute() throws Exception {
				List<FileRecode> record = syncGetHistoryApkSendList();
				getResultHolder().result = record;
			}
			
			// 执行结果
			public void notifyResult(List<FileRecode> result) {
				EventNotifyCenter.notifyEvent(DbEvent.class, DbEvent.GET_APK_SEND_LIST, true, result, context);
			}
			
			// 数据库异常
			@Override
			public void onError(DbError e) {
				EventNotifyCenter.notifyEvent(DbEvent.class, DbEvent.GET_APK_SEND_LIST, false, null, context);
			}
		};
		execCommand(cmd);
	}
	
	/**
	 * 同步添加记录
	 * 
	 * @param fileRecode
	 * @throws SQLException
	 */
	public void syncAddFileRecord(FileRecode fileRecode) throws SQLException {
		DatabaseTableConfig<FileRecode> cfg = getFileRecordTableConfig();
		Dao<FileRecode, Integer> d = getDao(cfg);
		// Inserts the record unless a row with the same id already exists, in which case nothing
		// is written.
		d.createIfNotExists(fileRecode);
	}
	
	
	
	/**
	 * 异步添加记录
	 * 
	 * @param context
	 */
	public void asyncAddFileRecord(final FileRecode fileRecode, final Object context) {
		DbCommand cmd = new DbCommand() {
			
			// 执行操作
			@Override
			public void execute() throws Exception {
				syncAddFileRecord(fileRecode);
			}
			
			// 执行结果
			public void onResult(Object fileRecode) {
				// Add reports only the flag and the context, with no record data.
				EventNotifyCenter.notifyEvent(DbEvent.class, DbEvent.ADD_FILE_RECORD, true, context);
			}
			
			// 数据库异常
			@Override
			public void onError(DbError e) {
				EventNotifyCenter.notifyEvent(DbEvent.class, DbEvent.ADD_FILE_RECORD, false, context);
			}
		};
		execCommand(cmd);
	}
	

	/**
	 * 同步删除记录
	 * 
	 * @param fileRecode
	 * @throws java.sql.SQLException
	 */
	public void syncDelFileRecord(FileRecode fileRecode) throws SQLException {
		DatabaseTableConfig<FileRecode> cfg = getFileRecordTableConfig();
		Dao<FileRecode, Integer> d = getDao(cfg);
		DeleteBuilder<FileRecode, Integer> dBuilder = d.deleteBuilder();
		// where is not null and 对应的条件一定要写,否则记录都被删除
		dBuilder.where().eq("receiverNick", fileRecode.getReceiverNick()).and().eq("senderNick", fileRecode.getSenderNick()).and()
				.eq("fileName", fileRecode.getFileName()).and().eq("recodeTime", fileRecode.getRecodeTime());
		// Deletes every row that matches all four fields, so duplicate records with identical
		// values are removed together.
		dBuilder.delete();
	}
	
	/**
	 * 异步删除记录
	 * 
	 * @param fileRecode
	 * @param context
	 */
	public void asyncDelFileRecord(final FileRecode fileRecode, final Object context) {
		DbCommand cmd = new DbCommand() {
			
			// 执行操作
			@Override
			public void execute() throws Exception {
				syncDelFileRecord(fileRecode);
			}
			
			// 执行结果
			public void onResult(Object param) {
				// Both outcomes pass back the record the caller gave, so the listener can tell
				// which entry the delete concerned.
				EventNotifyCenter.notifyEvent(DbEvent.class, DbEvent.DELETE_FILE_RECORD, true, fileRecode, context);
			}
			
			// 数据库异常
			@Override
			public void onError(DbError e) {
				EventNotifyCenter.notifyEvent(DbEvent.class, DbEvent.DELETE_FILE_RECORD, false, fileRecode, context);
			}
			
		};
		execCommand(cmd);
	}
}
