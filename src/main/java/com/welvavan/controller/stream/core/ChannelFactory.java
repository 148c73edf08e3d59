/*
 * Creates the individual stages of a download pipeline. Every method except newRecordLookupChannel
 * wraps an existing input channel, so a caller builds a chain by feeding each result into the next
 * call. The factory holds three shared dependencies and gives each one only to the stages that use
 * it. The network client goes only to the network-connect stage and the main-thread executor only
 * to the executor stage. The recorder goes to the record, file-type, retry and reporter stages.
 */
package com.welvavan.controller.stream.core;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.ApkChannel;
import com.welvavan.controller.stream.channel.Channel;
import com.welvavan.controller.stream.channel.ChannelContext;
import com.welvavan.controller.stream.channel.ChannelContextBase;
import com.welvavan.controller.stream.channel.DownloadRecordReporterChannel;
import com.welvavan.controller.stream.channel.ExecutorChannel;
import com.welvavan.controller.stream.channel.FilePrepareChannel;
import com.welvavan.controller.stream.channel.FileWriteChannel;
import com.welvavan.controller.stream.channel.HpkChannel;
import com.welvavan.controller.stream.channel.NetworkConnectChannel;
import com.welvavan.controller.stream.channel.NetworkRetryChannel;
import com.welvavan.controller.stream.channel.NormalFileChannel;
import com.welvavan.controller.stream.channel.OrderForwardChannel;
import com.welvavan.controller.stream.channel.PrepareState;
import com.welvavan.controller.stream.channel.RecordPrepareChannel;
import com.welvavan.controller.stream.channel.RecordStatusChannel;
import com.welvavan.controller.stream.channel.ResultForwardingChannel;
import com.welvavan.controller.stream.channel.ThreadHandoffChannel;
import com.welvavan.controller.stream.channel.ThreadHandoffChannelQueue;
import com.welvavan.controller.stream.channel.TopLevelChannel;
import com.welvavan.controller.stream.channel.VerifyApkUsesSdkChannel;
import com.welvavan.controller.stream.channel.VerifyCrc32Channel;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.network.NetworkClient;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.framework.base.utils.Preconditions;

import java.io.File;

public class ChannelFactory {

	private final MainThreadExecutor uiExecutor;
	private final NetworkClient downloader;
	private final DownloadRecorder recorder;

	/**
	 * uiExecutor and downloader go through Preconditions.checkNotNull; recorder is stored as
	 * passed.
	 */
	public ChannelFactory(MainThreadExecutor uiExecutor, NetworkClient downloader, DownloadRecorder recorder) {
		this.uiExecutor = Preconditions.checkNotNull(uiExecutor);
		this.downloader = Preconditions.checkNotNull(downloader);
		this.recorder = recorder;
	}

	/**
	 * The input yields a File, so this stage sits after a stage that produces the finished file,
	 * not after one that produces a DownloadResult.
	 */
	public <T extends ChannelContext> VerifyApkUsesSdkChannel<T> newVerifyApkUsesSdkChannel(Channel<File, T> inputChannel) {
		return new VerifyApkUsesSdkChannel<>(inputChannel);
	}

	/**
	 * ApkChannel, NormalFileChannel and HpkChannel each turn a DownloadResult channel into a stage
	 * for one file type, and each also receives the recorder.
	 */
	public <T extends ChannelContext> ApkChannel<T> newApkChannel(Channel<DownloadResult, T> inputChannel) {
		return new ApkChannel<>(recorder, inputChannel);
	}

	public <T extends ChannelContext> NormalFileChannel<T> newNormalFileChannel(Channel<DownloadResult, T> inputChannel) {
		return new NormalFileChannel<>(recorder, inputChannel);
	}

	public <T extends ChannelContext> HpkChannel<T> newHpkChannel(Channel<DownloadResult, T> inputChannel) {
		return new HpkChannel<>(recorder, inputChannel);
	}

