/*
 * Runs a two-step screen that ties a miUid login to an account, either by checking an existing
 * email and password or by creating a new profile. The account step's radio group sets
 * currentMode. In bind mode the next-step button sends verifyRequest; in generate mode it swaps to
 * the profile step. The profile step collects nickname, gender, birthday and a cropped avatar,
 * then sends uploadRequest, whose success supplies the file id for profileRequest. All three
 * requests report to this activity through the shared RequestDelegate callbacks, told apart by
 * request types 0, 1 and 2, and a successful verify or profile submit runs the login hooks and
 * finishes with flowFlag as the result code.
 */
package com.welvavan.ui.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.HTApplication;
import com.welvavan.StoragePaths;
import com.welvavan.bbs.R;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.loginAndRegister.RegisterByMiRequest;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.http.other.XiaomiCheckRequest;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.service.ServiceHelper;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.SettingsManager;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.dialog.DatePickerView;
import com.welvavan.widget.dialog.MenuDialog;
import com.welvavan.widget.dialog.MenuItem;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 小米用户绑定账号
 */
public class RegisterByMiActivity extends HTBaseActivity implements RequestDelegate {
    /**
     * Keys shared by the launching intent's extras and the saved-state bundle, so both branches of
     * onCreate and onSaveInstanceState read and write the same names.
     */
    private final static String KEY_FLAG = "flag";
    private final static String KEY_MI_UID = "miUid";
    private final static String KEY_MI_NICK = "miNick";

    /**
     * currentMode starts as MODE_BIND_ACCOUNT, so until the radio group changes, the next-step
     * button validates and sends email and password.
     */
    private final static int MODE_BIND_ACCOUNT = 1; //绑定账号
    private final static int MODE_GENERATE_ACCOUNT = 0; //注册新账号

    /**
     * Both views are inflated once in onCreate and swapped with setContentView, so the same view
     * instances are shown again when the user steps back and forth.
     */
    private View accountView;
    private View profileView;

    private long miUid;
    private String miNick;
    /**
     * Returned to the caller as the result code in finishWithResult.
     */
    private int flowFlag;

    private XiaomiCheckRequest verifyRequest;
    private UploadImageRequest uploadRequest;
    private RegisterByMiRequest profileRequest;
    /**
     * Used both to parse the birthday label and to write a picked date back into it, so the label
     * and the parser always share the "yyyy-MM-dd" shape.
     */
    private SimpleDateFormat birthdayFormat;

    /**
     * Holds the crop target path between the picture-chooser result and the crop result; it is
     * reset to null once the image is applied.
     */
    private String avatarFilePath;
    private PaintView avatarView = null;

    /**
     * Looked up in showAccountStep; setAccountFieldsVisible does nothing while they are still
     * null.
     */
    private RelativeLayout accountLayout;
    private RelativeLayout passwordLayout;
    private RadioGroup bindRadios;
    private int currentMode = MODE_BIND_ACCOUNT;

    /**
     * The request objects are built once and reused for every submit, so values such as gender and
     * birthday set earlier stay on profileRequest until overwritten.
     */
    public RegisterByMiActivity() {
        this.verifyRequest = new XiaomiCheckRequest();
        this.uploadRequest = new UploadImageRequest();
        this.profileRequest = new RegisterByMiRequest();
        this.birthdayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgTipView.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        // Saved state takes priority over the intent, so a recreated activity keeps its flag, uid
        // and nick; a missing uid falls back to 0.
        if (savedInstanceState != null) {
            flowFlag = savedInstanceState.getInt(KEY_FLAG);
            miUid = savedInstanceState.getLong(KEY_MI_UID, 0);
            miNick = savedInstanceState.getString(KEY_MI_NICK);
        } else {
            flowFlag = getIntent().getIntExtra(KEY_FLAG, 0);
            miUid = getIntent().getLongExtra(KEY_MI_UID, 0);
            miNick = getIntent().getStringExtra(KEY_MI_NICK);
        }

        accountView = LayoutInflater.from(this).inflate(R.layout.activity_registermi, null);
        profileView = LayoutInflater.from(this).inflate(R.layout.activity_profile_edit, null);
        // The username row is made visible because submitProfile reads and validates the nickname
        // from it.
        profileView.findViewById(R.id.profile_username_layout).setVisibility(View.VISIBLE);

        // These type numbers are what onStart, onFailure and onSuccess switch on: 0 verify, 1
        // upload, 2 profile; changing one needs the matching branches changed too.
        this.verifyRequest.setRequestType(0);
        this.verifyRequest.setMiUserId(miUid);
        this.verifyRequest.setDelegate(this);
        this.uploadRequest.setRequestType(1);
        this.uploadRequest.setDelegate(this);
        this.profileRequest.setRequestType(2);
        this.profileRequest.setDelegate(this);

        showAccountStep();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(KEY_FLAG, flowFlag);
        savedInstanceState.putLong(KEY_MI_UID, miUid);
        savedInstanceState.putString(KEY_MI_NICK, miNick);
    }

