// Stand-in for the Huawei device-cloud micro-kernel's logger, which no registry serves: joins its
// arguments into one line for android.util.Log; a Throwable as the last argument is logged with it.
package com.huawei.deviceCloud.microKernel.util;

import android.util.Log;

public class EXLogger {

    private static final String TAG = "microKernel";
    private static final EXLogger INSTANCE = new EXLogger();

    public static EXLogger getInstance() {
        return INSTANCE;
    }

    public void e(Object... args) {
        log(Log.ERROR, args);
    }

    public void w(Object... args) {
        log(Log.WARN, args);
    }

    private void log(int priority, Object... args) {
        StringBuilder sb = new StringBuilder();
        Throwable t = null;
        for (int i = 0; i < args.length; i++) {
            if (i == args.length - 1 && args[i] instanceof Throwable) t = (Throwable) args[i];
            else sb.append(args[i]);
        }
        if (t != null) sb.append('\n').append(Log.getStackTraceString(t));
        Log.println(priority, TAG, sb.toString());
    }
}
