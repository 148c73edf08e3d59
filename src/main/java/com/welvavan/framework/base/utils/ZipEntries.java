/*
 * Throws SecurityException for a zip entry whose name contains "../". Null entries and all other
 * names are returned unchanged.
 */
package com.welvavan.framework.base.utils;

import androidx.annotation.Nullable;

import java.util.zip.ZipEntry;

public class ZipEntries {
    public static ZipEntry validateZipEntry(@Nullable ZipEntry entry) {
        if (entry != null) {
            String entryName = entry.getName();
            if (entryName != null && entryName.contains("../")) {
                throw new SecurityException("非法zip文件解压路径:" + entry.getName());
            }
        }
        return entry;
    }
}
