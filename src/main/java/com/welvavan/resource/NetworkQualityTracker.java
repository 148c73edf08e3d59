/*
 * Collects network quality statistics from order callbacks and posts them to fixed stats endpoints
 * through HttpFetcher. onOrderStarted reports each link that failed with a NetworkException,
 * onOrderFailed posts one request-count record per link host, and onOrdersChanged queues
 * SpeedCounter entries in pendingLinks. A Timer started by the constructor drains that queue every
 * two minutes, sums the bytes per host and overall, and posts both figures; a forced change runs
 * the same report at once. Every request carries the time, an MD5 key derived from it and an
 * "@"-joined content string built by buildParams.
 */
package com.welvavan.resource;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.welvavan.controller.stream.channel.ex.ErrorCodeMapper;
import com.welvavan.controller.stream.order.SpeedCounter;
import com.welvavan.controller.stream.order.LinkResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderState;
import com.welvavan.framework.base.datasource.BaseResultSubscriber;
import com.welvavan.framework.base.datasource.ResultSource;
import com.welvavan.framework.base.exception.NetworkException;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.utils.algorithm.Md5Utils;
import com.welvavan.http.HttpDataSource;
import com.welvavan.http.HttpFetcher;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 请求质量跟踪：上报网络错误、请求次数，并定时上报各域名及总的下载流量
 */
public class NetworkQualityTracker implements OrderCallback {
    private static final String TAG = "QualityTracker";

    private static final String ERROR_URL = "http://stats.example/stat/networkerror";
    private static final String SPEED_URL = "http://stats.example/stat/networkspeed";
    private static final String TOTAL_SPEED_URL = "http://stats.example/stat/networkspeed/total";
    private static final String EACH_LINK_SPEED_URL =
            "http://stats.example/stat/networkspeed/eachlink";
    private static final String REQUEST_URL = "http://stats.example/stat/networkrequest";

    /**
     * Both this and reportTask are null after stop; startTimer creates them again as a pair.
     */
    private Timer timer;
    private ReportTask reportTask;

    /**
     * Used as both the first delay and the period, so the first report runs two minutes after
     * construction and then every two minutes.
     */
    private final int reportIntervalMs = 120000;

    /**
     * Filled by callbacks from any thread and drained by collectHostBytes; the list itself is the
     * lock both sides synchronize on.
     */
    private List<SpeedCounter> pendingLinks = new ArrayList<>();
    /**
     * Holds only the byte total of the most recent interval, written by collectHostBytes and read
     * right after by reportTotalSpeed.
     */
    private long totalBytes;

    /**
     * Scheduling starts here, so each new instance runs its own Timer thread.
     */
    public NetworkQualityTracker() {
        startTimer();
    }

    @Override
    public void onOrdersChanged(List<SpeedCounter> increaseBytes, boolean force) {
        // Appending under the same lock that collectHostBytes uses for its copy-and-clear keeps
        // entries from being lost between those two steps.
        synchronized (pendingLinks) {
            pendingLinks.addAll(increaseBytes);
        }
        // A forced change reports at once on the calling thread; the timer schedule is left as it
        // is.
        if (force) {
            reportSpeedStats();
        }
    }

