/*
 * Builds the lookup from integer bridge codes to processors. It asks the provider once for each of
 * its 25 processors and stores them under keys 1 to 25 in a SparseArray. A lookup for a code
 * outside that range, such as 0 or 26, gets null from SparseArray.get.
 */
package com.welvavan.utils.jsbridge.fetch;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.utils.jsbridge.JsProcessor;
import com.welvavan.utils.jsbridge.register.ProcessorProvider;

/**
 * 创建处理器数组
 */
public class JsBridgeProcessorMap {

    /**
     * Each call builds a new array. With ProcessorRegistry each getter returns a new processor, so
     * two builds share no processor instances.
     */
    public static SparseArray<JsProcessor> buildProcessorArray(@NonNull ProcessorProvider provider) {
        Preconditions.checkNotNull(provider);

        SparseArray<JsProcessor> processorMap = new SparseArray<>();
        processorMap.put(1, provider.getInlineBrowserProcessor());
        processorMap.put(2, provider.getTopicDetailProcessor());
        processorMap.put(3, provider.getTopicListProcessor());
        processorMap.put(4, provider.getVideoListProcessor());
        processorMap.put(5, provider.getOpenSinglePictureDetailProcessor());
        processorMap.put(6, provider.getImageListProcessor());
        processorMap.put(7, provider.getCategoryListProcessor());
        processorMap.put(8, provider.getActionGameDownloadProcessor());
        processorMap.put(9, provider.getActionGameStateProcessor());
        // Key 11 is put before key 10. SparseArray keeps its keys sorted, so insertion order has
        // no effect on lookups or iteration.
        processorMap.put(11, provider.getPublishTopicProcessor());
        processorMap.put(10, provider.getActivityDismissProcessor());
        processorMap.put(12, provider.getGameDetailProcessor());
        processorMap.put(13, provider.getProfileDetailProcessor());
        processorMap.put(14, provider.getAppBrowserProcessor());
        processorMap.put(15, provider.getActivityOpenProcessor());
        processorMap.put(16, provider.getShareEventProcessor());
        processorMap.put(17, provider.getHotTopicProcessor());
        processorMap.put(18, provider.getActivityLaunchProcessor());
        processorMap.put(19, provider.getAppHomeProcessor());
        processorMap.put(20, provider.getOpenAccountSecurityProcessor());
        processorMap.put(21, provider.getProfileExchangeCenterProcessor());
        processorMap.put(22, provider.getGameDownloadCenterProcessor());
        processorMap.put(23, provider.getProfileFavorProcessor());
        processorMap.put(24, provider.getActivityActionProcessor());
        processorMap.put(25, provider.getActivityNavigateProcessor());
        return processorMap;
    }

}
