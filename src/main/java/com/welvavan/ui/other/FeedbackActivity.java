/*
 * Collects a feedback report on one screen: a problem category, a description, optional photos and
 * a QQ or phone contact. On submit it checks the input, then works in a chain: each photo is
 * uploaded in turn, then a log is sent through FeedbackManager, then the feedback request goes out
 * with the uploaded file ids and the log link. Upload and submit results arrive in onComplete2 or
 * onError2, and the log result arrives in a CallbackHandler registered with EventNotifyCenter and
 * matched by requestTag. Unsent input is kept as a draft in preferences when the screen is
 * destroyed and restored when it is created. The draft is removed after a successful submit.
 */
package com.welvavan.ui.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.FeedItem;
import com.welvavan.data.FeedbackDraft;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.http.base.ApiBase;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.other.FeedbackRequest;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.feedback.FeedbackManager;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.StoragePaths;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.FeedAdapter;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.WindowHeightAdjuster;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.widget.Constants;
import com.welvavan.widget.ExpandListView;
import com.welvavan.widget.photowall.PhotoWall2;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for the title-bar submit button and the
 * contact choices, and as the callback for both network requests, so onClick and onComplete2
 * branch on view id and progress value.
 */
public class FeedbackActivity extends HTBaseActivity implements View.OnClickListener {

    private static final String TAG = "FeedbackActivity";
    /**
     * Selected id the adapter is compared against to mean that no category has been picked yet;
     * validateInput and scrollToInvalidField both rely on this value.
     */
    public static final int INVALID_ID = -1;

    /**
     * Set only after a successful submit, so that onDestroy does not write back the draft that was
     * just removed.
     */
    private boolean submitted;
    /**
     * Created anew on each valid submit click and dismissed on every terminal result, success or
     * failure; it can be null if no submit has happened.
     */
    private AlertDialog loadingDialog;

    private PhotoWall2 photoWall; // 图片上传
    private EditText questionEdit; // 具体问题
    private EditText contactEdit; // 联系方式
    private ImageView qqIcon; // qq图标
    private ImageView phoneIcon; // phone图标
    private ScrollView scrollView;
    private TextView questionTipView;
    private TextView contactTipView; // 联系方式提示
    private TextView questionDetailView; // 具体问题详细提示

    /**
     * Reused for every photo; its result code carries the index of the photo being uploaded so the
     * response can be written back to the right PictureUnit.
     */
    protected UploadImageRequest pictureUploader = new UploadImageRequest(6);
    private FeedbackRequest feedbackRequest = new FeedbackRequest();
    /**
     * One value per activity instance; it is passed to submitLog and compared in submitLogHandler,
     * so a log result meant for another screen is ignored.
     */
    private String requestTag = String.valueOf(System.currentTimeMillis());

    private FeedAdapter feedAdapter;
    private ArrayList<FeedItem> feedItems;

    /**
     * Wipes url and fid from every photo so a new submit uploads each one again. uploadPicture
     * only uploads photos whose url is empty, so leftovers from an earlier failed attempt would
     * otherwise stop the chain at that photo.
     */
    private void clearPictureUploadState() {
        List<PictureUnit> images = photoWall.getPhotos();
        for (int i = 0; i < images.size(); i++) {
            PictureUnit image = images.get(i);
            image.url = null;
            image.fid = null;
        }
    }

    /**
     * Builds the category list shown by the adapter; each entry has a title, a hint and the type
     * value that later becomes the request flag through getSelectedId.
     */
    private void initFeedItems() {
        feedItems = new ArrayList<>();

        feedItems.add(new FeedItem("无法使用", "闪退、停止运行、黑屏、卡顿",
                Constants.FeedBackType.UNAVAILABLE.Value()));
        feedItems.add(new FeedItem("账号相关", "账号申诉、登录不上、注册不了",
                Constants.FeedBackType.ACCOUNT.Value()));
        feedItems.add(new FeedItem("社区相关", "发不了帖子、回复不了、图片模糊",
                Constants.FeedBackType.BBS.Value()));
        feedItems.add(new FeedItem("资源相关", "下载出错、解压出错、安装失败",
                Constants.FeedBackType.RESOURCE.Value()));
        feedItems.add(new FeedItem("星辰修改器", "悬浮窗修改不了、无法修改",
                Constants.FeedBackType.HLX_FLOATT.Value()));
        feedItems.add(new FeedItem("其他BUG", "", Constants.FeedBackType.OTHER_BUG.Value()));
        feedItems.add(new FeedItem("发表建议", "发表你对产品的看法吧~",
                Constants.FeedBackType.SUGGESTION.Value()));
    }

