/*
 * Shows an account appeal form where the user enters past account details and picks two
 * registration dates and four places, then sends them all as one UserRegisterInfo through
 * AccountModule. On create it reads the new phone number from the intent, wires the views,
 * registers callbackHandler with EventNotifyCenter and requests the logged-in user's profile,
 * showing the loading state until the profile reply arrives. Dates come from a year/month/day
 * wheel dialog that writes into the shared bornTime object. Places come from a hometown chooser
 * whose result returns through onActivityResult under a request code for each field. The appeal
 * reply arrives as an event on callbackHandler, which closes the screen on success; the handler is
 * removed in onDestroy.
 */
package com.welvavan.ui.profile.safecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.data.profile.UserRegisterInfo;
import com.welvavan.data.profile.edit.BornTime;
import com.welvavan.data.profile.edit.Hometown;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.PhoneFormatUtils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.logger.Logger;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.Constants;
import com.welvavan.widget.textview.spannable.ScrollSpEditText;
import com.welvavan.widget.wheelpicker.WheelPicker;
import com.simple.colorful.ThemeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccountAppealUserDataActivity extends HTBaseLoadingActivity {

    private static final String TAG = AccountAppealUserDataActivity.class.getSimpleName();

    /**
     * Intent extra key under which the caller passes the new phone number; readIntent copies it
     * into newPhoneAccount, which is sent unchanged as the appeal's phone field and is null when
     * the extra is absent.
     */
    public static final String SUBMIT_NEW_PHONE_ACCOUNT_KEY = "USER_SUBMIT_NEW_PHONE_ACCOUNT";

    /**
     * 新的手机账号
     */
    private String newPhoneAccount;

    /**
     * 注册时间1
     */
    private EditText registerTimeEdit;

    private Button registerTimeSelectButton;

    /**
     * 注册时间2
     */
    private EditText registerTimeEdit2;

    private Button registerTimeSelectButton2;

    /**
     * 注册地点1
     */
    private EditText registerPlaceEdit;

    private Button registerPlaceSelectButton;

    /**
     * 注册地点2
     */
    private EditText registerPlaceEdit2;

    private Button registerPlaceSelectButton2;

    /**
     * 原手机号码
     */
    private EditText oldPhoneEdit;

    /**
     * 原邮箱地址
     */
    private EditText oldEmailEdit;

    /**
     * 历史密码
     */
    private EditText oldPasswordEdit;

    /**
     * 历史姓名
     */
    private EditText oldNameEdit;

    /**
     * 历史身份证
     */
    private EditText oldIdentityEdit;

    /**
     * 最近一次登录地
     */
    private EditText latelyLoginLandEdit;

    private Button latelyLoginLandButton;

    /**
     * 常用登录地
     */
    private EditText finalLoginLandEdit;

    private Button finalLoginLandButton;

    /**
     * 历史昵称
     */
    private EditText oldNikeEdit;

    /**
     * 历史昵称2
     */
    private EditText oldNike2Edit;

    private ScrollSpEditText introduceEdit;

    private TextView submitView;

    /**
     * One date holder shared by both registration-date pickers, so opening the second picker
     * starts at whatever the first one last held.
     */
    private BornTime bornTime;

    /**
     * Set only by the profile event handler; the place-field clicks pass its hometown to the
     * chooser as the starting selection.
     */
    private ProfileInfo profileInfo;

    /**
     * Chosen places, each set by the matching onActivityResult branch and null until a choice
     * returns; submitAppeal sends a null one as city id 0.
     */
    private Hometown registerHometown;
    private Hometown registerHometown2;
    private Hometown latelyLoginHometown;
    private Hometown finalLoginHometown;

    /**
     * dateFormat is the zero-padded form shown in the date fields and parsed back on submit;
     * dateParseFormat accepts the unpadded string built from bornTime, so "2015-3-7" parses and is
     * reformatted as "2015-03-07".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat dateParseFormat = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());

    /**
     * Routes taps by view id: each date field opens the wheel picker bound to that field, each
     * place field opens the hometown chooser with a title and its own request code, and the submit
     * view sends the form.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.et_register_time) {
                showBirthdayPicker(registerTimeEdit);
            } else if (id == R.id.et_register_time_2) {
                showBirthdayPicker(registerTimeEdit2);
            } else if (id == R.id.et_register_place) {
                Navigator.openChooseHometown(AccountAppealUserDataActivity.this,
                        "注册地点", profileInfo.hometown, Constants.ProfileEditType.Place.Value());
            } else if (id == R.id.et_register_place_2) {
                // The second registration place and the two login places use Place.Value() masked
                // with different constants as request codes; onActivityResult recomputes the same
                // expressions to tell the results apart, so a change here must be matched there.
                Navigator.openChooseHometown(AccountAppealUserDataActivity.this, "注册地点", profileInfo.hometown,
                        (Constants.ProfileEditType.Place.Value() & 0x9643));
            } else if (id == R.id.et_lately_login_land) {
                Navigator.openChooseHometown(AccountAppealUserDataActivity.this, "最近一次登录地", profileInfo.hometown,
                        (Constants.ProfileEditType.Place.Value() & 0x9644));
            } else if (id == R.id.et_final_login_land) {
                Navigator.openChooseHometown(AccountAppealUserDataActivity.this, "常用登录地", profileInfo.hometown,
                        (Constants.ProfileEditType.Place.Value() & 0x9645));
            } else if (id == R.id.tv_submit) {
                submitAppeal();
            }
        }
    };

    /**
     * Returns true when the number fails PhoneFormatUtils validation, after showing a toast, so
     * the caller aborts on true; a valid number returns false without any message.
     */
    private boolean checkPhone(String phone) {
        if (!PhoneFormatUtils.isPhoneNumber(phone)) {
            ToastUtil.showShortWithContext(this, "请输入合法的手机号");
            return true;
        }
        return false;
    }

    private final CallbackHandler callbackHandler = new CallbackHandler() {
        // On success with a non-null info it tracks the event, shows a long toast, broadcasts
        // 12883 on the UI thread and closes the screen; otherwise it shows the empty state when
        // getLoadingState() is 0, or else toasts info.msg if an info came back.
        @EventNotifyCenter.MessageHandler(message = 12882)
        public void onRecvAccountAppealBind(boolean flag, SimpleBaseInfo info) {
            if (flag && info != null) {
                StatisticsManager.getInstance().trackEvent("click_form_menu_submit_success");
                Navigator.showToastLong(AccountAppealUserDataActivity.this, "表单提交成功，审核中请耐性等待");
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 12883);
                finish();
            } else {
                if (getLoadingState() == 0) {
                    showEmpty();
                } else {
                    if (info != null) {
                        Navigator.showToastMessage(AccountAppealUserDataActivity.this, info.msg);
                    }
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 563)
        public void onRecvProfileInfo(String tag, boolean success, ProfileInfo profileInfo, long userId) {
            // Other profile refreshes arrive under the same message, so replies not tagged with
            // TAG, or for a user other than the one logged in now, are ignored.
            if (!TAG.equals(tag)) {
                return;
            }

            if (!SessionManager.getInstance().isLoggedIn() || SessionManager.getInstance().getUserId() != userId) {
                return;
            }

            // showContent replaces the loading view; a failure shows the empty state when
            // getLoadingState() is 0 and only a toast otherwise, leaving profileInfo unchanged.
            if (success && profileInfo != null) {
                showContent();
                AccountAppealUserDataActivity.this.profileInfo = profileInfo;
            } else {
                if (getLoadingState() == 0) {
                    showEmpty();
                } else {
                    Navigator.showToastMessage(AccountAppealUserDataActivity.this,
                            getResources().getString(R.string.refresh_profile_failed));
                }
            }
        }
    };

    /**
     * The order matters: the intent is read before anything uses newPhoneAccount, views are found
     * before the background and listeners touch them, and callbackHandler is registered before the
     * profile request so its reply has a receiver.
     */
    private void initAll() {
        // read intent
        readIntent();

        // initiate title
        setupTitleBar();

        // initiate views
        findViews();

        setupIntroBackground();

        // set listeners
        bindListeners();

        // request
        requestProfile();
        // Loading stays shown until onRecvProfileInfo calls showContent or showEmpty.
        showLoading();
    }

    private void findViews() {
        registerTimeEdit = (EditText) findViewById(R.id.et_register_time);
        registerTimeSelectButton = (Button) findViewById(R.id.btn_register_time_select);
        registerTimeEdit2 = (EditText) findViewById(R.id.et_register_time_2);
        registerTimeSelectButton2 = (Button) findViewById(R.id.btn_register_time_select_2);
        registerPlaceEdit = (EditText) findViewById(R.id.et_register_place);
        registerPlaceSelectButton = (Button) findViewById(R.id.btn_register_place_select);
        registerPlaceEdit2 = (EditText) findViewById(R.id.et_register_place_2);
        registerPlaceSelectButton2 = (Button) findViewById(R.id.btn_register_place_select_2);

        oldPhoneEdit = (EditText) findViewById(R.id.edt_old_phone);
        oldEmailEdit = (EditText) findViewById(R.id.edt_old_email);
        oldPasswordEdit = (EditText) findViewById(R.id.edt_old_password);
        oldNameEdit = (EditText) findViewById(R.id.edt_old_name);
        oldIdentityEdit = (EditText) findViewById(R.id.edt_old_identity);

        latelyLoginLandEdit = (EditText) findViewById(R.id.et_lately_login_land);
        latelyLoginLandButton = (Button) findViewById(R.id.btn_lately_login_land_select);

        finalLoginLandEdit = (EditText) findViewById(R.id.et_final_login_land);
        finalLoginLandButton = (Button) findViewById(R.id.btn_final_login_land_select);

        oldNikeEdit = (EditText) findViewById(R.id.edt_old_nike);
        oldNike2Edit = (EditText) findViewById(R.id.edt_old_nike2);

        introduceEdit = (ScrollSpEditText) findViewById(R.id.edt_account_introduce);

        submitView = (TextView) findViewById(R.id.tv_submit);

        // A fresh holder for the date pickers; if any of its parts is 0, showBirthdayPicker
        // replaces all three with today's date.
        bornTime = new BornTime();
    }

    private void readIntent() {
        newPhoneAccount = getIntent().getStringExtra(SUBMIT_NEW_PHONE_ACCOUNT_KEY);
    }

    private void bindListeners() {
        // Paired with EventNotifyCenter.remove in onDestroy; the anonymous handler keeps a
        // reference to this activity.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        registerTimeEdit.setOnClickListener(clickListener);
        registerTimeEdit2.setOnClickListener(clickListener);
        registerPlaceEdit.setOnClickListener(clickListener);
        registerPlaceEdit2.setOnClickListener(clickListener);
        latelyLoginLandEdit.setOnClickListener(clickListener);
        finalLoginLandEdit.setOnClickListener(clickListener);
        submitView.setOnClickListener(clickListener);
    }

    private void setupTitleBar() {
        setBackTitle("账号申诉");
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void setupIntroBackground() {
        // The night theme uses a lighter grey stroke; the width is 1 dp converted to pixels for
        // the current screen density.
        int defaultLineBgColor = ThemeUtils.isNightTheme() ? Color.parseColor("#BDBDBD") : Color.parseColor("#969696");
        Drawable drawable = DrawableUtils.createStrokeDrawable(defaultLineBgColor, DisplayUtils.dipToPx(1), 0);
        introduceEdit.setBackground(drawable);
    }

    /**
     * Without a logged-in session nothing is requested; the request carries TAG so
     * onRecvProfileInfo can match the reply.
     */
    private void requestProfile() {
        if(!SessionManager.getInstance().isLoggedIn()){
            return;
        }
        // refresh profile info
        ProfileManager.getInstance().requestProfileRefresh(TAG, SessionManager.getInstance().getUserId());
    }

    /**
     * Builds an unpadded string such as "2015-3-7" from bornTime and reformats it to "2015-03-07";
     * if parsing fails the error is logged and the raw string is written to the field instead.
     */
    private void setBirthdayText(EditText edit) {
        String birthday =
                bornTime.getYear() + "-" + bornTime.getMonth() + "-" + bornTime.getDay();
        try {
            birthday = dateFormat.format(dateParseFormat.parse(birthday));
        } catch (Exception e) {
            Logger.formatError(TAG, "parse date error : %s", birthday);
        }
        edit.setText(birthday);
    }

    /**
     * Shows defaultText when CollectionUtils.isEmptyString(text) is true, else text.
     */
    private void setTextOrDefault(TextView tv, String defaultText, String text) {
        if (CollectionUtils.isEmptyString(text)) {
            tv.setText(defaultText);
        } else {
            tv.setText(text);
        }
    }

    /**
     * Builds a dialog of three wheels for the date shown in editText: years run from 1970 to the
     * current year, months from 1 to 12, and the day list depends on the chosen year and month.
     * The wheels write into bornTime as they move, while editText changes only when the confirm
     * view is tapped.
     */
    private void showBirthdayPicker(final EditText editText) {

        List<Integer> years = new ArrayList<>();
        List<Integer> months = new ArrayList<>();
        int maxYear = DateUtils.yearOf(System.currentTimeMillis());
        for (int i = 1970; i <= maxYear; i++) {
            years.add(i);
        }
        for (int i = 1; i <= 12; i++) {
            months.add(i);
        }

        Calendar now = Calendar.getInstance();
        // Any zero part counts as unset, so all three are replaced by today's date; Calendar.MONTH
        // is 0-based, hence the +1.
        if (bornTime.getYear() == 0 ||
                bornTime.getMonth() == 0 ||
                bornTime.getDay() == 0) {
            bornTime.setYear(now.get(Calendar.YEAR));
            bornTime.setMonth(now.get(Calendar.MONTH) + 1);
            bornTime.setDay(now.get(Calendar.DATE));
        }

        final View lyTime =
                LayoutInflater.from(AccountAppealUserDataActivity.this).inflate(R.layout.profile_edit_time_choose, null);
        final TextView tvConfirm = (TextView) lyTime.findViewById(R.id.tv_confirm);
        final WheelPicker yearPicker = (WheelPicker) lyTime.findViewById(R.id.wheel_picker_year);
        final WheelPicker monthPicker = (WheelPicker) lyTime.findViewById(R.id.wheel_picker_month);
        final WheelPicker dayPicker = (WheelPicker) lyTime.findViewById(R.id.wheel_picker_day);

        // Index of bornTime's year in the list; a year outside 1970 to now leaves the index at 0,
        // the 1970 entry.
        int selectYear = 0;
        for (int i = 0; i < years.size(); i++) {
            if (bornTime.getYear() == years.get(i)) {
                selectYear = i;
                break;
            }
        }

        yearPicker.setData(years);
        yearPicker.setSelectedItemPosition(selectYear);

        monthPicker.setData(months);
        monthPicker.setSelectedItemPosition(bornTime.getMonth() - 1);

        // buildDayList runs before the day position is read, so a stored day past the month's end
        // is clamped first; positions are values minus one because the month and day lists start
        // at 1.
        dayPicker.setData(buildDayList());
        dayPicker.setSelectedItemPosition(bornTime.getDay() - 1);

        // Year and month changes rebuild the day list because the month length depends on both;
        // buildDayList also lowers bornTime's day, so day 31 becomes 30 when April is chosen if
        // daysInMonth returns 30 for it.
        WheelPicker.OnItemSelectedListener wheelPickerListener = new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object item, int position) {
                int id = picker.getId();
                if (id == R.id.wheel_picker_year) {
                    bornTime.setYear((int) item);
                    dayPicker.setData(buildDayList());
                } else if (id == R.id.wheel_picker_month) {
                    bornTime.setMonth((int) item);
                    dayPicker.setData(buildDayList());
                } else if (id == R.id.wheel_picker_day) {
                    bornTime.setDay((int) item);
                }
            }
        };

        yearPicker.setOnItemSelectedListener(wheelPickerListener);
        monthPicker.setOnItemSelectedListener(wheelPickerListener);
        dayPicker.setOnItemSelectedListener(wheelPickerListener);
        // The confirm view writes the formatted date into the field bound when the picker opened,
        // then dismisses the dialog.
        final Dialog dialog = Dialogs.createViewDialog(lyTime);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBirthdayText(editText);
                dialog.dismiss();
            }
        });

    }

    /**
     * Returns 1 through daysInMonth for bornTime's year and month, first lowering bornTime's day
     * to the last day when it lies past the end, so the stored date stays inside the month.
     */
    private List<Integer> buildDayList() {
        int days = DateUtils.daysInMonth(bornTime.getYear(), bornTime.getMonth());
        if (bornTime.getDay() > days) {
            bornTime.setDay(days);
        }
        List<Integer> dayList = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            dayList.add(i);
        }
        return dayList;
    }

    /**
     * Collects every field as typed, without trimming, converts the dates and chosen places,
     * checks only the old phone number, and sends the appeal; the reply comes back through
     * onRecvAccountAppealBind.
     */
    private void submitAppeal() {
        // 原手机号
        String oldPhone = oldPhoneEdit.getText().toString();
        // 原邮箱
        String oldEmail = oldEmailEdit.getText().toString();
        // 历史密码
        String oldPassword = oldPasswordEdit.getText().toString();
        // 历史姓名
        String oldName = oldNameEdit.getText().toString();
        // 历史身份证
        String oldIdentity = oldIdentityEdit.getText().toString();
        // 历史昵称
        String oldNike = oldNikeEdit.getText().toString();
        // 历史昵称2
        String oldNike2 = oldNike2Edit.getText().toString();

        String introduce = introduceEdit.getText().toString();

        // Both dates default to 0 and are sent as "0". An empty or unparsable first field throws,
        // which also skips the second parse, so both stay 0 in that case. A field showing
        // "2015-03-07" becomes the epoch millis of local midnight on that day.
        long registerTime = 0;
        long registerTime2 = 0;
        try {
            Date date = dateFormat.parse(registerTimeEdit.getText().toString());
            if (date != null) {
                registerTime = date.getTime();
            }
            date = dateFormat.parse(registerTimeEdit2.getText().toString());
            if (date != null) {
                registerTime2 = date.getTime();
            }
        } catch (ParseException e) {
            Logger.error(TAG, "Couldn't parse date, save birthday error: ", e);
        }

        // The old phone is the only required check; an invalid one stops here, after checkPhone's
        // toast, before anything is sent.
        if (checkPhone(oldPhone)) {
            return;
        }

        // Unchosen places are sent as city id "0", like the dates; every value goes to the builder
        // as a string.
        UserRegisterInfo userRegisterInfo = UserRegisterInfo.UserRegisterInfoBuilder.create()
                .setRegisterTime1(Long.toString(registerTime))
                .setRegisterTime2(Long.toString(registerTime2))
                .setRegisterLocale1(Integer.toString((registerHometown == null) ? 0 : registerHometown.getCityId()))
                .setRegisterLocale2(Integer.toString((registerHometown2 == null) ? 0 : registerHometown2.getCityId()))
                .setRecentLoginLocal(
                        Integer.toString((latelyLoginHometown == null) ? 0 : latelyLoginHometown.getCityId()))
                .setUsualLoginLocal(
                        Integer.toString((finalLoginHometown == null) ? 0 : finalLoginHometown.getCityId()))
                .setPhone(newPhoneAccount)
                .setHistoryPhone(oldPhone)
                .setHistoryMail(oldEmail)
                .setHistoryPasswd(oldPassword)
                .setIdCard(oldIdentity)
                .setRealName(oldName)
                .setHistoryNick1(oldNike)
                .setHistoryNick2(oldNike2)
                .setRemark(introduce)
                .build();

        AccountModule.getInstance().requestAccountAppeal(userRegisterInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled choosers are ignored; data is read only for RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Each branch matches the request code clickListener used for that field, stores the
        // returned Hometown, and shows "province city", or the choose_hometown default when either
        // part is empty. A missing extra sets the field to null and leaves the text unchanged, so
        // submit then sends 0 for it.
        if (requestCode == Constants.ProfileEditType.Place.Value()) {
            registerHometown = data.getParcelableExtra("USER_HOMETOWN");
            if (registerHometown != null) {
                if (CollectionUtils.isEmptyString(registerHometown.getProvince()) ||
                        CollectionUtils.isEmptyString(registerHometown.getCity())) {
                    setTextOrDefault(registerPlaceEdit,
                            getResources().getString(R.string.choose_hometown), "");
                } else {
                    String hometown = String.format("%s %s", registerHometown.getProvince(), registerHometown.getCity());
                    setTextOrDefault(registerPlaceEdit,
                            getResources().getString(R.string.choose_hometown), hometown);
                }
            }
        } else if (requestCode == (Constants.ProfileEditType.Place.Value() & 0x9643)) {
            registerHometown2 = data.getParcelableExtra("USER_HOMETOWN");
            if (registerHometown2 != null) {
                if (CollectionUtils.isEmptyString(registerHometown2.getProvince()) ||
                        CollectionUtils.isEmptyString(registerHometown2.getCity())) {
                    setTextOrDefault(registerPlaceEdit2,
                            getResources().getString(R.string.choose_hometown), "");
                } else {
                    String hometown = String.format("%s %s", registerHometown2.getProvince(), registerHometown2.getCity());
                    setTextOrDefault(registerPlaceEdit2,
                            getResources().getString(R.string.choose_hometown), hometown);
                }
            }
        } else if (requestCode == (Constants.ProfileEditType.Place.Value() & 0x9644)) {
            latelyLoginHometown = data.getParcelableExtra("USER_HOMETOWN");
            if (latelyLoginHometown != null) {
                if (CollectionUtils.isEmptyString(latelyLoginHometown.getProvince()) ||
                        CollectionUtils.isEmptyString(latelyLoginHometown.getCity())) {
                    setTextOrDefault(latelyLoginLandEdit,
                            getResources().getString(R.string.choose_hometown), "");
                } else {
                    String hometown = String.format("%s %s", latelyLoginHometown.getProvince(), latelyLoginHometown.getCity());
                    setTextOrDefault(latelyLoginLandEdit,
                            getResources().getString(R.string.choose_hometown), hometown);
                }
            }
        } else if (requestCode == (Constants.ProfileEditType.Place.Value() & 0x9645)) {
            finalLoginHometown = data.getParcelableExtra("USER_HOMETOWN");
            if (finalLoginHometown != null) {
                if (CollectionUtils.isEmptyString(finalLoginHometown.getProvince()) ||
                        CollectionUtils.isEmptyString(finalLoginHometown.getCity())) {
                    setTextOrDefault(finalLoginLandEdit,
                            getResources().getString(R.string.choose_hometown), "");
                } else {
                    String hometown = String.format("%s %s", finalLoginHometown.getProvince(), finalLoginHometown.getCity());
                    setTextOrDefault(finalLoginLandEdit,
                            getResources().getString(R.string.choose_hometown), hometown);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_appeal_user_info);
        initAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler added in bindListeners, so appeal and profile events stop going
        // to this finished activity.
        EventNotifyCenter.remove(callbackHandler);
    }
}
