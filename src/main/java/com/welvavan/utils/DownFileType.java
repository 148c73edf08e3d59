/*
 * Maps download file extensions to integer type codes and back, with helpers that test a code
 * against one or two known types. The codes are not contiguous (they jump from 2 to 5 and from 15
 * to 100), so lookups scan values() for a matching code instead of indexing by ordinal.
 */
package com.welvavan.utils;

import java.util.ArrayList;
import java.util.List;

public enum DownFileType {
	APK("apk",	      0),
    RMVB("rmvb",      1),
    MP4("mp4",        2),
    HPK("hpk",        5),

    ISO("iso",        6),
    CSO("cso",        7),
    GBA("gba",        8),
    GBC("gbc",        9),
    NDS("nds",        10),
    NES("nes",        11),
    SFC("sfc",        12),
    SMD("smd",        13),
    N64("n64",        14),
    ngp("ngp",        15),

    ZIP("zip",        100),
	UNKNOWN("UNKNOWN",1000001);

    private String name;
    private int index;

    private DownFileType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Collects the stored extension strings, such as "apk", plus "UNKNOWN", not the constant
     * names.
     */
    public static List<String> getAllName() {
    	List<String> arrName = new ArrayList<String>();
        for (DownFileType c : DownFileType.values()) {
            arrName.add(c.getName());
        }
        return arrName;
    }

    /**
     * Returns null for a code that no constant has, unlike getValue(int), which falls back to
     * UNKNOWN. For example, 3 gives null here but UNKNOWN there.
     */
    public static String getName(int index) {
        for (DownFileType c : DownFileType.values()) {
            if (c.getValue() == index) {
                return c.name;
            }
        }
        return null;
    }

    /**
     * Constants are shared across the process, so a setter changes what every later lookup by name
     * or code sees.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return index;
    }

    public void setValue(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public static DownFileType getValue(int index) {
        for (DownFileType down : DownFileType.values()) {
            if (down.getValue() == index) {
                return down;
            }
        }
        return DownFileType.UNKNOWN;
    }

    /**
     * Only RMVB (1) and MP4 (2) count as movies.
     */
    public static boolean isMovie(int index) {
        return DownFileType.RMVB.index == index || DownFileType.MP4.index == index;
    }

    public static boolean isApk(int index) {
        return DownFileType.APK.index == index;
    }

    public static boolean isHpk(int index) {
        return DownFileType.HPK.index == index;
    }

    public static boolean isISOorCSO(int index) {
        return DownFileType.ISO.index == index || DownFileType.CSO.index == index;
    }
}
