/*
 * Shows short toasts built from custom layouts: a success or failure result with an icon, a
 * "release to cancel sending" hint while recording, and plain tip text. All but one overload share
 * one static Toast. The first call creates it, inflates its layout and sets its gravity, and later
 * calls reuse that same view, only swapping icon and text before showing it again. With
 * isRefershView true, the six-argument overload instead builds a fresh toast each time that is
 * never stored, and the two-argument form delegates to the centered tip overload.
 */
package com.welvavan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.volley.toolbox.NetworkImageView;

/**
 * 自定义Toast
 *
 */
public class SuccessAndFailToast {

    /**
     * Shared by the overloads below and never reset once set, so its layout and position are the
     * ones chosen by whichever overload ran first.
     */
    private static Toast toast = null;

    public static void show(Context context, String message, boolean success) {
        View view = null;
        if (toast == null) {
            // The toast is given the application context rather than the caller's context, since
            // it is kept in a static field.
            toast = new Toast(context.getApplicationContext());
            view = View.inflate(context, R.layout.toast_layout, null);

            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            view = toast.getView();
        }
        if (view != null) {
            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.iv_icon);
            TextView textView = (TextView) view.findViewById(R.id.tv_text);
            if (success) {
                imageView.setImageResource(R.drawable.icon_right);
            } else {
                imageView.setImageResource(R.drawable.icon_wrong);
            }

            // A null or empty message leaves whatever text the reused view showed last time.
            if (!TextUtils.isEmpty(message)) {
                textView.setText(message);
            }

        }

        toast.show();

    }

    /** 正在录音-取消发送 */
    public static void show(Context context) {
        View view = null;
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            view = View.inflate(context, R.layout.toast_layout_imvoice, null);

            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            view = toast.getView();
        }
        if (view != null) {
            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.iv_icon);
            TextView textView = (TextView) view.findViewById(R.id.tv_text);
            imageView.setImageResource(R.drawable.cancel_send_icon);

            textView.setText("松手取消发送");
        }

        toast.show();
    }

    public static void show(Context context, String message, int gravity, int xOffset, int yOffset) {
        View view = null;
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
            view = View.inflate(context, R.layout.toast_layout_imvoice_tip, null);

            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Gravity and offsets apply only when the toast is first created; later calls keep the
            // original position.
            toast.setGravity(gravity, xOffset, yOffset);
        } else {
            view = toast.getView();
        }
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.tv_text);
            textView.setText(message);
        }
        toast.show();
    }

    public static void show(Context context, String message, int gravity, int xOffset, int yOffset, boolean isRefershView) {

        if (isRefershView) {
            // A local toast that shadows the shared one, so this path neither uses nor replaces
            // the cached instance.
            Toast toast = new Toast(context.getApplicationContext());
            View view = View.inflate(context, R.layout.toast_layout_imvoice_tip, null);

            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(gravity, xOffset, yOffset);
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.tv_text);
                textView.setText(message);
            }
            toast.show();
        } else {
            // Falls back to the shared toast, passing Gravity.CENTER in place of the given
            // gravity.
            show(context, message, Gravity.CENTER, xOffset, yOffset);
        }
    }

    public static void show(Context context, String message) {
        show(context, message, Gravity.CENTER, 0, 0);
    }

}
