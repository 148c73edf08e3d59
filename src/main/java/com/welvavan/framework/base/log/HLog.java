package com.welvavan.framework.base.log;

/**
 * Another name for com.welvavan.logger.Logger: the same static calls.
 */
public class HLog extends com.welvavan.logger.Logger {

    private HLog() {
    }
}
