// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The shop-mall ad bound to the splash: its slot, when it may be requested and shown, and the delay.
package com.pribefen.android.model;

public class BindInfo {
    public String adId;
    /** 1: with the splash request, 2: on splash exposure. */
    public int reqType = 1;
    public int showType = 1;
    public long showDelayTime;

    public boolean hasUnionAds() {
        return adId != null && adId.length() > 0;
    }

    public boolean isReqReady(int requestType) {
        return reqType == requestType;
    }

    public boolean isShowReady(int type) {
        return showType == type;
    }

    public String getAdId() {
        return adId;
    }

    public long getShowDelayTime() {
        return showDelayTime;
    }

    @Override
    public String toString() {
        return "BindInfo{" + adId + ", req " + reqType + ", show " + showType + ", delay " + showDelayTime + "}";
    }
}
