/*
 * Runs a list of ClickFilter steps as one ClickFilter, in the order addFilter appended them.
 * Subclasses build their chain in the constructor.
 */
package com.welvavan.resource.filter.click;

import androidx.annotation.NonNull;

import com.welvavan.resource.filter.FilterArgs;

import java.util.Vector;

// 点击事件处理链基类
public abstract class CompositeClickFilter<V extends FilterArgs> implements ClickFilterChain<V> {
    protected final Vector filters = new Vector();

    @SuppressWarnings("unchecked")
    @Override
    public ClickFilterChain addFilter(@NonNull ClickFilter filter) {
        filters.add(filter);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean accept(@NonNull V v) {
        // The raw Vector is viewed as typed. The loop stops at the first filter returning false,
        // and an empty list accepts.
        Vector<ClickFilter<V>> list = this.filters;
        for (ClickFilter filter:list){
            if(!filter.accept(v)){
                return false;
            }
        }
        return  true;
    }
}
