/*
 * Screen for writing a new game comment or editing an existing one, then submitting it through
 * GameDetailRequest. onCreate reads the app id, title and optional existing comment from the
 * Intent or the saved state, builds the views, and asks the server for the device's display name
 * while a loading state is shown. Server replies arrive later as events to callbackHandler, which
 * drops any reply whose tag is not this instance's requestTag. A face panel, a keyboard listener
 * and a character counter support typing. Submitting disables the send button until the result
 * event re-enables it, and a success finishes the screen with RESULT_OK.
 */
package com.welvavan.ui.game;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.data.game.PhoneName;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.area.detail.GameDetailRequest;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.bbs.BbsLoginHelper;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.WindowHeightAdjuster;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.emoInput.FacePanelData;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.emoInput.ThemedFacePanelView;
import com.welvavan.widget.textview.spannable.SpEditText;
import com.simple.colorful.ThemeManager.ThemeBuilder;
import com.simple.colorful.ThemeUtils;

import java.util.Locale;

/**
 * 添加或更新评论
 */
public class ResourceCommentActivity extends HTBaseLoadingActivity implements FacePanelView.OnFaceClickListener {

    private static final String TAG = "CommentGameActivity";

    /**
     * These keys serve both as Intent extras and as saved-state keys, so onCreate reads the same
     * names from either source.
     */
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_APP_TITLE = "app_title";
    public static final String EXTRA_GAME_COMMENT_INFO = "game_comment_info";

    /**
     * Used by the remaining-characters text and as the length cap when inserting faces; plain
     * typing is not checked against it here.
     */
    private static final int MAX_COMMENT_LENGTH = 500;
    /**
     * The remaining-characters label stays hidden until the text reaches this length.
     */
    private static final int MIN_COUNT_HINT_LENGTH = 10;

    /**
     * Assigned in onCreate and used by the anonymous handlers and runnables to reach the activity.
     */
    private ResourceCommentActivity hostActivity;

    private long appId;
    private String appTitle;

    private View contentContainer;

    private SpEditText contentEdit;
    private TextView leftWordCountView;
    private TextView phoneNameView;
    private ImageView emotionButton;
    private CheckBox phoneChoiceBox;
    private ThemedFacePanelView facePanel;
    private GameCommentItem commentItem;
    private ImageView successView;

    private String phoneManufacturer;
    private String phoneModel;

    /**
     * Creation time as a string, so replies to this instance's requests can be told apart from
     * replies to other instances sharing the event center.
     */
    private String requestTag = String.valueOf(System.currentTimeMillis());

    /**
     * Kept up to date by onKeyboardVisibilityChanged and read by toggleFacePanel.
     */
    private boolean keyboardShown = false;

