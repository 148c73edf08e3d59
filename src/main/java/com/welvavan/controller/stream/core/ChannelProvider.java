/*
 * Chooses the processing pipeline for an order by its file type and builds each pipeline once, on
 * first request, keeping it in a per-type field. A pipeline is built from the inside out.
 * sourceStage first assembles the download chain, and a type-specific stage wraps it to produce a
 * File. The same series of wrappers is then added, ending with the executor relay and
 * GenericResultChannel, which is what callers receive. All five pipelines share the builder and
 * the one PausableQueue, but each gets its own source chain.
 */
package com.welvavan.controller.stream.core;

import com.welvavan.controller.stream.channel.ApkChannel;
import com.welvavan.controller.stream.channel.ChannelStage;
import com.welvavan.controller.stream.channel.DownloadRetryChannel;
import com.welvavan.controller.stream.channel.ErrorRecordChannel;
import com.welvavan.controller.stream.channel.ExecutorCallbackChannel;
import com.welvavan.controller.stream.channel.FileOrderAdapter;
import com.welvavan.controller.stream.channel.HpkUnpackChannel;
import com.welvavan.controller.stream.channel.NetworkConnectChannel;
import com.welvavan.controller.stream.channel.NormalFileChannel;
import com.welvavan.controller.stream.channel.PausableQueue;
import com.welvavan.controller.stream.channel.PrepareFileChannel;
import com.welvavan.controller.stream.channel.RecordPrepareChannel;
import com.welvavan.controller.stream.channel.RecordReportChannel;
import com.welvavan.controller.stream.channel.ResponseReadChannel;
import com.welvavan.controller.stream.channel.StreamChannel;
import com.welvavan.controller.stream.channel.ThreadOffChannel;
import com.welvavan.controller.stream.channel.TopLevelChannel;
import com.welvavan.controller.stream.channel.VerifyApkUsesSdkChannel;
import com.welvavan.controller.stream.channel.XapkUnpackChannel;
import com.welvavan.controller.stream.channel.ZipUnpackChannel;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.utils.Preconditions;

import java.io.File;

public class ChannelProvider {

    /**
     * Each cache field stays null until its builder method first runs; after that, the same stage
     * is returned on every call for that file type.
     */
    private ChannelStage<File, StreamChannel> apkCache;
    private ChannelStage<File, StreamChannel> hpkCache;
    private ChannelStage<File, StreamChannel> xapkCache;
    private ChannelStage<File, StreamChannel> zipCache;

    private ChannelStage<File, StreamChannel> fallbackCache;

    /**
     * Passed to the ThreadOffChannel in every pipeline, so all file types share this one queue.
     */
    private final PausableQueue store;
    private final ChannelBuilder builder;

    public ChannelProvider(ChannelBuilder builder, PausableQueue store) {
        this.builder = Preconditions.checkNotNull(builder);
        this.store = Preconditions.checkNotNull(store);
    }

    /**
     * Each new stage takes the previous one as its delegate, so the line order sets the nesting.
     * The apk pipeline puts ApkChannel over the source, then adds the SDK check, error recording,
     * thread-off, file order, top level, executor relay and batch layers in that order.
     */
    private ChannelStage<File, StreamChannel> apkChannel() {
        if (apkCache == null) {
            ApkChannel<StreamChannel> streamChannel = builder.newRecordedChannel(sourceStage());
            VerifyApkUsesSdkChannel<StreamChannel> checkerChannel = builder.newPreparedChannel(streamChannel);
            ErrorRecordChannel<StreamChannel> fileChannel = builder.newFileChannel(checkerChannel);
            ThreadOffChannel<File, StreamChannel> validateChannel = builder.newValidateChannel(fileChannel, store);
            FileOrderAdapter crcChannel = builder.newCrcChannel(validateChannel);
            TopLevelChannel<File, StreamChannel> transformChannel = builder.newTransformChannel(crcChannel);
            ExecutorCallbackChannel<File, StreamChannel> callbackChannel = builder.newExecutorChannel(transformChannel);
            apkCache = builder.newBatchChannel(callbackChannel);
        }
        return apkCache;
    }

    /**
     * Builds a fresh download chain on every call. Record preparation is innermost, followed by
     * file preparation, network connect, response read, retry and record report, with CRC32
     * verification outermost. It returns a raw type so any type-specific stage can accept it as a
     * DownloadResult stage.
     */
    private ChannelStage sourceStage() {
        RecordPrepareChannel<StreamChannel> queueChannel = builder.newQueueChannel();
        PrepareFileChannel<StreamChannel> recordRoute = builder.newRecordRoute(queueChannel);
        NetworkConnectChannel<StreamChannel> rangeChannel = builder.newRangeChannel(recordRoute);
        ResponseReadChannel<StreamChannel> bufferChannel = builder.newBufferChannel(rangeChannel);
        DownloadRetryChannel<StreamChannel> limitChannel = builder.newLimitChannel(bufferChannel);
        RecordReportChannel<StreamChannel> pipeChannel = builder.newPipeChannel(limitChannel);
        return builder.newSingleChannel(pipeChannel);
    }

