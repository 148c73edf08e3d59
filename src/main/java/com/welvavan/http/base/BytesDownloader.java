/*
 * Downloads a URL into memory with a plain HttpURLConnection GET, with caches off, a 5 s connect
 * timeout and a 60 s read timeout. It returns the bytes, or null when the response code is -1, the
 * body is empty, or any exception is thrown and printed.
 */
package com.welvavan.http.base;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载二进制数据的方法 */
public class BytesDownloader {

    public static byte[] downloadBytes(String urlString, Handler handler) {
        byte[] result = null;

        try {
            URL url = new URL(urlString);
            HttpURLConnection c = null;
            c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setConnectTimeout(5000);
            c.setReadTimeout(60000);
            c.setUseCaches(false);
            c.connect();
            int code = c.getResponseCode();
            // getResponseCode returns -1 when the reply is not valid HTTP.
            if (code == -1) {
                return null;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // getContentLength returns -1 when the server sends no length.
            long total = c.getContentLength();
            InputStream inputStream = c.getInputStream();
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            int current = 0;
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, bufferLength);
                current += bufferLength;
                if (handler != null) {
                    // When a handler is given, each chunk posts a message whose what field is the
                    // percent done. For example, after 512 of 2048 bytes, 512 / 2048 * 100 = 25.
                    // The message goes to the handler's own thread.
                    handler.obtainMessage((int) (current * 1.0 / total * 100)).sendToTarget();
                }
            }
            inputStream.close();
            if (baos.size() > 0) {
                result = baos.toByteArray();
            }
            baos.close();
            c.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
