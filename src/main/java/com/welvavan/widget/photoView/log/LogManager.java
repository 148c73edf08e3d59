/*
 * Keeps one static Logger, a DefaultLogger until setLogger replaces it for every later getLogger
 * caller.
 */
package com.welvavan.widget.photoView.log;

public final class LogManager {

    private static Logger logger = new DefaultLogger();

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger logger) {
        LogManager.logger = logger;
    }

}
