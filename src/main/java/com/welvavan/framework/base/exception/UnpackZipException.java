/*
 * Wraps any caught cause in a LocalFileException subtype used for unpack failures.
 */
package com.welvavan.framework.base.exception;

/**
 * 解压文件异常
 */
public class UnpackZipException extends LocalFileException {
    /**
     * 初始化UnpackZipException.
     */
    public UnpackZipException(Throwable e) {
        super(e);
    }
}
