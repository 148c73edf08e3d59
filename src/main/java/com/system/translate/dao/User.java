package com.system.translate.dao;

/**
 * A member of the transfer room: device id, nick, head icon index and address. isHot marks the
 * device that opened the hotspot.
 */
public class User {
    private String mAndroidId = "";
    private String mNickName = "";
    private short mHeadIndex;
    private String ip;
    private boolean isHot;

    public String getId() {
        return mAndroidId;
    }

    public void setId(String id) {
        mAndroidId = id;
    }

    public String getNick() {
        return mNickName;
    }

    public void setNick(String nick) {
        mNickName = nick;
    }

    public int getIcon_id() {
        return mHeadIndex;
    }

    /**
     * Only the low 16 bits are kept.
     */
    public void setIcon_id(int iconId) {
        mHeadIndex = (short) iconId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }
}
