package com.welvavan.manager.userinfo;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.login.AppSettingsConfig;
import com.welvavan.data.profile.KingCardToggle;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.pref.ConfigPref;

/**
 * The logged-in user's data as the screens ask for it: profile, nick, avatar and account security
 * come from UserInfoManager, the token from the session; the app settings config and the king card
 * toggle are held for this run; the free-flow cdn token and the phone brand are kept in ConfigPref.
 */
public class UserDataManager {

    private static final UserDataManager instance = new UserDataManager();

    private AppSettingsConfig appSettingsConfig;
    private KingCardToggle kingCardToggle;

    public static UserDataManager getInstance() {
        return instance;
    }

    private UserDataManager() {
    }

    public String getToken() {
        return UserSessionManager.getInstance().getToken();
    }

    @Nullable
    public ProfileInfo getProfileInfo() {
        return UserInfoManager.getInstance().getProfileInfo();
    }

    public void refreshProfile() {
        UserInfoManager.getInstance().fetchProfileInfo();
    }

    @Nullable
    public String getNickName() {
        return UserInfoManager.getInstance().getNick2();
    }

    @Nullable
    public String getAvatar() {
        return UserInfoManager.getInstance().getAvatar2();
    }

    public boolean hasAccountSecurityInfo() {
        return UserInfoManager.getInstance().hasAccountSecurity();
    }

    @Nullable
    public AccountSecurityInfo getAccountSecurityInfo() {
        return UserInfoManager.getInstance().getAccountSecurity();
    }

    public void setAccountSecurityInfo(AccountSecurityInfo info) {
        UserInfoManager.getInstance().setAccountSecurity(info);
    }

    public void logout() {
        UserInfoManager.getInstance().logout();
    }

    @Nullable
    public AppSettingsConfig getAppSettingsConfig() {
        return appSettingsConfig;
    }

    public void setAppSettingsConfig(AppSettingsConfig config) {
        appSettingsConfig = config;
    }

    /** The app settings config as JSON, handed to the reward ad screen; null before it is known. */
    @Nullable
    public String getReceiveAdsConfigJson() {
        return appSettingsConfig == null ? null : new Gson().toJson(appSettingsConfig);
    }

    @Nullable
    public KingCardToggle getKingCardToggle() {
        return kingCardToggle;
    }

    public void setKingCardToggle(KingCardToggle toggle) {
        kingCardToggle = toggle;
    }

    public String getCdnToken() {
        return ConfigPref.getInstance().getString(ConfigPref.KEY_FREE_FLOW_CDN_TOKEN, "");
    }

    public void setCdnToken(String token) {
        ConfigPref.getInstance().putString(ConfigPref.KEY_FREE_FLOW_CDN_TOKEN, token);
    }

    /** The free-flow sign sent with requests is the cdn token. */
    public String getFreeSign() {
        return getCdnToken();
    }

    public String getPhoneBrandType() {
        return ConfigPref.getInstance().getString(ConfigPref.KEY_PHONE_BRAND_TYPE, "");
    }

    public void setPhoneBrandType(String brand) {
        ConfigPref.getInstance().putString(ConfigPref.KEY_PHONE_BRAND_TYPE, brand);
    }
}
