/*
 * Factory that wraps a given stage in one specific channel type and injects the shared dependency
 * that type needs: the recorder, the network dispatcher or the executor. Method names do not
 * follow the returned types, so check the return type when choosing one. Every call constructs a
 * new object. Only newQueueChannel takes no delegate, so it is the one that starts a chain.
 */
package com.welvavan.controller.stream.core;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.ApkChannel;
import com.welvavan.controller.stream.channel.Channel;
import com.welvavan.controller.stream.channel.ChannelStage;
import com.welvavan.controller.stream.channel.Crc32VerifyChannel;
import com.welvavan.controller.stream.channel.DownloadRetryChannel;
import com.welvavan.controller.stream.channel.ErrorRecordChannel;
import com.welvavan.controller.stream.channel.ExecutorCallbackChannel;
import com.welvavan.controller.stream.channel.FileOrderAdapter;
import com.welvavan.controller.stream.channel.GenericResultChannel;
import com.welvavan.controller.stream.channel.HpkUnpackChannel;
import com.welvavan.controller.stream.channel.NetworkConnectChannel;
import com.welvavan.controller.stream.channel.NormalFileChannel;
import com.welvavan.controller.stream.channel.PausableQueue;
import com.welvavan.controller.stream.channel.PrepareFileChannel;
import com.welvavan.controller.stream.channel.PrepareState;
import com.welvavan.controller.stream.channel.RecordPrepareChannel;
import com.welvavan.controller.stream.channel.RecordReportChannel;
import com.welvavan.controller.stream.channel.ResponseReadChannel;
import com.welvavan.controller.stream.channel.StreamChannel;
import com.welvavan.controller.stream.channel.ThreadOffChannel;
import com.welvavan.controller.stream.channel.TopLevelChannel;
import com.welvavan.controller.stream.channel.VerifyApkUsesSdkChannel;
import com.welvavan.controller.stream.channel.XapkUnpackChannel;
import com.welvavan.controller.stream.channel.ZipUnpackChannel;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.network.NetworkDispatcher;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.utils.Preconditions;

import java.io.File;

public class ChannelBuilder {

    private final ExecutorProvider executor;
    private final NetworkDispatcher networkClient;
    /**
     * Unlike the other two fields, this one is not null-checked, so every recorder-backed channel
     * receives whatever value was passed, null included.
     */
    private final DownloadRecorder recorder;

    public ChannelBuilder(ExecutorProvider executor,
            NetworkDispatcher client,
            DownloadRecorder recorder) {
        this.executor = Preconditions.checkNotNull(executor);
        this.networkClient = Preconditions.checkNotNull(client);
        this.recorder = recorder;
    }

    /**
     * Builds an ApkChannel with the recorder around a DownloadResult stage.
     */
    public <T extends StreamChannel> ApkChannel<T> newRecordedChannel(ChannelStage<DownloadResult, T> delegate) {
        return new ApkChannel<>(recorder, delegate);
    }

    /**
     * Builds a GenericResultChannel, generic over any result and parent type; ChannelProvider
     * makes it the outermost layer.
     */
    public <T, P extends Channel> GenericResultChannel<T, P> newBatchChannel(ChannelStage<T, P> delegate) {
        return new GenericResultChannel<>(delegate);
    }

    /**
     * Builds a Crc32VerifyChannel; ChannelProvider makes it the outermost layer of each download
     * source chain.
     */
    public <T extends StreamChannel> Crc32VerifyChannel<T> newSingleChannel(ChannelStage<DownloadResult, T> delegate) {
        return new Crc32VerifyChannel<>(delegate);
    }

    /**
     * Builds an ErrorRecordChannel over a File stage, using the recorder.
     */
    public <T extends StreamChannel> ErrorRecordChannel<T> newFileChannel(ChannelStage<File, T> delegate) {
        return new ErrorRecordChannel<>(recorder, delegate);
    }

