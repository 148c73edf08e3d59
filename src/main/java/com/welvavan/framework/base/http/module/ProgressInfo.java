package com.welvavan.framework.base.http.module;

// SKELETON
public class ProgressInfo {
}
