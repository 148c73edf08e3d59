/*
 * Reports download statistics as HTTP GET queries sent to fixed stat endpoints. As an
 * OrderListener it buffers LinkStat records in pendingStats, and a Timer started by the private
 * constructor drains that buffer every 120 seconds. Each drain sums the bytes per host and in
 * total, then sends one per-host request and one total request. Order start events report each
 * network failure per link, and order finish events send one request per link host. Every report
 * carries a timestamp, an MD5 key derived from it and an @-joined content string ending with the
 * device id, all built by buildStatParams.
 */
package com.welvavan.resource;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.controller.stream.channel.ex.ErrorCodeMapper;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.LinkResult;
import com.welvavan.controller.stream.order.LinkStat;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderRunState;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.exception.NetworkException;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class QualityTracker implements OrderListener {

    private static final String TAG = "QualityTracker";

    private static final String ERROR_URL = "http://stat.tracker.example/stat/networkerror";

    private static final String SPEED_URL = "http://stat.tracker.example/stat/networkspeed";

    private static final String TOTAL_SPEED_URL = "http://stat.tracker.example/stat/networkspeed/total";

    private static final String EACH_LINK_URL = "http://stat.tracker.example/stat/networkspeed/eachlink";

    private static final String REQUEST_URL = "http://stat.tracker.example/stat/networkrequest";

    /**
     * The holder class delays construction, and with it the timer start, until getInstance is
     * first called, and class initialisation ensures that happens once.
     */
    private static class InstanceHolder {

        static final QualityTracker INSTANCE = new QualityTracker();
    }

    public static QualityTracker getInstance() {

        return InstanceHolder.INSTANCE;
    }

    class ReportTask extends TimerTask {

        /**
         * Runs reportAll on the Timer's own thread at each interval.
         */
        @Override
        public void run() {
            reportAll();
        }
    }

    // 返回，key为域名，value为下载量
    private Map<String, Long> collectIntervalBytes() {
        // The buffer is copied and cleared inside one lock, so stats added concurrently are
        // neither lost nor counted twice, while the sums are computed outside the lock. Example:
        // stats of 100 and 50 bytes on host a and 30 on host b give {a=150, b=30} and
        // intervalBytes 180.
        @NonNull Map<String, Long> map = new HashMap<>();
        @NonNull List<LinkStat> linkStats = new ArrayList<>();
        synchronized (pendingStats) {
            linkStats.addAll(pendingStats);
            pendingStats.clear();
        }
        long total = 0;
        for (LinkStat linkStat : linkStats) {
            // The host is the grouping key, so links on different paths of one host are summed
            // together.
            String host = UriUtils.parse(linkStat.getLink().getUrl()).getHost();
            Long sum = map.get(host);
            if (sum == null) {
                sum = linkStat.getTotalBytes();
            } else {
                sum += linkStat.getTotalBytes();
            }
            total += linkStat.getTotalBytes();
            map.put(host, sum);
        }
        // Overwrites the shared total that reportTotalSpeed reads next.
        intervalBytes = total;
        Logger.info(TAG, "current interval download bytes count " + map + ", total " + intervalBytes);
        return map;
    }

    private static Map<String, String> buildStatParams(@Nullable String...params) {
        // Returns null when no values are given. Otherwise key is the MD5 of the millisecond time
        // followed by a fixed salt string.
        if (params == null || params.length == 0) {
            return null;
        }
        Map<String, String> statParams = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis());
        String key = MD5Utils.md5OfString(time + "YOUR_STAT_SALT");
        StringBuilder valueBuilder = new StringBuilder();
        for (int i = 0; i < params.length; ++i) {
            // Each value gets a trailing @ and the device id is appended last, so values a and b
            // give a@b@ followed by the device id. A null value, such as a missing cause message,
            // is written as the text null.
            valueBuilder.append(params[i]).append("@");
        }
        valueBuilder.append(DeviceUtils.getDeviceId());
        statParams.put("time", time);
        statParams.put("key", key);
        statParams.put("content", valueBuilder.toString());
        return statParams;
    }

    // 统计上报，取出所有下载记录并上报
    private void reportAll() {
        // The per-host report must run first, because collectIntervalBytes drains the buffer and
        // sets the intervalBytes value that reportTotalSpeed reads.
        reportEachLink(collectIntervalBytes());
        reportTotalSpeed();
    }

    // 上报每个域名最近时间间隔内的下载量
    private void reportEachLink(@Nullable Map<String, Long> urls) {
        // An empty map or a stopped tracker sends nothing.
        if (urls == null || urls.size() == 0) {
            return;
        }
        if (stopped) {
            return;
        }
        // Each host becomes one host,bytes value, copied into an array for the varargs of
        // buildStatParams. The order follows HashMap iteration and so is not fixed.
        final String[] eachLinkParams = new String[urls.size()];
        List<String> list = new ArrayList<>();
        for (String key : urls.keySet()) {
            list.add(key + "," + String.valueOf(urls.get(key)));
        }
        for (int i = 0; i < list.size(); ++i) {
            eachLinkParams[i] = list.get(i);
        }
        // params cannot be null here because the map is non-empty, which makes the array
        // non-empty.
        Map<String, String> params = buildStatParams(eachLinkParams);
        HttpRequest.HttpRequestBuilder requestBuilder =
            CommonParams.defaultParams().setPath(EACH_LINK_URL);
        for (String key : params.keySet()) {
            requestBuilder.addQuery(key, params.get(key));
        }
        // The request runs on the background executor, and its failures are ignored.
        HttpDataSourceFactory.createRawDataSource(requestBuilder.build())
            .subscribe(new DataSourceSubscriber<String>() {

                @Override
                protected void onNewResultImpl(DataSource<String> dataSource) {
                    Logger.info(TAG, "statistic each link's speed response " + dataSource.getResult());
                }

                @Override
                protected void onFailureImpl(DataSource<String> dataSource) {
                    /* ignore */
                }
            }, ExecutorProvider.getBackgroundExecutor());
    }

    // 上报最近时间间隔内的总下载量
    private void reportTotalSpeed() {
        // intervalBytes is whatever the last collectIntervalBytes call left, so a zero interval
        // sends nothing.
        if (intervalBytes == 0 || stopped) {
            return;
        }
        String downloaIntervaldBytes = String.valueOf(intervalBytes);
        Map<String, String> params = buildStatParams(downloaIntervaldBytes);
        HttpRequest.HttpRequestBuilder requestBuilder = CommonParams.defaultParams().setPath(TOTAL_SPEED_URL);
        for (String key : params.keySet()) {
            requestBuilder.addQuery(key, params.get(key));
        }

        HttpDataSourceFactory.createRawDataSource(requestBuilder.build())
            .subscribe(new DataSourceSubscriber<String>() {

                @Override
                protected void onFailureImpl(DataSource<String> dataSource) {
                    Logger.info(TAG, "statistic total speed  error response " + dataSource.getFailureCause());
                }

                @Override
                protected void onNewResultImpl(DataSource<String> dataSource) {
                    Logger.info(TAG, "statistic total speed response " + dataSource.getResult());
                }
            }, ExecutorProvider.getBackgroundExecutor());
    }

    /**
     * Used as both the first delay and the period of the timer.
     */
    private final int reportIntervalMs = 120 * 1000;    // 120s 上报间隔，单位为毫秒
    private boolean stopped = false;
    /**
     * Total bytes from the most recent drain.
     */
    private long intervalBytes;
    /**
     * Shared buffer, which also serves as its own lock in onOrderListChanged and
     * collectIntervalBytes.
     */
    private List<LinkStat> pendingStats = new ArrayList<>();
    private Timer timer;
    private TimerTask reportTask;

    /**
     * Cancels and clears both the timer and its task. Any exception is logged and swallowed rather
     * than thrown.
     */
    private void stopTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (reportTask != null) {
                reportTask.cancel();
                reportTask = null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "stop timer fail", e);
        }
    }

    private void startTimer() {
        // Any earlier schedule is cancelled first. A new Timer and ReportTask are created each
        // time because a cancelled Timer or TimerTask cannot be scheduled again.
        stopTimer();
        if (reportTask == null) {
            reportTask = new ReportTask();
            timer = new Timer();
            timer.schedule(reportTask, reportIntervalMs, reportIntervalMs);
        }
    }

    private QualityTracker() {
        startTimer();
    }


    /**
     * Buffers the given stats for the next timer drain. When isFinished is true it calls reportAll
     * at once on the calling thread, draining everything buffered so far.
     */
    @Override
    public void onOrderListChanged(List<LinkStat> linkStats, boolean isFinished) {
        synchronized (pendingStats) {
            pendingStats.addAll(linkStats);
        }
        if (isFinished) {
            reportAll();
        }
    }

    /**
     * Sends one error report per link result whose throwable is a NetworkException. Successes are
     * skipped, and other throwables are only logged.
     */
    @Override
    public void onOrderStart(@NonNull Order order, @NonNull OrderRunState orderState) {
        List<LinkResult> res = orderState.getLinkResults();
        for (LinkResult r : res) {
            Throwable e = r.getThrowable();
            if (e == null) {
                /* success do nothing */
                continue;
            }
            if (!(e instanceof NetworkException)) {
                Logger.warn(TAG, "not report err", e);
                continue;
            }
            int errorCode = ErrorCodeMapper.toErrorCode(e);
            Throwable cause = e.getCause();
            // Uses the cause's message when there is a cause, and the exception's own message
            // otherwise.
            String causeMessage = cause == null ? e.getMessage() : cause.getMessage();
            // Content order is error code, message, response size, link URL and connect address.
            Map<String, String> statParams = buildStatParams(String.valueOf(errorCode),
                causeMessage, String.valueOf(r.getResponseSize()), r.getLink().getUrl(), r.getConnectAddress());
            HttpRequest.HttpRequestBuilder requestBuilder =
                HttpRequest.HttpRequestBuilder.create().setPath(ERROR_URL);
            for (String key : statParams.keySet()) {
                requestBuilder.addQuery(key, statParams.get(key));
            }
            HttpDataSourceFactory.createRawDataSource(requestBuilder.build())
                .subscribe(new DataSourceSubscriber<String>() {

                    @Override
                    protected void onNewResultImpl(DataSource<String> dataSource) {
                        Logger.info(TAG, "statistic error response " + dataSource.getResult());
                    }

                    @Override
                    protected void onFailureImpl(DataSource<String> dataSource) {
                        /* ignore */
                    }
                }, ExecutorProvider.getBackgroundExecutor());
        }
    }

    /**
     * Sends one request-count report per link result, carrying only the host of its URL, so
     * results that share a host each send their own report.
     */
    @Override
    public void onOrderFinish(@NonNull Order order, @NonNull OrderRunState orderState) {
        List<LinkResult> res = orderState.getLinkResults();
        for (LinkResult r : res) {
            Link link = r.getLink();
            String host = Uri.parse(link.getUrl()).getHost();
            Map<String, String> statParams = buildStatParams(host);
            HttpRequest.HttpRequestBuilder requestBuilder =
                CommonParams.defaultParams().setPath(REQUEST_URL);
            for (String key : statParams.keySet()) {
                requestBuilder.addQuery(key, statParams.get(key));
            }
            HttpDataSourceFactory.createRawDataSource(requestBuilder.build())
                .subscribe(new DataSourceSubscriber<String>() {

                    @Override
                    protected void onNewResultImpl(DataSource<String> dataSource) {
                        Logger.info(TAG, "request count statistics response " + dataSource.getResult());
                    }

                    @Override
                    protected void onFailureImpl(DataSource<String> dataSource) {
                        Logger.errorMsg(TAG, "request count statistics err, " + dataSource.getFailureCause());
                    }
                }, ExecutorProvider.getBackgroundExecutor());
        }
    }
}
