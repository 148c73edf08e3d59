/*
 * Gates post replies on real-name status. When AuthManager's postCommentSwitch is 1 and the
 * identity info has isIdentify 0, it shows the real-name dialog through the ClickAction and stops
 * the chain.
 */
package com.welvavan.resource.filter.click.postcommentfilter;

import androidx.annotation.NonNull;

import com.welvavan.data.game.identity.AppAuthenticationSwitchInfo;
import com.welvavan.data.game.identity.IdentityInfo;
import com.welvavan.manager.AuthManager;
import com.welvavan.resource.filter.click.ClickAction;
import com.welvavan.resource.filter.click.ClickFilter;

/**
 * 帖子回复拦截器
 */
public class PostCommentAuthFilter implements ClickFilter<ClickAction> {

    public PostCommentAuthFilter() {
    }

    @Override
    public boolean accept(@NonNull ClickAction clickAction) {
        final AuthManager authManager = AuthManager.getInstance();
        final AppAuthenticationSwitchInfo switchInfo = authManager.getAuthSwitchInfo();
        final IdentityInfo identityInfo = authManager.getIdentityInfo();
        // Missing switch info, a switch other than 1, or missing identity info all let the click
        // through. Only an isIdentify of exactly 0 blocks; any other value passes.
        if (switchInfo != null && switchInfo.postCommentSwitch == 1){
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
