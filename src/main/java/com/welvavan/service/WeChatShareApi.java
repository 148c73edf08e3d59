/*
 * Wraps the WeChat OpenSDK so the app can share text, images, music, video and web pages, ask for
 * login authorization, and open a mini program. getInstance creates and registers the shared
 * IWXAPI on its first call, so it must run before any other method. Every send passes through
 * sendRequest, which checks that WeChat is installed and, for timeline shares, that its API level
 * is high enough. A request the SDK accepts is kept so a callback handler can read it through
 * getShareParams. Results are 0 on success or a negative ERR_ code, which getErrorMessage turns
 * into user text.
 */
package com.welvavan.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welvavan.AppBuildConfig;
import com.welvavan.framework.AppContext;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WeChatShareApi {

    /**
     * Options filled in by the caller, plus a request type that only this class sets; the last
     * accepted instance is what getShareParams returns.
     */
    public static class ShareRequest {
        public boolean isTimeline = false;
        public long createdAt;
        public long expireAt;
        public String extraInfo;
        public int errorCode;

        private int requestType;

        public int getRequestType() {
            return requestType;
        }
    }

    public final static String APP_ID;
    public final static String APP_KEY;

    /**
     * sendMessage only ever picks SCENE_SESSION or SCENE_TIMELINE, based on
     * ShareRequest.isTimeline.
     */
    public final static int SCENE_SESSION = 0;
    public final static int SCENE_TIMELINE = 1;
    public final static int SCENE_FAVORITE = 2;
    public final static int SCENE_SPECIAL = 3;

    /**
     * Negative so they never collide with the 0 that sendRequest returns on success.
     */
    public final static int ERR_NOT_INSTALLED = -1;
    public final static int ERR_UNSUPPORTED_API = -2;
    public final static int ERR_SEND_FAILED = -100;

    /**
     * Values written to ShareRequest.requestType so a response handler can tell a share, an auth
     * request and a mini-program launch apart.
     */
    public final static int TYPE_NONE = 0;
    public final static int TYPE_SHARE = 1;
    public final static int TYPE_AUTH = 2;
    public final static int TYPE_MINI_PROGRAM = 3;

    // 支持分享到朋友圈的最低微信 API 版本
    private final static int MIN_TIMELINE_API = 0x21020001;

    /**
     * Thumbnails are scaled to a 150 by 150 square whatever the source aspect ratio.
     */
    private final static int THUMB_SIZE = 150;

    private static final String SCOPE_USER_INFO = "snsapi_userinfo";

    static {
        // appType 1 selects the first ID and key pair; any other value selects the alternate pair.
        int type = AppBuildConfig.appType;
        APP_ID = (type == 1) ? "YOUR_WECHAT_APP_ID" : "YOUR_WECHAT_APP_ID_ALT";
        APP_KEY = (type == 1) ? "YOUR_WECHAT_APP_SECRET" :
                "YOUR_WECHAT_APP_SECRET_ALT";
    }

    /**
     * Static and shared by every call; it stays null until getInstance runs, and the other methods
     * dereference it without a check.
     */
    private static IWXAPI api;
    private ShareRequest shareRequest;

    /**
     * The instance is created only when the holder class is first loaded, on the first getInstance
     * call.
     */
    private static final class SingletonHolder {
        private final static WeChatShareApi INSTANCE = new WeChatShareApi();
    }

    private WeChatShareApi() {
    }

    private WXMediaMessage buildMediaMessage(String title, String content) {

        WXMediaMessage msg = new WXMediaMessage();

        msg.title = title;
        msg.description = content;

        return msg;
    }

    /**
     * The app-wide context from AppContext is used, and registerApp runs only while api is still
     * null, once per process in the normal case.
     */
    public static WeChatShareApi getInstance() {
        if (api == null) {
            Context context = AppContext.getInstance().getContext();
            api = WXAPIFactory.createWXAPI(context, APP_ID, false);
            api.registerApp(APP_ID);
        }
        return SingletonHolder.INSTANCE;
    }

    private int sendMessage(WXMediaMessage msg, ShareRequest param) {

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        // The current time in milliseconds serves as the transaction string identifying this
        // request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = param.isTimeline ? SCENE_TIMELINE : SCENE_SESSION;

        param.requestType = TYPE_SHARE;

        return sendRequest(req, param);
    }

    /**
     * For example, with WeChat installed, isTimeline true and a reported support level below
     * MIN_TIMELINE_API, this returns -2 without sending anything; if sendReq returns false it
     * gives -100; otherwise it returns 0 and replaces any previously stored request.
     */
    private int sendRequest(BaseReq req, ShareRequest param) {

        if (!api.isWXAppInstalled()) {
            return ERR_NOT_INSTALLED;
        }

        int result = 0;

        if (param != null && param.isTimeline && api.getWXAppSupportAPI() < MIN_TIMELINE_API) {
            result = ERR_UNSUPPORTED_API;
        } else {
            if (!api.sendReq(req)) {
                result = ERR_SEND_FAILED;
            } else {
                shareRequest = param; // 发送成功了保存
            }
        }

        return result;
    }

    /**
     * The caller's bitmap is recycled here, so the caller must not use thumb after any share call
     * that attaches it.
     */
    private void attachThumbnail(WXMediaMessage msg, Bitmap thumb) {

        Bitmap resizedThumb = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);

        thumb.recycle();
        if (resizedThumb != null && !resizedThumb.isRecycled()) {
            msg.setThumbImage(resizedThumb);
        }
    }

    public ShareRequest getShareParams() {
        return shareRequest;
    }

    /**
     * Hands the intent to the SDK, which calls back into handler with the parsed request or
     * response.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    /**
     * The fresh ShareRequest has isTimeline false, so the timeline version check in sendRequest is
     * skipped.
     */
    public int sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE_USER_INFO;
        ShareRequest param = new ShareRequest();
        param.requestType = TYPE_AUTH;
        return sendRequest(req, param);
    }

    public int launchMiniProgram(String id, String path, String extra) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        req.extData = extra;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        ShareRequest param = new ShareRequest();
        param.requestType = TYPE_MINI_PROGRAM;
        return sendRequest(req, param);
    }

    public int shareImage(String imgPath, String title, String content, Bitmap thumb,
            ShareRequest param) {

        WXMediaMessage msg = buildMediaMessage(title, content);

        WXImageObject imgObj = new WXImageObject();
        if (imgPath.startsWith("http://") || imgPath.startsWith("https://")) {
            imgObj.imagePath = imgPath;
        } else {
            imgObj.setImagePath(imgPath);
        }
        msg.mediaObject = imgObj;

        attachThumbnail(msg, thumb);

        return sendMessage(msg, param);
    }

    public int shareMusic(String musicPath, String title, String content, Bitmap thumb,
            ShareRequest param) {

        WXMediaMessage msg = buildMediaMessage(title, content);

        WXMusicObject musicObj = new WXMusicObject();

        musicObj.musicUrl = musicPath;
        msg.mediaObject = musicObj;

        // The thumbnail is optional here: a null or already recycled bitmap is skipped, and the
        // message is sent without one.
        if (thumb != null && !thumb.isRecycled()) {
            attachThumbnail(msg, thumb);
        }

        return sendMessage(msg, param);
    }

    public int shareText(String text, String title, String content, ShareRequest param) {

        WXMediaMessage msg = buildMediaMessage(title, content);

        WXTextObject textObj = new WXTextObject();

        textObj.text = text;
        msg.mediaObject = textObj;

        return sendMessage(msg, param);
    }

    public int shareVideo(String videoPath, String title, String content, Bitmap thumb,
            ShareRequest param) {

        WXMediaMessage msg = buildMediaMessage(title, content);

        WXVideoObject videoObj = new WXVideoObject();

        videoObj.videoUrl = videoPath;
        msg.mediaObject = videoObj;

        if (thumb != null && !thumb.isRecycled()) {
            attachThumbnail(msg, thumb);
        }

        return sendMessage(msg, param);
    }

    public int shareWebpage(String webpagePath, String title, String content, Bitmap thumb,
            ShareRequest param) {

        WXMediaMessage msg = buildMediaMessage(title, content);

        WXWebpageObject webpageObj = new WXWebpageObject();

        webpageObj.webpageUrl = webpagePath;
        msg.mediaObject = webpageObj;

        if (thumb != null && !thumb.isRecycled()) {
            attachThumbnail(msg, thumb);
        }

        return sendMessage(msg, param);
    }

    /**
     * Only -1 and -2 get specific texts; every other code, including -100, falls through to the
     * generic failure message.
     */
    public String getErrorMessage(int code) {

        switch (code) {
            case ERR_NOT_INSTALLED:
                return "微信未安装，请安装后重试";
            case ERR_UNSUPPORTED_API:
                return "当前微信不支持朋友圈，请升级微信后重试";
            default:
                return "拉起微信过程中出错了，请稍后重试";
        }
    }
}
