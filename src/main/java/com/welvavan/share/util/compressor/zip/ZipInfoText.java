/*
 * Holds what ZipPaths parses from meta.txt. Its metadata list maps archive root names to
 * destination folders for the APK and data stages, and its throwable is non-null when parsing
 * failed.
 */
package com.welvavan.share.util.compressor.zip;

import java.util.ArrayList;

public class ZipInfoText {

    public ArrayList<ZipMetadata> zipMetadatas = new ArrayList<ZipMetadata>();
    public Throwable throwable;
    public boolean hasApk;

    @Override
    public String toString() {
        return "ZipInfoText{" +
                "zipMetadatas=" + zipMetadatas +
                ", throwable=" + throwable +
                '}';
    }
}
