/*
 * Routes Umeng deep links to app screens. handleStartupLink and onRestartLink both hand the link
 * URI to MobclickLink and pass each reported path and parameter map to dispatchLink; the restart
 * path has no Context, so routing waits 500 ms and uses whichever activity is current. routeLink
 * turns the path into a screen name and calls one opener per supported screen, each reading its
 * own keys from the map. The web page opener needs a logged-in user: otherwise confirming its
 * dialog saves the page and parameters in pendingPage and pendingParams and listens for event 545,
 * on which resumePendingLink reopens the page, then clears that state and stops listening.
 */
package com.welvavan.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.hlxsdk.HlxSdkManager;
import com.welvavan.data.SessionManager;
import com.welvavan.data.action.ActionDetailParameter;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.data.topic.TopicType;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.widget.dialog.DialogUtils;
import com.welvavan.widget.dialog.standard.StandardDialog;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;
import java.util.Properties;

public class UmLinkManager {

    private static final String LOG_TAG = "UmMobClickLinkManager";

    /**
     * Serves both as a route name in routeLink and as the value stored in pendingPage.
     */
    public static final String IAA_WEB_PAGE = "IaaWebActivity";

    /**
     * Keeps loginHandler from being added twice when the login dialog is confirmed more than once;
     * reset by clearPendingLink.
     */
    private boolean linkRegistered = false;


    /**
     * Page to reopen after login; set only by the web page dialog and cleared on the next event
     * 545.
     */
    private String pendingPage;

    /**
     * Parameters of that page, held by reference to the map the link arrived with.
     */
    private HashMap<String, String> pendingParams;

    @SuppressLint("HandlerLeak")
    private CallbackHandler loginHandler = new CallbackHandler() {
        // Only registered while a link waits for login, so event 545 is not received at other
        // times.
        @EventNotifyCenter.MessageHandler(message = 545)
        public void onLogin() {
            resumePendingLink();
        }
    };

    public static UmLinkManager getInstance() {
        return LinkManagerHolder.INSTANCE;
    }

