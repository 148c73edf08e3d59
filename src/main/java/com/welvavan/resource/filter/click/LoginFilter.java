/*
 * Lets a click through only when SessionManager reports a logged-in session. Otherwise it asks the
 * ClickAction to show the login page and stops the chain.
 */
package com.welvavan.resource.filter.click;

import androidx.annotation.NonNull;

import com.welvavan.data.SessionManager;

public class LoginFilter implements ClickFilter<ClickAction> {
    public LoginFilter() {
    }

    @Override
    public boolean accept(@NonNull ClickAction clickAction) {
        //未登录
        if (!SessionManager.getInstance().isLoggedIn()){
            clickAction.showLoginPage();
            return false;
        }
        return true;
    }
}
