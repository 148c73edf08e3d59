/*
 * Shows a bottom reply box for commenting on a topic or replying to a comment, with an emoji
 * panel, @-mentions of friends and a way to hand off to a full-screen comment screen with
 * pictures. Construction inflates the layout, binds the views and listeners, starts a captcha
 * request and restores any draft. Keyboard state comes from container resizes on older Android and
 * from window insets on Android 11 and up. The send path validates the text, may ask for a
 * captcha, and then submits. The result comes back through an event handler that is registered
 * while the dialog is attached to its window. The remindUsers list and the mention spans in the
 * input must stay in step; the draft save, the span-removal listener and the submit path all
 * resync them by display name.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.TopicContent;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.ResizeRelativeLayout;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.bbs.topic.PatchaRequest;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.emoInput.FacePanelData;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.emoInput.ThemedFacePanelView;
import com.welvavan.widget.textview.spannable.SpEditText;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 回复评论弹窗
 */
public class CommentReplyDialog extends Dialog implements FacePanelView.OnFaceClickListener {

    /**
     * Upper bound on the raw text length, checked only when an emoji is inserted; typed text is
     * not checked here.
     */
    private static final int MAX_CONTENT_LENGTH = 500;

    private Activity activity;
    private View dialogRootView;
    private ResizeRelativeLayout contentContainer;
    /**
     * Updated only by onKeyboardChanged; it decides whether back saves and closes the dialog or
     * falls through to the default handling.
     */
    private boolean keyboardShown = false;
    /**
     * Full screen height, read once at init; the keyboard height is taken as this minus the
     * container height.
     */
    private int screenHeight;

    private View shadowView;
    private SpEditText commentInput;
    private ImageView emotionIcon;
    private ImageView photoIcon;
    private ImageView remindIcon;
    private TextView sendButton;
    private ThemedFacePanelView facePanel;

    private CommentSuccessCallback successCallback;
    private TopicItem topicItem;
    private CommentItem commentItem;
    private boolean fromTopic;
    /**
     * Friends chosen for @-mention, each of which should match a type 1 span in the input by
     * remark or nick. Passed to the friend list as both the current and the selected users.
     */
    private ArrayList<UserBaseInfo> remindUsers = new ArrayList<>();
    /**
     * Empty until the user types a captcha code in PatChatDialog; it is then sent with each
     * submit.
     */
    private String captchaCode = "";
    /**
     * Set when the captcha request returns one item. When it is non-empty, a send must go through
     * the captcha dialog first.
     */
    private String captchaUrl;
    /**
     * Time of the last accepted remind click, used for the one-second debounce.
     */
    private long lastRemindClickTime;

    protected PatchaRequest commentRequest = new PatchaRequest();

    /**
     * The draft may be null. isOpenFrom picks which full comment screen opens after pictures are
     * chosen.
     */
    public CommentReplyDialog(@NonNull Activity ctx, TopicItem topic, CommentItem comment, boolean isOpenFrom, TopicContent draft) {
        super(ctx, ThemeUtils.getDialogTheme());

        this.activity = ctx;
        this.topicItem = topic;
        this.commentItem = comment;
        this.fromTopic = isOpenFrom;
        initDialog(draft);
    }

    /**
     * Also run again when a submit fails with code 106, to get a new captcha URL.
     */
    private void fetchCaptcha() {
        commentRequest.setRequestListener(requestListener);
        commentRequest.execute();
    }

    private void bindViews() {
        dialogRootView = findViewById(R.id.dialogWindowRootView);
        contentContainer = (ResizeRelativeLayout) findViewById(R.id.content_container);
        shadowView = findViewById(R.id.shadow_part);
        commentInput = (SpEditText) findViewById(R.id.edt_comment_content);
        emotionIcon = (ImageView) findViewById(R.id.img_emotion);
        photoIcon = (ImageView) findViewById(R.id.img_photo);
        remindIcon = (ImageView) findViewById(R.id.img_remind);
        sendButton = (TextView) findViewById(R.id.tv_send_comment);
        facePanel = (ThemedFacePanelView) findViewById(R.id.facepanel);
    }

