package com.welvavan.framework.base.utils;

/**
 * Device identifiers and the clipboard: the methods of DeviceUtils.
 */
public class DeviceIdUtils extends DeviceUtils {

}
