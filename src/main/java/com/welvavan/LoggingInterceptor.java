/*
 * OkHttp interceptor that, on API levels above 13, adds a "Connection: close" header so the server
 * closes the connection after each response; on lower levels the request passes through unchanged.
 */
package com.welvavan;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "OkHttpLoggingInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if((Build.VERSION.SDK != null) && (Build.VERSION.SDK_INT > 13)) {
            request = request.newBuilder().header("Connection", "close").build();
        }
        return chain.proceed(request);
    }
}