    private void initTitleBar() {
        setBackTitle("意见反馈");

        // Hides the inherited header widgets and turns the right button into the submit button;
        // its enabled state is later used as the busy flag during submission.
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("提交");
        rightButton.setOnClickListener(this);
    }

    private void initContentViews() {
        ExpandListView listView = (ExpandListView) findViewById(R.id.list_view);
        feedAdapter = new FeedAdapter(this);
        feedAdapter.setItems(feedItems);
        listView.setAdapter(feedAdapter);

        scrollView = (ScrollView) findViewById(R.id.scrool_view);
        questionTipView = (TextView) findViewById(R.id.tv_question_tip);
        questionDetailView = (TextView) findViewById(R.id.tv_question_detail);
        contactTipView = (TextView) findViewById(R.id.tv_contact_tip);
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);
        photoWall = (PhotoWall2) findViewById(R.id.photowall);
        questionEdit = (EditText) findViewById(R.id.content_text);
        contactEdit = (EditText) findViewById(R.id.ed_contact);

        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_phone).setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);

        photoWall.setSelectionGravity(Gravity.START);
        // Both photo actions check the submit button, so the photo list cannot change while
        // uploads are indexing into it.
        photoWall.setOnPhotoActionListener(new PhotoWall2.OnPhotoActionListener() {
            @Override
            public void onAddClicked() {
                if (rightButton.isEnabled()) {
                    photoWall.openPicker(0);
                }
            }

            @Override
            public void onItemClicked(PictureUnit unit, int position) {
                if (rightButton.isEnabled()) {
                    photoWall.previewPhotos(position);
                }
            }
        });
    }

    /**
     * Reads the JSON stored under the activity key and pushes each field back into the views. A
     * parse or set failure is only logged, so fields set before the exception keep their restored
     * values and the rest keep their defaults.
     */
    private void restoreDraft() {
        String feedbackJson = DraftPrefs.getInstance().getString("FeedbackActivity");
        if (!CollectionUtils.isEmptyString(feedbackJson)) {
            try {
                FeedbackDraft feedbackDraft = Json.fromJson(feedbackJson, FeedbackDraft.class);
                feedAdapter.setSelectedId(feedbackDraft.getSelectId());
                questionEdit.setText(feedbackDraft.getQuestionDetail());
                photoWall.setPhotos(feedbackDraft.getPicture(), true);
                // Contact type 0 means QQ and any other value means phone, matching what saveDraft
                // writes.
                setContactType(feedbackDraft.getContactType() == 0);
                contactEdit.setText(feedbackDraft.getContactDetail());
            } catch (Exception e) {
                Logger.error(TAG, "feed back parse err " + e);
            }
        }
    }

    /**
     * Stores the current category, trimmed texts, the photo list and the contact type as JSON
     * under the same key restoreDraft reads, replacing any older draft.
     */
    private void saveDraft() {
        FeedbackDraft feedbackDraft = new FeedbackDraft();
        feedbackDraft.setSelectId(feedAdapter.getSelectedId());
        String queationDetail = questionEdit.getText().toString().trim();
        feedbackDraft.setQuestionDetail(queationDetail);
        List<PictureUnit> pictureUnits = photoWall.getPhotos();
        feedbackDraft.setPicture(pictureUnits);
        feedbackDraft.setContactType(qqIcon.isSelected() ? 0 : 1);
        String contactDetail = contactEdit.getText().toString().trim();
        feedbackDraft.setContactDetail(contactDetail);

        DraftPrefs.getInstance().putString("FeedbackActivity", Json.toJson(feedbackDraft));
    }

    /**
     * Moves to the first invalid field only, in the same order validateInput checks: category,
     * then description (5 to 200 chars), then contact (5 to 50 chars). Each action is posted so it
     * runs after pending layout and label changes. A missing category scrolls to the top and hides
     * the keyboard, while a bad text field gets focus and the keyboard.
     */
    private void scrollToInvalidField(String questionDetail, String contactDetail) {
        if (feedAdapter.getSelectedId() == INVALID_ID) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    DisplayUtils.hideKeyboard(questionEdit);
                    DisplayUtils.hideKeyboard(contactEdit);
                }
            });
        } else if (CollectionUtils.isEmptyString(questionDetail) || questionDetail.length() < 5
                || questionDetail.length() > 200) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, questionDetailView.getTop());
                    questionEdit.requestFocus();
                    DisplayUtils.showKeyboard(questionEdit);
                }
            });
        } else if (CollectionUtils.isEmptyString(contactDetail) || contactDetail.length() < 5
                || contactDetail.length() > 50) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    contactEdit.requestFocus();
                    DisplayUtils.showKeyboard(contactEdit);
                }
            });
        }
    }

    private void setContactType(boolean isQQ) {
        qqIcon.setSelected(isQQ);
        phoneIcon.setSelected(!isQQ);
    }

    /**
     * Called only from submitLogHandler, after all uploads and the log step. Only photos that got
     * an fid are attached, and an empty logUrl leaves the text unchanged.
     */
    private void submitFeedback(String logUrl) {
        String questionDetail = questionEdit.getText().toString().trim();
        String contactDetail = contactEdit.getText().toString().trim();

        // The request object is a field reused across attempts, so image ids from an earlier try
        // must be cleared first or they would be sent twice.
        feedbackRequest.getImages().clear();
        List<PictureUnit> pictureUnits = photoWall.getPhotos();
        for (PictureUnit pictureUnit : pictureUnits) {
            if (pictureUnit.fid != null) {
                feedbackRequest.getImages().add(pictureUnit.fid);
            }
        }
        // The contact gets a prefix from the selected icon, e.g. QQ selected and "12345" typed
        // gives "qq:12345", phone selected gives "mobile:12345".
        contactDetail = qqIcon.isSelected() ? "qq:" + contactDetail : "mobile:" + contactDetail;
        feedbackRequest.setFlag(feedAdapter.getSelectedId());
        feedbackRequest.setAppVersion(ApiBase.getAppVersion());
        feedbackRequest.setSysVersion(DeviceUtils.getSystemVersion());
        feedbackRequest.setDeviceModel(DeviceUtils.getDeviceModel());
        feedbackRequest.setContact(contactDetail);
        // With a log link, "app crashed" becomes "app crashed" followed by three spaces and an
        // anchor to logUrl with the log label.
        if (!CollectionUtils.isEmptyString(logUrl)) {
            questionDetail += "   <a href=" + logUrl + ">反馈日志</a>";
        }
        feedbackRequest.setText(questionDetail);
        feedbackRequest.setCallback(this);
        feedbackRequest.execute();
    }

    /**
     * Uploads the photo at index and returns. onComplete2 then calls this again with index + 1, so
     * photos go one at a time. With no photos, or index past the end, it goes straight to the log
     * step.
     */
    private void uploadPicture(int index) {
        if (index == 0) {
            clearPictureUploadState();
        }

        List<PictureUnit> pictureUnits = photoWall.getPhotos();
        int size = pictureUnits.size();
        boolean isCompleted = true;

        if (index < size) {
            PictureUnit pictureUnit = pictureUnits.get(index);
            File originFile = new File(pictureUnit.localPath);
            File compressFile = new File(StoragePaths.createTempFilePath());
            // Each attempt compresses the original into a new temp file; the result may be null,
            // which the check below treats as nothing to upload.
            File file = BitmapUtils.compressFile(originFile, compressFile);

            // A photo with id -1, an existing url, or no compressed file is not uploaded;
            // isCompleted stays true and the chain moves on to the log step.
            if (pictureUnit.id != -1L
                    && CollectionUtils.isEmptyString(pictureUnit.url) && file != null
                    && file.exists()) {
                pictureUploader.setResultCode(index);
                pictureUploader.setFilePath(file.getAbsolutePath());
                pictureUploader.setCallback(this);
                pictureUploader.execute();
                isCompleted = false;
            }
        }

        // Once no further picture is uploaded, the log is submitted and the feedback follows
        if (isCompleted) {
            FeedbackManager.getInstance().submitLog(requestTag, 3);
        }
    }

    /**
     * Progress 1 is handled as a photo upload result and 2 as the feedback submit result, the same
     * values given to setRequestType in onCreate.
     */
    @Override
    public void onComplete2(ResponseData response) {
        super.onComplete2(response);
        if (response.getProgress() == 1) {
            HTUploadInfo info = (HTUploadInfo) response.getPayload();
            // The result code is the index stored before execute, so the url and fid go to the
            // photo that was uploaded; the next call then continues the chain.
            applyUploadResult(pictureUploader.getResultCode(), info);
            uploadPicture(pictureUploader.getResultCode() + 1);
        } else if (response.getProgress() == 2) {
            rightButton.setEnabled(true);
            // A total count of 1 is treated as success: the draft is deleted and submitted is set
            // before finish, so onDestroy does not save it again.
            if (response.getTotalCount() == 1) {
                submitted = true;
                setResult(Activity.RESULT_OK);
                Navigator.showToastLong(this, "反馈成功");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                DraftPrefs.getInstance().remove("FeedbackActivity");
                finish();

                StatisticsManager.getInstance().logEvent("click_feedback_center_submit_success");
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The error text is built from the response's page index and message; the button
                // is already re-enabled above, so the user can retry.
                showErrorDialog(ErrorMessageUtils.getErrorMessage(response.getPageIndex(),
                        response.getMessage()));
                StatisticsManager.getInstance().logEvent("click_feedback_center_submit_failed");
            }
        }
    }

    /**
     * Any request error ends the whole chain: the dialog closes, the server detail or a default
     * network message is shown, and the button is re-enabled.
     */
    @Override
    public void onError2(ResponseData response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Navigator.showToastMessage(this,
                response.getDetail() != null ? response.getDetail() : "提交失败，网络错误");
        StatisticsManager.getInstance().logEvent("click_feedback_center_submit_failed");
        rightButton.setEnabled(true);
    }

    @Override
    public void onStart2(ResponseData response) {

    }

    /**
     * Updates all three labels to normal or red before returning, so every bad field is marked at
     * once. The toasts then stop at the first failure in the order category, description, contact.
     * Lengths are of trimmed text, e.g. "abcd" (4 chars) fails and "abcde" passes.
     */
    public boolean validateInput() {
        String questionDetail = questionEdit.getText().toString().trim();
        String contactDetail = contactEdit.getText().toString().trim();
        String questionTips = "*" + getString(R.string.feedback_question);
        String questionDetailTips = "*" + getString(R.string.feedback_question_detail);
        String contactTips = "*" + getString(R.string.feedback_contact);

        if (!CollectionUtils.isEmptyString(questionDetail)
                && questionDetail.length() >= 5 && questionDetail.length() <= 200) {
            questionDetailView.setText(getString(R.string.feedback_question_detail));
            questionDetailView
                    .setTextColor(ThemeUtils.getColor(this, R.attr.textColorTertiaryNew));
        } else {
            questionDetailView.setText(questionDetailTips);
            questionDetailView.setTextColor(getResources().getColor(R.color.alert_red));
        }

        if (CollectionUtils.isEmptyString(contactDetail) || contactDetail.length() < 5
                || contactDetail.length() > 50) {
            contactTipView.setText(contactTips);
            contactTipView.setTextColor(getResources().getColor(R.color.alert_red));
        } else {
            contactTipView.setText(getString(R.string.feedback_contact));
            contactTipView.setTextColor(ThemeUtils.getColor(this, R.attr.textColorTertiaryNew));
        }

        // Runs before the checks below return, so the view moves even when validation fails.
        scrollToInvalidField(questionDetail, contactDetail);

        if (feedAdapter.getSelectedId() == INVALID_ID) {
            questionTipView.setText(questionTips);
            questionTipView.setTextColor(getResources().getColor(R.color.alert_red));

            String warnInfo = getString(R.string.feedback_question);
            Navigator.showToastInfo(this, warnInfo);

            StatisticsManager.getInstance().logEvent("click_feedback_center_submit_failed_no_select_problem");
            return false;
        } else {
            questionTipView.setText(getString(R.string.feedback_question));
            questionTipView.setTextColor(ThemeUtils.getColor(this, R.attr.textColorTertiaryNew));
        }

        String warnInfo;
        // An empty description also has length under 5, so it gets this toast.
        if (questionDetail.length() < 5) {
            warnInfo = "具体问题不能少于5个字符";
            Navigator.showToastInfo(this, warnInfo);
            StatisticsManager.getInstance().logEvent("click_feedback_center_submit_failed_no_write_content");
            return false;
        } else if (questionDetail.length() > 200) {
            warnInfo = "具体问题不能多于200个字符";
            Navigator.showToastInfo(this, warnInfo);
            return false;
        }

        // A contact of only spaces trims to empty and fails here with length 0.
        if (contactDetail.length() < 5 || contactDetail.length() > 50) {
            warnInfo = "联系方式为5到50个字符。准确填写可以方便我们更好地为您解决问题。";
            Navigator.showToastInfo(this, warnInfo);
            StatisticsManager.getInstance().logEvent("click_feedback_center_submit_failed_no_left_contact");
            return false;
        }

        return true;
    }

    /**
     * The index must still be valid in the photo list, which holds because photo actions are
     * blocked while the submit button is disabled.
     */
    protected void applyUploadResult(int index, HTUploadInfo info) {
        List<PictureUnit> images = photoWall.getPhotos();
        images.get(index).url = info.getUrl();
        images.get(index).fid = info.getFid();
    }

    /**
     * Shows a non-cancelable message dialog whose two buttons both just close it.
     */
    protected void showErrorDialog(String message) {
        final Dialog dialog = new Dialog(this, ThemeUtils.getDialogTheme());
        View linearLayout = LayoutInflater.from(this).inflate(R.layout.include_dialog_two, null);
        TextView view = (TextView) linearLayout.findViewById(R.id.tv_msg);
        view.setText(message);
        dialog.setCancelable(false);
        dialog.setContentView(linearLayout);

        // Showing a dialog for a finishing activity fails on Android, so the dialog is skipped
        // then.
        if (!isFinishing())
            dialog.show();
        linearLayout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        linearLayout.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs when the log upload for message 547 reports back. The feedback is sent whether or not
     * the log worked; a failed upload or a reply without a url leaves logUrl empty.
     */
    private CallbackHandler submitLogHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 547)
        public void onSubmitLog(boolean status, String result, String tag) {
            // The handler is registered globally, so events from other screens' requests must be
            // filtered by tag.
            if (!requestTag.equals(tag)) {
                return;
            }
            String logUrl = "";
            if (status) {
                try {
                    JSONObject object = new JSONObject(result);
                    logUrl = object.getString("url");
                } catch (Exception e) {
                    Logger.error(TAG, "onSubmitLog:" + e.toString());
                }
            }

            submitFeedback(logUrl);
        }
    };

    /**
     * Passes picker and preview results to the photo wall so chosen photos are added to its list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoWall.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The two QQ views and the two phone views each set the same contact state. The submit button
     * starts the chain only after validation passes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_qq || id == R.id.tv_qq) {
            setContactType(true);
            StatisticsManager.getInstance().logEvent("click_feedback_center_contact_qq");
        } else if (id == R.id.iv_phone || id == R.id.tv_phone) {
            setContactType(false);
            StatisticsManager.getInstance().logEvent("click_feedback_center_contact_phone");
        } else if (id == R.id.sys_header_right) {
            if (validateInput()) {
                loadingDialog = Dialogs.createAlertProgressDialog(this, "发布中", true, false, null);
                // Disabling the button marks the screen busy; it is re-enabled only in onError2 or
                // on a submit result.
                rightButton.setEnabled(false);
                uploadPicture(0);
            }
        }
    }

    /**
     * The handler is registered before any request can run. Contact defaults to QQ before
     * restoreDraft, so a draft can override it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventNotifyCenter.add(StatusCodes.class, submitLogHandler);

        setContentView(R.layout.activity_feedback_center);
        initFeedItems();
        initTitleBar();
        initContentViews();
        WindowHeightAdjuster.attach(this);

        setContactType(true);
        restoreDraft();

        // These request types are the progress values onComplete2 branches on.
        pictureUploader.setRequestType(1);
        feedbackRequest.setRequestType(2);
    }

    /**
     * The draft is saved on every destroy except after success, and the handler is removed so it
     * stops receiving events for this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!submitted) {
            saveDraft();
        }
        EventNotifyCenter.remove(submitLogHandler);
    }
}
