/*
 * Persists download progress per key in DownloadPreference as "progress-total-status" text and
 * parses it back into DownloadingStatusInfo. getInstance lazily creates the single instance and
 * stores the shared preference in a static field. put, get and remove all read that field, so
 * getInstance must run before them.
 */
package com.welvavan.framework;

import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.volley.DownloadingStatusCache;
import com.welvavan.framework.base.volley.DownloadPreference;
import com.welvavan.framework.base.volley.DownloadingStatusInfo;

public class DownloadInfoCache implements DownloadingStatusCache {
    
    static DownloadInfoCache cache;
    static DownloadPreference pref;
    
    private DownloadInfoCache(DownloadPreference pref) {
        DownloadInfoCache.pref = pref;
    } 
    
    public static DownloadInfoCache getInstance() {
        if (cache == null) {
            DownloadPreference pref = DownloadPreference.getInstance();
            cache = new DownloadInfoCache(pref);
        }
        return cache;
    }
    
    @Override
    public void put(String key, DownloadingStatusInfo value) {
        pref.putString(key, formatProgress(value));
    }
    
    @Override
    public DownloadingStatusInfo get(String key) {
        DownloadingStatusInfo ret = null;
        if (pref == null || key == null) return ret;
        
        String value = pref.getString(key);
        if (value == null || value.length() <= 0) return ret;
        
        // get returns null when there is no dash, or when the dash is at index 0, which covers a
        // leading minus sign.
        int i = value.indexOf("-");
        if (i <= 0) return ret;
        
        try {
            // For example, "1024-4096-2" gives progress 1024, total 4096 and status 2. Fewer than
            // three parts, or a part that is not a number, throws; the catch logs the key and get
            // returns null.
            String[] infoArr = value.split("-");
            long progress = Long.parseLong(infoArr[0]);
            long total = Long.parseLong(infoArr[1]);
            int status = Integer.parseInt(infoArr[2]);
            
            ret = new DownloadingStatusInfo();
            ret.progress = progress;
            ret.total = total;
            ret.status = status;
        } catch (Exception e) {
            HLog.error("", "getValue url = " + key, e, new Object[0]);
        }
        
        return ret;
    }
    
    @Override
    public void remove(String key) {
        if (pref == null || key == null) return;
        pref.remove(key);
    }
    
    /**
     * Builds the text that get parses. A null info becomes an empty string, which get treats as
     * absent.
     */
    public static String formatProgress(DownloadingStatusInfo info) {
        if (info == null) return "";
        return String.format("%d-%d-%d", info.progress, info.total, info.status);
    }
}
