package com.welvavan.utils;

import android.app.Activity;

/**
 * Prepares the PSP emulator (PPSSPP) for a disc image before it is launched: its ini is pointed
 * at the game.
 */
public class EmulatorLauncher extends PpssppIniResolver {

    public static void preparePspGame(Activity activity, String gamePath) {
        setIni(activity, gamePath);
    }
}
