package com.welvavan.gametools.framework.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The tool's log file. Nothing is written before init.
 */
public class LogUtils {

	private static final int LEVEL_INFO = 1;

	private static File logFile;
	private static LogConfig config = new LogConfig();

	public static synchronized void init(String dir, LogConfig logConfig) {
		config = logConfig;
		logFile = new File(dir, logConfig.fileName);
	}

	public static void info(Object tag, String msg) {
		write(LEVEL_INFO, tag, msg);
	}

	private static synchronized void write(int level, Object tag, String msg) {
		if (level < config.level) {
			return;
		}
		String name = tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
		if (config.consoleOutput) {
			Log.i(name, msg);
		}
		if (logFile == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(logFile, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
					+ " " + name + ": " + msg + "\n");
		} catch (IOException ignore) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignore) {
				}
			}
		}
	}
}
