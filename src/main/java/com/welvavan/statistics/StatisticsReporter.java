/*
 * Converts download and install lifecycle signals into StatisticsManager reports. The public
 * report methods can be called directly. After register(), the inner callback handler also
 * receives order-completion, order-error and install messages from EventNotifyCenter; it routes
 * the first three kinds into these same methods and notifies the Tencent zone reporter. Orders are
 * matched to a game by looking link urls up in ResDbManager, and games flagged as history versions
 * send a numbered stage event instead of the normal report. Cooperation producer games are
 * diverted to CooperationGameProducerManager on download and install completion before any normal
 * reporting.
 */
package com.welvavan.statistics;

import android.annotation.SuppressLint;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.channel.ex.ErrorCodeMapper;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.LinkResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderRunState;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.PhoneFormatUtils;
import com.welvavan.logger.Logger;
import com.welvavan.manager.CooperationGameProducerManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.tencentgame.statistics.TencentZoneDownloadReporter;
import com.welvavan.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns download and install lifecycle events into StatisticsManager reports. Games rejected by
 * shouldIgnore produce no report, and an empty extracted domain is sent as the literal string
 * "null".
 */
public class StatisticsReporter {

    private static final String LOG_TAG = "StatisticsDownload";

    /**
     * Single shared instance, built lazily under the class lock in getInstance.
     */
    private static StatisticsReporter instance;

    public static synchronized StatisticsReporter getInstance() {
        if (instance == null) {
            instance = new StatisticsReporter();
        }
        return instance;
    }

    /**
     * Private so all access goes through getInstance.
     */
    private StatisticsReporter() {

    }

    /**
     * An appid of 0 passes; only negative ids are dropped, together with null and cooperation
     * producer games.
     */
    private boolean shouldIgnore(final GameInfo gameInfo) {
        if (gameInfo == null) {
            return true;
        }
        if (gameInfo.isCooperationProducerGame()) {
            // 合作厂商游戏
            return true;
        }
        if (gameInfo.appid < 0) {
            return true;
        }

        return false;
    }

    public void reportDownloadBegin(String url, GameInfo gameInfo) {
        if (shouldIgnore(gameInfo)) {
            return;
        }
        // The log shows the domain as extracted, while the report replaces an empty one with
        // "null".
        String domain = PhoneFormatUtils.extractDomain(url);

        StatisticsManager.getInstance().sendDownloadBegin(gameInfo.appid, "game", gameInfo.tongjiPage,
                CollectionUtils.isEmptyString(domain) ? "null" : domain);
        Logger.info(LOG_TAG,
                "downloadBegin:" + gameInfo.appid + " page:" + gameInfo.tongjiPage + " domain:" + domain);
    }

    /**
     * Sends the same report as reportDownloadBegin; only the log prefix differs.
     */
    public void reportDownloadBeginGroup(@NonNull String urls, @NonNull GameInfo gameInfo) {
        if (shouldIgnore(gameInfo)) {
            return;
        }
        String domain = PhoneFormatUtils.extractDomain(urls);

        StatisticsManager.getInstance().sendDownloadBegin(gameInfo.appid, "game", gameInfo.tongjiPage,
                CollectionUtils.isEmptyString(domain) ? "null" : domain);
        Logger.info(LOG_TAG,
                "downloadBeginGroup:" + gameInfo.appid + " page:" + gameInfo.tongjiPage + " domain:" + domain);
    }

    /**
     * A game whose download opens its local url in the browser instead: a begin event of type
     * "localurl" with that url's domain.
     */
    public void reportLocalUrl(String url, GameInfo gameInfo) {
        if (shouldIgnore(gameInfo)) {
            return;
        }
        String domain = PhoneFormatUtils.extractDomain(url);
        // Unlike the other begin reports, this one writes no log line.
        StatisticsManager.getInstance().sendDownloadBegin(gameInfo.appid, "localurl", gameInfo.tongjiPage,
                CollectionUtils.isEmptyString(domain) ? "null" : domain);
    }

    /**
     * Looks the urls up in list order and uses the first one with a database record; an empty
     * list, or one with no record for any url, sends nothing.
     */
    public void reportDownloadComplete(List<String> url) {
        Logger.debug(LOG_TAG, "downloadComplete : " + url);
        ResDbInfo resDbInfo = null;
        for (String u : url) {
            resDbInfo = ResDbManager.getInstance().queryInfo(u);
            if (resDbInfo != null) {
                break;
            }
        }
        if (resDbInfo == null) {
            return;
        }
        GameInfo gameInfo = ResDbInfo.getInfo(resDbInfo);
        if (shouldIgnore(gameInfo)) {
            return;
        }

        // History versions send stage 2 under their history app id; reportInstallBegin uses 3,
        // reportInstallComplete 4 and reportDownloadError 5.
        if (gameInfo.isHistoryVersionFlag()) {
            StatisticsManager.getInstance().sendHistoryVersionStage(GameInfo.getAppIdWhenIsHistory(gameInfo),
                    gameInfo.versionCode, 2);
        } else {
            // The domain always comes from the first url, even when the record was found through a
            // later one; the early return above means the list is not empty here.
            String domain = PhoneFormatUtils.extractDomain(url.get(0));
            StatisticsManager.getInstance().sendDownloadComplete(gameInfo.appid, "game", gameInfo.tongjiPage,
                    CollectionUtils.isEmptyString(domain) ? "null" : domain);
            Logger.info(LOG_TAG,
                    "downloadComplete:" + gameInfo.appid + " page:" + gameInfo.tongjiPage + " domain:" + domain);
        }
    }

