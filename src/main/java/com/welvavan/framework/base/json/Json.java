package com.welvavan.framework.base.json;

// SKELETON
public class Json {
}
