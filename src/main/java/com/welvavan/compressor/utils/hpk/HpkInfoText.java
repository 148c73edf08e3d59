/*
 * Holds the values read from an HPK info.txt; HpkUnpacker treats a non-null throwable as a failed
 * read and reports it instead of storing the object.
 */
package com.welvavan.compressor.utils.hpk;

public class HpkInfoText {

    public String name;

    public String sdcardPath;

    public String internalPath;

    public Throwable throwable;

    @Override
    public String toString() {
        return "HpkInfoText{" +
                "name='" + name + '\'' +
                ", sdcardPath='" + sdcardPath + '\'' +
                ", internalPath='" + internalPath + '\'' +
                ", throwable=" + throwable +
                '}';
    }
}
