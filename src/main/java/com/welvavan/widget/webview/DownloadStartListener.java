/*
 * Receives download requests that WebViewCompat forwards unchanged from its web view.
 */
package com.welvavan.widget.webview;

/**
 * 打开下载链接接口
 */
public interface DownloadStartListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition,
                         String mimeType, long contentLength);
}
