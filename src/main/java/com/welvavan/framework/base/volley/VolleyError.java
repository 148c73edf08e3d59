package com.welvavan.framework.base.volley;

/**
 * A failed request. getErrorId gives the error code (ErrorCodes) of the failure.
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError() {
        this.networkResponse = null;
    }

    public VolleyError(String message) {
        super(message);
        this.networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        super("unexpected response " + (response != null ? response.statusCode : 0));
        this.networkResponse = response;
    }

    public int getErrorId() {
        return com.welvavan.framework.base.exception.ErrorCodes.ERROR_UNKNOWN;
    }
}
