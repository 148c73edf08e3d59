/*
 * Lets the logged-in user edit their profile: nick, gender, birthday, signature, hometown, school,
 * visited places, tags and a photo wall of at most 8 pictures. The profile comes either from the
 * saved bundle or from a ProfileManager request whose answer arrives through callbackHandler, and
 * fillProfileData and refreshPhotoWall copy it into the views. Child screens return edits through
 * onActivityResult, and the fields hometown, school, beenLocations, bornTime and photos hold the
 * edited values between those returns and the save. Saving runs saveProfile, then an optional
 * nick-change dialog and rename request, then submitProfile, which uploads new local photos one at
 * a time through photoUploader and only after the last one posts everything through
 * profileSubmitter. hasUnsavedChanges compares the views with the loaded profile so that back,
 * swipe and the title back button can ask before leaving.
 */
package com.welvavan.ui.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.profile.PhotoInfo;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.data.profile.edit.BornTime;
import com.welvavan.data.profile.edit.Hometown;
import com.welvavan.data.profile.edit.School;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.widget.dialog.CommonMenuDialog;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.http.profile.UpdateUserInfoRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.profile.NickChangeNumInfo;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.profile.UserTagItem;
import com.welvavan.StoragePaths;
import com.welvavan.service.ServiceHelper;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TimeUtils;
import com.welvavan.widget.Constants.ProfileEditType;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.welvavan.widget.profile.DraggableGridView;
import com.welvavan.widget.swipebacklayout.SwipeBackLayout;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.wheelpicker.WheelPicker;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the profile rows and as the HTTP delegate for both requests,
 * which it tells apart by request type: 1 for photo uploads, 2 for the profile update.
 */
public class ProfileEditActivity extends HTBaseActivity implements View.OnClickListener, RequestDelegate {

    /**
     * Extra key that child editing screens use to return their result string, read in
     * onActivityResult for nick, signature and label results.
     */
    public static final String RESULT_STRING_KEY = "RESULT_STRING";

    /**
     * Bundle key under which onSaveInstanceState stores profileInfo and onCreate reads it back.
     */
    public final static String PROFILE_INFO_KEY = "PROFILE_INFO";

    private static final String TAG = "ProfileEditActivity";

    /**
     * Reused for every photo upload in the chain; setIndex records which entry of photos the
     * pending upload belongs to, so onSuccess can write the url and fid back to the right photo.
     */
    private UploadImageRequest photoUploader = new UploadImageRequest();

    /**
     * Collects every edited field in submitProfile and is posted only once uploadPhoto has walked
     * past the last photo.
     */
    private UpdateUserInfoRequest profileSubmitter = new UpdateUserInfoRequest();

    /**
     * Activity-wide dialog used by showUnsavedDialog and dismissed in onDestroy;
     * showBirthdayPicker creates its own local LoadingDialog instead.
     */
    private LoadingDialog dialogManager;

    private BaseLoadingLayout loadingLayout;

    private View loadingView;

