package com.welvavan.module.game;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.ResDbDao;
import com.welvavan.module.ResDbInfo;
import com.welvavan.resource.ResourceOrders;
import com.welvavan.utils.DownFileType;

import java.util.ArrayList;
import java.util.List;

/**
 * The movie downloads, as download orders.
 */
public class GameModule {
    private static GameModule instance;

    public static synchronized GameModule getInstance() {
        if (instance == null) {
            instance = new GameModule();
        }
        return instance;
    }

    /**
     * The orders of every stored movie download (rmvb or mp4); records that give no order are left
     * out.
     */
    public List<Order> getOrderList() {
        List<Order> orders = new ArrayList<>();
        List<ResDbInfo> records = ResDbDao.getInstance().queryAll();
        if (records == null) {
            return orders;
        }
        for (ResDbInfo record : records) {
            if (!DownFileType.isMovie(record.downFileType)) {
                continue;
            }
            Order order = ResourceOrders.fromDbInfo(record);
            if (order != null) {
                orders.add(order);
            }
        }
        return orders;
    }
}
