package com.welvavan.gametools.framework;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The tool's directories on external storage (or in the app's files when there is none), given
 * relative to the storage root.
 */
public class StorageManager {

	private static final StorageManager INSTANCE = new StorageManager();

	private Context context;
	private String rootDir = "";
	private String logDir = "";

	public static StorageManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setRootDir(String dir) {
		rootDir = dir;
	}

	public void setLogDir(String dir) {
		logDir = dir;
	}

	private File getBase() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory();
		}
		return context.getFilesDir();
	}

	public File getRootDir() {
		File dir = new File(getBase(), rootDir);
		dir.mkdirs();
		return dir;
	}

	public File getLogDir() {
		File dir = new File(getBase(), logDir);
		dir.mkdirs();
		return dir;
	}
}
