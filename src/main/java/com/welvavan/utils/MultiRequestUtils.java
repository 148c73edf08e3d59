/*
 * Coordinates asynchronous requests in two independent ways. In batch mode, addRequest registers
 * requests, runAll starts them, and each one reports back through the static onRequestFinished.
 * When the pending list empties, the listener gets onSuccess, or onFailure if any request failed,
 * and retryFailedRequests restarts only the failed ones. Separately, onRequestCompleted counts
 * distinct completed requests and runs the action once the count equals expectedCount, then clears
 * the count.
 */
package com.welvavan.utils;

import android.support.annotation.NonNull;

import com.welvavan.framework.base.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个异步请求的帮助辅助类, 入口类，执行相关动作，回调将通过{@link RequestListener} 处理
 */
public class MultiRequestUtils {

    private static final String TAG = "MultiRequestUtils";

    private final List<Request> pendingRequests = new ArrayList<>();
    private final List<Request> failedRequests = new ArrayList<>();
    private final List<Request> completedRequests = new ArrayList<>();

    private boolean allSucceeded = false;
    /**
     * -1 means no count has been set; a list size is never -1, so the action cannot fire until
     * setExpectedCount is called.
     */
    private int expectedCount = -1;
    private RequestListener requestListener;
    private Action executeAction;

    /**
     * Only a request that is still pending is recorded, so a duplicate or unknown report is
     * ignored. For example, with A and B pending, A failing and then B succeeding leaves one
     * failure and calls onFailure once.
     */
    private void handleRequestResult(Request requestResult, boolean isRequestFail) {
        boolean success = pendingRequests.remove(requestResult);
        if (success && isRequestFail) {
            failedRequests.add(requestResult);
        }

        if (success && getPendingCount() == 0) {
            if (getFailedCount() == 0) {
                allSucceeded = true;
                if (requestListener != null) {
                    requestListener.onSuccess();
                }
            } else {
                allSucceeded = false;
                if (requestListener != null) {
                    requestListener.onFailure();
                }
            }
        }
    }

    public static void onRequestFinished(MultiRequestUtils result, Request requestType, boolean isRequestFail) {
        // Reports are ignored for a null helper, or once a round has ended with every request
        // succeeding.
        if (result != null && !result.allSucceeded) {
            result.handleRequestResult(requestType, isRequestFail);
        }
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void addRequest(Request request) {
        if (!pendingRequests.contains(request)) {
            pendingRequests.add(request);
        }
    }

    public void runAll() {
        for (Request pendingRequest : pendingRequests) {
            pendingRequest.start();
        }
    }

    public void retryFailedRequests() {
        pendingRequests.clear();
        // Failed requests become the new pending set, and both lists are updated before runAll, so
        // reports arriving during start see them.
        pendingRequests.addAll(new ArrayList<>(failedRequests));
        failedRequests.clear();
        runAll();
    }

    public int getPendingCount() {
        return CollectionUtils.sizeOf(pendingRequests);
    }

    public int getFailedCount() {
        return CollectionUtils.sizeOf(failedRequests);
    }

    /**
     * 设置期待完成的次数
     */
    public void setExpectedCount(int counts) {
        this.expectedCount = counts;
    }

    /**
     * 设置期望次数满足之后的动作，比如进行延续的网络请求
     */
    public void setExecuteAction(Action listener) {
        this.executeAction = listener;
    }

    /**
     * 某一个子异步请求完成之后需要调用这个方法
     */
    public void onRequestCompleted(@NonNull Request request) {
        if (!completedRequests.contains(request)) {
            completedRequests.add(request);
        }

        if (null != executeAction) {
            // Uses exact equality: with expectedCount 3, the third distinct request fires the
            // action and the list is cleared for the next round.
            if (CollectionUtils.sizeOf(completedRequests) == expectedCount) {
                executeAction.execute();
                completedRequests.clear();
            }
        }
    }

    /**
     * 异步请求接口
     */
    public interface Request {
        void start();
    }

    /**
     * 执行的动作，比如新的网络请求
     */
    public interface Action {
        void execute();
    }

    /**
     * 请求完成的接口
     */
    public interface RequestListener {
        void onSuccess();

        void onFailure();
    }
}
