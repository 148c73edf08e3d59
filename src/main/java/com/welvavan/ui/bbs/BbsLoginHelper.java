package com.welvavan.ui.bbs;

import android.content.Context;

import com.welvavan.Navigator;
import com.welvavan.data.SessionManager;

/**
 * Checks done before a forum action: a user must be logged in, and to post the account must also
 * pass the status checks of AccountStatusHelper.
 */
public class BbsLoginHelper {

    /**
     * Asks for a login when nobody is logged in; true means a user is logged in.
     */
    public static boolean checkLogin(Context context) {
        if (SessionManager.getInstance().isLoggedIn()) {
            return true;
        }
        Navigator.requireLogin(context);
        return false;
    }

    /**
     * True when a logged-in user may post; otherwise a login or an account dialog was shown.
     */
    public static boolean checkPostPermission(Context context) {
        return checkLogin(context) && AccountStatusHelper.checkAccountStatus(context);
    }
}
