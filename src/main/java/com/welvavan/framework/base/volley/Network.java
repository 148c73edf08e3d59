/*
 * Contract that executes a Request and returns its NetworkResponse or throws VolleyError.
 */
package com.welvavan.framework.base.volley;

public interface Network {
    
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
    
}
