package com.welvavan.utils;

import android.app.Activity;

import com.welvavan.HTApplication;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.module.GameInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.weixin.WXEventCode;
import com.welvavan.service.ShareListener;
import com.welvavan.service.WeChatShareApi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Share entries of the game, topic and action pages, over ShareHelper's share dialogs. A share
 * that unlocks a download counts as an attempt (ShareHelper.recordShare), so hasShared lets the
 * download go after a success or a few attempts.
 */
public class ShareUtils {

    /**
     * Shares a game. unlock marks a share asked for before a download.
     */
    public static void share(Activity activity, GameInfo game, boolean showDialog, boolean unlock, boolean shareFlag) {
        ShareHelper.getInstance().showGameShareDialog(null, activity, game, false);
        if (unlock) {
            ShareHelper.recordShare(game.appid, false);
        }
    }

    public static boolean hasShared(String id) {
        return ShareHelper.hasSharedTo(id);
    }

    /**
     * Shares a topic: the share page (url) with the topic's encrypted key and its random factor.
     */
    public static void shareTopic(Activity activity, TopicItem topic, String url, int randomFactor, String para) {
        String shareUrl = url;
        try {
            shareUrl = url + (url.contains("?") ? "&" : "?") + "post=" + URLEncoder.encode(para == null ? "" : para, "UTF-8")
                    + "&random=" + randomFactor + "&product=" + HTApplication.productName;
        } catch (UnsupportedEncodingException ignored) {
            // UTF-8 is always there
        }
        ShareHelper.showTopicShareDialog(activity, topic, shareUrl, new WeChatShareApi.ShareRequest());
    }

    /** Shares an action page; the callback hears of a successful share. */
    public static void share(Activity activity, String title, String content, String coverUrl, String url,
                             final ShareListener.Callback callback) {
        final WeChatShareApi.ShareRequest request = new WeChatShareApi.ShareRequest();
        if (callback != null) {
            // One WeChat result belongs to this share: the handler goes with it.
            EventNotifyCenter.add(WXEventCode.class, new CallbackHandler() {
                @EventNotifyCenter.MessageHandler(message = 258)
                public void onRecvWechatShareResult(WeChatShareApi.ShareRequest result, BaseResp resp) {
                    if (result != request) {
                        return;
                    }
                    EventNotifyCenter.remove(this);
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        callback.onSuccess();
                    }
                }
            });
        }
        ShareHelper.showShareDialog(activity, title, content, coverUrl, url, request);
    }
}
