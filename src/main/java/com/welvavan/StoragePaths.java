/*
 * Builds file-system paths under the app's base directory, which is the AppContext root directory
 * plus the RuntimeConfig root name, and under the device's shared Pictures and DCIM folders. Some
 * getters create their directory through FileUtils.ensureDir and some do not; some return paths
 * ending in a separator and some do not. Temporary file names come from the current time in
 * milliseconds.
 */
package com.welvavan;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.RuntimeConfig;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.StorageUtils;

import java.io.File;

public class StoragePaths {
	
	private static final String fileSeparator = File.separator;
	public static final String appDirName = "welvavan";
	public static final String appName = "welvavan";
	public static final String scriptDirName = "script";
	public static final String scriptConfigDirName = "script_cfg";
	public static final String tempDirName = "Temp";
	public static final String screenshotDirName = "pictures" + fileSeparator + "hlx_jietu";
	public static final String qiniuDirName = "Qiniu";
	public static final String matrixDirName = "matrix";
	public static final String evilMethodFileName = "evil_method.json";
	public static final String dropFrameFileName = "drop_frame.json";
	public static final String videoCacheDirName = "video-cache";
	public static final String crashDirName = "crash";
	public static final String crashDevDirName = "crash-dev";
	public static final String koomDirName = "koom";
	public static final String obbTreeUri = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb";
	public static final String dataTreeUri = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";

	private static String getStorageRootWithSeparator() {
		return RuntimeConfig.getRootDirName() + fileSeparator;
	}

	/**
	 * Always ends with a separator; for example, a root of /sdcard and a root name of data give
	 * /sdcard/data/.
	 */
	public static String getBaseDir() {
		File rootDir = AppContext.getInstance().getRootDir();
		return rootDir.getAbsolutePath() + fileSeparator + getStorageRootWithSeparator();
	}
	
	/**
	 * Ends with a separator, so callers append a file name directly.
	 */
	public static String getTempDir() {
		String dir = getTempRootDir() + fileSeparator;
		FileUtils.ensureDir(dir);
		return dir;
	}
	
	private static String getTempRootDir() {
		return getBaseDir() + tempDirName;
	}

	public static String getScriptDir() {
		String dir = getBaseDir() + scriptDirName + fileSeparator;
		FileUtils.ensureDir(dir);
		return dir;
	}

	public static String getScriptConfigDir() {
		String dir = getBaseDir() + scriptConfigDirName + fileSeparator;
		FileUtils.ensureDir(dir);
		return dir;
	}

	/**
	 * Returns null when storage is unavailable. A null or empty name returns the directory itself
	 * without a trailing separator.
	 */
	public static String getScreenshotPath(String fileName) {
		if (!FileUtils.isStorageAvailable()) {
			return null;
		}

		String path = getBaseDir() + screenshotDirName;
		FileUtils.ensureDir(path);
		if (fileName != null && fileName.length() > 0) {
			path += fileSeparator + fileName;
		}
		return path;
	}

	public static String getIconPath(String fileName) {
		// Builds the path through getScreenshotPath, so it is null under the same condition. For
		// example, a.png gives base + pictures/hlx_jietu/icon/a.png.
		String path = getScreenshotPath("icon");
		if (path == null) {
			return null;
		}
		FileUtils.ensureDir(path);
		if (fileName != null && fileName.length() > 0) {
			path += fileSeparator + fileName;
		}
		return path;
	}

	/**
	 * Lies under the device storage root, not under the app base directory.
	 */
	public static String getPicturesDir() {
		String path = getExternalPicturesDir() + fileSeparator;
		FileUtils.ensureDir(path);
		return path;
	}

	public static String getExternalPicturesDir() {
		return StorageUtils.getStorageRoot(AppContext.getInstance().getContext())
				+ fileSeparator + "Pictures"
				+ fileSeparator + appDirName;
	}

	public static String getExternalDcimDir() {
		return StorageUtils.getStorageRoot(AppContext.getInstance().getContext())
				+ fileSeparator + "DCIM"
				+ fileSeparator + appDirName;
	}

	/**
	 * Matches the tail of getExternalPicturesDir, without the storage root and without a leading
	 * separator.
	 */
	public static String getRelativePicturesDir() {
		return "Pictures"
				+ fileSeparator + appDirName;
	}

	public static String getRelativeDcimDir() {
		return "DCIM"
				+ fileSeparator + appDirName;
	}
	
	/**
	 * Neither created nor ended with a separator, unlike the temp and script directories.
	 */
	public static String getQiniuDir() {
		return getBaseDir() + qiniuDirName;
	}

	public static String getMatrixDir() {
		// Has no trailing separator, so the file path getters below add one.
		String dir = getBaseDir() + matrixDirName;
		FileUtils.ensureDir(dir);
		return dir;
	}

	public static String getEvilMethodFilePath() {
		return getMatrixDir() + fileSeparator + evilMethodFileName;
	}

	public static String getDropFrameFilePath() {
		return getMatrixDir() + fileSeparator + dropFrameFileName;
	}

	public static String getCrashDir() {
		String dir = getBaseDir() + crashDirName;
		FileUtils.ensureDir(dir);
		return dir;
	}

	public static String getCrashDevDir() {
		String dir = getBaseDir() + crashDevDirName;
		FileUtils.ensureDir(dir);
		return dir;
	}

	public static String getKoomDir() {
		String dir = getBaseDir() + koomDirName;
		FileUtils.ensureDir(dir);
		return dir;
	}

	public static String getVideoCacheDir() {
		return getBaseDir() + videoCacheDirName;
	}

	public static String createTempFilePath() {
		// Calls made within the same millisecond get the same path; the indexed form adds _i so
		// that calls in one batch differ, for example t_0.ht and t_1.ht.
		String path = getTempDir() + System.currentTimeMillis() + ".ht";
		return path;
	}
	
	public static String createIndexedTempFilePath(int i) {
		String path = getTempDir() + System.currentTimeMillis() + "_" + i + ".ht";
		return path;
	}

	// ---- the same places under the names some pages use

	/** The storage root the app directory lies in. */
	public static String getRootDir() {
		// Has no trailing separator, unlike getBaseDir.
		return AppContext.getInstance().getRootDir().getAbsolutePath();
	}

	/** Same as getBaseDir: the app directory, ending with a separator. */
	public static String getAppDataPath() {
		return getBaseDir();
	}

	/** Directory of downloaded installer packages, ending with a separator. */
	public static String getApkDir() {
		// Created on every call, and it ends with a separator.
		String dir = getBaseDir() + "apk" + fileSeparator;
		FileUtils.ensureDir(dir);
		return dir;
	}

	public static String newTempFilePath() {
		return createTempFilePath();
	}

	/** Where a cropped avatar is written before it is uploaded. */
	public static String getAvatarCropPath() {
		// The name is fixed, so every call gives the same file and a new crop overwrites the last
		// one.
		return getTempDir() + "avatar_crop.jpg";
	}

	/** Where an edited picture without a source file is written. */
	public static String getEditPicturePath() {
		return getTempDir() + "edit_picture.jpg";
	}

	/** The script directory; created when create is set. */
	public static String getScriptPath(boolean create) {
		// Gives the same string as getScriptDir, but creates the directory only when create is
		// true.
		String dir = getBaseDir() + scriptDirName + fileSeparator;
		if (create) {
			FileUtils.ensureDir(dir);
		}
		return dir;
	}

	public static String getScriptCfgPath() {
		return getScriptConfigDir();
	}

	public static String getVideoCachePath() {
		return getVideoCacheDir();
	}
}
