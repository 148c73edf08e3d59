/*
 * Blocks a download of a game for which isRomGame is true when the device SDK level appears in the
 * game's incompatibleAndroid list. The block is reported through onCloudListAmbiguous.
 */
package com.welvavan.resource.filter.game;

import android.os.Build;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.resource.ResourceBadgeUtils;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

/**
 * Stops the flow when the current SDK version is listed in the game's comma-separated incompatible versions.
 */
public class IncompatibleAndroidFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback gameFilterCallback) {
        final GameInfo game = resourceContext.getGameInfo();
        final ResDbInfo resDbInfo = resourceContext.getResDbInfo();

        // A game that already has a ResDbInfo is never blocked here.
        if (resDbInfo != null){
            return true;
        }
        // The context must also report isUpdatable; otherwise the game passes without a version
        // check.
        if (ResourceBadgeUtils.isRomGame(game) && resourceContext.isUpdatable()){
            if (CollectionUtils.isEmptyString(game.incompatibleAndroid)){
                return true;
            }
            // Entries are compared as exact strings with no trimming. Example: "29,30" on SDK 30
            // stops the chain, while "29, 30" compares " 30" and passes. An empty or null list
            // passes.
            final String[] androidVersions = game.incompatibleAndroid.split(",");
            final String currentVersion = String.valueOf(Build.VERSION.SDK_INT);
            for (int i = 0; i < androidVersions.length; i++) {
                if (currentVersion.equals(androidVersions[i])){
                    gameFilterCallback.onCloudListAmbiguous(game);
                    return false;
                }
            }
        }
        return true;
    }
}