    /**
     * Wraps a DownloadRecord stage in a PrepareFileChannel.
     */
    public <T extends StreamChannel> PrepareFileChannel newRecordRoute(ChannelStage<DownloadRecord, T> delegate) {
        return new PrepareFileChannel<>(delegate);
    }

    /**
     * Builds an HpkUnpackChannel with the recorder.
     */
    public <T extends StreamChannel> HpkUnpackChannel<T> newHpkChannel(ChannelStage<DownloadResult, T> delegate) {
        return new HpkUnpackChannel<>(recorder, delegate);
    }

    /**
     * The only factory that uses the network dispatcher.
     */
    public <T extends StreamChannel> NetworkConnectChannel<T> newRangeChannel(ChannelStage<PrepareState, T> delegate) {
        return new NetworkConnectChannel<>(delegate, networkClient);
    }

    /**
     * Builds a NormalFileChannel with the recorder; it serves unrecognised file types.
     */
    public <T extends StreamChannel> NormalFileChannel<T> newSegmentChannel(ChannelStage<DownloadResult, T> delegate) {
        return new NormalFileChannel<>(recorder, delegate);
    }

    /**
     * Builds a RecordPrepareChannel from the recorder alone; it becomes the innermost stage of
     * each source chain.
     */
    public <T extends StreamChannel> RecordPrepareChannel<T> newQueueChannel() {
        return new RecordPrepareChannel<>(recorder);
    }

    public <T extends StreamChannel> ResponseReadChannel<T> newBufferChannel(ChannelStage<DownloadResult, T> delegate) {
        return new ResponseReadChannel<>(delegate);
    }

    public <T extends StreamChannel> RecordReportChannel<T> newPipeChannel(ChannelStage<DownloadResult, T> delegate) {
        return new RecordReportChannel<>(delegate, recorder);
    }

    /**
     * DownloadRetryChannel receives the recorder as well as the delegate.
     */
    public <T extends StreamChannel> DownloadRetryChannel<T> newLimitChannel(ChannelStage<DownloadResult, T> delegate) {
        return new DownloadRetryChannel<>(delegate, recorder);
    }

    /**
     * Takes a File stage typed to StreamChannel itself, not to a generic subtype.
     */
    public FileOrderAdapter newCrcChannel(ChannelStage<File, StreamChannel> delegate) {
        return new FileOrderAdapter(delegate);
    }

    /**
     * The PausableQueue is passed in on each call rather than held here; ChannelProvider passes
     * its single shared queue.
     */
    public <T, P extends Channel> ThreadOffChannel<T, P> newValidateChannel(ChannelStage<T, P> delegate,
            PausableQueue store) {
        return new ThreadOffChannel<>(delegate, store);
    }

    public <T, P extends Channel> TopLevelChannel<T, P> newTransformChannel(ChannelStage<T, P> delegate) {
        return new TopLevelChannel<T, P>(delegate);
    }

    /**
     * The only factory that uses the executor, which it gives to the callback relay.
     */
    public <T, P extends Channel> ExecutorCallbackChannel<T, P> newExecutorChannel(ChannelStage<T, P> delegate) {
        return new ExecutorCallbackChannel<>(delegate, executor);
    }

    /**
     * VerifyApkUsesSdkChannel wraps a File stage and takes no recorder.
     */
    public <T extends StreamChannel> VerifyApkUsesSdkChannel<T> newPreparedChannel(ChannelStage<File, T> delegate) {
        return new VerifyApkUsesSdkChannel<>(delegate);
    }

    /**
     * Builds an XapkUnpackChannel with the recorder.
     */
    public <T extends StreamChannel> XapkUnpackChannel<T> newCallbackChannel(ChannelStage<DownloadResult, T> delegate) {
        return new XapkUnpackChannel<>(recorder, delegate);
    }

    /**
     * Builds a ZipUnpackChannel with the recorder.
     */
    public <T extends StreamChannel> ZipUnpackChannel<T> newFinalChannel(ChannelStage<DownloadResult, T> delegate) {
        return new ZipUnpackChannel<>(recorder, delegate);
    }
}
