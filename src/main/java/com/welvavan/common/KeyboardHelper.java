package com.welvavan.common;

// SKELETON (being written)
@NotWrittenYet
public class KeyboardHelper {

}
