/*
 * Wraps Apache HttpClient for one-shot GET and POST calls that return the response body as a UTF-8
 * string or null. get and post each build a fresh DefaultHttpClient and request and pass them to
 * exec. exec applies timeouts, proxy and extra parameters through setHttpParams, copies headers,
 * and keeps only responses with status 200. getAsString reads the body, and then the request is
 * aborted and the client's connection manager shut down, so no client outlives one call. Failures
 * are logged and turned into a null result rather than thrown.
 */
package com.huawei.deviceCloud.microKernel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    private static final EXLogger logger = EXLogger.getInstance();

    /**
     * Consumes any remaining entity content so the underlying stream is released; a null response
     * or entity does nothing, and errors are only logged.
     */
    public static final void clearResponse(HttpResponse response) {
        if (response != null && response.getEntity() != null) {
            try {
                response.getEntity().consumeContent();
            } catch (Exception e) {
                logger.e("Fail to post http request when consumeContent, status=", response.getStatusLine(), e);
            }
        }
    }

    /**
     * Shuts down the client's connection manager, which closes its connections; the client can't
     * be reused afterwards, so get and post call this last.
     */
    public static final void closeClient(HttpClient client) {
        if (client != null) {
            try {
                client.getConnectionManager().shutdown();
            } catch (Exception e) {
                logger.e("close input stream failed.", e);
            }
        }
    }

    /**
     * Callers abort only after the body has been read, so this releases what is left of the
     * connection rather than cutting off a read in progress.
     */
    public static final void closeRequest(HttpUriRequest request) {
        if (request != null) {
            try {
                request.abort();
            } catch (Exception e) {
                logger.e("close input stream failed.", e);
            }
        }
    }

    /**
     * Returns the response only for status 200; a null response, any other status or an exception
     * from execute all yield null, so callers can't tell a 404 from a network error. setHttpParams
     * runs first and headers are set after it, so a header given here replaces the empty
     * Accept-Encoding set there. Header keys and values must be Strings for the cast in the loop
     * to hold.
     */
    public static final HttpResponse exec(Context ctx, HttpClient client, HttpUriRequest request, Map headers, Map params) {
        setHttpParams(ctx, request, client, params);

        HttpResponse resp;
        if (headers != null) {
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) headers.entrySet()) {
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }
        try {
            resp = client.execute(request);
            if (resp == null) {
                logger.w("There are no response from ", request.getRequestLine());
                resp = null;
            } else {
                int statusCode = resp.getStatusLine().getStatusCode();
                if (statusCode != 200) {
                    logger.w("Fail to get response, status code=", statusCode);
                    resp = null;
                }
            }
        } catch (Exception e) {
            logger.e("Fail to post http request", e);
            resp = null;
        }
        return resp;
    }

    public static final String get(Context ctx, String url) {
        return get(ctx, url, null, null);
    }

    public static final String get(Context ctx, String url, Map header) {
        return get(ctx, url, header, null);
    }

    /**
     * A null or empty url returns null without any network work. Otherwise the body is read before
     * closeRequest and closeClient, because aborting or shutting down first would end the stream
     * the body comes from.
     */
    public static final String get(Context ctx, String url, Map header, Map params) {
        String res = null;
        if (!TextUtils.isEmpty(url)) {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse resp = exec(ctx, client, get, header, params);
            if (resp != null) {
                res = getAsString(resp);
            } else {
                logger.e("Fail to get url ", url);
            }
            closeRequest(get);
            closeClient(client);
        }
        return res;
    }

    /**
     * The UTF-8 name passed to EntityUtils is the fallback used when the response declares no
     * charset. The entity is consumed only after a successful read; a parse or I/O failure returns
     * null.
     */
    public static final String getAsString(HttpResponse resp) {
        try {
            String res = EntityUtils.toString(resp.getEntity(), "utf-8");
            clearResponse(resp);
            return res;
        } catch (ParseException e) {
            logger.e("Fail to parse response", e);
        } catch (IOException e) {
            logger.e("Fail to get response", e);
        }
        return null;
    }

    public static final String post(Context ctx, String url, String data) {
        return post(ctx, url, data, null, null);
    }

    public static final String post(Context ctx, String url, String data, Map header) {
        return post(ctx, url, data, header, null);
    }

    /**
     * The body is wrapped in a StringEntity with the library's default charset, and a null data
     * sends a POST with no body. If the entity can't be built, null is returned before any client
     * exists, so nothing needs closing.
     */
    public static final String post(Context ctx, String url, String data, Map header, Map params) {
        String resp = null;
        if (!TextUtils.isEmpty(url)) {
            HttpPost post = new HttpPost(url);
            if (data != null) {
                try {
                    post.setEntity(new StringEntity(data));
                } catch (UnsupportedEncodingException e) {
                    logger.e("Fail to post url when set entity, url=", url, e);
                    return resp;
                }
            }
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = exec(ctx, client, post, header, params);
            if (response != null) {
                resp = getAsString(response);
            } else {
                logger.e("Fail to post url, resp is null, url=", url);
            }
            closeRequest(post);
            closeClient(client);
        }
        return resp;
    }

    /**
     * Sets 30000 ms connect and read timeouts, follows redirects and turns off Expect:
     * 100-continue on the client's own params object, then applies caller params last. ctx must be
     * non-null because it supplies the connectivity service.
     */
    public static final void setHttpParams(Context ctx, HttpUriRequest request, HttpClient client, Map params) {
        HttpParams httpParams = client.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        HttpClientParams.setRedirecting(httpParams, true);
        HttpProtocolParams.setUseExpectContinue(httpParams, false);
        request.setHeader("Accept-Encoding", "");
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Use the system proxy only on mobile networks
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String proxyHost = Proxy.getHost(ctx);
            int port = Proxy.getPort(ctx);
            // A proxy is set only when a host is known and the port is not -1, the value
            // Proxy.getPort gives when none is configured. The request is then given the same
            // params object as the client.
            if (proxyHost != null && proxyHost.length() > 0 && port != -1) {
                HttpHost proxy = new HttpHost(proxyHost, port);
                ConnRouteParams.setDefaultProxy(httpParams, proxy);
                request.setParams(httpParams);
            }
        }
        if (params != null) {
            // Each entry is stored under its key as given, so a key matching one of the defaults
            // above, such as a timeout, replaces that default.
            for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>)params.entrySet()) {
                httpParams.setParameter(entry.getKey(), entry.getValue());
            }
        }
    }

}
