package com.welvavan.widget.richtext;

import android.content.Context;
import android.util.AttributeSet;

import com.welvavan.framework.base.image.PaintView;
import com.welvavan.module.picture.PictureUnit;

/**
 * A picture of rich text; it keeps the {@link PictureUnit} it shows, which the editor reads back
 * when it writes the content out.
 */
public class RichImageView extends PaintView {

    private PictureUnit pictureUnit;

    public RichImageView(Context context) {
        super(context);
    }

    public RichImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PictureUnit getPictureUnit() {
        return pictureUnit;
    }

    public void setPictureUnit(PictureUnit pictureUnit) {
        this.pictureUnit = pictureUnit;
    }
}
