/*
 * A mutable ZipTask that holds the archive file and the output directory. Callers set the total
 * size, and a progress counter grows through addProgress.
 */
package com.welvavan.compressor.utils;

import java.io.File;

public class DefaultZipTask implements ZipTask {

    private final File file;
    private final String target;
    private long totalSize;
    private long progress;

    public DefaultZipTask(File file, String target) {
        this.file = file;
        this.target = target;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public File getFile() {
        return file;
    }

    /**
     * Adds without a reset or bound check, so a reused task keeps counting from its old value.
     */
    public void addProgress(long size) {
        progress += size;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public long getProgress() {
        return progress;
    }

    @Override
    public String getTarget() {
        return target;
    }
}
