/*
 * Holds the integer event codes that are posted with the ShareEvent class as the notification key,
 * grouped by hex range. The 0x100 range is for Wi-Fi and network state, 0x200 for app and image
 * loading, and 0x300 for file-receive results. The 0x400 range is for category navigation and zip
 * or unzip progress, and 0x500 is for send progress, record updates and user entry or logout.
 */
package com.welvavan.share.event;

public class ShareEvent {
	// wifi event
	public static final int EVENT_WIFI_SCAN_RESULT = 0x100; // scan结果
	public static final int EVENT_WIFI_AP_STATE = 0x101; // wifi热点的状态
	public static final int EVENT_WIFI_STATE = 0x102; // wifi状态
	public static final int EVENT_NETWORK_STATE = 0x103; // 网络状态
	public static final int EVENT_WIFI_SUPPLICANT_STATE = 0x104; // wifi连接上路由

	// download
	public static final int EVENT_FILE_RECEIVE_SUCC = 0x300;
	/**
	 * Receive failures are split by which side failed, client or server.
	 */
	public static final int EVENT_FILE_RECEIVE_FAIL_CLIENT = 0x301;
	public static final int EVENT_FILE_RECEIVE_FAIL_SERVER = 0x302;

	// app
	public static final int EVENT_APP_LOAD_END = 0x200;

	// image
	public static final int EVENT_IMAGE_LOAD_END = 0x202;

	// fragment
	public static final int EVENT_BACK_FROM_CATEGORY = 0x400;
	public static final int EVENT_FILE_ZIP_PROCESS = 0x401;
	public static final int EVENT_FILE_UNZIP_PROCESS = 0x402;
	public static final int EVENT_FILE_UNZIP_FINISH = 0x403;
	public static final int EVENT_HPK_UNZIP_PROCESS = 0x404;
	public static final int EVENT_HPK_UNZIP_FINISH = 0x405;
	public static final int EVENT_HPK_UNZIP_ERROR = 0x406;

	// 发送端发送进度
	public static final int EVENT_SEND_FILE_PROGRESS_CHANGED = 0x500;
	public static final int EVENT_SEND_FILE_PROGRESS_START = 0x501;
	public static final int EVENT_SEND_FILE_PROGRESS_FINISH = 0x502;
	public static final int EVENT_REFRESH_RECODE = 0x503;
	public static final int EVENT_REFRESH_PROCESS = 0x504;
	public static final int EVENT_RECORD_OPERATE = 0x505;
	public static final int EVENT_RECORD_INIT_DATA = 0x506;
	public static final int EVENT_RECORD_LOADING_SEND = 0x507;
	public static final int EVENT_ALL_FILE_COUNT = 0x508;
	public static final int EVENT_ALL_FILE_SEND = 0x509;
	/**
	 * The 0x500 block continues in hex, so 0x50a follows 0x509 and the user codes take 0x50B and
	 * 0x50C; any new code needs an unused value.
	 */
	public static final int EVENT_DISPLAY_MSG = 0x50a;
	
	// user
	public static final int EVENT_USER_ENTER = 0x50B;
	public static final int EVENT_USER_LOGOUT = 0x50C;
	
}
