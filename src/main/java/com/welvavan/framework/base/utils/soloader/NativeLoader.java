package com.welvavan.framework.base.utils.soloader;

// SKELETON
public class NativeLoader {
}
