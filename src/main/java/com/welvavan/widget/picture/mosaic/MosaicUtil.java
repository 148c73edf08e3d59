package com.welvavan.widget.picture.mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Makes mosaic pictures.
 */
public final class MosaicUtil {

    private MosaicUtil() {
    }

    /**
     * The picture as square blocks of blockSize pixels, each filled with the colour of its middle.
     */
    public static Bitmap makeMosaic(Bitmap source, int blockSize) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (blockSize <= 1) {
            new Canvas(result).drawBitmap(source, 0, 0, null);
            return result;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect block = new Rect();
        for (int top = 0; top < height; top += blockSize) {
            for (int left = 0; left < width; left += blockSize) {
                int right = Math.min(left + blockSize, width);
                int bottom = Math.min(top + blockSize, height);
                paint.setColor(source.getPixel((left + right - 1) / 2, (top + bottom - 1) / 2));
                block.set(left, top, right, bottom);
                canvas.drawRect(block, paint);
            }
        }
        return result;
    }
}
