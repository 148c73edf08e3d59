/*
 * Runs a countdown for the reward video activity that ticks once per second. Each tick stores the
 * remaining time, rounded up to whole seconds, in activity.countDownTime and shows it in the view
 * holder's countdown text. When that value reaches zero, it calls onCountDownFinished. onFinish
 * calls it only if no tick already reported zero.
 */
package com.pribefen.android.adx.components.rewardvideo;

import android.os.CountDownTimer;
import android.view.View;

import com.pribefen.android.adx.components.viewholder.RewardViewHolder;
import com.pribefen.android.adx.utils.LogUtils;

public final class RewardCountDownTimer extends CountDownTimer {
    public final AdxRewardVideoActivity activity;
    public final String timeFormat;

    /**
     * The tick interval is fixed at 1000 ms. The format string must accept one integer argument,
     * because onTick passes countDownTime to String.format.
     */
    public RewardCountDownTimer(AdxRewardVideoActivity activity, long millisInFuture, String format) {
        super(millisInFuture, 1000);
        this.activity = activity;
        this.timeFormat = format;
    }

    @Override
    public final void onTick(long l) {
        // round the remaining time up to whole seconds
        long time = l + 1000 - 1;
        // Example: l=4200 gives 5199/1000 = 5, and l=1 gives 1. Only l of 0 or less gives 0, so
        // onFinish below is the usual place where the finish callback fires.
        this.activity.countDownTime = (int) (time / 1000);
        RewardViewHolder viewHolder = this.activity.viewHolder;
        String text = String.format(timeFormat, this.activity.countDownTime);
        viewHolder.countDownLayout.setVisibility(View.VISIBLE);
        viewHolder.countDownText.setText(text);
        LogUtils.d("AdxRewardVideoActivity CountDown time " + this.activity.countDownTime);
        if (this.activity.countDownTime == 0)
            this.activity.onCountDownFinished();
    }

    @Override
    public final void onFinish() {
        LogUtils.d("AdxRewardVideoActivity CountDown finish " + this.activity.countDownTime);
        // The zero check stops onCountDownFinished from running a second time when onTick has
        // already reported zero.
        if (this.activity.countDownTime != 0) {
            this.activity.onCountDownFinished();
        }
    }
}
