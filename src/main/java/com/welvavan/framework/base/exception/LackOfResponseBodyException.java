/*
 * Checked exception carrying a message, for a response that lacks its body.
 */
package com.welvavan.framework.base.exception;

/**
 * 响应体缺失时抛出此异常
 */
public class LackOfResponseBodyException extends Exception {

    public LackOfResponseBodyException(String msg) {
        super(msg);
    }

}
