package com.welvavan.utils.fixcompat;

// SKELETON (being written)
@NotWrittenYet
public class KeyboardHeightHelper {

}
