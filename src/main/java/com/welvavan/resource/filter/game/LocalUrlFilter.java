/*
 * When browser download is enabled, game APKs and movies that have no ResDbInfo are opened
 * externally instead of downloaded in the app.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.resource.ResourceBadgeUtils;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.UtilsEnumBiz;

/**
 * 应用/电影，在线安装包与本地安装包的分发逻辑
 */
public class LocalUrlFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {
    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback gameFilterCallback) {
        final ResDbInfo resDbInfo = resourceContext.getResDbInfo();
        // An existing ResDbInfo always passes.
        if(resDbInfo != null){
            return true;
        }
        GameInfo info = resourceContext.getGameInfo();
        // Every game meeting this condition stops the chain. Without a download URL per
        // ResourceBadgeUtils, it logs and reports onResourceUnavailable; otherwise it passes
        // localurl.url to onLocalUrlOpen. Other business types, or browser download off, pass.
        if (AppSettings.getInstance().isBrowserDownload() && (UtilsEnumBiz.isGameApk(info.businessType) || UtilsEnumBiz.isMovie(info.businessType))){
            if (ResourceBadgeUtils.hasNoDownloadUrl(info)){
                Logger.error("ImTouchVoiceButton", "Open resource from browser failed, local url is null, gameName is %s", info.getAppTitle());
                gameFilterCallback.onResourceUnavailable(info);
                return false;
            } else {
                gameFilterCallback.onLocalUrlOpen(info, info.localurl.url);
                return false;
            }
        }
        return true;
    }
}
