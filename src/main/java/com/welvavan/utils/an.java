package com.welvavan.utils;

import com.welvavan.widget.Constants;

/**
 * vM() is the push model in use, the Constants.Model with the same code as MiuiUtils.getPushWay().
 */
public class an {

    public static Constants.Model vM() {
        int value = MiuiUtils.getPushWay().Value();
        for (Constants.Model model : Constants.Model.values()) {
            if (model.Value() == value) {
                return model;
            }
        }
        return Constants.Model.XIAOMI;
    }
}
