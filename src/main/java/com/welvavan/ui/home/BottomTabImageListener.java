/*
 * Swaps the home screen's bottom tab bar between an image background and the plain split-tab view,
 * depending on how the background image load ends. A successful load changes the bar only for a
 * logged-in user. A failed load always restores the plain bar and its default text colour.
 */
package com.welvavan.ui.home;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.welvavan.bbs.AppResources.ColorRes;
import com.welvavan.data.UserSessionManager;
import com.welvavan.logger.Logger;
import com.welvavan.utils.ThemeDressUp;
import com.simple.colorful.ThemeUtils;

class BottomTabImageListener extends HomeActivity.EmptyImageListener
{
    final HomeActivity owner;

    BottomTabImageListener(HomeActivity owner)
    {
        // EmptyImageListener is an inner class of HomeActivity, so this qualified super call binds
        // the listener's enclosing instance to owner.
        owner.super();

        this.owner = owner;
    }

    @Override
    public void onFinalImageSet(Drawable drawable)
    {
        // When no user is logged in, a successful load changes nothing, so the bar stays as it
        // was.
        if (UserSessionManager.getInstance().isLoggedIn())
        {

            // load success
            this.owner.splitTabsView.setVisibility(View.GONE);
            this.owner.tabBgImage.setVisibility(View.VISIBLE);
            ColorStateList textColorStateList = ThemeUtils.getColorStateList(this.owner.homeActivity,
                    ColorRes.home_bottom_tab_text_color);
            this.owner.setTabTextColor(textColorStateList);
            ThemeDressUp.applyBrightnessFilter(this.owner, this.owner.tabBgImage.getDrawable());
        }
    }

    @Override
    public void onFailure()
    {
        Logger.e("HomeActivity.onFailed", "bottom tab  load image failed");

        // Undoes every step of the success path: the split tabs come back, the image is hidden and
        // the text colour returns to the default home-tab colour.
        this.owner.splitTabsView.setVisibility(View.VISIBLE);
        this.owner.tabBgImage.setVisibility(View.GONE);
        ColorStateList textColorStateList = ThemeUtils.getColorStateList(this.owner.homeActivity,
                ColorRes.textColorHomeTab);
        this.owner.setTabTextColor(textColorStateList);
    }
}
