/*
 * Shows the outcome of a gift claim in a dialog. onCreate inflates the layout and wires the views.
 * showGiftResult then switches between a success layout (code, redemption path, validity window)
 * and a failure layout (server message). It also stores the result as the copy button's tag, and
 * the copy click reads that tag back, so copying only works after showGiftResult has run with a
 * result.
 */
package com.welvavan.tencentgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.tencentgame.data.TenCentZoneGiftResultInfo;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

/**
 * 礼包弹框
 */
public class GiftCodeDialog extends Dialog {
    private View giftCodeLayout;
    private View obtainWayLayout;
    private View effectiveTimeLayout;
    private TextView emptyText;
    private TextView resultText;
    private TextView vericodeText;
    private TextView obtainWayText;
    private TextView timeLimitText;
    private View confirmButton;
    private TextView copyButton;

    public GiftCodeDialog(@NonNull Context context) {
        super(context, ThemeUtils.getDialogTheme());
    }

    /**
     * Resolves every view field from the layout; setContentView must have run first, or each
     * lookup returns null.
     */
    private void bindViews() {
        giftCodeLayout = findViewById(R.id.ll_gift_code);
        obtainWayLayout = findViewById(R.id.ll_obtain_way);
        effectiveTimeLayout = findViewById(R.id.ll_effective_time);
        resultText = findViewById(R.id.tv_receive_result);
        vericodeText = findViewById(R.id.tv_vericode);
        obtainWayText = findViewById(R.id.tv_obtain_way);
        timeLimitText = findViewById(R.id.tv_gift_time_limit);
        copyButton = findViewById(R.id.tv_copy_vericode);
        confirmButton = findViewById(R.id.ly_confirm);
        emptyText = findViewById(R.id.tv_gift_receive_empty);
    }

    /**
     * Both backgrounds use a 2dp corner radius converted to pixels. The code box picks its fill
     * from day/night mode once, at creation, so a mode switch while the dialog is open does not
     * repaint it.
     */
    private void applyBackgrounds() {
        Drawable copyBtnDrawable = DrawableUtils.createSolidDpRadiusDrawable(getContext(),
                Color.parseColor("#F9E6CD"), DisplayUtils.dipToPx(getContext(), 2));
        copyButton.setBackgroundDrawable(copyBtnDrawable);

        Drawable vericodeDrawable = DrawableUtils.createSolidDpRadiusDrawable(getContext(),
                Color.parseColor(ThemeUtils.isDayMode() ? "#FAFAFA" : "#969696"), DisplayUtils.dipToPx(getContext(), 2));
        vericodeText.setBackgroundDrawable(vericodeDrawable);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set by showGiftResult; until then it is null and the loading toast
                // appears instead of a copy.
                TenCentZoneGiftResultInfo resultInfo = (TenCentZoneGiftResultInfo) v.getTag();
                if (resultInfo == null || CollectionUtils.isEmptyString(resultInfo.resultInfo.cdkey)) {
                    ToastUtil.showShort("礼包码加载中...");
                } else {
                    // Trimmed so whitespace around the code is not copied; the statistics event is
                    // logged only when a copy actually happens.
                    DeviceUtils.copyToClipboard(resultInfo.resultInfo.cdkey.trim());
                    StatisticsManager.getInstance().logEvent("copy_game_gift_vericode");
                    ToastUtil.showShort("复制成功");
                }
            }
        });
    }

    /**
     * Failure layout: only the message text stays visible. showResultState is its exact inverse.
     */
    private void showEmptyState() {
        emptyText.setVisibility(View.VISIBLE);
        giftCodeLayout.setVisibility(View.GONE);
        obtainWayLayout.setVisibility(View.GONE);
        effectiveTimeLayout.setVisibility(View.GONE);
    }


    private void showResultState() {
        emptyText.setVisibility(View.GONE);
        giftCodeLayout.setVisibility(View.VISIBLE);
        obtainWayLayout.setVisibility(View.VISIBLE);
        effectiveTimeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after onCreate, since it writes to the bound views. A null result just closes the
     * dialog. Code 1 fills the success layout, and code 0 fills the failure layout with
     * result.msg. Any other code changes nothing but the copy button's tag, so the views keep what
     * they showed before.
     */
    public void showGiftResult(TenCentZoneGiftResultInfo result) {
        if (result == null) {
            this.dismiss();
            return;
        }

        // Set before the code check, so after a failure the copy click still reads this result,
        // and its cdkey decides between copying and the loading toast.
        copyButton.setTag(result);

        if (result.code == 1) {
            //成功
            showResultState();
            resultText.setTextColor(Color.parseColor("#1CB657"));
            resultText.setText("礼包领取成功");
            vericodeText.setText(result.resultInfo.cdkey);
            obtainWayText.setText(result.resultInfo.exchange_path);
            // Validity window shown as effective_time, a tilde, then expiration_time, each as
            // received.
            timeLimitText.setText(result.resultInfo.effective_time + " ~ " + result.resultInfo.expiration_time);
        } else if (result.code == 0) {
            //失败
            showEmptyState();
            resultText.setTextColor(Color.parseColor("#F4384E"));
            resultText.setText("礼包领取失败");
            emptyText.setText(result.msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before bindViews, and views bound before the backgrounds and
        // listeners touch them.
        setContentView(R.layout.dialog_zone_gift_code);
        bindViews();
        applyBackgrounds();
        bindListeners();
    }
}
