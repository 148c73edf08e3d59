/*
 * Base for RecyclerView adapters. It holds a selection listener and a change listener for
 * subclasses to wire into item views, plus a helper that inflates an item layout. Neither listener
 * is called here, and both stay null until set.
 */
package com.welvavan.widget.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected OnItemSelectListener itemListener;
    protected OnItemChangeListener swipeListener;

    protected View inflateItem(@LayoutRes int layoutId, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches item views itself. parent only
        // supplies the layout params.
        return inflater.inflate(layoutId, parent, false);
    }

    public void setSwipeListener(OnItemChangeListener listener) {
        swipeListener = listener;
    }

    public void setItemListener(OnItemSelectListener listener) {
        itemListener = listener;
    }
}
