/*
 * Counts down the delay before the reward video's close button may appear, storing the remaining
 * whole seconds in activity.showCloseTime. When that value reaches zero, either in onTick or in
 * onFinish, it notifies the activity with a tag naming the path taken and then shows the close
 * button.
 */
package com.pribefen.android.adx.components.rewardvideo;

import android.os.CountDownTimer;

import com.pribefen.android.adx.utils.LogUtils;

/**
 * 控制显示关闭按钮CountDownTimer
 */
public final class ShowCloseTimer extends CountDownTimer {
    public final AdxRewardVideoActivity activity;

    public ShowCloseTimer(AdxRewardVideoActivity activity, long millisInFuture) {
        super(millisInFuture, 1000);
        this.activity = activity;
    }

    @Override
    public final void onTick(long l) {
        // round the remaining time up to whole seconds
        long mWishShowCloseTime = l + 1000 - 1;
        // Ceiling example: l=2300 gives 3299/1000 = 3, and only l of 0 or less gives 0.
        this.activity.showCloseTime = (int) (mWishShowCloseTime / 1000);
        LogUtils.d("AdxRewardVideoActivity startShowCloseTimer onTick showCloseTime=" + this.activity.showCloseTime);
        if (this.activity.showCloseTime == 0) {
            this.activity.onShowCloseTimeUp("startShowCloseTimer#onTick");
            this.activity.viewHolder.showCloseButton();
        }
    }

    @Override
    public final void onFinish() {
        // This guard keeps the notification and the button display to a single run if onTick
        // already hit zero. Setting the field to 0 keeps it consistent for later reads by the
        // activity.
        if (this.activity.showCloseTime != 0) {
            this.activity.showCloseTime = 0;
            this.activity.onShowCloseTimeUp("startShowCloseTimer#onFinish");
            this.activity.viewHolder.showCloseButton();
        }
    }
}
