/*
 * Starts one-tap phone-number login and reports its outcome. startOneTapLogin first checks
 * READ_PHONE_STATE: if the device needs the check and the permission is denied, a dialog either
 * asks for it or, after an earlier request, links to the system permission settings; otherwise
 * QuickLoginManager runs the login with loginCallback. A successful login hands oneKeyLoginModel
 * and the phone number to AccountModule.quickLogin together with sessionTag, and the result comes
 * back as event 4620 to quickLoginHandler, which drops events carrying any other tag. Several
 * failure paths fall back to the normal login screen.
 */
package com.welvavan.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionInfo;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.pref.ConfigPref;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.dialog.standard.StandardDialog;

public class QuickLoginHelper {

    private static final String LOG_TAG = "YDQuickLoginHelper";

    /**
     * Built once when the class loads, from the app_name string resource, so AppContext must
     * already hold the application context by then.
     */
    private static final String phoneStateRationale = "\u60a8\u9700\u8981\u6388\u4e88" + AppContext.getInstance().getAppContext().getString(R.string.app_name) + "\u83b7\u53d6\u8bfb\u53d6\u624b\u673a\u72b6\u6001\u6743\u9650\u4ee5\u4f7f\u7528\u4e00\u952e\u767b\u5f55\u529f\u80fd";

    /**
     * The same text as phoneStateRationale plus a suffix; showPermissionRationale turns its last
     * three characters into the settings link.
     */
    private static final String phoneStateRationaleAuthorize = "\u60a8\u9700\u8981\u6388\u4e88" + AppContext.getInstance().getAppContext().getString(R.string.app_name) + "\u83b7\u53d6\u8bfb\u53d6\u624b\u673a\u72b6\u6001\u6743\u9650\u4ee5\u4f7f\u7528\u4e00\u952e\u767b\u5f55\u529f\u80fd\u53bb\u6388\u6743";

    /**
     * Class name plus creation time in milliseconds; since only one helper exists, this tag stays
     * fixed for the process and lets quickLoginHandler tell its own login results from events with
     * any other tag.
     */
    private String sessionTag = getClass().getSimpleName() + System.currentTimeMillis();

