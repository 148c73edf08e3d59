package com.welvavan.framework.base.utils;

/**
 * Device identifiers and the clipboard: the methods of DeviceUtils3.
 */
public class DeviceIdUtils extends DeviceUtils3 {

}
