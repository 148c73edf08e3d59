// Stand-in for the Umeng link SDK (U-Link), which no registry serves: the link service is not rebuilt;
// a deep-link URI that reaches the app is read here (its path and query parameters go to onLink).
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (listener == null) return;
        if (uri == null || uri.isOpaque()) {
            listener.onError("no link uri");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        listener.onLink(uri.getPath(), params);
    }
}
