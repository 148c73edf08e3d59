package com.welvavan.utils;

/**
 * Business type of a resource (GameInfo.businessType): what it is and, for emulator games, which
 * emulator plays it. The indexes of the emulator types are those of DownFileType (N64 is 14 in
 * both).
 */
public enum UtilsEnumBiz {
    GAMEAPK(0, "apk"),
    MOVIE(1, "movie"),
    ONLINE(2, "online"),
    TOOL(3, "tool"),
    ARCADE(4, "arcade"),
    GAMEHPK(5, "hpk"),
    ISO(6, "iso"),
    CSO(7, "cso"),
    GBA(8, "gba"),
    GBC(9, "gbc"),
    NDS(10, "nds"),
    NES(11, "nes"),
    SFC(12, "sfc"),
    SMD(13, "smd"),
    N64(14, "n64"),
    NGP(15, "ngp"),
    MAME(16, "mame"),
    MAME4DROID(17, "mame4droid");

    private final int index;
    private final String name;

    UtilsEnumBiz(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /** The type of an index; an unknown index counts as an apk game. */
    public static UtilsEnumBiz getBiz(int index) {
        for (UtilsEnumBiz biz : values()) {
            if (biz.index == index) {
                return biz;
            }
        }
        return GAMEAPK;
    }

    public static boolean isTool(UtilsEnumBiz biz) {
        return biz == TOOL;
    }

    public static boolean isGameApk(int index) {
        return index == GAMEAPK.index;
    }

    public static boolean isGameHpk(int index) {
        return index == GAMEHPK.index;
    }

    public static boolean isMovie(int index) {
        return index == MOVIE.index;
    }

    public static boolean isISOorCSO(int index) {
        return index == ISO.index || index == CSO.index;
    }

    /** Package of the emulator that plays the type, or null when it needs none. */
    public static String getEmuName(int index) {
        switch (getBiz(index)) {
            case ISO:
            case CSO:
                return "org.ppsspp.ppsspp3kqq";
            case GBA:
                return "com.welvavan.GbaEmu";
            case GBC:
                return "com.welvavan.GbcEmu";
            case NDS:
                return "com.dsemu.drasticcn";
            case NES:
                return "com.welvavan.NesEmu";
            case SFC:
                return "com.welvavan.Snes9xPlus";
            case SMD:
                return "com.welvavan.MdEmu";
            case N64:
                return "com.androidemu.n64";
            case NGP:
                return "com.explusalpha.NgpEmu";
            case MAME:
            case ARCADE:
                return "com.welvavan.mame4all";
            case MAME4DROID:
                return "com.welvavan.mame4droid";
            default:
                return null;
        }
    }

    /** Name of the emulator plugin of the type, or null when it needs none. */
    public static String getGameToolName(int index) {
        switch (getBiz(index)) {
            case ISO:
            case CSO:
                return "PSP模拟器";
            case GBA:
                return "GBA模拟器";
            case GBC:
                return "GBC模拟器";
            case NDS:
                return "NDS模拟器";
            case NES:
                return "FC模拟器";
            case SFC:
                return "SFC模拟器";
            case SMD:
                return "MD模拟器";
            case N64:
                return "N64模拟器";
            case NGP:
                return "NGP模拟器";
            case MAME:
            case ARCADE:
            case MAME4DROID:
                return "街机模拟器";
            default:
                return null;
        }
    }

    /**
     * Resource id of the emulator plugin in the game library, whose detail gives its download
     * link. These ids are library data that the app's sources do not hold, so none is known here
     * (0): the plugin dialog then gets no detail and reports that the plugin cannot be loaded.
     */
    public static long getGameToolId(int index) {
        return 0;
    }
}
