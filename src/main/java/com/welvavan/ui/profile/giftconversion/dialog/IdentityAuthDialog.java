/*
 * Collects a name and an identity number, checks them locally, and sends them through
 * ResourceRequester; the result comes back as an event through EventNotifyCenter. The two-argument
 * constructor sets the content view, registers the callback handler and wires the listeners before
 * show is ever called. On success the identity info is stored in AuthManager, a status event is
 * broadcast, account security info is requested and the listener's onSuccess runs; on failure only
 * a toast is shown. dismiss undoes the registration and the text watchers. Closing is left to the
 * AuthCallback, since back presses and outside touches can't cancel the dialog.
 */
package com.welvavan.ui.profile.giftconversion.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.data.game.identity.IdentityInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.manager.AuthManager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.textview.IconEditText;
import com.welvavan.widget.textview.SimpleTextWatcher;
import com.simple.colorful.ThemeUtils;

public class IdentityAuthDialog extends Dialog {

    private Context context;
    /**
     * Optional. While it is null, the submit button sends nothing and the cancel button does
     * nothing.
     */
    private AuthCallback listener;

    private IconEditText nameInput;
    private IconEditText numberInput;
    private TextView submitView;
    private TextView cancelView;

    /**
     * One watcher is shared by both inputs and kept in a field, so dismiss can remove it from
     * each.
     */
    private TextWatcher textWatcher;

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {
        // result of the identity attach request
        @EventNotifyCenter.MessageHandler(message = 4648)
        public void onAttachIdentityInfo(boolean isSuc, IdentityInfo info) {
            handleIdentityResult(isSuc, info);
        }
    };

    public IdentityAuthDialog(@NonNull Context context) {
        // Uses the app's dialog theme; all setup happens in the two-argument constructor.
        this(context, ThemeUtils.getDialogTheme());
    }

    private void bindViews() {
        nameInput = findViewById(R.id.auth_et_name);
        numberInput = findViewById(R.id.auth_et_identity);

        cancelView = findViewById(R.id.tv_cancel_auth);
        submitView = findViewById(R.id.tv_submit_auth);
    }

    private void handleIdentityResult(boolean isSuc, IdentityInfo info) {
        // Success needs both the flag and a non-null info. If isSuc is true but info is null, the
        // failure branch runs and shows the default toast.
        if (isSuc && info != null) {
            String msg = CollectionUtils.isNotEmptyString(info.msg) ? info.msg : "实名认证成功";
            ToastUtil.showShort(msg);

            AuthManager.getInstance().setIdentityInfo(info);
            EventNotifyCenter.notifyEvent(StatusCodes.class, 4101);

            ProfileManager.getInstance().requestAccountSecurityInfo("");
            if (listener != null) {
                listener.onSuccess();
            }

        } else {
            String toast = "验证失败，请重试！";
            // When the server message is present, it replaces the default failure toast.
            if (info != null && CollectionUtils.isNotEmptyString(info.msg)) {
                toast = info.msg;
            }
            ToastUtil.showShort(toast);
        }
    }

    private void bindListeners() {
        //取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss the dialog; the listener decides whether to close it.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // 提交
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty name, empty number,
                // then a number longer than 18 characters. For example, 18 characters passes and
                // 19 is rejected. Only after all checks pass is the request sent, and its result
                // arrives through callbackHandler.
                if (listener != null) {
                    String name = nameInput.getText().toString();
                    String identity = numberInput.getText().toString();

                    if (CollectionUtils.isEmptyString(name)) {
                        ToastUtil.showShortResource(R.string.identity_name_empty);
                        return;
                    }

                    if (CollectionUtils.isEmptyString(identity)) {
                        ToastUtil.showShortResource(R.string.identity_number_empty);
                        return;
                    }

                    if (identity.length() > 18) {
                        ToastUtil.showShortResource(R.string.identity_number_amount);
                        return;
                    }

                    ResourceRequester.getInstance().requestAttachIdentity(name, identity);
                }
            }
        });

        // After any edit in either field, both clear icons are refreshed.
        textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshClearButtons();
            }
        };
        nameInput.addTextChangedListener(textWatcher);
        numberInput.addTextChangedListener(textWatcher);

        // Clearing the text also fires the watcher, which hides this icon again.
        nameInput.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setText("");
                nameInput.requestFocus();
            }
        });
        numberInput.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberInput.setText("");
                numberInput.requestFocus();
            }
        });
    }

    private void initialize() {
        //event notify
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        setContentView(R.layout.dialog_exchange_authentication);

        bindViews();
        applyNightTheme(); // 夜间模式设置
        bindListeners();

        // 非手动点击，不进行dismiss
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void refreshClearButtons() {
        String name = nameInput.getText().toString();
        String identity = numberInput.getText().toString();

        // Each clear icon shows only while its own field has text.
        nameInput.setRightIconVisible(!CollectionUtils.isEmptyString(name));
        numberInput.setRightIconVisible(!CollectionUtils.isEmptyString(identity));
    }

    private void applyNightTheme() {
        // In day mode the layout's own colors and drawables are kept.
        if (ThemeUtils.isDayMode()) {
            return;
        }

        int textNight = context.getResources().getColor(R.color.login_input_text_night);
        nameInput.setTextColor(textNight);
        numberInput.setTextColor(textNight);

        int hintNight = context.getResources().getColor(R.color.login_input_hint_night);
        nameInput.setHintTextColor(hintNight);
        numberInput.setHintTextColor(hintNight);

        nameInput.setRightIconRes(R.drawable.ic_login_clear_night);
        numberInput.setRightIconRes(R.drawable.ic_login_clear_night);

        nameInput.setBackgroundResource(R.drawable.sl_login_input_night);
        numberInput.setBackgroundResource(R.drawable.sl_login_input_night);
    }

    public void setListener(AuthCallback listener) {
        this.listener = listener;
    }

    public IdentityAuthDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        // Must be assigned before initialize, because applyNightTheme reads it for resource
        // lookups.
        this.context = context;

        initialize();
    }

    @Override
    public void dismiss() {
        // After this point the handler is unregistered, so a result that arrives later is not
        // handled and onSuccess is not called.
        super.dismiss();
        nameInput.removeTextChangedListener(textWatcher);
        numberInput.removeTextChangedListener(textWatcher);
        EventNotifyCenter.remove(callbackHandler);
    }

    /**
     * Receives submit success and cancel clicks. The dialog never closes itself on either, so
     * implementers must dismiss it.
     */
    public interface AuthCallback {
        void onSuccess();

        void onCancel();
    }
}
