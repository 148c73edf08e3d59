/*
 * Runs a two-stage sign-in. Tapping the login row calls the MiCommplatform SDK, whose
 * finishLoginProcess callback only posts a code to handler. On success, handler passes the
 * account's uid and session id to LoginRegisterController for a server login. The controller then
 * reports back through onStart, onResponse and onError, which drive the loading overlay and decide
 * whether the screen closes. Every exit goes through finishWithResult, which returns the launch
 * flag as the result code and an "ok" boolean extra.
 */
package com.welvavan.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.bbs.BbsResources;
import com.welvavan.data.DataStore;
import com.welvavan.data.LoginData;
import com.welvavan.http.base.ResponseListener;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.loginAndRegister.LoginRegisterController;
import com.welvavan.manager.userinfo.UserInfoManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.utils.ErrorMessages;
import com.welvavan.utils.UserSettings;
import com.welvavan.UiUtils;
import com.welvavan.widget.dialog.standard.StandardDialog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * 小米登陆服务
 */
public class LoginMiActivity extends BaseActivity implements ResponseListener, OnLoginProcessListener {

    /**
     * Key used both for the launch intent extra and for the saved-instance bundle, so flag
     * survives activity recreation.
     */
    private static final String EXTRA_FLAG = "flag";

    private LoginRegisterController loginController = new LoginRegisterController();
    private RelativeLayout loginFloorLayout;

    private TextView closeView;
    private RelativeLayout loginLayout;

    private View loadingView;
    private TextView progressText;
    private Activity activity;

    /**
     * Passed back as the result code in finishWithResult; it stays 0 when the launching intent
     * carries no flag.
     */
    private int flag = 0;

    /**
     * Set by finishLoginProcess just before it posts 30000, and the 30000 case reads it, so that
     * message must not be posted without setting this first.
     */
    private MiAccountInfo miAccountInfo;
    /**
     * Bound to the thread that created the activity, so the SDK callback's outcome is handled
     * there rather than in the callback itself. Case 30000 stores the uid in UserSettings and
     * starts the server login. Case 40000 shows a failure. Case 70000 only warns and leaves the
     * overlay as it is, since a login is still running.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 30000:
                    setLoadingVisible(false);
                    UserSettings.getInstance().setUid(miAccountInfo.getUid());
                    loginController.setUid(miAccountInfo.getUid());
                    loginController.setSessionId(miAccountInfo.getSessionId());
                    loginController.login();
                    break;
                case 40000:
                    setLoadingVisible(false);
                    UiUtils.showError(LoginMiActivity.this, "登录失败");
                    break;
                case 70000:
                    UiUtils.showWarning(LoginMiActivity.this, "正在执行，不要重复操作");
                    break;
                default:
                    setLoadingVisible(false);
                    break;
            }
        }
    };

    /**
     * The floor row and the close view both finish with false; only the floor row then also calls
     * UiUtils.navigateToLogin.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == BbsResources.id.rly_login) {
                startMiLogin();
                StatisticsManager.getInstance().trackEvent("click_xiaomi_login");
            } else if (id == BbsResources.id.rly_login_floor) {
                finishWithResult(false);
                UiUtils.navigateToLogin(activity);
            } else if (id == BbsResources.id.tv_close) {
                finishWithResult(false);
            }
        }
    };

    /**
     * The result code is flag, not a standard RESULT_ constant, so the caller must read the "ok"
     * extra to tell success. Example: launched with flag 5, a successful login returns code 5 with
     * ok=true.
     */
    private void finishWithResult(boolean isOk) {
        Intent intent = new Intent();
        intent.putExtra("ok", isOk);
        setResult(flag, intent);
        finish();
    }

    private void setProgressText(String str) {
        progressText.setText(str);
    }

