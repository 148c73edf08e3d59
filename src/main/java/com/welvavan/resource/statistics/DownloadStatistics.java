/*
 * Static statistics hooks for download actions on a GameInfo. reportDownloadStart sends count
 * requests, per-app and per-URL begin reports and the registration hook, then reuses
 * reportDownloadClick for its page events. reportPauseClick and reportContinueClick map the same
 * page fields to pause and continue events. Page events come from two independent fields,
 * tongjiPage and gamePage, so one call can log an event for each.
 */
package com.welvavan.resource.statistics;

import androidx.annotation.NonNull;

import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.statistics.StatEventKeys;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.StatisticsReporter;
import com.welvavan.tencentgame.statistics.TencentZoneDownloadReporter;

import java.util.ArrayList;
import java.util.List;

public class DownloadStatistics {

	/**
	 * Each field is matched against a fixed set of page keys, and an empty or unmatched value logs
	 * nothing for that field. The gift stat is reported whenever it is present, regardless of
	 * page.
	 */
	public static void reportDownloadClick(GameInfo gameInfo) {
		if (!CollectionUtils.isEmptyString(gameInfo.tongjiPage)) {
			// Only the click mapping has a favorite_0 case, so pause and continue from that page
			// log no tongjiPage event.
			if (gameInfo.tongjiPage.equals("favorite_0")) {
				StatisticsManager.getInstance().logEvent("click_personal_favor_tab_game_download");
			} else if (gameInfo.tongjiPage.equals(StatEventKeys.homeVariantKey)) {
				StatisticsManager.getInstance().logEvent("click_home_page_app_download");
			} else if (gameInfo.tongjiPage.equals("news_detail")) {
				StatisticsManager.getInstance().logEvent("click_news_detail_game_download");
			} else if (gameInfo.tongjiPage.equals("tool_0_newest")) {
				StatisticsManager.getInstance().logEvent("click_resource_page_tab_tool_item_download");
			}
		}
		// For example, a gamePage of search_result logs click_app_search_item_download even if
		// tongjiPage has already logged an event.
		if (!CollectionUtils.isEmptyString(gameInfo.gamePage)) {
			if (gameInfo.gamePage.equals("search_result")) {
				StatisticsManager.getInstance().logEvent("click_app_search_item_download");
			} else if (gameInfo.gamePage.equals("search_recommend")) {
				StatisticsManager.getInstance().logEvent("click_app_search_no_result_recommend_app_item_download");
			} else if (gameInfo.gamePage.equals("search_key_word")) {
				StatisticsManager.getInstance().logEvent("click_app_search_key_word_result_item_download");
			} else if (gameInfo.gamePage.equals("special_detail")) {
				StatisticsManager.getInstance().logEvent("click_game_page_tab_special_item_game_item_download");
			} else if (gameInfo.gamePage.equals("game_cate")) {
				StatisticsManager.getInstance().logEvent("click_game_page_tab_game_item_download");
			} else if (gameInfo.gamePage.equals("emulator_cate")) {
				StatisticsManager.getInstance().logEvent("click_game_page_tab_emulator_item_download");
			}
		}
		if (gameInfo.aboutGameGiftStat != null) {
			StatisticsManager.getInstance().reportGiftStat(gameInfo.aboutGameGiftStat);
		}
	}

	/**
	 * The order must have a primary link from getLink(), because its URL keys both the count
	 * report and the begin report.
	 */
	public static void reportDownloadStart(@NonNull GameInfo gameInfo, @NonNull Order currentOrder, boolean hasWiFi) {
		ResourceRequester.getInstance().requestDownloadCount(gameInfo.appid);
		// One start triggers two requests keyed by the app id: a download-count request and a
		// per-app download report with the id as a string.
		StatisticsManager.getInstance().reportAppDownload(String.valueOf(gameInfo.appid));

		List<String> allLinks = new ArrayList<>();
		for (Link link : currentOrder.getLinks()) {
			allLinks.add(link.getUrl());
		}

		TencentZoneDownloadReporter.getInstance().onGameRegistered(gameInfo);
		StatisticsReporter.getInstance().reportDownloadCount(currentOrder.getLink().getUrl(), gameInfo);
		StatisticsReporter.getInstance().reportDownloadBegin(currentOrder.getLink().getUrl(), gameInfo);

		// A started download also counts as a click, so it logs the page-specific click events and
		// any gift stat.
		reportDownloadClick(gameInfo);

		// Origin stats are reported twice: once on their own and once tied to the app id.
		if (gameInfo.originSta != null) {
			StatisticsManager.getInstance().reportOriginStat(gameInfo.originSta);
			StatisticsManager.getInstance().reportOriginAppStat(gameInfo.originSta, gameInfo.appid);
		}

		// Only Wi-Fi starts are reported as a download source; other connections report nothing
		// here.
		if (hasWiFi) {
			SmartDownloadHandler.getInstance().reportDownloadSource("wifi");
		}

		// A non-empty search key is posted to EventNotifyCenter listeners registered for
		// StatusCodes.
		if (!CollectionUtils.isEmptyString(gameInfo.searchGameKey)) {
			EventNotifyCenter.notifyEvent(StatusCodes.class, 1795, gameInfo.searchGameKey);
		}

		// Games whose openMode equals 1 log one extra app event carrying their app id.
		if (gameInfo.openMode == 1) {
			StatisticsManager.getInstance().logAppEvent("click_download_virtual_game", gameInfo.appid);
		}
	}

