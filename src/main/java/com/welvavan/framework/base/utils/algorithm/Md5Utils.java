package com.welvavan.framework.base.utils.algorithm;

/**
 * MD5 digests as lower-case hex: the methods of MD5Utils.
 */
public class Md5Utils extends MD5Utils {
}
