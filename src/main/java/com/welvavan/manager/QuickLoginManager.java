package com.welvavan.manager;

import android.content.Context;

import com.welvavan.pref.ConfigPref;

/**
 * One-tap sign-in through the carrier's number authentication service. That service (an outside
 * sign-in SDK) is not part of the app, so this stand-in never offers the one-tap page: it is
 * never available and every login request is handed back to the callback as "use another way",
 * which opens the normal login page.
 */
public class QuickLoginManager {

    public interface LoginCallback {
        void onOtherWayLogin(Context context);

        void onLoginSuccess(String token, String opId);

        void onLoginFailed(Context context, String msg);

        void onCloseClick(Context context);
    }

    public interface QuickLoginCallback extends LoginCallback {
    }

    private static final QuickLoginManager INSTANCE = new QuickLoginManager();

    public static QuickLoginManager getInstance() {
        return INSTANCE;
    }

    private QuickLoginManager() {
    }

    /** The server switch for one-tap sign-in, as stored in the config prefs. */
    public boolean isQuickLoginEnabled() {
        return ConfigPref.getInstance().getBoolean(ConfigPref.KEY_IS_QUICK_LOGIN_OPEN, false);
    }

    /** Whether the one-tap page can be shown on this device: never without the carrier service. */
    public boolean isQuickLoginAvailable() {
        return false;
    }

    public void login(Context context, QuickLoginCallback callback) {
        callback.onOtherWayLogin(context);
    }

    public void quickLogin(Context context, LoginCallback callback) {
        callback.onOtherWayLogin(context);
    }
}
