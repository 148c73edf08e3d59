/*
 * Builds the lookup table that maps integer processor IDs to JsProcessor instances, each created
 * with the same Activity. The keys are the ProcessorIds constants 1 to 15, which are all distinct,
 * so the returned table holds 15 entries. Callers take the table and pick a processor by ID. Every
 * call constructs new processor objects; nothing is cached or shared between calls.
 */
package com.welvavan.utils.jsbridge.fetch;

import android.app.Activity;
import android.util.SparseArray;

import com.welvavan.utils.jsbridge.JsProcessor;
import com.welvavan.utils.jsbridge.call.ActionGameDownloadProcessor;
import com.welvavan.utils.jsbridge.call.ActionGameStateProcessor;
import com.welvavan.utils.jsbridge.call.AppBrowserProcessor;
import com.welvavan.utils.jsbridge.call.CategoryListProcessor;
import com.welvavan.utils.jsbridge.call.GameDetailProcessor;
import com.welvavan.utils.jsbridge.call.GameResourceProcessor;
import com.welvavan.utils.jsbridge.call.InlineBrowserProcessor;
import com.welvavan.utils.jsbridge.call.OpenSinglePictureDetailProcessor;
import com.welvavan.utils.jsbridge.call.ProfileDetailProcessor;
import com.welvavan.utils.jsbridge.call.PublishTopicProcessor;
import com.welvavan.utils.jsbridge.call.PublishWishProcessor;
import com.welvavan.utils.jsbridge.call.RecommendImageListProcessor;
import com.welvavan.utils.jsbridge.call.RecommendTopicDetailProcessor;
import com.welvavan.utils.jsbridge.call.RecommendTopicListProcessor;
import com.welvavan.utils.jsbridge.call.RecommendVideoListProcessor;

/**
 * 工厂模式，构建列表此界面所有来自JS通道的实现对象
 */

public class ProcessorFactory {
	/**
	 * Returns a new SparseArray on each call, keyed by the ProcessorIds values. Looking up an ID
	 * that is not registered here, such as 0 or 16, gives null from SparseArray.get, so callers
	 * must handle a missing processor.
	 */
	public static SparseArray<JsProcessor> createProcessors(Activity activity) {
		SparseArray<JsProcessor> processorsSparseArray = new SparseArray<>();
		// SparseArray.put replaces any earlier value under the same key. A new processor therefore
		// needs its own unused ID in ProcessorIds, or it would silently replace an existing entry.
		processorsSparseArray.put(ProcessorIds.INLINE_BROWSER, new InlineBrowserProcessor(activity));
		processorsSparseArray.put(ProcessorIds.RECOMMEND_TOPIC_DETAIL, new RecommendTopicDetailProcessor(activity));
		processorsSparseArray.put(ProcessorIds.RECOMMEND_TOPIC_LIST, new RecommendTopicListProcessor(activity));
		processorsSparseArray.put(ProcessorIds.RECOMMEND_VIDEO_LIST, new RecommendVideoListProcessor(activity));
		processorsSparseArray.put(ProcessorIds.OPEN_SINGLE_PICTURE_DETAIL, new OpenSinglePictureDetailProcessor(activity));
		processorsSparseArray.put(ProcessorIds.RECOMMEND_IMAGE_LIST, new RecommendImageListProcessor(activity));
		processorsSparseArray.put(ProcessorIds.CATEGORY_LIST, new CategoryListProcessor(activity));
		processorsSparseArray.put(ProcessorIds.ACTION_GAME_DOWNLOAD, new ActionGameDownloadProcessor(activity));
		processorsSparseArray.put(ProcessorIds.ACTION_GAME_STATE, new ActionGameStateProcessor(activity));
		// PUBLISH_TOPIC (11) is inserted before PUBLISH_WISH (10). This is harmless because
		// SparseArray keeps its keys sorted whatever the insertion order.
		processorsSparseArray.put(ProcessorIds.PUBLISH_TOPIC, new PublishTopicProcessor(activity));
		processorsSparseArray.put(ProcessorIds.PUBLISH_WISH, new PublishWishProcessor(activity));
		processorsSparseArray.put(ProcessorIds.GAME_DETAIL, new GameDetailProcessor(activity));
		processorsSparseArray.put(ProcessorIds.PROFILE_DETAIL, new ProfileDetailProcessor(activity));
		processorsSparseArray.put(ProcessorIds.APP_BROWSER, new AppBrowserProcessor(activity));
		processorsSparseArray.put(ProcessorIds.GAME_RESOURCE, new GameResourceProcessor(activity));

		return processorsSparseArray;
	}
}
