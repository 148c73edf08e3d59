package com.welvavan.framework.base.volley.toolbox;

// SKELETON
public class DownloadRequest {
}