    /**
     * Same layout as the apk pipeline, with HpkUnpackChannel as the type-specific stage.
     */
    private ChannelStage<File, StreamChannel> hpkChannelCache() {
        if (hpkCache == null) {
            HpkUnpackChannel<StreamChannel> streamChannel = builder.newHpkChannel(sourceStage());
            VerifyApkUsesSdkChannel<StreamChannel> checkerChannel = builder.newPreparedChannel(streamChannel);
            ErrorRecordChannel<StreamChannel> fileChannel = builder.newFileChannel(checkerChannel);
            ThreadOffChannel<File, StreamChannel> validateChannel = builder.newValidateChannel(fileChannel, store);
            FileOrderAdapter crcChannel = builder.newCrcChannel(validateChannel);
            TopLevelChannel<File, StreamChannel> transformChannel = builder.newTransformChannel(crcChannel);
            ExecutorCallbackChannel<File, StreamChannel> callbackChannel = builder.newExecutorChannel(transformChannel);
            hpkCache = builder.newBatchChannel(callbackChannel);
        }
        return hpkCache;
    }

    /**
     * Same layout, with XapkUnpackChannel as the type-specific stage.
     */
    private ChannelStage<File, StreamChannel> xapkChannel() {
        if (xapkCache == null) {
            XapkUnpackChannel<StreamChannel> streamChannel = builder.newCallbackChannel(sourceStage());
            VerifyApkUsesSdkChannel<StreamChannel> checkerChannel = builder.newPreparedChannel(streamChannel);
            ErrorRecordChannel<StreamChannel> fileChannel = builder.newFileChannel(checkerChannel);
            ThreadOffChannel<File, StreamChannel> validateChannel = builder.newValidateChannel(fileChannel, store);
            FileOrderAdapter crcChannel = builder.newCrcChannel(validateChannel);
            TopLevelChannel<File, StreamChannel> transformChannel = builder.newTransformChannel(crcChannel);
            ExecutorCallbackChannel<File, StreamChannel> callbackChannel = builder.newExecutorChannel(transformChannel);
            xapkCache = builder.newBatchChannel(callbackChannel);
        }
        return xapkCache;
    }

    /**
     * Same layout, with ZipUnpackChannel as the type-specific stage.
     */
    private ChannelStage<File, StreamChannel> zipChannel() {
        if (zipCache == null) {
            ZipUnpackChannel<StreamChannel> streamChannel = builder.newFinalChannel(sourceStage());
            VerifyApkUsesSdkChannel<StreamChannel> checkerChannel = builder.newPreparedChannel(streamChannel);
            ErrorRecordChannel<StreamChannel> fileChannel = builder.newFileChannel(checkerChannel);
            ThreadOffChannel<File, StreamChannel> validateChannel = builder.newValidateChannel(fileChannel, store);
            FileOrderAdapter crcChannel = builder.newCrcChannel(validateChannel);
            TopLevelChannel<File, StreamChannel> transformChannel = builder.newTransformChannel(crcChannel);
            ExecutorCallbackChannel<File, StreamChannel> callbackChannel = builder.newExecutorChannel(transformChannel);
            zipCache = builder.newBatchChannel(callbackChannel);
        }
        return zipCache;
    }

    /**
     * Differs from the other four by leaving out the SDK check: NormalFileChannel output goes
     * straight to error recording.
     */
    private ChannelStage<File, StreamChannel> fallbackChannel() {
        if (fallbackCache == null) {
            NormalFileChannel<StreamChannel> streamChannel = builder.newSegmentChannel(sourceStage());
            ErrorRecordChannel<StreamChannel> fileChannel = builder.newFileChannel(streamChannel);
            ThreadOffChannel<File, StreamChannel> validateChannel = builder.newValidateChannel(fileChannel, store);
            FileOrderAdapter crcChannel = builder.newCrcChannel(validateChannel);
            TopLevelChannel<File, StreamChannel> transformChannel = builder.newTransformChannel(crcChannel);
            ExecutorCallbackChannel<File, StreamChannel> callbackChannel = builder.newExecutorChannel(transformChannel);
            fallbackCache = builder.newBatchChannel(callbackChannel);
        }
        return fallbackCache;
    }

    /**
     * Tests the file type in a fixed order; any other value, null included, gets the fallback
     * pipeline. A null order throws NullPointerException at the first getFileType call.
     */
    public ChannelStage<File, StreamChannel> channelFor(Order order) {
        if (order.getFileType() == FileType.APK_OR_RPK) {// APK或RPK
            return apkChannel();
        }

        if (order.getFileType() == FileType.HPK) {// HPK
            return hpkChannelCache();
        }

        if (order.getFileType() == FileType.ZIP) {// ZIP
            return zipChannel();
        }

        if (order.getFileType() == FileType.XAPK_OR_APKS) {// Xapk或apks
            return xapkChannel();
        }
        return fallbackChannel();
    }

}
