package com.welvavan.framework.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A Toast of the application context (also made with the static makeText, as ToastCompat).
 */
public class AppToast extends Toast {

    public AppToast(Context context) {
        super(context.getApplicationContext());
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return ToastCompat.makeText(context, text, duration);
    }
}
