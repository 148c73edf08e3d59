package com.system.util;

/**
 * Called once a step has finished, with what it produced (often an empty string).
 */
public interface CompletionListener {
	void onComplete(Object obj);
}
