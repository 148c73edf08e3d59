/*
 * Reads download streams with an optional pause. When limit() is true and the request reports a
 * speed over the cap, each read is followed by a 500 ms sleep. In this class limit() returns
 * false, so reads pass straight through and setSockBufferSize applies the 8 KB default.
 */
package com.welvavan.framework.base.volley.toolbox;

import com.welvavan.framework.base.volley.VolleyLog;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadBandwidthLimiter implements BandwithLimiter<DownloadRequest> {
	
	public static final int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;
	/**
	 * 默认的读取数据间隔，单位为ms
	 */
	public static final long DEFAULT_READ_INTERVAL_IN_MS = 500;
	
	private static final int LIMIT_SPEED = 200;
	private static final long LIMIT_TIME_INTERVAL = 1000;
	private int sockBufferSize = DEFAULT_SOCKET_BUFFER_SIZE;
	
	public DownloadBandwidthLimiter() {
		
	}
	
	public int read(InputStream inputStream, byte[] buffer, DownloadRequest request) throws IOException {
		int len = 0;
		
		if (limit()) {
			len = inputStream.read(buffer);
			try {
				// With limiting on, a request at speed 250 that passes shouldLimit(1000) sleeps
				// 500 ms after this read. An interruption is logged, and the byte count already
				// read is still returned.
				if (request.shouldLimit(LIMIT_TIME_INTERVAL) && request.getSpeed() > LIMIT_SPEED) {
					// 读取的速度大于限制的速度，那么sleep限制时间后再进行读取
					VolleyLog.d("limiter limit network download");
					Thread.sleep(DEFAULT_READ_INTERVAL_IN_MS);
				}
			} catch (InterruptedException e) {
				VolleyLog.e("limiter read error", e);
			}
		} else {
			len = inputStream.read(buffer);
		}
		
		return len;
	}
	
	public int getBufferSize() {
		return sockBufferSize;
	}
	
	/**
	 * 是否需要限速
	 */
	public boolean limit() {
		return false;
	}
	
	/**
	 * The bufferSize argument is used only when limit() is true; in both cases the chosen size is
	 * written into the client's own HttpParams.
	 */
	public void setSockBufferSize(DefaultHttpClient httpClient, int bufferSize) {
		if (limit()) {
			this.sockBufferSize = bufferSize;
		} else {
			this.sockBufferSize = DEFAULT_SOCKET_BUFFER_SIZE;
		}
		
		HttpParams oldParams = httpClient.getParams();
		HttpConnectionParams.setSocketBufferSize(oldParams, sockBufferSize);
	}
	
	public int getSockBufferSize() {
		return sockBufferSize;
	}
}
