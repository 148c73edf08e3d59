package com.welvavan.framework.base.exception;

// SKELETON
public class DownloadErrorUtils {
}
