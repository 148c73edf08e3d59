package com.welvavan.framework.base.utils;

import java.util.Collection;

/**
 * Emptiness checks under the names the chat module uses.
 */
public class UtilsFunction extends EmptyUtils {

    public static boolean empty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean empty(Collection<?> list) {
        return isEmpty(list);
    }
}
