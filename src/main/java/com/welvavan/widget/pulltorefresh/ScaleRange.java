package com.welvavan.widget.pulltorefresh;

/**
 * The band below the scaling background in which a pull stretches it: from (startX, startY) at
 * the background's bottom to (endX, endY).
 */
class ScaleRange {

    final int startX;
    final int startY;
    final int endX;
    final int endY;

    ScaleRange(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
