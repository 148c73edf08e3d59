package com.welvavan.http.base;

import android.os.Handler;

/**
 * Fetches a whole file into memory; the handler, when given, gets the percentage as message what.
 */
public class HttpFile extends BytesDownloader {

    public static byte[] getNetFile(String url, Handler handler) {
        return downloadBytes(url, handler);
    }
}
