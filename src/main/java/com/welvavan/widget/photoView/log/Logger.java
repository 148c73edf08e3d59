/*
 * Declares logging calls by level: error, debug, info, verbose, warning and wtf. Each takes a tag
 * and a message, some also take a Throwable, and each returns an int. The Throwable variants of
 * debug and info use the longer names debug and info, while their two-argument forms use d and i.
 */
package com.welvavan.widget.photoView.log;

/**
 * 日志接口
 */
public interface Logger {

    /**
     * 错误日志
     */
    public int e(String tag, String msg, Throwable tr);

    /**
     * 错误日志
     */
    public int e(String tag, String msg);

    /**
     * debug日志
     */
    public int debug(String tag, String msg, Throwable tr);

    /**
     * debug日志
     */
    public int d(String tag, String msg);

    /**
     * info日志
     */
    public int info(String tag, String msg, Throwable tr);

    /**
     * info日志
     */
    public int i(String tag, String msg);

    /**
     * verbose日志
     */
    public int v(String tag, String msg);

    /**
     * 警告
     */
    public int w(String tag, String msg, Throwable tr);

    /**
     * 警告
     */
    public int w(String tag, String msg);

    /**
     * wtf is the only level offered solely with a Throwable argument.
     */
    public int wtf(String tag, String msg, Throwable tr);
}
