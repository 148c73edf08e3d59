package com.welvavan.framework.base.http.toolbox.error;

// SKELETON
public class LocalFileError extends VolleyError {
}
