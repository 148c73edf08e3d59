package com.welvavan.framework;

// SKELETON
public class Size {
}
