/*
 * Sends ring requests to the server (category lists, favorite add or remove, play counts and the
 * favorite list) and reports every outcome through EventNotifyCenter. Each public method builds a
 * form request and subscribes a callback on ExecutorPools.callbackExecutor(). On success, parse
 * error or network failure alike, that callback posts the method's event, so listeners always hear
 * back. Failure shows up as a null payload for the list requests; for like and play count it shows
 * up only in the log. RingManager is a lazily created singleton with no per-instance state.
 */
package com.welvavan.module.area.ring;

import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.json.JsonParser;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpGetTask;
import com.welvavan.http.HttpTaskFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.core.common.executors.ExecutorPools;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ServerUrls;

public class RingManager {

    public static final String FROM_TAB_EXTRA = "from_tab";
    public static final String FROM_LIST_EXTRA = "from_list";

    private static final String TAG = "RingModule";
    private static RingManager instance;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized RingManager getInstance() {
        if (instance == null) {
            instance = new RingManager();
        }

        return instance;
    }

    /**
     * url and tag are passed back with event 548, so a listener can match a result to the request
     * that produced it when several category requests are in flight.
     */
    public void requestRingCatData(int start, int count, String url, final String tag) {
        final HttpRequest httpRequest = CommonParams.createFormParams().url(url)
                .addParam("start", String.valueOf(start))
                .addParam("count", String.valueOf(count)).build();
        final HttpGetTask dataSource = HttpTaskFactory.createRequest(httpRequest);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    BellsInfo bellsInfo = JsonParser.fromJson(response, BellsInfo.class);
                    EventNotifyCenter.notifyEvent(EventCodes.class,
                            548,
                            bellsInfo, url, tag);
                } catch (Exception e) {
                    Logger.e(TAG, "requestRingCatData error = " + e + ", response = " + response);
                    // A reply that fails to parse still posts 548, with a null BellsInfo, giving
                    // listeners the same signal as a network failure.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 548, null, url, tag);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestRingCatData fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 548, null, url, tag);
            }
        }, ExecutorPools.callbackExecutor());
    }

    /**
     * isLike picks the add endpoint or the delete endpoint; both send only the ring id.
     */
    public void likeRing(final boolean isLike, final int ringId) {
        String url;
        if (isLike) {
            url = ServerUrls.ringFavoriteAddUrl;
        } else {
            url = ServerUrls.ringFavoriteDelUrl;
        }

        final HttpRequest httpRequest = CommonParams.createFormParams().url(url)
                .addParam("id", String.valueOf(ringId)).build();
        final HttpGetTask dataSource = HttpTaskFactory.createRequest(httpRequest);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                // The reply is logged but not parsed, and 549 carries only ringId and is posted on
                // failure too, so listeners cannot tell success from failure by the event.
                Logger.d(TAG, "likeRing  response = " + response);
                EventNotifyCenter.notifyEvent(EventCodes.class, 549, ringId);
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "likeRing fail " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 549, ringId);
            }
        }, ExecutorPools.callbackExecutor());
    }

    /**
     * Reports one play of ringId to the server; the reply body is ignored.
     */
    public void addPlayCount(final int ringId) {
        final String url = ServerUrls.ringCountUrl;
        final HttpRequest httpRequest = CommonParams.createFormParams().url(url)
                .addParam("id", String.valueOf(ringId)).build();
        final HttpGetTask dataSource = HttpTaskFactory.createRequest(httpRequest);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                // Success and failure both post 551 with the ring id and no server data.
                EventNotifyCenter.notifyEvent(EventCodes.class, 551, ringId);
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "addPlayCount fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 551, ringId);
            }
        }, ExecutorPools.callbackExecutor());
    }

    public void requestRingFavorList() {
        final String url = ServerUrls.ringFavoriteListUrl;
        final HttpRequest httpRequest = CommonParams.createFormParams().url(url).build();
        final HttpGetTask dataSource = HttpTaskFactory.createRequest(httpRequest);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                // Starts as null, so a parse error still reaches the event below, with a null
                // payload.
                BellsInfo bellsInfo = null;
                try {
                    bellsInfo = JsonParser.fromJson(response, BellsInfo.class);
                } catch (Exception e) {
                    Logger.e(TAG, "requestRingFavorList error " + e + ", response " + response);
                }
                EventNotifyCenter.notifyEvent(EventCodes.class, 550, bellsInfo);
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestRingFavor fail, " + dataSource.getFailure());
                // A network failure posts the same null payload as a parse error.
                EventNotifyCenter.notifyEvent(EventCodes.class, 550, null);
            }
        }, ExecutorPools.callbackExecutor());
    }
}
