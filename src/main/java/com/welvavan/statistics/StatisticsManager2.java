package com.welvavan.statistics;

import com.welvavan.data.game.DownloadOriginStatistics;
import java.util.HashMap;
import com.welvavan.statistics.gameexposure.ExposureInfo;

import java.util.List;
import java.util.Properties;

/**
 * The statistics events of the game, download, topic and push screens, reported through StatisticsManager.
 */
public class StatisticsManager2 extends StatisticsManager {

    private static StatisticsManager2 instance;

    public static synchronized StatisticsManager2 getInstance() {
        if (instance == null) {
            instance = new StatisticsManager2();
        }
        return instance;
    }

    protected StatisticsManager2() {
    }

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