    /**
     * The null check covers calls made before onCreate has looked up the loading view.
     */
    private void setLoadingVisible(boolean bShow) {
        if (loadingView == null) {
            return;
        }

        if (bShow) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Stored login info and session are cleared before the SDK is asked, so data from an earlier
     * account is gone whether or not this attempt succeeds. The SDK answers through
     * finishLoginProcess.
     */
    private void startMiLogin() {
        DataStore.getInstance().clearLoginInfo();
        DataStore.getInstance().clearSession();
        MiCommplatform.getInstance().miLogin(this, this);
        setProgressText("正在登录");
        setLoadingVisible(true);
    }

    @Override
    public void onError(HttpResponse response) {
        setLoadingVisible(false);
        UiUtils.showError(this, "登录失败\n网络错误");
    }

    /**
     * Account info is kept only on code 0; any code other than 0 or -18006 goes to the generic
     * failure case 40000.
     */
    @Override
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        // 0: login succeeded; -18006: a login is already being executed
        if (code == 0) {
            miAccountInfo = accountInfo;
            handler.sendEmptyMessage(30000);
        } else if (-18006 == code) {
            handler.sendEmptyMessage(70000);
        } else {
            handler.sendEmptyMessage(40000);
        }
    }

    @Override
    public void onStart(HttpResponse response) {
        setProgressText("正在登录");
        setLoadingVisible(true);
    }

    @Override
    public void onResponse(HttpResponse response) {
        setLoadingVisible(false);

        // Only status 1 reads the data. Any other status shows a message built by ErrorMessages
        // from the error code and text. A status-1 response whose request type is not 1 is ignored
        // without a message.
        if (response.getStatus() == 1) {
            if (response.getRequestType() == 1) {
                LoginData data = (LoginData) response.getData();

                // Rejects any code other than 200. It also rejects a bound account with no user
                // info, which would otherwise report success while leaving UserInfoManager without
                // a user.
                if (data.getCode() != 200 ||
                        (data.isAccountBound() && data.getUserInfo() == null)) {
                    UiUtils.showWarning(this, "验证失效，请重新登陆");
                    return;
                }

                if (data.isAccountBound()) {
                    UiUtils.showSuccess(this, "登录成功");
                    UserInfoManager.getInstance().setUserInfo(data.getUserInfo());
                    finishWithResult(true);
                } else {
                    // For an unbound account the activity stays open; only the dialog's action
                    // finishes it with false and calls navigateToLogin.
                    StandardDialog dialog = new StandardDialog(activity);
                    dialog.setTitle("提示");
                    dialog.setMessage(activity.getResources().getString(BbsResources.string.empty_account_tip));
                    dialog.setButtonText("前往");
                    dialog.setAction(new StandardDialog.DialogAction() {
                        @Override
                        public void onAction() {
                            finishWithResult(false);
                            UiUtils.navigateToLogin(activity);
                        }
                    });
                    dialog.show();
                }
            }
        } else {
            UiUtils.showError(this, ErrorMessages.getMessage(response.getErrorCode(), response.getErrorMsg()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 530 with result 531 is handled. Only an "ok" extra of true closes this
        // screen; false or a missing extra leaves it open.
        if (requestCode == 530 && resultCode == 531) {
            if (data != null) {
                boolean isOk = data.getBooleanExtra("ok", false);
                if (isOk) {
                    finishWithResult(true);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(BbsResources.layout.activity_login_mi);

            // Saved state takes precedence over the intent, so the flag from the first launch is
            // kept after recreation.
            if (savedInstanceState != null) {
                flag = savedInstanceState.getInt(EXTRA_FLAG);
            } else {
                Intent data = getIntent();
                flag = data.getIntExtra(EXTRA_FLAG, 0);
            }

            loginLayout = (RelativeLayout) findViewById(BbsResources.id.rly_login);
            loginLayout.setOnClickListener(clickListener);


            loginFloorLayout = (RelativeLayout) findViewById(BbsResources.id.rly_login_floor);
            loginFloorLayout.setOnClickListener(clickListener);

            closeView = (TextView) findViewById(BbsResources.id.tv_close);
            closeView.setOnClickListener(clickListener);

            // The controller needs this listener and login type 1 before the handler's 30000 case
            // calls login().
            loginController.setListener(this);
            loginController.setLoginType(1);

            loadingView = findViewById(BbsResources.id.loading);
            // The overlay starts hidden; startMiLogin and onStart show it.
            loadingView.setVisibility(View.GONE);
            progressText = (TextView) findViewById(BbsResources.id.progressTxt);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_FLAG, flag);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
