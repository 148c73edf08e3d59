package com.welvavan.logger;

/**
 * Another name for Logger: the same static calls.
 */
public class HLog extends Logger {

    private HLog() {
    }
}