    /**
     * One listener shared by every clickable view, which dispatches on the view id. Tapping the
     * shadow area saves the draft rather than discarding it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.shadow_part) {
                saveDraftAndDismiss(null);
            } else if (id == R.id.img_emotion) {
                toggleFacePanel();
            } else if (id == R.id.edt_comment_content) {
                hideFacePanel();
            } else if (id == R.id.tv_send_comment) {
                submitCommentGuard();
            } else if (id == R.id.img_remind) {
                openRemindSelector();
            } else if (id == R.id.img_photo) {
                openImagePicker();
            }
        }
    };

    /**
     * Hides the keyboard at once but shows the panel 150 ms later, so the panel appears after the
     * keyboard has been asked to close. The event is sent both when opening and when closing the
     * panel.
     */
    private void toggleFacePanel() {
        if (facePanel.getVisibility() == View.GONE) {
            facePanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    facePanel.setVisibility(View.VISIBLE);
                }
            }, 150);
            if (keyboardShown) {
                DisplayUtils.hideSoftKeyboard(commentInput);
            }
        } else {
            facePanel.setVisibility(View.GONE);
        }
        StatisticsManager.getInstance().sendEvent("click_reply_topic_emotion");
    }

    private void openImagePicker() {
        // 551 is the request code that onSelectionResult matches to handle the chosen pictures.
        Navigator.openPictureChooser(activity, 551, 9, null, 2);
        StatisticsManager.getInstance().sendEvent("click_reply_topic_enter_select_image");
    }

    /**
     * Ignores clicks within 1000 ms of the last accepted one, so double taps cannot open the
     * friend list twice.
     */
    private void openRemindSelector() {
        long cur = System.currentTimeMillis();
        if (cur - lastRemindClickTime <= 1000) {
            return;
        }
        lastRemindClickTime = cur;
        Navigator.openFriendList(activity, SessionManager.getInstance().getUserId(), remindUsers, remindUsers);
        StatisticsManager.getInstance().sendEvent("click_publish_topic_select_contact");
    }

    /**
     * Fed by the container's resize events. It skips the first layout (old height 0) and resizes
     * that leave the height unchanged. A shrink of more than 320 px counts as the keyboard
     * opening. For example, with screenHeight 2000 and a new height 1200, the keyboard height is
     * 800, so keyboardShown turns true and the face panel is hidden on the next frame, keeping
     * panel and keyboard from showing together.
     */
    private void onKeyboardChanged(int width, int height, int old_width, int old_height) {
        int keyboardHeight = screenHeight - height;
        if (height != 0 && old_height != 0 && height != old_height) {
            if (keyboardHeight > 320) {
                if (keyboardShown) {
                    return;
                }
                keyboardShown = true;
                facePanel.post(new Runnable() {
                    @Override
                    public void run() {
                        hideFacePanel();
                    }
                });
            } else {
                keyboardShown = false;
            }
        }
    }

    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onStart2(ResponseData data) {

        }

        @Override
        public void onError2(ResponseData data) {
            showNetworkErrorAndDismiss();
        }

        @Override
        public void onComplete2(ResponseData data) {
            // Only a payload of exactly one item is taken as the captcha URL. Any other count
            // closes the dialog, just as a network error does.
            if (data.getTotalCount() == 1) {
                captchaUrl = (String) data.getPayload();
            } else {
                showNetworkErrorAndDismiss();
            }
        }
    };

    private void showNetworkErrorAndDismiss() {
        String tip = activity.getString(R.string.network_error_and_try);
        ToastUtil.showShortWithContext(activity, tip);
        dismissDialog();
    }

    /**
     * Restores the saved text with emoji rendered, then re-applies a mention span for each saved
     * user whose wrapped remark-or-nick equals a saved span's content. Each saved span is used at
     * most once (removed, then break), and only users matched this way go back into remindUsers.
     * The caret is put at the end of the restored text.
     */
    private void fillDraft(TopicContent content) {
        if ((content != null) && (!CollectionUtils.isEmptyString(content.topicContent))) {
            String s = content.topicContent;
            commentInput.setText(FaceManager.getInstance().createSpannableWithFlags(activity, s, DisplayUtils.dipToPx(activity, 22), 0));
            List<UserBaseInfo> tempUsers = content.tempUsers;
            List<SpEditText.SpData> tempAtSpans = content.tempAtSpans;
            if (!CollectionUtils.isEmptyCollection(tempUsers) && !CollectionUtils.isEmptyCollection(tempAtSpans)) {
                for (UserBaseInfo user : tempUsers) {
                    String remindTag = CollectionUtils.isNotEmptyString(user.userRemark) ? user.userRemark : user.nick;
                    remindTag = SpEditText.wrap(remindTag, 1);
                    for (Iterator<SpEditText.SpData> iterator = tempAtSpans.iterator(); iterator.hasNext(); ) {
                        SpEditText.SpData data = iterator.next();
                        if (remindTag.equals(data.getContent())) {
                            commentInput.insertSpan(data.getContent(), data.getStart(), data.getEnd(), 1, new ForegroundColorSpan(0xFF0083CD));
                            iterator.remove();
                            remindUsers.add(user);
                            break;
                        }
                    }
                }
            }
            commentInput.setSelection(s.length());
        }
    }

    /**
     * Stores the text, topic id, optional pictures, mention spans and synced users as JSON under
     * the key that clearDraft removes.
     */
    private void saveDraft(@Nullable List<PictureUnit> images) {
        TopicContent draft = new TopicContent();
        draft.topicContent = commentInput.getText().toString();
        draft.tempTopicId = topicItem.getPostID();
        draft.tempPictureUnitList = images;
        List<SpEditText.SpData> spans = commentInput.getSpansByType(1);
        draft.tempAtSpans = spans;
        // Runs before assigning remindUsers, so the stored users match the spans still in the
        // text.
        syncRemindUsers();
        draft.tempUsers = remindUsers;
        DraftPrefs.getInstance().putString("CommentTopicActivity", Json.toJson(draft));
    }

    private void saveDraftAndDismiss(@Nullable List<PictureUnit> images) {
        saveDraft(images);
        dismissDialog();
    }

    /**
     * Rebuilds remindUsers to keep only users whose remark-or-nick matches the unwrapped content
     * of a type 1 span still in the input. Matched users are taken out of the old list, so one
     * user is never added twice even if two spans show the same name. Users whose span was edited
     * away are dropped.
     */
    private void syncRemindUsers() {
        List<UserBaseInfo> user = new ArrayList<>();
        List<SpEditText.SpData> spans = commentInput.getSpansByType(1);
        if (!CollectionUtils.isEmptyCollection(spans)) {
            for (SpEditText.SpData data : spans) {
                String r = data.getContent();
                r = SpEditText.stripWrapper(r, 1);
                for (Iterator<UserBaseInfo> iterator = remindUsers.iterator(); iterator.hasNext(); ) {
                    UserBaseInfo info = iterator.next();
                    String n = CollectionUtils.isNotEmptyString(info.userRemark) ? info.userRemark : info.nick;
                    if (n.equals(r)) {
                        user.add(info);
                        iterator.remove();
                    }
                }
            }
        }
        remindUsers.clear();
        remindUsers.addAll(user);
    }

    /**
     * Disables send until the result event for this requestTag re-enables it. replyId stays 0 when
     * replying to the topic itself rather than to a comment.
     */
    private void submitComment() {
        sendButton.setEnabled(false);
        String content = commentInput.getText().toString();
        ArrayList<String> urls = new ArrayList<>();
        long replyId = 0;
        CommentItem curComment = commentItem;
        if (curComment != null) {
            replyId = curComment.getCommentID();
        }

        syncRemindUsers();
        List<CommentItem.RemindUser> reUserList = new ArrayList<>();
        for (UserBaseInfo user : remindUsers) {
            CommentItem.RemindUser re = new CommentItem.RemindUser();
            re.userID = user.userID;
            re.nick = user.nick;
            reUserList.add(re);
            // Mentions shown by remark are rewritten to the nick before sending. For example,
            // remark "Al" and nick "al_77" turn "@Al hi" into "@al_77 hi".
            if (CollectionUtils.isNotEmptyString(user.userRemark)) {
                String sub = "@" + user.userRemark;
                String replace = "@" + user.nick;
                content = content.replace(sub, replace);
            }
        }

        // Sent as an empty string when no one is mentioned, otherwise as a JSON array of userID
        // and nick.
        String atJson = "";
        if (!CollectionUtils.isEmptyCollection(reUserList)) {
            atJson = Json.toJson(reUserList);
        }
        TopicRequests.getInstance().requestCommentSubmit(requestTag, topicItem.getPostID(), replyId, content, captchaCode, urls, atJson);
    }

    /**
     * Strips the U+202D and U+202C directional formatting characters before counting, then
     * requires at least 5 characters after trimming. For example, "abc  " trims to "abc", whose
     * length is 3, so it is rejected with a toast.
     */
    private void submitCommentGuard() {
        String content = commentInput.getText().toString();
        content = content.replace("\u202D", "").replace("\u202C", "");
        if (content.trim().length() < 5) {
            String tip = "内容不能少于5个字符";
            ToastUtil.showShortWithContext(activity, tip);
            StatisticsManager.getInstance().sendEvent("click_reply_topic_submit_failed_word_not_enough");
            return;
        }

        if (CollectionUtils.isEmptyString(captchaUrl)) {
            submitComment();
        } else {
            // Cancelling stores the URL that the captcha dialog hands back, so the next send shows
            // that one. Confirming with an empty code keeps the captcha dialog open.
            final PatChatDialog pc = new PatChatDialog(activity, captchaUrl);
            pc.setListener(new PatChatDialog.OnPatChatActionListener() {
                @Override
                public void onCancel(String url) {
                    captchaUrl = url;
                    pc.dismissSafely();
                }

                @Override
                public void confirm(String code) {
                    if (CollectionUtils.isEmptyString(code)) {
                        String tip = "验证码不能为空";
                        ToastUtil.showShortWithContext(activity, tip);
                    } else {
                        captchaCode = code;
                        submitComment();
                        pc.dismissSafely();
                    }
                }
            });
            pc.showSafely();
        }
    }

    private void clearDraft() {
        if (DraftPrefs.getInstance().contains("CommentTopicActivity")) {
            DraftPrefs.getInstance().remove("CommentTopicActivity");
        }
    }

    private void clearDraftAndDismiss() {
        clearDraft();
        dismissDialog();
    }

    private void hideFacePanel() {
        if (facePanel.getVisibility() == View.VISIBLE) {
            facePanel.setVisibility(View.GONE);
        }
    }

    private ResizeRelativeLayout.OnResizeListener listener = new ResizeRelativeLayout.OnResizeListener() {
        @Override
        public void onResize(int w, int h, int oldw, int oldh) {
            onKeyboardChanged(w, h, oldw, oldh);
        }
    };

    /**
     * Order matters: views must be bound before listeners are attached, and before setupDialog
     * fills the draft into the input.
     */
    private void initDialog(TopicContent draft) {
        screenHeight = DisplayUtils.getScreenHeight(activity);
        setContentView(R.layout.dialog_topic_comment_reply);
        bindViews();
        bindListeners();
        setupDialog(draft);
    }

    private void bindListeners() {
        shadowView.setOnClickListener(clickListener);
        emotionIcon.setOnClickListener(clickListener);
        remindIcon.setOnClickListener(clickListener);
        photoIcon.setOnClickListener(clickListener);
        commentInput.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        contentContainer.setOnResizeListener(listener);
        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideFacePanel();
                }
                return false;
            }
        });
        // When a whole mention span is deleted from the text, the first user whose remark-or-nick
        // matches it is dropped from remindUsers.
        commentInput.setSpListener(new SpEditText.OnSpanRemovedListener() {
            @Override
            public void onSpanRemoved(SpEditText.SpData spanData) {
                if (spanData.getType() == 1) {
                    String content = spanData.getContent();
                    content = SpEditText.stripWrapper(content, spanData.getType());
                    for (Iterator<UserBaseInfo> iterator = remindUsers.iterator(); iterator.hasNext(); ) {
                        UserBaseInfo info = iterator.next();
                        String s = CollectionUtils.isNotEmptyString(info.userRemark) ? info.userRemark : info.nick;
                        if (s.equals(content)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        });
        facePanel.setListener(this);
    }

    private void setupDialog(TopicContent draft) {
        // The dialog cannot be cancelled by the system. It closes only through dismissDialog,
        // after a draft save, a clear, an error or a hand-off.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        fetchCaptcha();
        fillDraft(draft);
    }

    @Override
    public void onFaceClick(FaceItem item) {
        // The delete face first tries the input's own backspace, presumably to remove a whole
        // span. If that returns false, it falls back to a plain DEL key event.
        if ("[删除]".equals(item.text)) {
            KeyEvent delKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            if (!commentInput.backspace()) {
                commentInput.onKeyDown(KeyEvent.KEYCODE_DEL, delKey);
            }
        } else {
            String content = commentInput.getText(). toString();
            content += item.text;
            // Counts emoji in the text with the new one appended. If that count would reach 15,
            // the emoji is refused before the length check runs.
            boolean canCount = FaceManager.getInstance().getCodeLength(content) < 15;
            if (!canCount) {
                ToastUtil.showShort("一次最多发送15个表情噢～");
                return;
            }
            if (content.length() > MAX_CONTENT_LENGTH) {
                ToastUtil.showShort("输入该表情将超出字数范围");
            } else {
                commentInput.insertSpanText(item.text, false, 0, null);
            }
        }
    }

    /**
     * Must be forwarded from the host activity's onActivityResult. For request 532 with result
     * 533, friends already in remindUsers are removed from the selection (as judged by
     * UserBaseInfo.equals). Each newly added friend is then inserted as a coloured mention span.
     */
    public void onSelectionResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 532) {
            if (resultCode == 533 && intent != null) {
                if (intent.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED") != null) {
                    List<UserBaseInfo> selectedList = intent.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
                    if (!CollectionUtils.isEmptyCollection(selectedList)) {
                        selectedList.removeAll(remindUsers);
                        remindUsers.addAll(selectedList);

                        for (UserBaseInfo selected : selectedList) {
                            String name = CollectionUtils.isNotEmptyString(selected.userRemark) ? selected.userRemark : selected.nick;
                            name = SpEditText.wrap(name, 1);
                            commentInput.insertSpanText(name, false, 1, new ForegroundColorSpan(0xFF0083CD));
                        }
                    }
                }
            }
        }
        else if (requestCode == 551) {
            // -1 is Activity.RESULT_OK. The pictures are saved into the draft so the full comment
            // screen can pick them up, and then this dialog closes.
            if (resultCode == -1) {
                ArrayList<PictureUnit> picList = intent.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
                saveDraft(picList);
                if (fromTopic) {
                    UserBaseInfo authContact = null;
                    if (topicItem != null && topicItem.getUserInfo() != null) {
                        authContact = topicItem.getUserInfo();
                    }
                    Navigator.openCommentTopicWithUser(activity, topicItem, authContact, true);
                } else {
                    Navigator.openCommentTopic(activity, topicItem, commentItem, true, true);
                }
                dismissDialog();
            }
        }
    }

    /**
     * Recent emoji are persisted even when the activity is finishing and the dismiss itself is
     * skipped.
     */
    public void dismissDialog() {
        FacePanelData.getInstance().saveRecentEmotionToSharedPref();
        if (!activity.isFinishing()) {
            super.dismiss();
        }
    }

    public void setSuccessCallback(CommentSuccessCallback callback) {
        this.successCallback = callback;
    }

    /**
     * The keyboard request runs 300 ms later even if the dialog was not shown.
     */
    public void showDialog() {
        if (!activity.isFinishing()) {
            super.show();
        }
        DisplayUtils.showSoftKeyboardDelayed(commentInput, 300);
    }

    /**
     * Registers the result handler while the dialog is attached; onDetachedFromWindow removes it,
     * so results arriving after close are not delivered here.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventNotifyCenter.add(StatusCodes.class, commentHandler);
        commentInput.requestFocus();
    }

    /**
     * When the keyboard is hidden, back saves the draft and closes the dialog. Otherwise the
     * default handling runs, and because the dialog is not cancelable, that does not close it.
     */
    @Override
    public void onBackPressed() {
        if (!keyboardShown) {
            saveDraftAndDismiss(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventNotifyCenter.remove(commentHandler);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window w = getWindow();
        WindowManager.LayoutParams attrs = w.getAttributes();
        if (w == null) {
            return;
        }
        // On Android 11 and up the window wraps its content at the bottom without resizing, and
        // the root view is padded by the IME height instead. Padding is applied only when the IME
        // inset exceeds the system bar inset, so a bare navigation bar adds no padding. On older
        // versions the window fills the screen, so the container resizes and onKeyboardChanged
        // sees it.
        if (DeviceUtils.isAtLeastAndroid11()) {
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            View decor = w.getDecorView();
            w.setDecorFitsSystemWindows(false);
            // when keyboard shown, add padding to dialogRootView
            decor.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    boolean imeVisible = insets.getInsets(WindowInsets.Type.ime()).bottom > insets.getInsets(WindowInsets.Type.systemBars()).bottom;
                    dialogRootView.setPadding(0, 0, 0, imeVisible ? insets.getInsets(WindowInsets.Type.ime()).bottom : 0);
                    return insets;
                }
            });
            w.setGravity(Gravity.BOTTOM);
        } else {
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(attrs);
    }

    /**
     * Set once per dialog instance; it tags the submit request so the handler can ignore results
     * for other dialogs.
     */
    private String requestTag = String.valueOf(System.currentTimeMillis());
    private CallbackHandler commentHandler = new CallbackHandler() {
        // Results are checked in this order. Status 1 is success: code 201 with keepEditor 202
        // only shows the message and keeps the editor open; any other success runs the callback,
        // clears the draft and closes. Code 9001 shows the real-name prompt. Code 104 shows a
        // dialog whose confirm button closes this one. Any other code shows a toast, and 106 also
        // refetches the captcha.
        @EventNotifyCenter.MessageHandler(message = 659)
        public void onComment(String tag, boolean succ, SimpleBaseInfo status) {
            if (!requestTag.equals(tag)) {
                return;
            }
            sendButton.setEnabled(true);
            if (status == null) {
                ToastUtil.showShortWithContext(activity, "请求失败, 网络问题");
                return;
            }
            if (status.status == 1) {
                StatisticsManager.getInstance().sendEvent("click_reply_topic_submit_success");
                if (status.code == 201) {
                    if (status.keepEditor == 202) {
                        ToastUtil.showShortWithContext(activity, status.msg);
                    } else {
                        ToastUtil.showShortWithContext(activity, status.msg);
                        if (successCallback != null) {
                            successCallback.success();
                        }
                        clearDraftAndDismiss();
                    }
                    StatisticsManager.getInstance().sendEvent("click_reply_topic_submit_failed_trigger_key_word");
                } else {
                    ToastUtil.showShortWithContext(activity, status.msg);
                    if (successCallback != null) {
                        successCallback.success();
                    }
                    clearDraftAndDismiss();
                }
            } else if (status.code == 9001) {
                final TitleMessageDialog dialog = new TitleMessageDialog(activity);
                dialog.setTitle(R.string.dialog_title_nick_change_comfirm);
                dialog.centerMessage();
                String msg = "根据相关政策要求，你需要进行实名认证方可正常使用";
                dialog.setMessage(msg);
                dialog.setConfirmText("实名认证");
                dialog.showSafely();
                //实名认证
                dialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Navigator.openAuthentication(activity, false);
                        dialog.cancel();
                    }
                });
            } else if (status.code == 104) {
                StatisticsManager.getInstance().sendEvent("click_reply_topic_submit_failed");
                StatisticsManager.getInstance().sendEvent("click_reply_topic_submit_failed_trigger_filter_word");
                String tip;
                // The server may send the literal text "null" as the title, so that case also
                // falls back to the default title.
                if (status.title == null || status.title.equals("null")) {
                    tip = "启禀陛下";
                } else {
                    tip = status.title;
                }
                String show = ErrorMessageUtils.getErrorMessage(status.code, status.msg);
                SingleButtonDialog bdsb = new SingleButtonDialog(activity, new SingleButtonDialog.SingleButtonListener() {
                    @Override
                    public void onConfirm() {
                        dismissDialog();
                    }

                    @Override
                    public void onTipChecked() {
                        return;
                    }
                });
                bdsb.setTitleAndMessageText(tip, show);
                bdsb.setConfirmText("朕知道了");
                bdsb.show();
            } else {
                StatisticsManager.getInstance().sendEvent("click_reply_topic_submit_failed");
                String error = ErrorMessageUtils.getErrorMessage(status.code, status.msg);
                ToastUtil.showShortWithContext(activity, error);
                if (status.code == 106) {
                    // update captchaUrl
                    fetchCaptcha();
                }
            }
        }
    };

    public interface CommentSuccessCallback {
        void success();
    }
}
