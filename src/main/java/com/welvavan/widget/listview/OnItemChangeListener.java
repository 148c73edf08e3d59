/*
 * Receives the adapter position of an item that changed.
 */
package com.welvavan.widget.listview;

public interface OnItemChangeListener {
    void onItemChanged(int pos);
}
