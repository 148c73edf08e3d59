/*
 * Handles the result of a tab icon image load. A successful load always applies the themed size
 * and margins to that tab. A failed load falls back to the plain icon size and margins. Unlike
 * TabImageListener, success does not depend on login state.
 */
package com.welvavan.ui.home;

import android.graphics.drawable.Drawable;

import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.logger.Logger;

class TabIconFallbackListener extends HomeActivity.EmptyImageListener
{
    final PipelineView pipelineView;
    final int position;
    final HomeActivity owner;

    TabIconFallbackListener(HomeActivity owner, PipelineView pipelineView, int position)
    {
        owner.super();

        this.owner = owner;
        this.pipelineView = pipelineView;
        this.position = position;
    }

    @Override
    public void onFinalImageSet(Drawable drawable)
    {
        // Themed size uses bottomTabHeight and bottomTabPadding, together with the themed margin
        // layout for this tab position.
        this.owner.setTabImageSize(this.pipelineView, this.owner.bottomTabHeight, this.owner.bottomTabPadding);
        this.owner.layoutThemedTabMargins(this.position);
    }

    @Override
    public void onFailure()
    {
        // The fallback size uses tabIconHeight and tabIconWidth, together with the default margin
        // layout.
        Logger.e("HomeActivity.onFailed", "tab " + this.position + " load image failed");

        this.owner.setTabImageSize(this.pipelineView, this.owner.tabIconHeight, this.owner.tabIconWidth);
        this.owner.layoutTabMargins(this.position);
    }
}
