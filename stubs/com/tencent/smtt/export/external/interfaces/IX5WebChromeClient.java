// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: the chrome-client
// interface's fullscreen-view callback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
