/*
 * Builds and parses the HTTP URLs that peers use to fetch shared files. buildClientUrl registers a
 * local file with FileServer and returns the base URL followed by the encoded "extension + path".
 * getFileName takes the last path segment, which DownloadManager applies to the decoded URL.
 */
package com.system.translate.download.client;

import android.util.Log;

import com.system.translate.download.server.FileServer;
import com.system.translate.manager.socket.ConnectManager;
import com.system.util.ShareHelper;

import java.net.URLEncoder;

public class DownloadUrls {

	/**
	 * 根据本地文件路径构造下载URL，未连接时返回 null
	 * */
	public static String buildClientUrl(String filePath){

		Log.d("DownloadUrls", "本地的URL"+filePath);
		String downloadUrl = null;
		if(ConnectManager.getInstance().isConnected()) {
			String path = getFileSuffix(filePath);
			FileServer.offer(filePath);
			downloadUrl = getServerBaseUrl();
			try {
				// For example, "/sdcard/a.mp3" becomes "mp3/sdcard/a.mp3", and encoding turns each
				// "/" into "%2F". If encoding throws, the base URL alone is returned.
				downloadUrl += URLEncoder.encode(path+filePath,"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d("DownloadUrls", "发送给客户端的URL"+downloadUrl);
			
		}
		return downloadUrl;
	}

	/**
	 * 获取服务器端的基本 URL，最后面的"/" 不能省略
	 * */
	public static String getServerBaseUrl( ) {
		String hotspotIp = "";
		// The device acting as server advertises its hotspot address, and the other side uses its
		// Wi-Fi address.
		if (ConnectManager.getInstance().isServer()) {
			hotspotIp = ShareHelper.getInstance().getHotspotIp();
		} else {
			hotspotIp = ShareHelper.getInstance().getWifiIp();
		}
		String url = "http://" + hotspotIp + ":" + ShareHelper.SERVER_PORT + "/";
		return url;
	}

	/**
	 * 根据 全路径获取 文件的扩展名，没有扩展名时返回 "other"
	 * @param filePath		文件的全路径
	 */
	private static String getFileSuffix(String filePath){

		String fileName = getFileName( filePath );
		String result = "";
		int index = fileName.lastIndexOf(".");

		// Requiring index > 0 means a name that starts with its only dot, such as ".nomedia",
		// yields "other".
		if(index > 0){
			result = fileName.substring(index + 1);
		}else {
			result = "other";
		}
		return result;
	}

	/**
	 * 获取文件名称
	 * @param filePath		文件的全路径
	 */
	public static String getFileName(String filePath){

		// If there is no "/", lastIndexOf returns -1 and the whole string is returned.
		int index = filePath.lastIndexOf("/");

		String name = filePath.substring(index + 1);

		return name;
	}
}
