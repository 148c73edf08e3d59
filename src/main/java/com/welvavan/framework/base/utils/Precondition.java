package com.welvavan.framework.base.utils;

/**
 * The checks of Preconditions under another name.
 */
public class Precondition extends Preconditions {
}