	/**
	 * Despite the method name, this builds a RecordStatusChannel; it wraps a File channel and is
	 * given the recorder.
	 */
	public <T extends ChannelContext> RecordStatusChannel<T> newRecordCheckChannel(Channel<File, T> inputChannel) {
		return new RecordStatusChannel<>(recorder, inputChannel);
	}

	/**
	 * Builds a FileWriteChannel over a DownloadResult channel; this stage receives none of the
	 * shared dependencies.
	 */
	public <T extends ChannelContext> FileWriteChannel<T> newDownloadReadResponseChannel(Channel<DownloadResult, T> inputChannel) {
		FileWriteChannel readResponseChannel = new FileWriteChannel<T>(inputChannel);
		return readResponseChannel;
	}

	public <T extends ChannelContext> VerifyCrc32Channel<T> newCrc32VerifyChannel(Channel<DownloadResult, T> inputChannel) {
		return new VerifyCrc32Channel<>(inputChannel);
	}

	/**
	 * The reporter and retry stages take the input channel first and the recorder second, which is
	 * the reverse of the file-type stages above.
	 */
	public <T extends ChannelContext> DownloadRecordReporterChannel<T> newRecordReporterChannel(Channel<DownloadResult, T> inputChannel) {
		return new DownloadRecordReporterChannel<>(inputChannel, recorder);
	}

	/**
	 * The only stage that receives the network client. Its input yields PrepareState, so in a
	 * chain it follows the file-prepare stage.
	 */
	public <T extends ChannelContext> NetworkConnectChannel<T> newNetworkChannel(Channel<PrepareState, T> inputChannel) {
		return new NetworkConnectChannel<>(inputChannel, downloader);
	}

	public <T extends ChannelContext> NetworkRetryChannel<T> newRetryNetworkChannel(Channel<DownloadResult, T> inputChannel) {
		return new NetworkRetryChannel<>(inputChannel, recorder);
	}

	/**
	 * Unlike the generic methods, this one fixes the context type to ChannelContext; it adapts a
	 * File channel into an OrderForwardChannel.
	 */
	public OrderForwardChannel newFileChannelAdapter(Channel<File, ChannelContext> channel) {
		return new OrderForwardChannel(channel);
	}

	/**
	 * The wrappers from here to newResultChannel accept any payload type and any
	 * ChannelContextBase context, so they can be placed over any stage. This one uses the queue
	 * its caller supplies.
	 */
	public <T, P extends ChannelContextBase> ThreadHandoffChannel<T, P> newThreadHandoffChannel(Channel<T, P> inputChannel, ThreadHandoffChannelQueue queue) {
		return new ThreadHandoffChannel<>(inputChannel, queue);
	}

	public <T, P extends ChannelContextBase> TopLevelChannel<T, P> newStateChannel(Channel<T, P> inputChannel) {
		return new TopLevelChannel<>(inputChannel);
	}

	/**
	 * The only stage that receives the main-thread executor.
	 */
	public <T, P extends ChannelContextBase> ExecutorChannel<T, P> newUiThreadChannel(Channel<T, P> inputChannel) {
		return new ExecutorChannel<>(inputChannel, uiExecutor);
	}

	public <T, P extends ChannelContextBase> ResultForwardingChannel<T, P> newResultChannel(Channel<T, P> inputChannel) {
		return new ResultForwardingChannel<>(inputChannel);
	}

	/**
	 * The only method here with no input channel, so it must come first in a chain.
	 */
	public <T extends ChannelContext> RecordPrepareChannel<T> newRecordLookupChannel() {
		return new RecordPrepareChannel<>(recorder);
	}

	/**
	 * Expects a channel that yields DownloadRecord; in ChannelPipelines it is fed by the
	 * record-lookup stage.
	 */
	public <T extends ChannelContext> FilePrepareChannel newPrepareChannel(Channel<DownloadRecord, T> inputChannel) {
		return new FilePrepareChannel<>(inputChannel);
	}
}
