package com.welvavan.framework.base.volley;

/**
 * The request could not get its authorization.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
