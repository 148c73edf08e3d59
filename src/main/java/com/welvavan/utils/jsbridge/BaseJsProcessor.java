package com.welvavan.utils.jsbridge;

/**
 * Base of the bridge processors. A processor overrides handle, or process under its older name;
 * the bridge calls handle, which hands the call to process unless handle is overridden.
 */
public class BaseJsProcessor implements JsProcessor {

    @Override
    public void handle(String data, JsCallback callback) {
        process(data, callback);
    }

    public void process(String data, JsCallback callback) {
    }

    @Override
    public void destroy() {
    }
}
