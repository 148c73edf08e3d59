/*
 * Contract for handing a request's response, error or cancellation back to its listeners; one
 * postResponse overload also takes a Runnable.
 */
package com.welvavan.framework.base.volley;

public interface ResponseDelivery {
    
    public void postCancel(Request<?> request, CancelError error);
    
    public void postResponse(Request<?> request, Response<?> response);
    
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);
    
    public void postError(Request<?> request, VolleyError error);
    
}
