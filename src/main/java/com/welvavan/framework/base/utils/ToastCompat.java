package com.welvavan.framework.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.welvavan.framework.AppContext;

/**
 * Toasts shown with the application context, so a toast outlives the screen that asked for it.
 */
public class ToastCompat {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Context ctx = context != null ? context.getApplicationContext() : AppContext.getInstance().getAppContext();
        return Toast.makeText(ctx, text, duration);
    }

    /** Shows the text briefly. */
    public static void show(CharSequence text) {
        makeText(null, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence text) {
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
