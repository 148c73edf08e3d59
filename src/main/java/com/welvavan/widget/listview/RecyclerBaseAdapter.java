package com.welvavan.widget.listview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the plain RecyclerView adapters: inflates item layouts against their parent.
 */
public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected View inflateView(int layoutId, ViewGroup parent) {
        // attachToRoot false keeps the parent's layout params without adding the view, as
        // RecyclerView requires.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
