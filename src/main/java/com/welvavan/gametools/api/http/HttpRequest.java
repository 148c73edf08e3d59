/*
 * Sends one form-encoded POST per execute call and reports the outcome through an HttpCallback.
 * Subclasses supply the URL and parameters, which execute collects on the calling thread. The work
 * then goes to a shared single-thread executor, so requests from all instances run one after
 * another. The worker fills an HttpResponse tagged with the request type, then hands it to the
 * main looper for onResponse or onRequestError.
 */
package com.welvavan.gametools.api.http;

import android.os.Handler;
import android.os.Looper;

import com.welvavan.gametools.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A form POST to the forum server, run on a background thread; its callback is told on the main
 * thread.
 */
public abstract class HttpRequest {

	/**
	 * Shared by every instance: with one worker thread, a slow request delays all later ones.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private int requestType;
	private HttpCallback callback;

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setCallback(HttpCallback callback) {
		this.callback = callback;
	}

	protected abstract String getUrl();

	protected abstract void putParams(Map<String, String> params);

	public void execute() {
		final HttpResponse response = new HttpResponse(requestType);
		// The callback is read once here, so a setCallback after execute does not affect this
		// request; if it is null, nothing is reported.
		final HttpCallback target = callback;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		putParams(params);
		final String url = getUrl();
		if (target != null) {
			// Runs synchronously on the caller's thread, before any network work starts.
			target.onRequestStarted(response);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				boolean answered = post(url, params, response);
				final boolean ok = answered;
				// The response is filled on the worker thread and only read after this hand-off to
				// the main thread.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (target == null) {
							return;
						}
						if (ok) {
							target.onResponse(response);
						} else {
							target.onRequestError(response);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns true only when the body was sent, fully read and parsed as JSON; connection, read or
	 * parse failures return false. Missing status or code read as 0 and a missing msg as an empty
	 * string, yet still count as success.
	 */
	private static boolean post(String url, Map<String, String> params, HttpResponse response) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Joins pairs in map order, e.g. {a="x y", b="1"} gives a=x+y&b=1.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for waiting on data.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(StringUtils.JSONTokener(bytes.toString("UTF-8")));
			response.setStatus(json.optInt("status"));
			response.setCode(json.optInt("code"));
			response.setMessage(json.optString("msg"));
			return true;
		} catch (IOException | JSONException e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
