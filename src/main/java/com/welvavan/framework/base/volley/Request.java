package com.welvavan.framework.base.volley;

// SKELETON
public abstract class Request<T> {
}
