package com.welvavan.widget.webview;

/**
 * A {@link CustomWebChromeClient} whose progress hook is onProgressChanged.
 */
public class WebChromeClientAdapter extends CustomWebChromeClient {

    @Override
    public void onProgress(int newProgress) {
        onProgressChanged(newProgress);
    }

    /**
     * Hook for subclasses: the page's load progress, 0 to 100. Does nothing by default.
     */
    public void onProgressChanged(int newProgress) {
    }
}
