/*
 * Declares what FloatWindowManager exposes for an overlay: showing it in an activity, dismissing
 * it, and reading or setting its position in pixels or as a screen-size ratio. dismissLayout stays
 * package-private.
 */
package com.welvavan.ui.game.h5.popup;

import android.app.Activity;

/**
 * 浮层管理类，可将一个悬浮于窗口之上的View加入当前的窗口或者将其移除
 */
public abstract class FloatWindowBase {

    abstract void dismissLayout();

    public abstract void dismiss();

    public abstract int getPosX();

    public abstract int getPosY();

    public abstract void setPosX(int x);

    public abstract void setPosXRatio(int orientation, float ratio);

    public abstract void setPosY(int y);

    public abstract void setPosYRatio(int orientation, float ratio);

    public abstract void show(Activity activity);

}
