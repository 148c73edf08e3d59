package com.welvavan.utils;

import com.welvavan.widget.Constants;

/**
 * getPushModel() is the push model in use, the Constants.Model with the same code as MiuiUtils.getPushWay().
 */
public class PushModelUtils {

    public static Constants.Model getPushModel() {
        int value = MiuiUtils.getPushWay().Value();
        for (Constants.Model model : Constants.Model.values()) {
            if (model.Value() == value) {
                return model;
            }
        }
        return Constants.Model.XIAOMI;
    }
}
