/*
 * Cancels a download stream already running for the game before the rest of the chain sees the
 * request, and marks the game as resuming when a cancel succeeds.
 */
package com.welvavan.resource.filter.game;

import androidx.annotation.Nullable;

import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

/**
 * 数据流程处理器
 */
public class OrderStreamFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    @Nullable
    public static Order buildOrder(GameInfo gameInfo, ResDbInfo resDbInfo) {
        if (resDbInfo == null) {
            return OrderFactory.createGameOrder(gameInfo);
        } else {
            return OrderFactory.createMergedGameOrder(gameInfo, resDbInfo);
        }
    }

    @Override
    public boolean accept(ResourceContext context, ResourceOrder order, GameFilterCallback callback) {
        GameInfo game = context.getGameInfo();
        Order oldOrder = buildOrder(game, context.getResDbInfo());
        StreamManager streamManager = StreamManager.getInstance();
        boolean cancelled = streamManager.cancelOrder(oldOrder, false);
        if (cancelled) {
            game.resume = true;
        }
        // A null order passes, and so does a cancel that did nothing. A successful cancel stops
        // the chain with resume set.
        return oldOrder == null || !cancelled; //任务已取消后，停止过滤
    }
}
