package com.welvavan.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.welvavan.StoragePaths;
import com.welvavan.framework.AppContext;
import com.welvavan.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * File helpers of the game, chat and cache code: the app's directories, cached files named after
 * their url (under a sub-directory named by the first hex digit of the url's md5), byte files,
 * free space checks and installed packages.
 */
public class UtilsFile extends FileUtils {

    private static final String TAG = "UtilsFile";

    /** The app's directory on the storage, ending with a separator. */
    public static String getRootPath() {
        return StoragePaths.getBaseDir();
    }

    public static String getTempPath() {
        return StoragePaths.getTempDir();
    }

    /** Where hpk packages are unzipped: the app's directory, or the private files with sdcard false. */
    public static String getUnZipPath(boolean sdcard) {
        String dir = sdcard ? getRootPath() + "unzip" + File.separator
                : AppContext.getInstance().getAppContext().getFilesDir().getAbsolutePath() + File.separator + "unzip" + File.separator;
        new File(dir).mkdirs();
        return dir;
    }

    public static String getImageCachePath() {
        return CacheUtil.getHttpImageCachePath() + File.separator;
    }

    public static String getFileCachePath() {
        String dir = CacheUtil.getHttpCachePath() + File.separator;
        new File(dir).mkdirs();
        return dir;
    }

    private static String cachedPath(String dir, String url, String suffix) {
        String md5 = md5(url);
        String sub = dir + md5.charAt(0) + File.separator;
        new File(sub).mkdirs();
        return sub + md5 + suffix;
    }

    public static String getImageFilePathByUrl(String url) {
        return cachedPath(getImageCachePath(), url, "");
    }

    public static String getGifFilePathByUrl(String url) {
        return cachedPath(getImageCachePath(), url, ".gif");
    }

    public static String getVoiceFilePathByUrl(String url) {
        return cachedPath(CacheUtil.getHttpVoiceCachePath() + File.separator, url, "");
    }

    private static String md5(String text) {
        try {
            return HexUtils.toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean CheckSDExist() {
        return isSdCardAvailable();
    }

    public static boolean isExist(String path) {
        return exists(path);
    }

    public static boolean mkdir(String path) {
        return new File(path).mkdirs();
    }

    public static boolean rename(String from, String to) {
        return renameFile(from, to);
    }

    public static boolean makesureDownloadsDirExist(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        return dir.exists() || dir.mkdirs();
    }

    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (new File(from).getCanonicalFile().equals(new File(to).getCanonicalFile())) {
                return true;
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "copy %s to %s failed", from, to, e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static byte[] getBytesFromSD(String path) {
        File file = new File(path);
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            Logger.error(TAG, "read %s failed", path, e);
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean saveBytesToSD(String path, byte[] data) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "write %s failed", path, e);
            return false;
        } finally {
            close(out);
        }
    }

    /** Writes the bytes on a worker thread. */
    public static void asyncBytesToDisk(final String path, final byte[] data) {
        UtilsThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                saveBytesToSD(path, data);
            }
        });
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }

    private static boolean hasFreeSpace(String dir, long needed) {
        File file = new File(dir);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return false;
        }
        StatFs stat = new StatFs(file.getAbsolutePath());
        return stat.getAvailableBytes() > needed;
    }

    public static boolean isEnoughStorgeForFile(String dir, long size) {
        return hasFreeSpace(dir, size);
    }

    /** An unzipped package takes about twice its packed size while it is unzipped. */
    public static boolean isEnoughStorgeForUnzip(String dir, long size) {
        return hasFreeSpace(dir, size * 2);
    }

    /** The package name of an apk file, or null when it cannot be read. */
    public static String getApkPackName(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    public static boolean isPackInstalled(String packageName) {
        return getInstalledVersion(packageName) != null;
    }

    /** 0: not installed; 1: installed in that version; 2: installed in another version. */
    public static int isPackInstalled(String packageName, String versionName) {
        String installed = getInstalledVersion(packageName);
        if (installed == null) {
            return 0;
        }
        return installed.equals(versionName) ? 1 : 2;
    }

    private static String getInstalledVersion(String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            PackageInfo info = AppContext.getInstance().getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
