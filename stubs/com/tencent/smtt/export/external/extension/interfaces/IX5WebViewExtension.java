// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: the X5 core's view
// extension; the core is never loaded, so WebView.getX5WebViewExtension() gives none.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
