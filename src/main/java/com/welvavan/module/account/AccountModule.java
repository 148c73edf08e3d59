package com.welvavan.module.account;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.welvavan.data.SessionInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.login.AppSettingsConfig;
import com.welvavan.data.profile.FreeCdnActivate;
import com.welvavan.data.profile.UserRegisterInfo;
import com.welvavan.data.setup.FreeCdnTokeCheck;
import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.vcode.VCodeResult;

/**
 * Sends the account requests: login in its forms, session checks and logout, bindings of phone,
 * mail, QQ and WeChat, password resets, notification settings and the free-traffic service.
 * Every answer is posted under StatusCodes; the message id and the arguments of each are given
 * on the method. A login that succeeds is stored in both session stores (SessionManager and
 * UserSessionManager), and event 545 tells that the login changed.
 */
public class AccountModule {
    private static final String TAG = "AccountModule";
    private static final String NETWORK_ERROR = "网络错误，请重试";

    /** The answer to a credits transfer; no screen reads it yet. */
    public static final int EVENT_SEND_HULU = 4671;

    private static AccountModule instance;

    public static synchronized AccountModule getInstance() {
        if (instance == null) {
            instance = new AccountModule();
        }
        return instance;
    }

    private AccountModule() {
    }

    /**
     * The notification switches of the user. Each flag is 1 when on.
     */
    public static class CheckMsgNotificationInfo extends BaseInfo {
        public int notify;
        public int harry;
        public int sound;
        public int vibration;
        public int goodGame;

        public CheckMsgNotificationInfo() {
        }

        public boolean isNotify() {
            return notify == 1;
        }

        public boolean isHarry() {
            return harry == 1;
        }

        public boolean isSound() {
            return sound == 1;
        }

        public boolean isVibration() {
            return vibration == 1;
        }

        public boolean isGoodGame() {
            return goodGame == 1;
        }

        protected CheckMsgNotificationInfo(Parcel in) {
            super(in);
            notify = in.readInt();
            harry = in.readInt();
            sound = in.readInt();
            vibration = in.readInt();
            goodGame = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(notify);
            dest.writeInt(harry);
            dest.writeInt(sound);
            dest.writeInt(vibration);
            dest.writeInt(goodGame);
        }

        public static final Creator<CheckMsgNotificationInfo> CREATOR = new Creator<CheckMsgNotificationInfo>() {
            @Override
            public CheckMsgNotificationInfo createFromParcel(Parcel source) {
                return new CheckMsgNotificationInfo(source);
            }

            @Override
            public CheckMsgNotificationInfo[] newArray(int size) {
                return new CheckMsgNotificationInfo[size];
            }
        };
    }

    /**
     * Receives the parsed answer, or null when the request failed or the answer did not parse.
     */
    private interface Answer<T> {
        void onAnswer(@Nullable T result);
    }

    private <T> void send(HttpRequest request, Class<T> type, final String name, final Answer<T> answer) {
        DataSource<T> dataSource = HttpDataSourceFactory.createJsonDataSource(request, type);
        dataSource.subscribe(new BaseDataSubscriber<T>() {
            @Override
            protected void onNewResultImpl(DataSource<T> dataSource) {
                answer.onAnswer(dataSource.getResult());
            }

            @Override
            protected void onFailureImpl(DataSource<T> dataSource) {
                Logger.e(TAG, name + " fail, " + dataSource.getFailure());
                answer.onAnswer(null);
            }
        }, MainThreadExecutor.getInstance());
    }

    private static boolean succ(@Nullable BaseInfo info) {
        return info != null && info.isSucc();
    }

    private static String msgOf(@Nullable BaseInfo info) {
        return info == null ? NETWORK_ERROR : info.msg;
    }

    /**
     * Stores a login in both session stores and tells that the login changed.
     */
    private void saveLogin(SessionInfo info) {
        SessionManager.getInstance().setSessionInfo(info);
        UserSessionManager.getInstance().setSessionInfo(info);
        EventNotifyCenter.notifyEvent(StatusCodes.class, 545);
    }

