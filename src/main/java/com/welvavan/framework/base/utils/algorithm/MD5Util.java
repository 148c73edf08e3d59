package com.welvavan.framework.base.utils.algorithm;

// SKELETON
public class MD5Util {
}
