/*
 * Dialog for booking an app by phone number; it sends the request through ResourceRequester and
 * closes on the reply. The constructor registers a callback handler with EventNotifyCenter and
 * fills the field with the account's bound phone when one exists. It then wires two actions:
 * booking without a number, or booking with a number that passes an 11-digit check. Replies arrive
 * as message 4360 and are matched to this dialog by requestTag, and the handler is removed when
 * the dialog leaves its window. showBookDialog is the entry point, and it checks login and any
 * existing booking first.
 */
package com.welvavan.ui.game.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.game.book.AppBookInfo;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.PhoneFormatUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.textview.IconEditText;
import com.welvavan.widget.textview.SimpleTextWatcher;
import com.welvavan.widget.textview.movement.HighlightLink;
import com.welvavan.widget.textview.movement.LinkTextBuilder;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.util.regex.Pattern;

public class NewAppBookDialog extends Dialog {
    private long appBookId;
    private int source;
    private IconEditText phoneInput;
    private TextView notifyTipView;

    /**
     * Raw bound phone number; the request uses it instead of the displayed, formatted text until
     * the user edits the field.
     */
    private String phoneFromBook;

    /**
     * Timestamp string that identifies this dialog's requests, so replies meant for other dialogs
     * on the same bus are ignored.
     */
    private String requestTag = String.valueOf(System.currentTimeMillis());
    /**
     * Matches the whole string against a 1 followed by ten digits: 10000000000 passes, while 1000
     * or a 12-digit string fails.
     */
    private Pattern phonePattern = Pattern.compile("1[0-9]{10}");

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4360)
        public void onRecvAppBookResult(String tag, long appBookId, SimpleBaseInfo info) {
            // Any reply, success or failure, ends in dismiss; only a reply with a different tag is
            // dropped, and the dialog stays open.
            if (!requestTag.equals(tag)) {
                return;
            } else if (info == null || !info.isSucc()) {
                // A server message, when present, replaces the default failure text.
                String msg = "预约失败";
                if (info != null && !CollectionUtils.isEmptyString(info.msg)) {
                    msg = info.msg;
                }
                ToastUtil.showShortWithContext(getContext(), msg);
            } else {
                // On success, message 4363 is broadcast on the UI thread with the booked id and 1.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class,
                        4363,
                        appBookId, 1);
                String msg = "预约成功";
                if (!CollectionUtils.isEmptyString(info.msg)) {
                    msg = info.msg;
                }
                ToastUtil.showShortWithContext(getContext(), msg);
            }
            dismiss();
        }
    };

    public NewAppBookDialog(@NonNull Context context, long appBookId, int source) {
        super(context, ThemeUtils.getDialogTheme());
        this.appBookId = appBookId;
        this.source = source;
        initViews();
    }

    private void initViews() {
        // Registered before any view exists so that no reply is missed; onDetachedFromWindow
        // removes it.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        setContentView(R.layout.dialog_new_app_book);
        phoneInput = (IconEditText) findViewById(R.id.edt_phone_number);
        notifyTipView = (TextView) findViewById(R.id.tv_notify_tip);

        AccountSecurityInfo securityInfo = UserDataManager.getInstance().getAccountSecurityInfo();
        phoneInput.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.textColorPrimaryNew));
        if (securityInfo != null && securityInfo.hasBindPhone()) {
            phoneFromBook = securityInfo.getDecryptPhone();
            // This setText runs before setupListeners adds the watcher, so phoneFromBook survives
            // the initial fill.
            phoneInput.setText(PhoneFormatUtils.formatPhone(phoneFromBook));
            phoneInput.setSelection(CollectionUtils.stringLength(securityInfo.getDecryptPhone()));
            phoneInput.setRightIconVisible(!CollectionUtils.isEmptyString(phoneFromBook));
        } else {
            // Without a bound phone, the soft keyboard opens after 500 ms so the user can type a
            // number.
            phoneInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DisplayUtils.showSoftInput(phoneInput);
                }
            }, 500);
        }
        if (ThemeUtils.isNightMode()) {
            phoneInput.setRightIconRes(R.drawable.ic_login_clear_night);
        }

        int color = getContext().getResources().getColor(R.color.home_game_book);
        HighlightLink notifyLink = new HighlightLink();
        notifyLink.setText("免费短信");
        notifyLink.setColor(color);

        // Highlights the link text inside the notify tip in the home_game_book colour.
        LinkTextBuilder notifyLinkMovementMethod = new LinkTextBuilder();
        notifyLinkMovementMethod.setTextView(notifyTipView)
                .addLink(notifyLink)
                .build();

        setupListeners();
    }

    private void setupListeners() {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit discards the bound number, so the typed text is validated and sent
                // instead.
                if (CollectionUtils.isNotEmptyString(phoneFromBook)) {
                    phoneFromBook = "";
                }
                // The clear icon shows only while the field has text.
                phoneInput.setRightIconVisible(!CollectionUtils.isEmptyString(phoneInput.getText()));
            }
        };
        phoneInput.addTextChangedListener(watcher);
        phoneInput.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
                phoneInput.requestFocus();
            }
        });

        findViewById(R.id.tv_not_phone_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayUtils.hideSoftInput(phoneInput);
                // Books with a null phone number and skips validation entirely.
                ResourceRequester.getInstance().requestAppBookWithChannel(requestTag, appBookId, null, source);
            }
        });
        findViewById(R.id.tv_phone_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = phoneInput.getText().toString();
                // While the bound number is still in place, it replaces the field text before the
                // empty and pattern checks.
                if (CollectionUtils.isNotEmptyString(phoneFromBook)) {
                    phoneNumber = phoneFromBook;
                }
                if (CollectionUtils.isEmptyString(phoneNumber)) {
                    ToastUtil.showShortWithContext(getContext(), "手机号不能为空");
                    return;
                }
                if (!phonePattern.matcher(phoneNumber).matches()) {
                    ToastUtil.showShortWithContext(getContext(), "手机号码格式不合规");
                    return;
                }
                DisplayUtils.hideSoftInput(phoneInput);
                ResourceRequester.getInstance().requestAppBookWithChannel(requestTag, appBookId, phoneNumber, source);
            }
        });
    }

    public static void showBookDialog(Context context, long appBookId, @NonNull AppBookInfo bookInfo, int source) {
        Preconditions.checkNotNull(bookInfo);
        // Logged-out users are sent to login instead of seeing the dialog; logged-in users who
        // have already booked get nothing.
        if (!SessionManager.getInstance().isLoggedIn()) {
            Navigator.requireLogin(context);
        } else if (!bookInfo.isUserBooked()) {
            new NewAppBookDialog(context, appBookId, source).show();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the add in initViews and unregisters the handler, so it does not outlive the
        // dialog.
        EventNotifyCenter.remove(callbackHandler);
    }
}
