/*
 * Detects the device's system flavor by probing vendor-specific system properties with getprop in
 * a fixed order. The resulting two-letter code is cached in UserDataManager so later calls skip
 * the shell commands. isMiui reads the same cache and only falls back to probing a single property
 * when nothing is cached, without storing what it finds.
 */
package com.welvavan.utils;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.manager.userinfo.UserDataManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 手机品牌判断
 */
public class PhoneBrandUtils {

    public static final String TAG = "UtilsPhoneBrand";
    private static final String PROP_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    private static final String PROP_OPPO_VERSION = "ro.build.version.opporom";
    private static final String PROP_VIVO_VERSION = "ro.vivo.os.version";

    /**
     * 获取系统品牌缩写: MI（小米）、 HW（华为）、OP（OPPO）、VO（Vivo）、UN（未知）
     */
    @NonNull
    public static String getBrand() {
        // A non-empty cached code skips all probing; once a code has been stored below, later
        // calls return it without running getprop.
        String cache = UserDataManager.getInstance().getPhoneBrandType();
        if (CollectionUtils.isNotEmptyString(cache)) {
            return cache;
        }

        String brand;
        // Properties are checked in order and the first non-empty value wins. For example, a
        // device reporting only the third property yields "OP", and no non-empty value yields
        // "UN".
        String miui = getSystemProperty(PROP_MIUI_VERSION_CODE);
        if (CollectionUtils.isNotEmptyString(miui)) {
            brand = "MI";
        } else {
            String emui = getSystemProperty(PROP_EMUI_VERSION);
            if (CollectionUtils.isNotEmptyString(emui)) {
                brand = "HW";
            } else {
                String oppo = getSystemProperty(PROP_OPPO_VERSION);
                if (CollectionUtils.isNotEmptyString(oppo)) {
                    brand = "OP";
                } else {
                    String vivo = getSystemProperty(PROP_VIVO_VERSION);
                    if (CollectionUtils.isNotEmptyString(vivo)) {
                        brand = "VO";
                    } else {
                        brand = "UN";
                    }
                }
            }
        }
        UserDataManager.getInstance().setPhoneBrandType(brand);
        return brand;
    }

    /**
     * 获取手机的系统属性，失败则返回 null。
     *
     * @param versionName 属性名
     * @return 属性值
     */
    private static String getSystemProperty(String versionName) {
        String line = null;
        BufferedReader input = null;
        InputStream err = null;
        try {
            // Only the first output line is read. Any exception returns null, and the reader is
            // closed in finally with close errors ignored.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + versionName);
            err = p.getInputStream();
            input = new BufferedReader(new InputStreamReader(err), 1024);
            line = input.readLine();
            Logger.info(TAG, "line is " + line + ", versionName " + versionName);
        } catch (Exception ex) {
            Logger.info(TAG, "error " + ex);
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
        }
        return line;
    }

    /**
     * 估测是否小米手机。
     *
     * @return the result
     */
    public static boolean isMiui() {
        String cache = UserDataManager.getInstance().getPhoneBrandType();
        if (CollectionUtils.isNotEmptyString(cache)) {
            return cache.equals("MI");
        }

        // Without a cached code this probe result is not stored, so repeated calls keep running
        // getprop until getBrand has cached a code.
        String miui = getSystemProperty(PROP_MIUI_VERSION_CODE);
        return CollectionUtils.isNotEmptyString(miui);
    }
}
