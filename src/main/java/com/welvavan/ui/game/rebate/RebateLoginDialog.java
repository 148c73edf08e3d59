/*
 * Themed dialog that shows a target account (avatar, nick, phone) with confirm and cancel buttons.
 * The constructor inflates the layout, binds views, colours them for day or night mode and wires
 * the clicks. Callers then fill it with showUser, attach setOnConfirmListener, and use setLoading
 * to lock it while work runs. Confirm only notifies the listener, cancel dismisses, and show
 * quietly does nothing when the host activity is finishing.
 */
package com.welvavan.ui.game.rebate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ViewClickUtils;
import com.simple.colorful.ThemeUtils;

public class RebateLoginDialog extends Dialog {
    public interface OnConfirmListener {
        void onConfirm();
    }

    private PaintView avatarView;
    private TextView nickText;
    private TextView phoneText;
    private TextView confirmButton;
    private TextView cancelButton;
    @Nullable
    private OnConfirmListener confirmListener;

    public RebateLoginDialog(@NonNull Context context) {
        super(context, ThemeUtils.getDialogTheme());
        init();
    }

    /**
     * bindViews must run before applyTheme, which dereferences nickText, phoneText and the buttons
     * it fills.
     */
    private void init() {
        setContentView(R.layout.dialog_rebate_apply);
        bindViews();
        applyTheme();
        bindListeners();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        this.avatarView = findViewById(R.id.pv_avatar);
        this.nickText = findViewById(R.id.tv_nick);
        this.phoneText = findViewById(R.id.tv_phone);
        this.confirmButton = findViewById(R.id.tv_confirm);
        this.cancelButton = findViewById(R.id.tv_cancel);
    }

    private void bindListeners() {
        // Confirm does not dismiss, so the caller decides whether to close, for example after a
        // login attempt finishes.
        ViewClickUtils.setOnClickListener(this.confirmButton, new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        ViewClickUtils.setOnClickListener(this.cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View v){
                dismiss();
            }
        });
    }

    private void applyTheme() {
        View containerView = findViewById(R.id.ll_container);
        // Day mode is read once at construction, so a theme switch while the dialog exists does
        // not recolour it.
        int containerColor = ThemeUtils.isDayMode() ? Color.WHITE : Color.parseColor("#323232");

        containerView.setBackground(DrawableUtils.createSolidDpRadiusDrawable(getContext(), containerColor, 16));

        int primaryTextColor = Color.parseColor(ThemeUtils.isDayMode() ? "#111118" : "#DBDBDB");
        int secondaryTextColor = Color.parseColor(ThemeUtils.isDayMode() ? "#666666" : "#BDBDBD");

        TextView titleText = findViewById(R.id.tv_title);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextColor(primaryTextColor);

        TextView subTitle = findViewById(R.id.tv_subtitle);
        subTitle.setTextColor(secondaryTextColor);

        nickText.setTextColor(primaryTextColor);
        phoneText.setTextColor(secondaryTextColor);

        confirmButton.getPaint().setFakeBoldText(true);
        confirmButton.setTextColor(Color.parseColor("#F3FFFF"));
        confirmButton.setBackground(DrawableUtils.createSolidDpRadiusDrawable(getContext(), Color.parseColor("#0CC85C"), 60));

        cancelButton.setTextColor(secondaryTextColor);
    }


    /**
     * Only null or zero length counts as empty; a string of spaces still shows its view.
     */
    private static boolean isEmpty(@Nullable String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The label becomes "切换登录" when switchAccount is true and "登录" otherwise. A null user hides
     * all three fields, and each field alone is hidden when empty. The avatar image is loaded only
     * when a URL is present.
     */
    public void showUser(@Nullable RebateAuthPreviewInfo.TargetUser user, boolean switchAccount) {
        confirmButton.setText(switchAccount ? "切换登录" : "登录");

        String nick = user == null ? null : user.nick;
        String phone = user == null ? null : user.phone;
        String avatar = user == null ? null : user.avatar;

        nickText.setVisibility(isEmpty(nick) ? View.GONE : View.VISIBLE);
        nickText.setText(nick);
        phoneText.setVisibility(isEmpty(phone) ? View.GONE : View.VISIBLE);
        phoneText.setText(phone);

        avatarView.setVisibility(isEmpty(avatar) ? View.GONE : View.VISIBLE);
        if (!isEmpty(avatar)) {
            UIHelper.loadImage(avatarView, avatar, Config.NetFormat.FORMAT_160);
        }
    }

    /**
     * While loading, both buttons are disabled and back-press and outside-touch cancel are
     * blocked; passing false restores all four.
     */
    public void setLoading(boolean loading) {
        setCancelable(!loading);
        setCanceledOnTouchOutside(!loading);
        confirmButton.setEnabled(!loading);
        cancelButton.setEnabled(!loading);
    }

    public void setOnConfirmListener(@Nullable OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public void show() {
        Context context = getContext();
        // Unwraps nested ContextWrappers until it reaches an Activity or a wrapper with no base,
        // so a dialog built on a themed wrapper still finds its host.
        while (context instanceof ContextWrapper && !(context instanceof Activity)
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Skips showing on a finishing activity, where adding the dialog window can fail.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }
}
