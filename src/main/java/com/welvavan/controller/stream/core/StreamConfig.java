/*
 * Collects download settings through a builder and turns them into fixed values that StreamManager
 * reads at init. Each builder setter stores one value and returns the builder for chaining. build
 * hands the builder to the constructor, which creates a background-priority fixed thread pool,
 * multiplies the per-thread size by the pool size, and substitutes DefaultBufferFactory when no
 * factory was given. Several setters fill fields named differently from the setter: setThreadCount
 * fills poolSize, setTasksPerThread fills bufferSize, and setNotification fills threadCount and
 * cacheDir, which come back through getThreadCount and getCacheDir.
 */
package com.welvavan.controller.stream.core;

import android.os.Process;

import com.welvavan.controller.stream.core.io.BufferFactory;
import com.welvavan.controller.stream.core.io.DefaultBufferFactory;
import com.welvavan.controller.stream.network.NetworkDispatcher;
import com.welvavan.controller.stream.reader.ReaderProvider;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.framework.base.utils.Preconditions;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StreamConfig {
    public static class Builder {

        public static Builder newBuilder() {
            return new Builder();
        }

        private BufferFactory bufferFactory;
        private NetworkDispatcher networkDispatcher;
        private DownloadRecorder recorder;
        private ReaderProvider reader;
        private int poolSize;
        private int bufferSize;
        private int threadCount;
        private String cacheDir;

        private Builder() {
        }

        public StreamConfig build() {
            return new StreamConfig(this);
        }

        public StreamConfig.Builder setBufferFactory(BufferFactory f) {
            bufferFactory = f;
            return this;
        }

        /**
         * Stored as bufferSize; the constructor multiplies it by the setThreadCount value to get
         * getTotalBufferSize.
         */
        public StreamConfig.Builder setTasksPerThread(int size) {
            bufferSize = size;
            return this;
        }

        public StreamConfig.Builder setDownloader(NetworkDispatcher dispatcher) {
            networkDispatcher = dispatcher;
            return this;
        }

        /**
         * Stored as poolSize, which sizes the executor and also scales the total buffer size.
         */
        public StreamConfig.Builder setThreadCount(int size) {
            poolSize = size;
            return this;
        }

        /**
         * The icon and the activity class that download notifications use. An icon of zero or
         * less, or a null class name, is rejected at once.
         */
        public StreamConfig.Builder setNotification(int icon, String intentClass) {
            // The icon is kept in threadCount and the class name in cacheDir, returned by
            // getThreadCount and getCacheDir; StreamManager rejects a null cache dir, so this must
            // be called before StreamManager.init.
            Preconditions.checkArgument(icon > 0);
            Preconditions.checkNotNull(intentClass);
            threadCount = icon;
            cacheDir = intentClass;
            return this;
        }

        /**
         * StreamManager.init rejects a null reader or recorder, so this and setIoFactory must both
         * be called before init.
         */
        public StreamConfig.Builder setReaderFactory(ReaderProvider reader) {
            this.reader = reader;
            return this;
        }

        public StreamConfig.Builder setIoFactory(DownloadRecorder recorder) {
            this.recorder = recorder;
            return this;
        }
    }

    private final Executor executor;
    private final BufferFactory bufferFactory;
    private final NetworkDispatcher networkDispatcher;
    private final DownloadRecorder recorder;
    private final ReaderProvider reader;
    private final int threadCount;
    private final int totalBufferSize;
    private final String cacheDir;

    public StreamConfig(Builder builder) {
        // Every StreamConfig creates its own fixed pool of poolSize threads.
        // Executors.newFixedThreadPool throws for a size of zero or less, so setThreadCount needs a
        // positive value before build.
        executor = Executors.newFixedThreadPool(builder.poolSize,
                new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND));
        // Example: setTasksPerThread(4) and setThreadCount(3) give a total of 12, the size passed
        // to BufferFactory.createBuffer; if setTasksPerThread is never called, bufferSize stays 0
        // and so does the total.
        totalBufferSize = builder.bufferSize * builder.poolSize;
        // A null factory falls back to DefaultBufferFactory, so getBufferFactory never returns
        // null.
        bufferFactory = builder.bufferFactory == null ?
                new DefaultBufferFactory() : builder.bufferFactory;

        // The dispatcher, recorder and reader are copied as given, null included; this constructor
        // checks none of them.
        networkDispatcher = builder.networkDispatcher;
        recorder = builder.recorder;
        reader = builder.reader;
        threadCount = builder.threadCount;
        cacheDir = builder.cacheDir;
    }

    public BufferFactory getBufferFactory() {
        return bufferFactory;
    }

    public Executor getExecutor() {
        return executor;
    }

    public NetworkDispatcher getNetworkDispatcher() {
        return networkDispatcher;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public int getTotalBufferSize() {
        return totalBufferSize;
    }

    public ReaderProvider getReader() {
        return reader;
    }

    public DownloadRecorder getRecorder() {
        return recorder;
    }
}
