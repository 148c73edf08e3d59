/*
 * Returns a random UUID string kept in ConfigPref under PREF_TENCENT_UID, creating and storing it
 * on the first call so later calls and launches get the same value.
 */
package com.welvavan.tencentgame.utils;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.pref.ConfigPref;

import java.util.UUID;

public class TencentDeviceIdProvider {


    public static String getDeviceId() {
        return loadOrCreateDeviceId();
    }

    private static String loadOrCreateDeviceId() {
        String uuid = ConfigPref.getInstance().getString("PREF_TENCENT_UID", "");

        if (CollectionUtils.isNotEmptyString(uuid)) {
            return uuid;
        }

        uuid = UUID.randomUUID().toString();

        ConfigPref.getInstance().putString("PREF_TENCENT_UID", uuid);
        Logger.info("UtilsAndroid", "fetchDeviceId ramdom " + uuid);

        return uuid;
    }
}
