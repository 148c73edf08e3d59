package com.welvavan.gametools.api.request;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A GET to the tool server whose JSON answer carries status, code and msg beside its data. The
 * request runs on a background thread and its listener is told on the main thread.
 */
public abstract class BaseRequest {

	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private RequestListener listener;

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	protected abstract String getPath();

	protected abstract void putParams(Map<String, String> params);

	/**
	 * Parses the data of a successful answer.
	 */
	protected abstract Object parse(JSONObject json) throws JSONException;

	protected int getRequestType() {
		return 0;
	}

	/**
	 * Called on the background thread after a successful parse, before the listener is told.
	 */
	protected void onParsed(Object data) {
	}

	public void execute() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		putParams(params);
		Uri.Builder builder = Uri.parse(ServerConfig.getHost() + getPath()).buildUpon();
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}
		final String url = builder.build().toString();
		final RequestResult result = new RequestResult(getRequestType());
		final RequestListener target = listener;
		if (target != null) {
			target.onRequestStart(result);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				String text = StringUtils.JSONTokener(BaseLibrary.sendHttpGetRequest(url));
				try {
					JSONObject json = new JSONObject(text);
					result.setStatus(json.optInt("status"));
					result.setErrorCode(json.optInt("code"));
					result.setErrorMsg(json.optString("msg"));
					if (result.getStatus() == 1) {
						Object data = parse(json);
						result.setData(data);
						onParsed(data);
					}
					ok = true;
				} catch (JSONException e) {
					result.setErrorMsg(e.getMessage());
				}
				final boolean success = ok;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (target == null) {
							return;
						}
						if (success) {
							target.onRequestSuccess(result);
						} else {
							target.onRequestError(result);
						}
					}
				});
			}
		});
	}
}
