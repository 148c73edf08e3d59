package com.welvavan.framework.base.widget.dialog;

import android.view.View;

/**
 * A dialog that is just the given view (see ViewDialog).
 */
public class ContentDialog extends ViewDialog {

    public ContentDialog(View contentView, boolean cancelable) {
        super(contentView, cancelable);
    }
}
