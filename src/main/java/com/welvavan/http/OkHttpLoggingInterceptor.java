/*
 * Logs each request as it passes through the OkHttp chain, and logs an error when proceeding
 * throws or when the response is unsuccessful or has no body. The response is returned unmodified
 * and IOExceptions are rethrown, so the caller sees the same outcome as without this interceptor.
 */
package com.welvavan.http;

import com.welvavan.logger.Logger;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "OkHttpLoggingInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        long startTime = System.nanoTime();
        Logger.d(TAG, String.format(Locale.getDefault(), "Sending request %s on %s%n%s", request.url(), chain.connection(), request.headers()));

        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Logger.e(TAG, String.format(Locale.getDefault(), "Failed proceed request for %s, exception %s", request.url(), e));

            // Rethrown after logging so the failure still reaches the caller.
            throw e;
        }

        long endTime = System.nanoTime();
        // A successful response with a body produces no log line.
        if (!response.isSuccessful() || response.body() == null) {
            // Elapsed nanoseconds divided by 1e6 give milliseconds, so 2,500,000 ns prints as
            // 2.5ms.
            Logger.e(TAG, String.format(Locale.getDefault(), "Unexpected response for %s in %.1fms%n%s%n%s", response.request().url(), (endTime - startTime) / 1e6d, response.headers(), response));
        }

        return response;
    }
}
