/*
 * Logs network traffic through Logger without changing it. Before the request it logs the URL,
 * connection and headers. If proceeding throws, it logs a warning with the exception. It logs
 * another warning with the elapsed time when the response is unsuccessful or has no body.
 * OkHttpManager registers it as a network interceptor, so it runs once per network attempt and
 * chain.connection() refers to the live connection.
 */
package com.welvavan.http;

import com.welvavan.logger.Logger;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "OkHttpLoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        Logger.info(
                TAG,
                String.format(
                        Locale.getDefault(),
                        "Sending request %s on %s%n%s",
                        request.url(),
                        chain.connection(),
                        request.headers()));
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Logger.warn(
                    TAG,
                    String.format(
                            Locale.getDefault(),
                            "Failed proceed request for %s, exception %s",
                            request.url(),
                            e));
            throw e;
        }

        // The difference in nanoseconds is divided by 1e6 for milliseconds: 12,345,678 ns prints
        // as 12.3ms.
        long t2 = System.nanoTime();
        // Successful responses with a body produce no second log line.
        if (!response.isSuccessful() || response.body() == null) {
            Logger.warn(
                    TAG,
                    String.format(
                            Locale.getDefault(),
                            "Unexpected response for %s in %.1fms%n%s%n%s",
                            response.request().url(),
                            (t2 - t1) / 1e6d,
                            response.headers(),
                            response));
        }

        return response;
    }
}
