/*
 * Runs the real-name verification screen: a name and ID-number form that is either editable for
 * submission or shown read-only when the user is already verified. onCreate binds the views,
 * styles them and attaches listeners. refreshAuthState switches the layout between the two modes
 * from the authenticated flag. Submitting checks the fields, shows loading and passes the name and
 * number to ResourceRequester. eventHandler's onAttachIdentityInfo handles the verification
 * result, storing the identity in AuthManager and closing the screen on success, or showing an
 * error dialog otherwise.
 */
package com.welvavan.ui.authentication;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.welvavan.bbs.R;
import com.welvavan.data.game.identity.AppAuthenticationSwitchInfo;
import com.welvavan.data.game.identity.IdentityInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.manager.AuthManager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.welvavan.widget.textview.IconEditText;
import com.welvavan.widget.textview.SimpleTextWatcher;
import com.welvavan.widget.textview.spannable.SpannableBuilder;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

public class AuthenticationActivity extends HTBaseActivity {
    /**
     * Key used both for the launching intent's boolean extra and for the saved-instance bundle, so
     * both paths fill the same authenticated flag.
     */
    public static final String IS_AUTHENTICATION = "IS_AUTHENTICATION";
    /**
     * These indices mark spans in agreementText. The color starts at index 7 and the click target
     * at index 8, both ending at 17, so the character at index 7 is tinted but not clickable.
     */
    private static final int LINK_START_INDEX = 8;
    private static final int COLOR_START_INDEX = 7;
    public static final int SPAN_END_INDEX = 17;

    private TextView agreementText;

    private TextView affirmIdentityView;
    private ImageView agreementCheckView;
    private ConstraintLayout authLayout;
    private LinearLayout alreadyAuthLayout;
    private TextView otherCertificateView;
    private TextView authChangedView;

    private IconEditText nameEdit;
    private IconEditText identityEdit;
    private TextWatcher textWatcher;

    private Button headerBackButton;