    private void resumePendingLink() {
        // Both pending fields must be non-empty; otherwise nothing reopens, but the state is still
        // cleared below.
        if (CollectionUtils.isNotEmptyString(pendingPage) && CollectionUtils.isNotEmptyMap(pendingParams)) {
            // IaaWebActivity 当前仅此时使用
            if (IAA_WEB_PAGE.equals(pendingPage)) {
                // Copies the map reference into a local because clearPendingLink nulls the field
                // before the delayed runnable runs.
                final HashMap<String, String> params = pendingParams;
                // Waits 500 ms and then uses whatever activity is current; if none, the link is
                // dropped. openWebPage checks login again, so a user still logged out sees the
                // dialog again.
                AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = CurrentActivityManager.getInstance().getActivity();
                        if (activity != null) {
                            openWebPage(activity, params);
                        }
                    }
                }, 500);
            }
        }
        // Runs on every event 545, so one login event ends the wait and unregisters the handler
        // whether or not a page was reopened.
        clearPendingLink();
    }

    private void clearPendingLink() {
        linkRegistered = false;
        pendingPage = null;
        pendingParams = null;
        // Pairs with the add in openWebPage; with linkRegistered back at false, a later dialog can
        // register the handler again.
        EventNotifyCenter.remove(loginHandler);
    }

    /**
     * Opens only when action_id is non-empty; the id is parsed as a long, and extra_info is passed
     * along even when absent, as null.
     */
    private void openActionDetail(@NonNull Context context, @NonNull HashMap<String, String> params) {
        String actionId = params.get("action_id");
        String extraInfo = params.get("extra_info");
        if (!CollectionUtils.isEmptyString(actionId)) {
            UIHelper.startActionDetail(context,
                    ActionDetailParameter.Builder.create()
                            .setActionId(Long.parseLong(actionId))
                            .setLinkMeExtraInfo(extraInfo)
                            .build());
        }
    }

    private void dispatchLink(@Nullable final Context context, final String path, final HashMap<String, String> params) {
        // A null context is the warm-restart case coming from onRestartLink.
        if (context == null) {
            // 没有 Context 时延时后用当前 Activity 跳转
            AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the 500 ms delay the current activity is used; if none exists the link
                    // is dropped without routing.
                    Activity activity = CurrentActivityManager.getInstance().getActivity();
                    if (activity != null) {
                        routeLink(activity, path, params);
                    }
                }
            }, 500);
        } else {
            routeLink(context, path, params);
        }
    }

    private void routeLink(@NonNull Context context, String path, HashMap<String, String> params) {
        // An empty path stops routing; this also ends the game_topic redirect when the parameters
        // carry no path.
        if (CollectionUtils.isEmptyString(path)) {
            return;
        }
        if (params == null) {
            // A missing map becomes empty, so the openers' get calls return null instead of
            // failing.
            params = new HashMap<>();
        }
        // game_topic 按参数中的 path 跳转
        if (AppContext.getInstance().isGameTopicEnabled() && "/game_topic".equals(path)) {
            routeLink(context, params.get("path"), params);
            return;
        }
        // 去掉 path 中的 /
        if (path.startsWith("/")) {
            // Removes every slash, not only the first: "/NewsDetailActivity" becomes
            // "NewsDetailActivity" and "/a/b" becomes "ab"; a path without a leading slash is kept
            // as is.
            path = path.replace("/", "");
        }
        // Screen names not listed here are ignored.
        switch (path) {
            case IAA_WEB_PAGE:
                openWebPage(context, params);
                break;
            case "NewsDetailActivity":
                openNewsDetail(context, params);
                break;
            case "ActionDetailActivity":
                openActionDetail(context, params);
                break;
            case "TopicDetailActivity":
                openTopicDetail(context, params);
                break;
            case "ResourceCuzActivity":
                openGameDetail(context, params);
                break;
            case "ResourceTopicDetailActivity":
                openResourceTopicDetail(context, params);
                break;
        }
    }

    private void openWebPage(@NonNull final Context context, @NonNull final HashMap<String, String> params) {
        // open_url is required; a logged-in user gets it opened through the SDK straight away.
        String openUrl = params.get("open_url");
        if (CollectionUtils.isEmptyString(openUrl)) {
            return;
        }
        // 未登录时先提示登录，登录后再打开
        if (!SessionManager.getInstance().isLoggedIn()) {
            // The link's own login_tip is shown when given, otherwise a fixed prompt.
            String loginTip = params.get("login_tip");
            if (CollectionUtils.isEmptyString(loginTip)) {
                loginTip = "\u9700\u8981\u767b\u5f55\u624d\u80fd\u6253\u5f00";
            }
            // Left button only dismisses; the right button records the link and starts login.
            final StandardDialog dialog = new StandardDialog(context);
            dialog.setTitleVisible(false);
            dialog.setMessageText(loginTip);
            dialog.setLeftText(context.getString(R.string.cancel));
            dialog.setRightText(context.getString(R.string.confirm));
            dialog.setLeftTextColor(com.simple.colorful.ThemeUtils.getColor(context, R.attr.textColorTertiaryNew));
            dialog.setRightTextColor(com.simple.colorful.ThemeUtils.getColor(context, R.attr.textColorDialogTitle));
            dialog.setListener(new StandardDialog.OnChoiceListener() {
                @Override
                public void onLeftChoice() {
                    DialogUtils.dismissDialog(context, dialog);
                }

                @Override
                public void onRightChoice() {
                    if (!linkRegistered) {
                        EventNotifyCenter.add(StatusCodes.class, loginHandler);
                        linkRegistered = true;
                    }
                    // Saves this link so event 545 after login can reopen it; a later confirm
                    // overwrites an earlier pending link.
                    pendingPage = IAA_WEB_PAGE;
                    pendingParams = params;
                    UIHelper.startLogin(context);
                    DialogUtils.dismissDialog(context, dialog);
                }

                @Override
                public void onCenterChoice() {

                }
            });
            DialogUtils.showDialog(context, dialog);
        } else {
            openUrlInSdk(context, openUrl);
        }
    }

    private void openUrlInSdk(@NonNull Context context, @NonNull String url) {
        HlxSdkManager.getInstance().openUrl(context, url);
    }

    /**
     * Needs news_id, parsed as a long; the download statistic fields are the same for every
     * deep-linked news page.
     */
    private void openNewsDetail(@NonNull Context context, @NonNull HashMap<String, String> params) {
        String newsId = params.get("news_id");
        if (!CollectionUtils.isEmptyString(newsId)) {
            UIHelper.startNewsDetail(context, NewsDetailParameter.NewsDetailParameterBuilder
                    .create()
                    .setNewsId(Long.parseLong(newsId))
                    .setDownloadStatisticPage("page_news_detail")
                    .setDownloadStatisticPagepath("\u6df1\u5ea6\u8fde\u63a5")
                    .build());
        }
    }

    private void openGameDetail(@NonNull Context context, @NonNull HashMap<String, String> params) {
        String gameId = params.get("game_id");
        if (!CollectionUtils.isEmptyString(gameId)) {
            UIHelper.startResourceDetail(context, ResourceActivityParameter
                    .ResourceActivityParameterBuilder
                    .create()
                    .setGameId(Long.parseLong(gameId))
                    .setTongjiPage("gdetail_linkedme")
                    .setDownloadStatisticPage("page_linkedme")
                    .build());

            // The statistics event records the game id and from, sending an empty string when from
            // is absent.
            String from = params.get("from");
            Properties properties = StatisticsManager.createProperties("linkedme_open_game_detail");
            properties.put("appid", gameId);
            properties.put("from", from != null ? from : "");
            StatisticsManager.getInstance().sendProperties(properties);
        }
    }

    private void openResourceTopicDetail(@NonNull Context context, @NonNull HashMap<String, String> params) {
        int topicId;
        int topicType;
        try {
            // topic_id and topic_type must both parse as ints; a missing key makes
            // Integer.parseInt(null) throw NumberFormatException as well, so either case logs the
            // parameters and returns without opening anything.
            topicId = Integer.parseInt(params.get("topic_id"));
            topicType = Integer.parseInt(params.get("topic_type"));
        } catch (NumberFormatException e) {
            Logger.info(LOG_TAG, "openResourceTopicDetail invalid params " + params);
            return;
        }
        String topicTitle = params.get("topic_title");
        UIHelper.startResourceTopicDetail(context, topicId, topicTitle, TopicType.fromValue(topicType),
                "LinkedMe\u8df3\u8f6c");
        // 统计
        Properties properties = StatisticsManager.createProperties("linkedme_open_topic_detail");
        // The statistics property holds topicId as an Integer, not a string.
        properties.put("topicid", topicId);
        StatisticsManager.getInstance().sendProperties(properties);
    }

    private void openTopicDetail(@NonNull Context context, @NonNull HashMap<String, String> params) {
        String topicId = params.get("topic_id");
        String isVideo = params.get("is_video");
        // is_video counts as true only when it parses to 1, e.g. "1"; "0" or an absent key gives
        // false. The topic opens only with a non-empty topic_id parsed as a long.
        boolean isVideoFlag = false;
        if (!CollectionUtils.isEmptyString(isVideo)) {
            isVideoFlag = 1 == Integer.parseInt(isVideo);
        }
        if (!CollectionUtils.isEmptyString(topicId)) {
            UIHelper.startTopicDetail(context, Long.parseLong(topicId), true, isVideoFlag);
        }
    }

    /**
     * 冷启动
     */
    public void handleStartupLink(final Context context, @Nullable Uri uri) {
        // Passes the caller's context through, so links reported here route at once without the
        // 500 ms wait.
        MobclickLink.handleUMLinkURI(context, uri, new UMLinkListener() {
            @Override
            public void onLink(String path, HashMap<String, String> params) {
                Logger.info(LOG_TAG, "handleUMLinkUriStartup onLink path " + path + ", query params " + params);
                dispatchLink(context, path, params);
            }

            // SDK errors are ignored and no navigation happens.
            @Override
            public void onError(String msg) {

            }

            // Install callbacks are ignored here.
            @Override
            public void onInstall(HashMap<String, String> params, Uri uri) {

            }
        });
    }

    /**
     * 热启动
     */
    public void onRestartLink(@Nullable Uri uri) {
        // Gives the SDK the application context and dispatchLink a null context, so routing uses
        // the current activity after the delay.
        MobclickLink.handleUMLinkURI(AppContext.getInstance().getAppContext(), uri, new UMLinkListener() {
            @Override
            public void onLink(String path, HashMap<String, String> params) {
                Logger.info(LOG_TAG, "handleUMLinkUriRestart onLink path " + path + ", query params " + params);
                dispatchLink(null, path, params);
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onInstall(HashMap<String, String> params, Uri uri) {

            }
        });
    }

    /**
     * loginHandler is not registered here; openWebPage adds it only while a link waits for login.
     */
    private UmLinkManager() {}

    private static class LinkManagerHolder {
        /**
         * Created lazily on the first getInstance call.
         */
        private static final UmLinkManager INSTANCE = new UmLinkManager();
    }
}
