/*
 * Pairs a graphics Path with an int size for one mosaic region.
 */
package com.welvavan.widget.picture.mosaic;

import android.graphics.Path;

/**
 * 马赛克区域描述
 */
public class MosaicPath {

    public Path path;
    public int size;
}
