package com.welvavan.utils.jsbridge;

/**
 * Answers a page's bridge call: the data goes back to the page's callback function.
 */
public interface JsCallback {

    void callback(String data);
}
