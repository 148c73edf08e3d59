/*
 * A callback with no arguments that reports whether a load succeeded or failed.
 */
package com.system.util;

public interface LoadCallback
{
	public void onSuccess();
	public void onFailure();
}
