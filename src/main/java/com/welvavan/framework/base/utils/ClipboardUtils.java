package com.welvavan.framework.base.utils;

/**
 * Device identifiers and the clipboard: the methods of DeviceUtils.
 */
public class ClipboardUtils extends DeviceUtils {

    public static void copy(String text) {
        copyToClipboard(text);
    }
}
