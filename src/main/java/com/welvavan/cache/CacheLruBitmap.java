package com.welvavan.cache;

// SKELETON (being written)
@NotWrittenYet
public class CacheLruBitmap {

}
