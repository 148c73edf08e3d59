/*
 * Mutable holder of a download's completed bytes, total bytes and status code. Its static helpers
 * route puts, gets and deletes through any DownloadingStatusCache passed in.
 */
package com.welvavan.framework.base.volley;

public class DownloadingStatusInfo {
    
    public long progress = 0;
    public long total = 0;
    /**
     * -1 marks a status not yet set; a fresh instance reads 0 of 0.
     */
    public int status = -1;
    
    public DownloadingStatusInfo(long progress, long total, int status) {
        this.progress = progress;
        this.total = total;
        this.status = status;
    }
    
    public DownloadingStatusInfo() {
    }
    
    @Override
    public String toString() {
        return "StatusInfo{" + "progress=" + progress + ", total=" + total + ", status=" + status + '}';
    }
    
    public static void putValue(DownloadingStatusCache cache, String key, DownloadingStatusInfo value) {
        cache.put(key, value);
    }
    
    public static DownloadingStatusInfo getValue(DownloadingStatusCache cache, String key) {
        return cache.get(key);
    }
    
    public static void deleteValue(DownloadingStatusCache cache, String key) {
        cache.remove(key);
    }
    
    /**
     * Produces the same "progress-total-status" text as DownloadInfoCache.formatProgress; for
     * example, 5, 10 and 1 give "5-10-1".
     */
    public static String formatProgress(DownloadingStatusInfo info) {
        if (info == null) return "";
        return String.format("%d-%d-%d", info.progress, info.total, info.status);
    }
    
}
