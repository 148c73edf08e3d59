package com.welvavan.utils;

import android.os.Handler;
import android.os.Looper;

import com.welvavan.http.OkHttpManager;
import com.welvavan.http.request.RequestParameter;
import com.welvavan.logger.Logger;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads web pages and web api answers as text for the cloud-disk link checks.
 */
public class WebPageLoader {

    private static final String TAG = "WebPageLoader";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One page request. The text of the answer (null when the request fails) is handed to
     * onPageContent on the main thread.
     */
    public abstract static class PageRequest {

        protected abstract void onPageContent(String content);

        /**
         * Form values sent with a posted api request; null for none.
         */
        protected List<RequestParameter> getRequestHeaders() {
            return null;
        }

        protected void loadPage(String url) {
            send(new Request.Builder().url(url).get().build());
        }

        /**
         * Requests an api url as from the page at referer: post 1 sends the form values of
         * getRequestHeaders in a POST, 0 sends a GET.
         */
        protected void requestApi(String url, String referer, int post) {
            Request.Builder builder = new Request.Builder().url(url);
            if (referer != null) {
                builder.header("Referer", referer);
            }
            if (post == 1) {
                FormBody.Builder form = new FormBody.Builder();
                List<RequestParameter> params = getRequestHeaders();
                if (params != null) {
                    for (RequestParameter param : params) {
                        form.add(param.getKey(), param.getValue());
                    }
                }
                builder.post(form.build());
            } else {
                builder.get();
            }
            send(builder.build());
        }

        private void send(Request request) {
            OkHttpManager.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.error(TAG, "load " + call.request().url() + " failed " + e);
                    deliver(null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String content = null;
                    try {
                        if (response.body() != null) {
                            content = response.body().string();
                        }
                    } finally {
                        response.close();
                    }
                    deliver(content);
                }
            });
        }

        private void deliver(final String content) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onPageContent(content);
                }
            });
        }
    }
}
