/*
 * Holds the app's authentication switch info and identity info in one process-wide instance;
 * callers set each value and read it back later, and both stay null until set.
 */
package com.welvavan.manager;

import com.welvavan.data.game.identity.AppAuthenticationSwitchInfo;
import com.welvavan.data.game.identity.IdentityInfo;

/**
 * App 实名信息相关 Manager
 */
public class AuthManager {

    private AppAuthenticationSwitchInfo authSwitchInfo;

    private IdentityInfo identityInfo;

    public static AuthManager getInstance() {
        return AuthManagerHolder.INSTANCE;
    }

    public AppAuthenticationSwitchInfo getAuthSwitchInfo() {
        return authSwitchInfo;
    }

    public IdentityInfo getIdentityInfo() {
        return identityInfo;
    }

    public void setAuthSwitchInfo(AppAuthenticationSwitchInfo authSwitchInfo) {
        this.authSwitchInfo = authSwitchInfo;
    }

    public void setIdentityInfo(IdentityInfo identityInfo) {
        this.identityInfo = identityInfo;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class AuthManagerHolder {
        private static final AuthManager INSTANCE = new AuthManager();
    }
}
