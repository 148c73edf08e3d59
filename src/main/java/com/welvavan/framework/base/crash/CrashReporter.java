package com.welvavan.framework.base.crash;

import android.os.Build;
import android.os.Process;

import com.welvavan.framework.AppContext;
import com.welvavan.logger.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Uncaught exception handler of the process: writes the crash (time, thread, device, app version
 * and stack trace) to the log file in the app directory, tells every listener, then hands the
 * exception to the handler that was installed before (which ends the process).
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashReporter";

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private final List<CrashListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String logName;

    public CrashReporter(String logName) {
        this.logName = logName;
    }

    public void setListener(CrashListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String crash = describe(thread, ex);
        writeLog(crash);
        for (CrashListener listener : listeners) {
            try {
                listener.onCrash(crash);
            } catch (Throwable t) {
                Logger.error(TAG, "crash listener failed", t);
            }
        }
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    private static String describe(Thread thread, Throwable ex) {
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        out.println("thread: " + thread.getName());
        out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + ")");
        AppContext app = AppContext.getInstance();
        if (app.isInitialized()) {
            out.println("app: " + app.getVersionName() + " (" + app.getVersionCode() + ")");
        }
        ex.printStackTrace(out);
        out.flush();
        return text.toString();
    }

    private void writeLog(String crash) {
        String name = logName;
        if (name == null || !AppContext.getInstance().isInitialized()) {
            return;
        }
        File file = new File(AppContext.getInstance().getAppDir(), name);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(crash);
            writer.write('\n');
        } catch (IOException e) {
            Logger.error(TAG, "write crash log failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
