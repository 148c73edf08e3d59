package com.welvavan.resource;

import com.welvavan.controller.stream.order.Order;

/**
 * Starts plain file downloads (audio, video) that need no filter chain and no database row.
 */
public class ResourceDownloader {

    private static final ResourceDownloader INSTANCE = new ResourceDownloader();

    private ResourceDownloader() {
    }

    public static ResourceDownloader getInstance() {
        return INSTANCE;
    }

    public void startOrder(Order order) {
        ResourcePool.getInstance().downloadOrderFile(order);
    }
}
