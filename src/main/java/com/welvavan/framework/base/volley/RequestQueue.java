package com.welvavan.framework.base.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on a few network threads and hands their results and errors to the main
 * thread. A request canceled before its result is delivered gets nothing.
 */
public class RequestQueue {

    private final Network network;
    private final ExecutorService executor;
    private final ResponseDelivery delivery;

    public RequestQueue(Network network, int threadCount) {
        this.network = network;
        final AtomicInteger count = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "volley-network-" + count.incrementAndGet());
            }
        });
        this.delivery = new MainThreadDelivery();
    }

    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(Request<T> request) {
        if (request.isCanceled()) {
            delivery.postCancel(request, new CancelError("canceled"));
            return;
        }
        try {
            NetworkResponse networkResponse = network.performRequest(request);
            Response<T> response = request.parseNetworkResponse(networkResponse);
            if (response.isSuccess()) {
                delivery.postResponse(request, response);
            } else {
                delivery.postError(request, response.error);
            }
        } catch (VolleyError error) {
            delivery.postError(request, error);
        } catch (RuntimeException e) {
            delivery.postError(request, new VolleyError(e));
        }
    }

    public void stop() {
        executor.shutdownNow();
    }

    private static class MainThreadDelivery implements ResponseDelivery {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void postCancel(final Request<?> request, final CancelError error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    request.deliverError(error);
                }
            });
        }

        @Override
        public void postResponse(Request<?> request, Response<?> response) {
            postResponse(request, response, null);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled()) {
                        ((Request<Object>) request).deliverResponse(response.result);
                    }
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }

        @Override
        public void postError(final Request<?> request, final VolleyError error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled()) {
                        request.deliverError(error);
                    }
                }
            });
        }
    }
}
