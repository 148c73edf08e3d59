// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// A dialog of one layout, sized, placed and filled by the caller.
package com.pribefen.android.custom.view;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class CustomDialog extends DialogFragment {

    public interface ViewBinder {
        void bind(View view);
    }

    public interface DismissListener {
        void onDismiss();
    }

    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int offsetY;
    private int gravity = Gravity.CENTER;
    private ViewBinder binder;
    private DismissListener dismissListener;

    public CustomDialog bindData(ViewBinder binder) {
        this.binder = binder;
        return this;
    }

    public void setDismiss(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) window.requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(layoutId, container, false);
        if (binder != null) binder.bind(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            lp.gravity = gravity;
            lp.y = (int) (offsetY * getResources().getDisplayMetrics().density);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) dismissListener.onDismiss();
    }

    public static class CustomDialogBuilder {
        private final CustomDialog dialog = new CustomDialog();

        public CustomDialogBuilder setLayoutId(int layoutId) {
            dialog.layoutId = layoutId;
            return this;
        }

        public CustomDialogBuilder setSize(int width, int height) {
            dialog.width = width;
            dialog.height = height;
            return this;
        }

        public CustomDialogBuilder setOffsetY(int offsetYDp) {
            dialog.offsetY = offsetYDp;
            return this;
        }

        public CustomDialogBuilder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        public CustomDialog build() {
            return dialog;
        }
    }
}
