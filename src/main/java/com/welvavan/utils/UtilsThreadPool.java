package com.welvavan.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A shared pool of worker threads for the cache and chat code.
 */
public class UtilsThreadPool {

    private static final ExecutorService pool = Executors.newFixedThreadPool(4);

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
