/*
 * A feedback form with a text body and a photo wall. When the user presses submit, the input is
 * checked. The photos are then uploaded one after another through one shared uploader, then a log
 * is uploaded under this instance's session id, and finally the text, the comma-joined file ids
 * and the log URL are sent. Results come back through the annotated handler methods and the
 * RequestListener callbacks. While the chain runs, the submit button stays disabled, and this
 * disabled state also blocks photo editing. The draft is loaded when the view is created and saved
 * in onDestroy, unless a submission succeeded.
 */
package com.welvavan.ui.feedback;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.StoragePaths;
import com.welvavan.bbs.R;
import com.welvavan.data.FeedbackDraft;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.feedback.FeedbackManager;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.widget.photowall.PhotoWall2;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class FeedbackSetFragment extends BaseLoadingFragment implements RequestListener {
    
    /**
     * Also serves as the DraftPrefs key under which the draft is stored.
     */
    protected static final String TAG = "FeedbackSetFragment";
    /**
     * The live counter in setListeners writes its own "/ 300". If this limit changes, that text
     * must change with it.
     */
    protected static final int MAX_CONTENT_LENGTH = 300;

    private Context context;
    
    private TextView descriptionView;
    private EditText contentEdit;
    private TextView leftCountView;
    private TextView screenshotTipView;
    private PhotoWall2 photoWall;
    private TextView submitView;
    
    private AlertDialog progressDialog;
    /**
     * Set only when a submission succeeds. It stops onDestroy from rewriting the draft that the
     * success handler has just removed.
     */
    private boolean submitted = false;

    /**
     * A single shared instance for all pictures. The index stored on it is how onComplete2 learns
     * which picture has finished.
     */
    protected UploadImageRequest uploader = new UploadImageRequest(6);
    /**
     * The creation time in milliseconds, as text. onSubmitLog compares it with the session id of
     * each log result, so results meant for other instances are ignored.
     */
    private String logSessionId = String.valueOf(System.currentTimeMillis());

    private void bindViews(View root) {
        descriptionView = (TextView) root.findViewById(R.id.tv_problem_description);
        contentEdit = (EditText) root.findViewById(R.id.edt_content_text);
        leftCountView = (TextView) root.findViewById(R.id.tv_content_left_count);
        screenshotTipView = (TextView) root.findViewById(R.id.tv_screenshot_tip);
        photoWall = (PhotoWall2) root.findViewById(R.id.photowall);
        submitView = (TextView) root.findViewById(R.id.tv_submit);
    }

    public static FeedbackSetFragment newInstance() {
        return new FeedbackSetFragment();
    }

    private void setListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // This only shows the count. Input longer than the limit is still accepted until
                // validateInput rejects it at submit time.
                leftCountView.setText(CollectionUtils.stringLength(s) + " / 300");
            }
        });

        // Photo editing is only allowed while no submission is in progress
        photoWall.setOnPhotoActionListener(new PhotoWall2.OnPhotoActionListener() {

            @Override
            public void onAddClicked() {
                if (submitView.isEnabled()) {
                    photoWall.openPicker(0);
                }
            }

            @Override
            public void onItemClicked(PictureUnit pictureUnit, int index) {
                if (submitView.isEnabled()) {
                    photoWall.previewPhotos(index);
                }
            }
        });

        ViewClickUtils.setOnClickListener(submitView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateInput())
                    return;

                // The dialog is shown and the button is disabled before the chain starts. The
                // button is enabled again only in onSubmitFeedback or onError2.
                progressDialog = Dialogs.createAlertProgressDialog(context, "发布中", true, false, null);
                submitView.setEnabled(false);
                uploadPicture(0);
            }
        });
    }

    private void configureInputs() {
        setTitleBarVisible(false);
        setSplitVisible(false);
        photoWall.setGravity(Gravity.START);

        loadDraft();
    }

    /**
     * Clears url and fid on every photo, so each attempt uploads all pictures again. It also means
     * a fid left over from a failed attempt is never sent.
     */
    private void clearPictureUploadState() {
        List<PictureUnit> pictures = photoWall.getPhotos();
        for (int i = 0; i < pictures.size(); i++) {
            PictureUnit picture = pictures.get(i);
            picture.url = null;
            picture.fid = null;
        }
    }

    private void applyTheme() {
        // The day or night colours are chosen once, when the view is created.
        final boolean dayMode = ThemeUtils.isDayMode();
        
        int titleTextColor = Color.parseColor(dayMode ? "#14191D" : "#BDBDBD");
        descriptionView.getPaint().setFakeBoldText(true);
        descriptionView.setTextColor(titleTextColor);
        
        int contentBgRadius = DisplayUtils.dipToPx(context, 5);
        int contentTextColor = Color.parseColor(dayMode ? "#333333" : "#BDBDBD");
        int contentHintTextColor = Color.parseColor(dayMode ? "#CED0D1" : "#8D919D");
        int contentBgColor = Color.parseColor(dayMode ? "#EDEDED" : "#4C4E4B");
        contentEdit.setTextColor(contentTextColor);
        contentEdit.setHintTextColor(contentHintTextColor);
        contentEdit.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, contentBgColor, contentBgRadius));
        
        screenshotTipView.getPaint().setFakeBoldText(true);
        screenshotTipView.setTextColor(titleTextColor);
        
        int submitBgRadius = DisplayUtils.dipToPx(context, 12);
        int submitBgColor = Color.parseColor(dayMode ? "#27C840" : "#14CD7A");
        submitView.getPaint().setFakeBoldText(true);
        submitView.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, submitBgColor, submitBgRadius));
    }

    /**
     * An absent or empty draft does nothing. A parse failure is logged. If the failure happens
     * after setText, the text stays filled while the photos do not.
     */
    private void loadDraft() {
        String json = DraftPrefs.getInstance().getString(TAG);
        if (CollectionUtils.isEmpty(json)) return;
        try {
            FeedbackDraft draft = Json.fromJson(json, FeedbackDraft.class);
            contentEdit.setText(draft.getQuestionDetail());
            photoWall.setPhotos(draft.getPicture(), true);
        } catch (Exception e) {
            Logger.error(TAG, "feed back parse err " + e);
        }
    }

    /**
     * Overwrites any earlier draft under TAG. It stores the trimmed text and the current photo
     * units, along with any url or fid they hold.
     */
    private void saveDraft() {
        FeedbackDraft draft = new FeedbackDraft();
        draft.setQuestionDetail(contentEdit.getText().toString().trim());
        draft.setPicture(photoWall.getPhotos());
        DraftPrefs.getInstance().putString(TAG, Json.toJson(draft));
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 20782)
        public void onSubmitFeedback(SimpleBaseInfo info) {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            submitView.setEnabled(true);

            if (info != null && info.isSucc()) {
                submitted = true;

                ToastUtil.showShort("反馈成功");
                DraftPrefs.getInstance().remove(TAG);
                Navigator.openHomeFirstTab(context);

                StatisticsManager.getInstance().onEvent("click_feedback_center_submit_success");
            } else {
                String message = info != null && CollectionUtils.isNotEmpty(info.msg) ? info.msg : "失败了，请重试！";
                ToastUtil.showShort(message);

                StatisticsManager.getInstance().onEvent("click_feedback_center_submit_failed");
            }
        }

        @EventNotifyCenter.MessageHandler(message = 547)
        public void onSubmitLog(boolean success, String json, String sessionId) {
            // Drops log results whose session id differs from this instance's.
            if (!logSessionId.equals(sessionId))
                return;

            // url stays "" if the log upload failed or the JSON lacks "url". The feedback is still
            // sent in that case. For example, {"url":"x"} sends "x".
            String url = "";
            if (success) {
                try {
                    JSONObject data = new JSONObject(json);
                    url = data.getString("url");
                } catch (Exception e) {
                    Logger.error(TAG, "onSubmitLog:" + e.toString());
                }
            }
            submitFeedback(url);
        }
    };

    /**
     * Pictures without a fid are skipped. With fids a and b the string is "a,b,", including the
     * trailing comma. With none, it is "".
     */
    private void submitFeedback(String logUrl) {
        String content = contentEdit.getText().toString().trim();
        String picture = "";
        List<PictureUnit> pictures = photoWall.getPhotos();
        for (PictureUnit picUnit : pictures) {
            if (null != picUnit.fid) {
                picture += picUnit.fid + ",";
            }
        }
        FeedbackManager.getInstance().submitFeedback(content, picture, logUrl);
    }

    /** Uploads the pictures one at a time; once none is left to upload, the log is sent. */
    private void uploadPicture(int index) {
        // Stays true when nothing can be uploaded at this index, and then the chain moves on to
        // the log upload. A picture that fails the check also ends the chain here, so any pictures
        // after it are not tried.
        boolean bUpload = true;
        // The reset happens only on the first step, so fids gathered by later steps are kept.
        if (index == 0) {
            clearPictureUploadState();
        }

        List<PictureUnit> pictures = photoWall.getPhotos();
        if (index < pictures.size()) {

            PictureUnit tmpUnit = pictures.get(index);
            // Each picture is compressed into a new temp file before the eligibility check below.
            File preUploadFile = BitmapUtils.compressFile(new File(tmpUnit.localPath),
                    new File(StoragePaths.createTempFilePath()));
            if (tmpUnit.id != -1 && CollectionUtils.isEmpty(tmpUnit.url) && preUploadFile != null
                    && preUploadFile.exists()) {
                // The index is stored on the uploader, and onComplete2 reads it back to continue
                // at index + 1.
                uploader.setIndex(index);
                uploader.setFilePath(preUploadFile.getAbsolutePath());
                uploader.setCallback(this);
                uploader.execute();
                bUpload = false;
            }

        }

        if (bUpload) {
            // The result arrives in onSubmitLog, which makes the final submitFeedback call.
            FeedbackManager.getInstance().uploadLog(logSessionId, 3);
        }
    }

    @Override
    public void onStart2(ResponseData ac) {
    }

    @Override
    public void onComplete2(ResponseData ac) {
        setProgressVisible(false);

        // Only a progress of 1 advances the chain. Other progress values are ignored.
        if (ac.getProgress() == 1) {
            setUploadedInfo(uploader.getIndex(), (HTUploadInfo) ac.getPayload());
            uploadPicture(uploader.getIndex() + 1);
        }
    }

    /**
     * Any upload error ends the whole chain and unlocks the form. The next attempt starts again
     * from index 0 with cleared upload state.
     */
    @Override
    public void onError2(ResponseData ac) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        ToastUtil.showShort("提交失败，网络错误");
        StatisticsManager.getInstance().onEvent("click_feedback_center_submit_failed");
        submitView.setEnabled(true);
    }

    /**
     * Uses the trimmed length, with 5 to 300 characters accepted. For example, "abcd" is rejected
     * as too short, 300 characters pass, and 301 are rejected.
     */
    public boolean validateInput() {
        String content = contentEdit.getText().toString().trim();
        if (content.length() < 5) {
            ToastUtil.showShort("具体问题不能少于5个字符");
            StatisticsManager.getInstance().onEvent("click_feedback_center_submit_failed_no_write_content");
            return false;
        }

        if (content.length() > MAX_CONTENT_LENGTH) {
            ToastUtil.showShort("具体问题不能多于" + MAX_CONTENT_LENGTH + "个字符");
            return false;
        }
        return true;
    }
    
    public String getPagerTag() {
        return "FeedbackSetFragment";
    }

    /**
     * Assumes the photo list has not changed since the upload started. This holds because the
     * picker and preview are blocked while the submit button is disabled.
     */
    protected void setUploadedInfo(int index, HTUploadInfo ac) {
        List<PictureUnit> pictures = photoWall.getPhotos();

        pictures.get(index).url = ac.getUrl();
        pictures.get(index).fid = ac.getFid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes picker results to the photo wall, which updates its photos.
        photoWall.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity. It is used for dialogs, drawables and navigation.
        context = getActivity();
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        uploader.setRequestType(1);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Because the parent is null, layout params from the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_feedback_set, null);
        bindViews(view);
        applyTheme();
        setListeners();
        // Must come after bindViews, since loadDraft fills the bound views.
        configureInputs();
        
        showContentPage();
        
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keep unsent input as a draft for the next visit
        if (!submitted)
            saveDraft();
        // Pairs with the add call in onCreate. It runs after saveDraft, so the handler is removed
        // only once the draft has been written.
        EventNotifyCenter.remove(callbackHandler);
    }
    
}
