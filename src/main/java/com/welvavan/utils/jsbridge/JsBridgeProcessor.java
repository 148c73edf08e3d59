package com.welvavan.utils.jsbridge;

// SKELETON (being written)
@NotWrittenYet
public class JsBridgeProcessor {

}
