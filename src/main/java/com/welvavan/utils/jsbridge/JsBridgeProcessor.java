package com.welvavan.utils.jsbridge;

/**
 * BaseJsProcessor under the name the game resource and wish processors extend.
 */
public class JsBridgeProcessor extends BaseJsProcessor {
}
