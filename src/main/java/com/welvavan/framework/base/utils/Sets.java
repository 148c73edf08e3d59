package com.welvavan.framework.base.utils;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Set factories.
 */
public class Sets {

    public static <E> CopyOnWriteArraySet<E> newCopyOnWriteArraySet() {
        return new CopyOnWriteArraySet<>();
    }
}