    // 上报各链接的网络错误，非网络异常只记录日志
    @Override
    public void onOrderStarted(@NonNull Order order, @NonNull OrderState orderState) {
        List<LinkResult> linkResult = orderState.getLinkResults();
        for (LinkResult result : linkResult) {
            Throwable throwable = result.getThrowable();
            // A link result without a throwable produces no report.
            if (throwable != null) {
                if (throwable instanceof NetworkException) {
                    int errorCode = ErrorCodeMapper.toErrorCode(throwable);
                    Throwable cause = throwable.getCause();
                    String desc;
                    // When the exception wraps another, the inner message is sent as the
                    // description; otherwise the exception's own message is used.
                    if (cause != null) {
                        desc = cause.getMessage();
                    } else {
                        desc = throwable.getMessage();
                    }
                    HttpRequest httpRequest;

                    // Content order is error code, description, HTTP response code, link URL and
                    // extra info, so buildParams turns it into "code@desc@response@url@extra@"
                    // followed by the device id.
                    Map<String, String> params = buildParams(String.valueOf(errorCode), desc,
                            String.valueOf(result.getResponseCode()), result.getLink().getUrl(), result.getExtraInfo());
                    HttpRequest.Builder builder = HttpRequest.Builder.newBuilder().url(ERROR_URL);
                    for (String key : params.keySet()) {
                        builder.addParam(key, params.get(key));
                    }
                    httpRequest = builder.build();
                    // The post is asynchronous and only its response is logged, so the loop does
                    // not wait; a failed post is dropped without a log.
                    HttpDataSource dataSource = HttpFetcher.fetch(httpRequest);
                    dataSource.subscribe(new BaseResultSubscriber<String>() {
                        @Override
                        protected void onNewResultImpl(ResultSource<String> dataSource) {
                            Logger.d(TAG, "statistic error response " + dataSource.getResult());
                        }

                        @Override
                        protected void onFailureImpl(ResultSource<String> dataSource) {

                        }
                    }, ExecutorProvider.getDefault());
                    // Skips the warning below, which is kept for throwables that are not
                    // NetworkException and are therefore never posted.
                    continue;
                }
                Logger.warn(TAG, "not report err", throwable);
            }
        }
    }

    @Override
    public void onOrderFailed(@NonNull Order order, @NonNull OrderState orderState) {
        // Each link result gets its own post, so an order that tried three links sends three
        // records, including links that ended without an error.
        List<LinkResult> linkResult = orderState.getLinkResults();
        for (LinkResult result : linkResult) {
            // Only the host of the URL is sent; path and query are dropped.
            Uri uri = Uri.parse(result.getLink().getUrl());
            String host = uri.getHost();
            HttpRequest httpRequest;

            Map<String, String> params = buildParams(host);
            HttpRequest.Builder builder = HttpRequest.Builder.newBuilder().url(REQUEST_URL);
            for (String key : params.keySet()) {
                builder.addParam(key, params.get(key));
            }
            httpRequest = builder.build();
            HttpDataSource dataSource = HttpFetcher.fetch(httpRequest);
            dataSource.subscribe(new BaseResultSubscriber<String>() {
                @Override
                protected void onNewResultImpl(ResultSource<String> dataSource) {
                    Logger.d(TAG, "request count statistics response " + dataSource.getResult());
                }

                @Override
                protected void onFailureImpl(ResultSource<String> dataSource) {
                    Logger.e(TAG, "request count statistics err, " + dataSource.getFailureCause());
                }
            }, ExecutorProvider.getDefault());
        }
    }

    /**
     * Returns null when given no arguments, so callers must pass at least one value before reading
     * keySet().
     */
    private static Map<String, String> buildParams(String... contents) {
        if (contents == null || contents.length == 0) {
            return null;
        }

        Map<String, String> param = new HashMap<>();
        // The same timestamp string is sent as "time" and hashed into "key", tying the key to the
        // time sent with it.
        String time = String.valueOf(System.currentTimeMillis());
        String key = Md5Utils.md5OfString(time + "SALT_PLACEHOLDER");

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            // Each value is followed by "@" and the device id closes the string, e.g. ("a", "b")
            // gives "a@b@" plus the device id; a null value appears as the text "null".
            sb.append(contents[i]).append("@");
        }
        sb.append(DeviceUtils.getDeviceId());

        param.put("time", time);
        param.put("key", key);
        param.put("content", sb.toString());

