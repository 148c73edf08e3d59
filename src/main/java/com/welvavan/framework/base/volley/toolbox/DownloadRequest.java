package com.welvavan.framework.base.volley.toolbox;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.welvavan.framework.base.volley.CancelError;
import com.welvavan.framework.base.volley.NetworkResponse;
import com.welvavan.framework.base.volley.Request;
import com.welvavan.framework.base.volley.Response;
import com.welvavan.framework.base.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Downloads the answer into a file (written as name.tmp, renamed when complete). Progress goes to
 * the progress listener on the main thread; the result is the file's path.
 */
public class DownloadRequest extends Request<String> {

    private final File target;
    private final Response.Listener<String> listener;
    private final Response.ProgressListener progressListener;
    private final Response.CancelListener cancelListener;
    private final DownloadBandwidthLimiter limiter = new DownloadBandwidthLimiter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private long startTime;
    private long received;
    private long lastLimitCheck;
    private volatile float speed;

    public DownloadRequest(String url, String filePath, Response.Listener<String> listener,
                           Response.ErrorListener errorListener, Response.ProgressListener progressListener,
                           Response.CancelListener cancelListener) {
        super(Method.GET, url, errorListener);
        this.target = new File(filePath);
        this.listener = listener;
        this.progressListener = progressListener;
        this.cancelListener = cancelListener;
    }

    /** Bytes per second since the download started. */
    public float getSpeed() {
        return speed;
    }

    /**
     * True once per interval (ms): whether the limiter should check the speed now.
     */
    public boolean shouldLimit(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastLimitCheck >= interval) {
            lastLimitCheck = now;
            return true;
        }
        return false;
    }

    @Override
    public NetworkResponse readResponse(int statusCode, Map<String, String> headers, InputStream body) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        long total = -1;
        String length = headers.get("Content-Length");
        if (length != null) {
            try {
                total = Long.parseLong(length);
            } catch (NumberFormatException ignored) {
            }
        }
        File temp = new File(target.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(temp);
        startTime = SystemClock.elapsedRealtime();
        lastLimitCheck = startTime;
        received = 0;
        try {
            byte[] buffer = new byte[limiter.getBufferSize()];
            int n;
            while ((n = limiter.read(body, buffer, this)) != -1) {
                if (isCanceled()) {
                    throw new IOException("canceled");
                }
                out.write(buffer, 0, n);
                received += n;
                long elapsed = Math.max(1, SystemClock.elapsedRealtime() - startTime);
                speed = received * 1000f / elapsed;
                postProgress(received, total);
            }
        } finally {
            out.close();
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("can not replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("can not rename " + temp);
        }
        return new NetworkResponse(statusCode, null, headers);
    }

    private void postProgress(final long done, final long total) {
        if (progressListener == null) {
            return;
        }
        final float currentSpeed = speed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressListener.onProgress(getUrl(), done, total, currentSpeed);
            }
        });
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(target.getAbsolutePath(), null);
    }

    @Override
    protected void deliverResponse(String path) {
        if (listener != null) {
            listener.onResponse(path);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (error instanceof CancelError || isCanceled()) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            return;
        }
        super.deliverError(error);
    }
}
