/*
 * A fragment base class that restyles its views when a theme-change message arrives. It registers
 * a message handler under PrefConstants while its view exists, and builds a theme switcher once
 * the activity is created, letting subclasses configure it first. A mode change selects the day or
 * night style, applies it through the switcher, then calls a subclass hook.
 */
package com.welvavan.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavan.bbs.AppResources;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.pref.PrefConstants;
import com.simple.colorful.ThemeUtils;

/**
 * 支持皮肤的fragment基类
 */

public class BaseThemeFragment extends BaseFragment {

    /**
     * Built in onActivityCreated for the current views, and cleared when the view is destroyed.
     */
    private com.simple.colorful.ThemeSwitcher colorfulHelper;

    /**
     * Refreshed from ThemeUtils in onActivityCreated; applyThemeMode compares against it so a
     * repeated mode is ignored.
     */
    private int currentThemeMode = 0;

    /**
     * Message 0 carries a mode int and message 1 an HlxTheme; each is forwarded to this fragment's
     * own handlers.
     */
    private CallbackHandler themeCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 0)
        public void onRecvThemeChanged(int mode) {
            applyThemeMode(mode);
        }

        @EventNotifyCenter.MessageHandler(message = 1)
        public void applyThemeDressUp(HlxTheme theme) {
            onThemeDressUp(theme);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        EventNotifyCenter.add(PrefConstants.class, themeCallback);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentThemeMode = ThemeUtils.getThemeId();
        // The guard builds the switcher only once per view; onDestroyView nulls it, so a recreated
        // view gets a fresh build and configureTheme call.
        if (colorfulHelper == null) {
            com.simple.colorful.ThemeSwitcher.Builder builder = new com.simple.colorful.ThemeSwitcher.Builder(this);
            configureTheme(builder);
            colorfulHelper = builder.build();
            EventNotifyCenter.add(PrefConstants.class, themeCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, theme messages no longer reach the switcher that is dropped on the next
        // line.
        EventNotifyCenter.remove(themeCallback);
        colorfulHelper = null;
    }

    /**
     * Subclasses add their views or attributes to the builder here, before build; the default adds
     * nothing.
     */
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder themeBuilder) {

    }

    private void applyThemeMode(int mode) {
        // Example: stored 0 and mode 1 selects HtAppTheme_Night and calls onThemeApplied, while a
        // second mode-1 message does nothing. Any mode other than 1 selects HtAppTheme.
        if (mode != currentThemeMode) {
            currentThemeMode = mode;
            // mode 1 is the night theme
            int themeId = currentThemeMode == 1 ? AppResources.StyleIds.HtAppTheme_Night : AppResources.StyleIds.HtAppTheme;
            colorfulHelper.setTheme(themeId);
            onThemeApplied(themeId);
        }
    }

    protected void onThemeApplied(int themeId) {

    }

    protected void onThemeDressUp(HlxTheme theme) {
    }
}
