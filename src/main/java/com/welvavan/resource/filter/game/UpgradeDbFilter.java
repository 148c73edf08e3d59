/*
 * In silent mode, stops the chain when the context's upgrade map holds more than one UpgradeDbInfo
 * for the game's package name. The list is handed to onUpgradeChoice so one entry can be picked.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.module.GameInfo;
import com.welvavan.module.UpgradeDbInfo;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

import java.util.List;
import java.util.Map;

public class UpgradeDbFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback gameFilterCallback) {
        // Non-silent contexts always pass.
        if (!resourceContext.isSilent()){
            return true;
        }
        final GameInfo game = resourceContext.getGameInfo();
        Map<String, List<UpgradeDbInfo>> upgradeMap = resourceContext.getUpgrades();
        if (upgradeMap != null && upgradeMap.containsKey(game.packname)){
            List<UpgradeDbInfo> upgrades = upgradeMap.get(game.packname);
            // Example: two entries under packname stop the chain, while one entry, an empty list,
            // a null list or a missing key all pass.
            if (upgrades != null && upgrades.size() > 1){
                gameFilterCallback.onUpgradeChoice(game, upgrades);
                return false;
            }
        }
        return true;
    }
}