    /**
     * Callback given to QuickLoginManager.login; success forwards to AccountModule with sessionTag
     * so the reply can be matched in quickLoginHandler.
     */
    private final QuickLoginManager.QuickLoginCallback loginCallback = new QuickLoginManager.QuickLoginCallback() {
        @Override
        public void onOtherWayLogin(Context context) {
            UIHelper.startNormalLogin(context);
        }

        @Override
        public void onLoginSuccess(String oneKeyLoginModel, String phoneNumber) {
            AccountModule.getInstance().quickLogin(oneKeyLoginModel, phoneNumber, sessionTag);
        }

        // A failure message is toasted only when non-empty, and the normal login screen opens
        // either way.
        @Override
        public void onLoginFailed(Context context, String errorMsg) {
            if (!CollectionUtils.isEmptyString(errorMsg)) {
                ToastUtil.show(errorMsg);
            }
            UIHelper.startNormalLogin(context);
        }

        // Closing the quick-login UI triggers nothing further.
        @Override
        public void onCloseClick(Context context) {

        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler quickLoginHandler = new CallbackHandler() {

        // Registered in the constructor, so it receives event 4620 for the helper's whole life.
        @EventNotifyCenter.MessageHandler(message = 4620)
        public void onQuickLogin(SessionInfo info, String tag) {
            if (!sessionTag.equals(tag)) {
                return;
            }
            if (info != null) {
                Activity activity = CurrentActivityManager.getInstance().getActivity();
                // Falls back to normal login only when the fail flag is set and an activity is
                // current; with no current activity the fallback is skipped but the toast below
                // still shows.
                if (info.isYDQuickLoginFail() && activity != null) {
                    UIHelper.startNormalLogin(activity);
                }

                // No toast when isEnterBlackRoom is true; otherwise the server message wins, and
                // only an empty one is replaced by a fixed success or failure text chosen by
                // isSucc.
                if (!info.isEnterBlackRoom()) {
                    ToastUtil.show(CollectionUtils.isEmptyString(info.msg) ? (info.isSucc() ? "\u767b\u5f55\u6210\u529f" : "\u767b\u5f55\u5931\u8d25") : info.msg);
                }

            } else {
                // A null SessionInfo gets a fixed error toast and no fallback to normal login.
                ToastUtil.show("\u7f51\u7edc\u51fa\u9519\u4e86\uff0c\u8bf7\u91cd\u8bd5");
            }

        }
    };

    /**
     * Chooses between two dialogs using only permissions[0]. The pref keyed by that permission
     * name becomes true once the confirm button below has requested it.
     * shouldShowRequestPermissionRationale is false both before any request and after the user
     * blocked further prompts, so false together with a stored true is treated as blocked: the
     * first dialog links to the system settings instead of asking again. Any other combination
     * shows the plain rationale with confirm and cancel.
     */
    private void showPermissionRationale(final Activity activity, final String[] permissions, final int requestCode) {
        boolean isFirstAsk = ConfigPref.getInstance().getBoolean(permissions[0], false);
        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]);
        if (!shouldShow && isFirstAsk) {
            final StandardDialog dialog = new StandardDialog(activity);
            dialog.setTitleVisible(false);
            SpannableStringBuilder builder = new SpannableStringBuilder(phoneStateRationaleAuthorize);
            // The span covers only the last three characters of the message, so just that tail is
            // tappable.
            builder.setSpan(new PermissionSpan(activity), phoneStateRationaleAuthorize.length() - 3, phoneStateRationaleAuthorize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod passes taps on the message text to the ClickableSpan; without it
            // the link would not react.
            dialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
            dialog.setMessage(builder);
            dialog.setLeftText("\u53bb\u767b\u5f55");
            dialog.setRightText(activity.getString(R.string.root_close));
            dialog.setLeftTextColor(com.simple.colorful.ThemeUtils.getColor(activity, R.attr.textColorDialogTitle));
            dialog.setRightTextColor(com.simple.colorful.ThemeUtils.getColor(activity, R.attr.textColorTertiaryNew));
            dialog.setListener(new StandardDialog.OnChoiceListener() {
                @Override
                public void onLeftChoice() {
                    // In the blocked case the left button offers the normal login screen instead.
                    UIHelper.startNormalLogin(activity);
                    dialog.dismiss();
                }

                @Override
                public void onRightChoice() {
                    dialog.dismiss();
                }

                @Override
                public void onCenterChoice() {
                }
            });
            dialog.showSafely();
        } else {
            final StandardDialog dialog = new StandardDialog(activity);
            dialog.setTitleVisible(false);
            dialog.setMessageText(phoneStateRationale);
            dialog.setLeftText(activity.getString(R.string.confirm));
            dialog.setRightText(activity.getString(R.string.cancel));
            dialog.setLeftTextColor(com.simple.colorful.ThemeUtils.getColor(activity, R.attr.textColorDialogTitle));
            dialog.setRightTextColor(com.simple.colorful.ThemeUtils.getColor(activity, R.attr.textColorTertiaryNew));
            dialog.setListener(new StandardDialog.OnChoiceListener() {
                @Override
                public void onLeftChoice() {
                    // Requests the denied permissions with the caller's request code; the result
                    // goes to the activity's permission callback, not back into this helper.
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    dialog.dismiss();
                    // Marks the permission as asked, which the next call reads as isFirstAsk.
                    ConfigPref.getInstance().putBoolean(permissions[0], true);
                }

                @Override
                public void onRightChoice() {
                    // Declining the rationale opens normal login instead.
                    UIHelper.startNormalLogin(activity);
                    dialog.dismiss();
                }

                @Override
                public void onCenterChoice() {
                }
            });
            dialog.showSafely();
        }
    }

    /**
     * Clickable tail of the blocked-permission message; any exception from opening the settings is
     * logged and shown as a toast rather than thrown.
     */
    private class PermissionSpan extends ClickableSpan {

        private Activity activity;

        public PermissionSpan(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(@NonNull View widget) {
            try {
                PermissionUtils.openManufacturerPermissionSettings(activity);
            } catch (Exception e) {
                Logger.error(LOG_TAG, "request rw permission err " + e);
                UIHelper.showToast(activity, activity.getString(R.string.go_authorization_fail));
            }

        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Only sets the text colour; because the base method isn't called, the span does not
            // get ClickableSpan's default underline.
            ds.setColor(activity.getResources().getColor(R.color.color_green_second));
        }
    }


    public static QuickLoginHelper getInstance() {
        return QuickLoginHolder.INSTANCE;
    }

    /**
     * Availability is decided entirely by QuickLoginManager.
     */
    public boolean isAvailable() {
        return QuickLoginManager.getInstance().isQuickLoginAvailable();
    }

    /**
     * 调用一键登录，调用前会先检查读取手机状态权限，缺少权限时弹出说明对话框。
     */
    public void startOneTapLogin(final Context context) {
        String[] permissions = PermissionUtils.getDeniedPermissions(context, new String[]{"android.permission.READ_PHONE_STATE"});
        // The dialog appears only when DeviceUtils.needsPermissionCheck is true and
        // getDeniedPermissions returned at least one entry; in every other case login starts right
        // away.
        if (DeviceUtils.needsPermissionCheck() && CollectionUtils.arrayCount(permissions) > 0) {
            // Casts context to Activity, so callers reaching this branch must pass an Activity;
            // request code 1 is what that activity receives with the permission result.
            showPermissionRationale((Activity) context, permissions, 1);
        } else {
            QuickLoginManager.getInstance().login(context, loginCallback);
        }
    }

    /**
     * Registration happens once, with the singleton, and this class never removes the handler from
     * EventNotifyCenter.
     */
    private QuickLoginHelper() {
        EventNotifyCenter.add(StatusCodes.class, quickLoginHandler);
    }

    private static class QuickLoginHolder {

        /**
         * Created on the first getInstance call through holder-class initialization, which also
         * runs the constructor's registration.
         */
        private static QuickLoginHelper INSTANCE = new QuickLoginHelper();
    }

}
