/*
 * Presents a form for appealing an account's status and submits it through FeedbackManager. The
 * form holds a nickname, a job, a city, an exception date range, an appeal type and a free-text
 * reason. onCreate registers notifyHandler with EventNotifyCenter, wires the views and listeners,
 * and requests the province/city list, which arrives asynchronously in notifyHandler and feeds the
 * city picker. Tapping a field opens a picker or menu that writes back into it, and text watchers
 * restore label colors that submitAppeal turned red on failed validation. The submit result also
 * returns through notifyHandler, and onDestroy unregisters the handler.
 */
package com.welvavan.ui.other;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.edit.ChinaAddress;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.feedback.FeedbackManager;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.WindowHeightAdjuster;
import com.welvavan.widget.textview.ScrollEditText;
import com.welvavan.widget.wheelpicker.module.Province;
import com.welvavan.widget.wheelpicker.widgets.WheelAreaPicker;
import com.welvavan.widget.wheelpicker.widgets.WheelDatePicker;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 用户申诉
 */
public class UserAppealActivity extends HTBaseLoadingActivity implements View.OnClickListener {

    private static final String TAG = "UserAppealActivity";

    /**
     * 用户id
     */
    public static final String EXTRA_USER_ID = "PARAM_USER_ID";

    /**
     * Reason length bounds checked in submitAppeal; the maximum also forms the denominator of the
     * live counter, e.g. 12 typed characters show "12/500".
     */
    private static final int MAX_REASON_LENGTH = 500;
    private static final int MIN_REASON_LENGTH = 10;
    /**
     * Shared by both the nickname and the job checks, so both fields are capped at 30 characters.
     */
    private static final int MAX_NICK_LENGTH = 30;

    private EditText nickEdit;
    private EditText jobEdit;
    private EditText cityEdit;
    private EditText exceptionStartEdit;
    private EditText exceptionEndEdit;
    private EditText exceptionReasonEdit;
    private ScrollEditText reasonEdit;
    private TextView leftCountView;

    private TextView nickLabel;
    private TextView jobLabel;
    private TextView cityLabel;
    private TextView exceptionTimeLabel;
    private TextView exceptionReasonLabel;

    private MenuDialog menuDialog;

    /**
     * Set to this in onCreate so the anonymous watchers and handlers can resolve theme colors and
     * show toasts.
     */
    private Context context;

    /**
     * Defaults to 0 when the launching intent has no EXTRA_USER_ID, and is sent unchanged with the
     * appeal.
     */
    private long userId;

    /**
     * 申诉类型
     */
    private int selectedAppealType = -1;

    /**
     * 所有省份信息
     */
    private List<ChinaAddress.HometownProvinceItem> hometownProvinces;

    /**
     * Upper year for the date wheel, never below 2020: if the device clock reports 2019, 2020 is
     * returned; in a later year that year is returned.
     */
    private int getCurrentYear() {
        int currentYear = DateUtils.yearOf(System.currentTimeMillis());
        // the picker's last year is at least 2020
        if (2020 > currentYear) {
            currentYear = 2020;
        }
        return currentYear;
    }

    /**
     * Resets a label to the normal text color once its field has content, undoing the alert color
     * submitAppeal applied. It never sets the alert color back, so clearing a field leaves the
     * label in the normal color.
     */
    private class TextColorWatcher implements TextWatcher {

        private TextView label;

        TextColorWatcher(TextView label) {
            this.label = label;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text leaves the label color unchanged, so a red label stays red until the user
            // enters something.
            if (editable.length() > 0) {
                this.label.setTextColor(ThemeUtils.getColor(context, R.attr.appeal_edt_text_color));
            }
        }
    }

