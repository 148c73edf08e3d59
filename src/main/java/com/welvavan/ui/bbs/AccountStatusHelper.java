/*
 * Decides whether the current user may go on with an action, based on account security info cached
 * in UserInfoManager. checkAccountStatus passes the stored status code and message to
 * showUserStatusDialog, which shows a blocking dialog for known restricted codes. If the status
 * does not block, it then checks whether the account came from a third-party registration and
 * offers a binding screen. Both methods return false whenever they have shown a dialog, and true
 * when the caller may proceed.
 */
package com.welvavan.ui.bbs;

import android.content.Context;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.manager.userinfo.UserInfoManager;
import com.welvavan.widget.dialog.standard.MessageDialog;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.simple.colorful.ThemeUtils;

public class AccountStatusHelper {

    /**
     * Returns false after showing a dialog for codes 2, 5, 6 and 7, and true for any other code
     * without showing anything. A non-empty statusMsg replaces each code's default text, so status
     * 6 with an empty message shows the appealing string, while status 6 with a server message
     * shows that message instead.
     */
    public static boolean showUserStatusDialog(final Context context, final int userStatus, String statusMsg){

        // Built on every call, but only filled in and shown for codes 5, 6 and 7; its confirm
        // button just dismisses it.
        MessageDialog dialogPrimary = new MessageDialog(context);
        dialogPrimary.setConfirmListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialogPrimary.dismiss();
            }
        });

        // 2: account locked, user may appeal
        if (userStatus == 2) {

            String dialogMsg = CollectionUtils.isNullOrEmpty(statusMsg) ?
                    context.getString(R.string.user_account_locked) : statusMsg;

            // Code 2 alone gets a two-button dialog with the title hidden, so the user can cancel
            // or jump to the appeal screen; the center choice is never used.
            final ThreeChoiceDialog dialog = new ThreeChoiceDialog(context);
            dialog.setTitleVisible(false);
            dialog.setMessageText(dialogMsg);
            dialog.setLeftText(context.getString(R.string.cancel));
            dialog.setRightText(context.getString(R.string.go_appeal));
            dialog.setLeftTextColor(ThemeUtils.getColor(context, R.attr.textColorTertiaryNew));
            dialog.setRightTextColor(ThemeUtils.getColor(context, R.attr.textColorDialogTitle));
            dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                @Override
                public void onLeftChoice() {
                    dialog.dismiss();
                }

                @Override
                public void onCenterChoice() {}

                @Override
                public void onRightChoice() {
                    // The appeal screen is launched with the same context before the dialog is
                    // dismissed.
                    ActivityLauncher.openUserAppeal(context);
                    dialog.dismiss();
                }
            });
            dialog.showSafely();
            return false;
        }else if(userStatus == 5){
            // 5: banned from speaking

            dialogPrimary.setMessage(CollectionUtils.isNullOrEmpty(statusMsg) ?
                    context.getString(R.string.user_account_banned_say) : statusMsg);
            dialogPrimary.setConfirmText(context.getString(R.string.confirm));
            dialogPrimary.showDialog();
            return false;
        } else if(userStatus == 6){
            // 6: appeal in progress

            dialogPrimary.setMessage(CollectionUtils.isNullOrEmpty(statusMsg) ?
                    context.getString(R.string.user_account_appealing) : statusMsg);
            dialogPrimary.setConfirmText(context.getString(R.string.confirm));
            dialogPrimary.showDialog();
            return false;
        } else if(userStatus == 7){
            // 7: account destroyed

            dialogPrimary.setMessage(CollectionUtils.isNullOrEmpty(statusMsg) ?
                    context.getString(R.string.user_account_destroy) : statusMsg);
            dialogPrimary.setConfirmText(context.getString(R.string.confirm));
            dialogPrimary.showDialog();
            return false;
        }

        return true;
    }

    /**
     * Returns true only when no security info is cached, or when the status does not block and the
     * account is not a third-party registration.
     */
    public static boolean checkAccountStatus(final Context context){

        if(UserInfoManager.getInstance().hasAccountSecurity()){

            final AccountSecurityInfo accountSecurityInfo = UserInfoManager.getInstance().getAccountSecurity();

            // The status check runs first and returns early when it has shown a dialog, so a
            // single call shows at most one dialog.
            if(!showUserStatusDialog(context,
                    accountSecurityInfo.userStatus, accountSecurityInfo.userStatusMessage)){

                return false;
            }

            //需要第三方登录绑定
            if(accountSecurityInfo.isThirdRegister()){
                // The message comes from the security info's postLimitMessage rather than from a
                // resource string, and the method returns false whichever button the user later
                // picks.
                final ThreeChoiceDialog dialog = new ThreeChoiceDialog(context);
                dialog.setTitleVisible(false);
                dialog.setMessageText(accountSecurityInfo.postLimitMessage);
                dialog.setLeftText(context.getString(R.string.cancel));
                dialog.setRightText("前往绑定");
                dialog.setLeftTextColor(ThemeUtils.getColor(context, R.attr.textColorTertiaryNew));
                dialog.setRightTextColor(ThemeUtils.getColor(context, R.attr.textColorDialogTitle));
                dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                    @Override
                    public void onLeftChoice() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterChoice() {

                    }

                    @Override
                    public void onRightChoice() {
                        // Passes the security info together with the current nickname and avatar
                        // so the account screen can show them.
                        ActivityLauncher.openPersonalAccount(context, accountSecurityInfo,
                                UserInfoManager.getInstance().getNick2(), UserInfoManager.getInstance().getAvatar2());
                        dialog.dismiss();
                    }
                });
                dialog.showSafely();
                return false;
            }
        }

        return true;
    }
}
