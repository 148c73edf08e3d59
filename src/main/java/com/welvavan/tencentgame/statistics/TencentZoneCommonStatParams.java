/*
 * Builds the StatInfo base that every zone report starts from: the device fields also sent with
 * zone requests, plus the device id.
 */
package com.welvavan.tencentgame.statistics;

import android.os.Build;

import com.welvavan.http.request.PostParam;
import com.welvavan.statistics.StatInfo;
import com.welvavan.tencentgame.utils.TencentDeviceIdProvider;

import java.util.ArrayList;

/**
 * 统计的公共参数
 */

public class TencentZoneCommonStatParams extends StatInfo {
    public TencentZoneCommonStatParams() {
        // A new list for each instance, so parameters one report adds never reach another.
        params = new ArrayList<>();
        params.add(new PostParam("manufacturer", Build.MANUFACTURER));
        params.add(new PostParam("model", Build.MODEL));
        params.add(new PostParam("sdk_api", Build.VERSION.SDK));
        params.add(new PostParam("version_release", Build.VERSION.RELEASE));
        params.add(new PostParam("tencent_uid", TencentDeviceIdProvider.getDeviceId()));
    }
}
