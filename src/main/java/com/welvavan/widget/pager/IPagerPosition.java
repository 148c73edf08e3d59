/*
 * Callbacks reporting page selection, deselection, scroll completion and current position.
 */
package com.welvavan.widget.pager;

public interface IPagerPosition {
    void onSelected(int position);

    void onUnSelected(int position);

    void onPageScrollComplete(int position);

    void setPosition(int position);
}
