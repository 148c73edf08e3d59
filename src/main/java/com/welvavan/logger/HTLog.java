package com.welvavan.logger;

/**
 * Another name for Logger: the same static calls.
 */
public class HTLog extends Logger {

    private HTLog() {
    }
}
