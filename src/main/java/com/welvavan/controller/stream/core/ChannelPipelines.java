/*
 * Chooses and builds the channel chain for an order based on its file type. Each of the three
 * chains is built on first request and then cached in its field, so later orders of the same type
 * reuse the same instance. Every chain starts with its own copy of the common download chain and
 * adds a stage for its file type. It then wraps the result in record-status, thread-handoff,
 * order-forward, top-level, UI-executor and result-forwarding stages, and the APK and HPK chains
 * also add an SDK check. All three hand off through the one queue passed to the constructor.
 */
package com.welvavan.controller.stream.core;

import com.welvavan.controller.stream.channel.ApkChannel;
import com.welvavan.controller.stream.channel.Channel;
import com.welvavan.controller.stream.channel.ChannelContext;
import com.welvavan.controller.stream.channel.DownloadRecordReporterChannel;
import com.welvavan.controller.stream.channel.ExecutorChannel;
import com.welvavan.controller.stream.channel.FilePrepareChannel;
import com.welvavan.controller.stream.channel.FileWriteChannel;
import com.welvavan.controller.stream.channel.HpkChannel;
import com.welvavan.controller.stream.channel.NetworkConnectChannel;
import com.welvavan.controller.stream.channel.NetworkRetryChannel;
import com.welvavan.controller.stream.channel.NormalFileChannel;
import com.welvavan.controller.stream.channel.OrderForwardChannel;
import com.welvavan.controller.stream.channel.RecordPrepareChannel;
import com.welvavan.controller.stream.channel.RecordStatusChannel;
import com.welvavan.controller.stream.channel.ThreadHandoffChannel;
import com.welvavan.controller.stream.channel.ThreadHandoffChannelQueue;
import com.welvavan.controller.stream.channel.TopLevelChannel;
import com.welvavan.controller.stream.channel.VerifyApkUsesSdkChannel;
import com.welvavan.controller.stream.channel.VerifyCrc32Channel;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.utils.Preconditions;

import java.io.File;

public class ChannelPipelines {

	private final ChannelFactory channelFactory;
	private final ThreadHandoffChannelQueue threadHandoffQueue;

	/**
	 * Each cache stays null until its build method first runs and is never reset afterwards.
	 */
	private Channel apkPipeline;
	private Channel hpkPipeline;
	private Channel normalFilePipeline;

	public ChannelPipelines(ChannelFactory factory, ThreadHandoffChannelQueue queue) {
		this.channelFactory = Preconditions.checkNotNull(factory);
		this.threadHandoffQueue = Preconditions.checkNotNull(queue);
	}

	/**
	 * Stages are created inner to outer: each new stage wraps the one before it, so the last one
	 * created, the result-forwarding stage, is what the caller receives.
	 */
	private Channel<File, ChannelContext> buildApkPipeline() {
		if (apkPipeline == null) {
			// 上游
			final ApkChannel apkChannel = channelFactory.newApkChannel(buildDownloadChain());
			// 下游
			final VerifyApkUsesSdkChannel sdkChannel = channelFactory.newVerifyApkUsesSdkChannel(apkChannel);
			final RecordStatusChannel recordStatusChannel = channelFactory.newRecordCheckChannel(sdkChannel);
			// The stages created above are wrapped by this handoff onto the shared queue; the
			// adapter, top-level, UI-executor and result stages then wrap the handoff in turn.
			final ThreadHandoffChannel threadHandoff = channelFactory.newThreadHandoffChannel(recordStatusChannel, threadHandoffQueue);
			final OrderForwardChannel stateChannelAdapter = channelFactory.newFileChannelAdapter(threadHandoff);
			final TopLevelChannel topLevel = channelFactory.newStateChannel(stateChannelAdapter);
			final ExecutorChannel uiThreadChannel = channelFactory.newUiThreadChannel(topLevel);
			apkPipeline = channelFactory.newResultChannel(uiThreadChannel);
		}
		return apkPipeline;
	}

