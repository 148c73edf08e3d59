/*
 * OkHttp interceptor that adds a Connection: close header to each request when the device's
 * SDK_INT is above 13, and otherwise forwards the request unchanged.
 */
package com.welvavan.http;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectionCloseInterceptor implements Interceptor {

    private static final String TAG = "OkHttpLoggingInterceptor";


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        boolean supportConnectionClose = Build.VERSION.SDK != null
                && Build.VERSION.SDK_INT > 13;
        // addHeader appends rather than replaces, so a Connection header already on the request is
        // kept next to the new one.
        Request newRequest = supportConnectionClose ? builder.addHeader("Connection", "close").build() : request;
        return chain.proceed(newRequest);
    }
}
