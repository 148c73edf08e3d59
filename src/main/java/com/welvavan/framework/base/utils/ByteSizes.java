package com.welvavan.framework.base.utils;

/**
 * @brief 常用字节大小
 */
public class ByteSizes {

    public static final int ONE_KB = 1024;
    /**
     * Binary units: 1024 * 1024 = 1,048,576 bytes.
     */
    public static final int ONE_MB = ONE_KB * ONE_KB;


    private ByteSizes() {
        // cannot be instantiated
    }

}
