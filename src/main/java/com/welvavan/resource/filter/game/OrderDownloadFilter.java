/*
 * The final game filter. It builds the download Order, points any cached download record and a
 * fresh ResDbInfo at the order's primary URL, reports a start, continue or history-version
 * statistic, and stores the Order in the ResourceOrder. It always returns true.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.DownloadReporter;
import com.welvavan.controller.record.cache.DownloadCache;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.ResDbManager;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.statistics.DownloadStatistics;
import com.welvavan.statistics.StatisticsManager;

import java.util.List;

/**
 * 构建order对象
 */
public class OrderDownloadFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    private static final String TAG = "OrderDownloadFilter";

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback callback) {
        GameInfo game = resourceContext.getGameInfo();
        ResDbInfo resDbInfo = resourceContext.getResDbInfo();
        Order order;
        // With no stored record the order is built fresh. Otherwise it is merged with the stored
        // ResDbInfo.
        if (resDbInfo == null) {
            order = OrderFactory.createGameOrder(game);
        } else {
            order = OrderFactory.createMergedGameOrder(game, resDbInfo);
            //判断下载路径是否有修改，若有修改，更新下载记录中的url
            List<Link> linkList = order.getLinks();
            DownloadRecord record = null;
            // Only the first link that has a cached record is compared. That record may belong to
            // a link other than the primary one.
            for (Link link : linkList) {
                record = DownloadCache.getInstance().getRecord(link.getUrl());
                if (record != null) {
                    break;
                }
            }
            // When the cached record holds a URL different from the order's primary link,
            // DownloadReporter.save is given the record together with the new URL.
            if (record != null && !record.url.equals(order.getLink().getUrl())) {
                Logger.warn(TAG, "order url changed, reset url cache");
                Logger.warn(TAG, "old url " + record.url + ", news url " + order.getLink().getUrl());
                DownloadReporter.save(record, order.getLink().getUrl());
            }
        }
        // A ResDbInfo is rebuilt from the game and saved with downloadingUrl set to the primary
        // link, whether or not a stored record existed.
        ResDbInfo record = ResDbInfo.getDbInfo(game);
        record.downloadingUrl = order.getLink().getUrl();
        ResDbManager.getInstance().saveRecord(record);
        // History versions report only on a fresh start. A resume reports a continue click. Any
        // other request reports a start, unless the game is a cooperation producer game.
        if (game.isHistoryVersionFlag()) {
            if (!game.resume) {
                reportHistoryLaunch(game);
            }
        } else if (game.resume) {
            DownloadStatistics.reportContinueClick(game, order);
        } else if (!game.isCooperationProducerGame()) {
            DownloadStatistics.reportDownloadStart(game, order, resourceContext.isWifiOnly());
        }
        // resume is cleared after reporting, so the next request for this GameInfo counts as fresh
        // unless OrderStreamFilter sets the flag again.
        game.resume = false;
        Logger.info(TAG, "game info " + game + ", res db " + record + ", order " + order);
        resourceOrder.setOrder(order);
        return true;
    }

    /**
     * 历史版本数据上报
     *
     * @param game 具体游戏信息
     */
    private void reportHistoryLaunch(GameInfo game) {
        StatisticsManager.getInstance().reportHistoryVersion(GameInfo.getAppIdWhenIsHistory(game), game.versionCode, 1);
    }

}
