/*
 * Process-wide singleton that fronts the app, video, image and file loaders. It also holds the
 * shared selection records and the last app list handed to loadPackageNames. Most getters delegate
 * to AppLoader, VideoLoader or ImageLoader on every call, and the clear...Cache methods start a
 * reload in those loaders rather than dropping data here. getApkMap and getPackageNames have
 * content only after loadPackageNames has run, and clearAll drops the instance, so the next
 * getInstance starts empty.
 */
package com.system.view.manager;

import android.annotation.SuppressLint;

import com.welvavan.controller.DownloadController;
import com.welvavan.logger.Logger;
import com.system.translate.dao.SelectRecode;
import com.system.view.dao.ApkMsg;
import com.system.view.dao.FileMsg;
import com.system.view.dao.VideoMsg;
import com.system.view.service.AppLoader;
import com.system.view.service.ImageLoader;
import com.system.view.service.VideoLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据管理类
 */
public class ShareDataManager {
	public static boolean initialized = false;
	public static String topRankAndApkTag = "TAG_TOPRANK_AND_APK";
	public static String cameraFolderName = "Camera";

	public static final String KEY_LOAD_APK_SEND_HISTORY = "LOAD_APK_SEND_HISTORY";
	public static final String KEY_LOAD_ALL_FILERECORD = "LOAD_ALL_FILERECORD";
    public static final String KEY_LOAD_DB_FILERECORD = "LOAD_DB_FILERECORD";
	public static final String KEY_ALL_FILE_COUNT = "ALL_FILE_COUNT";
	public static final String KEY_ALL_FILE_SEND = "ALL_FILE_SEND";
	public static final String KEY_HISTORY_INBOX_FINISH = "HISTORY_INBOX_FINISH";
	public static final String KEY_IMAGE_DATA_CHANGE = "IMAGE_DATA_CHANGE";
	public static final String KEY_CHANGE_SELF_NAME = "CHANGE_SELF_NAME";
    public static final String KEY_CHANGE_SELF_ICON = "CHANGE_SELF_ICON";
    public static final String KEY_HISTORY_DELETE_ALL_RECEIVE = "HISTORY_DELETE_ALL_RECEIVE";
    public static final String KEY_CLICK_ISHARE_DOWNLOAD_PATH_TO = "CLICK_ISHARE_DOWNLOAD_PATH_TO";

	public static final String KEY_RECEIVE_FILE_FAIL_SERVER_CANCEL = "receive_file_fail_when_server_cancel";
	public static final String KEY_RECEIVE_FILE_FAIL_CLIENT_CANCEL = "receive_file_fail_when_client_cancel";

	// 静态单例对象
	private static ShareDataManager instance = null;
	// 数据存储
	private Object apkList = null;
	private ArrayList<String> packageNames = new ArrayList<String>();
	private LinkedHashMap<String, SelectRecode> selectRecords = null;

	@SuppressLint("UseSparseArrays")
	private ShareDataManager() {
	}

	/**
	 * Creates the instance on the first call and again after clearAll; unlike getSelectRecords,
	 * this method is not synchronized.
	 */
	public static ShareDataManager getInstance() {
		if (instance == null) {
			instance = new ShareDataManager();
		}
		return instance;
	}

	/**
	 * 全局唯一的选择记录
	 */
	public synchronized LinkedHashMap<String, SelectRecode> getSelectRecords() {
		// The map keeps insertion order, and the same instance is handed to every caller until
		// clearAll, so all screens share one selection.
		if (selectRecords == null) {
			selectRecords = new LinkedHashMap<String, SelectRecode>();
		}
		return selectRecords;
	}

	public void clear() {
		apkList = null;
	}

	public void clearAll() {
		apkList = null;
		if (selectRecords != null) {
			selectRecords.clear();
			selectRecords = null;
		}
		// Clearing the map before dropping it also empties it for callers still holding the
		// reference from getSelectRecords.
		instance = null;
	}

	public String getSharePath() {
		String downloadPath = DownloadController.getInstance().getDownloadDir();
		File shareAppFile = new File(downloadPath);
		// Places the folder beside the download directory, so a download dir of
		// /sdcard/app/download gives /sdcard/app/share/rar; the download dir must have a parent,
		// or getParentFile returns null.
		String retPath = shareAppFile.getParentFile().getAbsolutePath()
				+ File.separator + "share" + File.separator + "rar";
		return retPath;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// 应用内容管理接口
	// /////////////////////////////////////////////////////////////////////////////////
	public void clearApkCache() {
		// Starts a reload through AppLoader.loadApps; clearVideoCache and clearFileCache do the
		// same with their own loaders.
		AppLoader.getInstance().loadApps();
	}

	public List<List<ApkMsg>> getApkList() {
		return AppLoader.getInstance().getAppGroups();
	}

	public void clearVideoCache() {
		VideoLoader.getInstance().loadVideos();
	}

	public List<VideoMsg> getVideoList() {
		return VideoLoader.getInstance().getAllVideos();
	}

	public void clearFileCache() {
		ImageLoader.getInstance().loadImages();
	}

	public Map<String, List<ImageLoader.ImageLine>> getFileMap() {
		return ImageLoader.getInstance().getFolderMap();
	}

	public ArrayList<FileMsg> getFileMsgsFirst() {
		// The numbered getters map in order to the loader's apk, zip, music, document and ebook
		// lists.
		return VideoLoader.getInstance().getApks();
	}

	public ArrayList<FileMsg> getFileMsgsSecond() {
		return VideoLoader.getInstance().getZips();
	}

	public ArrayList<FileMsg> getFileMsgsThird() {
		return VideoLoader.getInstance().getMusic();
	}

	public ArrayList<FileMsg> getFileMsgsFourth() {
		return VideoLoader.getInstance().getDocs();
	}

	public ArrayList<FileMsg> getFileMsgsFifth() {
		return VideoLoader.getInstance().getEbooks();
	}

	public void loadPackageNames(Object apkData) {
		packageNames.clear();
		// apkData must be an ArrayList of ApkMsg, or the cast throws ClassCastException. The list
		// itself, not a copy, becomes apkList, so later changes to it show up in getApkMap.
		ArrayList<ApkMsg> apks = (ArrayList<ApkMsg>) apkData;
		apkList = apks;
		for (ApkMsg apk : apks) {
			packageNames.add(apk.getPackageName());
		}
		Logger.d("apkpackageName", "apkpackageName size=" + packageNames.size());
	}

	public ArrayList<String> getPackageNames() {
		return packageNames;
	}

    /**
     * get map of packagename:apkmsg
     */
    public Map<String, ApkMsg> getApkMap() {
    	// A new map is built on every call. When package names repeat, the later entry in the list
    	// wins, and the map is empty before loadPackageNames has run or after clear().
    	Map<String, ApkMsg> temp = new HashMap<String, ApkMsg>();
    	if(apkList != null){
    		ArrayList<ApkMsg> list = (ArrayList<ApkMsg>)apkList;
    		if(list != null && list.size() > 0){
    			for(ApkMsg m : list){
    				temp.put(m.getPackageName(), m);
    			}
    		}
    	}
		return temp;
    }
}
