package com.welvavan.framework.base.crash;

// SKELETON
public interface CrashCallback {
}
