/*
 * File extensions for downloaded content. EMPTY uses the no-argument constructor, so its getSuffix
 * returns null.
 */
package com.welvavan.controller.stream.channel;

public enum Suffix {
    EMPTY,
    APK_OR_RPK("apk"),
    HPK("hpk"),
    ZIP("zip"),
    RMVB("rmvb"),
    GBA("gba"),
    NGP("ngp"),
    NES("nes"),
    NDS("nds"),
    MP4("mp4"),
    MP3("mp3"),
    ISO("iso"),
    CSO("cso"),
    APKPATCH("patch");

    private String suffix;

    Suffix() {}

    public String getSuffix() {
        return suffix;
    }

    private Suffix(String suffix) {
        this.suffix = suffix;
    }
}
