/*
 * Receives configuration responses as EventNotifyCenter messages and hands each one to the manager
 * or preference that keeps it, and exposes methods that send configuration requests. The response
 * handlers act only after registerCallbacks has been called. Each handler skips null or
 * unsuccessful responses, so the previously stored state stays as it was. The request methods
 * return immediately; anything they fetch is applied only when a matching message reaches these
 * handlers.
 */
package com.welvavan.manager;

import android.annotation.SuppressLint;

import com.welvavan.data.StyleSwitchInfo;
import com.welvavan.data.UserAreaResp;
import com.welvavan.data.game.identity.AppAuthenticationSwitchInfo;
import com.welvavan.data.game.identity.IdentityInfo;
import com.welvavan.data.manager.AppGlobalConfig;
import com.welvavan.data.profile.KingCardToggle;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.data.setup.FreeCdnTokeCheck;
import com.welvavan.data.topic.BbsCommentPostRemindInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.home.SpecialModuleRequests;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.pref.ConfigPref;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.ui.juvenilemodel.bean.JuvenilePlateImposeInfo;
import com.welvavan.ui.juvenilemodel.timeoutmanager.UseDurationManager;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.DraftPrefs;

/*
配置信息的请求和缓存
 */
public class AppConfigManager {
    /**
     * Created on the first getInstance call.
     */
    private static AppConfigManager instance = null;

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        if (null == instance) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    /**
     * Null until the first successful style switch response; read directly as a public field.
     */
    public StyleSwitchInfo styleSwitchInfo;//最近一次获取到的样式开关信息

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 12869)
        public void onRecvStyleSwitchInfoResult(StyleSwitchInfo info) {
            if (info != null && info.isSucc()) {
                // isOpenGamePage goes to setPlatformFlag and isOpenBbsFragmentPage to
                // setFeatureFlag, and then message 20736 is posted on the UI thread after both
                // flags are updated.
                styleSwitchInfo = info;
                GlobalSwitchManager.getInstance().setPlatformFlag(info.isOpenGamePage());
                GlobalSwitchManager.getInstance().setFeatureFlag(info.isOpenBbsFragmentPage());
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 20736);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 571)
        public void recvUserArea(boolean succ, UserAreaResp info) {
            if (succ && info != null) {
                // The returned area key is stored in DraftPrefs under user_location_key.
                DraftPrefs.getInstance().putString("user_location_key", info.gkey);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 575)
        public void recvKingCardToggle(KingCardToggle toggle) {
            if (toggle != null && toggle.isSucc()) {
                UserDataManager.getInstance().setKingCardToggle(toggle);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1043)
        public void onRecvBbsCommendPostingRemindInfo(BbsCommentPostRemindInfo resp) {
            if (resp != null && resp.isSucc()) {
                // Replaces every cached create-post tip with the new list.
                CreatePostTipManager.getInstance().setTips(resp.createPostTips);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 573)
        public void onRecvQueryIdentityInfo(String nick, boolean succ, AccountSecurityInfo securityInfo){
            if (succ && securityInfo != null) {
                // Copies the security fields into a new IdentityInfo; hasBindPhone becomes isBind.
                IdentityInfo identityInfo  = new IdentityInfo();
                identityInfo.isIdentify = securityInfo.isIdentify;
                identityInfo.isAdult = securityInfo.isAdult;
                identityInfo.isBind = securityInfo.hasBindPhone;
                identityInfo.userRealName = securityInfo.userRealName;
                identityInfo.idCard = securityInfo.idCard;
                AuthManager.getInstance().setIdentityInfo(identityInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4649)
        public void onRecvBbsJuvenilePlateImposeInfo(boolean success, JuvenilePlateImposeInfo data) {
            if (success && data != null) {
                // Passes the juvenile plate limits to UseDurationManager.
                UseDurationManager.getInstance().setImposeInfo(data);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4634)
        public void onRecvAppGlobalConfig(AppGlobalConfig globalConfig) {
            if (globalConfig != null && globalConfig.isSucc()) {
                // Applies the DSP, mini-game and rebate configs, and stores and installs the OAID
                // certificate, before handling the privacy version.
                CooperationGameProducerManager.getInstance().setDspConfig(globalConfig.dspGameToggleConfig);
                CooperationGameProducerManager.getInstance().setWxMiniConfig(globalConfig.wxGameToggleConfig);
                RebateManager.getInstance().setConfig(globalConfig.rebateConfig);
                ConfigPref.getInstance().putString("KEY_OAID_CERT_PEM", globalConfig.oaidCertPem);
                DeviceNumberManager.getInstance().initMsaCert(globalConfig.oaidCertPem);
                // Reads the stored privacy version (0 if none) and whether the user has viewed the
                // policy.
                int localPrivacyVersionCode = ConfigPref.getInstance().getInt("PRIVACY_POLICY_VERSION_CODE", 0);
                boolean isLookUpPrivacyPolicy = ConfigPref.getInstance().getBoolean("IS_LOOK_UP_PRIVACY_POLICY", false);

                //当前用户是否查看过隐私政策
                if (!isLookUpPrivacyPolicy) {
                    // Example: stored version 3, server version 4, and the policy not viewed
                    // clears the privacy agreement so the user is asked again. When the viewed
                    // flag is true, nothing is reset. Afterwards the server version is stored and
                    // the viewed flag is set back to false, so a view counts only until the next
                    // config response.
                    if (globalConfig.currentVersion > localPrivacyVersionCode) {
                        //隐私版本改变，弹出修改弹窗
                        AppSettings.getInstance().setPrivacyPolicyAgreed(false);
                    }
                }

                //当前隐私政策版本号存储到本地
                ConfigPref.getInstance().putInt("PRIVACY_POLICY_VERSION_CODE", globalConfig.currentVersion);
                //重置用户当前是否隐私政策结果状态
                ConfigPref.getInstance().putBoolean("IS_LOOK_UP_PRIVACY_POLICY", false);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4647)
        public void onRecvAuthenticationSwitchInfo(boolean success, AppAuthenticationSwitchInfo info) {
            if (success && info != null) {
                // Stores the authentication switch settings in AuthManager.
                AuthManager.getInstance().setAuthSwitchInfo(info);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4656)
        public void onRecvBindingPhoneIdentity() {
            // After a phone-binding event, requests account security info again with an empty
            // argument.
            ProfileManager.getInstance().requestAccountSecurityInfo("");
        }

        @EventNotifyCenter.MessageHandler(message = 4622)
        public void onRecvFreeCdnTokenCheck(FreeCdnTokeCheck check) {
            if (check != null && check.isSucc()) {
                // Only a successful check that reports the token invalid clears it; a failed check
                // keeps the stored token.
                if (!check.isValid()) {
                    UserDataManager.getInstance().setCdnToken("");
                }
            }
        }
    };


    /**
     * Call this before the request methods below, or their responses are not applied.
     */
    public void registerCallbacks() {
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

    }

    public void loadTopicCache() {
        TopicRequests.getInstance().requestCommunityPostingRemind();
    }

    public void refreshTopicList() {
        TopicRequests.getInstance().requestGrayActivitySwitchInfo();
    }

    public void loadHomeList() {
        SpecialModuleRequests.requestAppGlobalConfig();
    }

    public void loadTopicList() {
        TopicRequests.getInstance().requestAppAuthenticationSwitchInfo();
    }

    public void refreshUserState() {
        // The CDN token check is sent only when a token is stored; the gray activity switch
        // request is sent every time.
        String cdnToken = UserDataManager.getInstance().getCdnToken();
        if (CollectionUtils.isNotEmptyString(cdnToken)) {
            AccountModule.getInstance().checkFreeCdnToken();
        }
        refreshTopicList();
    }

    public void loadMoreTopics() {
        TopicRequests.getInstance().requestJuvenilePlateImposeInfo();
    }
}
