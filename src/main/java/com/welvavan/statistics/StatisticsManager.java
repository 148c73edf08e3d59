package com.welvavan.statistics;

import android.content.Context;
import com.welvavan.data.game.DownloadOriginStatistics;
import com.welvavan.http.request.PostParam;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the app's statistics events (a Properties with the event name under KEY_EVENT and its values) and reports them. Also posts the StatInfo uploads queued by the partner zones.
 */
public class StatisticsManager {

    private static final String TAG = "Statistics";
    /** The key under which every event carries its name. */
    public static final String KEY_EVENT = "event";

    public static final String PAGE_HOME = "home";
    public static final String SOURCE_HOME_RECOMMEND = "home_recommend";
    public static final String RESOURCE_ICC_SOURCE = "icc";

    private static StatisticsManager instance;

    private final List<StatInfo> pendingUploads = new ArrayList<>();
    private OkHttpClient uploadClient;

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    protected StatisticsManager() {
    }

    /** A new event with the given name; more values are put in before it is reported. */
    public static Properties createProperties(String event) {
        Properties properties = new Properties();
        properties.put(KEY_EVENT, event);
        return properties;
    }

    public static Properties buildProperties(String event) {
        return createProperties(event);
    }

    public static Properties createEventProperties(String event) {
        return createProperties(event);
    }

    public static Properties createPageProperties(String event) {
        return createProperties(event);
    }

    /**
     * Every event ends here. The analytics service the events were meant for is not part of the
     * app; they go to the log under the Statistics tag.
     */
    public void report(Properties properties) {
        Logger.i(TAG, "event %s", properties);
    }

    /** Reports the event with the values under value, value2, value3, ... */
    protected void send(String event, Object... values) {
        Properties properties = createProperties(event);
        for (int i = 0; i < values.length; i++) {
            properties.put(i == 0 ? "value" : "value" + (i + 1), String.valueOf(values[i]));
        }
        report(properties);
    }

    /** Queues a statistics post for its own url; flush sends what is queued. */
    public void enqueueUpload(StatInfo info) {
        synchronized (pendingUploads) {
            pendingUploads.add(info);
        }
    }

