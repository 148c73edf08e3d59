/*
 * Maps the manufacturer string that Android reports to one of a few lowercase brand keys, and
 * falls back to the other key when nothing matches.
 */
package com.welvavan.ui.profile;

import android.os.Build;

import java.util.Locale;

public class BrandDetector
{
    /*厂商*/
    public static final String BRAND_HUAWEI = "huawei";
    public static final String BRAND_VIVO = "vivo";
    public static final String BRAND_OPPO = "oppo";
    public static final String BRAND_XIAOMI = "xiaomi";
    private static final String BRAND_SAMSUNG = "samsung";
    public static final String BRAND_OTHER = "other";

    /**
     * 获取品牌
     *
     * @return String 当前品牌
     */
    public static String getBrand()
    {
        String brand = BRAND_OTHER;

        // Uppercasing with Locale.ROOT keeps the substring checks independent of the device's
        // default locale.
        String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        // Checks run in order and the first match wins, so for example "OnePlus" becomes "ONEPLUS"
        // and maps to oppo.
        if (manufacturer.contains("HUAWEI") || manufacturer.contains("NOVE"))
        {
            brand = BRAND_HUAWEI;
        }
        else if (manufacturer.contains("VIVO"))
        {
            brand = BRAND_VIVO;
        }
        else if (manufacturer.contains("OPPO") || manufacturer.contains("ONEPLUS"))
        {
            brand = BRAND_OPPO;
        }
        else if (manufacturer.contains("XIAOMI") || manufacturer.contains("REDMI") || manufacturer.contains("POCO"))
        {
            brand = BRAND_XIAOMI;
        }
        else if (manufacturer.contains("SAMSUNG"))
        {
            // Samsung's key is private, so callers can only compare against its literal value.
            brand = BRAND_SAMSUNG;
        }

        return brand;
    }
}
