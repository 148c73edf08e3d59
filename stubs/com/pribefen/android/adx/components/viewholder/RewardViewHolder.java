// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The views of the adx reward video page that its timers update.
package com.pribefen.android.adx.components.viewholder;

import android.view.View;
import android.widget.TextView;

public class RewardViewHolder {
    public final View countDownLayout;
    public final TextView countDownText;
    public final View closeButton;

    public RewardViewHolder(View countDownLayout, TextView countDownText, View closeButton) {
        this.countDownLayout = countDownLayout;
        this.countDownText = countDownText;
        this.closeButton = closeButton;
    }

    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
    }
}