    /**
     * Must run after findViews, because every field used here is assigned there. The start and end
     * date fields share exceptionTimeLabel, so filling either one resets it.
     */
    private void initListeners() {
        cityEdit.setOnClickListener(this);
        exceptionStartEdit.setOnClickListener(this);
        exceptionEndEdit.setOnClickListener(this);
        exceptionReasonEdit.setOnClickListener(this);

        nickEdit.addTextChangedListener(new TextColorWatcher(nickLabel));
        jobEdit.addTextChangedListener(new TextColorWatcher(jobLabel));
        cityEdit.addTextChangedListener(new TextColorWatcher(cityLabel));
        exceptionStartEdit.addTextChangedListener(new TextColorWatcher(exceptionTimeLabel));
        exceptionEndEdit.addTextChangedListener(new TextColorWatcher(exceptionTimeLabel));
        exceptionReasonEdit.addTextChangedListener(new TextColorWatcher(exceptionReasonLabel));

        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed on every edit from the full length, so pasting or deleting keeps the
                // counter exact; it is not clamped at the maximum.
                String info = String.valueOf(editable.length()) + "/" + String.valueOf(MAX_REASON_LENGTH);
                leftCountView.setText(info);
                // Non-empty text restores both the hint and text colors, covering both alert paths
                // in submitAppeal (hint color for empty, text color for wrong length).
                if (CollectionUtils.isNotEmptyString(editable)) {
                    UserAppealActivity.this.reasonEdit.setHintTextColor(ThemeUtils
                            .getColor(context, R.attr.appeal_edt_hint_color));
                    UserAppealActivity.this.reasonEdit.setTextColor(ThemeUtils
                            .getColor(context, R.attr.appeal_edt_text_color));
                }
            }
        });

        WindowHeightAdjuster.attach(this);
    }

    /**
     * Shows "0/500" before any typing, since the watcher only fires on the first edit.
     */
    private void resetReasonCount() {
        String text = String.valueOf(0) + "/" + String.valueOf(MAX_REASON_LENGTH);
        leftCountView.setText(text);
    }

    /**
     * Only fires the request; the address list is delivered later to onRecvProvinceCityInfo.
     */
    private void requestUserInfo() {
        ProfileManager.getInstance().requestChinaAddress();
    }

    /**
     * Reads context, so onCreate must assign context before calling this. The title bar's right
     * button is repurposed as the submit action.
     */
    private void initTitleBar() {
        this.msgLayout.setVisibility(View.GONE);
        this.dmLayout.setVisibility(View.GONE);
        this.setBackTitle(context.getString(R.string.appeal));

        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(R.string.submit);
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAppeal();
            }
        });
    }

    private void findViews() {
        nickEdit = (EditText) findViewById(R.id.edt_nick);
        jobEdit = (EditText) findViewById(R.id.edt_job);
        cityEdit = (EditText) findViewById(R.id.et_city);
        exceptionStartEdit = (EditText) findViewById(R.id.et_exception_time_start);
        exceptionEndEdit = (EditText) findViewById(R.id.et_exception_time_end);
        exceptionReasonEdit = (EditText) findViewById(R.id.et_exception_reason);
        reasonEdit = (ScrollEditText) findViewById(R.id.edt_reason);

        leftCountView = (TextView) findViewById(R.id.tv_left_input_count);
        nickLabel = (TextView) findViewById(R.id.tv_nick);
        jobLabel = (TextView) findViewById(R.id.tv_job);
        cityLabel = (TextView) findViewById(R.id.tv_text_city);
        exceptionTimeLabel = (TextView) findViewById(R.id.tv_text_exception_time);
        exceptionReasonLabel = (TextView) findViewById(R.id.tv_text_exception_reason);
    }

    /**
     * Stores the chosen menu position and maps it to display text by comparing it with the
     * ordinals of UtilsMenu.APPEAL_VALUE, so the menu order must match that enum order.
     */
    private void setAppealType(int selectedAppealType) {
        this.selectedAppealType = selectedAppealType;
        String info = "";
        if (selectedAppealType == UtilsMenu.APPEAL_VALUE.ACCOUNT_STOLEN.ordinal()) {
            info = getString(R.string.appeal_account_stolen);
        } else if (selectedAppealType == UtilsMenu.APPEAL_VALUE.ABOUT_BBS.ordinal()) {
            info = getString(R.string.appeal_about_bbs);
        } else if (selectedAppealType == UtilsMenu.APPEAL_VALUE.PROMOTION_CHEAT.ordinal()) {
            info = getString(R.string.appeal_promotion_cheat);
        } else if (selectedAppealType == UtilsMenu.APPEAL_VALUE.PORNOGRAPHIC.ordinal()) {
            info = getString(R.string.appeal_pornographic);
        } else if (selectedAppealType == UtilsMenu.APPEAL_VALUE.OTHER.ordinal()) {
            info = getString(R.string.appeal_other);
        }
        // A position matching no listed ordinal yields an empty string, which clears the field and
        // later fails the empty-reason check.
        exceptionReasonEdit.setText(info);
    }

    private void showAppealTypeDialog() {
        // Prevents stacking a second menu while one is already on screen.
        if (null != menuDialog && menuDialog.isShowing()) {
            return;
        }
        // The stored selectedAppealType (-1 before any choice) is passed so the menu can mark the
        // current selection; on pick the field text is updated and the menu closed.
        menuDialog = UtilsMenu.createAppealMenu(this, new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                setAppealType(position);
                menuDialog.dismiss();
            }
        }, selectedAppealType);
        menuDialog.show(null);
    }

    private void showCityPicker() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_appeal_city_choose, null);
        final TextView cancelView = (TextView) dialogView.findViewById(R.id.tv_cancel);
        final TextView confirmView = (TextView) dialogView.findViewById(R.id.tv_confirm);
        final WheelAreaPicker areaPicker = (WheelAreaPicker) dialogView.findViewById(R.id.wheel_picker_area);
        // Uses the list stored by onRecvProvinceCityInfo, so the picker content depends on that
        // response having arrived.
        areaPicker.setProvinceList(Province.convertFormHomeTowns(hometownProvinces));

        final Dialog dialog = Dialogs.createViewDialog(dialogView);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tv_confirm) {
                    String province = areaPicker.getProvince();
                    String city = areaPicker.getCity();
                    // Writes the choice as "province-city"; submitAppeal only checks that this
                    // text is non-empty.
                    cityEdit.setText(String.format("%s-%s", province, city));
                    dialog.dismiss();
                } else if (id == R.id.tv_cancel) {
                    dialog.dismiss();
                }
            }
        };
        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
    }

    private void showDatePicker(final TextView target) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_appeal_time_choose, null);
        final TextView cancelView = (TextView) dialogView.findViewById(R.id.tv_cancel);
        final TextView confirmView = (TextView) dialogView.findViewById(R.id.tv_confirm);
        final WheelDatePicker datePicker = (WheelDatePicker) dialogView.findViewById(R.id.wheel_date_picker);
        // The wheel spans 2014 through getCurrentYear() and starts at 1 January 2014 on every
        // opening, not at the field's current value.
        datePicker.setYearRange(2014, getCurrentYear());
        datePicker.setSelectedDate(2014, 1, 1);
        final Dialog dialog = Dialogs.createViewDialog(dialogView);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tv_confirm) {
                    // Writes the date in the same pattern submitAppeal parses, so the two patterns
                    // must stay identical.
                    target.setText(datePicker.getFormattedDate("yyyy年MM月dd日"));
                    dialog.dismiss();
                } else if (id == R.id.tv_cancel) {
                    dialog.dismiss();
                }
            }
        };
        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
    }

    /**
     * Runs every check instead of stopping at the first failure, so every invalid label is turned
     * red at once, while only the first collected message is toasted.
     */
    private void submitAppeal() {
        String nick = nickEdit.getText().toString();
        String job = jobEdit.getText().toString();
        String city = cityEdit.getText().toString();

        String exceptionStartTime = exceptionStartEdit.getText().toString();
        String exceptionEndTime = exceptionEndEdit.getText().toString();
        String exceptionReason = exceptionReasonEdit.getText().toString();

        String reason = reasonEdit.getText().toString();
        boolean pass = true;
        List<String> reasons = new ArrayList<>();
        int alertColor = getResources().getColor(R.color.alert_red);

        if (CollectionUtils.isEmptyString(nick)) {
            nickLabel.setTextColor(alertColor);
            reasons.add("昵称不能为空");
            pass = false;
        }
        // The emptiness guard keeps a blank nickname from producing a second message after the one
        // above.
        if (CollectionUtils.isNotEmptyString(nick) && nick.length() > MAX_NICK_LENGTH) {
            nickLabel.setTextColor(alertColor);
            reasons.add("昵称长度不能超过30个字");
            pass = false;
        }

        if (CollectionUtils.isEmptyString(job)) {
            jobLabel.setTextColor(alertColor);
            reasons.add("职务不能为空");
            pass = false;
        }
        if (CollectionUtils.isNotEmptyString(job) && job.length() > MAX_NICK_LENGTH) {
            jobLabel.setTextColor(alertColor);
            reasons.add("职务长度不能超过30个字");
            pass = false;
        }
        if (CollectionUtils.isEmptyString(city)) {
            cityLabel.setTextColor(alertColor);
            reasons.add("城市不能为空");
            pass = false;
        }

        // 校验时间
        if (CollectionUtils.isNotEmptyString(exceptionStartTime) || CollectionUtils.isNotEmptyString(exceptionEndTime)) {
            // The range is validated only when at least one date field is filled, and then both
            // fields are parsed; any ParseException marks the time label and blocks submission.
            try {
                Date startDate = DateUtils.parseDate("yyyy年MM月dd日", exceptionStartTime);
                Date endDate = DateUtils.parseDate("yyyy年MM月dd日", exceptionEndTime);

                // Equal dates pass; only a start strictly later than the end is rejected.
                if (startDate.getTime() > endDate.getTime()) {
                    exceptionTimeLabel.setTextColor(alertColor);
                    reasons.add("异常的开始时间大于结束时间，请重新选择");
                    pass = false;
                } else {
                    // Converts the display form to the wire form, e.g. "2015年03月07日" becomes
                    // "2015-03-07"; on failure the raw text stays, but submission is blocked
                    // anyway.
                    exceptionStartTime = DateUtils.formatDate("yyyy-MM-dd", startDate);
                    exceptionEndTime = DateUtils.formatDate("yyyy-MM-dd", endDate);
                }
            } catch (ParseException e) {
                exceptionTimeLabel.setTextColor(alertColor);
                reasons.add("时间选择异常，请重新选择");
                pass = false;
            }
        }

        if (CollectionUtils.isEmptyString(exceptionReason)) {
            exceptionReasonLabel.setTextColor(alertColor);
            reasons.add("账号异常原因不能为空");
            pass = false;
        }

        // Empty text shows no characters, so the hint color is turned red instead; the message
        // still reports the minimum.
        if (CollectionUtils.isEmptyString(reason)) {
            reasonEdit.setHintTextColor(alertColor);
            reasons.add("理由不能少于" + MIN_REASON_LENGTH + "个字");
            pass = false;
        } else if (reason.length() < MIN_REASON_LENGTH) {
            reasonEdit.setTextColor(alertColor);
            reasons.add("理由不能少于" + MIN_REASON_LENGTH + "个字");
            pass = false;
        } else if (reason.length() > MAX_REASON_LENGTH) {
            reasonEdit.setTextColor(alertColor);
            reasons.add("理由不能多于" + MAX_REASON_LENGTH + "个字");
            pass = false;
        }
        // The request only starts the upload; success or failure is reported later to
        // onReceAppealResult.
        if (pass) {
            FeedbackManager.getInstance().requestAppeal(userId, nick, job, city,
                    exceptionReason, exceptionStartTime, exceptionEndTime, reason);
        } else {
            // reasons is never empty when pass is false, so this toast shows the first failed
            // check.
            if (!CollectionUtils.isEmptyCollection(reasons)) {
                Navigator.showToastMessage(context, reasons.get(0));
            }
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Repeats the address request so a failed load can recover; the response again arrives at
        // onRecvProvinceCityInfo.
        ProfileManager.getInstance().requestChinaAddress();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.et_city) {
            showCityPicker();
        } else if (id == R.id.et_exception_time_start) {
            showDatePicker(exceptionStartEdit);
        } else if (id == R.id.et_exception_time_end) {
            showDatePicker(exceptionEndEdit);
        } else if (id == R.id.et_exception_reason) {
            showAppealTypeDialog();
        }
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler notifyHandler = new CallbackHandler() {
        // Receives the appeal result. Success needs the succeed flag, a non-null result and
        // result.isSucc(); the user profile is then refreshed and the screen closed.
        @EventNotifyCenter.MessageHandler(message = 1797)
        public void onReceAppealResult(boolean succeed, SimpleBaseInfo result) {
            if (succeed && result != null && result.isSucc()) {
                // Falls back to a default success text when the server message is empty.
                String msg = CollectionUtils.isEmptyString(result.msg) ? "提交成功" : result.msg;
                Navigator.showToastInfo(UserAppealActivity.this.context, msg);
                UserDataManager.getInstance().refreshProfile();
                finish();
            } else {
                // A non-null result's message is shown as-is on failure; a fixed retry message
                // covers the null case.
                if (result != null) {
                    Navigator.showToastMessage(UserAppealActivity.this.context, result.msg);
                } else {
                    Navigator.showToastMessage(UserAppealActivity.this.context, "提交失败，请重试");
                }
            }
        }

        // Receives the province/city list. Content is shown only when the call succeeded and the
        // list has at least one entry; otherwise the empty state is shown.
        @EventNotifyCenter.MessageHandler(message = 572)
        public void onRecvProvinceCityInfo(boolean succeed, ChinaAddress addressInfo) {
            if (succeed && addressInfo.isSucc() && addressInfo.homeTown.size() > 0) {
                showContent();
                Iterator<ChinaAddress.HometownProvinceItem> iterator = addressInfo.homeTown.iterator();
                // Only the first entry is inspected, and it is removed when its province name
                // equals "无"; later entries are never checked.
                if ("无".equals(iterator.next().province)) {
                    iterator.remove();
                }

                // Holds the same list object that was trimmed above, so the city picker never sees
                // the removed entry.
                hometownProvinces = addressInfo.homeTown;
            } else {
                showEmpty();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_appeal);
        userId = getIntent().getLongExtra(EXTRA_USER_ID, 0);
        // Must come before initTitleBar, which reads context.
        context = this;
        // Registered before requestUserInfo so the address response cannot arrive before the
        // handler is listening.
        EventNotifyCenter.add(StatusCodes.class, notifyHandler);
        initTitleBar();
        findViews();
        initListeners();
        resetReasonCount();
        requestUserInfo();
        hideLoadingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so later results are not delivered to a destroyed
        // activity.
        EventNotifyCenter.remove(notifyHandler);
    }
}