    /**
     * Adds the build channel, read from the application context, to the begin-style arguments.
     */
    public void reportDownloadCount(String url, GameInfo gameInfo) {
        if (shouldIgnore(gameInfo)) {
            return;
        }
        String domain = PhoneFormatUtils.extractDomain(url);
        String channel = DensityUtils.getChannel(AppContext.getInstance().getAppContext());

        StatisticsManager.getInstance().sendDownloadCount(gameInfo.appid, "game", gameInfo.tongjiPage,
                CollectionUtils.isEmptyString(domain) ? "null" : domain, channel);
        Logger.info(LOG_TAG,
                "downloadCount:" + gameInfo.appid + " page:" + gameInfo.tongjiPage + " domain:" + domain);
    }

    /**
     * Sends the same event as reportDownloadCount with the same arguments; only the method name
     * separates the call sites.
     */
    public void reportDownloadCountAgain(String url, GameInfo gameInfo) {
        if (shouldIgnore(gameInfo)) {
            return;
        }
        String domain = PhoneFormatUtils.extractDomain(url);
        String channel = DensityUtils.getChannel(AppContext.getInstance().getAppContext());

        StatisticsManager.getInstance().sendDownloadCount(gameInfo.appid, "game", gameInfo.tongjiPage,
                CollectionUtils.isEmptyString(domain) ? "null" : domain, channel);
        Logger.info(LOG_TAG,
                "downloadCount:" + gameInfo.appid + " page:" + gameInfo.tongjiPage + " domain:" + domain);
    }

    /**
     * Each pair is a failed url and its mapped error code. The first url with a database record
     * decides which game the failure is attributed to, and an empty list returns at once.
     */
    public void reportDownloadError(@NonNull List<Pair<String, Integer>> data) {
        ResDbInfo dbInfo = null;
        for (Pair<String, Integer> p : data) {
            dbInfo = ResDbManager.getInstance().queryInfo(p.first);
            if (dbInfo != null) {
                break;
            }
        }
        if (dbInfo == null) {
            return;
        }

        GameInfo gameInfo = ResDbInfo.getInfo(dbInfo);
        if (shouldIgnore(gameInfo)) {
            return;
        }

        if (gameInfo.isHistoryVersionFlag()) {
            StatisticsManager.getInstance().sendHistoryVersionStage(GameInfo.getAppIdWhenIsHistory(gameInfo),
                    gameInfo.versionCode, 5);
        } else {
            StringBuilder codes = new StringBuilder();
            StringBuilder domains = new StringBuilder();
            int index = 0;

            // Builds parallel pipe-joined lists: [(a, 404), (b, -1)] gives codes "404|-1" and the
            // domains of a and b joined the same way, while codes outside -1 to 65535 are left out
            // of both lists.
            for (Pair<String, Integer> p : data) {
                int code = p.second;
                if (code >= -1 && code <= 65535) {
                    String domain = PhoneFormatUtils.extractDomain(p.first);
                    // Unlike the other reports, an empty domain is appended as is rather than
                    // replaced by "null".
                    domains.append(domain);
                    codes.append(code);
                    // index counts every pair, kept or not, so the separator test is against the
                    // position in the whole list.
                    if (index < data.size() - 1) {
                        domains.append("|");
                        codes.append("|");
                    }
                }
                index++;
            }
            StatisticsManager.getInstance().sendDownloadError(gameInfo.appid, "game", codes.toString(), domains.toString());
            Logger.info(LOG_TAG, "downError:" + codes + " domain:" + domains);
        }
    }

    /**
     * The handler methods below receive nothing until this is called.
     */
    public void register() {
        EventNotifyCenter.add(ResultCodes.class, callbackHandler);
    }

