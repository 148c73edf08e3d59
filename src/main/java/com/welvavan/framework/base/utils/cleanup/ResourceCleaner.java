package com.welvavan.framework.base.utils.cleanup;

// SKELETON
public class ResourceCleaner {
}
