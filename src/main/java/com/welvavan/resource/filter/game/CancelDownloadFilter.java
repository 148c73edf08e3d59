/*
 * Builds the order that matches the request, a plain order or an update order when ResDbInfo is
 * present, and asks StreamManager to cancel it. A successful cancel marks the game to resume and
 * stops the chain; otherwise the request continues.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.ResourceDownloadParams;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;

/**
 * 取消正在进行的下载，取消成功时标记为继续下载
 */
public class CancelDownloadFilter implements Filter {

    @Override
    public boolean accept(Object request, Object response, FilterArgs args) {
        return filterRequest((ResourceDownloadParams) request, (OrderHolder) response);
    }

    public boolean filterRequest(ResourceDownloadParams request, OrderHolder response) {
        boolean isDownload = true;
        GameInfo gameInfo = request.getGameInfo();
        ResDbInfo resDbInfo = request.getResDbInfo();
        Order order;
        if (resDbInfo == null) {
            order = OrderFactory.createOrder(gameInfo);
        } else {
            order = OrderFactory.createGameUpdateOrder(gameInfo, resDbInfo);
        }

        boolean cancel = StreamManager.getInstance().cancel(order, false);
        if (cancel) {
            // This changes the GameInfo held by the request, so the flag outlives this call.
            gameInfo.resume = true;
        }

        // Example: a running download is cancelled, so cancel is true, false is returned and no
        // new download starts.
        if (order != null && cancel) {
            isDownload = false;
        }

        return isDownload;
    }
}
