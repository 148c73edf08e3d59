package com.welvavan.widget;

import android.content.Context;

import com.welvavan.widget.dialog.AppPickerDialog;

/**
 * The share picker of the screenshot tools: an {@link AppPickerDialog} listing the apps the
 * callback's share intent can go to; it opens as soon as it is made.
 */
public class ShareDialog extends AppPickerDialog {

    public ShareDialog(Context context, AppPickerCallback callback) {
        super(context, callback);
    }
}
