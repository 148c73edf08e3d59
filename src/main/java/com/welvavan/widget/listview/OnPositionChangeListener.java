/*
 * Callback that receives a position each time it changes.
 */
package com.welvavan.widget.listview;

public interface OnPositionChangeListener {
    public void onPositionChanged(int position);
}
