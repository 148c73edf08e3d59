package com.welvavan.parallel.helper.collection;

import android.util.SparseArray;

/**
 * An int-keyed map kept in key order.
 */
public class IntSparseArray<E> extends SparseArray<E> {
}
