package com.welvavan.framework.base.utils;

/**
 * Device identifiers and the clipboard: the methods of DeviceUtils3.
 */
public class ClipboardUtils extends DeviceUtils3 {

    public static void copy(String text) {
        copyToClipboard(text);
    }
}
