/*
 * Builds the unpack paths for a download URL under the app data directory, in tmp/hpk followed by
 * the MD5 of the URL. The same URL therefore always maps to the same folder, which holds app.apk
 * and info.txt.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;

import java.io.File;

public class UnpackPaths {

	public static final String INFO_FILE_NAME = "info.txt";

	public static final String APK_FILE_NAME = "app.apk";

	/**
	 * For a URL U the result is the absolute form of dataDir/tmp/hpk/md5(U).
	 */
	public static String getUnpackDir(String url) {
		return new File(AppContext.getInstance().getDataDir(),
				"tmp" + File.separator + "hpk" + File.separator + MD5Utils.md5OfString(url)).getAbsolutePath();
	}

	public static String getApkPath(String url) {
		String dir = getUnpackDir(url);
		return new File(dir, APK_FILE_NAME).getAbsolutePath();
	}

	public static String getInfoPath(String url) {
		String dir = getUnpackDir(url);
		return new File(dir, INFO_FILE_NAME).getAbsolutePath();
	}
}
