/*
 * Process-wide entry point that starts, tracks and cancels download orders. init builds the single
 * instance from a StreamConfig, wiring a PausableQueue over the config executor, a buffer pool
 * shared with the reader, and the recorder; getInstance works only after that. startOrder gets a
 * stage from the lazily built ChannelProvider and ChannelBuilder, wraps it with a new
 * StreamChannel in a data source, and records the order and data source as a pair in activeOrders.
 * The channel listener removes that pair when the order cancels, fails or ends, while cancelOrder
 * closes matching pairs or, for orders not running, deletes their recorded files.
 */
package com.welvavan.controller.stream.core;

import android.util.Pair;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.ChannelStage;
import com.welvavan.controller.stream.channel.EmptyChannelListener;
import com.welvavan.controller.stream.channel.PausableQueue;
import com.welvavan.controller.stream.channel.StreamChannel;
import com.welvavan.controller.stream.channel.UniqueNameGenerator;
import com.welvavan.controller.stream.channel.ex.DbUpdateException;
import com.welvavan.controller.stream.datasource.ChannelDataSource;
import com.welvavan.controller.stream.datasource.ChannelDataSourceImpl;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.reader.ReaderProvider;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.utils.BufferPool;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StreamManager {

    private static final String TAG = "Stream";

    private static StreamManager instance;

    /**
     * Throws until init has been called; there is no lazy creation here.
     */
    public static StreamManager getInstance() {
        return Preconditions.checkNotNull(instance);
    }

    /**
     * Each call replaces the instance; callers that already hold the old one keep using it.
     */
    public static void init(StreamConfig config) {
        instance = new StreamManager(Preconditions.checkNotNull(config));
    }

    private final StreamConfig config;

    /** channels order pair */
    private List<Pair<Order, ChannelDataSource<File>>> activeOrders = new CopyOnWriteArrayList<>();
    private DownloadRecorder recorder;
    private ChannelProvider downloader;
    private ChannelBuilder scheduler;
    private PausableQueue channelPool;

    /**
     * The same generator is passed to every StreamChannel built in startOrder.
     */
    private final UniqueNameGenerator channelState = new UniqueNameGenerator();

    private BufferPool buffer;
    private ReaderProvider reader;
    private int maxConcurrent;
    private String cacheDir;

    private StreamManager(StreamConfig config) {
        this.config = Preconditions.checkNotNull(config);

        channelPool = new PausableQueue(config.getExecutor());
        // The pool size is getTotalBufferSize, and the same pool is set as the reader's source
        // below; every channel receives that one reader.
        buffer = config.getBufferFactory().createBuffer(config.getTotalBufferSize());
        // These checks make init fail unless setIoFactory, setReaderFactory and setNotification
        // were called on the builder.
        recorder = Preconditions.checkNotNull(config.getRecorder());
        reader = Preconditions.checkNotNull(config.getReader());
        reader.setSource(buffer);
        // getThreadCount carries the notification icon from setNotification; getNotificationIcon
        // returns it.
        maxConcurrent = config.getThreadCount();
        // Holds the intent class name from setNotification, returned by getIntentClass.
        cacheDir = Preconditions.checkNotNull(config.getCacheDir());
    }

    /**
     * Matches by reference, not equals, so only pairs holding this exact Order instance go;
     * matches are collected first and then removed in one removeAll call.
     */
    private void removeOrder(Order o) {
        Iterator<Pair<Order, ChannelDataSource<File>>> it = activeOrders.iterator();
        List<Pair<Order, ChannelDataSource<File>>> removed = new ArrayList<>();
        while (it.hasNext()) {
            Pair<Order, ChannelDataSource<File>> next = it.next();
            if (next.first == o) {
                removed.add(next);
            }
        }
        activeOrders.removeAll(removed);
    }

    /**
     * Returns true if any running pair matched, or, for an order that is not running with
     * removeFile set, if any of its links had a record to delete.
     */
    public boolean cancelOrder(Order o, boolean removeFile) {
        boolean result = false;
        // Uses equals, so every running pair equal to o is closed, not just the first; removeFile
        // chooses closeAndDiscard over close.
        for (Pair<Order, ChannelDataSource<File>> next : activeOrders) {
            if (next.first.equals(o)) {
                if (removeFile) {
                    next.second.closeAndDiscard();
                } else {
                    next.second.close();
                }
                result = true;
            }
        }

        // not among the running orders: delete the recorded files instead
        if (!result && removeFile) {
            // A failed database delete is logged and leaves record null, so that link is skipped
            // and the loop moves on to the next one.
            for (Link l : o.getLinks()) {
                DownloadRecord record = null;
                try {
                    record = recorder.deleteByUrl(l.getUrl());
                } catch (DbUpdateException e) {
                    Logger.error(TAG, "delete order that is not running but db update failed", e);
                }
                if (record != null) {
                    Logger.info(TAG,
                            "delete order that is not running, delete file " + FileUtils.deleteFile(new File(record.dir, record.name)));
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Built on first use from the scheduler and the channel pool; later calls return the same
     * object.
     */
    public ChannelProvider getDownloader() {
        if (downloader == null) {
            downloader = new ChannelProvider(getScheduler(), channelPool);
        }
        return downloader;
    }

    /**
     * Uses the shared ExecutorProvider executor rather than the config's pool, along with the
     * config dispatcher and the recorder.
     */
    public ChannelBuilder getScheduler() {
        if (scheduler == null) {
            scheduler = new ChannelBuilder(ExecutorProvider.getExecutor(),
                    config.getNetworkDispatcher(), recorder);
        }
        return scheduler;
    }

    public int getNotificationIcon() {
        return maxConcurrent;
    }

    public String getIntentClass() {
        return cacheDir;
    }

    public boolean isEmpty() {
        return CollectionUtils.isNotEmptyCollection(activeOrders);
    }

    /**
     * Matches with equals, unlike removeOrder's reference check.
     */
    public boolean hasOrder(Order order) {
        for (Pair<Order, ChannelDataSource<File>> next : activeOrders) {
            if (next.first.equals(order)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fetch starts while the data source is being constructed, before the pair is added to
     * activeOrders.
     */
    public DataSource<File> startOrder(final Order order) {
        ChannelStage<File, StreamChannel> stage = getDownloader().channelFor(order);
        StreamChannel channel = new StreamChannel(order, channelState, reader);

        // Cancel, failure or the end of the order ends tracking of this order. removeOrder matches by
        // identity, so the captured order instance is the one removed.
        channel.setListener(new EmptyChannelListener(order) {
            @Override
            public void onCancel() {
                removeOrder(order);
            }

            @Override
            public void onFailure(Throwable e) {
                removeOrder(order);
            }

            @Override
            public void logEnd(String msg) {
                removeOrder(order);
            }
        });
        ChannelDataSource<File> result = ChannelDataSourceImpl.createDataSource(stage, channel);
        Pair<Order, ChannelDataSource<File>> pair = new Pair<>(order, result);
        activeOrders.add(pair);
        return result;
    }
}
