package com.welvavan.ipaynow;

// SKELETON (being written)
@NotWrittenYet
public class PayOrder {

}
