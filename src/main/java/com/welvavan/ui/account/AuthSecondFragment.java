/*
 * Second page of the authorization pager: the user types an account and password, which are
 * checked locally and sent to AccountModule as a password authorization request. The answer comes
 * back as message 616 through EventNotifyCenter, registered in onCreate and removed in onDestroy,
 * and success passes uuid and tmp_key to AuthActivity. Typed text survives re-creation by being
 * written to and read from the saved instance state.
 */
package com.welvavan.ui.account;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.account.AuthInfo;
import com.welvavan.utils.StringUtils;

public class AuthSecondFragment extends PagerFragment {

    private AuthSecondFragment self;

    private EditText accountInput;
    private EditText passwordInput;
    private TextView loginButton;

    AlertDialog progressDialog;

    public static final String ACCOUNT_KEY = "PARA_ACCOUNT";
    public static final String PASSWORD_KEY = "PARA_PASSWORD";

    private AuthActivity activity;

    /**
     * Unlike the first page, a null info shows the msg argument, and a zero uuid only shows a
     * toast without switching pages.
     */
    private CallbackHandler loginCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 616)
        public void onLogin(AuthInfo info, String msg) {
            showProgress(false);
            if (info == null) {
                Navigator.showToastInfo(self.getActivity(), msg);
                return;
            }

            if (!info.isSucc()) {
                Navigator.showToastInfo(self.getActivity(), info.msg);
                return;
            }

            if (info.uuid != 0 && info.tmp_key != null) {
                activity.setAuthResult(info.uuid, info.tmp_key);
            } else if (info.uuid == 0) {
                Navigator.showToastInfo(self.getActivity(), "请重新登录");
            } else {
                Navigator.showToastInfo(self.getActivity(), info.msg);
            }
        }
    };

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_login) {
                attemptLogin();
            }
        }
    };

    public static AuthSecondFragment newInstance() {
        AuthSecondFragment fragment = new AuthSecondFragment();
        return fragment;
    }

    /**
     * The account must pass StringUtils.isValidAccount after trimming, yet the request carries the
     * text as typed; the password only has to be non-empty, so a single space passes.
     */
    private void attemptLogin() {
        String account = accountInput.getText().toString();
        String passwd = passwordInput.getText().toString();

        if (!StringUtils.isValidAccount(account.trim())) {
            Navigator.showToastMessage(self.getActivity(), "账号不合法");
            return;
        }

        if (passwd.length() < 1) {
            Navigator.showToastMessage(self.getActivity(), "密码不能为空");
            return;
        }

        AccountModule.getInstance().requestAuthByPassword(account, passwd);
    }

    /**
     * Same dialog handling as on the first page: an open dialog is closed before a new one is
     * made, and hiding keeps the reference until onDestroyView.
     */
    public void showProgress(boolean showing) {
        if (showing) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = Dialogs.createAlertProgressDialog(getActivity(), "正在处理...", false);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the inputs exist; the values are the ones
        // onSaveInstanceState stored under ACCOUNT_KEY and PASSWORD_KEY.
        if (savedInstanceState != null) {
            String phone = savedInstanceState.getString(ACCOUNT_KEY);
            String pwd = savedInstanceState.getString(PASSWORD_KEY);
            accountInput.setText(phone);
            passwordInput.setText(pwd);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventNotifyCenter.add(StatusCodes.class, loginCallback);

        self = this;

        // The cast requires the host to be AuthActivity; the result callback uses this field to
        // return the result.
        activity = (AuthActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_auth_step_2, container, false);

        accountInput = (EditText) root.findViewById(R.id.edit_account);
        passwordInput = (EditText) root.findViewById(R.id.edit_passwd);
        loginButton = (TextView) root.findViewById(R.id.tv_login);

        loginButton.setOnClickListener(loginClickListener);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(loginCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closed with the view so it does not stay on screen after the page is gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both inputs, the password included, go into the state bundle so onActivityCreated can
        // put them back after re-creation.
        outState.putString(ACCOUNT_KEY, accountInput.getText().toString());
        outState.putString(PASSWORD_KEY, passwordInput.getText().toString());
    }
}
