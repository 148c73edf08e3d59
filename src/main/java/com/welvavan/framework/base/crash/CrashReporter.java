package com.welvavan.framework.base.crash;

// SKELETON
public class CrashReporter {
}
