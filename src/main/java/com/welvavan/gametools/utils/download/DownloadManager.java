/*
 * Keeps a persistent catalogue of app downloads in SQLite and mirrors it in memory, next to a
 * separate static registry of standalone download tasks keyed by URL. CreateInstance builds the
 * singleton and loads every stored row into either the running or the finished list, each paired
 * with a URL-keyed map. Running entries report through mMsgHandler, which saves the remote size
 * and raises the change flag that the UI polls through IsDownloadChanged. On completion it moves
 * an entry to the finished list, marks its row and runs its post-download action. Every database
 * write opens, changes and closes the writable database on its own.
 */
package com.welvavan.gametools.utils.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.ServiceBase.StatisticsApp;
import com.welvavan.gametools.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadManager extends SQLiteOpenHelper {
    private static DownloadManager mInstance = null;

    // 数据库设置
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "xiugaiqi.db";
    private static final String TABLE_DOWNLOAD = "download";
   
    // 下载完成标记
    private static final String KEY_DOWN_FINISH = "down_finish";
    // 下载的URL地址
    private static final String KEY_DOWN_URL = "down_url";
    // 下载的ICO智图标
    private static final String KEY_DOWN_IMG = "down_img";
    // 下载时的描述
    private static final String KEY_DOWN_NAME = "down_name";
    // 下载的保存位置
    private static final String KEY_DOWN_LOCAL = "down_local";
    // 下载完成时的广播名字
    private static final String KEY_DOWN_CBNAME = "down_cbname";
    // 下载完成的回调广播
    private static final String KEY_DOWN_CBTEXT = "down_cbtext";
    //下载文件的大小
	private static final String KEY_DOWN_MAXSIZE = "down_maxsize";
    
    
    // 临时下载信息列表
    private Map<String, DownloadInfo>  mTempDownMap = null;
    // 已经下载完毕的下载信息列表
    public List<FinishInfo> mFinishList = null;
    private Map<String, FinishInfo>  mFinishMap = null;
    // 正在下载的下载信息列表
    public List<DownTaskInfo> mDownloadList = null;
    private Map<String, DownTaskInfo>  mDownloadMap = null;
    
    /* DownloadInfo回调接口 */
    private Handler mMsgHandler = new Handler()
    {
    	// The handler is built with the no-argument constructor, so it runs on the Looper of the
    	// thread that called CreateInstance, and finished downloads are moved between lists on
    	// that thread.
    	public void handleMessage(Message msg)
    	{
    		switch (msg.what)
            {
            case DownloadInfo.DOWNMSG_SIZE:
            	Bundle bSize = msg.getData();
            	String uSize = bSize.getString("url");
            	// Saving the size lets a later start pass it to setOldMaxSize and detect a changed
            	// remote file.
            	DbUpdateDonwSize(uSize, msg.arg1);
            	mIsDownloadChanged = true;
    			break;
    		case DownloadInfo.DOWNMSG_UPDATED:
    		    mIsDownloadChanged = true;				
    			break;
            case DownloadInfo.DOWN_FINISH:
            	UpdateDownFinish(msg.getData());
            	break;		    
            }
    	}
    	
    	// An unknown URL is ignored. A running entry becomes a FinishInfo, its row is flagged
    	// finished, and then doFinishOption runs.
    	void UpdateDownFinish(Bundle bundle)
    	{
    		String strUrl = bundle.getString("url");
    	    
    	    DownloadInfo tempInfo = mTempDownMap.get(strUrl);
    	    if (tempInfo != null) {
                mTempDownMap.remove(strUrl);
    	    } else {
    	    	DownTaskInfo downInfo = mDownloadMap.get(strUrl);
                if (downInfo != null){
                	mDownloadMap.remove(strUrl);
                	mDownloadList.remove(downInfo);
                    
            		FinishInfo finishInfo = new FinishInfo(downInfo);
            		mFinishList.add(finishInfo);
    			    mFinishMap.put(strUrl, finishInfo);
    			    
    			    DbUpdateDownFinish(strUrl);
    			    finishInfo.doFinishOption();
                }
    	    }
    	}
    };
    
    //-------------------------------------------------------------------------------------------------------
    // 标记下载信息发生了改变 
    private boolean mIsDownloadChanged = false;
    
    public DownloadManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
    	super(context, name, factory, version);
    }

    // 独立的下载任务, 以下载地址为键
    private static final Map<String, DownloadTask> mTaskMap = new HashMap<String, DownloadTask>();

    // 查询下载任务, 没有时返回null
    public static DownloadInfo GetTask(String url)
    {
    	synchronized (mTaskMap)
    	{
    		return mTaskMap.get(url);
    	}
    }

    // 添加下载任务, 已存在时返回原任务; 下载完成时发送broadcast广播
    public static DownloadInfo AddTask(String url, String broadcast, String cbText)
    {
    	return AddTask(url, null, broadcast, cbText);
    }

    // 添加下载任务, 进度和结果发给handler
    public static DownloadInfo AddTask(String url, Handler handler, String broadcast, String cbText)
    {
    	// Lookup and insert happen under one lock, so concurrent calls for the same URL share one
    	// task; the handler and broadcast arguments are ignored when the URL already exists.
    	synchronized (mTaskMap)
    	{
    		DownloadTask task = mTaskMap.get(url);
    		if (task == null)
    		{
    			task = new DownloadTask(url, handler, broadcast, cbText);
    			mTaskMap.put(url, task);
    		}
    		return task;
    	}
    }

    // 删除下载任务及其文件
    public static void DelTask(String url)
    {
    	DownloadTask task;
    	synchronized (mTaskMap)
    	{
    		// The task leaves the registry under the lock, but deleteDownload runs outside it.
    		task = mTaskMap.remove(url);
    	}
    	if (task != null)
    	{
    		task.deleteDownload();
    	}
    }

    public static void PauseTask(String url)
    {
    	DownloadInfo task = GetTask(url);
    	if (task != null)
    	{
    		task.puaseDownload();
    	}
    }

    public static void ResumeTask(String url)
    {
    	DownloadInfo task = GetTask(url);
    	if (task != null)
    	{
    		task.startDownload();
    	}
    }

    // 获取单例
    synchronized static public DownloadManager getInstance()
    {
    	// Null until CreateInstance has run.
    	return mInstance;
    }

    // 创建该单例及其初始化
    static public void CreateInstance(Context context)
    {
    	// Later calls do nothing, so the first Context is kept; the collections are created before
    	// DbInitDownload fills them.
    	if(mInstance == null)
    	{
    		mInstance = new DownloadManager(context, DATABASE_NAME, null, DATABASE_VERSION);
    		
    	    mInstance.mTempDownMap = new HashMap<String, DownloadInfo>();
    	    mInstance.mFinishList = new ArrayList<FinishInfo>();
    	    mInstance.mFinishMap = new HashMap<String, FinishInfo>();
    	    mInstance.mDownloadList = new ArrayList<DownTaskInfo>();
    	    mInstance.mDownloadMap = new HashMap<String, DownTaskInfo>();
    		mInstance.DbInitDownload();
    	}
    }
    
    //
    // 获取是否是否发生改变
    public boolean IsDownloadChanged()
    {
    	// Read-and-clear: each change is reported to one poll only.
    	if(mIsDownloadChanged)
    	{
    		mIsDownloadChanged = false;
    		return true;
    	}
    
    	return false;
    }
    
    //
    // 是否有已经下载的文件
    public FinishInfo GetFinish(String text)
    {
    	// Keyed by download URL; null when that URL has not finished.
    	return mFinishMap.get(text);
    }
    
    //
    // 是否正在下载
    public DownTaskInfo GetDownload(String text)
    {
    	return mDownloadMap.get(text);
    }
    
    
    //
    // 删除所有完成的下载
    public void RemoveAllFinish()
    {
    	// Deletes each finished file and empties both finished collections; only rows flagged
    	// finished are removed, so running downloads stay stored.
    	FinishInfo obj = null;
        Iterator<FinishInfo> it = mFinishList.iterator();
        while (it.hasNext())
        {
        	obj = it.next();
        	obj.deleteFile();
        }
        
    	mFinishMap.clear();
    	mFinishList.clear();
    	DbClearDownFinish();
    	mIsDownloadChanged = true;
    }
    
    //
    // 停止或删除下载, 参数 text - 下载地址, bFile - 是否删除文件
    public void DelDownload(String text, boolean bFile)
    {
    	// A running entry is dropped from memory and asked to delete its partial file, while bFile
    	// only decides whether a finished file on disk is removed. The database row is deleted in
    	// either case.
    	DownTaskInfo downInfo = mDownloadMap.get(text);
        if (downInfo != null){
        	mDownloadMap.remove(text);
        	mDownloadList.remove(downInfo);
        	downInfo.deleteDownload();
        }
        
        FinishInfo  finishInfo = mFinishMap.get(text);
    	if(finishInfo != null)
    	{
    	    mFinishMap.remove(text);
    	    mFinishList.remove(finishInfo);
    	    if(bFile)
    	    	finishInfo.deleteFile();
    	}
    	
    	DbDeleteDownload(text);
    	mIsDownloadChanged = true;
    }
    
    //
    // 查询和添加下载文件
    public DownTaskInfo GetOrAddDownload(String url, String img, String name, String cbKey, String cbText)
    {
    	// An existing entry is returned as is, without updating its image, name or callback
    	// values.
    	DownTaskInfo downloadInfo = mDownloadMap.get(url);
    	if(downloadInfo == null)
    	{
    		downloadInfo = new DownTaskInfo(img, name, cbKey, cbText);
    		String local = FileUtils.getDownAutoPathByUrl(url);
    		// Resume is on, so a leftover partial file at the derived path is reused; nothing
    		// downloads until startDownload is called.
    		downloadInfo.InitDownTask(url, local, mMsgHandler, null, true);
    		
    	    mDownloadList.add(downloadInfo);
    	    mDownloadMap.put(url, downloadInfo);
    	    // The row starts with max size 0, which is filled in later when DOWNMSG_SIZE arrives.
    	    DbInsertDownload(downloadInfo);
    	    mIsDownloadChanged = true;
    	    
    	    // 产生统计包不包括本应用的
    	    if("android.welvavan.apppush".equals(cbKey))
    	    	StatisticsApp.getInstance().SendTongji_AppShop(cbText, "dl");
    	}
    	
    	return downloadInfo;
    }
    
    
    /**
     * Snapshot of a completed download, built either from a running entry or from a stored row; it
     * is not tied to the database after that.
     */
    public class FinishInfo
    {
    	public int    mMaxSize = 0;
    	public String mDownUrl;
    	public String mDownImg;
    	public String mDownName;
    	public String mCbName;
    	public String mCbText;
    	public String mDownType;
    	public String mLocalPath;
    	
       FinishInfo(DownTaskInfo downInfo)
       {
    	   // getMax gives the saved size when this run never learned a positive remote length.
    	   mMaxSize = downInfo.getMax();
    	   mDownUrl = downInfo.mDownUrl;
    	   mDownImg = downInfo.mDownImg;
    	   mDownName = downInfo.mDownName;
    	   mCbName = downInfo.mCbName;
    	   mCbText = downInfo.mCbText;
    	   mLocalPath = downInfo.mDownLocal;
       }
       
       FinishInfo(String url, String img, String name, String cbKey, String cbText, String loacl, int size)
       {
    	   mMaxSize = size;
    	   mDownUrl = url;
    	   mDownImg = img;
    	   mDownName = name;
    	   mCbName = cbKey;
    	   mCbText = cbText;
    	   mLocalPath = loacl;
       }
       
       public void deleteFile()
       {
    	   FileUtils.deleteFile(mLocalPath);
       }
       
       /**
        * App-push downloads report success, then launch the app if the package in mCbText is
        * installed, else open the APK installer. Update downloads open the installer directly.
        */
       public void doFinishOption()
       {
    	   if("android.welvavan.apppush".equals(mCbName))
    	   {
    		   // 发送统计信息 
    		   StatisticsApp.getInstance().SendTongji_AppShop(mCbText, "ok");
    		   if(BaseLibrary.isAppInstalled(mCbText))
    			   BaseLibrary.RunNewAppProc(mCbText);
    		   else
    			   BaseLibrary.OpenSetupApk(mLocalPath);
    	   }
    	   
    	   if("android.welvavan.update".equals(mCbName))
    	   {
    		   BaseLibrary.OpenSetupApk(mLocalPath);
    	   }
       }
       
       /**
        * Button text matching doFinishOption: open or install for app-push, install for update,
        * and empty for any other callback name.
        */
       public String getFinishOptionText()
       {
    	   String strName = "";
    	   
    	   if("android.welvavan.apppush".equals(mCbName))
    	   {
    		   boolean bInstall =  BaseLibrary.isAppInstalled(mCbText);
    		   strName = bInstall ? "打开" : "安装";
    	   }
    	   
    	   if("android.welvavan.update".equals(mCbName))
    	   {
    		   strName = "安装";
    	   }
    	   
    	   return strName;
       }
    }
    
    /**
     * Inner class, so each entry holds a reference to its manager; it adds the display and
     * callback fields that are stored in the database.
     */
    public class DownTaskInfo extends DownloadInfo
    {
    	public String mDownImg;
    	public String mDownName;
    	
    	public String mCbName;
    	public String mCbText;
    	
    	DownTaskInfo(String img, String name, String cbKey, String cbText)
    	{
            mDownImg = img;
            mDownName = name;
            mCbName = cbKey;	
            mCbText = cbText;
    	}
    	
    	public void SendFinishByBroadcast()
    	{	
    	    // The broadcast action is the callback name, carrying the local path and callback text
    	    // as extras; nothing is sent if either is null.
    	    if(mCbName != null  && mCbText != null)
    	    {
        		Intent intent = new Intent(mCbName);
        		intent.putExtra("local", mDownLocal);
        		intent.putExtra("text", mCbText);    
        		BaseLibrary.getBaseContext().sendBroadcast(intent);	
    	    }
    	}
    }
    
    //--------------------------------------------------------------------------------------------------------------------
    
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// One row per download: down_finish set to 1 marks a completed one, and down_maxsize holds
		// the last remote length seen.
		String cmd= String.format(
				"create table %s( down_url varchar(256), down_img varchar(256), down_name varchar(40), down_local varchar(256), down_cbname varchar(40), down_cbtext varchar(256), down_finish int, down_maxsize int )",
				TABLE_DOWNLOAD);
		db.execSQL(cmd);
	}
	
	// 从数据库表中获取所有下载文件的列表
	private void DbInitDownload()
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_DOWNLOAD, null);
		while (c.moveToNext()) 
		{
			String url = c.getString(c.getColumnIndex(DownloadManager.KEY_DOWN_URL));
			String img = c.getString(c.getColumnIndex(DownloadManager.KEY_DOWN_IMG));
			String name = c.getString(c.getColumnIndex(DownloadManager.KEY_DOWN_NAME));
			String localPath = c.getString(c.getColumnIndex(DownloadManager.KEY_DOWN_LOCAL));
			String cbName = c.getString(c.getColumnIndex(DownloadManager.KEY_DOWN_CBNAME));
			String cbText = c.getString(c.getColumnIndex(DownloadManager.KEY_DOWN_CBTEXT));
			int isFinish = c.getInt(c.getColumnIndex(DownloadManager.KEY_DOWN_FINISH));
			int maxSize = c.getInt(c.getColumnIndex(DownloadManager.KEY_DOWN_MAXSIZE));
			
			// A row flagged finished whose file is gone is treated as unfinished and downloaded
			// again.
			if(isFinish == 1 && FileUtils.isExist(localPath))
			{
		    	FinishInfo finishInfo = new FinishInfo(url, img, name, cbName, cbText, localPath, maxSize);
		    	mFinishList.add(finishInfo);
		    	mFinishMap.put(url, finishInfo);
			}
			else
			{
				DownTaskInfo downloadInfo = new DownTaskInfo(img, name, cbName, cbText);
				// Resumes from any partial file. The stored size becomes the old size so
				// getNetFileSize can tell whether the remote file changed.
				downloadInfo.InitDownTask(url, localPath, mMsgHandler, null, true);
				downloadInfo.setOldMaxSize(maxSize);
	    	    mDownloadList.add(downloadInfo);
	    	    // Duplicate URL rows leave both entries in the list, while the map keeps the later
	    	    // one.
	    	    mDownloadMap.put(url, downloadInfo);
			}
		}
		
		c.close();
		db.close();
	}
	
	// 添加下载数据到数据库中
	private void DbInsertDownload(DownTaskInfo downloadInfo)
	{
		ContentValues cv = new ContentValues();
		cv.put(KEY_DOWN_URL, downloadInfo.mDownUrl);
		cv.put(KEY_DOWN_IMG, downloadInfo.mDownImg);
		cv.put(KEY_DOWN_NAME, downloadInfo.mDownName);
		cv.put(KEY_DOWN_LOCAL, downloadInfo.mDownLocal);
		cv.put(KEY_DOWN_CBNAME, downloadInfo.mCbName);
		cv.put(KEY_DOWN_CBTEXT, downloadInfo.mCbText);
		cv.put(KEY_DOWN_MAXSIZE, 0);
		
		SQLiteDatabase db_write = mInstance.getWritableDatabase();
		db_write.insert(TABLE_DOWNLOAD, null, cv);	
		db_write.close();
	}
	
	// 更新下载后文件尺寸
	private void DbUpdateDonwSize(String url, int size)
	{
		ContentValues cv = new ContentValues();
		cv.put(KEY_DOWN_MAXSIZE, size);
		
		SQLiteDatabase db_write = mInstance.getWritableDatabase();
		// Updates every row with this URL, duplicates included.
		db_write.update(TABLE_DOWNLOAD, cv, KEY_DOWN_URL + "=?", new String[]{url});	
		db_write.close();
	}
	
	// 更新数据库中的下载表
	private void DbUpdateDownFinish(String url)
	{
		ContentValues cv = new ContentValues();
		cv.put(KEY_DOWN_FINISH, 1);
		
		SQLiteDatabase db_write = mInstance.getWritableDatabase();
		db_write.update(TABLE_DOWNLOAD, cv, KEY_DOWN_URL + "=?", new String[]{url});	
		db_write.close();
	}
		
	private void DbClearDownFinish()
	{
		SQLiteDatabase db_write = mInstance.getWritableDatabase();
		db_write.delete(TABLE_DOWNLOAD, KEY_DOWN_FINISH + "=?", new String[]{"1"});	
		db_write.close();
	}
	
	// 从数据库中删除下载
	private void DbDeleteDownload(String url)
	{
		SQLiteDatabase db_write = mInstance.getWritableDatabase();
		db_write.delete(TABLE_DOWNLOAD, KEY_DOWN_URL + "=?", new String[]{url});	
		db_write.close();
	}
}
