package com.welvavan.resource;

import androidx.annotation.NonNull;

import com.welvavan.module.GameInfo;

/**
 * Answers the download state of a game; the state comes from ResourcePool.
 */
public class ResourceManager {

    private static final ResourceManager INSTANCE = new ResourceManager();

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    @NonNull
    public ResourceState getState(@NonNull GameInfo gameInfo) {
        return ResourcePool.getInstance().getGameState(gameInfo);
    }
}
