/*
 * A Filter that can also collect more filters, returning itself so additions can be chained.
 */
package com.welvavan.resource.filter;

import androidx.annotation.NonNull;

public interface FilterChain<T, P, V extends FilterArgs> extends Filter<T, P, V> {

    FilterChain addFilter(@NonNull Filter filter);
}
