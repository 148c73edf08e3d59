/*
 * Collects an account and password, validates them locally and hands them to AccountModule to log
 * in. The outcome arrives later as event message 616 through EventNotifyCenter, not as a return
 * value. The event callback is registered in onCreate and removed in onDestroy. A successful
 * result carrying a nonzero uuid and a tmp_key is passed to the hosting AuthActivity, and every
 * other outcome shows a notice. Typed text is carried across recreation through the saved-state
 * bundle.
 */
package com.welvavan.ui.loginAndRegister;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.dialog.ConfirmDialog;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.module.MessageIds;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.account.AuthInfo;
import com.welvavan.ui.account.AuthActivity;
import com.welvavan.utils.StringUtils;

public class AuthSecondFragment extends PagerFragment {

    /**
     * Bundle keys that onSaveInstanceState writes the typed text under and onActivityCreated reads
     * it back from.
     */
    public static final String ACCOUNT_KEY = "PARA_ACCOUNT";
    public static final String PASSWORD_KEY = "PARA_PASSWORD";

    private EditText accountInput;
    private EditText passwordInput;
    private TextView loginButton;

    /**
     * Created in each onCreateView and nulled in onDestroyView, so every use checks it for null
     * first.
     */
    ConfirmDialog progressDialog;
    /**
     * Set to this in onCreate; the anonymous callbacks use it to reach whatever activity currently
     * hosts the fragment.
     */
    private AuthSecondFragment hostFragment;
    /**
     * The cast in onCreate requires the host to be an AuthActivity, otherwise it throws
     * ClassCastException.
     */
    private AuthActivity authActivity;

    public static AuthSecondFragment newInstance() {
        AuthSecondFragment fragment = new AuthSecondFragment();
        return fragment;
    }

    /**
     * Four outcomes: a null result shows msg; a failed result shows its own msg; success with uuid
     * 5 and a tmp_key calls setAuthResult; success with uuid 0 shows the fixed re-login notice;
     * success with uuid 5 but no tmp_key falls to the last branch and shows authResult.msg.
     */
    private CallbackHandler loginCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 616)
        public void onLogin(AuthInfo authResult, String msg) {
            // The progress dialog is dismissed before branching, so it closes whatever the
            // outcome.
            showProgress(false);
            if (authResult == null) {
                AdNavigator.showNotice(hostFragment.getActivity(), msg);
            } else {
                if (!authResult.isSucc()) {
                    AdNavigator.showNotice(hostFragment.getActivity(), authResult.msg);
                } else {
                    if (authResult.uuid != 0 && authResult.tmp_key != null) {
                        authActivity.setAuthResult(authResult.uuid, authResult.tmp_key);
                    } else if (authResult.uuid == 0) {
                        AdNavigator.showNotice(hostFragment.getActivity(), "请重新登录");
                    } else {
                        AdNavigator.showNotice(hostFragment.getActivity(), authResult.msg);
                    }
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(MessageIds.class, loginCallback);
        hostFragment = this;
        authActivity = (AuthActivity) getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        progressDialog = new ConfirmDialog(getActivity());
        View rootView = inflater.inflate(BbsResources.layout.fragment_auth_step_2, container, false);
        accountInput = (EditText) rootView.findViewById(BbsResources.id.edit_account);
        passwordInput = (EditText) rootView.findViewById(BbsResources.id.edit_passwd);
        loginButton = (TextView) rootView.findViewById(BbsResources.id.tv_login);
        loginButton.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the current field text so that onActivityCreated can put it back after the
        // fragment is recreated.
        savedInstanceState.putString(ACCOUNT_KEY, accountInput.getText().toString());
        savedInstanceState.putString(PASSWORD_KEY, passwordInput.getText().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null on first creation, so the fields start empty; on restore the saved strings replace
        // the views' contents.
        if (savedInstanceState != null) {
            String account = savedInstanceState.getString(ACCOUNT_KEY);
            String password = savedInstanceState.getString(PASSWORD_KEY);
            accountInput.setText(account);
            passwordInput.setText(password);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the center stops delivering 616 to this
        // fragment.
        EventNotifyCenter.remove(loginCallback);
    }

    /**
     * Does nothing while no dialog exists, which is before onCreateView and after onDestroyView.
     */
    public void showProgress(boolean show) {
        if (show) {
            if (progressDialog != null) {
                progressDialog.show(getActivity(), "正在处理...", false);
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == BbsResources.id.tv_login) {
                attemptLogin();
            }
        }
    };

    private void attemptLogin() {
        String account = accountInput.getText().toString();
        String passwd = passwordInput.getText().toString();
        // Only the trimmed account is validated, and the untrimmed text is what gets sent to
        // login. The password check only rejects empty input, so a password of spaces passes.
        if (!StringUtils.isValidAccount(account.trim())) {
            AdNavigator.showError(hostFragment.getActivity(), "账号不合法");
        } else if (passwd.length() < 1) {
            AdNavigator.showError(hostFragment.getActivity(), "密码不能为空");
        } else {
            // No result is returned here; the reply comes back through loginCallback.
            AccountModule.getInstance().login(account, passwd);
        }
    }
}