    /**
     * Registered in onCreate and removed in onDestroy; its methods are matched to events by the
     * message number in the annotation.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 675)
        public void onRecvGameCommentResult(String tag, SimpleBaseInfo data) {
            // Both requests from this screen carry requestTag, so any reply with another tag
            // belongs to someone else and is ignored.
            if (!requestTag.equals(tag)) {
                return;
            }

            hostActivity.setLoadingVisible(false);
            // Undoes the disable done in submitComment, whatever the outcome, so the user can
            // resubmit.
            rightButton.setEnabled(true);
            // This response code leads to a verification prompt instead of the normal result;
            // confirming it opens the authentication screen and closes the dialog.
            if (data != null && data.code == 9001) {
                final TitleMessageDialog dialog = new TitleMessageDialog(hostActivity);
                dialog.setTitle(R.string.dialog_title_nick_change_comfirm);
                dialog.centerMessage();
                dialog.setMessage("根据相关政策要求，你需要进行实名认证方可正常使用");
                dialog.setConfirmText("实名认证");
                dialog.showSafely();
                dialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Navigator.openAuthentication(hostActivity, false);
                        dialog.cancel();
                    }
                });
                return;
            }

            if (data != null && data.isSucc()) {
                // 提交请求成功
                onSubmitSuccess();
            } else {
                // A reply with a message means the server refused the comment; a null reply means
                // no data came back, which is reported as a network failure.
                if (data != null) {
                    showMessageDialog(data.msg, false);
                } else {
                    Navigator.showToastMessage(hostActivity, "提交失败，网络错误");
                    StatisticsManager.getInstance().onEvent("click_app_comment_submit_failed");
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 680)
        public void onRecvPhoneChineseName(String tag, PhoneName phoneName) {
            if (!requestTag.equals(tag)) {
                return;
            }

            if (phoneName != null && phoneName.isSucc()) {
                // Falls back to the raw "manufacturer model" text when the server returns no
                // display name.
                String defaultName = phoneManufacturer + " " + phoneModel;
                String displayName = !CollectionUtils.isEmptyString(phoneName.displayName) ? phoneName.displayName : defaultName;

                phoneNameView.setText(displayName);
                showContent();
            } else {
                // A failed lookup shows the empty state, from which onRetry sends the same lookup
                // again.
                showEmpty();
            }
        }
    };

    /**
     * Turns the stored comment text back into styled text with faces drawn at 22 dp and puts the
     * cursor at the end; it does nothing for a new comment.
     */
    private void fillExistingComment() {
        if (commentItem != null && !CollectionUtils.isEmptyString(commentItem.getDetail())) {
            contentEdit.setText(FaceManager.getInstance().createSpannableWithFlags(hostActivity, commentItem.getDetail(), DisplayUtils.dpToPx(hostActivity, 22), 0));
            contentEdit.setSelection(contentEdit.length());
        }
    }

    /**
     * findViews must run before bindListeners and initPhoneName, because both use the view fields
     * it sets.
     */
    private void initPage(Bundle savedInstanceState) {
        setupTitleBar();
        findViews();
        bindListeners();
        initPhoneName();

        // Prefills only on a fresh start; after recreation onRestoreInstanceState does the prefill
        // instead.
        if (savedInstanceState == null) {
            fillExistingComment();
        }

        requestCommentDetail();
        showLoading();
    }

