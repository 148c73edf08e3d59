package com.welvavan.h5.jsbridge;

// SKELETON (being written)
@NotWrittenYet
public class JsFunction {

}
