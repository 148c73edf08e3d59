/*
 * Holds one process-wide OkHttpClient in a static field. createClient builds it on the first call
 * from a Config2, which sets an optional disk cache, timeouts in seconds, a retry flag and a
 * custom or system DNS. Later calls return the existing client and ignore their config. getClient
 * fails through checkNotNull until createClient has run, so createClient must come first. The
 * client takes each call's EventListener from the request's EventListener.class tag, and
 * cancelByTag cancels queued and running calls whose request tag equals the given one.
 */
package com.welvavan.http;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.utils.ArgumentChecks;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileHelper;
import com.welvavan.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

/**
 * {@link OkHttpClient} 管理类
 */
public class OkHttpManager {
    private static final String TAG = "OkHttpManager";

    /**
     * Null until the first createClient call, and never reset afterwards in this class.
     */
    private static OkHttpClient client;

    /**
     * 取消指定 tag 的 Call
     */
    public static void cancelByTag(Object tag) {
        // Both lists are scanned because a matching call may still be waiting in the queue or
        // already executing. equals is called on tag, so tag must not be null.
        Dispatcher dispatcher = getClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static SSLSocketFactory createTrustAllSocketFactory() {
        SSLSocketFactory ret = null;
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            X509TrustManager tm = new TrustAllManager();
            SecureRandom sr = new SecureRandom();
            ctx.init(null, new TrustManager[] { tm }, sr);
            ret = ctx.getSocketFactory();
        } catch (Exception e) {
            // ignore
        }
        return ret;
    }

    private static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private static class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates to the platform's default hostname check
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public static OkHttpClient getClient() {
        // Throws through checkNotNull when called before createClient.
        return ArgumentChecks.checkNotNull(client);
    }

    public static OkHttpClient createClient(Config2 builder) {
        // Only the first call configures the client; the config passed on any later call is
        // ignored.
        if (client == null) {
            Cache cache = null;
            // A cache is attached only when a directory path was set and the directory exists or
            // can be created. Otherwise an error is logged and the client is built without a
            // cache.
            if (CollectionUtils.isNotEmptyString(builder.cacheDir)) {
                File cacheDir = new File(builder.cacheDir);
                if (FileHelper.ensureDirectory(cacheDir)) {
                    cache = new Cache(cacheDir, builder.cacheSize);
                } else {
                    Logger.error(TAG, "make cache directory failed");
                }
            }
            OkHttpClient.Builder configBuilder = new OkHttpClient.Builder()
                    .addInterceptor(new ConnectionCloseInterceptor())
                    .addNetworkInterceptor(new LoggingInterceptor())
                    .connectTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(builder.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(builder.writeTimeout, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(builder.retryOnConnectionFailure)
                    .proxy(AppConfig.getInstance().isProxyAllowed() ? null : Proxy.NO_PROXY)
                    .dns(builder.dns == null ? Dns.SYSTEM : builder.dns)
                    .hostnameVerifier(new SystemHostnameVerifier())
                    // Each request may carry its own EventListener as a tag (see RequestFactory).
                    .eventListenerFactory(new EventListener.Factory() {
                        @Override
                        public EventListener create(Call call) {
                            // RequestFactory stores the listener under EventListener.class. When
                            // none was stored, EventListener.NONE is used, which records nothing.
                            EventListener listener = call.request().tag(EventListener.class);
                            return listener != null ? listener : EventListener.NONE;
                        }
                    });
            if (cache != null) {
                configBuilder.cache(cache);
            }
            client = configBuilder.build();
        }
        return client;
    }

    /**
     * Holds the settings that createClient reads once. It is made through create() and chained
     * setters. Defaults are 10 s for connect and read, retry off, no cache and the system DNS.
     */
    public static class Config2 {
        private String cacheDir;
        private int cacheSize;
        private Dns dns;
        private int connectTimeout = 10;
        private int readTimeout = 10;
        private int writeTimeout;
        private boolean retryOnConnectionFailure = false;

        private Config2() {
        }

        public static Config2 create() {
            return new Config2();
        }

        public Config2 setCache(String cacheDirPath, int cacheSize) {
            // The path must be non-null. The size is handed to okhttp3.Cache as its maximum size
            // in bytes.
            this.cacheDir = ArgumentChecks.checkNotNull(cacheDirPath);
            this.cacheSize = cacheSize;
            return this;
        }

        public Config2 setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Config2 enableRetryOnFailure() {
            retryOnConnectionFailure = true;
            return this;
        }

        /**
         * Each value must be greater than zero, or checkArgument rejects it. createClient applies
         * the values as seconds.
         */
        public Config2 setTimeouts(int connectTimeout, int readTimeout, int writeTimeout) {
            ArgumentChecks.checkArgument(connectTimeout > 0);
            ArgumentChecks.checkArgument(readTimeout > 0);
            ArgumentChecks.checkArgument(writeTimeout > 0);
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            return this;
        }
    }
}
