// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.core.splash;

import com.pribefen.android.custom.AdapterSetting;

public interface YFSplashSetting extends AdapterSetting {
    /** The height asked for the splash, in px (0: the screen's). */
    int getAdHeight();
}
