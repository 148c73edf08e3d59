package com.welvavan.widget.cropimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The crop view of the framework ({@link com.welvavan.framework.base.widget.cropimage.CropImageView})
 * under the name the screenshot editor uses.
 */
public class CropImageView extends com.welvavan.framework.base.widget.cropimage.CropImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
