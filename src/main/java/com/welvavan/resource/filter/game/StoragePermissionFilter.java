/*
 * Checks the external storage read and write permissions and, when getDeniedPermissions returns
 * any entries, hands them to the listener, whose return value decides whether the chain continues.
 */
package com.welvavan.resource.filter.game;

import android.Manifest;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.ResourceDownloadParams;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;
import com.welvavan.utils.PermissionUtils;

/**
 * 存储权限检测
 */
public class StoragePermissionFilter implements Filter {

    @Override
    public boolean accept(Object request, Object response, FilterArgs args) {
        return filterRequest((ResourceDownloadParams) request, (OrderHolder) response);
    }

    public boolean filterRequest(ResourceDownloadParams request, OrderHolder response) {
        GameInfo info = request.getGameInfo();

        boolean isLogin = true;

        // Both storage permissions are checked together in a single call.
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        String[] requestList = PermissionUtils.getDeniedPermissions(AppContext.getInstance().getContext(), permissions);
        if (CollectionUtils.lengthOf2(requestList) > 0) {
            // Unlike the other filters, this result is the listener's own answer. A listener that
            // returns true lets the download go on while the permissions are still being
            // requested.
            isLogin =  request.getListener().requestPermissions(info, requestList);
        }

        return isLogin;
    }
}
