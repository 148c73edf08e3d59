package com.welvavan.framework;

import android.net.Uri;

import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.framework.base.volley.VolleyError;

import java.io.File;

/**
 * Base of the http manager: where downloads are written, and the hook that handles a finished
 * download before it is reported.
 */
public class BaseHttpMgr {

    /**
     * Works on a finished download before its success is reported, and reports through the
     * callback when done.
     */
    public interface SuccResponseInterceptor {

        interface Callback {
            void onCallback(boolean success, VolleyError error, Object... objects);
        }

        void handleResponse(Callback callback, Object... objects);
    }

    /**
     * Path a download of the url is written to in the directory: the given name, else the MD5
     * of the url.
     */
    public static String getDownloadFileAbsPath(String url, String dir, String name) {
        String fileName = name != null && name.length() > 0 ? name : MD5Utils.md5OfString(url);
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * Path of the download under the server's own file name (the url's last path segment), else
     * as getDownloadFileAbsPath.
     */
    public static String getOriDownloadFileAbsPath(String url, String dir, String name) {
        String segment = url != null ? Uri.parse(url).getLastPathSegment() : null;
        if (segment != null) {
            segment = new File(segment).getName();
        }
        if (segment == null || segment.length() == 0 || ".".equals(segment) || "..".equals(segment)) {
            return getDownloadFileAbsPath(url, dir, name);
        }
        return new File(dir, segment).getAbsolutePath();
    }
}
