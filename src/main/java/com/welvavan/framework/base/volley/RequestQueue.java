package com.welvavan.framework.base.volley;

// SKELETON
public class RequestQueue {
}
