package com.welvavan.framework.base.volley;

// SKELETON
public class VolleyLog {
}
