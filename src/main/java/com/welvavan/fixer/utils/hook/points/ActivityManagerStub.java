package com.welvavan.fixer.utils.hook.points;

// SKELETON (being written)
@NotWrittenYet
public class ActivityManagerStub {

}