    private void bindListeners() {
        // Fires on every layout pass, which is how keyboard show and hide are detected.
        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onKeyboardVisibilityChanged();
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with 12 characters counted by CollectionUtils.stringLength, 12 ≥ 10, so
                // the label shows 500 − 12 = 488 remaining.
                int leftWordCount = MAX_COMMENT_LENGTH - CollectionUtils.stringLength(s);

                if (CollectionUtils.stringLength(s) >= MIN_COUNT_HINT_LENGTH) {
                    leftWordCountView.setVisibility(View.VISIBLE);
                    leftWordCountView.setText(String.format(Locale.getDefault(), "还可以输入%s个字符", String.valueOf(leftWordCount)));
                } else {
                    leftWordCountView.setVisibility(View.GONE);
                }
            }
        });

        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFacePanel();
            }
        });

        facePanel.setListener(this);
    }

    /**
     * The reply arrives as the phone-name event handled by onRecvPhoneChineseName.
     */
    private void requestCommentDetail() {
        GameDetailRequest.getInstance().requestPhoneChineseName(
                requestTag,
                phoneManufacturer,
                phoneModel);
    }

    private void initPhoneName() {
        phoneManufacturer = DeviceUtils.getManufacturer();

        // Drops a repeated manufacturer prefix: manufacturer "Foo" with model "Foo Bar 3" gives
        // phoneModel "Bar 3"; a model not starting with the manufacturer is kept whole.
        if (DeviceUtils.getModel().startsWith(phoneManufacturer)) {
            phoneModel = DeviceUtils.getModel().substring(phoneManufacturer.length()).trim();
        } else {
            phoneModel = DeviceUtils.getModel();
        }

        phoneNameView.setText(phoneManufacturer + " " + phoneModel);

        WindowHeightAdjuster.attach(this);
    }

    private void setupTitleBar() {
        // The back title is the app title passed through StringUtils.truncate with a limit of 12.
        setBackTitle(StringUtils.truncate(appTitle, 12));
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("发表");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
    }

    private void findViews() {
        contentContainer = findViewById(R.id.rly_content_container);
        contentEdit = (SpEditText) findViewById(R.id.edt_content);
        leftWordCountView = (TextView) findViewById(R.id.tv_left_word_count);
        phoneNameView = (TextView) findViewById(R.id.tv_phone_name);
        emotionButton = (ImageView) findViewById(R.id.iv_emotion);
        phoneChoiceBox = (CheckBox) findViewById(R.id.cb_phone_choice);
        facePanel = (ThemedFacePanelView) findViewById(R.id.facepanel);
        successView = (ImageView) findViewById(R.id.iv_comment_success);
    }

    private void toggleFacePanel() {
        // Opening the panel asks the keyboard to hide at once but makes the panel visible only 150
        // ms later; closing it takes effect immediately.
        if (facePanel.getVisibility() == View.GONE) {
            facePanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    facePanel.setVisibility(View.VISIBLE);
                }
            }, 150);
            if (keyboardShown) {
                DisplayUtils.hideKeyboard(contentEdit);
            }
        } else {
            facePanel.setVisibility(View.GONE);
        }
    }

    /**
     * The keyboard counts as shown when the gap between the root view's height and the bottom of
     * the visible window frame is more than 200 px.
     */
    private void onKeyboardVisibilityChanged() {
        final int KeyboardBoundary = 200;

        Rect r = new Rect();
        contentContainer.getWindowVisibleDisplayFrame(r);
        int screenHeight = contentContainer.getRootView().getHeight();
        // Example: root height 1920 and visible bottom 1100 give 820, above 200, so the keyboard
        // counts as shown.
        int heightDifference = screenHeight - (r.bottom);

        if (heightDifference > KeyboardBoundary) {
            // The face panel is hidden only on the switch from hidden to shown, so layout passes
            // while the keyboard stays open leave the panel alone.
            if (!keyboardShown) {
                keyboardShown = true;
                if (facePanel.getVisibility() == View.VISIBLE) {
                    facePanel.setVisibility(View.GONE);
                }
            }
        } else {
            keyboardShown = false;
        }
    }

    /**
     * Shows the success image, then finishes with RESULT_OK after 500 ms; onBackPressed is ignored
     * while the image is not GONE, so back cannot cut this delay short.
     */
    private void onSubmitSuccess() {
        successView.setVisibility(View.VISIBLE);
        StatisticsManager.getInstance().onEvent("click_app_comment_submit_success");
        successView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips setResult and finish when the activity is already finishing
                // before the delay ends.
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    Intent resultData = new Intent();
                    hostActivity.setResult(RESULT_OK, resultData);
                    hostActivity.finish();
                }
            }
        }, 500);

        // Broadcasts the edited item, whose detail sendCommentRequest already replaced, so other
        // listeners can refresh; new comments are not broadcast.
        if (commentItem != null) {
            EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 10801, commentItem);
        }
    }

    private void submitComment() {
        // Whitespace at either end does not count toward the 5-character minimum.
        if (contentEdit.getText().toString().trim().length() < 5) {
            Navigator.showToastMessage(this, "内容不能少于5个字符");
            return;
        }
        // Stops when BbsLoginHelper.checkLogin returns false, before the button is disabled, so
        // nothing needs undoing.
        if (!BbsLoginHelper.checkLogin(hostActivity)) return;

        // Blocks a second submit until onRecvGameCommentResult re-enables the button.
        rightButton.setEnabled(false);
        setProgressText("正在提交");
        setLoadingVisible(true);
        DisplayUtils.hideKeyboard(contentEdit);
        sendCommentRequest();
        StatisticsManager.getInstance().onEvent("click_app_comment_submit");
    }

    private void sendCommentRequest() {
        String content = contentEdit.getText().toString();

        // With the box unchecked, empty strings are sent instead of the device brand and model.
        boolean carryPhone = phoneChoiceBox.isChecked();
        String carryPhoneBrand = carryPhone ? phoneManufacturer : "";
        String carryPhoneModel = carryPhone ? phoneModel : "";

        // Edit mode is chosen only by whether an existing comment was passed in; a new comment
        // sends id 0 and status 0.
        boolean isEdit = commentItem != null;
        long commentId = isEdit ? commentItem.getCommentID() : 0L;
        int reviewStatus = isEdit ? commentItem.getState() : 0;

        // The item is updated before the request goes out, so it holds the new text even if the
        // request fails.
        if (isEdit) {
            commentItem.setDetail(content);
        }

        GameDetailRequest.getInstance().requestCommentCreateOrUpdate(
                requestTag,
                isEdit,
                appId,
                content,
                carryPhoneBrand,
                carryPhoneModel,
                commentId,
                reviewStatus);
    }

    /**
     * The dialog cannot be cancelled with back, and it is shown only while the activity is not
     * finishing; its confirm button dismisses it and finishes the screen when needFinish is true.
     */
    private void showMessageDialog(String msg, final boolean needFinish) {
        final Dialog dialog = new Dialog(this, ThemeUtils.getDialogTheme());
        final View view = LayoutInflater.from(this).inflate(R.layout.include_dialog_one, null);
        TextView msgTv = (TextView) view.findViewById(R.id.tv_msg);
        msgTv.setText(msg);

        dialog.setCancelable(false);
        dialog.setContentView(view);

        if (!isFinishing()) {
            dialog.show();
        }

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (needFinish) {
                    ResourceCommentActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onFaceClick(FaceItem faceItem) {
        // The delete face removes text: backspace on the span-aware editor is tried first, and a
        // synthetic DEL key press is used when it returns false.
        if ("[删除]".equals(faceItem.text)) {
            final KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            if (!contentEdit.backspace()) {
                contentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyDown);
            }
        } else {
            String contentStr = contentEdit.getText().toString();
            contentStr += faceItem.text;

            // The check runs on the text as it would be with the new face added; it must count
            // under 15 by FaceManager.getCodeLength and be at most 500 chars, or a toast is shown
            // and nothing is inserted.
            int validLength = FaceManager.getInstance().getCodeLength(contentStr);
            if (validLength < 15) {
                if (contentStr.length() <= MAX_COMMENT_LENGTH) {
                    contentEdit.insertSpanText(faceItem.text, false, 0, null);
                } else {
                    ToastUtil.showShort("输入该表情将超出字数范围");
                }
            } else {
                ToastUtil.showShort("一次最多发送15个表情噢～");
            }
        }
    }

    /**
     * Sends the same phone-name lookup as at startup, under the same tag.
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        GameDetailRequest.getInstance().requestPhoneChineseName(
                requestTag,
                phoneManufacturer,
                phoneModel);
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        builder.setBackgroundAttr(android.R.id.content, R.attr.normalBackgroundNew);
    }

    @Override
    public void onBackPressed() {
        if (successView.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    /**
     * The handler is registered before initPage sends any request, so the reply cannot arrive
     * unseen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_comment);
        hostActivity = this;
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        // The Intent is read only on a fresh start; after recreation the values come from
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            appId = getIntent().getLongExtra(EXTRA_APP_ID, 0L);
            appTitle = getIntent().getStringExtra(EXTRA_APP_TITLE);
            commentItem = getIntent().getParcelableExtra(EXTRA_GAME_COMMENT_INFO);
        } else {
            appId = savedInstanceState.getLong(EXTRA_APP_ID);
            appTitle = savedInstanceState.getString(EXTRA_APP_TITLE);
            commentItem = savedInstanceState.getParcelable(EXTRA_GAME_COMMENT_INFO);
        }

        initPage(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the recently used faces to shared preferences when the screen closes.
        FacePanelData.getInstance().saveRecentEmotionToSharedPref();
        EventNotifyCenter.remove(callbackHandler);
        StatisticsManager.getInstance().onEvent("click_app_comment_back");
    }

    /**
     * Refills the editor from commentItem after the framework restores view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fillExistingComment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_APP_ID, appId);
        outState.putString(EXTRA_APP_TITLE, appTitle);
        outState.putParcelable(EXTRA_GAME_COMMENT_INFO, commentItem);
    }
}
