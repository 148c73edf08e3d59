package com.welvavan.framework.base.utils.algorithm;

// SKELETON
public class Md5Utils2 {
}
