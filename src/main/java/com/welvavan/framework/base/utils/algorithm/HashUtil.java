package com.welvavan.framework.base.utils.algorithm;

// SKELETON
public class HashUtil {
}
