// Stand-in for the Douyin live plugin SDK, which no registry serves: the live-room service that the
// plugin would provide.
package com.bytedance.android.live.base.api;

public interface IOuterLiveRoomService {
    Object callExpandMethod(String method, Object... args);
}
