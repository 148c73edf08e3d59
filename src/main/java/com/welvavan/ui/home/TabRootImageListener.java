/*
 * Applies ThemeDressUp's brightness filter to the root image once its load ends. On success the
 * filter is applied only for a logged-in user. On failure it is always applied to whatever
 * drawable the root image holds.
 */
package com.welvavan.ui.home;

import android.graphics.drawable.Drawable;

import com.welvavan.data.UserSessionManager;
import com.welvavan.logger.Logger;
import com.welvavan.utils.ThemeDressUp;

class TabRootImageListener extends HomeActivity.EmptyImageListener
{
    final HomeActivity owner;

    TabRootImageListener(HomeActivity owner)
    {
        owner.super();

        this.owner = owner;
    }

    @Override
    public void onFinalImageSet(Drawable drawable)
    {
        if (UserSessionManager.getInstance().isLoggedIn())
        {
            ThemeDressUp.applyBrightnessFilter(this.owner, this.owner.rootRunImage.getDrawable());
        }
    }

    @Override
    public void onFailure()
    {
        Logger.e("HomeActivity.onFailed", "tab  root  load image failed");

        // Passes owner.homeActivity as the first argument, whereas the success path passes owner
        // itself.
        ThemeDressUp.applyBrightnessFilter(this.owner.homeActivity, this.owner.rootRunImage.getDrawable());
    }
}
