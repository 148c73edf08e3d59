/*
 * Click listener base that forwards a click to onClickDebounced only if at least one second of
 * elapsed realtime has passed since the last forwarded click.
 */
package com.welvavan.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public static final int DEBOUNCE_INTERVAL_MS = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long curTime = SystemClock.elapsedRealtime();
        // For example, clicks at 5000 and 5600 ms forward only the first, while a third click at
        // 6000 ms is forwarded.
        if (curTime - lastClickTime >= DEBOUNCE_INTERVAL_MS) {
            lastClickTime = SystemClock.elapsedRealtime();
            onClickDebounced(v);
        }
    }

    protected abstract void onClickDebounced(View v);

}
