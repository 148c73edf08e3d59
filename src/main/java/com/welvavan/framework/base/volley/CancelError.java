package com.welvavan.framework.base.volley;

// SKELETON
public class CancelError extends VolleyError {
}
