package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class DbEvents {

}
