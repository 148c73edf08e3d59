package com.welvavan.framework.base.image;

// SKELETON
public class Config {
}
