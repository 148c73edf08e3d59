package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class GameInstallManager {
    public static GameInstallManager getInstance() { return null; }
}
