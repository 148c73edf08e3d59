/*
 * Picks the image network format from screen width, so wider screens get the larger one.
 */
package com.welvavan.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.utils.DisplayUtils;

public class NetFormatHelper {

    public static Config.NetFormat getNetFormat(@NonNull Context context) {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        // A width of exactly 800 already picks FORMAT_240, while 720 falls to FORMAT_160.
        return screenWidth >= 800 ? Config.NetFormat.FORMAT_240 : Config.NetFormat.FORMAT_160;
    }
}
