/*
 * Picks the light or night style before the activity is created and later switches between them
 * through a ThemeSwitcher built on the first window focus. Theme events arrive through
 * EventNotifyCenter. Message 0 changes the day or night mode, and message 1 applies a dressed-up
 * theme; both are passed to subclasses through onApplyTheme and onThemeStyleChanged. The handler
 * is registered only once the switcher exists and is removed in onDestroy, so events sent before
 * the first focus do not reach this activity. The static themeBrightness is rewritten by every
 * instance that sets a style, so it holds the last value read.
 */
package com.welvavan.ui.base;

import android.os.Bundle;

import com.welvavan.bbs.R;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.pref.PrefMode;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.simple.colorful.ThemeSwitcher;
import com.simple.colorful.ThemeUtils;

/**************************************************************************
 * 实现了THEME管理的Activity
 * 
 * 
 * @Note 由于主题管理器需要在onWindowFocusChanged中初始化，所以子类如果override了该方法
 *       ，需要调用super.onWindowFocusChanged(hasFocus)
 *********************************************************************/
public class HTBaseThemeActivity extends BaseActivity {

    public static int themeBrightness;

    /**
     * 1 means the night style; any other value selects the light style in applyTheme.
     */
    private int themeMode = 0;

    private ThemeSwitcher.Builder themeBuilder;
    private ThemeSwitcher themeManager;

    /**
     * Kept in a field so the same instance can be removed again in onDestroy.
     */
    private CallbackHandler themeCallbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 0)
        public void onRecvThemeChanged(int mode) {
            onThemeChanged(mode);
        }

        @EventNotifyCenter.MessageHandler(message = 1)
        public void applyThemeDressUp(HlxTheme theme) {
            // themeBuilder is set here, since the handler is registered only after the builder has
            // been built.
            onApplyTheme(themeBuilder, theme);
        }
    };

    protected void onThemeChanged(int mode) {
        // The navigation bar colour is read again because the mode has just changed.
        int navigationBarColor = ThemeUtils.isDayMode() ? R.color.white : R.color.black;
        ImmersionBar
            .with(this)
                .navigationBarColor(navigationBarColor)
                .init();

        applyTheme(mode, false);
    }

    protected void onApplyTheme(ThemeSwitcher.Builder builder, HlxTheme theme) {}

    /**
     * Skips all work when the mode is unchanged, unless force is set. Example: mode 1 while
     * already in mode 1 does nothing, while mode 0 switches to the light style and calls
     * onThemeStyleChanged. It needs themeManager, which exists only after the first window focus.
     */
    protected void applyTheme(int mode, boolean force) {
        if (mode == themeMode && !force) {
            return;
        }

        themeMode = mode;
        int themeStyle = themeMode == 1 ? getNightThemeResId() : getLightThemeResId();
        this.themeManager.setTheme(themeStyle);
        themeBrightness = ThemeUtils.getInt(getTheme(), R.attr.valBrightness);

        onThemeStyleChanged(themeStyle);
    }

    protected void onThemeStyleChanged(int theme) {}

    protected int getLightThemeResId() {
        return R.style.HtAppTheme;
    }

    protected int getNightThemeResId() {
        return R.style.HtAppTheme_Night;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate, so every layout that subclasses inflate afterwards
        // uses the chosen style.
        if (ThemeUtils.isNightMode()) {
            themeMode = 1;
            setTheme(getNightThemeResId());
        } else {
            setTheme(getLightThemeResId());
        }
        themeBrightness = ThemeUtils.getInt(getTheme(), R.attr.valBrightness);

        int navigationBarColor = ThemeUtils.isDayMode() ? R.color.white : R.color.black;
        ImmersionBar
            .with(this)
                .navigationBarColor(navigationBarColor)
                .init();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(themeCallbackHandler);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check limits the setup to the first focus gain; later focus changes leave the
        // switcher and the registration alone.
        if (hasFocus && themeManager == null) {
            themeBuilder = new ThemeSwitcher.Builder(this);
            initThemeBuilder(themeBuilder);
            themeManager = themeBuilder.build();
            EventNotifyCenter.add(PrefMode.class, themeCallbackHandler);
        }
    }

    protected void initThemeBuilder(ThemeSwitcher.Builder builder) {

    }
}
