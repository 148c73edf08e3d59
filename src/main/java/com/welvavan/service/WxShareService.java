package com.welvavan.service;

/**
 * WeChat identity of the app (the same pair WeChatShareApi registers) and what a share carries
 * back to the screen that started it.
 */
public class WxShareService {

    public static final String APP_ID = WeChatShareApi.APP_ID;

    public static final String APP_SECRET = WeChatShareApi.APP_KEY;

    private WxShareService() {
    }

    /**
     * Attached to a WeChat share and handed back with its result: the starting screen's tag, the
     * kind and id of the shared content, and whether it went to the timeline.
     */
    public static class ShareAttachInfo {
        public String tag;
        public int type;
        public long contentId;
        public boolean isTimeline;
    }
}
