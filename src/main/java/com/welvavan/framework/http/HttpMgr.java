package com.welvavan.framework.http;

// SKELETON
public class HttpMgr {
}
