package com.welvavan.utils;

/**
 * StringUtils' progress texts under the name the Tencent zone lists use.
 */
public class DownloadProgressUtils extends StringUtils {
}
