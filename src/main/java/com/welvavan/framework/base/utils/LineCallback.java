package com.welvavan.framework.base.utils;

/**
 * Receives the lines of a text file, one call a line.
 */
public interface LineCallback {
    void onLine(String line);
}