    /**
     * Starts false each time the screen is created, and submission is refused with a toast while
     * it is false.
     */
    private boolean agreementChecked = false;
    /**
     * True when the stored identity is shown read-only. It drives refreshAuthState, the text
     * watcher and the paste-menu callbacks.
     */
    private boolean authenticated = false;
    /**
     * Receives messages posted through EventNotifyCenter, with the annotated methods matched by
     * message number. It is registered in onCreate and removed in onDestroy.
     */
    private final CallbackHandler eventHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4648)
        public void onAttachIdentityInfo(boolean success, IdentityInfo info) {
            // Loading was turned on in submitAuthentication; it is hidden first so both the
            // success and failure paths leave the screen usable.
            setLoadingVisible(false);
            if (success && info!=null) {
                // The returned message is preferred; the fixed success text is used only when
                // info.msg is empty.
                String msg = CollectionUtils.isNotEmptyString(info.msg) ? info.msg : "实名认证成功";
                ToastUtil.showShort(msg);
                // The identity is stored before the event is sent, so listeners reacting to 4101
                // find the new value in AuthManager.
                AuthManager.getInstance().setIdentityInfo(info);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4101);
                finish();
            } else {
                // Reached when success is false or info is null; with a null info the fixed
                // failure text is shown.
                showErrorDialog(info != null ? info.msg : "实名认证失败");
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4660)
        public void onCloseSuperStratumPage() {
            // Closes this screen whenever message 4660 is posted, regardless of any submission in
            // progress.
            finish();
        }
    };

    /**
     * Runs after bindViews and ends with refreshAuthState, which needs every view bound and the
     * authenticated flag already read.
     */
    private void initStyles() {
        SpannableBuilder.create(agreementText, agreementText.getText())
                .addColorSpan(COLOR_START_INDEX, SPAN_END_INDEX, getResources().getColor(R.color.background_btn_normal))
                .addClickSpan(LINK_START_INDEX, SPAN_END_INDEX,
                        new UrlClickListener("https://www.appmaker.example/protocol/protection_guidelines.html", "用户隐私保护政策"))
                .apply();
        // The span starts at the fixed index 38 and runs to the current text length, so it covers
        // whatever tail the layout text has from that position. A tap opens the certificate page
        // through ProtocolClickListener.
        SpannableBuilder.create(otherCertificateView, otherCertificateView.getText())
                .addColorSpan(38, otherCertificateView.getText().length(), getResources().getColor(R.color.thin_blue))
                .addClickSpan(38, otherCertificateView.getText().length(), new ProtocolClickListener())
                .apply();
        // The icon starts unchecked to match agreementChecked being false; the night variant is
        // picked from the current theme.
        agreementCheckView.setImageResource(ThemeUtils.isNightMode() ? R.drawable.login_ic_uncheck_night : R.drawable.login_ic_uncheck);
        alreadyAuthLayout.setBackgroundDrawable(DrawableUtils.createSolidDpRadiusDrawable(this, getResources().getColor(R.color.background_btn_normal), 10));
        applyNightTheme();
        refreshAuthState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        setHeaderVisible(false);
        EventNotifyCenter.add(StatusCodes.class, eventHandler);
        if (savedInstanceState != null) {
            // Restores the flag written by onSaveInstanceState when the activity is recreated.
            authenticated = savedInstanceState.getBoolean(IS_AUTHENTICATION);
        }

        initContentViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the shared watcher and unregisters eventHandler so no further messages reach
        // this activity after it is destroyed.
        nameEdit.removeTextChangedListener(textWatcher);
        identityEdit.removeTextChangedListener(textWatcher);
        EventNotifyCenter.remove(eventHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_AUTHENTICATION, authenticated);
    }

    /**
     * When the extra is absent, the flag becomes false and the screen opens in editable mode.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            authenticated = intent.getBooleanExtra(IS_AUTHENTICATION, false);
        }
    }

    private void showErrorDialog(String msg) {
        // Builds a one-button dialog whose confirm action only dismisses it.
        TitleMessageDialog dialog = new TitleMessageDialog(this);
        dialog.setTitle(R.string.dialog_title_nick_change_comfirm);
        dialog.centerMessage();
        dialog.setMessage(msg);
        dialog.setConfirmText(getResources().getString(R.string.confirm));
        dialog.showSafely();
        dialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
    }

    private void initContentViews() {
        // Order matters here. The flag must be read before initStyles calls refreshAuthState.
        // Listeners are attached last, so the field clearing done by refreshAuthState on first
        // load does not run the text watcher.
        readIntent();

        bindViews();
        initStyles();
        setListeners();
    }

    private void bindViews() {
        TextView introduce = (TextView) findViewById(R.id.tv_authentication_info_introduce);
        agreementText = (TextView) findViewById(R.id.tv_agreement);

        headerBackButton = (Button) findViewById(R.id.bt_header_back);

        agreementCheckView = (ImageView) findViewById(R.id.login_iv_agreement_check);

        nameEdit = (IconEditText) findViewById(R.id.auth_et_name);
        identityEdit = (IconEditText) findViewById(R.id.auth_et_identity);

        affirmIdentityView = (TextView) findViewById(R.id.tv_affirm_identity);

        authLayout = (ConstraintLayout) findViewById(R.id.cl_auth_layout);
        alreadyAuthLayout = (LinearLayout) findViewById(R.id.ll_already_auth);
        authChangedView = (TextView) findViewById(R.id.tv_auth_changed);
        otherCertificateView = (TextView) findViewById(R.id.tv_other_certificate);

        // The last 9 characters of the text (the contact number) open the contract page
        SpannableBuilder.create(introduce, getAgreementText())
                .addColorSpan(getAgreementText().length() - 9, getAgreementText().length(),
                        getResources().getColor(R.color.thin_blue))
                .addClickSpan(getAgreementText().length() - 9, getAgreementText().length(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The contract URL comes from the switch info held by AuthManager; when it
                        // is empty the tap does nothing.
                        AppAuthenticationSwitchInfo info = AuthManager.getInstance().getAuthSwitchInfo();
                        if (CollectionUtils.isNotEmptyString(info.contractUrl))
                            Navigator.openBrowser(v.getContext(), info.contractUrl, null);
                    }
                })
                .apply();
    }

    private void setListeners() {
        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen first. When the reopenOnBack flag is set, it also opens the
                // home screen's first tab through Navigator.
                finish();
                if (reopenOnBack) {
                    Navigator.openHomeTabZero(AuthenticationActivity.this);
                }
            }
        });

        agreementCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the agreement; setAgreementChecked also swaps the icon and stores the
                // choice in AppSettings.
                setAgreementChecked(!agreementChecked);
            }
        });

        affirmIdentityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In read-only mode, a tap clears the flag and rebuilds the form as editable with
                // empty fields instead of submitting.
                if (authenticated) {
                    authenticated = false;
                    refreshAuthState();
                } else {
                    // Submission is blocked until the agreement box is ticked; the field checks
                    // run only afterwards, in submitAuthentication.
                    if (!agreementChecked) {
                        ToastUtil.showShort("请勾选“已阅读并同意本应用用户及服务协议、隐私政策”");
                        return;
                    }
                    submitAuthentication();
                }
            }
        });

        textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // In read-only mode the fields are filled by code, so the submit button state is
                // left alone.
                if (!authenticated) {
                    updateSubmitState();
                }
            }
        };
        nameEdit.addTextChangedListener(textWatcher);
        identityEdit.addTextChangedListener(textWatcher);

        // setCustomInsertionActionModeCallback exists only from API 23. While authenticated,
        // returning false from these callbacks stops the insertion (paste) menu from appearing on
        // the read-only fields. In editable mode the menu is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nameEdit.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    return !authenticated;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    return !authenticated;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    return !authenticated;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                }
            });
            identityEdit.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    return !authenticated;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    return !authenticated;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    return !authenticated;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                }
            });
        }

        nameEdit.setRightIconClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the text fires the watcher, which hides this clear icon and
                        // disables submit once the field is empty.
                        nameEdit.setText("");
                        nameEdit.requestFocus();
                    }
                }
        );
        identityEdit.setRightIconClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        identityEdit.setText("");
                        identityEdit.requestFocus();
                    }
                }
        );
    }

    private void submitAuthentication() {
        String name = nameEdit.getText().toString();
        String identity = identityEdit.getText().toString();
        // Checks run in order: empty name, then empty ID number, then an ID number longer than 18
        // characters. For example, a 19-character entry is rejected, while an 18-character one is
        // sent. Only the first failing check shows a toast.
        if (CollectionUtils.isEmptyString(name)) {
            ToastUtil.showShortResource(R.string.identity_name_empty);
            return;
        } else if (CollectionUtils.isEmptyString(identity)) {
            ToastUtil.showShortResource(R.string.identity_number_empty);
            return;
        } else if (identity.length() > 18) {
            ToastUtil.showShortResource(R.string.identity_number_amount);
            return;
        }
        // Loading stays visible until onAttachIdentityInfo hides it.
        setLoadingVisible(true);
        requestAuthentication(name, identity);
    }

    private void requestAuthentication(String name, String idCard) {
        ResourceRequester.getInstance().requestAttachIdentity(name, idCard);
    }

    private void refreshAuthState() {
        // Read once up front. In read-only mode its name and ID fill the fields; when it is null,
        // the fields keep their current text.
        IdentityInfo identityInfo = AuthManager.getInstance().getIdentityInfo();

        Drawable shape = DrawableUtils.createSolidDpRadiusDrawable(AuthenticationActivity.this,
                getResources().getColor(R.color.text_color_tertiary_new), 50);
        // Cloning keeps the current constraints, so only the connections set below change. The
        // name field sits 27dp (read-only) or 47dp (editable) below the introduction, and the
        // button sits 130dp or 90dp below the ID field. In read-only mode the introduction also
        // moves under the already-verified banner.
        ConstraintSet set = new ConstraintSet();
        set.clone(authLayout);
        if (authenticated) {
            set.connect(R.id.auth_et_name, ConstraintSet.TOP, R.id.tv_authentication_info_introduce, ConstraintSet.BOTTOM, DisplayUtils.dpToPx(27));
            set.connect(R.id.tv_affirm_identity, ConstraintSet.TOP, R.id.auth_et_identity, ConstraintSet.BOTTOM, DisplayUtils.dpToPx(130));
            set.connect(R.id.tv_authentication_info_introduce, ConstraintSet.TOP, R.id.ll_already_auth, ConstraintSet.BOTTOM, DisplayUtils.dpToPx(23));
        } else {
            set.connect(R.id.auth_et_name, ConstraintSet.TOP, R.id.tv_authentication_info_introduce, ConstraintSet.BOTTOM, DisplayUtils.dpToPx(47));
            set.connect(R.id.tv_affirm_identity, ConstraintSet.TOP, R.id.auth_et_identity, ConstraintSet.BOTTOM, DisplayUtils.dpToPx(90));
        }
        // beginDelayedTransition must be called before applyTo so the transition captures the old
        // layout and animates to the new constraints.
        if (Build.VERSION.SDK_INT >= 19) {
            TransitionManager.beginDelayedTransition(authLayout, new AutoTransition());
        }
        set.applyTo(authLayout);

        if (authenticated) {
            if (identityInfo != null) {
                nameEdit.setText(identityInfo.userRealName);
                identityEdit.setText(identityInfo.idCard);
                authChangedView.setVisibility(View.INVISIBLE);
            }
            // Removing focusability keeps the stored values from being edited while the form is
            // read-only.
            nameEdit.setFocusable(false);
            nameEdit.setFocusableInTouchMode(false);
            identityEdit.setFocusable(false);
            identityEdit.setFocusableInTouchMode(false);
            affirmIdentityView.setVisibility(View.GONE);
            affirmIdentityView.setBackgroundDrawable(shape);
            affirmIdentityView.setTextColor(getResources().getColor(R.color.login_btn_text_enable));
        } else {
            nameEdit.setFocusable(true);
            nameEdit.setFocusableInTouchMode(true);
            identityEdit.setFocusable(true);
            identityEdit.setFocusableInTouchMode(true);
            // On first load the watcher is not attached yet, so the button is disabled explicitly
            // here. On later calls the attached watcher also runs and reaches the same disabled
            // state for the empty fields.
            nameEdit.setText("");
            identityEdit.setText("");
            affirmIdentityView.setBackgroundResource(R.drawable.sl_login_btn_night);
            affirmIdentityView.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
            affirmIdentityView.setEnabled(false);
            authChangedView.setVisibility(View.INVISIBLE);
        }

        // The agreement row and certificate link show only in editable mode, and the verified
        // banner only in read-only mode. INVISIBLE keeps the hidden views' space, while GONE
        // collapses the banner.
        agreementText.setVisibility(authenticated ? View.INVISIBLE : View.VISIBLE);
        agreementCheckView.setVisibility(authenticated ? View.INVISIBLE : View.VISIBLE);
        alreadyAuthLayout.setVisibility(authenticated ? View.VISIBLE : View.GONE);
        otherCertificateView.setVisibility(authenticated ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * bindViews colors and links the last 9 characters of this text, so changing its ending shifts
     * that span.
     */
    private String getAgreementText() {
        return "为响应国家出版的《防止未成年人沉迷网络游戏的通知》，你需要提供实名信息方可正常使用。\n"
                + "你的身份信息只会用于实名认证，不做其他用途。我们将严格保护你的个人信息安全。\n"
                + "如有问题请联系客服QQ：123456789";
    }

    private void setAgreementChecked(boolean checked) {
        agreementChecked = checked;
        int iconRes = agreementChecked ?
                (ThemeUtils.isNightMode() ? R.drawable.login_ic_check_night : R.drawable.login_ic_check)
                : (ThemeUtils.isNightMode() ? R.drawable.login_ic_uncheck_night : R.drawable.login_ic_uncheck);
        agreementCheckView.setImageResource(iconRes);
        // The choice is written to AppSettings on every toggle, not only when submitting.
        AppSettings.getInstance().setAuthAgreementChecked(checked);
    }

    private void updateSubmitState() {
        String name = nameEdit.getText().toString();
        String identity = identityEdit.getText().toString();
        // Submit is enabled only when both fields are non-empty; length rules are left to
        // submitAuthentication.
        if (CollectionUtils.isEmptyString(name) || CollectionUtils.isEmptyString(identity)) {
            affirmIdentityView.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
            affirmIdentityView.setEnabled(false);
        } else {
            affirmIdentityView.setTextColor(getResources().getColor(R.color.login_btn_text_enable));
            affirmIdentityView.setEnabled(true);
        }

        // Each clear icon shows only while its own field has text.
        nameEdit.setRightIconVisible(!CollectionUtils.isEmptyString(name));
        identityEdit.setRightIconVisible(!CollectionUtils.isEmptyString(identity));
    }

    private void applyNightTheme() {
        // Day mode keeps the layout's own colors; only night mode overrides the inputs and the
        // agreement text.
        if (ThemeUtils.isDayMode()) {
            return;
        }

        nameEdit.setTextColor(getResources().getColor(R.color.login_input_text_night));
        identityEdit.setTextColor(getResources().getColor(R.color.login_input_text_night));

        nameEdit.setHintTextColor(getResources().getColor(R.color.login_input_hint_night));
        identityEdit.setHintTextColor(getResources().getColor(R.color.login_input_hint_night));

        nameEdit.setRightIconRes(R.drawable.ic_login_clear_night);
        identityEdit.setRightIconRes(R.drawable.ic_login_clear_night);

        nameEdit.setBackgroundResource(R.drawable.sl_login_input_night);
        identityEdit.setBackgroundResource(R.drawable.sl_login_input_night);

        agreementText.setTextColor(getResources().getColor(R.color.text_color_tertiary_new));

    }

    /**
     * Attached to the tail of otherCertificateView from index 38. It opens the certificate page
     * with false passed to Navigator.
     */
    private class ProtocolClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Navigator.openArtificialAuditCertificate(view.getContext(), false);
        }
    }

    /**
     * Opens a browser page with a fixed URL and title; used for the privacy-policy span in
     * agreementText.
     */
    private class UrlClickListener implements View.OnClickListener {

        private final String url;
        private final String title;
        private UrlClickListener(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            Navigator.openBrowser(AuthenticationActivity.this, url, title);
        }
    }
}
