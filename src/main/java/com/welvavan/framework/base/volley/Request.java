package com.welvavan.framework.base.volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * A request of the RequestQueue. Subclasses turn the server's answer into their result
 * (parseNetworkResponse, on a network thread) and hand it to their listener (deliverResponse, on
 * the main thread). GET requests carry their parameters in the query, POST requests in a form
 * body.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private volatile boolean canceled;
    private Object tag;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** Parameters of the request, or null. */
    protected Map<String, String> getParams() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public int getTimeoutMs() {
        return 15000;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * The address with the parameters in its query (for GET).
     */
    public String getRequestUrl() {
        String query = encodeParams();
        if (method != Method.GET || query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    /**
     * The form body (for POST), or null.
     */
    public byte[] getBody() {
        if (method != Method.POST) {
            return null;
        }
        try {
            return encodeParams().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private String encodeParams() {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        return sb.toString();
    }

    /**
     * Reads the answer's body; requests that stream it elsewhere (downloads) override this.
     */
    public NetworkResponse readResponse(int statusCode, Map<String, String> headers, InputStream body)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (body != null) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = body.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return new NetworkResponse(statusCode, out.toByteArray(), headers);
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null && !(error instanceof CancelError)) {
            errorListener.onErrorResponse(error);
        }
    }
}
