package com.welvavan.jni;

// SKELETON (being written)
@NotWrittenYet
public class UtilsEncrypt {

}
