package com.welvavan.gametools.utils;

import android.os.Environment;

import com.welvavan.framework.base.utils.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the tool on the sd card: caches under welvavan/tools/cache, downloads under
 * welvavan/tools/download.
 */
public class FileUtils {

	private static File getToolDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "welvavan" + File.separator + "tools"
				+ File.separator + name);
		dir.mkdirs();
		return dir;
	}

	/**
	 * The file name a url is saved under: its last path segment, or a hash of the url when that is
	 * empty.
	 */
	private static String getNameByUrl(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.length() == 0 ? HashUtils.hash(url) : name;
	}

	public static String GetFileCacheName(String name) {
		return new File(getToolDir("cache"), name).getAbsolutePath();
	}

	public static String getCacheFilePathByUrl(String url) {
		return new File(getToolDir("cache"), HashUtils.hash(url) + "_" + getNameByUrl(url)).getAbsolutePath();
	}

	public static String getDownAutoPathByUrl(String url) {
		return new File(getToolDir("download"), getNameByUrl(url)).getAbsolutePath();
	}

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 0 when the file is missing.
	 */
	public static long getFileSize(String path) {
		return path == null ? 0 : new File(path).length();
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	public static boolean rename(String from, String to) {
		File target = new File(to);
		if (target.exists()) {
			target.delete();
		}
		return new File(from).renameTo(target);
	}

	public static boolean saveBytesToSD(String path, byte[] bytes) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(bytes);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/**
	 * null when the file cannot be read.
	 */
	public static byte[] getBytesFromSD(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int off = 0;
			while (off < bytes.length) {
				int n = in.read(bytes, off, bytes.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return bytes;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
	}
}
