/*
 * Parses JSON push payloads passed in as strings and routes each one by its integer "type".
 * handleThrough covers pass-through messages (counts, kick, mode switch, content notifications,
 * log upload), handleArrived covers counts and kick on arrival, and handleClicked opens the
 * matching screen when a notification is tapped. Count pushes for the logged-in user are first
 * re-fetched from the server by fetchAndAlert or fetchAndNotify, which fall back to the pushed
 * counts on failure and then pass the result to alertNewCounts or notifyMessage. Those two compare
 * against the counts cached in HTApplication, so a repeated, unchanged count causes no sound,
 * vibration or notification. Payloads whose "ver" is above 1 are dropped by all three entry
 * points.
 */
package com.welvavan.widget.pushserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.audio.RingPlayer;
import com.welvavan.bbs.R;
import com.welvavan.build.BuildInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.manager.LogUploadManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.account.AccountModule;
import com.welvavan.service.MessageNotification;
import com.welvavan.service.PushMessageClient;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.home.HomeActivity;
import com.welvavan.utils.DateUtils;
import com.welvavan.widget.Constants;
import com.welvavan.widget.Constants.PushMsgType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler
{
    public static final String TAG = "a";
    public static final String METHOD_KEY = "method";
    public static final String CONTENT_KEY = "content";
    public static final String ERRCODE_KEY = "errcode";
    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
    protected static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String MESSAGE_KEY = "message";
    public static String lastSource = "";
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int STATE_ALT = 2;
    /**
     * Default for the "mode" field in handleThrough; because 1 passes the 1-or-2 check there, a
     * MODE push without "mode" still sets state 1.
     */
    public static final int MODE_DEFAULT = 1;
    /**
     * Statistics page tag passed when a GAME notification click opens a resource screen.
     */
    private static final String sourcePushTag = "push_0";

    private static PushMessageHandler instance = null;
    /**
     * Lazily creates the single shared handler; the method is synchronized so concurrent first
     * calls cannot build two instances.
     */
    public static synchronized PushMessageHandler getInstance()
    {
        if (instance == null) {
            instance = new PushMessageHandler();
        }
        return instance;
    }

    /**
     * Splits on every comma and keeps empty pieces, returning null for null or empty input: "a,,b"
     * gives ["a", "", "b"], "a," gives ["a", ""], and "a" gives ["a"].
     */
    public static List<String> splitCsv(String s)
    {
        if (s == null || s.equals("")) {
            return null;
        }

        List<String> l = new ArrayList<String>();
        int index = s.indexOf(',');
        // Each pass takes the text before the next comma and keeps only what follows it, so the
        // loop ends once no comma is left.
        while (index != -1) {
            l.add(s.substring(0, index));
            s = s.substring(index + 1);
            index = s.indexOf(',');
        }
        // The text after the last comma, possibly empty, is always added as the final element.
        l.add(s);
        return l;
    }
    
    /**
     * Plays a sound and/or vibrates for new message counts without posting a system notification;
     * it runs only for a non-zero total, a logged-in session and a key equal to the current user
     * id.
     */
    private void alertNewCounts(long key, MsgCounts counts, int dnd, int dndTime, int sound, int harry)
    {
        if (counts == null || 0 == counts.getAll()) {
            return;
        }

        if (!SessionManager.getInstance().isLoggedIn()) {
            return;
        }

        // A push addressed to another account, for example one sent before a user switch, is
        // ignored.
        if (key != SessionManager.getInstance().getUserId()) {
            return;
        }
        
        // The follow count is stored and its tip sent before the change check below, so it updates
        // even when the message counts turn out unchanged.
        HTApplication.setFollowCount(counts.getFollow());
        if (counts.getFollow() > 0) {
            PushMessageClient.sendClassTip(counts.getFollow(), 0);
        }

        // Only the all, reply and sys counts are compared; if they match the cached ones the
        // method logs and returns, so a repeated push never sounds or vibrates twice.
        MsgCounts oldCounts = HTApplication.getMsgCounts();
        if (oldCounts != null && oldCounts.getAll() == counts.getAll() &&
            oldCounts.getReply() == counts.getReply() &&
            oldCounts.getSys() == counts.getSys()) {
            Logger.verbose(TAG, "oldCounts all(%d) reply(%d) sys(%d) nowCounts all(%d) reply(%d) sys(%d)",
                oldCounts.getAll(), oldCounts.getReply(), oldCounts.getSys(),
                counts.getAll(), counts.getReply(), counts.getSys());
            return;
        } else {
            // Caching the new counts makes them the baseline for the next push's comparison.
            HTApplication.setMsgCounts(counts);
        }

        if (counts.getAll() == 0) {
            return;
        }
        
        // close all
        // dnd && close all  
        if (dnd == 0) {
            // A notice flag of 0 silences both sound and vibration regardless of their own flags.
            sound = 0;
            harry = 0;
        }
        
        // Quiet hours are from 23:00 inclusive to before 8:00: hour 7 and hour 23 are silenced,
        // hour 22 is not.
        if (dndTime == 1) {
            int hour = DateUtils.currentHour();
            if (hour < 8 || hour >= 23) {
                sound = 0;
                harry = 0;
            }
        }
        
        boolean updateSound = false;
        // Only the exact value 1 turns a feature on; 0, 2 or any other value counts as off.
        if (sound == 1) {
            updateSound = true;
        }
        boolean updateVibrator = false;
        if (harry == 1) {
            updateVibrator = true;
        }
        if (updateSound) {
            final String packageName = BuildInfo.getApplicationId();
            // The sound is addressed as an android.resource URI built from the application id and
            // the raw resource id of the message tone.
            RingPlayer.getInstance().play(Uri.parse("android.resource://" + packageName + "/" + R.raw.msg));
        }

        if (updateVibrator) {
            // Pattern: wait 0 ms, vibrate 500 ms, pause 500 ms, vibrate 500 ms; the -1 repeat
            // index plays it once.
            long pattern[] = { 0, 500, 500, 500 };
            Vibrator vib = (Vibrator) AppContext.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(pattern, -1);
        }
        
        // Reached only when the counts changed, whether or not sound or vibration was allowed.
        PushMessageClient.sendMsgTip();
    }
    
    /**
     * Requests the newest counts from the server and passes them to alertNewCounts; both callbacks
     * run on the default executor, so the alert does not necessarily happen on the main thread.
     */
    private void fetchAndAlert(final long key, final MsgCounts msgCounts, final int dnd, final int dndTime, final int sound, final int harry)
    {
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().setUrl(ServerUrls.messageNewCountUrl).build()).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String content = dataSource.getResult();
                MsgCounts newCounts = null;
                
                try {
                    JSONObject json = new JSONObject(content);
                    // Only status 1 trusts the server's "counts" object; any other status keeps
                    // the counts that came with the push.
                    if (1 == json.optInt("status")) {
                        newCounts = new MsgCounts(json.optJSONObject("counts"));
                    } else {
                        newCounts = msgCounts;
                    }
                }catch (JSONException e) {
                    // A malformed response also falls back to the pushed counts, so the user is
                    // still alerted.
                    Logger.error(TAG, "requestNewestMessage error" + e.toString());
                    newCounts = msgCounts;
                }              
                alertNewCounts(key, newCounts, dnd, dndTime, sound, harry);
            }
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestNewestMessage fail, " + dataSource.getFailureCause());
                // On a request failure the pushed counts are used as they are.
                alertNewCounts(key, msgCounts, dnd, dndTime, sound, harry);
            }
        }, ExecutorFactory.defaultExecutor());
    } 
    
    /**
     * Posts a system notification for changed message counts, with the same user and non-zero
     * checks as alertNewCounts; sound and vibration are settings passed to the notification
     * instead of being played directly.
     */
    private void notifyMessage(long key, String title, String content, MsgCounts counts, int dnd, int dndTime, int sound, int harry) {
        if (counts == null || 0 == counts.getAll()) {
            return;
        }

        if (!SessionManager.getInstance().isLoggedIn()) {
            return;
        }

        if (key != SessionManager.getInstance().getUserId()) {
            return;
        }

        // close all
        // dnd && close all
        if (dnd == 0) {
            sound = 0;
            harry = 0;
        }
        
        if (dndTime == 1) {
            // Here dndTime is rewritten to mean "currently in quiet hours": with the flag at 1 it
            // becomes 1 at hour 23 or hour 7, and 0 at hour 12.
            int hour = DateUtils.currentHour();
            if (hour < 8 || hour >= 23) {
                sound = 0;
                harry = 0;
                dndTime = 1;
            }
            else {
                dndTime = 0;
            }
        }
        
        boolean notify = false;
        // A notice flag of 1 is required for any notification to be shown.
        if (dnd == 1) {
            notify = true;
        }
        boolean quietTime = false;
        if (dndTime == 1) {
            quietTime = true;
        }
        boolean updateSound = false;
        if (sound == 1) {
            updateSound = true;
        }
        boolean updateVibrator = false;
        if (harry == 1) {
            updateVibrator = true;
        }

        HTApplication.setFollowCount(counts.getFollow());
        if (counts.getFollow() > 0) {
            PushMessageClient.sendClassTip(counts.getFollow(), 0);
        }

        // Unchanged all, reply and sys counts return here, before any existing notification is
        // cleared.
        MsgCounts oldCounts = HTApplication.getMsgCounts();
        if (oldCounts != null && oldCounts.getAll() == counts.getAll() &&
            oldCounts.getReply() == counts.getReply() &&
                oldCounts.getSys() == counts.getSys()) {
            Logger.verbose(TAG, "oldCounts all(%d) reply(%d) sys(%d) nowCounts all(%d) reply(%d) sys(%d)",
                oldCounts.getAll(), oldCounts.getReply(), oldCounts.getSys(),
                counts.getAll(), counts.getReply(), counts.getSys());
            return;
        } else {
            HTApplication.setMsgCounts(counts);
            // The old notification and tip are removed before a new one may be posted, so stale
            // counts are not left behind; they are removed even when quiet time then prevents a
            // new one.
            MessageNotification.getInstance().clearMsgNotification();
            HTApplication.clearMsgTip();
        }

        if (counts.getAll() == 0) {
            return;
        }
        
        String showTitle = title;
        String showContent = content;
        // If either title or content is missing, both are replaced by a generic reminder whose
        // text includes the total, e.g. 3 new messages for a total of 3.
        if (CollectionUtils.isEmptyString(title) || CollectionUtils.isEmptyString(content)) {
            showTitle = "消息提醒";
            showContent = String.format(Locale.getDefault(), "你收到%d条新消息", counts.getAll());
        }

        // Inside quiet hours nothing is posted; the sound and vibrate flags passed on were already
        // zeroed above in that case.
        if (notify && !quietTime) {
            MessageNotification.getInstance().notifyMsgCounts(showTitle, showContent, counts, updateSound, updateVibrator);
        }

        // The tip is sent whenever the counts changed, even if no notification was shown.
        PushMessageClient.sendMsgTip();
    }

    /**
     * Same fetch-then-fallback flow as fetchAndAlert, ending in notifyMessage; the int parameters
     * are copied into final locals so the anonymous subscriber can capture them.
     */
    private void fetchAndNotify(final long key, final String title, final String content, final MsgCounts msgCounts, int dnd, int dndTime, int sound, int harry) {

        final int dnd1 = dnd;
        final int sound1 = sound;
        final int harry1 = harry;
        final int dndTime1 = dndTime;
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().setUrl(ServerUrls.messageNewCountUrl).build()).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String result = dataSource.getResult();
                MsgCounts newCounts = null;

                try {
                    JSONObject json = new JSONObject(result);
                    if (1 == json.optInt("status")) {
                        // Status 1 means the server's "counts" object replaces the pushed one.
                        newCounts = new MsgCounts(json.optJSONObject("counts"));
                    } else {
                        newCounts = msgCounts;
                    }
                } catch (JSONException e) {
                    Logger.error(TAG, "requestNewestMessage error" + e.toString());
                    newCounts = msgCounts;
                }
                notifyMessage(key, title, content, newCounts, dnd1, dndTime1, sound1, harry1);
            }
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestNewestMessage fail, " + dataSource.getFailureCause());
                // On failure the notification still goes out with the pushed counts.
                notifyMessage(key, title, content, msgCounts, dnd1, dndTime1, sound1, harry1);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    //点击推送消息
    public void handleClicked(int pushId, String message) {
        // Runs when the user taps a push notification and opens the screen named by the payload's
        // type; entries that are empty, fail a field check or have an unknown type do nothing.
        Logger.info(TAG, "message onMessageClicked %s", message);
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonMessage = new JSONObject(message);

                int mVersion = jsonMessage.optInt("ver", 0);
                // Versions 0 and 1 (and negative values) pass; any "ver" of 2 or more ends
                // handling silently.
                if (mVersion != 0 && mVersion > 1) {
                    return;
                }

                // 1. 标题
                String title = jsonMessage.optString("title", null);
                // 2. 推送类型
                int type = jsonMessage.optInt("type", PushMsgType.INVALID.Value());
                // If "counts" is missing, optString returns an empty string and new JSONObject("")
                // throws, which the outer catch logs.
                if (type == PushMsgType.COUNTS.Value()) {
                    // 3. 用户ID
                    Long key = jsonMessage.optLong("key", -1);
                    // 4. 消息数目
                    JSONObject msg = new JSONObject(jsonMessage.optString("counts"));
                    // we only care about user id
                    if (key != -1
                        && SessionManager.getInstance().isLoggedIn()
                        && SessionManager.getInstance().getUserId() == key) {
                        MsgCounts counts = new MsgCounts(msg);
                        Logger.info(TAG, "message to open MessageHistoryActivity %s", message);
                        // The extras carry the counts, a tab index and the name of the next screen
                        // for the home activity to act on.
                        Intent intent = new Intent();
                        intent.putExtra("currentIdx", 0);
                        intent.putExtra("nextintent", "MessageHistoryActivity");
                        intent.putExtra("msgCounts", counts);
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        String homeActivity;
                        // The home activity depends on the build: one flavor uses HomeActivity,
                        // the other names its class only by string.
                        if (Navigator.isHuatiBuild()) {
                            homeActivity = HomeActivity.class.getName();
                        } else {
                            homeActivity = "com.welvavan.ui.home.ToolHomeActivity";
                        }
                        ComponentName name = new ComponentName(
                            AppContext.getInstance().getContext(),
                            homeActivity);
                        intent.setComponent(name);
                        AppContext.getInstance().getContext().startActivity(intent);
                    }
                }
                else if (type == PushMsgType.GAME.Value()) {
                    // 游戏推荐资源点击页
                    long resourceId = jsonMessage.optLong("key", 0L);
                    String content  = jsonMessage.optString("content", null);
                    // A GAME click needs a title, content and a non-zero resource id; otherwise
                    // nothing opens and no click is recorded.
                    if (title != null && content != null && resourceId != 0L) {
                        // 如果当前的应用的runner为空, 直接跳转到首页
                        if (!HTApplication.isAppRunning()) {
                            Context context = AppContext.getInstance().getContext();
                            Navigator.openHomeDefaultTab(context);
                        }

                        // 跳转到资源详情
                        ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                                .setGameId(resourceId)
                                .setTongjiPage(sourcePushTag)
                                .setDownloadStatisticPage("page_push");
                        Navigator.openResourceCuz(AppContext.getInstance().getContext(), builder.build(), true);

                        // The click statistic is recorded only after the screen has been opened.
                        StatisticsManager.getInstance().onPushClick(pushId, type);
                    }
                }
                else if (type == PushMsgType.TOPIC.Value()) {
                    // 话题点击页
                    long topicId = jsonMessage.optLong("key", 0L);
                    String content  = jsonMessage.optString("content", null);
                    // Topic clicks need the same three fields: title, content and a non-zero id.
                    if (title != null && content != null && topicId != 0L) {
                        // 如果当前的应用的runner为空, 直接跳转到首页
                        if (!HTApplication.isAppRunning()) {
                            Context context = AppContext.getInstance().getContext();
                            Navigator.openHomeDefaultTab(context);
                        }

                        // 跳转到话题详情
                        Context context = AppContext.getInstance().getContext();
                        Navigator.openTopicDetailFromNotification(context, topicId, true, false);
                        StatisticsManager.getInstance().onPushClick(pushId, type);
                    }
                }
                else if (type == PushMsgType.NEWS.Value()) {
                    // 新闻点击页
                    long newsId = jsonMessage.optLong("key", 0L);
                    String content  = jsonMessage.optString("content", null);
                    // News clicks follow the same pattern, opening the news detail with the push
                    // path label for download statistics.
                    if (title != null && content != null && newsId != 0L) {
                        // 如果当前的应用的runner为空, 直接跳转到首页
                        if (!HTApplication.isAppRunning()) {
                            Context context = AppContext.getInstance().getContext();
                            Navigator.openHomeDefaultTab(context);
                        }
                        // 跳转到新闻
                        NewsDetailParameter.NewsDetailParameterBuilder builder = NewsDetailParameter.NewsDetailParameterBuilder.create().setNewsId(newsId).setDownloadStatisticPage("page_news_detail").setDownloadStatisticPagepath("推送");
                        Navigator.openNewsDetailWithFlag(AppContext.getInstance().getContext(), builder.build(), true);
                        StatisticsManager.getInstance().onPushClick(pushId, type);
                    }
                } else if (type == PushMsgType.NEW_ACTION.Value()) {
                    //跳转到活动列表
                    long key  = jsonMessage.optLong("key", 0);
                    // NEW_ACTION needs only a non-zero key: no title or content check, and no
                    // click statistic.
                    if (key != 0) {
                        // 如果当前的应有runner为空, 直接跳转到首页
                        if (!HTApplication.isAppRunning()) {
                            Navigator.openHomeDefaultTab(AppContext.getInstance().getContext());
                        }

                        Navigator.openActionDetailById(AppContext.getInstance().getContext(), key, true);
                    }
                } else if (type == PushMsgType.ACTION.Value()) {
                    // 活动推荐
                    int actionType = jsonMessage.optInt("ActionType", Constants.ActionType.UNKNOW.Value());
                    String contentId = jsonMessage.optString("IdOrUrl");
                    String content  = jsonMessage.optString("content", null);
                    // optString returns an empty string for a missing "IdOrUrl", which the isEmpty
                    // check rejects.
                    if (title != null && content != null && !TextUtils.isEmpty(contentId)) {
                        Context context = AppContext.getInstance().getContext();
                        // 如果当前的应用的runner为空, 直接跳转到首页
                        if (!HTApplication.isAppRunning()) {
                            Navigator.openHomeDefaultTab(context);
                        }

                        try {
                            // Every branch parses the id as a long; a non-numeric id throws and is
                            // logged, but the home screen may already have been opened.
                            if (actionType == Constants.ActionType.GAME.Value()) {
                                // 游戏点击页
                                ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                                        .setGameId(Long.parseLong(contentId))
                                        .setTongjiPage("game_recommend_push")
                                        .setDownloadStatisticPage("page_push");
                                Navigator.openResourceCuz(context, builder.build(), true);
                            } else if (actionType == Constants.ActionType.NEWS.Value()) {
                                // 新闻点击页
                                NewsDetailParameter.NewsDetailParameterBuilder builder = NewsDetailParameter.NewsDetailParameterBuilder.create()
                                        .setNewsId(Long.parseLong(contentId))
                                        .setDownloadStatisticPage("page_news_detail")
                                        .setDownloadStatisticPagepath("推送");
                                Navigator.openNewsDetailWithFlag(AppContext.getInstance().getContext(), builder.build(), true);
                            } else if (actionType == Constants.ActionType.TOPIC.Value()) {
                                // 话题点击页
                                Navigator.openTopicDetailFromNotification(context, Long.parseLong(contentId), true, false);
                            } else if (actionType == Constants.ActionType.ACTION_DETAIL.Value() ||
                                actionType == Constants.ActionType.ADVERT.Value()) {
                                // 活动点击页
                                Navigator.openActionDetailById(context, Long.parseLong(contentId), true);
                            }
                        } catch (NumberFormatException e) {
                            Logger.error(TAG, "cation recommend notification data parse error is " + e);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed payload is logged and otherwise ignored.
                e.printStackTrace();
                Logger.errorFormat(TAG, "JSONException %s", message);
            }
        }
    }

    //到达推送消息
    public void handleArrived(int pushId, String message) {
        // Handles a push as it arrives; only COUNTS and KICK act here. The payload's "harry" key
        // fills dndTime and its "shake" key fills the harry variable; missing keys default to
        // notice 1, dndTime 0, sound 1, vibration 1.
        Logger.info(TAG, "onMessageArrived %s", message);
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonMessage = new JSONObject(message);

                int mVersion = jsonMessage.optInt("ver", 0);
                // Payloads with a "ver" of 2 or more are ignored, as in handleClicked.
                if (mVersion != 0 && mVersion > 1) {
                    return;
                }

                // 1. 标题
                String title = jsonMessage.optString("title", null);
                // 2. 推送类型
                int type = jsonMessage.optInt("type", PushMsgType.INVALID.Value());
                // 3. 通知开关
                int dnd = jsonMessage.optInt("notice", 1);
                // 4. 综合开关
                int dndTime = jsonMessage.optInt("harry", 0);
                // 5. 声音开关
                int sound = jsonMessage.optInt("sound", 1);
                // 6. 震动开关
                int harry = jsonMessage.optInt("shake", 1);
                // A missing "counts" makes new JSONObject("") throw, and the push is only logged.
                if (type == PushMsgType.COUNTS.Value()) {
                    // 3. 用户ID
                    Long key = jsonMessage.optLong("key", -1);
                    // 4. 消息数目
                    JSONObject msg = new JSONObject(jsonMessage.optString("counts"));

                    // we only care about user id
                    if (key != -1
                        && SessionManager.getInstance().isLoggedIn()
                        && SessionManager.getInstance().getUserId() == key) {
                        MsgCounts counts = new MsgCounts(msg);
                        // On arrival, counts lead to sound and vibration only, after the server is
                        // asked for fresher counts.
                        fetchAndAlert(key, counts, dnd, dndTime, sound, harry);
                    }
                } else if (type == PushMsgType.KICK.Value()) {
                    // 1. 用户ID
                    Long key = jsonMessage.optLong("key", -1);
                    String content = jsonMessage.optString("content", null);

                    // we only care about user id
                    if (key != -1
                        && content != null
                        && SessionManager.getInstance().isLoggedIn()
                        && SessionManager.getInstance().getUserId() == key) {
                        // A kick needs content and a key matching the logged-in user; the current
                        // session key is passed with it.
                        AccountModule.getInstance().handleKick(SessionManager.getInstance().getSessionKey(), key, content);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.errorFormat(TAG, "JSONException %s", message);
            }
        }
    }

    //透传消息
    public void handleThrough(int pushId, String message) {
        // Handles pass-through messages; it uses the same flag fields and defaults as
        // handleArrived, but count pushes lead to a system notification and several content types
        // are shown as notifications.
        Logger.info(TAG, "onMessageThrough %s", message);
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonMessage = new JSONObject(message);

                int mVersion = jsonMessage.optInt("ver", 0);
                // Payloads with a "ver" of 2 or more are ignored here too.
                if (mVersion != 0 && mVersion > 1) {
                    return;
                }
                // 1. 标题
                String title = jsonMessage.optString("title", null);
                // 2. 推送类型
                int type = jsonMessage.optInt("type", PushMsgType.INVALID.Value());
                // 3. 通知开关
                int dnd = jsonMessage.optInt("notice", 1);
                // 4. 综合开关
                int dndTime = jsonMessage.optInt("harry", 0);
                // 5. 声音开关
                int sound = jsonMessage.optInt("sound", 1);
                // 6. 震动开关
                int harry = jsonMessage.optInt("shake", 1);
                if (type == PushMsgType.COUNTS.Value()) /*消息提醒推送*/ {
                    // 3. 用户ID
                    Long key = jsonMessage.optLong("key", -1);
                    // 4. 消息数目
                    JSONObject msg = new JSONObject(jsonMessage.optString("counts"));
                    // 5. 通知内容
                    String content = jsonMessage.optString("content", null);

                    // we only care about user id
                    if (key != -1
                        && SessionManager.getInstance().isLoggedIn()
                        && SessionManager.getInstance().getUserId() == key) {
                        MsgCounts counts = new MsgCounts(msg);
                        // Goes through fetchAndNotify, so the shown counts come from the server
                        // when its request succeeds.
                        fetchAndNotify(key, title, content, counts, dnd, dndTime, sound, harry);
                    }
                }
                else if (type == PushMsgType.KICK.Value()) /*踢一脚*/ {
                    // 1. 用户ID
                    Long key = jsonMessage.optLong("key", -1);
                    String content = jsonMessage.optString("content", null);

                    // we only care about user id
                    if (key != -1 &&
                        content != null &&
                        SessionManager.getInstance().isLoggedIn() &&
                        SessionManager.getInstance().getUserId() == key) {
                        // Same kick rule as in handleArrived: content present and the key equal to
                        // the logged-in user id.
                        AccountModule.getInstance().handleKick(SessionManager.getInstance().getSessionKey(), key, content);
                    }
                }
                else if (type == PushMsgType.MODE.Value()) /*推送消息模式*/
                {
                    int mode = jsonMessage.optInt("mode", MODE_DEFAULT);
                    // Only modes 1 and 2 are stored; any other value is ignored and the current
                    // state is kept.
                    if (mode == 1 || mode == 2) {
                        SessionManager.getInstance().setState(mode);
                    }
                }
                else if (type == PushMsgType.GAME.Value()) /*游戏资源推荐信息*/ {
                    // 3. 游戏ID
                    long resourceId = jsonMessage.optLong("key", 0L);
                    // 4. 通知内容
                    String content  = jsonMessage.optString("content", null);

                    // A game notice needs title, content and a non-zero id, and records a show
                    // statistic once posted.
                    if (title != null && content != null && resourceId != 0L) {
                        // 显示点击信息
                        MessageNotification.getInstance().notifyGame(title, content, resourceId, pushId);
                        // 点击统计(展示)
                        StatisticsManager.getInstance().onPushShow(pushId, type);
                    }

                }
                else if (type == PushMsgType.TOPIC.Value()) /*话题推送信息*/ {
                    // 3. 话题ID
                    long topicId = jsonMessage.optLong("key", 0L);
                    // 4. 通知内容
                    String content  = jsonMessage.optString("content", null);

                    // Topic notices post a notification but record no show statistic, unlike GAME
                    // and NEWS.
                    if (title != null && content != null && topicId != 0L) {
                        // 显示点击信息
                        MessageNotification.getInstance().notifyTopic(title, content, topicId, pushId);
                    }
                }
                else if (type == PushMsgType.NEWS.Value()) /*新闻推送信息*/ {
                    // 3. 新闻ID
                    long newsId = jsonMessage.optLong("key", 0L);
                    // 4. 通知内容
                    String content  = jsonMessage.optString("content", null);

                    // News notices need the same three fields and record a show statistic.
                    if (title != null && content != null && newsId != 0L) {
                        // 显示点击信息
                        MessageNotification.getInstance().notifyNews(title, content, newsId, pushId);
                        // 点击统计(展示)
                        StatisticsManager.getInstance().onPushShow(pushId, type);
                    }
                }
                else if (type == PushMsgType.ACTION.Value())
                {
                    String content  = jsonMessage.optString("content", null);
                    long actionId = jsonMessage.optLong("key", 0L);
                    // A non-zero "key" is required, but the notification targets the id parsed
                    // from "IdOrUrl", not the key.
                    if (title != null && content != null && actionId != 0L)
                    {
                        int actionType = jsonMessage.optInt("ActionType", Constants.ActionType.UNKNOW.Value());
                        String contentId = jsonMessage.optString("IdOrUrl");
                        // A missing "IdOrUrl" is an empty string here and posts nothing.
                        if (!TextUtils.isEmpty(contentId))
                        {
                            try {
                                if (actionType == Constants.ActionType.TOPIC.Value()) {
                                    // 话题点击页
                                    // 显示点击信息
                                    MessageNotification.getInstance().notifyTopic(title, content, Long.parseLong(contentId), pushId);
                                } else if (actionType == Constants.ActionType.GAME.Value()) {
                                    // 游戏点击页
                                    // 显示点击信息
                                    MessageNotification.getInstance().notifyGame(title, content, Long.parseLong(contentId), pushId);
                                } else if (actionType == Constants.ActionType.NEWS.Value()) {
                                    // 新闻点击页
                                    // 显示点击信息
                                    MessageNotification.getInstance().notifyNews(title, content, Long.parseLong(contentId), pushId);
                                } else if (actionType == Constants.ActionType.ACTION_DETAIL.Value() ||
                                    actionType == Constants.ActionType.ADVERT.Value()) {
                                    // 活动点击页
                                    // 显示点击信息
                                    MessageNotification.getInstance().notifyAction(title, content, Integer.parseInt(contentId), pushId);
                                }
                            } catch (NumberFormatException e) {
                                // Any non-numeric id ends up here and no notification is posted.
                                Logger.error(TAG, "cation recommend notification data parse error is " + e);
                            }
                        }
                    }
                }
                else if (type == PushMsgType.UPLOAD_LOG.Value())
                {
                    // Missing "count" defaults to 3.
                    int count = jsonMessage.optInt("count", 3);
                    // The log report is posted to the app context's handler instead of running on
                    // the calling thread.
                    AppContext.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LogUploadManager.getInstance().reportLogFeedback(count);
                        }
                    });
                }
           
            } catch (JSONException e) {
                // Malformed JSON is logged with the raw message and dropped.
                e.printStackTrace();
                Logger.errorFormat(TAG, "JSONException %s", message);
            }
        }
    }
}
