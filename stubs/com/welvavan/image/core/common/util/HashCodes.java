// Stand-in for an outside image pipeline that no registry serves under these names:
// HashCodeUtils under another name.
package com.welvavan.image.core.common.util;

public final class HashCodes {

    private HashCodes() {
    }

    public static int hashCode(Object... values) {
        return HashCodeUtils.hash(values);
    }
}
