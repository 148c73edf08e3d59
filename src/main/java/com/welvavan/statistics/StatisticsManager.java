package com.welvavan.statistics;

import android.content.Context;
import com.welvavan.http.request.PostParam;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.ring.RingInfo;
import java.io.IOException;
import java.util.ArrayList;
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
}
