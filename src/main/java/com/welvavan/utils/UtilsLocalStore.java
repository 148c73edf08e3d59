package com.welvavan.utils;

import com.welvavan.data.HTMsgRemind;

/**
 * Local store of the game and tool screens, kept in the same preferences as AppSettings: the
 * download reminder options, the tips of the root and recommendation dialogs, the size limit of
 * game downloads and the picture network mode of topics.
 */
public class UtilsLocalStore extends AppSettings {

    /** Picture network modes of topics. */
    public enum NetFlowMod {
        ALL(NetworkMode.ALL),
        OnlyWifi(NetworkMode.WIFI),
        None(NetworkMode.NONE);

        private final int mode;

        NetFlowMod(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }

    private static final String KEY_MSG_REMIND = "ht_msg_remind";
    private static final String KEY_ROOT_HOME_TIP = "root_home_tip";
    private static final String KEY_BB_DIA_TIP = "bb_dia_tip";
    // The same value SettingsManager.setDownloadLimitSize stores.
    private static final String KEY_GAME_LIMIT_SIZE = "download_limit_size";

    private static UtilsLocalStore instance;

    public static synchronized UtilsLocalStore shareInstance() {
        if (instance == null) {
            instance = new UtilsLocalStore();
        }
        return instance;
    }

    private UtilsLocalStore() {
    }

    public HTMsgRemind getMsgRemind() {
        HTMsgRemind remind = getObject(KEY_MSG_REMIND, HTMsgRemind.class);
        return remind != null ? remind : new HTMsgRemind();
    }

    public void setMsgRemind(HTMsgRemind remind) {
        putString(KEY_MSG_REMIND, gson.toJson(remind));
    }

    public boolean getRootHomeTip() {
        return getBoolean(KEY_ROOT_HOME_TIP, true);
    }

    public void setRootHomeTip(boolean show) {
        putBoolean(KEY_ROOT_HOME_TIP, show);
    }

    public void setBBDiaTip(boolean show) {
        putBoolean(KEY_BB_DIA_TIP, show);
    }

    public void setGameLimitSize(long size) {
        putLong(KEY_GAME_LIMIT_SIZE, size);
    }

    public void setTopicPicNetMod(NetFlowMod mod) {
        setThumbnailNetworkMode(mod.getMode());
    }
}
