package com.welvavan.framework.base.http.toolbox.download;

// SKELETON
public class DownloadRecord {
}
