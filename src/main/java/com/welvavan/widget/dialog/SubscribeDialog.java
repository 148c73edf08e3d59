/*
 * Dialog that takes a phone number so the user can be told by SMS when a game comes out, or lets
 * the user choose another notification path. The constructor builds the views, fills in any saved
 * phone number and colours part of the tip text. Button clicks go to a SubscribeCallback set by
 * the caller, and a text watcher shows the clear button only while the input has non-blank text.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.utils.SettingsManager;
import com.simple.colorful.ThemeUtils;

/**
 * Dialog for subscribing to a game release notification
 */
public class SubscribeDialog extends Dialog {

    private Context mContext;
    private SubscribeCallback callback;

    private EditText phoneInput;
    private TextView tipView;
    private TextView confirmView, notifyView;
    private ImageView clearView;

    /**
     * Receives the user's choice: a phone number that passed the length check, or a request to be
     * notified without SMS.
     */
    public interface SubscribeCallback {
        void onPhoneSubmit(String phone);

        void onNotify();
    }

    public SubscribeDialog(Context context) {
        super(context, ThemeUtils.getDialogTheme());
        mContext = context;
        // clickListener and textWatcher are field initialisers, so they already exist when
        // initViews attaches them here in the constructor.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_resource_subscribe);

        phoneInput = (EditText) findViewById(R.id.ed_phone);

        confirmView = (TextView) findViewById(R.id.tv_confirm);
        notifyView = (TextView) findViewById(R.id.tv_notify);
        tipView = (TextView) findViewById(R.id.tv_tip);
        clearView = (ImageView) findViewById(R.id.imgClear);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneInput.setText("");
            }
        });

        confirmView.setOnClickListener(clickListener);
        notifyView.setOnClickListener(clickListener);

        phoneInput.addTextChangedListener(textWatcher);

        // A saved phone number is filled in with the cursor placed at its end; setText also runs
        // the text watcher, so the clear button appears for it.
        String phoneNumber = SettingsManager.getInstance().getPhoneNumber();
        if (!CollectionUtils.isNullOrEmpty(phoneNumber)) {
            phoneInput.setText(SettingsManager.getInstance().getPhoneNumber());
            phoneInput.setSelection(phoneNumber.length());
        }

        String messageFront = "游戏上线后，将通过";
        String messageMiddle = "免费短信";
        String messageBack = "通知你";
        StringBuilder msg = new StringBuilder(messageFront);
        // start is the length of the front text, so the colour span covers exactly the middle
        // segment.
        int start = msg.length();
        int end = start + messageMiddle.length();
        msg.append(messageMiddle).append(messageBack);

        Spannable spannable = new SpannableStringBuilder(msg);
        spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dialog_topic_sign_continue_day)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(spannable);
    }

    /**
     * Like show(), but skipped when the context is an Activity that is finishing; the context is
     * checked directly and not unwrapped.
     */
    public void showDialog() {
        if (mContext != null) {
            if (mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing()) {
                    super.show();
                }
            } else {
                super.show();
            }
        }
    }

    public void setCallback(SubscribeCallback callback) {
        this.callback = callback;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no callback set, both buttons do nothing and the dialog stays open.
            if (callback != null) {
                int id = v.getId();
                if (id == R.id.tv_confirm) {
                    String phone = phoneInput.getText().toString();
                    // Only the length is checked: 11 to 16 characters inclusive are accepted;
                    // anything else shows an error toast and keeps the dialog open.
                    if (CollectionUtils.isNullOrEmpty(phone) || phone.length() < 11 || phone.length() > 16) {
                        ActivityLauncher.showToastError(getContext(), "请输入有效的手机号");
                        return;
                    }
                    callback.onPhoneSubmit(phone);
                    // hide() rather than dismiss(), so the dialog and its entered text are kept
                    // for later reuse.
                    hide();

                } else if (id == R.id.tv_notify) {
                    callback.onNotify();
                    hide();

                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String searchKey = editable.toString().trim();
            // Trimmed, so input made only of spaces leaves the clear button hidden; INVISIBLE
            // keeps its space in the layout.
            if (searchKey.length() >= 1) {
                clearView.setVisibility(View.VISIBLE);

            }else {
                clearView.setVisibility(View.INVISIBLE);
            }
        }
    };
}
