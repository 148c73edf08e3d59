package com.welvavan.framework.base.volley.toolbox;

import android.content.Context;

import com.welvavan.framework.base.volley.Network;
import com.welvavan.framework.base.volley.NetworkResponse;
import com.welvavan.framework.base.volley.Request;
import com.welvavan.framework.base.volley.RequestQueue;
import com.welvavan.framework.base.volley.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes request queues that talk HTTP through HttpURLConnection.
 */
public class Volley {

    private static final int THREAD_COUNT = 4;

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(new UrlConnectionNetwork(), THREAD_COUNT);
    }

    /**
     * A status outside 200-299 fails the request with the answer attached.
     */
    static class UrlConnectionNetwork implements Network {

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
                conn.setConnectTimeout(request.getTimeoutMs());
                conn.setReadTimeout(request.getTimeoutMs());
                for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                byte[] body = request.getBody();
                if (body != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    if (conn.getRequestProperty("Content-Type") == null) {
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    }
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = conn.getResponseCode();
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                    if (h.getKey() != null && h.getValue() != null && !h.getValue().isEmpty()) {
                        headers.put(h.getKey(), h.getValue().get(0));
                    }
                }
                if (status < 200 || status > 299) {
                    InputStream err = conn.getErrorStream();
                    NetworkResponse failed = new NetworkResponse(status, null, headers);
                    if (err != null) {
                        err.close();
                    }
                    throw new VolleyError(failed);
                }
                InputStream in = conn.getInputStream();
                try {
                    return request.readResponse(status, headers, in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new VolleyError(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
