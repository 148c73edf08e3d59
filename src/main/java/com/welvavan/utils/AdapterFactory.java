package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class AdapterFactory {

}
