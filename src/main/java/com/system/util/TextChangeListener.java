package com.system.util;

/**
 * Told after TextLengthLimiter has filtered and cut the text.
 */
public interface TextChangeListener {
	void onTextChanged(String text);
}
