/*
 * Outcome of a request: either a parsed result with its cache entry, or a VolleyError. It is built
 * only through success or error. The nested interfaces define callbacks for results, errors,
 * cancellation and progress.
 */
package com.welvavan.framework.base.volley;

public class Response<T> {
    
    public interface ProgressListener {
        public void onProgress(String url, long bytesCompleted, long bytesTotal, float speed);
    }
    
    public interface CancelListener {
        public void onCancel();
    }
    
    public interface Listener<T> {
        
        public void onResponse(T response);
    }
    
    public interface ErrorListener {
        
        public void onErrorResponse(VolleyError error);
    }
    
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }
    
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }
    
    public final T result;
    
    public final Cache.Entry cacheEntry;
    
    public final VolleyError error;
    
    /**
     * The only non-final field; callers may change it after construction.
     */
    public boolean intermediate = false;
    
    /**
     * True for any response built by success, even one with a null result, because only the error
     * constructor assigns error.
     */
    public boolean isSuccess() {
        return error == null;
    }
    
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }
    
    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
