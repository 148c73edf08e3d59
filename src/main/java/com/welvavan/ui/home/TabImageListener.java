/*
 * Handles the result of a tab icon image load. A successful load applies the themed size and
 * margins only when a user is logged in. A failed load always restores the plain icon size and
 * margins for that tab position.
 */
package com.welvavan.ui.home;

import android.graphics.drawable.Drawable;

import com.welvavan.data.UserSessionManager;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.logger.Logger;

class TabImageListener extends HomeActivity.EmptyImageListener
{
    final PipelineView pipelineView;
    final int position;
    final HomeActivity owner;

    TabImageListener(HomeActivity owner, PipelineView pipelineView, int position)
    {
        // Qualified super call needed because EmptyImageListener is an inner class of
        // HomeActivity; it binds the enclosing instance to owner.
        owner.super();

        this.owner = owner;
        this.pipelineView = pipelineView;
        this.position = position;
    }

    @Override
    public void onFinalImageSet(Drawable drawable)
    {
        // When logged out, a successful load leaves the tab's size and margins untouched.
        if (UserSessionManager.getInstance().isLoggedIn())
        {
            // load success
            this.owner.setTabImageSize(this.pipelineView, this.owner.bottomTabHeight, this.owner.bottomTabPadding);
            this.owner.layoutThemedTabMargins(this.position);
        }
    }

    @Override
    public void onFailure()
    {
        Logger.e("HomeActivity.onFailed", "tab %d load image failed", this.position);
        // Resets the tab whatever the login state, so a failed themed icon never keeps the themed
        // size.
        this.owner.setTabImageSize(this.pipelineView, this.owner.tabIconHeight, this.owner.tabIconWidth);
        this.owner.layoutTabMargins(this.position);
    }
}
