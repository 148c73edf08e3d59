package com.welvavan.logger.old;

import android.util.Log;

import com.welvavan.logger.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File logger: lines at or above Options.logLevel are appended to Options.logFileName in the
 * directory given to init, and printed to the console too when Options.printToConsole is set.
 * init configures it; an instance installed with Logger.setLogger writes through that setup.
 */
public class LegacyLogger extends Logger {

    public static class Options {
        public boolean printToConsole = true;
        public String logFileName = "log.txt";
        /** android.util.Log level, e.g. Log.VERBOSE (2). */
        public int logLevel = Log.VERBOSE;
    }

    private static Options options = new Options();
    private static File logFile;
    private static Writer writer;

    public LegacyLogger() {
    }

    public static synchronized void init(String logDir, Options opts) {
        closeWriter();
        options = opts != null ? opts : new Options();
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        logFile = new File(dir, options.logFileName);
    }

    @Override
    protected void write(int level, String tag, String msg) {
        Options opts = options;
        if (level < opts.logLevel) {
            return;
        }
        if (opts.printToConsole) {
            super.write(level, tag, msg);
        }
        synchronized (LegacyLogger.class) {
            if (logFile == null) {
                return;
            }
            try {
                if (writer == null) {
                    writer = new FileWriter(logFile, true);
                }
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                writer.write(time + ' ' + levelName(level) + '/' + tag + ": " + msg + '\n');
                writer.flush();
            } catch (IOException e) {
                Log.e("LegacyLogger", "write log file failed", e);
                closeWriter();
            }
        }
    }

    @Override
    protected void close() {
        synchronized (LegacyLogger.class) {
            closeWriter();
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    private static char levelName(int level) {
        switch (level) {
            case Log.VERBOSE: return 'V';
            case Log.DEBUG: return 'D';
            case Log.INFO: return 'I';
            case Log.WARN: return 'W';
            default: return 'E';
        }
    }
}
