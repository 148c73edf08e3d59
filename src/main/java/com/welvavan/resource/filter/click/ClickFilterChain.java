/*
 * A ClickFilter that also collects more click filters, returning itself so additions can be
 * chained.
 */
package com.welvavan.resource.filter.click;

import androidx.annotation.NonNull;

import com.welvavan.resource.filter.FilterArgs;

public interface ClickFilterChain<V extends FilterArgs> extends ClickFilter<V> {
    ClickFilterChain addFilter(@NonNull ClickFilter filter);
}
