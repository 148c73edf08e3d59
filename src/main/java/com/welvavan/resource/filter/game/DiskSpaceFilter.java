/*
 * Rejects a game download when the target storage has less free space than the game size times
 * 1.3, and reports the required and available bytes through onProgress. When a database record
 * exists, bytes already fetched by a recoverable earlier attempt are subtracted first, and the
 * directory of that attempt is measured instead of the default path.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.controller.SdCardController;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadCache;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.framework.base.exception.DownloadErrorUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

import java.io.File;

/**
 * 磁盘空间过滤器
 */
public class DiskSpaceFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {
    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback callback) {
        ResDbInfo resDbInfo = resourceContext.getResDbInfo();
        GameInfo gameInfo = resourceContext.getGameInfo();
        File down_file = new File(SdCardController.getInstance().getDownloadPath());
        // The download directory is created first so that getAvailableBytes measures a path that
        // exists.
        if(!down_file.exists()) {
            //当文件不存在时，尝试创建
            down_file.mkdirs();
        }
        if (resDbInfo != null) {
            DownloadRecord record = null;
            //当存在数据库操作信息预示当前可能存在旧的断点续传记录，因此剔除断点大小后再进行判断
            for (Link link : OrderFactory.buildDbLinks(resDbInfo, false)) {
                // The first link that has a cached record wins, and later links are not looked at.
                record = DownloadCache.getInstance().getRecord(link.getUrl());
                if (record != null) {
                    break;
                }
            }

            String dir;
            // Without a cached record the default download path is measured. Otherwise the
            // record's own directory is measured, which may differ from the current default.
            if (record == null) {
                dir = SdCardController.getInstance().getDownloadPath();
            } else {
                dir = new File(record.dir).getAbsolutePath();
            }
            long freeSpace = FileUtils.getAvailableBytes(dir);
            // Progress is credited only when the record's error is recoverable. Example: pageSize
            // 1000 and progress 400 give (1000 - 400) * 1.3 = 780 bytes needed, while an
            // unrecoverable error gives 1300.
            long demand = (long) ((gameInfo.pageSize - ((record != null && !DownloadErrorUtils.isUnrecoverable(record.error))
                    ? record.progress : 0L)) * 1.3F);
            if (freeSpace < demand) {
                // The onProgress arguments here are demand and then freeSpace, not download
                // progress.
                callback.onProgress(gameInfo, demand, freeSpace);
                return false;
            }
        } else {
            //当不存在数据库操作，直接获取当前sd卡剩余空间进行判断
            long freeSpace = FileUtils.getAvailableBytes(SdCardController.getInstance().getDownloadPath());
            // There is no resume credit in this branch: pageSize 1000 needs 1300 free bytes.
            long demand = (long) (gameInfo.pageSize * 1.3F);
            if (freeSpace < demand) {
                callback.onProgress(gameInfo, demand, freeSpace);
                return false;
            }
        }
        return true;
    }
}
