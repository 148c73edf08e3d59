/*
 * Volley error raised when a stream reset fails, identified by error id 51; it can carry a cause
 * or a message.
 */
package com.welvavan.framework.base.http.toolbox.error;

/**
 * 在流reset时抛出此异常
 */
public class StreamResetError extends VolleyError {

    public StreamResetError() {

    }

    public StreamResetError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public StreamResetError(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorId() {
        return 51;
    }

}
