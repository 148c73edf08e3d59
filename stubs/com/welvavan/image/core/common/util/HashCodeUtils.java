// Stand-in for an outside image pipeline that no registry serves under these names:
// hash codes combined from several values.
package com.welvavan.image.core.common.util;

import java.util.Arrays;

public final class HashCodeUtils {

    private HashCodeUtils() {
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
