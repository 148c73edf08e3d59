/*
 * Downloads one URL by HTTP GET into the file path given to the constructor on a background
 * thread, reporting start, percent progress and finish to an optional callback and an optional
 * percent dialog. The URL is the first argument to execute; onPreExecute, onProgressUpdate and
 * onPostExecute run around doInBackground on the UI thread. Progress travels as a percent string
 * that onProgressUpdate parses back to an int. Finish is reported only when doInBackground returns
 * the path.
 */
package com.welvavan.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.welvavan.widget.dialog.PercentProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UtilsDownloadFile extends AsyncTask<String, String, String> {
	public static final int STATE_START = 0x01;
	public static final int STATE_PROGRESS = 0x02;
	public static final int STATE_FINISH = 0x03;

	private Context context = null;
	private PercentProgressDialog progressDialog = null;
	private String appPath = null;
	private ProgressCallback callback = null;

	public UtilsDownloadFile(Context context, String path, boolean showProgress, ProgressCallback callback) {
		this.context = context;
		this.appPath = path;
		this.callback = callback;
		if (showProgress) {
			progressDialog = new PercentProgressDialog(context);
			progressDialog.setTitle("等待下载:");
			progressDialog.setCancelable(false);
		}
	}

	/**
	 * This constructor leaves the dialog null, so only the callback reports state.
	 */
	public UtilsDownloadFile(String path, ProgressCallback callback) {
		this.appPath = path;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog != null) {
			progressDialog.show();
		}
		if (callback != null) {
			callback.onStateChanged(STATE_START, appPath);
		}
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			URL myURL = new URL(arg0[0]);
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.setUseCaches(false);
			conn.connect();
			// Only a 200 response writes the file; any other code, or any exception, returns null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				FileOutputStream bos = new FileOutputStream(new File(appPath));
				long lengthOfFile = conn.getContentLength();
				InputStream bis = conn.getInputStream();

				// this is used to store information for buffer
				byte[] buffer = new byte[1024];
				int inByte;
				// used to store a temporary size of the buffer
				int bufferSize = 0;
				// loop through and fill in the buffers and output to file output stream
				while ((inByte = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, inByte);
					bufferSize += inByte;
					// The long multiply keeps large byte counts from overflowing int: 512 of 2048
					// bytes gives 512*100/2048 = 25.
					publishProgress("" + (int) (bufferSize * 100L / lengthOfFile));
				}

				bis.close();
				bos.close();
				conn.disconnect();
				return appPath;

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		if (progressDialog != null) {
			progressDialog.setTitle("正在下载:");
			progressDialog.setProgress(Integer.parseInt(progress[0]));
		}
		if (callback != null) {
			callback.onStateChanged(STATE_PROGRESS, appPath);
			// The max is always 100 because progress is already a percent.
			callback.onProgress(Integer.parseInt(progress[0]), 100);
		}
	}

	@Override
	protected void onPostExecute(String unused) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A null result means no file was written, so no finish state is sent, but the dialog
		// still closes.
		if (callback != null && unused != null) {
			callback.onStateChanged(STATE_FINISH, appPath);
		}

	}

	public interface ProgressCallback {
		/**
		 * resId receives the target file path given to the constructor.
		 */
		public void onStateChanged(int state, String resId);

		public void onProgress(int progress, int max);
	}
}
