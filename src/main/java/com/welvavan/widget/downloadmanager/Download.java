/*
 * Holds the constants for the download table served through a content provider: the authority and
 * content URI built from the app's package name, each column's key name with its fixed index, and
 * a projection that lists every key. A cursor read by index is valid only when it was queried with
 * DOWNLOAD_PROJECTION, because the index constants assume that exact column order.
 */
package com.welvavan.widget.downloadmanager;

import android.net.Uri;
import android.provider.BaseColumns;

import com.welvavan.HTApplication;

/**
 * Download包含的相关信息，包括数据库表，类，Field等常量信息
 * 
 */
public class Download {
	/**
	 * Because this implements BaseColumns, it also inherits the _ID and _COUNT names besides the
	 * columns declared here.
	 */
	public static final class Game implements BaseColumns {
		/** The authority for the download provider */
		public static final String AUTHORITY = HTApplication.getAppContext().getPackageName()
				+ ".widget.downloadmanager.Download";
		/**
		 * The URI has no path segment; DownloadController deletes rows through it by matching
		 * KEY_DOWN_APP_ID.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

		/** "game info" 表的所有字段名 , 按列号的顺序. */
		public static final String KEY_DOWN_APP_ID = "app_id";
		/**
		 * Each COLUMN_ value equals its key's position in DOWNLOAD_PROJECTION, for example app_id
		 * at 0 and status at 2. A new column must be appended to the projection and given the next
		 * index, or every later index read will hit the wrong column.
		 */
		public static final int COLUMN_DOWNLOAD_APP_ID = 0;
		public static final String KEY_DOWN_ID = "down_id";
		public static final int COLUMN_DOWNLOAD_ID = 1;
		public static final String KEY_DOWN_STATUS = "status";
		public static final int COLUMN_DOWNLOAD_STATUS = 2;
		public static final String KEY_DOWN_ERRCODE = "errcode";
		public static final int COLUMN_DOWNLOAD_ERRCODE = 3;
		public static final String KEY_DOWN_DOWNLOADED_BYTES = "downloaded_bytes";
		public static final int COLUMN_DOWNLOAD_DOWNLOADED_BYTES = 4;
		public static final String KEY_DOWN_TOTAL_SIZE_BYTES = "total_size_bytes";
		public static final int COLUMN_DOWNLOAD_TOTAL_SIZE_BYTES = 5;
		public static final String KEY_DOWN_TIMESTAMP = "down_timestamp";
		public static final int COLUMN_DOWNLOAD_TIMESTAMP = 6;
		public static final String KEY_DOWN_VERSIONCODE = "versioncode";
		public static final int COLUMN_DOWNLOAD_VERSIONCODE = 7;
		public static final String KEY_DOWN_PACKAGE = "package";
		public static final int COLUMN_DOWNLOAD_PACKAGE = 8;
		public static final String KEY_DOWN_RETRY = "retry";
		public static final int COLUMN_DOWNLOAD_RETRY = 9;
		public static final String KEY_DOWN_ORDER_ID = "order_id";
		public static final int COLUMN_DOWNLOAD_ORDER_ID = 10;
		public static final String KEY_DATA_DOWNLOAD_ID = "data_down_id";
		public static final int COLUMN_DATA_DOWNLOAD_ID = 11;
		public static final String KEY_DATA_HAS_DATA = "data_has_data";
		public static final int COLUMN_DATA_HAS_DATA = 12;
		public static final String KEY_DOWN_URL = "url";
		public static final int COLUMN_DOWNLOAD_URL = 13;
		public static final String KEY_DATA_DOWN_URL = "data_url";
		public static final int COLUMN_DATA_DOWN_URL = 14;
		public static final String KEY_DOWN_TITLE = "title";
		public static final int COLUMN_DOWNLOAD_TITLE = 15;
		public static final String KEY_DOWN_FILE_PATH = "path";
		public static final int COLUMN_DOWN_FILE_PATH = 16;
		public static final String KEY_DATA_FILE_PATH = "data_path";
		public static final int COLUMN_DATA_FILE_PATH = 17;
		public static final String KEY_DOWN_LOGO = "logo";
		public static final int COLUMN_DOWNLOAD_LOGO = 18;
		public static final String KEY_DOWN_ADDRNAMES = "addr_names";
		public static final int COLUMN_DOWNLOAD_ADDRNAMES = 19;
		public static final String KEY_DOWN_ADDRURLS = "addr_urls";
		public static final int COLUMN_DOWNLOAD_ADDRURLS = 20;
		public static final String KEY_DOWN_SD = "sd";
		public static final int COLUMN_DOWNLOAD_SD = 21;
		public static final String KEY_DOWN_FILESUFFIX = "file_suffix";
		public static final int COLUMN_DOWNLOAD_FILESUFFIX = 22;
		public static final String KEY_DOWN_BIZ = "biz";
		/**
		 * biz is the last index, 23, so DOWNLOAD_PROJECTION holds 24 names.
		 */
		public static final int COLUMN_DOWNLOAD_BIZ = 23;

		/** projection 图，包括所有的列，方便使用 */
		public static final String[] DOWNLOAD_PROJECTION = new String[] { KEY_DOWN_APP_ID, KEY_DOWN_ID, KEY_DOWN_STATUS,
				KEY_DOWN_ERRCODE, KEY_DOWN_DOWNLOADED_BYTES, KEY_DOWN_TOTAL_SIZE_BYTES, KEY_DOWN_TIMESTAMP,
				KEY_DOWN_VERSIONCODE, KEY_DOWN_PACKAGE, KEY_DOWN_RETRY, KEY_DOWN_ORDER_ID, KEY_DATA_DOWNLOAD_ID,
				KEY_DATA_HAS_DATA, KEY_DOWN_URL, KEY_DATA_DOWN_URL, KEY_DOWN_TITLE, KEY_DOWN_FILE_PATH, KEY_DATA_FILE_PATH,
				KEY_DOWN_LOGO, KEY_DOWN_ADDRNAMES, KEY_DOWN_ADDRURLS, KEY_DOWN_SD, KEY_DOWN_FILESUFFIX, KEY_DOWN_BIZ };
	}
}
