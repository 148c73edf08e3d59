/*
 * Holds the outcome of a zip operation in public fields that callers fill and read directly: the
 * collected ZipMetadata entries, a failure flag and any Throwable.
 */
package com.system.util.compressor.zip;

import java.util.ArrayList;

public class ZipInfoText {
    public ArrayList<ZipMetadata> zipMetadatas = new ArrayList<>();

    public boolean hasFailure;

    public Throwable throwable;

    @Override public String toString() {
        return "ZipInfoText{" +
                "zipMetadatas=" + zipMetadatas +
                ", throwable=" + throwable +
                '}';
    }
}
