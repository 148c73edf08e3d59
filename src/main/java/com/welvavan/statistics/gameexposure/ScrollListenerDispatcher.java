/*
 * Fans the single scroll listener slot of an AbsListView out to several listeners, forwarding both
 * scroll callbacks unchanged to each. Listeners are called in the order they were added.
 */
package com.welvavan.statistics.gameexposure;

import android.widget.AbsListView;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class ScrollListenerDispatcher implements AbsListView.OnScrollListener {

    /**
     * Created on first addListener; until then both callbacks return at once and clearing or
     * removing does nothing.
     */
    private List<AbsListView.OnScrollListener> listeners;

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void addListener(@NonNull AbsListView.OnScrollListener listener) {
        Preconditions.checkNotNull(listener);
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are kept, so a listener added twice is called twice per event; removeListener
        // takes out one occurrence.
        listeners.add(listener);
    }

    public void removeListener(@NonNull AbsListView.OnScrollListener listener) {
        Preconditions.checkNotNull(listener);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listeners == null) {
            return;
        }

        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listeners == null) {
            return;
        }

        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }
}
