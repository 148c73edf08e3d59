/*
 * Builds a small themed notice dialog with a title, body text and one confirm button that
 * dismisses it. The constructor does all setup, so setTitleText and setContentText work any time
 * after construction. Colours follow day or night mode as it stands when the dialog is created.
 */
package com.welvavan.ui.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ViewClickUtils;
import com.simple.colorful.ThemeUtils;

public class CouponSpecialTipDialog extends Dialog {
    private Context context;

    private View container;
    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;

    public CouponSpecialTipDialog(@NonNull Context context) {
        super(context, ThemeUtils.getDialogTheme());
        this.context = context;
        initView();
    }

    private void bindViews() {
        container = findViewById(R.id.ll_container);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
    }

    private void initView() {
        setContentView(R.layout.dialog_game_coupon_special_tip);

        bindViews();
        applyTheme();
        setupConfirmButton();

        // Besides the confirm button, tapping outside or pressing back also closes the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void setupConfirmButton() {
        ViewClickUtils.setClickListener(confirmView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void applyTheme() {
        // Background with 16 dp rounded corners, white in day mode and dark grey otherwise.
        int normalBackground = ThemeUtils.isDayMode() ? Color.WHITE : Color.parseColor("#323232");
        container.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, normalBackground, 16));

        titleView.getPaint().setFakeBoldText(true);
        String titleColor = ThemeUtils.isDayMode() ? "#111118" : "#DBDBDB";
        titleView.setTextColor(Color.parseColor(titleColor));

        String contentColor = ThemeUtils.isDayMode() ? "#666666" : "#BDBDBD";
        contentView.setTextColor(Color.parseColor(contentColor));

        String confirmBackgroundColor = "#0CC85C";
        confirmView.getPaint().setFakeBoldText(true);
        // The confirm button keeps the same green fill in both modes, with a 60 dp corner radius.
        confirmView.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, Color.parseColor(confirmBackgroundColor), 60));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }
}
