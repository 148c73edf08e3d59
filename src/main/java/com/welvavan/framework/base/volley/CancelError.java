package com.welvavan.framework.base.volley;

/**
 * The request was canceled before it finished.
 */
public class CancelError extends VolleyError {

    public CancelError() {
    }

    public CancelError(String message) {
        super(message);
    }
}
