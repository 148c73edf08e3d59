package com.welvavan.framework.base.utils;

import java.lang.reflect.Method;

/**
 * Facts about the system build.
 */
public class SystemUtils {

    private static final String[] CUSTOM_ROM_PROPERTIES = {
            "ro.miui.ui.version.name",
            "ro.build.version.emui",
            "ro.build.version.opporom",
            "ro.vivo.os.version",
            "ro.build.version.magic",
            "ro.flyme.published",
    };

    /**
     * Whether the device runs a vendor system (MIUI, EMUI, ColorOS, Funtouch, Magic UI, Flyme),
     * told by the system property each one sets.
     */
    public static boolean isCustomSystem() {
        for (String key : CUSTOM_ROM_PROPERTIES) {
            String value = systemProperty(key);
            if (value != null && value.length() > 0) {
                return true;
            }
        }
        return false;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
