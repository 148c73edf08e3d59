package com.welvavan.fixer.utils.hook.base;

// SKELETON (being written)
@NotWrittenYet
public class InvocationStub {

}
