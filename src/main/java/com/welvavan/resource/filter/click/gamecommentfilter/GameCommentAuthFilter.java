/*
 * Gates game comments on real-name status. When AuthManager's appCommentSwitch is 1 and the
 * identity info has isIdentify 0, it shows the real-name dialog through the ClickAction and stops
 * the chain.
 */
package com.welvavan.resource.filter.click.gamecommentfilter;

import androidx.annotation.NonNull;

import com.welvavan.data.game.identity.AppAuthenticationSwitchInfo;
import com.welvavan.data.game.identity.IdentityInfo;
import com.welvavan.manager.AuthManager;
import com.welvavan.resource.filter.click.ClickAction;
import com.welvavan.resource.filter.click.ClickFilter;

public class GameCommentAuthFilter implements ClickFilter<ClickAction> {

    public GameCommentAuthFilter() {
    }

    @Override
    public boolean accept(@NonNull ClickAction clickAction) {
        final AuthManager authManager = AuthManager.getInstance();
        final AppAuthenticationSwitchInfo switchInfo = authManager.getAuthSwitchInfo();
        final IdentityInfo identityInfo = authManager.getIdentityInfo();
        // Missing switch info, a switch other than 1, or missing identity info all let the click
        // through. Only an isIdentify of exactly 0 blocks, so any other value passes.
        if (switchInfo != null && switchInfo.appCommentSwitch == 1){
            if (identityInfo != null && identityInfo.isIdentify == 0){
                clickAction.showRealNameDialog();
                return false;
            }else {
                return true;
            }
        }
        return true;
    }
}
