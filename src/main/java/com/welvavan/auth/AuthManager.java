package com.welvavan.auth;

import com.welvavan.data.UserSessionManager;
import com.welvavan.framework.base.notification.EventNotifyCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in of h5 games. An app (apk id) is authorized with the user's open id and the temporary
 * key the account service issued; the token is kept for the app until clearAuth, and AuthEvent.AUTH
 * reports the outcome. The profile given to a game is the signed-in user's.
 */
public class AuthManager {

    /** The sign-in of one app: the user's open id in it and the key it uses. */
    public static class AuthToken {
        public final String openid;
        public final String token;
        public final int uin;

        public AuthToken(String openid, String token, int uin) {
            this.openid = openid;
            this.token = token;
            this.uin = uin;
        }
    }

    private static final AuthManager instance = new AuthManager();

    private final Map<Integer, AuthToken> tokens = new HashMap<>();

    public static AuthManager getInstance() {
        return instance;
    }

    private AuthManager() {
    }

    public synchronized AuthToken getToken(int apkId) {
        return tokens.get(apkId);
    }

    /**
     * Stores the app's token when both the open id and the key are present, and reports the
     * outcome as AuthEvent.AUTH.
     */
    public void authorize(String openId, String token, int apkId) {
        LoginCode code;
        if (openId == null || openId.length() == 0 || token == null || token.length() == 0) {
            code = LoginCode.newClientError("授权参数错误");
        } else {
            int uin;
            try {
                uin = (int) Long.parseLong(openId);
            } catch (NumberFormatException e) {
                uin = openId.hashCode();
            }
            synchronized (this) {
                tokens.put(apkId, new AuthToken(openId, token, uin));
            }
            code = LoginCode.success();
        }
        EventNotifyCenter.notifyEvent(AuthEvent.class, AuthEvent.AUTH, code);
    }

    public synchronized void clearAuth(int apkId) {
        tokens.remove(apkId);
    }

    /**
     * The profile of the signed-in user for an authorized app, null when the app is not
     * authorized. It is built from the current session, so it is always up to date and the
     * refresh flag asks for nothing more.
     */
    public UserProfile getProfile(int apkId, boolean refresh) {
        AuthToken token = getToken(apkId);
        if (token == null) {
            return null;
        }
        UserSessionManager session = UserSessionManager.getInstance();
        return new UserProfile(token.openid, session.getNick(), session.getAvatar());
    }
}
