package com.welvavan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.simple.colorful.ThemeUtils;

/**
 * A spinning wait dialog shown while a request runs.
 */
public class HTProgressDialog extends Dialog {

    public HTProgressDialog(Context context) {
        super(context, ThemeUtils.getDialogTheme());
        FrameLayout content = new FrameLayout(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }
}
