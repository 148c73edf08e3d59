package com.welvavan.framework.base.log;

/**
 * Another name for com.welvavan.logger.Logger: the same static calls.
 */
public class Logger extends com.welvavan.logger.Logger {

    private Logger() {
    }
}
