package com.welvavan.framework.base.utils;

public interface StreamContext {
}
