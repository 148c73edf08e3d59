package com.welvavan.framework.base.volley;

// SKELETON
public class AuthFailureError extends VolleyError {
}
