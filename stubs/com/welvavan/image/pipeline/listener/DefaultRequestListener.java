// Stand-in for an outside image pipeline that no registry serves under these names:
// logs each request with its duration when verbose image logging is on.
package com.welvavan.image.pipeline.listener;

import android.os.SystemClock;
import android.util.Log;

import com.welvavan.image.ImageLog;
import com.welvavan.image.pipeline.request.ImageRequest;

import java.util.HashMap;
import java.util.Map;

public class DefaultRequestListener implements RequestListener {

    private static final String TAG = "RequestListener";

    private final Map<String, Long> startTimes = new HashMap<String, Long>();

    @Override
    public synchronized void onRequestStart(ImageRequest request, Object callerContext, String requestId) {
        if (ImageLog.isLoggable(Log.VERBOSE)) {
            startTimes.put(requestId, SystemClock.uptimeMillis());
            Log.v(TAG, "request " + requestId + " start: " + request);
        }
    }

    @Override
    public synchronized void onRequestSuccess(ImageRequest request, String requestId) {
        if (ImageLog.isLoggable(Log.VERBOSE)) {
            Log.v(TAG, "request " + requestId + " done in " + elapsed(requestId) + " ms");
        }
    }

    @Override
    public synchronized void onRequestFailure(ImageRequest request, String requestId, Throwable throwable) {
        if (ImageLog.isLoggable(Log.WARN)) {
            Log.w(TAG, "request " + requestId + " failed after " + elapsed(requestId) + " ms: "
                    + request, throwable);
        }
    }

    private long elapsed(String requestId) {
        Long start = startTimes.remove(requestId);
        return start == null ? -1 : SystemClock.uptimeMillis() - start;
    }
}
