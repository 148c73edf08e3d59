// Stand-in for an outside image pipeline that no registry serves under these names:
// another name of ImageLog's switch.
package com.welvavan.image;

public final class ImageDebugFlags {

    private ImageDebugFlags() {
    }

    public static boolean isLoggable(int level) {
        return ImageLog.isLoggable(level);
    }
}
