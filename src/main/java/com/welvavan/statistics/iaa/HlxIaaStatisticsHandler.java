/*
 * Buffers events in a shared list and sends them in batches to
 * ResourceRequester.submitContentReport as one JSON array. addEvent wraps each event with a
 * timestamp and a random key, then flushes once the buffer reaches the limit. The singleton's
 * constructor registers a handler for StatusCodes message 4642, which flushes whatever is left
 * when the app goes to the background. flushEvents returns without a request when the buffer is
 * empty.
 */
package com.welvavan.statistics.iaa;

import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @Description: iaa曝光和点击上报
 */
public class HlxIaaStatisticsHandler {

    private static final String TAG = "HlxIaaStatisticsHandler";
    /**
     * Batch size: the eighth buffered event triggers a send, so at most seven wait between sends.
     */
    private static final int MAX_PENDING_EVENTS = 8;
    private final List<HlxIaaClickInfo> pendingEvents = new ArrayList<>();

    private static class InstanceHolder {
        private static final HlxIaaStatisticsHandler INSTANCE = new HlxIaaStatisticsHandler();
    }

    public static HlxIaaStatisticsHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void flushEvents() {
        if (CollectionUtils.isEmptyCollection(pendingEvents)) {
            return;
        }

        // The events are copied before clearing, so the buffer is empty again before serialization
        // and the send use the copy.
        final List<HlxIaaClickInfo> events = new ArrayList<>(pendingEvents);
        pendingEvents.clear();
        ResourceRequester.getInstance().submitContentReport(Json.toJson(events));
    }

    public void addEvent(String eventType, Map<String, Object> eventData) {
        // Event data becomes a JSON string, the time is epoch milliseconds as text, and bizKey is
        // a fresh random UUID per event.
        HlxIaaClickInfo iaaInfo = new HlxIaaClickInfo(eventType,
                Json.toJson(eventData),
                String.valueOf(System.currentTimeMillis()),
                UUID.randomUUID().toString());

        pendingEvents.add(iaaInfo);
        // For example, with six buffered, the seventh add returns here and the eighth reaches the
        // flush.
        if (pendingEvents.size() < MAX_PENDING_EVENTS) {
            return;
        }

        flushEvents();
    }


    /**
     * Runs once through InstanceHolder, so the background handler is registered only once.
     */
    private HlxIaaStatisticsHandler() {
        EventNotifyCenter.add(StatusCodes.class, new CallbackHandler() {
            // 应用进入后台时上报剩余事件
            @EventNotifyCenter.MessageHandler(message = 4642)
            public void appEnterBackground() {
                flushEvents();
            }
        });
    }
}
