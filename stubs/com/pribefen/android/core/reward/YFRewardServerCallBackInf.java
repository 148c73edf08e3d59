// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The reward that a rewarded video granted.
package com.pribefen.android.core.reward;

import java.util.Map;

public class YFRewardServerCallBackInf {

    public RewardInf rewardInf;

    public static class RewardInf {
        /** The network (AdSource channel) that granted the reward. */
        public final int type;
        public Map<String, String> appExtra;

        public RewardInf(int type) {
            this.type = type;
        }

        public void setAppExtra(Map<String, String> appExtra) {
            this.appExtra = appExtra;
        }
    }
}
