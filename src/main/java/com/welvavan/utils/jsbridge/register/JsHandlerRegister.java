package com.welvavan.utils.jsbridge.register;

// SKELETON (being written)
@NotWrittenYet
public class JsHandlerRegister {

}
