package com.welvavan.fixer.utils.reflect;

// SKELETON (being written)
@NotWrittenYet
public class ReflectedObject {

}
