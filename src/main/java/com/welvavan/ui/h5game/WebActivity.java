/*
 * Hosts an H5 game page in a pull-to-refresh bridge WebView and serves the page's JavaScript calls
 * for authorization, user profile, payment, back, quit and reload. Each data request stores the
 * page's JsFunction in a field and answers it either at once or later from an event-bus handler or
 * from onActivityResult, then clears the field after that one reply. The shared apkId is set only
 * by the "access" call and gates the profile and pay calls, so the page has to call "access" first
 * with a positive apk_id. The event handlers are registered in onCreate and removed in onDestroy,
 * which also clears the authorization kept for apkId.
 */
package com.welvavan.ui.h5game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welvavan.auth.AccountSession;
import com.welvavan.auth.AuthEvent;
import com.welvavan.auth.AuthManager;
import com.welvavan.auth.AuthManager.AuthToken;
import com.welvavan.auth.LoginCode;
import com.welvavan.auth.UserProfile;
import com.welvavan.bbs.R;
import com.welvavan.data.AccountManager;
import com.welvavan.data.SessionInfo;
import com.welvavan.framework.base.json.JsonHelper;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter.MessageHandler;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.h5.jsbridge.BridgeWebViewClient;
import com.welvavan.h5.jsbridge.JsFunction;
import com.welvavan.h5.jsbridge.JsHandler;
import com.welvavan.h5.ui.PullToRefreshBridgeWebView;
import com.welvavan.ipaynow.PayManager;
import com.welvavan.ipaynow.PayOrder;
import com.welvavan.IntentRouter;
import com.welvavan.module.AccountEvents;
import com.welvavan.module.account.AccountService;
import com.welvavan.module.account.AuthResult;

import java.util.Map;

import org.json.JSONObject;

public class WebActivity extends Activity {
    private PullToRefreshBridgeWebView refreshWebView;
    private ProgressBar progressBar;
    private TitleBar titleBar;
    private String url;
    /**
     * Stays 0 until an "access" call parses apk_id; the userinfo and pay handlers treat any value
     * <= 0 as not logged in.
     */
    private int apkId;
    private DialogManager dialog;

    /**
     * Each field holds at most one pending page callback; a new request of the same kind
     * overwrites one that has not been answered yet.
     */
    private JsFunction authCallback;
    private JsFunction profileCallback;
    private JsFunction payCallback;

    private JsHandler accessProcessor = new JsHandler() {

        @Override
        public void handle(String data, JsFunction function) {
            try {
                authCallback = function;
                JSONObject params = new JSONObject(data);
                // optInt returns 0 when apk_id is missing or not numeric, so such a request takes
                // the error branch and gets code 3.
                apkId = params.optInt("apk_id");
                if (apkId <= 0) {
                    Toast.makeText(WebActivity.this, "授权参数错误", Toast.LENGTH_SHORT).show();
                    sendResult(3, "授权参数错误");
                } else {
                    // A token already cached for this apkId answers the page at once with code 1.
                    AuthToken token = AuthManager.getInstance().getToken(apkId);
                    if (token != null) {
                        sendResult(1, null);
                    } else if (AccountManager.getInstance().isLogin()) {
                        dialog.showProgressDialog(WebActivity.this, "登录服务器中...");
                        // With a login but no token, the reply comes later: event 617 leads to
                        // bindAccount, authorize then raises event 256, and onAuth calls
                        // sendResult.
                        AccountService.getInstance().requestAuthKey();
                    } else {
                        // Without a login, the login screen opens; a successful event 613 then
                        // requests the auth key and continues the same chain.
                        IntentRouter.startLoginActivity(WebActivity.this);
                    }
                }
            } catch (Exception e) {
                // Exceptions such as malformed JSON are only logged, so authCallback stays set and
                // the page gets no reply from this call.
                HLog.error(this, "token access processor e " + e);
            }
        }
    };

    private JsHandler userInfoProcessor = new JsHandler() {

        @Override
        public void handle(String data, JsFunction function) {
            try {
                profileCallback = function;
                if (apkId <= 0) {
                    Toast.makeText(WebActivity.this, "获取用户信息失败[未登录]", Toast.LENGTH_SHORT).show();
                    if (profileCallback != null) {
                        profileCallback.callback(JsonHelper.toJson(new Result(4, "获取用户信息失败[token<=0]")));
                        profileCallback = null;
                    }
                } else {
                    // When getProfile returns null, profileCallback stays pending and is answered
                    // by onProfile if event 257 arrives.
                    UserProfile info = AuthManager.getInstance().getProfile(apkId, true);
                    if (info != null && profileCallback != null) {
                        profileCallback.callback(JsonHelper.toJson(new Result(1, info, null)));
                        profileCallback = null;
                    }
                }
            } catch (Exception e) {
                HLog.error(this, "userinfo access processor e " + e);
            }
        }
    };

