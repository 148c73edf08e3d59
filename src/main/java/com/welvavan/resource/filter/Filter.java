/*
 * One step of a chain: accept returns true to let the next step run and false to stop the whole
 * chain.
 */
package com.welvavan.resource.filter;

import androidx.annotation.NonNull;

public interface Filter<T, P, V extends FilterArgs> {

    boolean accept(@NonNull T t, @NonNull P p, @NonNull V v);
}
