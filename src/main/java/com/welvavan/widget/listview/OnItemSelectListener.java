/*
 * Receives the adapter position of an item that was selected.
 */
package com.welvavan.widget.listview;

public interface OnItemSelectListener {
    void onItemSelected(int pos);
}