        return param;
    }

    private void startTimer() {
        // Clearing any earlier timer first leaves reportTask null, so the check below always
        // passes and a fresh Timer is built.
        stop();

        if (reportTask == null) {
            reportTask = new ReportTask();
            timer = new Timer();
            // java.util.Timer runs its tasks on its own background thread, so timed reports never
            // run on a callback thread.
            timer.schedule(reportTask, reportIntervalMs, reportIntervalMs);
        }
    }

    /**
     * The task is cancelled along with the Timer and both references dropped, so startTimer can
     * build new ones; exceptions are logged rather than thrown.
     */
    private void stop() {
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

    class ReportTask extends TimerTask {

        @Override
        public void run() {
            reportSpeedStats();
        }
    }

    /**
     * collectHostBytes must run first, because it both drains the queue and sets totalBytes, which
     * reportTotalSpeed then sends.
     */
    private void reportSpeedStats() {
        Map<String, Long> count = collectHostBytes();
        reportEachLinkSpeed(count);
        reportTotalSpeed();
    }

    /**
     * An empty map means nothing was downloaded in the interval, so no per-host post is made; past
     * this check buildParams always gets at least one entry and never returns null.
     */
    private void reportEachLinkSpeed(Map<String, Long> count) {
        if (count == null || count.size() == 0) {
            return;
        }

        HttpRequest httpRequest;
        Map<String, String> params;
        String[] paramArray = new String[count.size()];
        List<String> paramList = new ArrayList<>();
        for (String key : count.keySet()) {
            paramList.add(key + "," + String.valueOf(count.get(key)));
        }
        for (int i = 0; i < paramList.size(); i++) {
            paramArray[i] = paramList.get(i);
        }
        params = buildParams(paramArray);
        HttpRequest.Builder builder = HttpRequest.Builder.newBuilder().url(EACH_LINK_SPEED_URL);
        for (String key : params.keySet()) {
            builder.addParam(key, params.get(key));
        }
        httpRequest = builder.build();
        HttpDataSource dataSource = HttpFetcher.fetch(httpRequest);
        dataSource.subscribe(new BaseResultSubscriber<String>() {
            @Override
            protected void onNewResultImpl(ResultSource<String> dataSource) {
                Logger.d(TAG, "statistic each link's speed response " + dataSource.getResult());
            }

            @Override
            protected void onFailureImpl(ResultSource<String> dataSource) {

            }
        }, ExecutorProvider.getDefault());
    }

    private void reportTotalSpeed() {
        // Posted even when the interval's total is 0, unlike the per-host report.
        Map<String, String> params = buildParams(String.valueOf(totalBytes));
        HttpRequest httpRequest;

        HttpRequest.Builder builder = HttpRequest.Builder.newBuilder().url(TOTAL_SPEED_URL);
        for (String key : params.keySet()) {
            builder.addParam(key, params.get(key));
        }
        httpRequest = builder.build();
        HttpDataSource dataSource = HttpFetcher.fetch(httpRequest);
        dataSource.subscribe(new BaseResultSubscriber<String>() {
            @Override
            protected void onNewResultImpl(ResultSource<String> dataSource) {
                Logger.d(TAG, "statistic total speed response " + dataSource.getResult());
            }

            @Override
            protected void onFailureImpl(ResultSource<String> dataSource) {

            }
        }, ExecutorProvider.getDefault());
    }

    // 按域名汇总本次间隔内下载的字节数
    private Map<String, Long> collectHostBytes() {
        // Keyed by host, not by full URL, so different paths on one host share a count.
        Map<String, Long> uriToCount = new HashMap<>();

        // 从多线程来的数据聚合
        List<SpeedCounter> current = new ArrayList<>();
        long total = 0;
        // The queue is copied and cleared under the lock. Each SpeedCounter is then counted once, and
        // bytes arriving during the report go to the next interval.
        synchronized (pendingLinks) {
            current.addAll(pendingLinks);
            pendingLinks.clear();
        }

        for (SpeedCounter link : current) {
            String url = link.getLink().getUrl();
            Uri uri = UriUtils.parseUri(url);
            String host = uri.getHost();
            // Counters of 300 and 200 bytes for x.com and 100 for y.com give x.com=500, y.com=100
            // and a total of 600.
            Long count = uriToCount.get(host);
            if (count != null) {
                count += link.getBytes();
            } else {
                count = link.getBytes();
            }
            total += link.getBytes();
            uriToCount.put(host, count);
        }
        // Overwritten, not added to, so totalBytes never accumulates across intervals.
        totalBytes = total;
        Logger.d(TAG, "current interval download bytes count " + uriToCount + ", total " + total);
        return uriToCount;
    }
}
