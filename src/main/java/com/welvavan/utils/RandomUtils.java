/*
 * Produces random 32-character alphanumeric strings from a SecureRandom and gives the wall-clock
 * time in milliseconds.
 */
package com.welvavan.utils;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtils {

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final int STR_LENGTH = 32;

    private static final Random RANDOM = new SecureRandom();

    /***
     * 返回长度为32 的由0-9，a-z，A-Z 组成的字符串
     */
    public static String randomString() {
        char[] chars = new char[STR_LENGTH];
        for (int i = 0; i < STR_LENGTH; ++i) {
            // Each position draws uniformly from the 62 characters, so a string carries about 32 ×
            // log2(62) ≈ 190 bits.
            chars[i] = CHARS.charAt(RANDOM.nextInt(CHARS.length()));
        }
        return new String(chars);
    }

    public static long timestamp() {
        return System.currentTimeMillis();
    }
}
