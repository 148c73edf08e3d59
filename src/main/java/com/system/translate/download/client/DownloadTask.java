package com.system.translate.download.client;

import android.net.Uri;

import com.welvavan.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one file from the sender's file server into a local file on its own thread. After
 * cancel() no callback is made.
 */
class DownloadTask {

    private static final int BUFFER_SIZE = 32 * 1024;

    private final Uri uri;
    private final File file;
    private volatile boolean cancelled = false;
    private volatile HttpURLConnection connection;

    DownloadTask(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    void start(final DownloadClient.ProgressListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(listener);
                    if (!cancelled) {
                        listener.onComplete();
                    }
                } catch (Throwable e) {
                    if (!cancelled) {
                        listener.onError(e);
                    }
                } finally {
                    connection = null;
                }
            }
        }, "share-download");
        thread.start();
    }

    private void fetch(DownloadClient.ProgressListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection = conn;
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("http " + code + " for " + uri);
        }
        long total = conn.getContentLength();
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long done = 0;
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                listener.onProgress(done, total);
            }
            if (!cancelled && total > 0 && done < total) {
                throw new IOException("stream ended at " + done + " of " + total);
            }
        } finally {
            try {
                out.close();
            } finally {
                in.close();
                conn.disconnect();
            }
        }
    }

    void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                Logger.w("DownloadTask", "cancel " + e);
            }
        }
    }
}
