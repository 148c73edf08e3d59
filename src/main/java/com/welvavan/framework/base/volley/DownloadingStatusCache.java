package com.welvavan.framework.base.volley;

/**
 * Where the progress of running downloads is kept, by key.
 */
public interface DownloadingStatusCache {

    void put(String key, DownloadingStatusInfo value);

    DownloadingStatusInfo get(String key);

    void remove(String key);
}
