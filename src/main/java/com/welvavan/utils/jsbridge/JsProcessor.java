package com.welvavan.utils.jsbridge;

/**
 * Handles one kind of bridge call from a page: the call's JSON data, and the callback to answer
 * through.
 */
public interface JsProcessor {

    void handle(String data, JsCallback callback);

    /** Releases what the processor still holds (pending requests) when its page goes. */
    default void destroy() {
    }
}
