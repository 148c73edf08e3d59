package com.welvavan.gametools.SdkModule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.widget.Toast;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.utils.AppSystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The tool's link to the app: its context, messages to the tool's entry (posted on the main
 * thread through EventNotifyCenter under BaseLibrary.class, with the message id and its two int
 * arguments), and small system services.
 */
public class BaseLibrary {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Context getBaseContext() {
		return AppContext.getInstance().getAppContext();
	}

	public static void sendMsgToEntry(int what, int arg1, int arg2) {
		EventNotifyCenter.notifyEventUiThread(BaseLibrary.class, what, arg1, arg2);
	}

	public static float getScreenDensity() {
		return getBaseContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * A toast from any thread.
	 */
	public static void ShowToastTh(final String text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void OpenSetupApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(intent);
	}

	public static void OpenNewActivity(Class<?> activity) {
		Intent intent = new Intent(getBaseContext(), activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(intent);
	}

	public static boolean isAppInstalled(String packageName) {
		return AndroidApkPackage.isInstalled(getBaseContext(), packageName);
	}

	public static void RunNewAppProc(String packageName) {
		AppSystemUtils.launchApp(packageName);
	}

	/**
	 * The body of a GET as text, or "" when the request fails.
	 */
	public static String sendHttpGetRequest(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Size in bytes of a file in the root of the sd card, 0 when it is missing.
	 */
	public static long getSdcardFileSize(String name) {
		return new File(Environment.getExternalStorageDirectory(), name).length();
	}

	/**
	 * Free space on the sd card in MB.
	 */
	public static long getSdcardFreeSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() / (1024 * 1024);
	}

	/**
	 * Free memory in KB.
	 */
	public static long getMemoryLessSize() {
		return AppSystemUtils.getAvailableMemory() / 1024;
	}
}