	/**
	 * Uses the same page mapping as reportDownloadClick with _pause event names, but has no
	 * favorite_0 case and no gift stat.
	 */
	public static void reportPauseClick(GameInfo gameInfo) {
		if (!CollectionUtils.isEmptyString(gameInfo.tongjiPage)) {
			if (gameInfo.tongjiPage.equals(StatEventKeys.homeVariantKey)) {
				StatisticsManager.getInstance().logEvent("click_home_page_app_pause");
			} else if (gameInfo.tongjiPage.equals("news_detail")) {
				StatisticsManager.getInstance().logEvent("click_news_detail_game_pause");
			} else if (gameInfo.tongjiPage.equals("tool_0_newest")) {
				StatisticsManager.getInstance().logEvent("click_resource_page_tab_tool_item_pause");
			}
		}
		if (!CollectionUtils.isEmptyString(gameInfo.gamePage)) {
			if (gameInfo.gamePage.equals("search_result")) {
				StatisticsManager.getInstance().logEvent("click_app_search_item_pause");
			} else if (gameInfo.gamePage.equals("search_recommend")) {
				StatisticsManager.getInstance().logEvent("click_app_search_no_result_recommend_app_item_pause");
			} else if (gameInfo.gamePage.equals("search_key_word")) {
				StatisticsManager.getInstance().logEvent("click_app_search_key_word_result_item_pause");
			} else if (gameInfo.gamePage.equals("special_detail")) {
				StatisticsManager.getInstance().logEvent("click_game_page_tab_special_item_game_item_pause");
			} else if (gameInfo.gamePage.equals("game_cate")) {
				StatisticsManager.getInstance().logEvent("click_game_page_tab_game_item_pause");
			} else if (gameInfo.gamePage.equals("emulator_cate")) {
				StatisticsManager.getInstance().logEvent("click_game_page_tab_emulator_item_pause");
			}
		}
	}

	/**
	 * Reports the primary link URL as a repeated download count, then logs page-specific _continue
	 * events with the same mapping as reportPauseClick.
	 */
	public static void reportContinueClick(@NonNull GameInfo gameInfo, @NonNull Order currentOrder) {
		List<String> allLinks = new ArrayList<>();
		for (Link link : currentOrder.getLinks()) {
			allLinks.add(link.getUrl());
		}

		StatisticsReporter.getInstance().reportDownloadCountAgain(currentOrder.getLink().getUrl(), gameInfo);

		if (!CollectionUtils.isEmptyString(gameInfo.tongjiPage)) {
			if (gameInfo.tongjiPage.equals(StatEventKeys.homeVariantKey)) {
				StatisticsManager.getInstance().logEvent("click_home_page_app_continue");
			} else if (gameInfo.tongjiPage.equals("news_detail")) {
				StatisticsManager.getInstance().logEvent("click_news_detail_game_continue");
			} else if (gameInfo.tongjiPage.equals("tool_0_newest")) {
				StatisticsManager.getInstance().logEvent("click_resource_page_tab_tool_item_continue");
			}
		}
		if (!CollectionUtils.isEmptyString(gameInfo.gamePage)) {
			if (gameInfo.gamePage.equals("search_result")) {
				StatisticsManager.getInstance().logEvent("click_app_search_item_continue");
			} else if (gameInfo.gamePage.equals("search_recommend")) {
				StatisticsManager.getInstance().logEvent("click_app_search_no_result_recommend_app_item_continue");
			} else if (gameInfo.gamePage.equals("search_key_word")) {
				StatisticsManager.getInstance().logEvent("click_app_search_key_word_result_item_continue");
			} else if (gameInfo.gamePage.equals("special_detail")) {
				StatisticsManager.getInstance().logEvent("click_game_page_tab_special_item_game_item_continue");
			} else if (gameInfo.gamePage.equals("game_cate")) {
				StatisticsManager.getInstance().logEvent("click_game_page_tab_game_item_continue");
			} else if (gameInfo.gamePage.equals("emulator_cate")) {
				StatisticsManager.getInstance().logEvent("click_game_page_tab_emulator_item_continue");
			}
		}
	}
}
