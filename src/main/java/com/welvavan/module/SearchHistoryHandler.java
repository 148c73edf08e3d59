/*
 * Keeps two most-recent-first keyword lists, one for game searches and one for topic searches, in
 * a single shared instance, and mirrors each change to DraftPrefs as a JSON string array. The
 * constructor loads both lists from their prefs keys once, when the class initializes. Each method
 * that changes a list edits it in memory and then rewrites the whole array under the same key. The
 * getters hand out the live lists, so edits made through them change the instance but are written
 * to prefs only on the next save by a mutator.
 */
package com.welvavan.module;

import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.utils.DraftPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索记录
 */
public class SearchHistoryHandler {

    //最大的搜索记录容量
    private static final int MAX_HISTORY_SIZE = 8;
    //单词最大容量
    private static final int MAX_KEYWORD_LENGTH = 12;
    private static final String TAG = "SearchHistoryHandler";
    private List<String> gameSearchHistory = new ArrayList<>();
    private List<String> topicSearchHistory = new ArrayList<>();
    /**
     * Created eagerly during class initialization, so the prefs are read the first time the class
     * is used; nothing here synchronizes the lists, so use from several threads needs outside
     * locking.
     */
    private static final SearchHistoryHandler INSTANCE = new SearchHistoryHandler();

    private SearchHistoryHandler() {
        // The "[]" default parses to an empty list when nothing was saved. On a parse failure the
        // exception is only logged, and clear() and addAll() are skipped, so the list stays empty.
        String json = DraftPrefs.getInstance().getString("game_search_history", "[]");
        if (!CollectionUtils.isEmptyString(json)) {
            try {
                List<String> historys = Json.fromJsonArray(json, String.class);
                gameSearchHistory.clear();
                if (!CollectionUtils.isEmptyList(historys)) {
                    gameSearchHistory.addAll(historys);
                }
            } catch (Exception e) {
                Logger.error(TAG, "getGameSearchHistoryList json err " + e);
            }
        }

        json = DraftPrefs.getInstance().getString("topic_search_history", "[]");
        if (!CollectionUtils.isEmptyString(json)) {
            try {
                List<String> historys = Json.fromJsonArray(json, String.class);
                topicSearchHistory.clear();
                if (!CollectionUtils.isEmptyList(historys)) {
                    topicSearchHistory.addAll(historys);
                }
            } catch (Exception e) {
                Logger.error(TAG, "getTopicSearchHistoryList json err " + e);
            }
        }
    }

    public static SearchHistoryHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 清空游戏搜索的数据
     */
    public void clearGameSearchHistory() {
        gameSearchHistory.clear();
        String json = Json.toJson(gameSearchHistory);
        DraftPrefs.getInstance().putString("game_search_history", json);
    }

    /**
     * 指定位置删除游戏搜索的数据
     */
    public void removeGameSearchHistoryAt(int index) {
        // ArrayList.remove(int) throws IndexOutOfBoundsException for a bad index, and in that case
        // nothing is written to prefs.
        gameSearchHistory.remove(index);
        String json = Json.toJson(gameSearchHistory);
        DraftPrefs.getInstance().putString("game_search_history", json);
    }

    /**
     * 删除指定游戏搜索的数据
     */
    public void removeGameSearchHistory(String key) {
        // remove(Object) drops only the first equal entry and does nothing if the key is absent;
        // prefs are rewritten either way.
        gameSearchHistory.remove(key);
        String json = Json.toJson(gameSearchHistory);
        DraftPrefs.getInstance().putString("game_search_history", json);
    }

    /**
     * 指定位置删除话题搜索的数据
     */
    public void removeTopicSearchHistoryAt(int index) {
        topicSearchHistory.remove(index);
        String json = Json.toJson(topicSearchHistory);
        DraftPrefs.getInstance().putString("topic_search_history", json);
    }

    /**
     * 清空话题搜索数据
     */
    public void clearTopicSearchHistory() {
        topicSearchHistory.clear();
        String json = Json.toJson(topicSearchHistory);
        DraftPrefs.getInstance().putString("topic_search_history", json);
    }

    /**
     * 获取游戏搜索
     */
    public List<String> getGameSearchHistory() {
        return gameSearchHistory;
    }

    /**
     * 获取话题搜索记录
     */
    public List<String> getTopicSearchHistory() {
        return topicSearchHistory;
    }

    /**
     * 添加游戏搜索数据
     */
    public void addGameSearchHistory(String key) {
        //如果是空的，就不记录
        if (CollectionUtils.isEmptyString(key)) {
            return;
        }
        //如果超过了单词最大长度，就截取
        if (key.length() > MAX_KEYWORD_LENGTH) {
            // Keeps the first MAX_KEYWORD_LENGTH - 1 characters, so a 15-character key becomes 11
            // characters, while a key of exactly 12 characters is not cut.
            key = key.substring(0, MAX_KEYWORD_LENGTH - 1);
        }
        //如果是已经搜索了，就移除，并将它放到第一位
        if (gameSearchHistory.contains(key)) {
            gameSearchHistory.remove(key);
            gameSearchHistory.add(0, key);
        } else {
            gameSearchHistory.add(0, key);
            //如果超过了限制的数量 ，就删除
            if (gameSearchHistory.size() > MAX_HISTORY_SIZE) {
                // After inserting at 0 a full list holds 9 entries, and removing index 8 drops the
                // oldest to restore the cap of 8. A stored list that was already longer than 8
                // loses only one entry per add. The move-to-front branch leaves the size
                // unchanged, so it needs no trim.
                gameSearchHistory.remove(MAX_HISTORY_SIZE);
            }
        }
        String json = Json.toJson(gameSearchHistory);
        DraftPrefs.getInstance().putString("game_search_history", json);
    }

    /**
     * 添加话题搜索记录
     */
    public void addTopicSearchHistory(String key) {
        // Applies the same empty check, truncation, move-to-front and cap of 8 as
        // addGameSearchHistory, but to the topic list and its own prefs key.
        if (CollectionUtils.isEmptyString(key)) {
            return;
        }
        //如果超过了单词最大长度，就截取
        if (key.length() > MAX_KEYWORD_LENGTH) {
            key = key.substring(0, MAX_KEYWORD_LENGTH - 1);
        }
        //如果是已经搜索了，就移除，并将它放到第一位
        if (topicSearchHistory.contains(key)) {
            topicSearchHistory.remove(key);
            topicSearchHistory.add(0, key);
        } else {
            topicSearchHistory.add(0, key);
            //如果超过了限制的数量 ，就删除
            if (topicSearchHistory.size() > MAX_HISTORY_SIZE) {
                topicSearchHistory.remove(MAX_HISTORY_SIZE);
            }
        }
        String json = Json.toJson(topicSearchHistory);
        DraftPrefs.getInstance().putString("topic_search_history", json);
    }
}
