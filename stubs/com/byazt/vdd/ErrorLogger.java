// Stand-in for the live plugin's error logger, which no registry serves: log(t) logs a caught throwable.
package com.byazt.vdd;

import android.util.Log;

public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Throwable t) {
        Log.w("LivePlugin", t);
    }
}
