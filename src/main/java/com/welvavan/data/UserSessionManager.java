/*
 * Keeps the signed-in user's session behind one lazily created shared instance. Cloud user id,
 * bind flag and message mode live only in memory, while the token and login user info are written
 * to and read from SettingsManager. The user id, role, level, avatar and nick getters each re-read
 * the stored login info and fall back to 0 or "" when none is stored. Login goes through
 * setSessionInfo, logout through clear, and migrateOldSession turns a stored legacy session into
 * the current token and user info.
 */
package com.welvavan.data;

import com.welvavan.utils.SettingsManager;

/**
 * 用户会话信息
 */
public class UserSessionManager {

    private static UserSessionManager instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    private LoginUserInfo loginUserInfo;
    private String cloudUserId = "";
    private boolean bindFlag = false;

    private int msgMode = 0;
    private SessionInfo sessionInfo;

    public void logout() {
        UserSessionManager.getInstance().clear();
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
        // The in-memory field is always replaced, but the token and user are stored only when a
        // key is present; a null session or null key leaves the stored values as they were.
        if (sessionInfo != null && sessionInfo._key != null) {
            SettingsManager.getInstance().setToken(sessionInfo._key);
            SettingsManager.getInstance().setLoginUserInfo(sessionInfo.user);
        }
    }

    public LoginUserInfo getLoginUserInfo() {
        return SettingsManager.getInstance().getLoginUserInfo();
    }

    /**
     * 为空时返回null
     */
    public String getCloudUserId() {
        // Both null and "" come back as null, so callers need only a null check; clearCloudUserId
        // resets the field to "".
        if (null == cloudUserId || cloudUserId.length() == 0)
            return null;
        return cloudUserId;
    }

    public void setCloudUserId(String cloudUserId) {
        this.cloudUserId = cloudUserId;
    }

    public void clearCloudUserId() {
        this.cloudUserId = "";
    }

    public int getMsgMode() {
        return msgMode;
    }

    public void setMsgMode(int mode) {
        this.msgMode = mode;
    }

    public long getUserid() {
        LoginUserInfo loginInfo = getLoginUserInfo();
        return null != loginInfo ? loginInfo.userID : 0;
    }

    public boolean isBind() {
        return bindFlag;
    }

    public void setBind(boolean bind) {
        this.bindFlag = bind;
    }

    public int getRole() {
        LoginUserInfo loginInfo = getLoginUserInfo();
        return null != loginInfo ? loginInfo.role : 0;
    }

    public String getToken() {
        return SettingsManager.getInstance().getToken();
    }

    public String getAvatar() {
        LoginUserInfo loginInfo = getLoginUserInfo();
        return null != loginInfo ? loginInfo.avatar : "";
    }

    public String getNick() {
        LoginUserInfo loginInfo = getLoginUserInfo();
        return null != loginInfo ? loginInfo.nick : "";
    }

    /**
     * Login state rests only on whether SettingsManager holds a token, not on the in-memory
     * sessionInfo.
     */
    public boolean isLoggedIn() {
        return UserSessionManager.getInstance().getToken() != null;
    }

    /**
     * Cloud user id, bind flag and message mode are not reset here and keep their values after
     * logout.
     */
    public void clear() {
        sessionInfo = null;
        SettingsManager.getInstance().clearLegacySessionInfo();
        SettingsManager.getInstance().clearToken();
        SettingsManager.getInstance().clearLegacyData();
        SettingsManager.getInstance().clearLoginUserInfo();
        SettingsManager.getInstance().clearLoginState();
    }

    public void clearUserCache() {
        SettingsManager.getInstance().clearUserCache();
    }

    public int getLevel() {
        LoginUserInfo loginInfo = getLoginUserInfo();
        return null != loginInfo ? loginInfo.level : 0;
    }
    
    public void migrateOldSession() {
        // Runs only when no current token is stored and a legacy session exists, so a current
        // login is never overwritten by old data.
        if (SettingsManager.getInstance().getToken() == null && SettingsManager.getInstance().getLegacySessionInfo() != null) {
            LegacySessionInfo infoOld = SettingsManager.getInstance().getLegacySessionInfo();
            SessionInfo info = SessionInfo.convertFromOld(infoOld);
            // If conversion yields null, nothing is written and the legacy session and data stay
            // stored.
            if (info != null) {
                SettingsManager.getInstance().setToken(info._key);
                SettingsManager.getInstance().setLoginUserInfo(info.user);
                SettingsManager.getInstance().clearLegacySessionInfo();
                SettingsManager.getInstance().clearLegacyData();
            }
        }
    }
}
