package com.welvavan.resource.filter;

import java.util.Vector;

public abstract class BaseFilterChain<T, P> implements FilterChain<T, P> {

    protected final Vector filters = new Vector();

    @Override
    public FilterChain addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    @Override
    public boolean doFilter(T request, P response) {
        // Filters run in the order they were added, and the first one returning false ends the
        // walk.
        for (Object item : filters) {
            // Raw storage: every added filter must accept this chain's request and response types.
            Filter<T, P> filter = (Filter) item;
            boolean next = filter.doFilter(request, response);
            if (!next) {
                return false;
            }
        }
        return true;
    }
}
