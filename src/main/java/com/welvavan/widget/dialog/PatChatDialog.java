/*
 * Shows a passphrase image, collects the typed text and hands cancel or confirm to a listener. The
 * dialog cannot be closed by back or an outside touch. With a listener set, the buttons only call
 * it, so closing is left to the listener through dismissSafely; without one, both buttons just
 * close the dialog. Tapping the image requests a new one through PatchaRequest and reloads when
 * exactly one non-empty path comes back.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.bbs.topic.PatchaRequest;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

/**
 * 展示口令图片并输入口令的弹框
 */
public class PatChatDialog extends Dialog {

    private PaintView ivPatchat;
    private Context context;
    private String imagePath;
    private OnPatChatActionListener listener;
    private EditText etInput;

    public PatChatDialog(@NonNull Context context, @NonNull String imagePath) {
        super(context, ThemeUtils.getDialogStyle());
        this.context = context;
        this.imagePath = imagePath;
        // The content is set in the constructor so initViews can find the views right away.
        setContentView(R.layout.dialog_bbs_patchat);
        initViews();
    }

    private void initViews() {
        // Back and outside touches cannot close the dialog; only the buttons can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        etInput = findViewById(R.id.edt_patchat);
        ivPatchat = findViewById(R.id.iv_patchat);

        bindListeners();
        loadImage();
    }

    private void bindListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the current imagePath, which may already have been replaced by a
                    // refresh.
                    listener.onCancel(imagePath);
                } else {
                    dismissSafely();
                }
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The raw text is passed on untrimmed, and empty text is allowed.
                    listener.confirm(etInput.getText().toString());
                } else {
                    dismissSafely();
                }
            }
        });
        ivPatchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPatChatImage();
            }
        });
    }

    /**
     * One request object is reused; each tap replaces its listener before executing.
     */
    protected PatchaRequest topicRequest = new PatchaRequest();
    /**
     * 更新口令图片
     */
    private void requestPatChatImage() {
        topicRequest.setRequestListener(new RequestListener() {
            @Override
            public void onStart2(ResponseData result) {

            }

            @Override
            public void onError2(ResponseData result) {
                ToastUtil.showShortWithContext(context, context.getString(R.string.network_error_and_try));
            }

            @Override
            public void onComplete2(ResponseData result) {
                // Only a total count of exactly 1 is accepted; any other count shows the network
                // toast, and an empty path silently keeps the old image.
                if (result.getTotalCount() == 1) {
                    String path = (String) result.getPayload();
                    if (!CollectionUtils.isEmptyString(path)) {
                        imagePath = path;
                        loadImage();
                    }
                } else {
                    ToastUtil.showShortWithContext(context, context.getString(R.string.network_error_and_try));
                }
            }
        });
        topicRequest.execute();
    }

    private void loadImage() {
        // The placeholder follows day or night mode while the image loads.
        ivPatchat.setImageUri(UriUtils.parseUri(imagePath))
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .loadImage();
    }

    public void dismissSafely() {
        // dismiss is skipped when the owning Activity is finishing; other contexts dismiss
        // directly.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing())
                super.dismiss();
        } else {
            super.dismiss();
        }
    }

    public void setListener(OnPatChatActionListener listener) {
        this.listener = listener;
    }

    public void showSafely() {
        // Same guard as dismissSafely: show is skipped for a finishing Activity.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing())
                super.show();
        } else {
            super.show();
        }
    }

    public interface OnPatChatActionListener{
        void onCancel(String patChatImageUrl);
        void confirm(String pat);
    }
}