    /**
     * Anonymous handler whose methods EventNotifyCenter dispatches by the message number in each
     * annotation; as an inner instance it calls the outer reporter's methods directly.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 519)
        public void onDownloadComplete(@NonNull Order order, @NonNull OrderRunState orderState) {
            Logger.verbose(LOG_TAG, "onDownloadComplete " + order + ", " + orderState);
            // Only the primary link's url is checked here. A cooperation producer game goes to
            // CooperationGameProducerManager.reportAppCrc and skips both the normal report and the
            // Tencent call.
            ResDbInfo resDbInfo = ResDbManager.getInstance().queryInfo(order.getLink().getUrl());
            if (resDbInfo != null) {
                GameInfo gameInfo = ResDbInfo.getInfo(resDbInfo);
                if (gameInfo.isCooperationProducerGame()) {
                    // 合作厂商游戏
                    CooperationGameProducerManager.getInstance().reportAppCrc(gameInfo);
                    return;
                }
            }
            // Every link url is collected so reportDownloadComplete can fall back to later links
            // when the primary has no record.
            List<String> urls = new ArrayList<>();
            for (Link l : order.getLinks()) {
                urls.add(l.getUrl());
            }
            reportDownloadComplete(urls);
            // Runs after the statistics report, whether or not that report sent anything.
            TencentZoneDownloadReporter.getInstance().onDownloadStarted(order);
        }

        @EventNotifyCenter.MessageHandler(message = 520)
        public void onDownloadError(@NonNull Order order, @NonNull OrderRunState orderState) {
            Logger.verbose(LOG_TAG, "onDownloadError " + order + ", " + orderState);
            List<Pair<String, Integer>> es = new ArrayList<>();
            // Only link results carrying a throwable become pairs. If none do, reportDownloadError
            // gets an empty list and returns early, but the Tencent failure call still runs.
            for (LinkResult result : orderState.getLinkResults()) {
                Throwable throwable = result.getThrowable();
                if (throwable != null) {
                    int errCode = ErrorCodeMapper.toErrorCode(throwable);
                    es.add(new Pair(result.getLink().getUrl(), errCode));
                }
            }
            StatisticsReporter.this.reportDownloadError(es);
            TencentZoneDownloadReporter.getInstance().onDownloadFailed(order);
        }

        @EventNotifyCenter.MessageHandler(message = 768)
        public void onInstallApk(String packName) {
            // The package name doubles as the ResDbManager lookup key in reportInstallBegin.
            reportInstallBegin(packName);
        }

        @EventNotifyCenter.MessageHandler(message = 272)
        public void onInstallApkComplete(@NonNull ResDbInfo resInfo) {
            // Non-cooperation games go only to the Tencent reporter from here; this handler sends
            // no StatisticsManager report.
            GameInfo gameInfo = ResDbInfo.getInfo(resInfo);
            if (gameInfo.isCooperationProducerGame()) {
                // 合作厂商游戏
                CooperationGameProducerManager.getInstance().reportShareUrl(gameInfo);
                return;
            }
            TencentZoneDownloadReporter.getInstance().onGameRemoved(resInfo);
        }
    };

    public void reportInstallBegin(final String packageName) {
        // Nothing is sent when the package has no database record; the domain comes from the
        // record's downloadingUrl, not from any order.
        ResDbInfo resDbInfo = ResDbManager.getInstance().queryInfo(packageName);
        if (resDbInfo != null) {
            GameInfo gameInfo = ResDbInfo.getInfo(resDbInfo);
            if (shouldIgnore(gameInfo)) {
                return;
            }
            if (gameInfo.isHistoryVersionFlag()) {
                StatisticsManager.getInstance().sendHistoryVersionStage(GameInfo.getAppIdWhenIsHistory(gameInfo),
                        gameInfo.versionCode, 3);
            } else {
                String domain = PhoneFormatUtils.extractDomain(resDbInfo.downloadingUrl);
                StatisticsManager.getInstance().sendInstallBegin(gameInfo.appid, "game",
                        CollectionUtils.isEmptyString(domain) ? "null" : domain);
                Logger.info(LOG_TAG, "installBegin:" + gameInfo.packname + " domain:" + domain);
            }
        }
    }

    public void reportInstallComplete(@NonNull ResDbInfo resDbInfo) {
        GameInfo gameInfo = ResDbInfo.getInfo(resDbInfo);
        if (shouldIgnore(gameInfo)) {
            return;
        }
        if (gameInfo.isHistoryVersionFlag()) {
            StatisticsManager.getInstance().sendHistoryVersionStage(GameInfo.getAppIdWhenIsHistory(gameInfo),
                    gameInfo.versionCode, 4);
        } else {
            String domain = PhoneFormatUtils.extractDomain(resDbInfo.downloadingUrl);
            // The app id is read from the database record rather than from the derived GameInfo.
            StatisticsManager.getInstance().sendInstallComplete(resDbInfo.appid, "game",
                    CollectionUtils.isEmptyString(domain) ? "null" : domain);
            Logger.info(LOG_TAG, "installComplete:" + resDbInfo.packname + " domain:" + domain);
        }
    }

    /**
     * Time spent on a chat bot's page before it went idle, in milliseconds.
     */
    public void reportChatBotDuration(String botId, long durationMs) {
        // Not filtered by shouldIgnore; the payload is the id and duration joined by a comma, so
        // bot "b1" after 1500 ms sends "b1,1500".
        StatisticsManager.getInstance().sendEvent("chat_bot_duration", botId + "," + durationMs);
    }
}
