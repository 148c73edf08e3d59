/*
 * Volley error for reaching the end of a file, identified by error id 50; it can carry a cause or
 * a message.
 */
package com.welvavan.framework.base.http.toolbox.error;

/**
 * 读到了文件结束符
 */
public class EndOfFileError extends VolleyError {

    public EndOfFileError() {

    }

    public EndOfFileError(Throwable cause) {
        super(cause);
    }

    public EndOfFileError(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public int getErrorId() {
        return 50;
    }

}
