package com.welvavan.ui.component.immersionbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Styles an activity's system bars: collect the wanted state with the setters, then apply it with
 * init(). with() starts a request; statusBarDarkFont asks for dark status bar icons,
 * navigationBarColor names the navigation bar colour resource.
 */
public class ImmersionBar {

    private final Activity activity;
    private int navigationBarColorRes;
    private boolean darkFont;
    private boolean darkFontSet;
    private BarHide barHide;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar navigationBarColor(int navigationBarColorRes) {
        this.navigationBarColorRes = navigationBarColorRes;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        this.darkFontSet = true;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (navigationBarColorRes != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(activity.getResources().getColor(navigationBarColorRes));
        }
        if (darkFontSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR) {
            hideStatusBar(window);
        }
    }

    public static void hideStatusBar(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
