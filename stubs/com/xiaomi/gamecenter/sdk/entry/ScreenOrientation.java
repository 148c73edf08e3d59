// Stand-in for the Xiaomi game centre SDK, which no registry serves.
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
    vertical, horizontal
}
