/*
 * Blocks emulator-type downloads when the device's API level appears in the game's comma-separated
 * list of incompatible Android versions, and reports it to the listener. The check is skipped for
 * requests that carry ResDbInfo, for requests with compatibility checking off, and for games with
 * an empty list.
 */
package com.welvavan.resource.filter.game;

import android.os.Build;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.resource.GameInfoChecks;
import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.ResourceDownloadParams;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;

/**
 * 不兼容的sdk版本检测
 */
public class IncompatibleSdkFilter implements Filter {

    @Override
    public boolean accept(Object request, Object response, FilterArgs args) {
        return filterRequest((ResourceDownloadParams) request, (OrderHolder) response);
    }

    public boolean filterRequest(ResourceDownloadParams request, OrderHolder response) {
        GameInfo info = request.getGameInfo();
        ResDbInfo resInfo = request.getResDbInfo();

        boolean isLogin = true;
        if (resInfo == null && GameInfoChecks.isEmulatorType(info)
                && request.isCheckCompatible() && !CollectionUtils.isNullOrEmpty(info.incompatibleAndroid))
        {
            String[] incompatibilites = info.incompatibleAndroid.split(",");
            // Values are compared as strings, so entries must match exactly: "28,29" matches SDK
            // 29, but " 29" with a leading space would not, because split does not trim.
            String currentSDK = String.valueOf(Build.VERSION.SDK_INT);
            for (int i = 0; i < incompatibilites.length; i++) {
                if (currentSDK.equals(incompatibilites[i])) {
                    request.getListener().onIncompatibleSdk(info);
                    isLogin =  false;
                    break;
                }
            }
        }
        return isLogin;
    }
}