	/**
	 * Same shape as the APK chain, with HpkChannel in place of ApkChannel, so the SDK check
	 * applies to what the HPK stage yields.
	 */
	private Channel<File, ChannelContext> buildHpkPipeline() {
		if (hpkPipeline == null) {
			// 解压前的上游
			final HpkChannel hpkChannel = channelFactory.newHpkChannel(buildDownloadChain());
			// 解压后的下游
			final VerifyApkUsesSdkChannel sdkChannel = channelFactory.newVerifyApkUsesSdkChannel(hpkChannel);
			final RecordStatusChannel recordStatusChannel = channelFactory.newRecordCheckChannel(sdkChannel);
			final ThreadHandoffChannel threadHandoff = channelFactory.newThreadHandoffChannel(recordStatusChannel, threadHandoffQueue);
			final OrderForwardChannel stateChannelAdapter = channelFactory.newFileChannelAdapter(threadHandoff);
			final TopLevelChannel topLevel = channelFactory.newStateChannel(stateChannelAdapter);
			final ExecutorChannel uiThreadChannel = channelFactory.newUiThreadChannel(topLevel);
			hpkPipeline = channelFactory.newResultChannel(uiThreadChannel);
		}
		return hpkPipeline;
	}

	/**
	 * Same shape with no SDK check: the record-status stage wraps the normal-file stage directly.
	 */
	private Channel<File, ChannelContext> buildNormalFilePipeline() {
		if (normalFilePipeline == null) {
			// 上游
			final NormalFileChannel normalFileChannel = channelFactory.newNormalFileChannel(buildDownloadChain());
			// 下游
			final RecordStatusChannel recordStatusChannel = channelFactory.newRecordCheckChannel(normalFileChannel);
			final ThreadHandoffChannel threadHandoff = channelFactory.newThreadHandoffChannel(recordStatusChannel, threadHandoffQueue);
			final OrderForwardChannel stateChannelAdapter = channelFactory.newFileChannelAdapter(threadHandoff);
			final TopLevelChannel topLevel = channelFactory.newStateChannel(stateChannelAdapter);
			final ExecutorChannel uiThreadChannel = channelFactory.newUiThreadChannel(topLevel);
			normalFilePipeline = channelFactory.newResultChannel(uiThreadChannel);
		}
		return normalFilePipeline;
	}

	/**
	 * Called once per pipeline, so the APK, HPK and normal chains each get their own download
	 * stages. Within the chain, retry wraps the file-write stage, and the record reporter and
	 * CRC32 check sit above the retry stage.
	 */
	private Channel buildDownloadChain() {  //构造从 recordLookup 到 crc32 校验的下载流程
		final RecordPrepareChannel recordLookupChannel = channelFactory.newRecordLookupChannel();
		final FilePrepareChannel prepareChannel = channelFactory.newPrepareChannel(recordLookupChannel);
		final NetworkConnectChannel networkConnectChannel = channelFactory.newNetworkChannel(prepareChannel);
		final FileWriteChannel writeStatusChannel = channelFactory.newDownloadReadResponseChannel(networkConnectChannel);
		final NetworkRetryChannel networkRetryChannel = channelFactory.newRetryNetworkChannel(writeStatusChannel);
		final DownloadRecordReporterChannel recordReporterChannel = channelFactory.newRecordReporterChannel(networkRetryChannel);
		final VerifyCrc32Channel verifyCrc32Channel = channelFactory.newCrc32VerifyChannel(recordReporterChannel);
		return verifyCrc32Channel;
	}

	/**
	 * Any file type other than APK_OR_RPK and HPK falls through to the normal-file chain. The
	 * order is used only to pick the chain; it is not passed to the stages here.
	 */
	public Channel<File, ChannelContext> getChannel(Order order) {
		if (order.getFileType() == FileType.APK_OR_RPK) {
			return buildApkPipeline();
		}
		if (order.getFileType() == FileType.HPK) {
			return buildHpkPipeline();
		}
		return buildNormalFilePipeline();
	}
}
