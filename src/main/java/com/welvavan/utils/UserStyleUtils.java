package com.welvavan.utils;

/**
 * UtilsRole under the names the profile info list uses.
 */
public class UserStyleUtils extends UtilsRole {

    public static int getLevelIcon(int level) {
        return getHuluRes(level);
    }
}
