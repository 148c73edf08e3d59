/*
 * Keeps one process-wide Context in a static field; getContext passes it through a not-null check,
 * so setContext must run first.
 */
package com.welvavan.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.Preconditions;

/**
 * Holds the application context.
 */
public class AppContext {

    private static Context context;

    public static Context getContext() {
        return Preconditions.checkNotNull(context);
    }

    public static void setContext(@NonNull Context context) {
        // Only the application context is kept, so a passed Activity is not held alive by this
        // static field.
        AppContext.context = context.getApplicationContext();
    }
}
