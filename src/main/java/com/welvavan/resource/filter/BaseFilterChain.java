/*
 * Holds filters in the order they were added and passes a request through them, stopping at the
 * first filter that rejects it.
 */
package com.welvavan.resource.filter;

import java.util.Vector;

public abstract class BaseFilterChain<T, P, V extends FilterArgs> implements FilterChain<T, P, V> {

    protected final Vector filters = new Vector();

    @Override
    public FilterChain addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    @Override
    public boolean accept(T request, P response, V args) {
        for (Object item : filters) {
            Filter<T, P, V> filter = (Filter) item;
            // Later filters are not called once one returns false, and an empty chain accepts
            // every request.
            boolean next = filter.accept(request, response, args);
            if (!next) {
                return false;
            }
        }
        return true;
    }
}
