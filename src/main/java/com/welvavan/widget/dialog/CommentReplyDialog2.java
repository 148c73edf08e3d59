/*
 * Shows a full-screen reply box for a topic or one of its comments, where the user types text with
 * emoji, adds @-mentions picked from a friend list, or moves to a photo comment screen.
 * Construction registers an event handler, inflates and wires the views, requests a patchat URL
 * and restores a draft. The `remindUsers` list is kept in step with the mention spans in
 * `edtComment`. Sending checks the length, may ask for a code through `PatchatDialog`, then calls
 * `TopicModule`; the result returns through `commentHandler`, matched by `requestTag`. Leaving
 * without sending saves a JSON draft under one `DraftPrefs` key, and closing must go through
 * `dismissDialog` so the handler is removed.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.TopicContent;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.json.JsonParser;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.ResizeRelativeLayout;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.bbs.topic.GetCaptcha;
import com.welvavan.module.EventCodes;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.topic.TopicModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.ToastUtils;
import com.welvavan.widget.emoInput.EmojiManager;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FacePanelData;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.emoInput.ThemedFacePanelView;
import com.welvavan.widget.textview.spannable.SpEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the face-click listener so the emoji panel sends its taps to `onFaceClick`.
 */
public class CommentReplyDialog2 extends Dialog implements FacePanelView.OnFaceClickListener {

    /**
     * This limit is checked only when an emoji is inserted in `onFaceClick`; typed text is not
     * capped here.
     */
    private static final int MAX_COMMENT_LENGTH = 500;

    private Activity activity;
    private TopicItem topic;
    /**
     * Null when replying to the topic itself; `sendComment` then sends comment id 0.
     */
    private CommentItem comment;
    /**
     * Chooses which comment screen the photo path opens in `onActivityResult`.
     */
    private boolean isReplyTopic;
    private ReplyListener listener;

    private ResizeRelativeLayout contentContainer;
    private View shadowPart;
    private SpEditText edtComment;
    private ImageView imgEmotion, imgPhoto, imgRemind;
    private ThemedFacePanelView facePanel;
    private TextView tvSendComment;

    /**
     * Kept up to date by `onKeyboardChanged` from container resizes. It decides what back does and
     * whether opening the emoji panel must hide the input method first.
     */
    private boolean keyboardShown = false;

    /**
     * Users mentioned with @ in the text. Entries are pruned against the live spans by
     * `syncRemindUsers` and by the span-removal listener.
     */
    private ArrayList<UserBaseInfo> remindUsers = new ArrayList<>();

