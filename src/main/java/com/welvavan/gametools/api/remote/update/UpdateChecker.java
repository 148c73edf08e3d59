package com.welvavan.gametools.api.remote.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.api.request.ServerConfig;
import com.welvavan.gametools.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the tool server for the newest version; the callback is told on the main thread only when
 * it is newer than this app.
 */
public class UpdateChecker {

	public interface Callback {
		void onNewVersion(String log, String url);
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Callback callback;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void check() {
		final Callback target = callback;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Context context = BaseLibrary.getBaseContext();
				int current;
				try {
					current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return;
				}
				String text = BaseLibrary.sendHttpGetRequest(ServerConfig.getHost()
						+ "/version/check?versioncode=" + current);
				try {
					JSONObject json = new JSONObject(StringUtils.JSONTokener(text));
					if (json.optInt("versioncode") > current && target != null) {
						final String log = json.optString("updateinfo");
						final String url = json.optString("url");
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								target.onNewVersion(log, url);
							}
						});
					}
				} catch (JSONException ignore) {
					// no usable answer: no update is offered
				}
			}
		}).start();
	}
}
