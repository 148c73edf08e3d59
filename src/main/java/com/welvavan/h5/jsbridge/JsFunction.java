package com.welvavan.h5.jsbridge;

/**
 * Answers an h5 game's bridge call: the data goes back to the page's callback function.
 */
public interface JsFunction {

    void callback(String data);
}
