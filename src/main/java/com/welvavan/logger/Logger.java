package com.welvavan.logger;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.IllegalFormatException;

/**
 * Static logging front. Every call goes to the installed logger (android.util.Log by default;
 * setLogger swaps in another, e.g. LegacyLogger, which also writes a file).
 * The tag is either a String or an object whose simple class name is used. When arguments follow
 * the message, the message is a String.format pattern; a trailing Throwable that the pattern does
 * not consume is appended as a stack trace.
 */
public class Logger {

    private static volatile Logger logger = new Logger();

    protected Logger() {
    }

    public static void setLogger(Logger newLogger) {
        if (newLogger != null) {
            Logger old = logger;
            logger = newLogger;
            if (old != newLogger) {
                old.close();
            }
        }
    }

    /**
     * Flushes and closes the installed logger's output; console logging goes on.
     */
    public static void appenderClose() {
        logger.close();
    }

    /**
     * Writes one line. Subclasses add their own output.
     */
    protected void write(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }

    protected void close() {
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return "";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        return tag.getClass().getSimpleName();
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            msg = "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        String text;
        try {
            text = String.format(msg, args);
        } catch (IllegalFormatException e) {
            text = msg;
        }
        Object last = args[args.length - 1];
        if (last instanceof Throwable && !msg.contains("%")) {
            text = text + '\n' + getStackTraceString((Throwable) last);
        }
        return text;
    }

    private static void print(int level, Object tag, String msg, Object... args) {
        logger.write(level, tagOf(tag), format(msg, args));
    }

    public static String getStackTraceString(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static String throwableToString(Throwable t) {
        return getStackTraceString(t);
    }

    // verbose
    public static void verbose(Object tag, String msg, Object... args) {
        print(Log.VERBOSE, tag, msg, args);
    }

    public static void v(Object tag, String msg, Object... args) {
        print(Log.VERBOSE, tag, msg, args);
    }

    // debug
    public static void debug(Object tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void d(Object tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void debugFormat(Object tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    // info
    public static void info(Object tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void i(Object tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void log(Object tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void logFormat(Object tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void infoFormat(Object tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void infof(Object tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void notice(Object tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    // warn
    public static void warn(Object tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void w(Object tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void warnFormat(Object tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    // error
    public static void error(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void e(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void logError(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void errorFormat(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void formatError(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void errorf(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void errorOf(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void errorMsg(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void errorWithCause(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void exception(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void alert(Object tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }
}