    /**
     * Full zero-padded format used to display, submit and compare the birthday; for example a day
     * is shown as "1990-03-05".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Unpadded format that matches the "year-month-day" string built from bornTime, such as
     * "1990-3-5", so updateBirthdayText can reparse it and reformat with dateFormat.
     */
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());

    private ProfileInfo profileInfo;

    private TextView photoCountText;

    private DraggableGridView photoWall;

    private EmojiTextView nickText;

    private RadioGroup genderGroup;

    private TextView birthdayText;

    /**
     * Birthday being edited in the picker; set from the profile in fillProfileData or defaulted to
     * January 1 of the first selectable year when the picker opens without one.
     */
    private BornTime bornTime;

    private EmojiTextView signatureText;

    private TextView hometownText;

    private Hometown hometown;

    private TextView schoolText;

    private School school;

    private TextView placesText;

    /**
     * Visited places as returned by the place editor through message 1293; joined with two spaces
     * for display and with commas for submission.
     */
    private ArrayList<String> beenLocations;

    private TextView labelText;

    /**
     * Photos in wall order; replaced by profileInfo.getPhotos() on each refresh, reordered by
     * drags, and read by uploadPhoto and buildPhotoFids during a save.
     */
    private List<PhotoInfo> photos = new ArrayList<>();

    /**
     * Decides which nick submitProfile sends; set to 1 only after the user confirms a rename in
     * showNickChangeDialog.
     */
    private int updateType = 0; // 0表示昵称不修改，1表示修改昵称

    /**
     * Filled from message 561, answering the requestChangeNickNum call in onCreate; lets onClick
     * open the nick editor without the credit check and picks the dialog text in
     * showNickChangeDialog.
     */
    private boolean nickChangeFree;

    private CommonMenuDialog menuDialog = null;

    /**
     * Destination file of the pending crop; created when a picture is chosen and cleared once the
     * cropped file has been added to photos.
     */
    private String tempPhotoPath;

    /**
     * Set by any reorder, delete or add on the photo wall, and makes hasUnsavedChanges true
     * without comparing photos.
     */
    private boolean photosChanged;

    private Context mContext;

    /**
     * Receives results posted through EventNotifyCenter; registered in onCreate and removed in
     * onDestroy, so these handlers only run while the activity exists.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 563)
        public void onRecvProfileInfo(String tag, boolean succ, ProfileInfo info, long userID) {
            // The tag check limits this handler to requests sent by reload with TAG, and the user
            // id check drops answers for a user other than the one logged in now.
            if (TAG.equals(tag) && UserSessionManager.getInstance().isLoggedIn()
                    && UserSessionManager.getInstance().getUserid() == userID) {
                setLoadingVisible(false);

                if (succ && info != null) {
                    loadingLayout.showContentPage();
                    profileInfo = info;
                    refreshPhotoWall();
                    fillProfileData();
                } else {
                    // With the layout still in page state 0 the whole failed page is shown so the
                    // user can retry; otherwise the loaded content stays on screen and only a
                    // toast reports the failed refresh.
                    if (loadingLayout.getPageState() == 0) {
                        loadingLayout.showFailedPage();
                    } else {
                        ActivityLauncher.showToastError(ProfileEditActivity.this,
                                getResources().getString(R.string.refresh_profile_failed));
                    }
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 561)
        public void onRecvFreeNickChangeNum(boolean succ, NickChangeNumInfo info) {
            if (succ) {
                nickChangeFree = info.isFree();
            } else {
                ActivityLauncher.showToastError(ProfileEditActivity.this, "检查改名失败\n网络问题");
            }
        }

        // Answer to requestChangeNick from showNickChangeDialog; on success the profile is
        // submitted with updateType 1, so the new nick on screen is sent, and on failure nothing
        // is submitted and the message is shown.
        @EventNotifyCenter.MessageHandler(message = 562)
        public void onRecvUpdateNick(boolean succ, String nick, String msg) {
            setLoadingVisible(false);
            if (!succ) {
                ActivityLauncher.showToastError(ProfileEditActivity.this, msg);
            } else {
                submitProfile();
            }

        }

        // Only gender results with a non-empty option change the radio group; the female option
        // string checks the female button and any other value checks male.
        @EventNotifyCenter.MessageHandler(message = 1284)
        public void onRecvProfileOption(String option, int req) {
            if (req == ProfileEditType.Gender.Value() && CollectionUtils.isNotEmpty(option)) {
                if ("女".equals(option)) {
                    genderGroup.check(R.id.radio_female);
                } else {
                    genderGroup.check(R.id.radio_male);
                }
            }
        }

        // The new list replaces beenLocations outright and the places row is redrawn from it.
        @EventNotifyCenter.MessageHandler(message = 1293)
        public void onRecvSaveCity(ArrayList<String> city1) {
            beenLocations = city1;
            refreshBeenLocations();

        }
    };

    /**
     * Registration with EventNotifyCenter and the nick-count request happen before
     * initContentViews, because that call may start the profile request whose answer must reach
     * callbackHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_new);

        // The profile is restored before initContentViews, so that a recreated activity fills its views
        // from the bundle instead of reloading.
        if (savedInstanceState != null) {
            profileInfo = savedInstanceState.getParcelable(PROFILE_INFO_KEY);
        }

        mContext = this;
        dialogManager = new LoadingDialog(this);
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        // Request type 2 marks profile updates, which onStart, onFailure and onSuccess tell apart
        // from photo uploads of type 1.
        profileSubmitter.setRequestType(2);
        profileSubmitter.setDelegate(this);
        ProfileManager.getInstance().requestChangeNickNum();

        initTitleBar();
        initContentViews();

        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeBackListener() {

            @Override
            public void onScrollStateChanged(int i, float v) {

            }

            @Override
            public void onEdgeTouched(int edgeFlag) {
                // For edge flag 1 the swipe gesture is turned off so the swipe cannot close the
                // screen by itself; the same unsaved-changes check as the back button then decides
                // between the dialog and finish.
                if (edgeFlag == 1) {
                    getSwipeBackLayout().setEnableGesture(false);
                    if (hasUnsavedChanges()) {
                        showUnsavedDialog();
                    } else {
                        finish();
                    }

                    StatisticsManager.getInstance().logEvent("click_profile_edit_back");
                }
            }

            @Override
            public void onScrollOverThreshold() {
            }
        });
    }

    /**
     * Hides the message tip and dm views of the base title bar, gives back the unsaved-changes
     * check and shows a save button that calls saveProfile.
     */
    private void initTitleBar() {
        msgTipView.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        setBackTitle("编辑资料");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUnsavedChanges()) {
                    showUnsavedDialog();
                } else {
                    finish();
                }

                StatisticsManager.getInstance().logEvent("click_profile_edit_back");
            }
        });

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.save);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();

                StatisticsManager.getInstance().logEvent("click_profile_edit_save");
            }
        });

    }

    /**
     * Asks about a rename only when the profile is loaded and the nick text is non-empty, does not
     * end in "..", and differs from the loaded nick. fillProfileData shows the nick through
     * StringUtils.ellipsize with limit 8, so text ending in ".." is taken as that shortened
     * display and not as a new nick; every other case submits directly and keeps the loaded nick.
     */
    private void saveProfile() {
        if ((profileInfo != null) && (profileInfo.getNick() != null) &&
                !CollectionUtils.isNullOrEmpty(nickText.getText().toString()) &&
                !nickText.getText().toString().endsWith("..") &&
                !profileInfo.getNick().equals(nickText.getText().toString())) {
            // 弹对话框判断是否改名
            showNickChangeDialog(nickChangeFree, nickText.getText().toString());
        } else {
            submitProfile();
        }
    }

    /**
     * Binds the views and, when onCreate restored a profile, fills them at once; otherwise it
     * shows the loading page and asks for the profile, which callbackHandler later fills in.
     */
    private void initContentViews() {
        photoCountText = (TextView) findViewById(R.id.text_selection);

        nickText = (EmojiTextView) findViewById(R.id.nick);
        genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
        birthdayText = (TextView) findViewById(R.id.birthday);
        signatureText = (EmojiTextView) findViewById(R.id.signature);
        hometownText = (TextView) findViewById(R.id.hometown);
        schoolText = (TextView) findViewById(R.id.school);
        placesText = (TextView) findViewById(R.id.places_have_bean);
        labelText = (TextView) findViewById(R.id.label);

        findViewById(R.id.rly_nick).setOnClickListener(this);
        findViewById(R.id.rly_birthday).setOnClickListener(this);
        findViewById(R.id.rly_signature).setOnClickListener(this);
        findViewById(R.id.rly_hometown).setOnClickListener(this);
        findViewById(R.id.rly_school).setOnClickListener(this);
        findViewById(R.id.rly_places).setOnClickListener(this);
        findViewById(R.id.rly_label).setOnClickListener(this);

        loadingLayout = (BaseLoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                reload();
            }
        });

        // 相册
        photoWall = findViewById(R.id.photoWall);
        // Mirrors a drag in the photos list by removing the item at its old index and inserting it
        // at the new one; for example moving index 0 to 2 in [A,B,C] gives [B,C,A].
        photoWall.setOnItemMoveListener(new DraggableGridView.OnItemMoveListener() {
            @Override
            public void onItemMove(int oldPosition, int newPosition) {
                photosChanged = true;
                PhotoInfo item = photos.remove(oldPosition);
                if (oldPosition < newPosition) {
                    photos.add(newPosition, item);
                } else {
                    photos.add(newPosition, item);
                }
            }
        });

        photoWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks at or past photos.size() land on the add-photo tile appended after the
                // photos, so they open no menu here.
                if ((photos == null) || (i >= photos.size())) {
                    return;
                }

                PhotoInfo photo = photos.get(i);
                showPhotoMenu(photo, i);
            }
        });

        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        TextView progressText = (TextView) findViewById(R.id.progressTxt);

        if (profileInfo != null) {
            refreshPhotoWall();
            // The listener is cleared before the restored gender is checked, and the statistics
            // listener is attached only after this block, so filling the form logs no gender
            // click.
            genderGroup.setOnCheckedChangeListener(null);
            fillProfileData();
        } else {
            // show loading 
            loadingLayout.showLoadingPage();
            reload();
        }

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                StatisticsManager.getInstance().logEvent("click_profile_edit_gender");
            }
        });
    }

    /**
     * Does nothing when logged out; the answer returns through onRecvProfileInfo with TAG, and the
     * false argument is passed to requestProfileInfo as is.
     */
    private void reload() {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            ProfileManager.getInstance().requestProfileInfo(
                    TAG,
                    UserSessionManager.getInstance().getUserid(), false);
        }
    }

    /**
     * Copies the loaded profile into the views and into the edit fields bornTime, school, hometown
     * and beenLocations; views whose profile value is missing keep their current text.
     */
    private void fillProfileData() {
        if (profileInfo != null) {
            nickText.setText(StringUtils.ellipsize(profileInfo.getNick(), 8));
            genderGroup
                    .check(profileInfo.getGender() == 1 ? R.id.radio_female : R.id.radio_male);

            // A birthday of 0 is treated as unset and leaves bornTime untouched. Otherwise the
            // formatted date is split into its three parts; for example "1990-03-05" gives year
            // 1990, month 3 and day 5.
            if (profileInfo.getBirthday() != 0) {
                String date = dateFormat.format(profileInfo.getBirthday());
                birthdayText.setText(date);
                String[] temp = date.split("-");
                if ((temp != null) && (temp.length == 3)) {
                    if (bornTime == null) {
                        bornTime = new BornTime();
                    }
                    bornTime.setYear(Integer.valueOf(temp[0]));
                    bornTime.setMonth(Integer.valueOf(temp[1]));
                    bornTime.setDay(Integer.valueOf(temp[2]));
                }
            }

            // The school row is written only for a positive year. A four-digit year keeps its last
            // two digits, so 2015 is shown as "name 15级", while any other length shows "name 级".
            school = profileInfo.getSchool();
            if ((school != null) && (school.getTime() > 0)) {
                String time = String.valueOf(school.getTime());
                schoolText.setText(String.format("%s %s",
                        school.getName(),
                        String.format("%s级",
                                (4 == time.length()) ? time.substring(2, time.length()) : "")));
            }

            // The hometown row is written only when both province and city are non-empty, as
            // "province city".
            hometown = profileInfo.hometown;
            if ((hometown != null) &&
                    !CollectionUtils.isNullOrEmpty(hometown.getProvince()) &&
                    !CollectionUtils.isNullOrEmpty(hometown.getCity())) {
                hometownText.setText(String.format("%s %s", hometown.getProvince(), hometown.getCity()));
            }

            if (!CollectionUtils.isNullOrEmpty(profileInfo.getSignature())) {
                signatureText.setEmojiText(profileInfo.getSignature());
            }

            // Tag titles are joined with two spaces, and null tags are skipped; a null last tag
            // can leave a trailing separator.
            if (!CollectionUtils.isNullOrEmpty(profileInfo.getTags())) {
                StringBuilder labelBuilder = new StringBuilder();
                for (int ii = 0; ii < profileInfo.getTags().size(); ii++) {
                    UserTagItem tag = profileInfo.getTags().get(ii);
                    if (tag != null) {
                        labelBuilder.append(tag.title);
                        if (ii != (profileInfo.getTags().size() - 1)) {
                            labelBuilder.append("  ");
                        }
                    }
                }

                labelText.setText(labelBuilder.toString());
            }

            // beenLocations takes the profile's list here, and later edits replace the field,
            // which hasUnsavedChanges compares against the profile's list.
            beenLocations = profileInfo.getBeenLocations();
            refreshBeenLocations();
        }
    }

    /**
     * Rebuilds the wall from profileInfo: one PaintView per photo, loaded from its url or, for a
     * photo not yet uploaded, from its local file, then the add tile. The counter text is updated
     * only when there are photos.
     */
    private void refreshPhotoWall() {
        if (profileInfo == null) {
            return;
        }

        photoWall.removeAllViews();
        adjustPhotoWallHeight();

        if (!CollectionUtils.isNullOrEmpty(profileInfo.getPhotos())) {
            photos = profileInfo.getPhotos();
            photoCountText.setText(String.format("图片 %s/8", String.valueOf(photos.size())));
            for (int i = 0; i < profileInfo.getPhotos().size(); i++) {
                PhotoInfo photo = photos.get(i);

                PaintView ptv = new PaintView(this);

                if (!CollectionUtils.isNullOrEmpty(photo.getUrl())) {
                    ptv.setImageUri(ImageUrlUtils.toImageUri(photo.getUrl()))
                            .setPlaceholderResId(R.drawable.place_holder_profile_avatar_photo)
                            .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setRadius(DisplayUtils.dipToPx(ProfileEditActivity.this, 3))
                            .loadImage();
                } else {
                    if (!CollectionUtils.isNullOrEmpty(photo.getLocalPath())) {
                        ptv.setImageUri(ImageUrlUtils.fileToUri(new File(photo.getLocalPath())))
                                .setPlaceholderResId(R.drawable.place_holder_profile_avatar_photo)
                                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                                .setRadius(DisplayUtils.dipToPx(ProfileEditActivity.this, 3))
                                .loadImage();
                    }
                }

                photoWall.addView(ptv);
            }

            // With 7 or fewer photos the add tile is appended; at 8 it is left out, so the wall
            // never offers a ninth slot.
            if (photos.size() <= 7) {
                addAddPhotoButton();
            }
        } else {
            addAddPhotoButton();
        }
    }

    /**
     * The height is set on the next global layout and the listener removes itself after that one
     * pass. With a screen 1080 px wide and a 5 dp space of 15 px, up to 3 photos give 270 px (one
     * row), 4 to 8 give 540 - 15 = 525 px (two rows), and more give 810 - 30 = 780 px (three
     * rows).
     */
    private void adjustPhotoWallHeight() {
        photoWall.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                final int space = DisplayUtils.dipToPx(ProfileEditActivity.this, 5);
                final int width = DisplayUtils.getScreenWidth(ProfileEditActivity.this);
                ViewGroup.LayoutParams params = photoWall.getLayoutParams();
                // An empty list keeps the layout's own height.
                if (!CollectionUtils.isNullOrEmpty(photos)) {
                    if ((photos.size()) <= 3) {
                        params.height = width / 4;
                    } else if (photos.size() <= 8) {
                        params.height = (width / 2 - space);
                    } else {
                        params.height = (width * 3 / 4 - space * 2);
                    }
                }
                photoWall.setLayoutParams(params);

                // removeOnGlobalLayoutListener needs API 16; earlier releases use the older
                // removeGlobalOnLayoutListener name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    photoWall.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    photoWall.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * The tile opens the picture chooser with request code 541, whose result onActivityResult
     * passes on to the crop screen.
     */
    private void addAddPhotoButton() {
        PaintView more = new PaintView(ProfileEditActivity.this);
        more.setImageDrawable(ThemeUtils.getDrawable(this, R.attr.drawableProfileAddPic));
        more.setRadius(3);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cap of 8 is checked again at click time, and no chooser opens while the
                // loading overlay is visible, such as during an upload or save.
                if (photos.size() >= 8) {
                    ActivityLauncher.showToastInfo(ProfileEditActivity.this,
                            getResources()
                                    .getString(R.string.album_photo_count_max, 8));
                } else if (loadingView.getVisibility() != View.VISIBLE) {
                    ActivityLauncher.openPictureChooser(ProfileEditActivity.this, 541, true);
                }
            }
        });
        photoWall.addView(more);
    }

    /**
     * An empty or null list shows the default string, which hasUnsavedChanges relies on when the
     * profile had no places.
     */
    private void refreshBeenLocations() {
        if (CollectionUtils.isNullOrEmpty(beenLocations)) {
            placesText.setText(getResources().getString(R.string.places_have_bean));
        } else {
            placesText.setText(joinLocations(beenLocations, true));
        }
    }

    /**
     * Joins with two spaces for display or with commas for submission; for ["A","B","C"] the
     * result is "A  B  C" or "A,B,C", and null or empty input gives "".
     */
    private String joinLocations(ArrayList<String> locations, boolean isSpace) {
        if (CollectionUtils.isNullOrEmpty(locations)) {
            return "";
        }

        String separator = isSpace ? "  " : ",";
        StringBuilder locationBuilder = new StringBuilder();
        for (int i = 0; i < locations.size(); i++) {
            if (i == 0) {
                locationBuilder.append(locations.get(i));
            } else {
                locationBuilder.append(separator);
                locationBuilder.append(locations.get(i));
            }
        }

        return locationBuilder.toString();
    }

    /**
     * Offers viewing and deleting for the tapped photo; index is its position in photos and is
     * used as the start position of the viewer.
     */
    private void showPhotoMenu(final PhotoInfo photo, final int index) {
        ArrayList<Object> items = new ArrayList<>();
        int color = ThemeUtils.getAttrResId(this, R.attr.normalPrimaryGreen);
        items.add(new CommonMenuDialog.CommonMenuDialogAdapter.MenuItem("查看原图", 0, color));
        items.add(new CommonMenuDialog.CommonMenuDialogAdapter.MenuItem("删除", 1, color));

        menuDialog = new CommonMenuDialog(ProfileEditActivity.this, items, new CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if (position == 0) {
                    ArrayList<String> urls = new ArrayList<>();
                    // Each photo contributes its url, or its local path when it has not been
                    // uploaded yet; a photo with neither is left out, which can shift the viewer
                    // index.
                    for (PhotoInfo temp : profileInfo.getPhotos()) {
                        if (!CollectionUtils.isNullOrEmpty(temp.url)) {
                            urls.add(temp.url);
                        } else if (!CollectionUtils.isNullOrEmpty(temp.localPath)) {
                            urls.add(temp.localPath);
                        }
                    }
                    ActivityLauncher.openPhotoViewer(ProfileEditActivity.this, urls, index, "");
                } else if (position == 1) {
                    // The only remaining photo cannot be deleted; otherwise it is removed from
                    // photos, written back to the profile and the wall is rebuilt, which also
                    // brings back the add tile.
                    if ((photos != null) && (photos.size() == 1)) {
                        ActivityLauncher.showToastError(ProfileEditActivity.this, "最后一张头像不能删除");
                    } else {
                        photosChanged = true;
                        photos.remove(photo);
                        profileInfo.setPhoto(photos);
                        refreshPhotoWall();
                    }
                }

                // Dismisses the menu after either choice, including when the delete was refused.
                menuDialog.dismiss();
            }
        }, ThemeUtils.currentTheme(), 1);

        menuDialog.show(null, null);
    }

    /**
     * The event is logged before the check, so it is recorded whether the screen closes or the
     * dialog appears.
     */
    @Override
    public void onBackPressed() {
        StatisticsManager.getInstance().logEvent("click_profile_edit_back");

        if (hasUnsavedChanges()) {
            showUnsavedDialog();
        } else {
            finish();
        }
    }

    /**
     * Dispatches each profile row to its editor screen; each editor is started with its
     * ProfileEditType value as request code, which onActivityResult uses to route the result,
     * except places, which return through message 1293.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.rly_nick) {
            // The nick editor opens when the profile has at least 100 credits or the rename is
            // free; the initial text is the nick on screen, falling back to the profile nick and
            // then to "".
            if ((profileInfo != null && profileInfo.getCredits() >= 100) || nickChangeFree) {
                ActivityLauncher.openNickEdit(ProfileEditActivity.this, !CollectionUtils
                        .isNullOrEmpty(nickText.getText()) ? nickText.getText().toString() : profileInfo != null
                        ? profileInfo.getNick() : "", ProfileEditType.Nick.Value());
                StatisticsManager.getInstance().logEvent("click_profile_edit_nickname");
            } else {
                ActivityLauncher.showToastInfo(ProfileEditActivity.this, "您的葫芦不够修改昵称");
            }

        } else if (id == R.id.rly_birthday) {
            showBirthdayPicker();
            StatisticsManager.getInstance().logEvent("click_profile_edit_birthday");

        } else if (id == R.id.rly_signature) {
            ActivityLauncher.openPersonalSignature(ProfileEditActivity.this,
                    "编辑个性签名",
                    signatureText.getText().toString(),
                    getResources().getString(R.string.personalized_signature_hint),
                    50,
                    ProfileEditType.Signature.Value());
            StatisticsManager.getInstance().logEvent("click_profile_edit_signature");

        } else if (id == R.id.rly_hometown) {
            ActivityLauncher.openChooseHometown(ProfileEditActivity.this, "家乡",
                    hometown, ProfileEditType.Hometown.Value());
            StatisticsManager.getInstance().logEvent("click_profile_edit_homtown");

        } else if (id == R.id.rly_school) {
            ActivityLauncher.openSchoolEdit(ProfileEditActivity.this, schoolText.getText().toString(),
                    school, ProfileEditType.School.Value());
            StatisticsManager.getInstance().logEvent("click_profile_edit_school");

        } else if (id == R.id.rly_places) {
            ActivityLauncher.openBeenPlace(ProfileEditActivity.this, beenLocations);
            StatisticsManager.getInstance().logEvent("click_profile_edit_been_places");

        } else if (id == R.id.rly_label) {
            ActivityLauncher.openLabelEdit(ProfileEditActivity.this, ProfileEditType.Label.Value());
            StatisticsManager.getInstance().logEvent("click_profile_edit_tags");

        }

    }

    /**
     * Builds a year, month and day wheel dialog bound to bornTime; every wheel move writes into
     * bornTime at once, and confirm only copies bornTime into the birthday text.
     */
    private void showBirthdayPicker() {
        final List<Integer> yearData = new ArrayList<>();
        final List<Integer> monthData = new ArrayList<>();
        int startYear = 1930;
        int endYear = TimeUtils.getYear(System.currentTimeMillis());
        // The upper bound is exclusive, so if the current year is Y the list runs from 1930 to Y -
        // 7, making the youngest selectable age about seven.
        for (int curYear = startYear; curYear < (endYear - 6); curYear++) {
            yearData.add(curYear);
        }
        for (int month = 1; month <= 12; month++) {
            monthData.add(month);
        }

        View dialogRegisterView = LayoutInflater.from(mContext).inflate(R.layout.profile_edit_time_choose,
                null);
        final LoadingDialog dialogManager = new LoadingDialog(mContext);
        TextView confirm = (TextView) dialogRegisterView.findViewById(R.id.tv_confirm);
        WheelPicker yearWheel = (WheelPicker) dialogRegisterView.findViewById(R.id.wheel_picker_year);
        final WheelPicker monthWheel = (WheelPicker) dialogRegisterView.findViewById(R.id.wheel_picker_month);
        final WheelPicker dayWheel = (WheelPicker) dialogRegisterView.findViewById(R.id.wheel_picker_day);
        //年份 默认选择位置为默认的年份
        if (bornTime == null) {
            bornTime = new BornTime();
            bornTime.setYear(yearData.get(0));
            bornTime.setMonth(1);
            bornTime.setDay(1);
        }
        // A year outside the list, such as one before 1930, falls back to the first position on
        // the wheel.
        int yearPosition = -1;
        for (int j = 0; j < yearData.size(); j++) {
            int yearNum = yearData.get(j);
            if (bornTime.getYear() == yearNum) {
                yearPosition = j;
                break;
            }
        }
        if (-1 == yearPosition) {
            yearPosition = 0;
        }
        yearWheel.setData(yearData);
        yearWheel.setSelectedItemPosition(yearPosition);

        //月份 默认选择位置为默认的月份
        monthWheel.setData(monthData);
        // Month and day are stored 1-based while wheel positions are 0-based, hence the minus one.
        monthWheel.setSelectedItemPosition(bornTime.getMonth() - 1);

        //天数 通过选择的年月确定，默认选择的位置为默认的天数位置
        dayWheel.setData(getDaysOfMonth());
        dayWheel.setSelectedItemPosition(bornTime.getDay() - 1);
        //滚轮监听
        WheelPicker.WheelSelectionListener itemSelectedListener = new WheelPicker.WheelSelectionListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                final int pickerId = picker.getId();

                if (pickerId == R.id.wheel_picker_year) {
                    bornTime.setYear((Integer) data);
                    dayWheel.setData(getDaysOfMonth());
                } else if (pickerId == R.id.wheel_picker_month) {
                    bornTime.setMonth((Integer) data);
                    dayWheel.setData(getDaysOfMonth());
                } else if (pickerId == R.id.wheel_picker_day) {
                    bornTime.setDay((Integer) data);
                }
            }
        };
        yearWheel.setOnItemSelectedListener(itemSelectedListener);
        monthWheel.setOnItemSelectedListener(itemSelectedListener);
        dayWheel.setOnItemSelectedListener(itemSelectedListener);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBirthdayText();
                dialogManager.dismiss();
            }
        });
        dialogManager.showView(dialogRegisterView);
    }

    /**
     * Uses the year and month in bornTime; if the month has 30 days and the day is 31, bornTime's
     * day becomes 30 before the list 1 to 30 is built.
     */
    private List getDaysOfMonth() {
        int daysOfMonth = TimeUtils.getDaysOfMonth(bornTime.getYear(), bornTime.getMonth());
        if (bornTime.getDay() > daysOfMonth) {
            bornTime.setDay(daysOfMonth);
        }
        List<Integer> dayData = new ArrayList<>();
        for (int day = 1; day <= daysOfMonth; day++) {
            dayData.add(day);
        }
        return dayData;
    }

    /**
     * Builds an unpadded date such as "1990-3-5", then reformats it to "1990-03-05"; when parsing
     * fails the unpadded text is shown as is.
     */
    private void updateBirthdayText() {
        String birthday = bornTime.getYear() + "-"
                + bornTime.getMonth() + "-"
                + bornTime.getDay();

        try {
            birthday = dateFormat.format(shortDateFormat.parse(birthday));
        } catch (Exception e) {
            Logger.e(TAG, "parse date error : %s", birthday);
        }

        birthdayText.setText(birthday);
    }

    /**
     * Only OK results are handled; cancelled editors leave every view unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Takes the first chosen picture and starts a square 1 by 1 crop into a new temp file,
            // with request code 542.
            if ((requestCode == 541) && (data != null)) {
                List<PictureUnit> currentPics = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
                if (!CollectionUtils.isNullOrEmpty(currentPics)) {
                    tempPhotoPath = StoragePaths.createTempFilePath();
                    String imagePath = currentPics.get(0).localPath;

                    ActivityLauncher.openCrop(ProfileEditActivity.this,
                            542,
                            Uri.fromFile(new File(imagePath)),
                            Uri.fromFile(new File(tempPhotoPath)),
                            1,
                            1);
                }
            }

            // Runs for every OK result, not only the crop's; clearing tempPhotoPath afterwards
            // keeps the same file from being added to photos twice.
            if (FileUtils.exists(tempPhotoPath)) {
                PhotoInfo photo = new PhotoInfo();
                photo.setLocalPath(tempPhotoPath);
                photos.add(photo);
                profileInfo.setPhoto(photos);
                refreshPhotoWall();
                tempPhotoPath = null;
                photosChanged = true;
            } else {
                // With no new photo file, the result is routed by request code to the matching
                // row.
                if (data != null) {
                    String result = data.getStringExtra(RESULT_STRING_KEY);
                    // The nick is shown in full here, so after a rename hasUnsavedChanges and
                    // saveProfile see text that differs from the loaded nick.
                    if (requestCode == ProfileEditType.Nick.Value()) {
                        nickText.setText(result);
                    } else if (requestCode == ProfileEditType.Signature.Value()) {
                        if (CollectionUtils.isNullOrEmpty(result)) {
                            signatureText.setText(getResources().getString(
                                    R.string.personalized_signature));
                        } else {
                            signatureText.setEmojiText(result);
                        }
                    } else if (requestCode == ProfileEditType.Hometown.Value()) {
                        // The hometown field is replaced whenever the extra is present; with a
                        // province or city missing the row falls back to its hint.
                        hometown = data.getParcelableExtra("USER_HOMETOWN");
                        if (hometown != null) {
                            if (!CollectionUtils.isNullOrEmpty(hometown.getProvince()) &&
                                    !CollectionUtils.isNullOrEmpty(hometown.getCity())) {
                                result = String.format("%s %s", hometown.getProvince(), hometown.getCity());
                                setTextOrDefault(hometownText,
                                        getResources().getString(R.string.choose_hometown),
                                        result);
                            } else {
                                setTextOrDefault(hometownText,
                                        getResources().getString(R.string.choose_hometown),
                                        "");
                            }
                        }
                    } else if (requestCode == ProfileEditType.School.Value()) {
                        // The school field takes the returned value even when it is not shown; the
                        // row changes only for a named school with a positive year, in the same
                        // format as fillProfileData.
                        school = data.getParcelableExtra("ATTEND_SCHOOL");
                        if ((school != null) &&
                                !CollectionUtils.isNullOrEmpty(school.getName()) &&
                                (school.getTime() > 0)) {
                            String time = String.valueOf(school.getTime());
                            schoolText.setText(String.format("%s %s",
                                    school.getName(),
                                    String.format("%s级",
                                            (4 == time.length()) ? time.substring(2, time.length()) : "")));
                        }
                    } else if (requestCode == ProfileEditType.Label.Value()) {
                        // The label editor returns comma-separated tags, which are shown with two
                        // spaces; for example "a,b" becomes "a  b".
                        if (CollectionUtils.isNotEmpty(result)) {
                            result = result.replace(",", "  ");
                        }
                        setTextOrDefault(labelText, getResources().getString(R.string.choose_label), result);
                    }
                }
            }
        }
    }

    /**
     * Only profileInfo is saved; edits held in other fields and views are not part of the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PROFILE_INFO_KEY, profileInfo);
    }

    /**
     * Shows content, or the hint when content is null or empty.
     */
    private void setTextOrDefault(TextView textView, String hint, String content) {
        if (CollectionUtils.isNullOrEmpty(content)) {
            textView.setText(hint);
        } else {
            textView.setText(content);
        }
    }

    /**
     * Both request types show the loading overlay; uploads also set its text first.
     */
    @Override
    public void onStart(HttpResponse response) {
        if (response.getRequestType() == 1) {
            setProgressText("上传图片");
        }

        setLoadingVisible(true);
    }

    /**
     * A failure in the upload chain stops it, so the profile is not submitted; the server's
     * message is shown when present, otherwise a fixed network message for the request type.
     */
    @Override
    public void onFailure(HttpResponse response) {
        if (response.getRequestType() == 1) {
            ActivityLauncher.showToastError(ProfileEditActivity.this,
                    !CollectionUtils.isNullOrEmpty(response.getErrorMsg())
                            ? response.getErrorMsg() : "上传图片失败\n网络错误");
        } else if (response.getRequestType() == 2) {
            ActivityLauncher.showToastError(ProfileEditActivity.this,
                    !CollectionUtils.isNullOrEmpty(response.getErrorMsg())
                            ? response.getErrorMsg() : "修改个人信息失败\n网络错误");
        }

        setLoadingVisible(false);
    }

    /**
     * An upload success stores the url and fid on the photo at the recorded index and moves to the
     * next index, which either uploads again or ends in the profile submit.
     */
    @Override
    public void onSuccess(HttpResponse response) {
        if (response.getRequestType() == 1) {
            saveUploadResult(photoUploader.getIndex(), (HTUploadInfo) response.getData());
            uploadPhoto(photoUploader.getIndex() + 1);
        } else if (response.getRequestType() == 2) {
            setLoadingVisible(false);
            // Status 1 is treated as success: the server message, or a fixed text that depends on
            // whether the nick was changed, is shown and other parts are told the profile changed;
            // any other status shows the mapped error.
            if (response.getStatus() == 1) {
                if (!CollectionUtils.isNullOrEmpty(response.getMsg())) {
                    ActivityLauncher.showToastInfo(ProfileEditActivity.this, response.getMsg());
                } else {
                    if (updateType == 0) {
                        ActivityLauncher.showToastSuccess(ProfileEditActivity.this,
                                "修改个人信息成功，本次修改不涉及昵称，不扣葫芦");
                    } else {
                        ActivityLauncher.showToastSuccess(ProfileEditActivity.this, "修改个人信息成功");
                    }
                }
                
                ServiceHelper.notifyProfileChanged();
            } else {
                String msg = ErrorMessageUtils.getErrorMsg(response.getCode(), response.getErrorMsg());
                if (CollectionUtils.isNullOrEmpty(msg)) {
                    msg = response.getMsg();
                }
                ActivityLauncher.showToastError(ProfileEditActivity.this, msg);
            }

            // The screen closes after every profile response that reaches here, success or not.
            finish();
        }
    }

    /**
     * Copies the edited fields into profileSubmitter and starts the photo chain; the request
     * itself is posted from uploadPhoto once every photo has been checked. The return value is
     * always true.
     */
    private boolean submitProfile() {
        // A renamed nick is the one on screen; otherwise the loaded nick (the screen may cut it).
        profileSubmitter.setNick(updateType == 1 || profileInfo == null ? nickText.getText().toString() : profileInfo.getNick());
        // Female maps to 1 and any other checked button to 2, matching the codes compared in
        // hasUnsavedChanges.
        profileSubmitter.setGender(genderGroup.getCheckedRadioButtonId() == R.id.radio_female ? 1 : 2);

        if (hometown != null) {
            profileSubmitter.setHometownCityId(hometown.getCityId());
        }

        if (school != null) {
            profileSubmitter.setSchoolName(school.getName());
            profileSubmitter.setSchoolEnteryear(String.valueOf(school.getTime()));
        }

        // An empty or null list sends an empty string, so cleared places are submitted too.
        if (CollectionUtils.isNullOrEmpty(beenLocations)) {
            profileSubmitter.setBeenLocation("");
        } else {
            profileSubmitter.setBeenLocation(joinLocations(beenLocations, false));
        }

        // A birthday text that does not parse, such as an empty one, is logged and no birthday is
        // set on the request.
        try {
            Date parsed = dateFormat.parse(birthdayText.getText().toString());
            profileSubmitter.setBirthday(parsed.getTime());
        } catch (ParseException e) {
            Logger.error(TAG, "Couldn't parse date, save birthday error: ", e);
        }

        // The default signature string is a placeholder, so it is not sent as a signature.
        String signature = signatureText.getText().toString();
        if ((!CollectionUtils.isNullOrEmpty(signature)) &&
                (!getResources().getString(R.string.personalized_signature)
                        .equals(signature))) {
            profileSubmitter.setSignature(signature);
        }

        // 先上传新图片，全部完成后再提交资料
        uploadPhoto(0);
        return true;
    }

    /**
     * Joins each photo's fid in wall order with commas, for example "11,12,13"; with no photos
     * nothing is set.
     */
    private void buildPhotoFids() {
        if (!CollectionUtils.isNullOrEmpty(photos)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < photos.size(); i++) {
                PhotoInfo photoInfo = photos.get(i);

                builder.append(String.valueOf(photoInfo.getFid()));
                if (i != (photos.size() - 1)) {
                    builder.append(",");
                }
            }

            profileSubmitter.setImages(builder.toString());
        }
    }

    /**
     * Walks photos from index and uploads the first one that still needs it, then returns;
     * onSuccess continues from the next index. When index reaches the end, the fids are joined and
     * the profile is posted.
     */
    protected void uploadPhoto(final int index) {
        boolean completed = false;

        if (index < photos.size()) {
            PhotoInfo photo = photos.get(index);
            // A photo is uploaded only when its id is not -1, it has neither url nor fid, and its
            // local file exists; all others are skipped by recursing to the next index.
            if ((photo.id != -1) &&
                    CollectionUtils.isNullOrEmpty(photo.url) &&
                    CollectionUtils.isNullOrEmpty(photo.fid) &&
                    FileUtils.exists(photo.localPath)) {

                photoUploader.setRequestType(1);
                photoUploader.setIndex(index);
                photoUploader.setFilePath(photo.localPath);
                photoUploader.setDelegate(this);
                photoUploader.executePostDefault();
            } else {
                uploadPhoto(index + 1);
            }
        } else {
            completed = true;
        }

        // Only the call that passes the end of the list posts the profile, so it is sent once per
        // chain.
        if (completed) {
            buildPhotoFids();
            profileSubmitter.executePostDefault();
        }
    }

    /**
     * Stores the server's url and fid on the photo so buildPhotoFids includes it and the photo is
     * not uploaded again.
     */
    private void saveUploadResult(int index, HTUploadInfo info) {
        photos.get(index).url = info.getUrl();
        photos.get(index).fid = info.getFid();
    }

    /**
     * The dismiss check keeps the activity-wide dialog from outliving the window, and removing the
     * handler stops event callbacks into destroyed views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if ((dialogManager != null) && dialogManager.isShowing()) {
            dialogManager.dismiss();
        }

        photoWall.removeCallbacks();
        EventNotifyCenter.remove(callbackHandler);
    }

    /**
     * Maps each photo to a PictureUnit with its url and its fid as text; a null photos list gives
     * an empty list.
     */
    private List<PictureUnit> buildPictureUnits() {
        List<PictureUnit> units = new ArrayList<>();
        if (photos != null) {
            for (PhotoInfo photo : photos) {
                PictureUnit pu = new PictureUnit();
                pu.url = photo.getUrl();
                pu.fid = String.valueOf(photo.getFid());

                units.add(pu);
            }
        }

        return units;
    }

    /**
     * Returns false until a profile is loaded, then checks the photos flag, nick, gender,
     * birthday, signature, hometown, school and places in turn and stops at the first difference.
     */
    private boolean hasUnsavedChanges() {
        if (profileInfo == null) {
            return false;
        }

        if (photosChanged) return true;

        // Uses the same test as saveProfile, so text ending in ".." never counts as a changed
        // nick.
        if ((!CollectionUtils.isNullOrEmpty(nickText.getText().toString())) &&
                !nickText.getText().toString().endsWith("..") &&
                !nickText.getText().toString().equals(profileInfo.getNick())) {
            return true;
        }

        // A profile gender other than 1 or 2 always counts as a change, because the radio group
        // yields only those two codes.
        int curGender = (genderGroup.getCheckedRadioButtonId() ==R.id.radio_female) ? 1 : 2;
        if (curGender != profileInfo.getGender()) {
            return true;
        }

        // The shown date parses to local midnight; for example a profile birthday stored at noon
        // of the same day differs by 12 hours and is reported as changed.
        if (!CollectionUtils.isNullOrEmpty(birthdayText.getText().toString())) {
            try {
                Date parsed = dateFormat.parse(birthdayText.getText().toString());
                long tempBirthday = parsed.getTime();

                if (tempBirthday != profileInfo.getBirthday()) {
                    return true;
                }
            } catch (ParseException e) {
                Logger.error(TAG, "Couldn't parse date, save birthday error: ", e);
            }
        }

        // An empty or default signature, or one equal to the loaded one, is not a change.
        if (!(CollectionUtils.isNullOrEmpty(signatureText.getText().toString()) ||
                signatureText.getText().toString().equals(getResources().getString(R.string.personalized_signature)) ||
                signatureText.getText().toString().equals(profileInfo.getSignature()))) {
            return true;
        }

        // Only compared when both sides exist; an empty province or city on the edited side is not
        // a change.
        if ((hometown != null) && (profileInfo.getHometown() != null)) {
            if (!(CollectionUtils.isNullOrEmpty(hometown.getProvince()) ||
                    hometown.getProvince().equals(profileInfo.getHometown().getProvince()))) {
                return true;
            }

            if (!(CollectionUtils.isNullOrEmpty(hometown.getCity()) ||
                    hometown.getCity().equals(profileInfo.getHometown().getCity()))) {
                return true;
            }
        }

        // A differing year counts as a change even when the name is empty.
        if ((school != null) && (profileInfo.getSchool() != null)) {
            if (!(CollectionUtils.isNullOrEmpty(school.getName()) ||
                    school.getName().equals(profileInfo.getSchool().getName()))) {
                return true;
            }

            if (!(school.getTime() == profileInfo.getSchool().getTime())) {
                return true;
            }
        }

        // Places are compared as displayed text. Without earlier places, anything other than the
        // default string is a change; with them, the text must equal the two-space join of the
        // profile's list.
        String prevLocation = joinLocations(profileInfo.getBeenLocations(), true);
        String curLocation = placesText.getText().toString();
        if (((CollectionUtils.isNullOrEmpty(prevLocation)) &&
                !curLocation.equals(getResources().getString(R.string.places_have_bean))) ||
                (!CollectionUtils.isNullOrEmpty(prevLocation) &&
                        !curLocation.equals(prevLocation))) {
            return true;
        }

        return false;
    }

    /**
     * Offers leaving without saving, which finishes at once, or saving, which runs saveProfile and
     * leaves the closing to the profile response.
     */
    private void showUnsavedDialog() {
        int textColor = ThemeUtils.getColor(this, R.attr.textColorDialogTitle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_type_secondary,
                null);

        TextView titleTxt = (TextView) dialogView.findViewById(R.id.tv_title);
        titleTxt.setText("温馨提示");
        titleTxt.setTextColor(textColor);

        TextView msgTxt = (TextView) dialogView.findViewById(R.id.tv_msg);
        msgTxt.setText("你的资料已经修改，退出前要保存吗？");

        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.tv_left_choice);
        cancelBtn.setText("不保存");
        cancelBtn.setTextColor(textColor);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();

                finish();

                StatisticsManager.getInstance().logEvent("click_profile_edit_quit_dialog_not_save");
            }
        });

        TextView okBtn = (TextView) dialogView.findViewById(R.id.tv_right_choice);
        okBtn.setText("保存");
        okBtn.setTextColor(textColor);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
                saveProfile();

                StatisticsManager.getInstance().logEvent("click_profile_edit_quit_dialog_save");
            }
        });

        dialogManager.showDialog(dialogView);
    }

    /**
     * isFree only picks the message text. Keeping the old nick submits with updateType 0; changing
     * it sends the rename request first and submits only from onRecvUpdateNick on success.
     */
    private void showNickChangeDialog(boolean isFree, final String newNick) {
        String msg;
        if (isFree) {
            msg = getResources().getString(R.string.dialog_msg_nick_change_free);
        } else {
            msg = getResources().getString(R.string.dialog_msg_nick_change_nofree);
        }

        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(mContext);
        dialog.setTitleVisible(false);
        dialog.setMessageText(msg);
        dialog.setLeftText("不改昵称");
        dialog.setRightText("改昵称");
        dialog.setLeftTextColor(ThemeUtils.getColor(mContext, R.attr.textColorTertiaryNew));
        dialog.setRightTextColor(ThemeUtils.getColor(mContext, R.attr.textColorDialogTitle));
        dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onLeftChoice() {
                dialog.dismiss();
                updateType = 0;
                submitProfile();

                StatisticsManager.getInstance().logEvent("click_profile_edit_nickname_dialog_not_modify");
            }

            @Override
            public void onCenterChoice() {

            }

            @Override
            public void onRightChoice() {
                dialog.dismiss();
                // The overlay stays visible until onRecvUpdateNick, which hides it before
                // submitting.
                setLoadingVisible(true);
                updateType = 1;
                ProfileManager.getInstance().requestChangeNick(newNick);

                StatisticsManager.getInstance().logEvent("click_profile_edit_nickname_dialog_modify");
            }
        });
        dialog.showSafely();
    }
}