    /** Posts every queued StatInfo as a form to its url, off the calling thread. */
    public void flush() {
        final List<StatInfo> uploads;
        synchronized (pendingUploads) {
            if (pendingUploads.isEmpty()) {
                return;
            }
            uploads = new ArrayList<>(pendingUploads);
            pendingUploads.clear();
        }
        if (uploadClient == null) {
            uploadClient = new OkHttpClient();
        }
        for (StatInfo info : uploads) {
            FormBody.Builder form = new FormBody.Builder();
            for (PostParam param : info.params) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            Request request = new Request.Builder().url(info.url).post(form.build()).build();
            uploadClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.i(TAG, "stat upload failed %s", e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        }
    }

    public void logCategoryDaren(long value) {
        send("category_daren", value);
    }

    public void logEvent(String event) {
        send(event);
    }

    public void logEvent(String event, String value) {
        send(event, value);
    }

    public void logEvent(String event, long value) {
        send(event, value);
    }

    public void logEventWithValue(String event, String value) {
        send(event, value);
    }

    public void logGameStrategy(int value) {
        send("game_strategy", value);
    }

    public void logNetPanOpen(String value) {
        send("net_pan_open", value);
    }

    public void logReadTopicList() {
        send("read_topic_list");
    }

    public void logTopicDetail(long value) {
        send("topic_detail", value);
    }

    public void onBannerClick(int value) {
        send("banner_click", value);
    }

    public void onEvent(String event) {
        send(event);
    }

    public void onEvent(String event, String value) {
        send(event, value);
    }

    public void onEventProperties(Properties properties) {
        report(properties);
    }

    public void onPushDeviceUnbound(int value) {
        send("push_device_unbound", value);
    }

    public void onPushLoggedIn(int value) {
        send("push_logged_in", value);
    }

    public void onPushNoCloudId(int value) {
        send("push_no_cloud_id", value);
    }

    public void recordApkLink(String value) {
        send("apk_link", value);
    }

    public void recordCategory(long value) {
        send("category", value);
    }

    public void recordCategoryClick(long value) {
        send("category_click", value);
    }

    public void recordEvent(String event) {
        send(event);
    }

    public void recordEvent(String event, String value) {
        send(event, value);
    }

    public void recordGbaLaunch() {
        send("gba_launch");
    }

    public void recordGbcLaunch() {
        send("gbc_launch");
    }

    public void recordLinkClick(String value) {
        send("link_click", value);
    }

    public void recordMameLaunch() {
        send("mame_launch");
    }

    public void recordMdLaunch() {
        send("md_launch");
    }

    public void recordN64Launch() {
        send("n64_launch");
    }

    public void recordNdsLaunch() {
        send("nds_launch");
    }

    public void recordNesLaunch() {
        send("nes_launch");
    }

    public void recordNgpLaunch() {
        send("ngp_launch");
    }

    public void recordPspLaunch() {
        send("psp_launch");
    }

    public void recordRecommendClick(String value, String value2, String value3) {
        send("recommend_click", value, value2, value3);
    }

    public void recordRingDownload(RingInfo value, String value2) {
        send("ring_download", value, value2);
    }

    public void recordRingPlay(RingInfo value, String value2) {
        send("ring_play", value, value2);
    }

    public void recordSearchCategory(long value) {
        send("search_category", value);
    }

    public void recordSnesLaunch() {
        send("snes_launch");
    }

    public void recordThemeSwitch() {
        send("theme_switch");
    }

    public void reportActive() {
        send("active");
    }

    public void reportEvent(Properties properties) {
        report(properties);
    }

    public void reportEvent(String event) {
        send(event);
    }

    public void reportEvent(String event, String value) {
        send(event, value);
    }

    public void reportInfoError(String value, String value2, String value3, String value4, String value5, String value6, String value7) {
        send("info_error", value, value2, value3, value4, value5, value6, value7);
    }

    public void reportKeyEvent(String event, String value) {
        send(event, value);
    }

    public void reportOpenInBrowser() {
        send("open_in_browser");
    }

    public void reportProperties(Properties properties) {
        report(properties);
    }

    public void reportRingAlarm(RingInfo value, String value2) {
        send("ring_alarm", value, value2);
    }

    public void reportRingCall(RingInfo value, String value2) {
        send("ring_call", value, value2);
    }

    public void reportRingContact(RingInfo value, String value2) {
        send("ring_contact", value, value2);
    }

    public void reportRingDownload(RingInfo value, String value2) {
        send("ring_download", value, value2);
    }

    public void reportRingPlay(RingInfo value, String value2) {
        send("ring_play", value, value2);
    }

    public void reportRingSms(RingInfo value, String value2) {
        send("ring_sms", value, value2);
    }

    public void reportUpdate(Properties properties) {
        report(properties);
    }

    public void reportUpdateCount(Properties properties) {
        report(properties);
    }

    public void sendBizEvent(Properties properties) {
        report(properties);
    }

    public void sendEvent(Properties properties) {
        report(properties);
    }

    public void sendEvent(String event) {
        send(event);
    }

    public void sendMovieProperties(Properties properties) {
        report(properties);
    }

    public void sendProperties(Properties properties) {
        report(properties);
    }

    public void track(String event) {
        send(event);
    }

    public void trackEvent(String event) {
        send(event);
    }

    public void trackLink(String value) {
        send("link", value);
    }

    public void trackPushOpen(int value, int value2) {
        send("push_open", value, value2);
    }

    public void trackSubareaEvent(String value, String value2, String value3) {
        send("subarea_event", value, value2, value3);
    }

    public void logSpecWap(int value) {
        send("spec_wap", value);
    }

    public void recordHeadClick(Context value, int value2) {
        send("head_click", value, value2);
    }

    public void recordPluginStart(Context value, int value2) {
        send("plugin_start", value, value2);
    }

    public void trackShare(long value, int value2) {
        send("share", value, value2);
    }

    // ---- the statistics events of the game, download, topic and push screens

    public void logEnterCategory(String value) {
        send("enter_category", value);
    }

    public void logOpenTopicCategory(int value) {
        send("open_topic_category", value);
    }

    public void logRealtimeEvent(String event) {
        send(event);
    }

    public void onBtHotCategoryClick(String value) {
        send("bt_hot_category_click", value);
    }

    public void onBtHotCategoryGameClick(String value) {
        send("bt_hot_category_game_click", value);
    }

    public void onCategoryEnter(String value) {
        send("category_enter", value);
    }

    public void onPushClick(int value, int value2) {
        send("push_click", value, value2);
    }

    public void onPushShow(int value, int value2) {
        send("push_show", value, value2);
    }

    public void recordEvent(String event, String value, String value2) {
        send(event, value, value2);
    }

    public void recordEventWithValue(String event, String value) {
        send(event, value);
    }

    public void recordImageClick(String value, String value2, String value3) {
        send("image_click", value, value2, value3);
    }

    public void recordTopicClick() {
        send("topic_click");
    }

    public void reportButtonClick(String value) {
        send("button_click", value);
    }

    public void reportChecksumConsistent(String value, String value2) {
        send("checksum_consistent", value, value2);
    }

    public void reportEvent(String event, HashMap<String,String> value) {
        Properties properties = createProperties(event);
        properties.putAll(value);
        report(properties);
    }

    public void reportEventWithValue(String event, String value) {
        send(event, value);
    }

    public void reportNotificationClick(long value) {
        send("notification_click", value);
    }

    public void reportPreview(String value) {
        send("preview", value);
    }

    public void reportPushRegister(int value) {
        send("push_register", value);
    }

    public void reportSubareaEvent(String value, String value2, String value3) {
        send("subarea_event", value, value2, value3);
    }

    public void reportTopicClick(String value, String value2, String value3) {
        send("topic_click", value, value2, value3);
    }

    public void sendCategoryClick(long value) {
        send("category_click", value);
    }

    public void sendClickEvent(String event) {
        send(event);
    }

    public void sendCount(Properties properties) {
        report(properties);
    }

    public void sendCountEvent(String event) {
        send(event);
    }

    public void sendDownloadSourceEvent(Properties properties) {
        report(properties);
    }

    public void sendEvent(String event, String value) {
        send(event, value);
    }

    public void sendEventWithLabel(String event, String value) {
        send(event, value);
    }

    public void sendGameExposures(List<ExposureInfo> value) {
        send("game_exposures", value);
    }

    public void sendNetPanClick(String value) {
        send("net_pan_click", value);
    }

    public void sendOpenArcade() {
        send("open_arcade");
    }

    public void sendOpenGba() {
        send("open_gba");
    }

    public void sendOpenGbc() {
        send("open_gbc");
    }

    public void sendOpenN64() {
        send("open_n64");
    }

    public void sendOpenNds() {
        send("open_nds");
    }

    public void sendOpenNes() {
        send("open_nes");
    }

    public void sendOpenNgp() {
        send("open_ngp");
    }

    public void sendOpenPsp() {
        send("open_psp");
    }

    public void sendOpenSfc() {
        send("open_sfc");
    }

    public void sendOpenSmd() {
        send("open_smd");
    }

    public void sendReadTopicListEnter() {
        send("read_topic_list_enter");
    }

    public void sendRingDownloadEvent(int value, String value2, String value3, String value4) {
        send("ring_download_event", value, value2, value3, value4);
    }

    public void sendRingEvent(int value, String value2, String value3, String value4) {
        send("ring_event", value, value2, value3, value4);
    }

    public void sendUpdateCountEvent(Properties properties) {
        report(properties);
    }

    public void sendUpdateEvent(Properties properties) {
        report(properties);
    }

    public void sendUseHelpCategoryClick(int value) {
        send("use_help_category_click", value);
    }

    public void sendUseHelpItemClick(int value, int value2) {
        send("use_help_item_click", value, value2);
    }

    public void statisticsClick(String value) {
        send("click", value);
    }

    public void statisticsLongClick(String value) {
        send("long_click", value);
    }

    public void track(Properties properties) {
        report(properties);
    }

    public void trackCategory(int value) {
        send("category", value);
    }

    public void trackCategoryView(long value) {
        send("category_view", value);
    }

    public void trackProperties(Properties properties) {
        report(properties);
    }

    public void trackRankTab(String value) {
        send("rank_tab", value);
    }

    public void trackSearch(String value) {
        send("search", value);
    }

    public void trackSearchKey(String event, String value) {
        send(event, value);
    }

    public void trackSubareaTopicClick(String value, String value2, String value3) {
        send("subarea_topic_click", value, value2, value3);
    }

    public void logAppEvent(String event, long value) {
        send(event, value);
    }

    public void reportAppDownload(String value) {
        send("app_download", value);
    }

    public void reportGiftStat(Object value) {
        send("gift_stat", value);
    }

    public void reportHistoryVersion(long value, int value2, int value3) {
        send("history_version", value, value2, value3);
    }

    public void reportNodeError(String value, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9) {
        send("node_error", value, value2, value3, value4, value5, value6, value7, value8, value9);
    }

    public void reportOriginAppStat(DownloadOriginStatistics value, long value2) {
        send("origin_app_stat", value, value2);
    }

    public void reportOriginStat(DownloadOriginStatistics value) {
        send("origin_stat", value);
    }

    public void sendDownloadBegin(long value, String value2, String value3, String value4) {
        send("download_begin", value, value2, value3, value4);
    }

    public void sendDownloadComplete(long value, String value2, String value3, String value4) {
        send("download_complete", value, value2, value3, value4);
    }

    public void sendDownloadCount(long value, String value2, String value3, String value4, String value5) {
        send("download_count", value, value2, value3, value4, value5);
    }

    public void sendDownloadError(long value, String value2, String value3, String value4) {
        send("download_error", value, value2, value3, value4);
    }

    public void sendHistoryVersionStage(long value, int value2, int value3) {
        send("history_version_stage", value, value2, value3);
    }

    public void sendInstallBegin(long value, String value2, String value3) {
        send("install_begin", value, value2, value3);
    }

    public void sendInstallComplete(long value, String value2, String value3) {
        send("install_complete", value, value2, value3);
    }

    public void sendLocalUrlDownload(String value) {
        send("local_url_download", value);
    }

    public void sendOriginSta(DownloadOriginStatistics value) {
        send("origin_sta", value);
    }

    public void sendOriginStaApp(DownloadOriginStatistics value, long value2) {
        send("origin_sta_app", value, value2);
    }
}
