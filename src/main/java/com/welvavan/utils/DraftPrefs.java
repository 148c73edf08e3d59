/*
 * Keeps a single, lazily created preferences store named "draft" in private mode, built on the
 * context held by AppContext. Its public key names are used by other classes to read and write
 * values through the inherited PrefsFacade methods. It also stores a version-reminder timestamp:
 * postponing the reminder sets that time one day ahead, and shouldRemindVersion compares it with
 * the current clock.
 */
package com.welvavan.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.sharedpref.PrefsFacade;

public class DraftPrefs extends PrefsFacade {
    private static final String PREFS_NAME = "draft";
    /**
     * Equals 86,400,000 ms, and the L suffix makes the final multiplication long arithmetic.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static final String KEY_BROWSER_CHOOSE = "browser_choose";
    public static final String KEY_BROWSER_PACKAGE_NAME = "browser_packnage_name";
    public static final String KEY_SHOW_HINT_VIRUS_TIP = "show_hint_virus_tip";
    public static final String KEY_SHOW_PUBLISH_TOPIC_FAIL_TIP = "show_publish_topic_fail_tip";
    public static final String KEY_USER_LOCATION = "user_location_key";
    public static final String KEY_SPACE_STYLE_BACKGROUND_PICTURE_ID = "space_style_background_picture_id";
    public static final String KEY_OPEN_NOTIFY_GUIDE = "open_notify_guide";
    public static final String KEY_PRE_AUTOMATIC_UPDATE_APK_TIME = "pre_automatic_update_apk_time";
    public static final String KEY_PRE_AUTOMATIC_UPDATE_RECORD = "pre_automatic_update_record";
    public static final String KEY_IGNORE_CURRENT_VERSION = "ignore_current_version";
    public static final String KEY_GAME_SEARCH_HISTORY = "game_search_history";
    public static final String KEY_TOPIC_SEARCH_HISTORY = "topic_search_history";
    public static final String KEY_PUBLISH_TOPIC_DRAFT = "PUBLISH_TOPIC_DRAFT_KEY";
    public static final String KEY_RECENT_EMOTION_LIST = "RECENT_EMOTION_LIST";
    public static final String KEY_LATEST_DYNAMIC_SET_ID = "latest_dynamic_set_id";
    public static final String KEY_COMMENT_TOPIC_ACTIVITY = "CommentTopicActivity";
    public static final String KEY_DOWNLOAD_DATA_DIR_PERMISSION_IGNORE_TIP = "download_data_dir_permission_ignore_tip";
    public static final String KEY_USER_READ_GAME_SERVE_LICENSE = "user_read_game_serve_license";

    /**
     * Private, so the stored reminder time is read and written only through the methods below.
     */
    private static final String KEY_VERSION_REMIND = "version_remind";

    private static DraftPrefs instance;

    private DraftPrefs(@NonNull Context context, @NonNull String prefFileName, int mode) {
        super(context, prefFileName, mode);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. AppContext must already
     * hold a context by the time of the first call.
     */
    public synchronized static DraftPrefs getInstance() {
        if (instance == null) {
            instance = new DraftPrefs(AppContext.getInstance().getContext(), PREFS_NAME, Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * When called at time T, this stores T + 86,400,000, so shouldRemindVersion returns false
     * until that moment passes.
     */
    public void postponeVersionRemind() {
        long nextDayTimeInMillis = System.currentTimeMillis() + ONE_DAY_MILLIS;
        setVersionRemindTime(nextDayTimeInMillis);
    }

    public long getVersionRemindTime() {
        return this.getLong(KEY_VERSION_REMIND, 0);
    }

    public void setVersionRemindTime(long value) {
        putLong(KEY_VERSION_REMIND, value);
    }

    /**
     * With nothing stored, the default of 0 is earlier than any current time, so the first check
     * returns true. The comparison is strict, so a stored time equal to now gives false.
     */
    public boolean shouldRemindVersion() {
        long prevRemindTime = getVersionRemindTime();
        return prevRemindTime < System.currentTimeMillis();
    }
}
