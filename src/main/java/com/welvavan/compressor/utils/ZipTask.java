/*
 * Read-only view of an extraction job: the archive, its output directory, its total size and the
 * bytes done so far.
 */
package com.welvavan.compressor.utils;

import java.io.File;

public interface ZipTask {

    long getTotalSize();

    File getFile();  // zip文件

    long getProgress();  // 进度

    String getTarget();  // 输出目录
}
