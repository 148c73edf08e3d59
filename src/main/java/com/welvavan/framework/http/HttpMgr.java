package com.welvavan.framework.http;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.BaseHttpMgr;
import com.welvavan.framework.base.http.toolbox.image.ImageLoader;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.volley.NetworkResponse;
import com.welvavan.framework.base.volley.Request;
import com.welvavan.framework.base.volley.RequestQueue;
import com.welvavan.framework.base.volley.Response;
import com.welvavan.framework.base.volley.toolbox.DownloadRequest;
import com.welvavan.framework.base.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * The app's volley-style http manager: text requests, file downloads and network images, all on
 * one request queue. Results arrive on the main thread.
 */
public class HttpMgr extends BaseHttpMgr {

    private static volatile HttpMgr instance;

    private final RequestQueue queue;
    private ImageLoader imageLoader;

    private HttpMgr() {
        queue = Volley.newRequestQueue(AppContext.getInstance().getAppContext());
    }

    public static HttpMgr getInstance() {
        if (instance == null) {
            synchronized (HttpMgr.class) {
                if (instance == null) {
                    instance = new HttpMgr();
                }
            }
        }
        return instance;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(queue);
        }
        return imageLoader;
    }

    /**
     * GET of the url with the parameters in its query; the body arrives as UTF-8 text.
     */
    public void performStringRequest(String url, final Map<String, String> params,
                                     final Response.Listener<String> listener, Response.ErrorListener errorListener) {
        queue.add(new Request<String>(Request.Method.GET, url, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    return Response.success(new String(response.data, "UTF-8"), null);
                } catch (UnsupportedEncodingException e) {
                    return Response.success(new String(response.data), null);
                }
            }

            @Override
            protected void deliverResponse(String response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        });
    }

    /**
     * Downloads the url into dir (file getDownloadFileAbsPath(url, dir, name)); the listener gets
     * the file's path.
     */
    public void performDownloadRequest(String url, String dir, String name, Response.Listener<String> listener,
                                       Response.ErrorListener errorListener,
                                       Response.ProgressListener progressListener,
                                       Response.CancelListener cancelListener) {
        queue.add(new DownloadRequest(url, getDownloadFileAbsPath(url, dir, name), listener, errorListener,
                progressListener, cancelListener));
    }

    /**
     * Directory of downloaded chat voice messages (voice/ in the app directory).
     */
    public File getVoiceDownloadRoot() {
        File dir = new File(AppContext.getInstance().getAppDir(), "voice");
        FileUtils.ensureDir(dir);
        return dir;
    }

    /**
     * Directory games are downloaded to (downloads/ in the app directory).
     */
    public File getGameDownloadPath(Object gameInfo) {
        File dir = new File(AppContext.getInstance().getAppDir(), "downloads");
        FileUtils.ensureDir(dir);
        return dir;
    }

    /**
     * The record of a download that came from a wap page, as kept in the text cache: the page's
     * url, the downloaded file's name and its state.
     */
    public static String getWapDownloadRecord(String wapUrl, String fileName, int state) {
        JSONObject record = new JSONObject();
        try {
            record.put("url", wapUrl);
            record.put("name", fileName);
            record.put("state", state);
        } catch (JSONException ignored) {
        }
        return record.toString();
    }
}
