package com.system.util;

/**
 * Callback carrying one result object (often an empty string or null).
 */
public interface ResultCallback {
	void onResult(Object data);
}
