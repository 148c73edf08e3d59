// Stand-in for the Douyin live plugin SDK, which no registry serves: the live plugin is a downloaded
// engine that is not rebuilt; it is never loaded, so there is no live-room service.
package com.bytedance.android.openliveplugin;

import com.bytedance.android.live.base.api.IOuterLiveRoomService;

public final class LivePluginHelper {

    private LivePluginHelper() {
    }

    public static IOuterLiveRoomService getLiveRoomService() {
        return null;
    }
}