    /**
     * Sends a login request. Event 613 carries (session, message); a successful one is stored
     * first.
     */
    private void sendLogin(HttpRequest request, final String name) {
        send(request, SessionInfo.class, name, new Answer<SessionInfo>() {
            @Override
            public void onAnswer(SessionInfo info) {
                if (succ(info)) {
                    saveLogin(info);
                }
                EventNotifyCenter.notifyEvent(StatusCodes.class, 613, info, msgOf(info));
            }
        });
    }

    /**
     * Sends a request whose answer is a plain status. Its message carries (tag, success, answer).
     */
    private void sendTagged(HttpRequest request, final String tag, final int message, final String name) {
        send(request, SimpleBaseInfo.class, name, new Answer<SimpleBaseInfo>() {
            @Override
            public void onAnswer(SimpleBaseInfo info) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, message, tag, succ(info), info);
            }
        });
    }

    //====== login ======//

    public void login(String account, String password) {
        sendLogin(CommonParams.defaultParams().url(ServerUrls.loginUrl)
                .postParam("account", account).postParam("password", password).build(), "login");
    }

    public void loginWithVCode(String phone, String vcode) {
        sendLogin(CommonParams.defaultParams().url(ServerUrls.loginUrl)
                .postParam("phone", phone).postParam("vcode", vcode).build(), "loginWithVCode");
    }

    public void loginByQq(String openId, String accessToken) {
        sendLogin(CommonParams.defaultParams().url(ServerUrls.qqLoginUrl)
                .postParam("openid", openId).postParam("access_token", accessToken).build(), "loginByQq");
    }

    public void loginByWeChat(String openId, String accessToken, String unionId) {
        sendLogin(CommonParams.defaultParams().url(ServerUrls.wxLoginUrl)
                .postParam("openid", openId).postParam("access_token", accessToken)
                .postParam("unionid", unionId).build(), "loginByWeChat");
    }

    /**
     * One-key login with the carrier's login model. Event 4620 carries (session, tag).
     */
    public void quickLogin(String loginModel, String phoneNumber, final String tag) {
        send(CommonParams.defaultParams().url(ServerUrls.oneClickLoginUrl)
                .postParam("token", loginModel).postParam("phone", phoneNumber).build(), SessionInfo.class, "quickLogin",
                new Answer<SessionInfo>() {
                    @Override
                    public void onAnswer(SessionInfo info) {
                        if (succ(info)) {
                            saveLogin(info);
                        }
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 4620, info, tag);
                    }
                });
    }

    /**
     * One-key login with a carrier token. Event 4620 carries (session, tag); a session that did not
     * log in is marked as a failed one-key login.
     */
    public void requestYDQuickLogin(String token, String operatorId, final String tag) {
        send(CommonParams.defaultParams().url(ServerUrls.oneClickLoginUrl)
                .postParam("token", token).postParam("op_id", operatorId).build(), SessionInfo.class, "requestYDQuickLogin",
                new Answer<SessionInfo>() {
                    @Override
                    public void onAnswer(SessionInfo info) {
                        if (succ(info)) {
                            saveLogin(info);
                        } else if (info != null) {
                            info.ydQuickLoginFail = true;
                        }
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 4620, info, tag);
                    }
                });
    }

    /**
     * A login that another flow completed (the Mi registration): tells that the login changed and
     * reloads the account.
     */
    public void onLoginSuccess() {
        EventNotifyCenter.notifyEvent(StatusCodes.class, 545);
        refreshAccount();
    }

    /**
     * Temporary auth key of the current session, for third-party pages. Event 617 carries
     * (auth, message).
     */
    public void requestAuthBySession() {
        send(CommonParams.defaultParams().url(ServerUrls.tmpKeyLoginUrl).build(), AuthResult.class, "requestAuthBySession",
                new Answer<AuthResult>() {
                    @Override
                    public void onAnswer(AuthResult info) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 617, info, msgOf(info));
                    }
                });
    }

    /**
     * Temporary auth key for an account and password. Event 616 carries (auth, message).
     */
    public void requestAuthByPassword(String account, String password) {
        send(CommonParams.defaultParams().url(ServerUrls.tmpLoginUrl)
                .postParam("account", account).postParam("password", password).build(), AuthResult.class, "requestAuthByPassword",
                new Answer<AuthResult>() {
                    @Override
                    public void onAnswer(AuthResult info) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 616, info, msgOf(info));
                    }
                });
    }

    //====== session ======//

    /**
     * Checks that a session is still valid. Event 779 carries (success, answer, userId, key).
     */
    public void checkSession(final String sessionKey, final long userId) {
        send(CommonParams.paramsWithKey(sessionKey).url(ServerUrls.sessionLoginUrl).build(), SimpleBaseInfo.class, "checkSession",
                new Answer<SimpleBaseInfo>() {
                    @Override
                    public void onAnswer(SimpleBaseInfo info) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 779, succ(info), info, userId, sessionKey);
                    }
                });
    }

    /**
     * Checks the stored login, when there is one.
     */
    public void checkAccount() {
        if (SessionManager.getInstance().isLoggedIn()) {
            checkSession(SessionManager.getInstance().getSessionKey(), SessionManager.getInstance().getUserId());
        }
    }

    /**
     * Logs out when the kicked session is still the current one.
     */
    public void handleKick(String sessionKey, Long userId, String content) {
        String current = SessionManager.getInstance().getSessionKey();
        if (current != null && current.equals(sessionKey)
                && userId != null && userId == SessionManager.getInstance().getUserId()) {
            Logger.w(TAG, "session kicked, " + content);
            clearLogin();
        }
    }

    /**
     * Tells the server the user leaves, and forgets the login at once.
     */
    public void logout() {
        send(CommonParams.defaultParams().url(ServerUrls.userExitUrl).build(), SimpleBaseInfo.class, "logout",
                new Answer<SimpleBaseInfo>() {
                    @Override
                    public void onAnswer(SimpleBaseInfo info) {
                    }
                });
        clearLogin();
    }

    private void clearLogin() {
        SessionManager.getInstance().clearSession();
        UserSessionManager.getInstance().clear();
        EventNotifyCenter.notifyEvent(StatusCodes.class, 545);
    }

    /**
     * Reloads the profile and the security info of the logged-in user.
     */
    public void refreshUserInfo() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            return;
        }
        long userId = SessionManager.getInstance().getUserId();
        ProfileManager.getInstance().requestProfileInfo(TAG, userId, true);
        ProfileManager.getInstance().requestAccountSecurityInfo(TAG);
    }

    public void refreshAccount() {
        refreshUserInfo();
    }

    public void reloadAccount() {
        refreshUserInfo();
    }

    public void syncAccount() {
        refreshUserInfo();
    }

    //====== password ======//

    /**
     * Event 4099 carries (success, message).
     */
    public void setupPassword(String passwordMd5) {
        send(CommonParams.defaultParams().url(ServerUrls.setPasswordUrl).postParam("password", passwordMd5).build(),
                SimpleBaseInfo.class, "setupPassword", new Answer<SimpleBaseInfo>() {
                    @Override
                    public void onAnswer(SimpleBaseInfo info) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 4099, succ(info), msgOf(info));
                    }
                });
    }

    /**
     * The reset* methods post event 4100 with (tag, success, answer).
     */
    public void resetPasswordByPhone(String tag, String account, String password) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.resetPasswordUrl)
                .postParam("account", account).postParam("password", password).build(), tag, 4100, "resetPasswordByPhone");
    }

    public void resetPasswordByEmail(String tag, String account, String password) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.resetPasswordByMailUrl)
                .postParam("account", account).postParam("password", password).build(), tag, 4100, "resetPasswordByEmail");
    }

    public void resetPasswordByQuestion(String tag, int questionId, String answer, String password) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.resetPasswordBySecretUrl)
                .postParam("secret_id", String.valueOf(questionId)).postParam("answer", answer)
                .postParam("password", password).build(), tag, 4100, "resetPasswordByQuestion");
    }

    //====== bindings ======//

    /**
     * The phone binding methods post event 4107 with (tag, success, answer).
     */
    public void bindPhone(String tag, String vcode) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.bindPhoneUrl).postParam("vcode", vcode).build(),
                tag, 4107, "bindPhone");
    }

    public void rebindPhone(String tag, String vcode) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.changeBindPhoneUrl).postParam("vcode", vcode).build(),
                tag, 4107, "rebindPhone");
    }

    public void rebindNewPhone(String tag, String vcode) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.changeBindPhoneNewUrl).postParam("vcode", vcode).build(),
                tag, 4107, "rebindNewPhone");
    }

    /**
     * Asks whether phone may be bound. Event 12881 carries (phone, success, answer).
     */
    public void checkBindingPhone(String url, final String phone) {
        send(CommonParams.defaultParams().url(url).postParam("phone", phone).build(), SimpleBaseInfo.class, "checkBindingPhone",
                new Answer<SimpleBaseInfo>() {
                    @Override
                    public void onAnswer(SimpleBaseInfo info) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 12881, phone, succ(info), info);
                    }
                });
    }

    /**
     * Asks whether the account must go through an appeal to change its phone. Event 12880 carries
     * whether the appeal is open.
     */
    public void requestAccountAppeal(String url) {
        send(CommonParams.defaultParams().url(url).build(), SimpleBaseInfo.class, "requestAccountAppeal",
                new Answer<SimpleBaseInfo>() {
                    @Override
                    public void onAnswer(SimpleBaseInfo info) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 12880, succ(info));
                    }
                });
    }

    /**
     * Sends an account appeal with what the user remembers of the account. Event 12882 carries
     * (success, answer).
     */
    public void requestAccountAppeal(UserRegisterInfo registerInfo) {
        send(registerInfo.toRequest(), SimpleBaseInfo.class, "requestAccountAppeal", new Answer<SimpleBaseInfo>() {
            @Override
            public void onAnswer(SimpleBaseInfo info) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12882, succ(info), info);
            }
        });
    }

    /**
     * The mail methods post event 4104 with (tag, success, answer).
     */
    public void requestBindEmail(String tag, String email) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.bindEmailUrl).postParam("email", email).build(),
                tag, 4104, "requestBindEmail");
    }

    public void requestChangeEmail(String tag, String email) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.changeBindEmailUrl).postParam("email", email).build(),
                tag, 4104, "requestChangeEmail");
    }

    public void requestRebindEmail(String tag, String email) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.changeBindEmailByPhoneUrl).postParam("email", email).build(),
                tag, 4104, "requestRebindEmail");
    }

    /**
     * Event 4105 carries (tag, success, answer).
     */
    public void bindQq(String tag, String openId, String accessToken) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.bindQqUrl)
                .postParam("openid", openId).postParam("access_token", accessToken).build(), tag, 4105, "bindQq");
    }

    /**
     * Event 4106 carries (tag, success, answer).
     */
    public void unbindQq(String tag, String openId, String accessToken) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.unbindQqUrl)
                .postParam("openid", openId).postParam("access_token", accessToken).build(), tag, 4106, "unbindQq");
    }

    /**
     * Event 4108 carries (tag, success, answer).
     */
    public void bindWechat(String tag, String openId, String accessToken, String unionId) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.bindWeixinUrl).postParam("openid", openId)
                .postParam("access_token", accessToken).postParam("unionid", unionId).build(), tag, 4108, "bindWechat");
    }

    /**
     * Event 4109 carries (tag, success, answer).
     */
    public void unbindWechat(String tag, String openId, String accessToken, String unionId) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.unbindWeixinUrl).postParam("openid", openId)
                .postParam("access_token", accessToken).postParam("unionid", unionId).build(), tag, 4109, "unbindWechat");
    }

    /**
     * Unbinding after the phone or the mail was verified; requestId names the verification. The QQ
     * ones post event 4102, the WeChat ones 4103, with (requestId, success, answer).
     */
    public void unbindQqByPhoneVerify(String requestId) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.unbindQqByPhoneUrl).build(), requestId, 4102, "unbindQqByPhoneVerify");
    }

    public void unbindQqByEmailVerify(String requestId) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.unbindQqByMailUrl).build(), requestId, 4102, "unbindQqByEmailVerify");
    }

    public void unbindWechatByPhoneVerify(String requestId) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.unbindWeixinByPhoneUrl).build(), requestId, 4103,
                "unbindWechatByPhoneVerify");
    }

    public void unbindWechatByEmailVerify(String requestId) {
        sendTagged(CommonParams.defaultParams().url(ServerUrls.unbindWeixinByMailUrl).build(), requestId, 4103,
                "unbindWechatByEmailVerify");
    }

    //====== notification settings ======//

    /**
     * Event 641 carries (success, switches).
     */
    public void checkMsgNotification() {
        send(CommonParams.defaultParams().url(ServerUrls.userNoticeUrl).build(), CheckMsgNotificationInfo.class,
                "checkMsgNotification", new Answer<CheckMsgNotificationInfo>() {
                    @Override
                    public void onAnswer(CheckMsgNotificationInfo info) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 641, succ(info), info);
                    }
                });
    }

    /**
     * Turns one notification switch on or off. Event 642 carries (success, on, typeId).
     */
    public void setMsgNotification(final boolean on, final int typeId) {
        send(CommonParams.defaultParams().url(ServerUrls.userNoticeSetUrl).postParam("type_id", String.valueOf(typeId))
                .postParam("status", on ? "1" : "0").build(), SimpleBaseInfo.class, "setMsgNotification",
                new Answer<SimpleBaseInfo>() {
                    @Override
                    public void onAnswer(SimpleBaseInfo info) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 642, succ(info), on, typeId);
                    }
                });
    }

    /**
     * The find-good-game notice is one of the notification switches.
     */
    public void setFindGoodGame(boolean on, int typeId) {
        setMsgNotification(on, typeId);
    }

    //====== free traffic ======//

    /**
     * Event 4623 carries the answer, null on failure.
     */
    public void sendFreeCdnVerifyCode(String phone) {
        send(CommonParams.defaultParams().url(ServerUrls.kingcardSendCodeUrl).postParam("phone", phone).build(),
                VCodeResult.class, "sendFreeCdnVerifyCode", new Answer<VCodeResult>() {
                    @Override
                    public void onAnswer(VCodeResult result) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 4623, result);
                    }
                });
    }

    /**
     * Event 4624 carries the answer, null on failure.
     */
    public void activateFreeCdn(String phone, String verifyCode) {
        send(CommonParams.defaultParams().url(ServerUrls.kingcardVerifyCodeUrl).postParam("phone", phone)
                .postParam("vcode", verifyCode).build(), FreeCdnActivate.class, "activateFreeCdn",
                new Answer<FreeCdnActivate>() {
                    @Override
                    public void onAnswer(FreeCdnActivate result) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 4624, result);
                    }
                });
    }

    /**
     * Event 4622 carries the answer, null on failure.
     */
    public void checkFreeCdnToken() {
        send(CommonParams.defaultParams().url(ServerUrls.kingcardFreeCheckUrl).build(), FreeCdnTokeCheck.class,
                "checkFreeCdnToken", new Answer<FreeCdnTokeCheck>() {
                    @Override
                    public void onAnswer(FreeCdnTokeCheck result) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 4622, result);
                    }
                });
    }

    //====== other ======//

    /**
     * Event 4621 carries the settings, null on failure.
     */
    public void requestAppSettingsConfig() {
        send(CommonParams.defaultParams().url(ServerUrls.appSettingsConfigUrl).build(), AppSettingsConfig.class,
                "requestAppSettingsConfig", new Answer<AppSettingsConfig>() {
                    @Override
                    public void onAnswer(AppSettingsConfig config) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 4621, config);
                    }
                });
    }

    /**
     * Gives credits (hulu) to the author of a topic or a comment. EVENT_SEND_HULU carries
     * (success, answer).
     */
    public void sendHulu(long targetId, boolean isTopic, String score, String reason) {
        send(CommonParams.defaultParams().url(ServerUrls.creditsTransferUrl)
                .postParam("post_id", String.valueOf(targetId)).postParam("type_id", isTopic ? "1" : "2")
                .postParam("isadmin", "0").postParam("score", score).postParam("score_txt", reason).build(),
                SimpleBaseInfo.class, "sendHulu", new Answer<SimpleBaseInfo>() {
                    @Override
                    public void onAnswer(SimpleBaseInfo info) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, EVENT_SEND_HULU, succ(info), info);
                    }
                });
    }
}
