/*
 * Chooses the network image size format from the screen width.
 */
package com.welvavan.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.utils.DisplayUtils;

public class ImageFormatHelper {

    public static Config.NetFormat chooseNetFormat(@NonNull Context context) {
        int width = DisplayUtils.getScreenWidth(context);
        // The threshold is inclusive: a width of 800 or 1080 gives FORMAT_240, and 720 gives
        // FORMAT_160.
        if (width >= 800) {
            return Config.NetFormat.FORMAT_240;
        } else {
            return Config.NetFormat.FORMAT_160;
        }
    }
}
