/*
 * Declares one getter for each of the 25 processors that JsBridgeProcessorMap places in its code
 * table, so an implementation decides how each one is built. Declaration order has no bearing on
 * the numeric key each getter is bound to.
 */
package com.welvavan.utils.jsbridge.register;

import com.welvavan.utils.jsbridge.JsProcessor;

/**
 * 处理器集合
 */
public interface ProcessorProvider {
    /**
     * Bound to key 3; the getters here are not in the key order used when the array is built.
     */
    JsProcessor getTopicListProcessor();

    JsProcessor getGameDetailProcessor();

    JsProcessor getAppHomeProcessor();

    JsProcessor getAppBrowserProcessor();

    JsProcessor getShareEventProcessor();

    JsProcessor getActivityLaunchProcessor();

    JsProcessor getActivityNavigateProcessor();

    JsProcessor getActionGameStateProcessor();

    JsProcessor getActivityDismissProcessor();

    JsProcessor getCategoryListProcessor();

    JsProcessor getActivityActionProcessor();

    JsProcessor getActivityOpenProcessor();

    JsProcessor getOpenSinglePictureDetailProcessor();

    JsProcessor getProfileDetailProcessor();

    JsProcessor getPublishTopicProcessor();

    JsProcessor getOpenAccountSecurityProcessor();

    JsProcessor getVideoListProcessor();

    JsProcessor getTopicDetailProcessor();

    JsProcessor getProfileFavorProcessor();

    JsProcessor getImageListProcessor();

    JsProcessor getActionGameDownloadProcessor();

    JsProcessor getProfileExchangeCenterProcessor();

    JsProcessor getGameDownloadCenterProcessor();

    JsProcessor getHotTopicProcessor();

    JsProcessor getInlineBrowserProcessor();
}
