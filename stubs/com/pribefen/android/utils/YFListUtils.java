// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.utils;

import java.util.Collection;
import java.util.Map;

public final class YFListUtils {

    private YFListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
