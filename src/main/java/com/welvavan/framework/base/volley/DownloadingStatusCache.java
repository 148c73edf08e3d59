package com.welvavan.framework.base.volley;

// SKELETON
public interface DownloadingStatusCache {
}
