package com.welvavan.framework.base;

import com.welvavan.framework.base.volley.Response;
import com.welvavan.framework.base.volley.VolleyError;
import com.welvavan.framework.http.HttpMgr;

import java.io.File;

/**
 * Downloads a file into a directory (under the url's file name) on the http manager's queue.
 */
public class Downloader {

    /**
     * Told once on the main thread: whether the download succeeded, its url and the file's path.
     */
    public interface ICallback {
        void onCallBack(boolean succ, String url, String path);
    }

    private static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public void download(final String url, String dir, final ICallback callback) {
        String name = new File(HttpMgr.getOriDownloadFileAbsPath(url, dir, null)).getName();
        final String path = HttpMgr.getDownloadFileAbsPath(url, dir, name);
        HttpMgr.getInstance().performDownloadRequest(url, dir, name, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onCallBack(true, url, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onCallBack(false, url, path);
                }
            }
        }, null, new Response.CancelListener() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCallBack(false, url, path);
                }
            }
        });
    }
}
