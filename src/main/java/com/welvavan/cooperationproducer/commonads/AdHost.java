/*
 * Contract for an ad screen: it receives info and error messages and supplies its Activity and ad
 * FrameLayout.
 */
package com.welvavan.cooperationproducer.commonads;

import android.app.Activity;
import android.widget.FrameLayout;

public interface AdHost {
    void onAdInfo(String msg);
    void onAdError(String msg);
    Activity getActivity();
    FrameLayout getAdContainer();
}
