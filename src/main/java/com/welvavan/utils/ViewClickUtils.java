package com.welvavan.utils;

import android.view.View;

/**
 * Click listeners that ignore repeated taps within DebouncedClickListener.DEBOUNCE_INTERVAL_MS.
 */
public class ViewClickUtils {

    public static void setClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onClickDebounced(View v) {
                listener.onClick(v);
            }
        });
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        setClickListener(view, listener);
    }

    public static void bindClick(View view, View.OnClickListener listener) {
        setClickListener(view, listener);
    }
}
