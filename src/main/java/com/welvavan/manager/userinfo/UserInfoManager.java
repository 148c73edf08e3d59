/*
 * Caches the signed-in user's profile, account security info and account status; event handlers
 * fill the cache and logout clears it. Login, whether from the event or from setUserInfo, sends
 * three requests in a row: security info, account status, then profile. Their replies arrive as
 * events, and each reply overwrites its matching field only on success. Logout tears down the
 * account, the session, the message timer, notifications and message counts before nulling the
 * cached fields. The nick and avatar getters prefer the cached profile and fall back to session
 * data.
 */
package com.welvavan.manager.userinfo;

import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.Nullable;

import com.welvavan.HTApplication;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.other.UserAccountStatus;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.EventCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.profile.ProfileModule;
import com.welvavan.service.ServiceHelper;

public class UserInfoManager {

    /**
     * Built eagerly, so its handler is registered as soon as the class is first used.
     */
    private static final UserInfoManager instance = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return instance;
    }

    // 用户信息服务
    private String sessionTag = String.valueOf(System.currentTimeMillis()); // 一个session的request的seq
    /**
     * Each of the three cache fields is null until its reply arrives and again after logout, and a
     * failed reply keeps the earlier value.
     */
    private ProfileInfo profileInfo;
    private AccountSecurityInfo accountSecurity;
    private UserAccountStatus accountStatus;

    private UserInfoManager() {
        EventNotifyCenter.add(EventCodes.class, callback);
    }

    private CallbackHandler callback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 563)
        public void onRecvProfileInfo(String tag, boolean succ, ProfileInfo info, long id) {
            // Tag and user id are not checked, so any successful profile reply replaces the cache.
            if (succ) {
                profileInfo = info;
            }
        }

        @EventNotifyCenter.MessageHandler(message = 573)
        public void onRecvProfileAccountSecurity(String uniqueTag, boolean status, AccountSecurityInfo info) {
            if (status) {
                accountSecurity = info;
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1798)
        public void onRecvUserInfo(long userId, boolean status, UserAccountStatus info) {
            if (status) {
                accountStatus = info;
            }
        }

        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String error) {
            // Runs whatever the error argument holds; the first two calls still skip their
            // requests when the session is not logged in.
            cancelProfileRequest();
            fetchAccountStatus();
            fetchProfileInfo();
        }
    };

    public void logout() {
        final NotificationManager nm = (NotificationManager) AppContext.getInstance().getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(Integer.MAX_VALUE); // 用户logout, 清除该用户相关的平台通知栏消息

        AccountModule.getInstance().logout();
        UserSessionManager.getInstance().clear();

        ServiceHelper.cancelMsgTimer();
        ServiceHelper.clearMsgNotifications();
        // Message counts are reset to null rather than to zero counts.
        HTApplication.setMsgCounts((MsgCounts) null);
        ServiceHelper.notifyLogout();

        clearUserInfo();
    }

    private void clearUserInfo() {
        accountSecurity = null;
        accountStatus = null;
        profileInfo = null;
    }

    public void fetchProfileInfo() {
        // Unlike the other fetches, this sends even when logged out, using whatever user id the
        // session holds.
        ProfileManager.getInstance().requestProfileInfo(sessionTag, UserSessionManager.getInstance().getUserid(), false);
    }

    public void cancelProfileRequest() {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            // Asks for account security info under the session tag, only when logged in; the reply
            // lands in onRecvProfileAccountSecurity.
            ProfileManager.getInstance().requestAccountSecurityInfo(sessionTag);
        }
    }

    @Nullable
    public ProfileInfo getProfileInfo() {
        return profileInfo;
    }

    /**
     * Lets callers store security info directly, without waiting for the event reply.
     */
    public void setAccountSecurity(AccountSecurityInfo info) {
        accountSecurity = info;
    }

    public boolean hasAccountSecurity() {
        return null != accountSecurity;
    }

    @Nullable
    public AccountSecurityInfo getAccountSecurity() {
        return accountSecurity;
    }

    public void fetchAccountStatus() {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            ProfileModule.getInstance().requestUserStatus(UserSessionManager.getInstance().getUserid());
        }
    }

    public void requestAccountStatus() {
        fetchAccountStatus();
    }

    public void refresh() {
        fetchProfileInfo();
    }

    /** A user signed in: their status and profile are fetched, as on the login event. */
    public void setUserInfo(SessionInfo info) {
        cancelProfileRequest();
        fetchAccountStatus();
        fetchProfileInfo();
    }

    public boolean hasAccountStatus() {
        return accountStatus != null;
    }

    @Nullable
    public UserAccountStatus getAccountStatus() {
        return accountStatus;
    }

    @Nullable
    public String getNick2() {
        // When logged out this always yields null, even if a profile is still cached.
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            return null;
        }

        // The cached profile wins; the session nick is used only until a profile reply arrives.
        return profileInfo != null ? profileInfo.getNick() : UserSessionManager.getInstance().getNick();
    }

    @Nullable
    public String getAvatar2() {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            return null;
        }

        // Same fallback as getNick2, applied to the avatar.
        return profileInfo != null ? profileInfo.getAvatar() : UserSessionManager.getInstance().getAvatar();
    }
}
