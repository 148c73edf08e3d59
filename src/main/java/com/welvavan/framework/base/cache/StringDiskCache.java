package com.welvavan.framework.base.cache;

// SKELETON
public class StringDiskCache {
}
