// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.pribefen.android.core.splash.YFSplashSetting;
import com.pribefen.android.utils.ScreenUtil;

public abstract class SplashCustomAdapter extends BaseCustomAdapter<YFSplashSetting> {

    protected final YFSplashSetting mSplashSetting;

    public SplashCustomAdapter(YFSplashSetting setting) {
        super(setting);
        mSplashSetting = setting;
    }

    public abstract void doShowAD(Activity activity, ViewGroup container);

    /** Width and height of the splash in dp: the screen width, and the asked height or the screen's. */
    protected int[] getSizeDp() {
        Context context = getContext();
        if (context == null) return new int[]{0, 0};
        int heightPx = mSplashSetting != null && mSplashSetting.getAdHeight() > 0
                ? mSplashSetting.getAdHeight() : context.getResources().getDisplayMetrics().heightPixels;
        return new int[]{(int) ScreenUtil.getScreenWidthDp(context), ScreenUtil.px2dip(context, heightPx)};
    }
}
