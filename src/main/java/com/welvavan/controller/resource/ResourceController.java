package com.welvavan.controller.resource;

import androidx.annotation.Nullable;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadCache;
import com.welvavan.controller.resource.bean.ResTaskInfo;
import com.welvavan.controller.stream.channel.HpkPaths;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderHost;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;

/**
 * Resource download tasks on top of the download engine: a task is the order for its url, its
 * stored record and its state.
 */
public class ResourceController {

    /**
     * Hpk packages (type 5) are unpacked after the download.
     */
    private static final int FILE_TYPE_HPK = 5;

    private static final ResourceController INSTANCE = new ResourceController();

    private ResourceController() {
    }

    public static ResourceController getInstance() {
        return INSTANCE;
    }

    /**
     * The task of url, or null when nothing was downloaded from it yet.
     */
    @Nullable
    public ResTaskInfo getTaskInfo(String url, int fileType) {
        if (url == null) {
            return null;
        }
        DownloadRecord record = DownloadCache.getInstance().getRecord(url);
        if (record == null) {
            return null;
        }
        ResTaskInfo info = new ResTaskInfo();
        info.url = url;
        info.fileType = fileType;
        info.resType = fileType;
        info.dir = record.dir;
        info.filename = record.name;
        info.downloadRecord = record;
        if (fileType == FILE_TYPE_HPK) {
            info.destPath = HpkPaths.getApkPath(url);
        }
        ResourceState state = ResourcePool.getInstance().getOrderState(orderOf(record.dir, record.name, url, fileType));
        if (state == null) {
            state = ResourcePool.getInstance().getStateByPackage(url);
        }
        info.state = toTaskState(state.getState()).ordinal();
        info.unzipProgress.progress = state.getUnzipProgress();
        info.unzipProgress.length = state.getUnzipTotal();
        return info;
    }

    public void startTask(ResTaskInfo info) {
        String dir = OrderFactory.buildFilePath(info.fileType, info.gameFileName);
        Order.Builder builder = Order.Builder.newBuilder()
                .setPath(dir)
                .setFileName(info.filename)
                .setFileType(OrderFactory.toFileType(info.fileType))
                .setSuffix(OrderFactory.toSuffix(info.fileType))
                .setOrderType(Order.OrderType.GAME)
                .addLink(info.url, info.encode == 1 ? Link.ReaderType.RPK_XOR : Link.ReaderType.NORMAL)
                .addLink(info.localUrl, Link.ReaderType.NORMAL);
        if (info.appTitle != null) {
            builder.setHost(OrderHost.create(info.appTitle));
        }
        ResourcePool.getInstance().downloadOrderFile(builder.build());
    }

    /**
     * Stops the task and keeps what was downloaded.
     */
    public void pauseTask(ResTaskInfo info) {
        Order order = orderOf(info);
        if (order != null) {
            StreamManager.getInstance().cancelOrder(order, false);
        }
    }

    /**
     * Stops the task and removes its file and record.
     */
    public void deleteTask(ResTaskInfo info) {
        Order order = orderOf(info);
        if (order != null) {
            StreamManager.getInstance().cancelOrder(order, true);
        }
    }

    @Nullable
    private Order orderOf(ResTaskInfo info) {
        DownloadRecord record = DownloadCache.getInstance().getRecord(info.url);
        if (record == null) {
            return null;
        }
        return orderOf(record.dir, record.name, info.url, info.fileType);
    }

    private static Order orderOf(String dir, String name, String url, int fileType) {
        return Order.Builder.newBuilder()
                .setPath(dir)
                .setFileName(name)
                .setFileType(OrderFactory.toFileType(fileType))
                .setSuffix(OrderFactory.toSuffix(fileType))
                .addLink(url, Link.ReaderType.NORMAL)
                .build();
    }

    private static ResTaskInfo.State toTaskState(ResourceState.State state) {
        switch (state) {
            case WAITING:
                return ResTaskInfo.State.WAITING;
            case PREPARE:
            case CONNECTING:
                return ResTaskInfo.State.PREPARE;
            case DOWNLOAD_START:
            case READING:
            case READ_SUCCESS:
                return ResTaskInfo.State.DOWNLOAD_START;
            case DOWNLOAD_PAUSE:
                return ResTaskInfo.State.DOWNLOAD_PAUSE;
            case CONNECTING_FAILURE:
            case DOWNLOAD_ERROR:
                return ResTaskInfo.State.DOWNLOAD_ERROR;
            case FILE_DELETE:
            case FILE_DELETE_DOWNLOAD_COMPLETE:
                return ResTaskInfo.State.FILE_DELETE;
            case UNZIP_NOT_START:
                return ResTaskInfo.State.UNZIP_NOT_START;
            case UNZIP_START:
                return ResTaskInfo.State.UNZIP_START;
            case UNZIP_PROGRESSING:
                return ResTaskInfo.State.UNZIP_PROGRESSING;
            case UNZIP_ERROR:
                return ResTaskInfo.State.UNZIP_NOT_START;
            case UNZIP_COMPLETE:
            case POST_HANDLE:
            case INSTALLING_TO_VIRTUAL_APP:
            case SUCCESS:
                return ResTaskInfo.State.SUCC;
            default:
                return ResTaskInfo.State.INIT;
        }
    }
}
