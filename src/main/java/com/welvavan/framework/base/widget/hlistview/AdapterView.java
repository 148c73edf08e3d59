package com.welvavan.framework.base.widget.hlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose children come from an adapter, and which reports item clicks.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Item click listener set with setOnSilentItemClickListener(...).
     */
    public interface OnSilentItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;
    private OnSilentItemClickListener itemListener;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnSilentItemClickListener(OnSilentItemClickListener listener) {
        this.itemListener = listener;
    }

    /**
     * Tells the listeners of a click on the item view; false when nobody listens.
     */
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = false;
        if (onItemClickListener != null) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            onItemClickListener.onItemClick(this, view, position, id);
            handled = true;
        }
        if (itemListener != null) {
            itemListener.onItemClick(this, view, position, id);
            handled = true;
        }
        return handled;
    }
}
