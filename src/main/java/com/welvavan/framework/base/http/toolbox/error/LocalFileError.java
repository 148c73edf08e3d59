package com.welvavan.framework.base.http.toolbox.error;

/**
 * A transfer that failed on the local file it writes.
 */
public class LocalFileError extends VolleyError {

    public LocalFileError(Throwable cause) {
        super(cause);
    }
}
