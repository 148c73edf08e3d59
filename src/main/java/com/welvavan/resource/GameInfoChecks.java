/*
 * Static predicates over a GameInfo. One tells whether its business type is in a fixed set of
 * UtilsEnumBiz indexes, and the other whether it has a local url.
 */
package com.welvavan.resource;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.utils.UtilsEnumBiz;

public class GameInfoChecks {
    /**
     * True when businessType equals the index of any of the ten listed UtilsEnumBiz values. A null
     * gameInfo throws NullPointerException.
     */
    public static boolean isEmulatorType(GameInfo gameInfo) {
        return gameInfo.businessType == UtilsEnumBiz.GAMEAPK.getIndex()
                || gameInfo.businessType == UtilsEnumBiz.GAMEHPK.getIndex()
                || gameInfo.businessType == UtilsEnumBiz.GBA.getIndex()
                || gameInfo.businessType == UtilsEnumBiz.NDS.getIndex()
                || gameInfo.businessType == UtilsEnumBiz.ISO.getIndex()
                || gameInfo.businessType == UtilsEnumBiz.NES.getIndex()
                || gameInfo.businessType == UtilsEnumBiz.SMD.getIndex()
                || gameInfo.businessType == UtilsEnumBiz.N64.getIndex()
                || gameInfo.businessType == UtilsEnumBiz.SFC.getIndex()
                || gameInfo.businessType == UtilsEnumBiz.GBC.getIndex();
    }

    public static boolean isLocalReady(GameInfo gameInfo) {
        // Checks localurl for null first, so its url is read only when localurl exists.
        return gameInfo.localurl != null && !CollectionUtils.isNullOrEmpty(gameInfo.localurl.url);
    }
}
