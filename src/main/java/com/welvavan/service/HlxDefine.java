package com.welvavan.service;

/**
 * Global state of the game tool: whether root was granted to its back end, and whether it runs in
 * the mode that needs no root.
 */
public class HlxDefine {

    public static boolean IsRootSuccess = false;

    public static boolean IsFromNoroot = false;

    private HlxDefine() {
    }
}
