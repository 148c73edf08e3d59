package com.welvavan.framework.base.http.toolbox.error;

/**
 * A failed transfer of the http toolbox (image loads, downloads); subclasses name the cause and
 * give its error code.
 */
public class VolleyError extends com.welvavan.framework.base.volley.VolleyError {

    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
