package com.welvavan.framework.base.utils.algorithm;

/**
 * Byte helpers of the cipher code: those of MD5Utils (bytesToHex).
 */
public class DesUtils extends MD5Utils {
}
