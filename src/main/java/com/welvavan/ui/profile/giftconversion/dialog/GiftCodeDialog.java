/*
 * Shows a cash info's code in a dialog, lets the user copy it to the clipboard, and switches a
 * view switcher between two children by cash type. onCreate sets the content view and calls
 * bindViews first, because filling the text, updating the switcher and wiring listeners all use
 * the fields bindViews assigns. The CashInfo comes from the constructor, and its code is read
 * again on each copy click, not only when first shown.
 */
package com.welvavan.ui.profile.giftconversion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.giftconversion.CashInfo;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

public class GiftCodeDialog extends Dialog {

    /**
     * Source of the code text and the cash type; it is dereferenced in onCreate and on clicks, so
     * it must be non-null.
     */
    private final CashInfo cashInfo;

    private TextView codeText;
    private TextView copyButton;
    private View confirmView;

    private ViewSwitcher switcher;

    public GiftCodeDialog(@NonNull Context context, CashInfo cashInfo) {
        super(context, ThemeUtils.getDialogTheme());

        this.cashInfo = cashInfo;
    }

    private void showGiftCode() {
        codeText.setText(cashInfo.code);
    }

    private void bindListeners() {
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code only shows a short toast, and nothing is copied or logged. A
                // non-empty code is copied, logged as an event, then confirmed by a second toast.
                if (CollectionUtils.isEmptyString(cashInfo.code)) {
                    ToastUtil.showShort("礼包码加载中...");
                    return;
                }
                DeviceUtils.copyToClipboard(cashInfo.code);
                StatisticsManager.getInstance().logEvent("copy_game_gift_vericode");
                ToastUtil.showShort("复制成功");
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindViews() {
        switcher = findViewById(R.id.sw_cash_switch);

        codeText = findViewById(R.id.tv_game_gift_code);
        copyButton = findViewById(R.id.tv_copy_game_gift_code);
        confirmView = findViewById(R.id.ly_confirm);

        copyButton.setBackgroundDrawable(DrawableUtils.createSolidDpRadiusDrawable(getContext(), Color.parseColor("#18D569"), 2));
    }

    private void updateSwitcher() {
        // Only a cashType of exactly 0 shows child 0; any other value, such as 1 or 2, shows child
        // 1.
        if(cashInfo.cashType == 0){
            switcher.setDisplayedChild(0);
        }else{
            switcher.setDisplayedChild(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_game_gift_code);

        bindViews();
        showGiftCode();
        updateSwitcher();
        bindListeners();
    }
}
