/*
 * Collects a real name and an ID card number, sends them with VipApi.authIdentity and closes on
 * success. The confirm button is enabled only while both fields hold text, and one shared text
 * watcher rechecks this after every edit of either field. The reply arrives asynchronously as
 * message 4353 through IdentityAuthCallback, which is registered in onCreate and removed in
 * onDestroy. onAuthResult then clears the loading state shown at submit.
 */
package com.welvavan.ui.profile.vip;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.vip.VipApi;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.textview.SimpleTextWatcher;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;

public class IdentityAuthActivity extends HTBaseActivity {

    private TextView confirmButton;

    private EditText nameEdit;

    private EditText cardNumberEdit;

    /**
     * Created together with the activity, before onCreate registers it; it refers back only
     * through a weak reference.
     */
    private IdentityAuthCallback callback = new IdentityAuthCallback(this);

    private static class IdentityAuthCallback extends CallbackHandler {

        private WeakReference<IdentityAuthActivity> activityRef;

        private IdentityAuthCallback(IdentityAuthActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @EventNotifyCenter.MessageHandler(message = 4353)
        public void onIndentityAuth(boolean success, String msg, SimpleBaseInfo info) {
            // Drops the result if the activity has already been collected.
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().onAuthResult(success, msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_auth);
        // Registered during onCreate, so it is in place before the first submit is possible.
        EventNotifyCenter.add(StatusCodes.class, callback);
        initAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callback);
    }

    private void bindViews() {
        nameEdit = (EditText) findViewById(R.id.idauth_et_name);
        cardNumberEdit = (EditText) findViewById(R.id.idauth_et_card_number);
        confirmButton = (TextView) findViewById(R.id.idauth_tv_confirm);
    }

    private void onAuthResult(boolean success, String msg) {
        setLoadingVisible(false);
        if (success) {
            ToastUtil.showShort("认证成功！");
            finish();
        } else {
            ToastUtil.showShort(msg);
        }
    }

    private void initAll() {
        // bindViews must come first, because applyNightTheme (called from setupTitle) and
        // setupListeners use the view fields.
        bindViews();
        setupTitle();
        setupListeners();
    }

    private void setupTitle() {
        setTitleAndButtons(getString(R.string.idauth_title), false, false);
        applyNightTheme();
    }

    private void setupListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAuth();
            }
        });

        // One watcher serves both fields and always reads both, so editing either field
        // re-evaluates the pair. Until the first edit, the button keeps the state set in the
        // layout.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String name = nameEdit.getText().toString();
                String cardNumber = cardNumberEdit.getText().toString();
                if (CollectionUtils.isEmptyString(name) || CollectionUtils.isEmptyString(cardNumber)) {
                    // Either field empty gives the pale text color and a disabled button; both
                    // filled gives white text and an enabled button.
                    confirmButton.setTextColor(Color.parseColor("#77F4AC"));
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setTextColor(Color.WHITE);
                    confirmButton.setEnabled(true);
                }
            }
        };

        nameEdit.addTextChangedListener(textWatcher);
        cardNumberEdit.addTextChangedListener(textWatcher);
    }

    private void submitAuth() {
        // Loading stays visible until onAuthResult receives the 4353 reply.
        setLoadingVisible(true);
        VipApi.authIdentity(nameEdit.getText().toString(), cardNumberEdit.getText().toString());
    }

    private void applyNightTheme() {
        // Only the night theme changes anything here; the day look comes entirely from the layout.
        if (!ThemeUtils.isNightTheme()) {
            return;
        }
        TextView tipTextView = (TextView) findViewById(R.id.idauth_tv_tip);
        tipTextView.setTextColor(Color.parseColor("#0CC85C"));
        nameEdit.setTextColor(Color.parseColor("#DBDBDB"));
        nameEdit.setHintTextColor(Color.parseColor("#646464"));
        cardNumberEdit.setTextColor(Color.parseColor("#DBDBDB"));
        cardNumberEdit.setHintTextColor(Color.parseColor("#646464"));
        nameEdit.setBackgroundResource(R.drawable.sl_common_input_night);
        cardNumberEdit.setBackgroundResource(R.drawable.sl_common_input_night);
        confirmButton.setBackgroundResource(R.drawable.sl_common_btn_night);
    }

}
