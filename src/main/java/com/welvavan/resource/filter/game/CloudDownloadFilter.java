/*
 * Decides whether a game's cloud download list takes over the download. The outcome depends on the
 * number of list entries and on whether the context already has a ResDbInfo.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

/**
 * Handles games that come with a cloud download list.
 */
public class CloudDownloadFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback gameFilterCallback) {
        GameInfo game = resourceContext.getGameInfo();
        final ResDbInfo resDbInfo = resourceContext.getResDbInfo();
        // A null or empty list passes untouched.
        if (!CollectionUtils.isEmptyCollection(game.clouddownlist)){
            // With one entry there are three outcomes. An empty URL reports onResourceUnavailable
            // and stops. A URL with no ResDbInfo goes to onCloudDownloadUrl and stops. A URL with
            // a ResDbInfo passes.
            if (game.clouddownlist.size() == 1){
                String url = game.clouddownlist.get(0).url;
                if (CollectionUtils.isEmptyString(url)){
                    gameFilterCallback.onResourceUnavailable(game);
                    return false;
                }else {
                    if(resDbInfo == null) {
                        gameFilterCallback.onCloudDownloadUrl(game, url);
                        return false;
                    }
                }
            }else {
                // With two or more entries and no ResDbInfo, the choice is handed to
                // onCloudListAmbiguous2. With a ResDbInfo, the list is ignored and the chain
                // continues.
                if (resDbInfo == null){
                    gameFilterCallback.onCloudListAmbiguous2(game);
                    return false;
                }
            }
        }
        return true;
    }
}
