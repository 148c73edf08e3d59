package com.welvavan.framework.base.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.welvavan.ui.component.R;

/**
 * A dialog that is just the given view, on a transparent window without a title. Its context is
 * the view's. cancelable sets both back-key and outside-touch canceling.
 */
public class ViewDialog extends Dialog {

    private final View contentView;

    public ViewDialog(View contentView) {
        this(contentView, true);
    }

    public ViewDialog(View contentView, boolean cancelable) {
        super(contentView.getContext(), R.style.DialogStyleDefault);
        this.contentView = contentView;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
