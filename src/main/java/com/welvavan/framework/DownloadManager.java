package com.welvavan.framework;

// SKELETON
public class DownloadManager {
}
