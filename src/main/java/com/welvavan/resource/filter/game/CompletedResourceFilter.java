/*
 * Ends the request early for a game that ResourcePool already records as successfully downloaded,
 * and hands the finished file to the callback.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.module.GameInfo;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.filter.Filter;

/**
 * 已完成资源过滤器
 */
public class CompletedResourceFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {
    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback callback) {
        GameInfo game = resourceContext.getGameInfo();
        // The state is used at once, so getGameState must return a non-null state for any game
        // passed here.
        ResourceState state = ResourcePool.getInstance().getGameState(game);
        // Only SUCCESS stops the chain. Every other state falls through to the later checks.
        if (state.getState() == ResourceState.State.SUCCESS) {
            callback.onFileReady(game, state.getCompletedFile());
            return false;
        }
        return true;
    }
}
