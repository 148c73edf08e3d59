package com.welvavan;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvavan.pref.ConfigPref;

import android.os.Looper;

import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSubscriber;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Test helpers: the started application, free disk space, and a server stand-in on this
 * machine's loopback.
 */
public final class TestSetup {

    private TestSetup() {
    }

    /** The application as HTApplication started it. */
    public static Application framework() {
        return RuntimeEnvironment.getApplication();
    }

    /** HTApplication has opened the databases and started StreamManager; this gives the device free space. */
    public static void downloads() {
        // a device with 4 GiB free (Robolectric reports 0 until told)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * Free space, on Wi-Fi (on mobile data a game waits in the smart download queue), and the user has already let
     * the app install packages (Android 11+ asks once, from the first download).
     */
    public static void gameDownloads() {
        downloads();
        Shadows.shadowOf(framework().getPackageManager()).setCanRequestPackageInstalls(true);
        ConfigPref.getInstance().putBoolean(ConfigPref.KEY_INSTALLER_PERMISSION_OVER_ANDROID_R, true);
        ConnectivityManager cm = (ConnectivityManager) framework().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Waits (running the main looper) until the data source ends: 1 for a result, 0 for a failure,
     * -1 for a cancel.
     */
    public static int finish(DataSource<File> source) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger outcome = new AtomicInteger(2);
        source.subscribe(new DataSubscriber<File>() {
            public void onNewResult(DataSource<File> ds) { outcome.set(1); done.countDown(); }
            public void onFailure(DataSource<File> ds) { outcome.set(0); done.countDown(); }
            public void onCancellation(DataSource<File> ds) { outcome.set(-1); done.countDown(); }
            public void onProgressUpdate(DataSource<File> ds) { }
        }, Runnable::run);
        long end = System.currentTimeMillis() + 20000;
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return outcome.get();
    }

    /**
     * The next element of a queue that event handlers fill, running the main looper while waiting
     * (handlers made on the main thread get their events there); null after 20 s.
     */
    public static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        T e;
        while ((e = queue.poll(20, TimeUnit.MILLISECONDS)) == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return e;
    }

    /** Starts an HTTP server on 127.0.0.1 (a free port); stop it with stop(0). */
    public static HttpServer server(String path, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, handler);
        server.start();
        return server;
    }

    public static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
        ex.close();
    }
}
