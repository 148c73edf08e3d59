/*
 * Builds the ClickAction that click filters call when they block a click. create wraps the given
 * Context in a RealNameAction, whose methods open the login page or a real-name prompt through
 * Navigator. The Context is held for the action's lifetime and used for every dialog and
 * navigation.
 */
package com.welvavan.resource.filter.click;

import android.content.Context;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.identity.IdentityInfo;
import com.welvavan.manager.AuthManager;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;

public class ClickActions {
    /**
     * 实名点击事件创建
     */
    public static ClickAction create(Context context) {
        return new RealNameAction(context);
    }
    static private class RealNameAction implements ClickAction{
        private final Context context;

        public RealNameAction(Context context) {
            this.context = context;
        }

        /**
         * 展示实名认证弹窗
         */
        @Override
        public void showRealNameDialog() {
            final TitleMessageDialog dialog = new TitleMessageDialog(context);
            // Identity info is read again here rather than passed in. When it is null no dialog
            // appears, so a filter that returned false after calling this leaves the click stopped
            // with nothing shown.
            final IdentityInfo identityInfo = AuthManager.getInstance().getIdentityInfo();
            if (identityInfo != null){
                dialog.setTitle(R.string.dialog_title_nick_change_comfirm);
                dialog.centerMessage();
                dialog.setMessage("根据相关政策要求，你需要进行实名认证方可正常使用");
                dialog.setConfirmText("实名认证");
                dialog.showSafely();
                // The confirm listener is attached after showSafely, so the dialog is already on
                // screen when it is set.
                dialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // An isBind of 1 goes straight to the authentication screen; any other
                        // value opens phone binding instead. The dialog is cancelled after either
                        // navigation.
                        if (identityInfo.isBind == 1){
                            Navigator.openAuthentication(context, false);
                        }else {
                            Navigator.openBindingPhone(context, 6);
                        }
                        dialog.cancel();
                    }
                });
            }
        }

        @Override
        public void showLoginPage(){
            Navigator.requireLogin(context);
        }
    }
}
