/*
 * Callback that receives the position that was selected.
 */
package com.welvavan.widget.listview;

public interface OnPositionSelectListener {
    public void onPositionSelected(int position);
}