    /**
     * Called at start and by the previous-step button; it puts submitClickListener back on the
     * right button, replacing the finish listener the profile step installed, and re-finds the
     * layouts and radio listener for the current content view.
     */
    private void showAccountStep() {
        setContentView(this.accountView);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.nextstep);
        rightButton.setOnClickListener(this.submitClickListener);
        backButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.GONE);
        accountLayout = (RelativeLayout) findViewById(R.id.rl_account);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_passwd);
        bindRadios = (RadioGroup) findViewById(R.id.bind_radios);
        bindRadios.setOnCheckedChangeListener(this.bindModeChangeListener);
    }

    private OnClickListener submitClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            submitAccount();
        }
    };

    /**
     * In generate mode nothing is validated and the profile step opens. In bind mode the email is
     * trimmed before the check and before sending, while the password is sent as typed and needs
     * at least 6 characters, so "12345" is rejected. The click listener ignores the returned flag.
     */
    private boolean submitAccount() {
        if (currentMode == MODE_GENERATE_ACCOUNT) {
            showProfileStep();
            return true;
        }
        String email = ((TextView) findViewById(R.id.uin_edit_text)).getText().toString();
        String passwd = ((TextView) findViewById(R.id.blackberry_edit_text)).getText().toString();
        if (!StringUtils.isEmail(email.trim())) {
            ActivityLauncher.showToastError(this, "账号错误，请填写正确的邮箱格式");
            return false;
        }

        if (passwd.length() < 6) {
            ActivityLauncher.showToastError(this, "密码错误，密码不能小于6位");
            return false;
        }

        StatisticsManager.getInstance().sendEvent("click_register_submit");
        DisplayUtils.hideKeyboard(this.accountView);
        this.verifyRequest.setEmail(email.trim());
        this.verifyRequest.setPassword(passwd);
        // Its success arrives in onSuccess as type 0, which completes the login directly without
        // the profile step.
        this.verifyRequest.executePostDefault();
        return true;
    }

    /**
     * Every listener, including a fresh gender menu, is rebuilt each time this step is shown.
     */
    private void showProfileStep() {
        setContentView(this.profileView);

        TextView nick = (TextView) this.profileView.findViewById(R.id.profile_user_name);
        // The nickname is refilled from miNick each time the step is shown, replacing any edit
        // made before going back.
        nick.setText(miNick);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.finished);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProfile();
            }
        });

        backButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(R.string.prevstep);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountStep();
            }
        });

        this.avatarView = (PaintView) findViewById(R.id.profile_user_header);
        this.avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 539 is matched in onActivityResult to start cropping the chosen
                // picture.
                ActivityLauncher.openPictureChooser(RegisterByMiActivity.this, 539, true);
                StatisticsManager.getInstance().sendEvent("click_register_avatar");
            }
        });

        final TextView tv_sex = (TextView) findViewById(R.id.profile_sex_desc);
        final ImageView iv_sex = (ImageView) findViewById(R.id.profile_sex_icon);
        final MenuDialog dialogMenu = UtilsMenu.createGenderMenu(this);
        dialogMenu.setMenuItemClickListener(new MenuDialog.MenuItemClickListener() {

            @Override
            public void onItemClick(MenuItem menuItem) {
                // Tag 1 means female and sets gender 1; any other tag sets gender 2 with the male
                // label and icon.
                Integer sex = (Integer) menuItem.getTag();
                if (sex == 1) {
                    RegisterByMiActivity.this.profileRequest.setGender(1);
                    tv_sex.setText("女");
                    iv_sex.setImageResource(R.drawable.g_icon_girl);
                } else {
                    RegisterByMiActivity.this.profileRequest.setGender(2);
                    tv_sex.setText("男");
                    iv_sex.setImageResource(R.drawable.g_icon_boy);
                }
                dialogMenu.dismiss();
            }
        });

        RelativeLayout v_sex = (RelativeLayout) findViewById(R.id.profile_sex_layout);
        v_sex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMenu.show();
                StatisticsManager.getInstance().sendEvent("click_register_gender_modify");
            }
        });

        RelativeLayout rl_birthday = (RelativeLayout) findViewById(R.id.profile_birthday_layout);
        rl_birthday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().sendEvent("click_register_birthday_modify");
                final TextView birthdayView = (TextView) findViewById(R.id.profile_birthday_desc);
                // If the label text does not parse, the calendar keeps the current date and the
                // picker opens on today.
                Calendar birthCal = Calendar.getInstance();
                try {
                    Date birthday = RegisterByMiActivity.this.birthdayFormat.parse(birthdayView.getText().toString());
                    birthCal.setTime(birthday);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                int year = birthCal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 range the picker
                // takes; March becomes 3.
                int month = birthCal.get(Calendar.MONTH) + 1;
                int date = birthCal.get(Calendar.DATE);
                final DatePickerView datePickerDialog = new DatePickerView(year, month, date);
                datePickerDialog.setMinYear(1920);
                datePickerDialog.setMaxYear(2010);
                final View dialogView = datePickerDialog.createView(RegisterByMiActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterByMiActivity.this);
                TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
                title.setText("修改生日");
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.setView(dialogView, 0, 0, 0, 0);
                // The dialog is shown only while the activity is not finishing, so no window is
                // attached to a closing activity.
                if (!RegisterByMiActivity.this.isFinishing()) {
                    dialog.show();
                }
                dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The same date is stored as milliseconds on the request and written to
                        // the label, so a later parse in submitProfile gives back the same day.
                        RegisterByMiActivity.this.profileRequest.setBirthday(datePickerDialog.getDate().getTime());
                        birthdayView.setText(RegisterByMiActivity.this.birthdayFormat.format(datePickerDialog.getDate()));
                    }
                });
            }
        });
    }

    /**
     * Checks run in order: an avatar file must exist at uploadRequest's path (set only by a crop
     * result), then the trimmed nickname must be 2 to 8 characters; "  a " trims to length 1 and
     * fails. The untrimmed nickname is what gets sent. Only the upload starts here; the profile
     * request is sent from onSuccess once the upload returns.
     */
    private boolean submitProfile() {
        String szNick = ((TextView) findViewById(R.id.profile_user_name)).getText().toString();
        if (!FileUtils.exists(this.uploadRequest.getFilePath())) {
            ActivityLauncher.showToastError(this, "请先上传头像");
            return false;
        }
        if (szNick.trim().length() < 2) {
            ActivityLauncher.showToastError(this, "昵称不能小于2个字符");
            return false;
        }
        if (szNick.trim().length() > 8) {
            ActivityLauncher.showToastError(this, "昵称不能大于8个字符");
            return false;
        }

        TextView tv_sex = (TextView) findViewById(R.id.profile_sex_desc);
        // Gender is taken again from the label text, so any label other than "女", including the
        // layout's initial text, sends gender 2.
        if (tv_sex.getText().toString().compareTo("女") == 0) {
            this.profileRequest.setGender(1);
        } else {
            this.profileRequest.setGender(2);
        }
        String szBirthday = ((TextView) findViewById(R.id.profile_birthday_desc)).getText().toString();
        try {
            Date birthday = RegisterByMiActivity.this.birthdayFormat.parse(szBirthday);
            this.profileRequest.setBirthday(birthday.getTime());
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        this.profileRequest.setMiUid(miUid);
        this.profileRequest.setNick(szNick);
        this.uploadRequest.executePostDefault();
        DisplayUtils.hideKeyboard(this.profileView);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two passes happen here: the 539 result starts a 1:1 crop into a new temp path, and the
        // crop result (code 542) then finds that file and applies it. Any OK result is applied if
        // avatarFilePath points at an existing file.
        if (resultCode == RESULT_OK) {
            if (data != null && !data.equals("")) {
                if (requestCode == 539 && data != null) {
                    List<PictureUnit> photos = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
                    if (!CollectionUtils.isNullOrEmpty(photos)) {
                        String cropPath = StoragePaths.createTempFilePath();
                        this.avatarFilePath = cropPath;
                        String localPath = photos.get(0).localPath;
                        ActivityLauncher.openCrop(this, 542, Uri.fromFile(new File(localPath)),
                                Uri.fromFile(new File(cropPath)), 1f, 1f);
                    }
                }

                if (FileUtils.exists(this.avatarFilePath)) {
                    this.uploadRequest.setFilePath(this.avatarFilePath);
                    if (this.avatarView != null) {
                        this.avatarView.setImageUri(Uri.fromFile(new File(this.avatarFilePath)))
                                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                                .setRadius(DisplayUtils.dipToPx(this, 5))
                                .loadImage();
                    }
                    // Cleared so a later result only applies a path set by a new pick.
                    this.avatarFilePath = null;
                }
            }
        }
    }

    /**
     * The progress text depends on the request type, and the loading view is shown for every
     * request.
     */
    @Override
    public void onStart(HttpResponse response) {
        if (response.getRequestType() == 0) {
            setProgressText("验证账号");
        } else if (response.getRequestType() == 1) {
            setProgressText("上传头像");
        } else if (response.getRequestType() == 2) {
            setProgressText("提交资料");
        }
        setLoadingVisible(true);
    }

    /**
     * Only network-level failures come here; server-side errors arrive through onSuccess with a
     * status other than 1.
     */
    @Override
    public void onFailure(HttpResponse response) {
        if (response.getRequestType() == 0) {
            ActivityLauncher.showToastError(this, "验证账号失败\n网络问题");
        } else if (response.getRequestType() == 1) {
            ActivityLauncher.showToastError(this, "上传头像失败\n网络问题");
        } else if (response.getRequestType() == 2) {
            ActivityLauncher.showToastError(this, "提交资料失败\n网络问题");
        }
        setLoadingVisible(false);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        // Loading is hidden first for every outcome; after an upload success, the profile
        // request's onStart shows it again.
        setLoadingVisible(false);

        // Status 1 means success; anything else shows the mapped error and stops the chain, so a
        // failed upload never sends the profile request.
        if (response.getStatus() != 1) {
            ActivityLauncher.showToastError(this, ErrorMessageUtils.getErrorMessage(response.getErrorCode(), response.getErrorMsg()));
            return;
        }

        if (response.getRequestType() == 1) {
            // 头像上传完成后再提交资料
            HTUploadInfo info = (HTUploadInfo) response.getData();
            // The file id from the upload response links the uploaded avatar to the profile
            // request.
            this.profileRequest.setAvatar_fid(info.getFid());
            this.profileRequest.executePostDefault();
        } else if (response.getRequestType() == 0 || response.getRequestType() == 2) {
            // Verify success and profile success run the same login steps, since either one leaves
            // the user logged in.
            ActivityLauncher.showToastSuccess(this, "登陆成功");
            SettingsManager.getInstance().onLogin();
            ServiceHelper.startServices();
            HTApplication.notifyLogin();
            AccountModule.getInstance().onLoginSuccess();

            finishWithResult(true);
        }
    }

    /**
     * rb_mi hides the fields and selects generate mode, rb_hlx shows them and selects bind mode;
     * other ids are ignored.
     */
    private RadioGroup.OnCheckedChangeListener bindModeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_mi) {
                setAccountFieldsVisible(false);
                StatisticsManager.getInstance().sendEvent("click_xiaomi_login_binding_register_page_generate_account");
            } else if (checkedId == R.id.rb_hlx) {
                setAccountFieldsVisible(true);
                StatisticsManager.getInstance().sendEvent("click_xiaomi_login_binding_register_page_binding_account");
            }
        }
    };

    /**
     * Visibility and currentMode change together, so what the user sees always matches the branch
     * submitAccount takes.
     */
    private void setAccountFieldsVisible(boolean visible) {
        if (this.accountLayout == null || this.passwordLayout == null) {
            return;
        }
        if (visible) {
            this.accountLayout.setVisibility(View.VISIBLE);
            this.passwordLayout.setVisibility(View.VISIBLE);
            this.currentMode = MODE_BIND_ACCOUNT;
        } else {
            this.accountLayout.setVisibility(View.GONE);
            this.passwordLayout.setVisibility(View.GONE);
            this.currentMode = MODE_GENERATE_ACCOUNT;
        }
    }

    /**
     * flowFlag, not RESULT_OK, is used as the result code, and the outcome goes in the "ok" extra;
     * it is only called with true here.
     */
    private void finishWithResult(boolean isOk) {
        Intent data = new Intent();
        data.putExtra("ok", isOk);
        setResult(flowFlag, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The event is sent on every destroy, including after a successful login or a recreation.
        StatisticsManager.getInstance().sendEvent("click_xiaomi_login_binding_register_page_back");
    }
}
