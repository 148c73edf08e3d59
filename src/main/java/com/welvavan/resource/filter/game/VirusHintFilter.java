/*
 * Raises a virus hint before downloading a mod game, but only for requests marked from cache, when
 * hint data is loaded and the show_hint_virus_tip preference is false.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.data.game.HintVirus;
import com.welvavan.module.GameInfo;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.VirusHintManager;

import java.util.List;

/**
 * 病毒提示过滤器
 */
public class VirusHintFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {
    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback callback) {
        // Requests that are not from cache skip this check entirely.
        if (!resourceContext.isFromCache()) {
            return true;
        }
        List<String> tagList = resourceContext.getGameInfo().getTagList();
        HintVirus hintVirus = VirusHintManager.getInstance().getHintVirus();
        // All three are needed: a mod tag, the preference false (its default when unset), and a
        // non-null HintVirus. onVirusHint then receives the hint and the chain stops.
        if (GameInfo.isModGame(tagList) && !DraftPrefs.getInstance().getBoolean("show_hint_virus_tip", false) && hintVirus != null) {
            callback.onVirusHint(resourceContext.getGameInfo(), hintVirus);
            return false;
        }
        return true;
    }
}