    private JsHandler payProcessor = new JsHandler() {

        @Override
        public void handle(String data, JsFunction function) {
            try {
                payCallback = function;
                if (apkId <= 0) {
                    Toast.makeText(WebActivity.this, "支付失败[未登录]", Toast.LENGTH_SHORT).show();
                    if (payCallback != null) {
                        // In this branch the page receives an empty JSON object, not a serialized
                        // Result.
                        payCallback.callback("{}");
                        payCallback = null;
                    }
                } else {
                    PayOrder payOrder = JsonHelper.fromJson(data, PayOrder.class);
                    String token = AccountSession.of(apkId).getToken();
                    int uin = AccountSession.of(apkId).getUin();
                    // The request code 516 is the one onActivityResult matches, together with
                    // result code 517, to report the outcome to payCallback.
                    PayManager.getInstance().pay(WebActivity.this, payOrder, token, uin, 516);
                }
            } catch (Exception e) {
                HLog.error(this, "userinfo access processor e " + e);
                Toast.makeText(WebActivity.this, "支付流程失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private JsHandler backProcessor = new JsHandler() {

        @Override
        public void handle(String data, JsFunction function) {
            handleBack();
        }
    };

    private JsHandler quitProcessor = new JsHandler() {

        @Override
        public void handle(String data, JsFunction function) {
            finish();
        }
    };

    private JsHandler refreshProcessor = new JsHandler() {

        @Override
        public void handle(String data, JsFunction function) {
            refreshWebView.getRefreshableView().reload();
        }
    };

    private CallbackHandler authEventHandler = new CallbackHandler() {

        @MessageHandler(message = 256)
        public void onAuth(LoginCode code) {
            HLog.debug(WebActivity.this, "onAuth data = " + code);
            // On success, sendResult reads the token again from AuthManager and sends it with code
            // 1.
            if (code.isSucc()) {
                sendResult(1, null);
            } else {
                Toast.makeText(WebActivity.this, code.getMessage(), Toast.LENGTH_SHORT).show();
                sendResult(2, "授权访问服务器信息失败[auth]");
            }
        }

        @MessageHandler(message = 257)
        public void onProfile(boolean succ, UserProfile profileInfo) {
            HLog.debug(WebActivity.this, "onProfile profileInfo = " + profileInfo);
            if (succ) {
                if (profileInfo != null) {
                    if (profileCallback != null) {
                        profileCallback.callback(JsonHelper.toJson(new Result(1, profileInfo, null)));
                        profileCallback = null;
                    }
                } else {
                    if (profileCallback != null) {
                        profileCallback.callback(JsonHelper.toJson(new Result(5, profileInfo, "获取用户信息失败[info=null]")));
                        profileCallback = null;
                    }
                }
            } else {
                if (profileCallback != null) {
                    profileCallback.callback(JsonHelper.toJson(new Result(5, profileInfo, "获取用户信息失败[server]")));
                    profileCallback = null;
                }
                Toast.makeText(WebActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private CallbackHandler loginEventHandler = new CallbackHandler() {

        @MessageHandler(message = 617)
        public void onAuth(AuthResult authInfo, String msg) {
            HLog.debug(WebActivity.this, "onAuth authInfo = " + authInfo);
            if (authInfo != null && authInfo.isSucc()) {
                // The numeric uuid is passed as the open id, and bindAccount pairs it with the
                // apkId stored by the last "access" call.
                bindAccount(String.valueOf(authInfo.uuid), authInfo.tmp_key);
            } else {
                sendResult(2, "授权访问服务器信息失败[tmp_key]");
                Toast.makeText(WebActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }

        @MessageHandler(message = 613)
        public void onRecvLogin(SessionInfo info, String msg) {
            // A successful login continues the pending "access" request by showing progress and
            // asking for the auth key, the same step the logged-in branch takes.
            if (info.isSucc()) {
                dialog.showProgressDialog(WebActivity.this, "登录服务器中...");
                AccountService.getInstance().requestAuthKey();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These registrations are paired with the removals in onDestroy, so the event bus stops
        // calling this activity once it is destroyed.
        EventNotifyCenter.add(AuthEvent.class, authEventHandler);
        EventNotifyCenter.add(AccountEvents.class, loginEventHandler);
        setContentView(R.layout.activity_web);
        // On first creation the URL comes from the intent that start builds; after recreation it
        // comes from the key that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
        } else {
            url = savedInstanceState.getString("url");
        }
        initTitleBar();
        progressBar = (ProgressBar) findViewById(R.id.Webview_ProgressBar);
        progressBar.setMax(100);
        refreshWebView = (PullToRefreshBridgeWebView) findViewById(R.id.bridge_view);
        refreshWebView.getRefreshableView().setWebViewClient(new BridgeWebViewClient(refreshWebView.getRefreshableView()) {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the pull-to-refresh indicator before passing the event to the bridge
                // client.
                refreshWebView.onRefreshComplete();
                super.onPageFinished(view, url);
            }
        });
        refreshWebView.getRefreshableView().setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once loading reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The pull gesture is off, so the page reloads only through the "refresh" bridge call.
        refreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);

        // JS bridge handlers, keyed by the name the page calls
        Map<String, JsHandler> processors = JsProcessors.create(this);
        // Map.put replaces any handler of the same name that JsProcessors.create returned, so
        // these six names always use the handlers in this class.
        processors.put("access", accessProcessor);
        processors.put("userinfo", userInfoProcessor);
        processors.put("pay", payProcessor);
        processors.put("back", backProcessor);
        processors.put("quit", quitProcessor);
        processors.put("refresh", refreshProcessor);
        refreshWebView.getRefreshableView().registerHandlers(processors);

        refreshWebView.getRefreshableView().loadUrl(url);
        dialog = new DialogManager(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The bar is hidden, but its back control is still wired to handleBack.
        titleBar.setVisibility(View.GONE);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        titleBar.setBackgroundResource(R.color.progress_green);
        TextView tv = (TextView) titleBar.findViewById(R.id.header_title);
        tv.setText("返回");
        tv.setTextColor(getResources().getColor(R.color.white));
        // The click listener goes on the icon's parent, so the whole icon-and-text area responds.
        ImageView back = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        back.setImageResource(R.drawable.ic_nav_back);
        ((View) back.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    /**
     * Page history is used first; only when the WebView cannot go back does the user get a confirm
     * dialog before the activity finishes.
     */
    private void handleBack() {
        if (refreshWebView.getRefreshableView().canGoBack()) {
            refreshWebView.getRefreshableView().goBack();
        } else {
            dialog.showOkCancelDialog("确定退出当前游戏？", false, new DialogManager.OkCancelDialogListener() {

                @Override
                public void onCancel() {
                    dialog.dismissDialog();
                }

                @Override
                public void onOk() {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 514 with RESULT_OK carries an openid and token that go straight to
        // authorization.
        if (resultCode == Activity.RESULT_OK && requestCode == 514) {
            String openid = data.getStringExtra("openid");
            String token = data.getStringExtra("token");
            bindAccount(openid, token);
        } else if (resultCode == 517 && requestCode == 516) {
            // If the extra is missing, succ defaults to true.
            boolean succ = data.getBooleanExtra("succ", true);
            String respCode = data.getStringExtra("respCode");
            HLog.info(this, "web pay result succ " + succ + ", respcode " + respCode + ", callback " + payCallback);
            try {
                if (payCallback != null) {
                    // A successful payment maps to code 1 and a failed one to code 6, with
                    // respCode sent as the data.
                    payCallback.callback(JsonHelper.toJson(new Result(succ ? 1 : 6, respCode, null)));
                    payCallback = null;
                }
            } catch (Exception e) {
                HLog.error(this, "pay result error " + e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void bindAccount(String openId, String token) {
        // The outcome is not returned here; it comes back as event 256, which onAuth handles.
        AuthManager.getInstance().authorize(openId, token, apkId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshWebView.getRefreshableView().unregisterAll();
        // Clears the authorization stored for the apkId this page used, so the cached token is
        // dropped along with the page.
        AuthManager.getInstance().clearAuth(apkId);
        EventNotifyCenter.remove(authEventHandler);
        EventNotifyCenter.remove(loginEventHandler);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    // Answers the pending "access" request with the current token for apkId
    private void sendResult(int code, String msg) {
        // The token is read even for error codes, and it may be null.
        AuthToken token = AuthManager.getInstance().getToken(apkId);
        if (authCallback != null) {
            authCallback.callback(JsonHelper.toJson(new Result(code, token, msg)));
            authCallback = null;
        }
        // Closes the progress dialog that the "access" path or the login event showed, whichever
        // reply ends the request.
        dialog.dismissDialog();
    }
}
