// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The adx reward video page: the state that its count-down and close timers keep. The exchange
// never fills an ad here, so nothing opens this page.
package com.pribefen.android.adx.components.rewardvideo;

import android.app.Activity;

import com.pribefen.android.adx.components.viewholder.RewardViewHolder;
import com.pribefen.android.adx.utils.LogUtils;

public class AdxRewardVideoActivity extends Activity {
    public RewardViewHolder viewHolder;
    public int countDownTime;
    public int showCloseTime;
    public boolean rewardReached;
    public boolean closeEnabled;

    /** The count-down has run out: the reward is earned. */
    public void onCountDownFinished() {
        rewardReached = true;
        LogUtils.d("AdxRewardVideoActivity reward reached");
    }

    /** The close button may now be used. */
    public void onShowCloseTimeUp(String from) {
        closeEnabled = true;
        LogUtils.d("AdxRewardVideoActivity close enabled from " + from);
    }
}
