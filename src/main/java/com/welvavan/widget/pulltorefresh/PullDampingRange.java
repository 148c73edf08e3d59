/*
 * Turns a raw drag offset into a damped position by adding a fifth of twice the offset (offset /
 * 2.5) to the stored start coordinate.
 */
package com.welvavan.widget.pulltorefresh;

public class PullDampingRange {
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    public PullDampingRange(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public int dampX(float offsetX) {
        // The int cast truncates toward zero: with startX 0, an offset of 7 gives 2.8 and becomes
        // 2, and an offset of -7 gives -2.
        return (int) (startX + (offsetX / 2.5f));
    }

    public int dampY(float offsetY) {
        return (int) (startY + (offsetY / 2.5f));
    }
}
