package com.welvavan.framework.base.utils;

/**
 * File helpers: those of FileUtils.
 */
public class FileUtil extends FileUtils {
}
