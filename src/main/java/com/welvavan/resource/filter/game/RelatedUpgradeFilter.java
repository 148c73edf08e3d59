/*
 * When multi-upgrade checking is on, looks up the game's package name in the request's relative
 * map. If more than one related upgrade is listed, the listener is asked to choose one and the
 * chain stops.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.module.GameInfo;
import com.welvavan.module.UpgradeDbInfo;
import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.ResourceDownloadParams;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;

import java.util.List;
import java.util.Map;

/**
 * 相关升级检测
 */
public class RelatedUpgradeFilter implements Filter {

    @Override
    public boolean accept(Object request, Object response, FilterArgs args) {
        return filterRequest((ResourceDownloadParams) request, (OrderHolder) response);
    }

    public boolean filterRequest(ResourceDownloadParams request, OrderHolder response) {

        boolean isLogin = true;
        if (request.isCheckMultiUpgrade()) {
            GameInfo info = request.getGameInfo();
            Map<String, List<UpgradeDbInfo>> relativeMap = request.getRelativeMap();
            if (relativeMap != null && relativeMap.containsKey(info.packname)) {
                List<UpgradeDbInfo> infoList = relativeMap.get(info.packname);
                // A single entry is not a choice, so the size must be above one: two UpgradeDbInfo
                // items trigger chooseUpgrade and one does not. A null map, a missing key or a
                // null list also lets the request pass.
                if (infoList != null && infoList.size() > 1) {
                    request.getListener().chooseUpgrade(info, infoList);
                    isLogin = false;
                }
            }
        }
        return isLogin;
    }
}
