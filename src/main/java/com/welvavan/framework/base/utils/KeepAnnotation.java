package com.welvavan.framework.base.utils;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.CLASS)
public @interface KeepAnnotation {
}
