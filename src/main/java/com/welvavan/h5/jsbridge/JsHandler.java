package com.welvavan.h5.jsbridge;

/**
 * Handles one named bridge call of an h5 game page.
 */
public interface JsHandler {

    void handle(String data, JsFunction function);
}
