package com.welvavan.framework.base.http.toolbox.error;

// SKELETON
public class VolleyError extends com.welvavan.framework.base.volley.VolleyError {
}
