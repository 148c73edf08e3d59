/*
 * Combines Filter steps into a single Filter. addFilter appends to a shared list and returns the
 * chain, so additions can be strung together. accept runs the list in insertion order.
 */
package com.welvavan.resource.filter;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Vector;

public abstract class CompositeFilter<T, P, V extends FilterArgs> implements FilterChain<T, P, V> {

    protected final Vector filters = new Vector();

    @Override
    public FilterChain addFilter(@NonNull Filter filter) {
        // Nothing is deduplicated: a filter added twice runs twice.
        this.filters.add(filter);
        return this;
    }

    @Override
    public boolean accept(@NonNull T t, @NonNull P p, @NonNull V v) {
        // Runs filters in order until one of them stops the chain
        for (Iterator iterator = this.filters.iterator(); iterator.hasNext(); ) {
            if (!((Filter) iterator.next()).accept(t, p, v)) {
                return false;
            }
        }
        // Reached only when no filter returned false, so an empty chain accepts everything.
        return true;
    }
}
