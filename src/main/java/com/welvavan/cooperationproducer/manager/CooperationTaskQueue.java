package com.welvavan.cooperationproducer.manager;

import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.logger.Logger;
import com.welvavan.manager.DeviceNumberManager;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Sends the partners' tracking urls (such as the show url of each bid) one after another, each as
 * a GET with the device's user agent. A failed url is logged and dropped.
 */
public class CooperationTaskQueue {
    private static final String TAG = "CooperationTaskQueue";

    private static final CooperationTaskQueue INSTANCE = new CooperationTaskQueue();

    private final Queue<String> pending = new ArrayDeque<>();
    private boolean sending = false;

    public static CooperationTaskQueue getInstance() {
        return INSTANCE;
    }

    private CooperationTaskQueue() {
    }

    /**
     * Partners count a request only with a device number: the raw OAID or IMEI.
     */
    public boolean hasValidDeviceNumber() {
        DeviceNumberManager numbers = DeviceNumberManager.getInstance();
        return CollectionUtils.isNotEmptyString(numbers.getOaid())
                || CollectionUtils.isNotEmptyString(numbers.getImei());
    }

    /**
     * An empty url is ignored.
     */
    public void enqueue(String url) {
        if (CollectionUtils.isEmptyString(url)) {
            return;
        }
        synchronized (pending) {
            pending.add(url);
            if (sending) {
                return;
            }
            sending = true;
        }
        sendNext();
    }

    private void sendNext() {
        final String url;
        synchronized (pending) {
            url = pending.poll();
            if (url == null) {
                sending = false;
                return;
            }
        }
        HttpRequest.HttpRequestBuilder builder = HttpRequest.HttpRequestBuilder.create().setUrl(url).useGet();
        String userAgent = DeviceNumberManager.getInstance().getUserAgent();
        if (CollectionUtils.isNotEmptyString(userAgent)) {
            builder.addHeader("User-Agent", userAgent);
        }
        HttpDataSourceFactory.createRawDataSource(builder.build()).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                sendNext();
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.w(TAG, "send " + url + " failed: " + dataSource.getFailureCause());
                sendNext();
            }
        }, ExecutorProvider.getDefaultExecutor());
    }
}
