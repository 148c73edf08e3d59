package com.welvavan.resource;

import androidx.annotation.NonNull;

import com.welvavan.module.GameInfo;

/**
 * Answers the download state of a resource; the state comes from ResourcePool.
 */
public class ResourceStateManager {

    private static final ResourceStateManager INSTANCE = new ResourceStateManager();

    private ResourceStateManager() {
    }

    public static ResourceStateManager getInstance() {
        return INSTANCE;
    }

    @NonNull
    public ResourceState getResourceState(@NonNull GameInfo gameInfo) {
        return ResourcePool.getInstance().getGameState(gameInfo);
    }
}
