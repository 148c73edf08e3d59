package com.welvavan.framework.base.utils;

/**
 * toString builders of framework objects.
 */
public class ContentParser {

    public static ObjectUtils.ToStringHelper toStringHelper(Object object) {
        return ObjectUtils.forInstance(object);
    }
}
