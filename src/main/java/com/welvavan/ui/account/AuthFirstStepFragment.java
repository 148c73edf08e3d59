/*
 * First page of the authorization pager: it shows the logged-in account's avatar and nickname and,
 * when the authorize button is tapped, asks AccountModule to authorize with the current session.
 * The answer arrives as message 617 through EventNotifyCenter, registered in onCreate and removed
 * in onDestroy. Success passes uuid and tmp_key to AuthActivity, while a missing session or a zero
 * uuid sends the user to the password page.
 */
package com.welvavan.ui.account;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.account.AuthInfo;
import com.simple.colorful.ThemeUtils;

public class AuthFirstStepFragment extends PagerFragment {

    private static final String TAG = "AuthFirstStepFragment";

    private AuthFirstStepFragment self;

    private TextView nameText;
    private PaintView avatarView;
    private TextView nickText;
    private TextView authButton;

    AlertDialog progressDialog;

    private AuthActivity activity;

    /**
     * The dialog is closed first on every path. Among successful results, uuid 0 means the session
     * was not accepted and switches to page 1, while a non-zero uuid without tmp_key only shows
     * the message.
     */
    private CallbackHandler loginCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 617)
        public void onLogin(AuthInfo info, String msg) {
            showProgress(false);
            if (info == null) {
                Navigator.showToastInfo(self.getActivity(), "请重试");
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
                activity.selectPage(1);
            } else {
                Navigator.showToastInfo(self.getActivity(), info.msg);
            }
        }
    };

    private View.OnClickListener authClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_auth) {
                startAuth();
            }
        }
    };

    private void startAuth() {
        // Without a session there is nothing to authorize, so the user is sent to the password
        // page instead of starting a request.
        if (SessionManager.getInstance().isLoggedIn()) {
            showProgress(true);
            AccountModule.getInstance().requestAuthBySession();
        } else {
            Navigator.showToastInfo(self.getActivity(), "请先登录");
            activity.selectPage(1);
        }
    }

    public static AuthFirstStepFragment createInstance() {
        AuthFirstStepFragment fragment = new AuthFirstStepFragment();
        return fragment;
    }

    /**
     * A dialog still showing is closed before a new one is made, so repeated taps do not stack
     * dialogs; hiding keeps the reference, which onDestroyView clears.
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventNotifyCenter.add(StatusCodes.class, loginCallback);

        self = this;

        // The host must be AuthActivity; the cast throws for any other activity, and the result
        // callback relies on this field.
        activity = (AuthActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_auth_step_1, container, false);
        nameText = (TextView) root.findViewById(R.id.tv_name);
        nickText = (TextView) root.findViewById(R.id.tv_nick);
        authButton = (TextView) root.findViewById(R.id.tv_auth);
        avatarView = (PaintView) root.findViewById(R.id.iv_avatar);

        authButton.setOnClickListener(authClickListener);

        Bundle bundle = getArguments();
        if(bundle != null) {
            String name = bundle.getString(AuthActivity.EXTRA_NAME);
            // These are AuthFragment's own arguments, carrying the name AuthActivity put there,
            // which is never null but can be empty.
            nameText.setText("您将授权以下用户登录游戏 " + name);
        }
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

        // Closing here keeps the dialog from staying on screen after the page's view is gone.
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

        // Filled on every resume, so the page shows whoever is logged in when the activity comes
        // back to the front; when logged out the fields keep what they showed before.
        if(SessionManager.getInstance().isLoggedIn()) {
            String avatar = SessionManager.getInstance().getAvatar();
            String nick = SessionManager.getInstance().getNick();

            avatarView.setImageUri(UriUtils.getUri(avatar)).roundAsCircle().
                    setBorder(getActivity().getResources().getColor(R.color.DarenBackground), 2f).
                    setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).
                    loadImage();

            nickText .setText(nick);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
