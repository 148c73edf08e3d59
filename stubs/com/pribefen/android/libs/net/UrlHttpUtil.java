// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// Posts JSON to the SDK's servers; with no server address the callback hears the failure.
package com.pribefen.android.libs.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class UrlHttpUtil {

    private UrlHttpUtil() {
    }

    public static void postJson(String url, String json, Map<String, String> headers, NetCallBack.NetCallBackString callback) {
        if (url == null || url.length() == 0) {
            callback.onFailure(-1, "no server address");
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) for (Map.Entry<String, String> e : headers.entrySet()) conn.setRequestProperty(e.getKey(), e.getValue());
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                callback.onFailure(code, conn.getResponseMessage());
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
            in.close();
            callback.onResponse(body.toString("UTF-8"));
        } catch (Exception e) {
            callback.onFailure(-1, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
