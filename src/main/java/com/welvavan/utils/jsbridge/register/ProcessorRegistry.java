/*
 * Supplies the processors for the bridge table by constructing a new instance on every getter
 * call, each tied to the activity given at construction. Every processor except
 * ShareEventProcessor receives that activity, and the Recommend processors take it as a Context.
 * JsBridgeProcessorMap calls each getter once per build, so each build gets a fresh set of
 * processors with no caching between builds.
 */
package com.welvavan.utils.jsbridge.register;

import android.app.Activity;

import com.welvavan.utils.jsbridge.JsProcessor;
import com.welvavan.utils.jsbridge.call.ActionGameDownloadProcessor;
import com.welvavan.utils.jsbridge.call.ActionGameStateProcessor;
import com.welvavan.utils.jsbridge.call.ActivityActionProcessor;
import com.welvavan.utils.jsbridge.call.ActivityDismissProcessor;
import com.welvavan.utils.jsbridge.call.ActivityLaunchProcessor;
import com.welvavan.utils.jsbridge.call.ActivityNavigateProcessor;
import com.welvavan.utils.jsbridge.call.ActivityOpenProcessor;
import com.welvavan.utils.jsbridge.call.AppBrowserProcessor;
import com.welvavan.utils.jsbridge.call.AppHomeProcessor;
import com.welvavan.utils.jsbridge.call.CategoryListProcessor;
import com.welvavan.utils.jsbridge.call.GameDetailProcessor;
import com.welvavan.utils.jsbridge.call.GameDownloadCenterProcessor;
import com.welvavan.utils.jsbridge.call.HotTopicProcessor;
import com.welvavan.utils.jsbridge.call.InlineBrowserProcessor;
import com.welvavan.utils.jsbridge.call.OpenAccountSecurityProcessor;
import com.welvavan.utils.jsbridge.call.OpenSinglePictureDetailProcessor;
import com.welvavan.utils.jsbridge.call.ProfileDetailProcessor;
import com.welvavan.utils.jsbridge.call.ProfileExchangeCenterProcessor;
import com.welvavan.utils.jsbridge.call.ProfileFavorProcessor;
import com.welvavan.utils.jsbridge.call.PublishTopicProcessor;
import com.welvavan.utils.jsbridge.call.RecommendImageListProcessor;
import com.welvavan.utils.jsbridge.call.RecommendTopicDetailProcessor;
import com.welvavan.utils.jsbridge.call.RecommendTopicListProcessor;
import com.welvavan.utils.jsbridge.call.RecommendVideoListProcessor;
import com.welvavan.utils.jsbridge.call.ShareEventProcessor;

/**
 * ProcessorProvider 实现
 */
public class ProcessorRegistry implements ProcessorProvider {

    /**
     * Passed to every processor built here except ShareEventProcessor, and not reassigned after
     * the constructor.
     */
    private Activity activity;

    /**
     * A null activity is not checked here; it is handed on to each processor as is.
     */
    public ProcessorRegistry(Activity activity) {
        this.activity = activity;
    }

    @Override
    public JsProcessor getTopicListProcessor() {
        // Key 3 is the topic list processor, which opens a list and requires a title in its JSON.
        return new RecommendTopicListProcessor(activity);
    }

    @Override
    public JsProcessor getGameDetailProcessor() {
        // Key 12; like most getters here, it builds its processor from this activity with no other
        // arguments.
        return new GameDetailProcessor(activity);
    }

    @Override
    public JsProcessor getAppHomeProcessor() {
        return new AppHomeProcessor(activity);
    }

    @Override
    public JsProcessor getAppBrowserProcessor() {
        return new AppBrowserProcessor(activity);
    }

    @Override
    public JsProcessor getShareEventProcessor() {
        // Key 16 is the share processor. It needs no activity, since it only posts an event
        // through EventNotifyCenter.
        return new ShareEventProcessor();
    }

    @Override
    public JsProcessor getActivityLaunchProcessor() {
        return new ActivityLaunchProcessor(activity);
    }

    @Override
    public JsProcessor getActivityNavigateProcessor() {
        return new ActivityNavigateProcessor(activity);
    }

    @Override
    public JsProcessor getActionGameStateProcessor() {
        return new ActionGameStateProcessor(activity);
    }

    @Override
    public JsProcessor getActivityDismissProcessor() {
        return new ActivityDismissProcessor(activity);
    }

    @Override
    public JsProcessor getCategoryListProcessor() {
        return new CategoryListProcessor(activity);
    }

    @Override
    public JsProcessor getActivityActionProcessor() {
        // Key 24 opens resource search with this activity on each call, whatever the JSON holds.
        return new ActivityActionProcessor(activity);
    }

    @Override
    public JsProcessor getActivityOpenProcessor() {
        return new ActivityOpenProcessor(activity);
    }

    @Override
    public JsProcessor getOpenSinglePictureDetailProcessor() {
        return new OpenSinglePictureDetailProcessor(activity);
    }

    @Override
    public JsProcessor getProfileDetailProcessor() {
        return new ProfileDetailProcessor(activity);
    }

    @Override
    public JsProcessor getPublishTopicProcessor() {
        return new PublishTopicProcessor(activity);
    }

    @Override
    public JsProcessor getOpenAccountSecurityProcessor() {
        return new OpenAccountSecurityProcessor(activity);
    }

    @Override
    public JsProcessor getVideoListProcessor() {
        // Key 4 is the video list processor, which blanks the three cms subarea names before
        // navigating.
        return new RecommendVideoListProcessor(activity);
    }

    @Override
    public JsProcessor getTopicDetailProcessor() {
        // Key 2 is the topic detail processor, the one Recommend processor that records a click
        // even when the key is empty.
        return new RecommendTopicDetailProcessor(activity);
    }

    @Override
    public JsProcessor getProfileFavorProcessor() {
        return new ProfileFavorProcessor(activity);
    }

    @Override
    public JsProcessor getImageListProcessor() {
        // Key 6 is the image list processor. Unlike the other Recommend processors, it passes the
        // subarea name through unchanged, cms names included.
        return new RecommendImageListProcessor(activity);
    }

    @Override
    public JsProcessor getActionGameDownloadProcessor() {
        return new ActionGameDownloadProcessor(activity);
    }

    @Override
    public JsProcessor getProfileExchangeCenterProcessor() {
        return new ProfileExchangeCenterProcessor(activity);
    }

    @Override
    public JsProcessor getGameDownloadCenterProcessor() {
        return new GameDownloadCenterProcessor(activity);
    }

    @Override
    public JsProcessor getHotTopicProcessor() {
        return new HotTopicProcessor(activity);
    }

    @Override
    public JsProcessor getInlineBrowserProcessor() {
        // Key 1, the lowest code in the table.
        return new InlineBrowserProcessor(activity);
    }
}
