package com.welvavan.module.parallel;

/**
 * An app installed in the parallel space.
 */
public class ParallelAppInfo {
    public String packageName;

    public ParallelAppInfo(String packageName) {
        this.packageName = packageName;
    }
}
