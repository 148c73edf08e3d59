/*
 * Runs a Xiaomi game-center SDK login, then sends the returned uid and session id to the app's
 * server through LoginRequestHelper. Tapping the login row clears the local user and calls
 * miLogin. The SDK replies through finishLoginProcess, which posts a code to handler, and on
 * success the handler fills and executes the request. The HTTP callbacks drive the loading view.
 * An existing user's session becomes the token and the activity finishes with ok true, while a
 * non-user gets a dialog leading to openAd. Every exit goes through finishWithResult, which uses
 * loginFlag as the result code.
 */
package com.welvavan.ui.loginAndRegister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.HTApplication;
import com.welvavan.Statistics;
import com.welvavan.bbs.BbsResources;
import com.welvavan.data.UserManager;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.ResponseListener;
import com.welvavan.http.loginAndRegister.LoginRequestHelper;
import com.welvavan.module.MessageIds;
import com.welvavan.module.account.AccountModule;
import com.welvavan.service.BroadcastService;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.utils.AppPreferences;
import com.welvavan.utils.ErrorUtils;
import com.welvavan.data.LoginResult;
import com.welvavan.widget.dialog.standard.StandardDialog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class LoginMiActivity extends BaseActivity implements ResponseListener,
        OnLoginProcessListener {

    /**
     * Used both as the launching intent's extra name and as the saved-state key.
     */
    private static final String FLAG_KEY = "flag";

    private View loadingView;
    private TextView progressText;
    private TextView closeView;
    private RelativeLayout loginLayout;

    private RelativeLayout loginFloorLayout;
    /**
     * Built in the constructor so it already exists when onCreate sets its listener and request
     * type.
     */
    private LoginRequestHelper requestHelper;

    /**
     * Returned as the result code by finishWithResult; taken from saved state or the intent extra,
     * defaulting to 0.
     */
    private int loginFlag = 0;
    private Activity activity;
    /**
     * Written in finishLoginProcess just before code 30000 is posted, and read by the handler when
     * it handles that code.
     */
    private MiAccountInfo accountInfo;
    // Handles the outcome posted from the Xiaomi login callback
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the thread that constructs the activity, so these branches
            // run there whichever thread the SDK reports on.
            switch (msg.what) {
            // Posted only after SDK code 0. The uid is stored in settings, then uid and session id
            // are set on the helper before execute.
            case 30000:
                showLoading(false);
                com.welvavan.utils.SettingsManager.getInstance().setMiUid(accountInfo.getUid());
                requestHelper.setUid(accountInfo.getUid());
                requestHelper.setSessionId(accountInfo.getSessionId());
                requestHelper.execute();
                break;
            case 40000:
                showLoading(false);
                AdNavigator.showError(LoginMiActivity.this,"登录失败");
                break;
                
            // Posted for SDK code -18006; the loading view is left as it is, since an earlier
            // attempt is still running.
            case 70000:
                AdNavigator.showNotice(LoginMiActivity.this,"正在执行，不要重复操作");
                break;
                
            default:
                showLoading(false);
                break;
            }
        }
        
    };
    public LoginMiActivity() {
        requestHelper = new LoginRequestHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(BbsResources.layout.activity_login_mi);
        if (savedInstanceState != null) {
            // Saved state takes precedence over the intent, so the flag survives recreation.
            loginFlag = savedInstanceState.getInt(FLAG_KEY);
        } else {
            loginFlag = getIntent().getIntExtra(FLAG_KEY, 0);
        }

        loginLayout = (RelativeLayout) findViewById(BbsResources.id.rly_login);
        loginLayout.setOnClickListener(clickListener);
        loginFloorLayout = (RelativeLayout) findViewById(BbsResources.id.rly_login_floor);
        loginFloorLayout.setOnClickListener(clickListener);
        closeView = (TextView) findViewById(BbsResources.id.tv_close);
        closeView.setOnClickListener(clickListener);
        requestHelper.setListener(this);
        // onResponse only treats responses of this type 1 as a LoginResult; other types with
        // status 1 are ignored.
        requestHelper.setRequestType(1);

        loadingView = findViewById(BbsResources.id.loading);
        loadingView.setVisibility(View.GONE);
        progressText = (TextView) findViewById(BbsResources.id.progressTxt);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(FLAG_KEY, loginFlag);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void startMiLogin() {
        // The local user is cleared and logged out before the SDK call, so a failed attempt leaves
        // no earlier user signed in.
        UserManager.getInstance().clear();
        UserManager.getInstance().logout();
        // This activity serves both as the SDK's context and as its OnLoginProcessListener; the
        // loading view appears once the call returns.
        MiCommplatform.getInstance().miLogin(this, this);
        setProgressText("正在登录");
        showLoading(true);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == BbsResources.id.rly_login) {
                startMiLogin();
                Statistics.getInstance().onEvent("click_xiaomi_login");
            } else if (id == BbsResources.id.rly_login_floor) {
                // The floor row closes with ok false and then opens the ad page from the saved
                // activity reference.
                finishWithResult(false);
                AdNavigator.openAd(activity);
            } else if (id == BbsResources.id.tv_close) {
                finishWithResult(false);
            }
        }
    };

    /**
     * ResponseListener's request-start callback; it is separate from the lifecycle onStart()
     * above.
     */
    @Override
    public void onStart(HttpResponse response) {
        setProgressText("正在登录");
        showLoading(true);
    }

    @Override
    public void onError(HttpResponse response) {
        showLoading(false);
        AdNavigator.showError(this, "登录失败\n网络错误");

    }

    @Override
    public void onResponse(HttpResponse response) {
        showLoading(false);
        // Any status other than 1 goes to the else branch, which shows a message built by
        // ErrorUtils from the error code and message.
        if (response.getStatus() == 1) {
            if (response.getRequestType() == 1) {
                LoginResult result = (LoginResult) response.getData();
                // Passes with code 200 when the account is not a user, or is a user with a
                // session. For example, code 200 with isUser true and no session shows the
                // re-login notice. Code 200 with isUser false opens the dialog whatever the
                // session is.
                if (result.getCode() == 200	&& (!result.getIsUser() || result.getSession() != null)) { // success
                    if (result.getIsUser()) {
                        AdNavigator.showSuccess(LoginMiActivity.this, "登录成功");
                        // The token is stored before the service starts, the login hook runs and
                        // event 545 goes out, and the activity finishes only after the account
                        // refresh is requested.
                        UserManager.getInstance().setToken(result.getSession());
                        BroadcastService.startService();
                        HTApplication.onUserLogin();
                        EventNotifyCenter.notifyEvent(MessageIds.class, 545);
                        AccountModule.getInstance().refreshAccount();
                        finishWithResult(true);
                    } else {
                        // The activity finishes only when the user confirms; dismissing the dialog
                        // leaves the login screen open.
                        StandardDialog dialog = new StandardDialog(activity);
                        dialog.setTitle("提示");
                        dialog.setMessage(activity.getResources().getString(BbsResources.string.empty_account_tip));
                        dialog.setPositiveText("前往");
                        dialog.setConfirmListener(new StandardDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                finishWithResult(false);
                                AdNavigator.openAd(activity);
                            }
                        });
                        dialog.showDialog();
                    }
                    
                } else { // result fail
                    AdNavigator.showNotice(this, "验证失效，请重新登陆");
                }
            }
        } else {
            AdNavigator.showError(this, ErrorUtils.getMessage(response.getErrorCode(), response.getErrorMsg()));
        }
    }

    @Override
    public void finishLoginProcess(int code, MiAccountInfo info) {
        // SDK code 0 means success, -18006 means a login is already running, and any other code is
        // reported as failure through 40000.
        if (code == 0) {
            accountInfo = info;
            handler.sendEmptyMessage(30000);
        } else if (-18006==code){
            // a login is already in progress
            handler.sendEmptyMessage(70000);
        }else {
            handler.sendEmptyMessage(40000);
        }
        
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    	// Only request 530 returning 531 with an ok extra of true finishes this activity; every
    	// other combination is ignored.
    	if (requestCode == 530 && resultCode == 531) {
    		if (data != null && data.getBooleanExtra("ok", false)) {
    			finishWithResult(true);
    		}
    	}
    }

    private void showLoading(boolean show) {
        // loadingView is null until onCreate has run, so calls before that do nothing.
        if (loadingView != null) {
            if (show) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    private void setProgressText(String text) {
        progressText.setText(text);
    }

    /**
     * The result code is loginFlag rather than RESULT_OK; callers read the ok extra to tell
     * success from cancel.
     */
    private void finishWithResult(boolean ok) {
        Intent intent = new Intent();
        intent.putExtra("ok", ok);
        setResult(loginFlag, intent);
        finish();
    }
}