    /**
     * Set by a successful `requestPatchat`; when it is non-empty, `submitComment` shows
     * `PatchatDialog` before sending.
     */
    private String patchatUrl;
    /**
     * Starts empty, so `sendComment` sends an empty code when no dialog was needed.
     */
    private String patchatCode = "";
    /**
     * Per-instance tag passed with the post request, so `commentHandler` ignores results that
     * belong to other requests.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    /**
     * All setup, including the network request, runs here, so creating the dialog starts the
     * request before `showDialog` is called.
     */
    public CommentReplyDialog2(@NonNull Activity context,
                               TopicItem topic,
                               CommentItem comment,
                               boolean isReplyTopic,
                               @Nullable TopicContent draft) {
        super(context, com.simple.colorful.ThemeUtils.getDialogTheme());
        this.activity = context;
        this.topic = topic;
        this.comment = comment;
        this.isReplyTopic = isReplyTopic;
        init(draft);
    }

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }

    private void init(TopicContent draft) {
        // Registered first; only `dismissDialog` removes it.
        EventNotifyCenter.add(EventCodes.class, commentHandler);

        setContentView(AppResources.LayoutRes2.dialog_topic_comment_reply);
        // Views must be found before listeners are bound to them, and `setupDialog` comes last
        // because `restoreDraft` writes into `edtComment`.
        findViews();
        bindListeners();
        setupDialog(draft);
    }

    private void findViews() {
        contentContainer = (ResizeRelativeLayout) findViewById(AppResources.IdRes2.content_container);
        shadowPart = findViewById(AppResources.IdRes2.shadow_part);

        edtComment = (SpEditText) findViewById(AppResources.IdRes2.edt_comment_content);
        imgEmotion = (ImageView) findViewById(AppResources.IdRes2.img_emotion);
        imgPhoto = (ImageView) findViewById(AppResources.IdRes2.img_photo);
        imgRemind = (ImageView) findViewById(AppResources.IdRes2.img_remind);
        tvSendComment = (TextView) findViewById(AppResources.IdRes2.tv_send_comment);
        facePanel = (ThemedFacePanelView) findViewById(AppResources.IdRes2.facepanel);
    }

    /**
     * A Dialog gets no activity results by itself, so the host activity has to forward them here.
     * For 532/533, users already mentioned are dropped from the returned list by `removeAll`,
     * which compares with `equals`. For example, with `remindUsers` [A] and a result of [A, B],
     * only B is added and gets one span.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 532 && resultCode == 533 && data != null
                && data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED") != null) {
            ArrayList<UserBaseInfo> newAddedUser =
                    data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
            if (!CollectionUtils.isNullOrEmpty(newAddedUser)) {
                newAddedUser.removeAll(remindUsers);
                remindUsers.addAll(newAddedUser);
                for (UserBaseInfo info : newAddedUser) {
                    final String showContent = SpEditText.wrapSpContent(info.nick, 1);
                    edtComment.insertSpan(showContent, false, 1,
                            new ForegroundColorSpan(0xff0083cd));
                }
            }
        }
        // Saves the current text together with the chosen photos as the draft before opening the
        // comment screen, then closes this dialog.
        if (requestCode == 551 && resultCode == Activity.RESULT_OK) {
            List<PictureUnit> photo = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
            saveDraft(photo);
            if (isReplyTopic) {
                ActivityLauncher.openCommentTopic(activity, topic,
                        topic != null ? topic.getUserInfo() : null, true);
            } else {
                ActivityLauncher.openCommentTopicForComment(activity, topic, comment, true, true);
            }
            dismissDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // With the keyboard hidden, back saves a draft and closes. Otherwise it uses the default
        // handling, which does not cancel because the dialog is set non-cancelable.
        if (!keyboardShown) {
            saveAndDismiss(null);
        } else {
            super.onBackPressed();
        }
    }

    private void bindListeners() {
        shadowPart.setOnClickListener(clickListener);

        imgEmotion.setOnClickListener(clickListener);
        imgRemind.setOnClickListener(clickListener);
        imgPhoto.setOnClickListener(clickListener);
        edtComment.setOnClickListener(clickListener);
        tvSendComment.setOnClickListener(clickListener);

        // The keyboard is detected from how the container is resized, since there is no direct IME
        // visibility callback.
        contentContainer.setOnSizeChangedListener(new ResizeRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                onKeyboardChanged(w, h, oldw, oldh);
            }
        });

        edtComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        hideFacePanel();
                        break;
                }
                // Returning false lets the edit text still handle the touch for focus and the
                // cursor.
                return false;
            }
        });

        edtComment.setSpDataListener(new SpEditText.SpDataListener() {
            @Override
            public void onSpDataRemoved(SpEditText.SpData spData) {
                // When a mention span is deleted, only the first user with that nick is removed;
                // the `break` keeps a duplicate nick in the list for its other span.
                if (spData.getSpDataType() == 1) {
                    String content = SpEditText.unwrapSpContent(spData.getShowContent(), spData.getSpDataType());
                    Iterator<UserBaseInfo> iterator = remindUsers.iterator();
                    while (iterator.hasNext()) {
                        UserBaseInfo next = iterator.next();
                        if (next.nick.equals(content)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        });

        facePanel.setOnFaceClickListener(this);
    }

    private void setupDialog(TopicContent draft) {
        // With both cancel paths off, leaving happens only through the back and shadow handlers,
        // which save a draft.
        setCancelable(false); //点否退出
        setCanceledOnTouchOutside(false); //点黑暗处退出

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // The request runs each time the dialog is built; a failure shows a toast and closes the
        // dialog.
        requestPatchat();

        restoreDraft(draft);
    }

    protected GetCaptcha patchatRequest = new GetCaptcha();

    private void requestPatchat() {
        patchatRequest.setDelegate(new RequestDelegate() {
            @Override
            public void onStart(HttpResponse response) {

            }

            @Override
            public void onFailure(HttpResponse response) {
                onNetworkError();
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // Only status 1 stores the URL. Any other status, or a request failure, ends in
                // `onNetworkError`.
                if (response.getStatus() == 1) {
                    patchatUrl = (String) response.getData();
                } else {
                    onNetworkError();
                }
            }
        });
        patchatRequest.execute();
    }

    private void onNetworkError() {
        ToastUtils.show(activity, activity.getString(AppResources.StringRes2.network_error_and_try));
        dismissDialog();
    }

    private void restoreDraft(@Nullable TopicContent draft) {
        // A draft is restored only when it has text. Mention spans are rebuilt only when both the
        // users and their positions are present.
        if (draft != null && !CollectionUtils.isEmptyText(draft.details)) {
            final String details = draft.details;
            EmojiManager emojiManager = EmojiManager.getInstance();
            edtComment.setText(emojiManager.getEmojiSpannable(activity, details, DisplayUtils.dipToPx(activity, 22), 0));
            if (!CollectionUtils.isNullOrEmpty(draft.remindUsers)
                    && !CollectionUtils.isNullOrEmpty(draft.recommendTopicPositions)) {
                for (UserBaseInfo info : draft.remindUsers) {
                    // Each user takes the first saved position with the same wrapped text, and
                    // that position is then removed. A second user with the same nick therefore
                    // gets the next matching position.
                    Iterator<SpEditText.SpData> iteratorPositions = draft.recommendTopicPositions.iterator();
                    final String showContent = SpEditText.wrapSpContent(info.nick, 1);
                    while (iteratorPositions.hasNext()) {
                        SpEditText.SpData spData = iteratorPositions.next();
                        if (showContent.equals(spData.getShowContent())) {
                            edtComment.replaceWithSpan(spData.getShowContent(),
                                    spData.getStart(), spData.getEnd(), 1,
                                    new ForegroundColorSpan(0xff0083cd));
                            iteratorPositions.remove();
                            remindUsers.add(info);
                            break;
                        }
                    }
                }
            }
            // Puts the cursor after the restored text, measured by the raw draft length.
            edtComment.setSelection(details.length());
        }
    }

    /**
     * Every call overwrites the same single key, so only one reply draft exists at a time. `topic`
     * must be non-null here for `getPostID`.
     */
    private void saveDraft(@Nullable List<PictureUnit> photos) {
        TopicContent draft = new TopicContent();
        draft.details = edtComment.getText().toString();
        draft.postId = topic.getPostID();
        draft.photos = photos;
        draft.recommendTopicPositions = edtComment.getSpDatasByType(1);
        // Runs before storing so the draft keeps only users whose spans still exist; the field
        // then refers to the live list.
        syncRemindUsers();
        draft.remindUsers = remindUsers;
        DraftPrefs.getInstance().putString("CommentTopicActivity", JsonParser.toJson(draft));
    }

    private void clearDraft() {
        if (DraftPrefs.getInstance().contains("CommentTopicActivity")) {
            DraftPrefs.getInstance().remove("CommentTopicActivity");
        }
    }

    private void saveAndDismiss(@Nullable List<PictureUnit> photos) {
        saveDraft(photos);
        dismissDialog();
    }

    private void clearDraftAndDismiss() {
        clearDraft();
        dismissDialog();
    }

    /** Keeps only the remind users whose @-mention is still present in the text. */
    private void syncRemindUsers() {
        List<UserBaseInfo> tp = new ArrayList<>();
        // For each span, every user whose nick matches is moved to `tp` and removed from the
        // source list. For example, users [A, B] with spans [@A] leave [A]. Two spans for A still
        // keep A once, because the second span finds A already moved.
        List<SpEditText.SpData> atPositions = edtComment.getSpDatasByType(1);
        if (!CollectionUtils.isNullOrEmpty(atPositions)) {
            for (SpEditText.SpData data : atPositions) {
                String content = SpEditText.unwrapSpContent(data.getShowContent(), 1);
                Iterator<UserBaseInfo> iterator = remindUsers.iterator();
                while (iterator.hasNext()) {
                    UserBaseInfo next = iterator.next();
                    if (next.nick.equals(content)) {
                        tp.add(next);
                        iterator.remove();
                    }
                }
            }
        }
        remindUsers.clear();
        remindUsers.addAll(tp);
    }

    private void onKeyboardChanged(int w, int h, int oldw, int oldh) {
        if (h != oldh) {
            // A height drop of more than 200 px counts as the keyboard opening; for example, 1800
            // to 1000 is a drop of 800. Any other height change, including growth or a small
            // shrink, marks it hidden.
            if (oldh - h > 200) {
                if (!keyboardShown) {
                    keyboardShown = true;
                    // Posted so the panel is hidden after the current layout pass ends.
                    facePanel.post(new Runnable() {
                        @Override
                        public void run() {
                            hideFacePanel();
                        }
                    });
                }
            } else {
                keyboardShown = false;
            }
        }
    }

    private void submitComment() {
        // Removes the Unicode left-to-right override and pop-directional-formatting marks, then
        // requires at least 5 characters after trimming. `sendComment` re-reads the text without
        // this stripping.
        String detail = edtComment.getText().toString().replace("\u202d", "").replace("\u202c", "");
        if (detail.trim().length() < 5) {
            ToastUtils.show(activity, "内容不能少于5个字符");
            StatisticsManager.getInstance().logEvent("click_reply_topic_submit_failed_word_not_enough");
        } else {
            if (CollectionUtils.isEmptyText(patchatUrl)) {
                sendComment();
            } else {
                final PatchatDialog dialog = new PatchatDialog(activity, patchatUrl);
                dialog.setCallback(new PatchatDialog.PatchatListener() {
                    @Override
                    public void onCancelClicked(String patchatUrl) {
                        // The cancel callback gives back a URL that replaces the stored one for
                        // the next attempt.
                        CommentReplyDialog2.this.patchatUrl = patchatUrl;
                        dialog.dismissSafely();
                    }

                    @Override
                    public void confirm(String patchatCode) {
                        // An empty code keeps the code dialog open and sends nothing.
                        if (CollectionUtils.isEmptyText(patchatCode)) {
                            ToastUtils.show(activity, "验证码不能为空");
                        } else {
                            CommentReplyDialog2.this.patchatCode = patchatCode;
                            sendComment();
                            dialog.dismissSafely();
                        }
                    }
                });
                dialog.showDialog();
            }
        }
    }

    private void sendComment() {
        // Stays disabled until `commentHandler` receives the result for this `requestTag`.
        tvSendComment.setEnabled(false);
        String detail = edtComment.getText().toString();
        List<String> images = new ArrayList<String>();

        long comment_id = 0;
        if (comment != null) {
            comment_id = comment.getCommentID();
        }
        syncRemindUsers();
        List<CommentItem.RemindUser> remindUsers = new ArrayList<CommentItem.RemindUser>();
        for (UserBaseInfo user : this.remindUsers) {
            CommentItem.RemindUser remindUser = new CommentItem.RemindUser();
            remindUser.userID = user.userID;
            remindUser.nick = user.nick;
            remindUsers.add(remindUser);
        }
        // An empty string when nobody is mentioned; otherwise a JSON list of user id and nick
        // pairs.
        String remindUsersStr = "";
        if (!CollectionUtils.isNullOrEmpty(remindUsers)) {
            remindUsersStr = JsonParser.toJson(remindUsers);
        }

        TopicModule.getInstance().requestCommentPost(requestTag, topic.getPostID(),
                comment_id, detail, patchatCode, images, remindUsersStr);
    }

    /**
     * Used to ignore taps on the mention button within 1000 ms of the last accepted one.
     */
    private long lastSelectClickTime;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            if (id == AppResources.IdRes2.shadow_part) {
                saveAndDismiss(null);
            } else if (id == AppResources.IdRes2.img_emotion) {
                toggleEmotionPanel();
            } else if (id == AppResources.IdRes2.edt_comment_content) {
                hideFacePanel();
            } else if (id == AppResources.IdRes2.tv_send_comment) {
                submitComment();
            } else if (id == AppResources.IdRes2.img_remind) {
                openContactSelect();
            } else if (id == AppResources.IdRes2.img_photo) {
                openPhotoSelect();
            }
        }
    };

    private void toggleEmotionPanel() {
        if (facePanel.getVisibility() == View.GONE) {
            // The panel appears after 150 ms, giving the input method time to close first.
            facePanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    facePanel.setVisibility(View.VISIBLE);
                }
            }, 150);
            if (keyboardShown) {
                DisplayUtils.hideInputMethod(edtComment);
            }
        } else {
            facePanel.setVisibility(View.GONE);
        }
        StatisticsManager.getInstance().logEvent("click_reply_topic_emotion");
    }

    private void openContactSelect() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSelectClickTime > 1000) {
            lastSelectClickTime = currentTime;
            ActivityLauncher.openFriendList(activity,
                    UserSessionManager.getInstance().getUserid(),
                    remindUsers, remindUsers);
            StatisticsManager.getInstance().logEvent("click_publish_topic_select_contact");
        }
    }

    private void openPhotoSelect() {
        // The request code 551 matches the photo branch in `onActivityResult`.
        ActivityLauncher.openMultiPictureChooser(activity, 551, 9, null, 2);
        StatisticsManager.getInstance().logEvent("click_reply_topic_enter_select_image");
    }

    private void hideFacePanel() {
        if (facePanel.getVisibility() == View.VISIBLE) {
            facePanel.setVisibility(View.GONE);
        }
    }

    public void showDialog() {
        // Showing is skipped while the activity is finishing, but the delayed input-method request
        // is still made.
        if (!activity.isFinishing()) {
            super.show();
        }
        DisplayUtils.showInputMethod(edtComment, 300L);
    }

    public void dismissDialog() {
        // Saves recent emoji and unregisters the handler even when the activity is finishing and
        // the dismiss itself is skipped.
        FacePanelData.getInstance().saveRecentEmotionToSharedPref();
        EventNotifyCenter.remove(commentHandler);
        if (!activity.isFinishing()) {
            super.dismiss();
        }
    }

    private CallbackHandler commentHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 659)
        public void onComment(String tag, boolean succ, SimpleBaseInfo info) {
            // Results with other tags are ignored. A null `info` re-enables sending and keeps the
            // dialog and draft.
            if (CommentReplyDialog2.this.requestTag.equals(tag)) {

                tvSendComment.setEnabled(true);
                if (info == null) {
                    ToastUtils.show(activity, "请求失败, 网络问题");
                    return;
                }
                if (info.status == 1) {
                    //发帖/回复 成功的统计
                    StatisticsManager.getInstance().logEvent("click_reply_topic_submit_success");
                    // Code 201 under status 1: with `keepEditor` 202 only the message is shown and
                    // the dialog stays open. Any other value is handled like a normal success, and
                    // the statistic is logged in both cases.
                    if (info.code == 201) {
                        if (info.keepEditor == 202) {
                            ToastUtils.show(activity, info.msg);
                        } else {
                            ToastUtils.show(activity, info.msg);
                            if (listener != null) {
                                listener.onReplySubmitted();
                            }
                            clearDraftAndDismiss();
                        }
                        //给出提示
                        //倘若关键字 恢复草稿
                        //发帖/回复 失败的统计
                        StatisticsManager.getInstance().logEvent("click_reply_topic_submit_failed_trigger_key_word");
                    } else {
                        ToastUtils.show(activity, info.msg);
                        if (listener != null) {
                            listener.onReplySubmitted();
                        }
                        clearDraftAndDismiss();
                    }
                } else {
                    // Code 104 shows a single-button dialog whose confirm closes this dialog
                    // without saving or clearing the draft. A missing title, or the literal string
                    // "null", falls back to the default title.
                    if (info.code == 104) {
                        //发帖/回复 失败的统计
                        //触发了过滤词的统计
                        StatisticsManager.getInstance().logEvent("click_reply_topic_submit_failed");
                        StatisticsManager.getInstance().logEvent("click_reply_topic_submit_failed_trigger_filter_word");
                        String title = "启禀陛下";
                        if (info.title != null && !info.title.equals("null")) {
                            title = info.title;
                        }
                        String msg = ErrorMessageUtils.getErrorMessage(info.code, info.msg);
                        SingleButtonDialog dia = new SingleButtonDialog(activity, new SingleButtonDialog.SingleButtonDialogListener() {
                            @Override
                            public void onTipChecked() {

                            }

                            @Override
                            public void onConfirm() {
                                dismissDialog();
                            }
                        });
                        dia.setTitleAndMessage(title, msg);
                        dia.setConfirmText("朕知道了");
                        dia.showDialog();
                    } else {
                        //发帖/回复 失败的统计
                        StatisticsManager.getInstance().logEvent("click_reply_topic_submit_failed");
                        ToastUtils.show(activity, ErrorMessageUtils.getErrorMessage(info.code, info.msg));
                        // Code 106 fetches a new patchat URL, so the next submit asks for a code.
                        if (info.code == 106) {
                            requestPatchat();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onFaceClick(FaceItem faceItem) {
        // The delete face first tries `handleBackspace`, which can remove a whole span. If that
        // removes nothing, a DEL key press is simulated on the edit text.
        if ("[删除]".equals(faceItem.text)) {
            KeyEvent delEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            boolean isDeleteSpData = edtComment.handleBackspace();
            if (!isDeleteSpData) {
                edtComment.onKeyDown(KeyEvent.KEYCODE_DEL, delEvent);
            }
        } else {
            // Checks the text as it would be after insertion. Past 15 emoji, or past 500
            // characters, nothing is inserted; for example, 498 characters plus a 4-character face
            // text gives 502 and is rejected.
            String text = edtComment.getText().toString() + faceItem.text;
            if (EmojiManager.getInstance().countEmoji(text) < 15) {
                if (text.length() <= MAX_COMMENT_LENGTH) {
                    edtComment.insertSpan(faceItem.text, false, 0, null);
                } else {
                    ToastUtils.showToast("输入该表情将超出字数范围");
                }
            } else {
                ToastUtils.showToast("一次最多发送15个表情噢～");
            }
        }
    }


    /**
     * Called only after a successful submission, just before the draft is cleared and the dialog
     * dismissed.
     */
    public interface ReplyListener {
        void onReplySubmitted();
    }
}
