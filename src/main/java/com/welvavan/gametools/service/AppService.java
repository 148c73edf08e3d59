package com.welvavan.gametools.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File work of the tool's screenshot screens.
 */
public class AppService {

	private static final AppService INSTANCE = new AppService();

	public static AppService getInstance() {
		return INSTANCE;
	}

	/**
	 * Copies a new screenshot (its top layer file) into the app's screenshot folder.
	 *
	 * @return false when there is nothing to copy or the copy fails
	 */
	public boolean saveScreenshot(String topPath, String imgPath) {
		if (topPath == null || !new File(topPath).isFile()) {
			return false;
		}
		File target = new File(imgPath);
		target.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(topPath);
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ignore) {
			}
		}
	}
}
