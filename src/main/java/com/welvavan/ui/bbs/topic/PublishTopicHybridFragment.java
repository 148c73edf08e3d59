/*
 * Hosts a publishing screen where the user writes a title and a rich body of text blocks, images,
 * linked topics, reminded users and recommended games, then saves it as a draft or posts it.
 * onCreate reads the draft, tag list, category id and flags from the arguments or saved state and
 * registers an event handler. onCreateView then finds views, builds adapters, binds listeners,
 * restores the draft and attaches the keyboard listener, in that order. Tool buttons open pickers
 * whose results come back through onActivityResult into the RichTextEditor. getDraft snapshots the
 * editor into a PublishTopicDraft used for saving, posting and instance state, and asynchronous
 * save callbacks update draftId and lastSavedContent.
 */
package com.welvavan.ui.bbs.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.TagInfo;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.topic.PublishTopicDraft;
import com.welvavan.data.topic.RecommendGameInfo;
import com.welvavan.data.topic.RecommendTopic;
import com.welvavan.data.topic.RecommendTopicCount;
import com.welvavan.data.topic.RemindTopic;
import com.welvavan.data.topic.RichTextInfo;
import com.welvavan.data.topic.TopicDraftCallbackItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.bbs.topic.PatchaRequest;
import com.welvavan.logger.HLog;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.topic.PublishTopicHandler;
import com.welvavan.module.topic.TopicDraftHandler;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.TagAdapter;
import com.welvavan.ui.itemadapter.topic.RemindUserAdapter;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.KeyboardVisibilityHelper;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.fixcompat.KeyboardHeightHelper;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.emoInput.ThemedFacePanelView;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.welvavan.widget.photoView.preview.util.span.SpannableBuilder;
import com.welvavan.widget.richtext.RichTextEditor;
import com.welvavan.widget.textview.spannable.SpEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PublishTopicHybridFragment extends BaseThemeFragment implements
        FacePanelView.OnFaceClickListener,
        TopicPublishDraftSource
{
    public static final String TAG = "PublishTopicHybridFragment";
    /**
     * Built once when the class loads from the current time plus TAG, so every instance in the
     * process shares it. Draft updates are sent with this value, and the save callback ignores any
     * event whose session differs.
     */
    private static final String SESSION_TAG = System.currentTimeMillis() + TAG;
    public static final String KEY_TOPIC_DRAFT = "PARAM_TOPIC_DRAFT";
    public static final String KEY_TAG_INFO = "PARAM_TAG_INFO";
    public static final String KEY_CAT_ID = "PARAM_CAT_ID";
    public static final String KEY_GAME_POWER = "PARAM_GAME_POWER";
    public static final String KEY_SHOW_SOFT_KEYBOARD = "PARAM_SHOW_SOFT_KEYBOARD";
    private static final int REQUEST_GAME_SEARCH = 4;
    protected RichTextEditor contentEditor;
    protected TextView hintText;
    protected PaintView patchImage;
    protected EditText patchEdit;
    protected RelativeLayout patchLayout;
    protected RemindUserAdapter remindAdapter;
    protected TagAdapter tagAdapter;
    protected RelativeLayout tagContainer;
    protected ThemedFacePanelView facePanel;
    protected ImageView photoButton;
    protected ImageView emotionButton;
    protected ImageView remindButton;
    protected ImageView topicButton;
    protected ImageView gameButton;
    protected ImageView packUpButton;
    protected GridViewNotScroll tagGrid;
    protected TextView selectButton;
    /**
     * -1 means no tag chosen; isTagMissing treats any value of 0 or below as missing when tags
     * exist.
     */
    protected long tagId = -1;
    /**
     * 0 means the content is not tied to a saved draft; it is set from a restored draft or a
     * successful save callback.
     */
    protected long draftId = 0;
    protected boolean showSoftKeyboard = false;
    protected PatchaRequest topicRequest = new PatchaRequest();
    /**
     * Shared limit for the live character counter and for the content-length checks before saving
     * or posting.
     */
    protected final int MAX_CONTENT_LENGTH = 10000;
    /**
     * The same list object is handed to RemindUserAdapter and assigned into every draft built by
     * getDraft, so clearing or refilling it changes what those see.
     */
    protected ArrayList<UserBaseInfo> remindUsers = new ArrayList<>();
    /**
     * Must be non-null once onCreate has run; restoreDraft, isTagMissing and refreshViews read it
     * without a null check.
     */
    protected ArrayList<TagInfo> tagInfoList;
    protected long catId;
    protected boolean gamePower;

    private Context context;
    private View mediaLayout;
    private HListView remindListView;
    private TextView draftSaveButton;
    private TextView postButton;
    private View bottomTabLayout;
    private ImageView plateArrowIcon;
    private View platePickerContainer;
    private View selectorLayout;
    private TextView draftStatusText;
    private PublishTopicDraft draft;
    /**
     * MD5 of the JSON of the last draft sent for saving; isDraftValid refuses a save whose hash
     * matches, and a failed save callback clears it so the same content can be retried.
     */
    private String lastSavedContent;
    /**
     * Cached in initViews and mutated in place by the keyboard listener, the emotion toggle and
     * packUpToolbar to size the bottom media area.
     */
    private ViewGroup.LayoutParams mediaLayoutParams;

    /**
     * One listener serves every toolbar button and dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int id = view.getId();
            if (id == R.id.img_photo) {
                openPhotoPicker();
            } else if (id == R.id.img_emotion) {
                toggleEmotionPanel();
            } else if (id == R.id.img_remind) {
                openRemindSelect();
            } else if (id == R.id.img_topic) {
                openLinkTopic();
            } else if (id == R.id.img_game) {
                openGameSelect();
            } else if (id == R.id.ll_plate_subarea_container) {
                togglePlateSelector();
            } else if (id == R.id.tv_draft_save) {
                // The draft-save button runs the full validation, and isDraftValid itself sends
                // the save request; its boolean result is not needed here.
                isDraftValid();
            } else if (id == R.id.tv_post_issue) {
                // Only a post that passes every check and was handed to PublishTopicHandler
                // removes the locally stored draft and closes the activity; a failed check leaves
                // everything in place.
                if (validateAndPost()) {
                    DraftPrefs.getInstance().remove("PUBLISH_TOPIC_DRAFT_KEY");
                    getActivity().finish();
                }
            } else if (id == R.id.img_pack_up) {
                packUpToolbar();
            }
        }
    };

    private void hidePanels()
    {
        facePanel.setVisibility(View.GONE);
        tagContainer.setVisibility(View.GONE);
    }

    private void hideKeyboard()
    {
        DisplayUtils.hideSoftInput(contentEditor.getTitleEditText());
    }

    private void initAdapters()
    {
        remindAdapter = new RemindUserAdapter(context, remindUsers);
        tagAdapter = new TagAdapter(context);
        tagAdapter.setItems(tagInfoList);
    }

    /**
     * Applies a stored draft only if it exists, is a hybrid-type draft with hybrid data, and
     * belongs to the signed-in user; otherwise the editor keeps its current content.
     */
    private void restoreDraft(@Nullable PublishTopicDraft draft)
    {
        if (draft == null ||
                draft.topicType != UtilsMenu.MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value() ||
                draft.hybridData == null ||
                SessionManager.getInstance().getUserId() != draft.userId) {
            return;
        }

        // A draft id of 0 is not copied, so an id already held by this fragment survives restoring
        // an unsaved draft.
        if (draft.draftId != 0) {
            draftId = draft.draftId;
        }
        contentEditor.setTitle(draft.hybridData.title);
        List<RichTextInfo> richTextInfoList = draft.hybridData.richTextInfoList;

        if (!CollectionUtils.isEmptyCollection(richTextInfoList)) {
            restoreRichText(richTextInfoList);
        }

        // Appends rather than replaces, so callers that restore more than once clear remindUsers
        // first, as restoreDraftState does through clearContent.
        if (!CollectionUtils.isEmptyCollection(draft.hybridData.remindUsers)) {
            remindUsers.addAll(draft.hybridData.remindUsers);
        }

        // The stored tag is applied only if it is still in the current tag list; otherwise tagId
        // keeps its previous value, -1 on a fresh fragment.
        long tagId = draft.tagId;
        for (TagInfo tagInfo : tagInfoList) {
            if (tagInfo.getID() == tagId) {
                this.tagId = tagId;
                tagAdapter.setSelectedId(tagId);
            }
        }
    }

    private void bindEditorListeners()
    {
        contentEditor.setTextLengthListener(new RichTextEditor.TextLengthListener()
        {
            @Override
            public void onTextLengthChanged(int embedLength)
            {
                // The counter adds 13 to the editor's reported length; the red color switches on
                // when that sum passes the limit. Example: 9990 gives 10003, which is over 10000,
                // so red.
                int paddedLength = embedLength + 6 + 7;
                int countColor = paddedLength > MAX_CONTENT_LENGTH ? Color.parseColor("#f55238") : Color.parseColor("#BDBDBD");
                // Below 5000 the raw length is shown; from 5000 the padded value is shown.
                // Example: 4999 shows 4999, while 5000 shows 5013.
                int count = 5000 <= embedLength ? paddedLength : embedLength;
                SpannableBuilder.create()
                        .append(String.valueOf(count))
                        .color(countColor)
                        .append(" / " + MAX_CONTENT_LENGTH)
                        .color(Color.parseColor("#BDBDBD"))
                        .into(hintText);
            }
        });
        contentEditor.setEditorClickListener(new RichTextEditor.EditorClickListener()
        {
            @Override
            public void onEditorClicked()
            {
                hidePanels();
                resetEmotionIcon();
            }
        });
        contentEditor.setTitleFocusListener(new RichTextEditor.TitleFocusListener()
        {
            @Override
            public void onTitleFocusChanged(boolean focus)
            {
                // Passes title focus straight through, so focusing the title disables the media
                // tools and leaving it enables them again.
                setToolsEnabled(focus);
            }
        });
    }

    /**
     * Resizes the media area under the toolbar when the soft keyboard opens or closes, so panels
     * can take the keyboard's space.
     */
    private void setupKeyboardListener(final View anchorView)
    {
        KeyboardHeightHelper listener = new KeyboardHeightHelper(getActivity(), anchorView, new KeyboardVisibilityHelper.KeyboardListener()
        {
            @Override
            public void onKeyboardChanged(final boolean visible, final int keyboardHeight)
            {
                // With a reliable keyboard height the area is sized exactly: height = keyboard +
                // selector - bottom tab. Example: 800 + 120 - 50 gives 870 pixels.
                if (DeviceUtils.isKeyboardHeightReliable()) {
                    if (visible) {
                        bottomTabLayout.setVisibility(View.VISIBLE);
                        mediaLayoutParams.height = keyboardHeight + selectorLayout.getHeight() - bottomTabLayout.getHeight();
                    } else {
                        mediaLayoutParams.height = 0;
                    }
                } else {
                    // Without a reliable height, the change is posted to the anchor's queue and
                    // the area uses WRAP_CONTENT instead of a computed size; the bottom tab is
                    // also hidden on close.
                    anchorView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (visible) {
                                bottomTabLayout.setVisibility(View.VISIBLE);
                                mediaLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            } else {
                                mediaLayoutParams.height = 0;
                                bottomTabLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                mediaLayout.setLayoutParams(mediaLayoutParams);
            }
        });
        listener.attach();
    }

    private void bindListeners()
    {
        bindEditorListeners();
        photoButton.setOnClickListener(clickListener);
        emotionButton.setOnClickListener(clickListener);
        remindButton.setOnClickListener(clickListener);
        packUpButton.setOnClickListener(clickListener);
        platePickerContainer.setOnClickListener(clickListener);
        topicButton.setOnClickListener(clickListener);
        gameButton.setOnClickListener(clickListener);
        draftSaveButton.setOnClickListener(clickListener);
        postButton.setOnClickListener(clickListener);
        facePanel.setListener(this);
        // Tapping the image reruns topicRequest with a fresh listener; only a response reporting
        // exactly one result is shown as the new image URL, and a failure shows a connection-error
        // toast.
        patchImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                topicRequest.setRequestListener(new RequestListener()
                {
                    @Override
                    public void onStart2(ResponseData responseData)
                    {
                    }

                    @Override
                    public void onComplete2(ResponseData responseData)
                    {
                        if (responseData.getTotalCount() == 1) {
                            showPatchImage((String) responseData.getPayload());
                        }
                    }

                    @Override
                    public void onError2(ResponseData error)
                    {
                        Navigator.showToastMessage(
                                context,
                                context.getString(R.string.connect_error_line_one)
                        );
                    }
                });

                topicRequest.execute();
            }
        });

        contentEditor.setSpanRemovedListener(new RichTextEditor.SpanRemovedListener()
        {
            @Override
            public void onSpanRemoved(SpEditText.SpData clickData)
            {
                // Type 1 is the span type restoreRichText uses for reminded users, so deleting
                // such a span drops the first matching user from remindUsers and stops there.
                if (clickData.getType() == 1) {
                    Iterator<UserBaseInfo> iterator = remindUsers.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().userID == clickData.getTag()) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        });
        // Keeps tagId in step with the grid selection so getDraft and isTagMissing see the chosen
        // tag.
        tagAdapter.setListener(new TagAdapter.OnTagSelectListener()
        {
            @Override
            public void onTagSelected(long selectedId, String tagName)
            {
                tagId = selectedId;
            }
        });
    }

    /**
     * Must run before any other setup step, since each of them reads the view fields assigned
     * here.
     */
    private void findViews(@NonNull final View root)
    {
        contentEditor = (RichTextEditor) root.findViewById(R.id.hybrid_edit);
        hintText = (TextView) root.findViewById(R.id.hint_text);
        patchLayout = (RelativeLayout) root.findViewById(R.id.rly_patch);
        patchEdit = (EditText) root.findViewById(R.id.tv_patch);
        patchImage = (PaintView) root.findViewById(R.id.iv_patch);
        remindListView = (HListView) root.findViewById(R.id.list_reminds);
        photoButton = (ImageView) root.findViewById(R.id.img_photo);
        emotionButton = (ImageView) root.findViewById(R.id.img_emotion);
        remindButton = (ImageView) root.findViewById(R.id.img_remind);
        topicButton = (ImageView) root.findViewById(R.id.img_topic);
        gameButton = (ImageView) root.findViewById(R.id.img_game);
        selectButton = (TextView) root.findViewById(R.id.btn_select);
        facePanel = (ThemedFacePanelView) root.findViewById(R.id.facepanel);
        tagContainer = (RelativeLayout) root.findViewById(R.id.rl_tag_ctx);
        tagGrid = (GridViewNotScroll) root.findViewById(R.id.grid_tag);
        mediaLayout = root.findViewById(R.id.ly_media);
        draftSaveButton = (TextView) root.findViewById(R.id.tv_draft_save);
        postButton = (TextView) root.findViewById(R.id.tv_post_issue);
        bottomTabLayout = root.findViewById(R.id.ll_bottom_tab);
        plateArrowIcon = (ImageView) root.findViewById(R.id.iv_plate_select);
        platePickerContainer = root.findViewById(R.id.ll_plate_subarea_container);
        selectorLayout = root.findViewById(R.id.rly_selector);
        draftStatusText = (TextView) root.findViewById(R.id.tv_draft_status);
        packUpButton = (ImageView) root.findViewById(R.id.img_pack_up);
    }

    private void initViews()
    {
        contentEditor.setImageEditable(true);
        remindListView.setAdapter(remindAdapter);
        tagGrid.setAdapter(tagAdapter);
        // The height starts at 0, so the media area stays collapsed until the keyboard or a panel
        // opens it.
        mediaLayoutParams = mediaLayout.getLayoutParams();
        mediaLayoutParams.height = 0;
    }

    /**
     * Switches between the emoji panel and the soft keyboard; both branches also hide the tag
     * container, hide the keyboard and log the click.
     */
    private void toggleEmotionPanel()
    {
        if (facePanel.getVisibility() == View.VISIBLE) {
            // The keyboard is asked to reappear 100 ms later, after the hideKeyboard call below
            // has run.
            DisplayUtils.showSoftInputDelayed(contentEditor.getCurrentEditText(), 100L);
            resetEmotionIcon();
            facePanel.setVisibility(View.GONE);
        } else {
            // The panel is shown only after 150 ms, or 500 ms when keyboard height is unreliable,
            // giving the keyboard that long to close first; the button then shows a keyboard icon.
            long showEmotionPanelDelay = DeviceUtils.isKeyboardHeightReliable() ? 150L : 500L;
            facePanel.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    emotionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard));
                    bottomTabLayout.setVisibility(View.GONE);
                    facePanel.setVisibility(View.VISIBLE);
                    mediaLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }, showEmotionPanelDelay);
        }
        tagContainer.setVisibility(View.GONE);
        hideKeyboard();
        trackEmotionClick();
    }

    private void openGameSelect()
    {
        // The limit comes from setAppLinkCount; once reached, the search screen is not opened and
        // a short toast is shown.
        if (contentEditor.canAddRecommendGame()) {
            Navigator.openRecommendGameSearch(getActivity(), REQUEST_GAME_SEARCH);
        } else {
            ToastUtil.showShortWithContext(context, "添加已达上限");
        }
    }

    private void openPhotoPicker()
    {
        // Images cannot be added while the title field has focus.
        if (contentEditor.isTitleFocused()) {
            return;
        }
        // The request code 534 is the one onActivityResult checks to insert or update the returned
        // pictures; the editor's current local pictures are passed in.
        Navigator.startPictureChooser(
                getActivity(), 534,
                9,
                contentEditor.getLocalPictures(),
                1, false, true
        );
        hideKeyboard();
        trackImageSelect();
    }

    private void openRemindSelect()
    {
        Navigator.openFriendList(
                getActivity(),
                SessionManager.getInstance().getUserId(),
                remindUsers, null
        );
        StatisticsManager.getInstance().trackEvent("click_publish_topic_select_contact");
    }

    /**
     * Flips the tag container and its arrow icon between open and closed, and always hides the
     * emoji panel.
     */
    private void togglePlateSelector()
    {
        if (tagContainer.getVisibility() == View.VISIBLE) {
            plateArrowIcon.setImageResource(R.drawable.ic_plate_select_pull);
            tagContainer.setVisibility(View.GONE);
        } else {
            plateArrowIcon.setImageResource(R.drawable.ic_plate_select_retract);
            tagContainer.setVisibility(View.VISIBLE);
        }
        facePanel.setVisibility(View.GONE);
        StatisticsManager.getInstance().trackEvent("click_publish_topic_category");
    }

    private void openLinkTopic()
    {
        // The toast text is formatted with the editor's current maximum, which is set through
        // setRecommendTopicCount.
        if (!contentEditor.canAddRecommendTopic()) {
            Navigator.showToastInfo(
                    context,
                    String.format(
                            Locale.getDefault(),
                            getString(R.string.link_topic_already_max),
                            contentEditor.getMaxRecommendTopics()
                    )
            );
        } else {
            Navigator.openChooseTopic(getActivity());
        }
    }

    private boolean isVerifyCodeInvalid()
    {
        // Applies only while the verification code row is visible; a code of one character or less
        // counts as missing, so "a" is rejected.
        if (patchLayout.getVisibility() == View.VISIBLE && patchEdit.getText().toString().length() <= 1) {
            ToastUtil.showShortWithContext(context, "验证码不能为空");
            return true;
        }
        return false;
    }

    /**
     * Collapses the media area: keyboard and panels hidden, bottom tab shown, and the height set
     * to 0.
     */
    private void packUpToolbar()
    {
        hideKeyboard();
        hidePanels();
        bottomTabLayout.setVisibility(View.VISIBLE);
        mediaLayoutParams.height = 0;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own toast: title
     * length, forbidden tags, content length, verification code, then tag choice.
     */
    private boolean validateAndPost()
    {
        String contentTitle = contentEditor.getTitle();
        String contentText = contentEditor.getPlainText();
        // The trimmed title must be 5 to 32 characters inclusive. Example: "  abcd  " trims to 4
        // and is rejected.
        if (contentTitle.trim().length() < 5) {
            ToastUtil.showShortWithContext(context, "标题不能少于5个字符");
            StatisticsManager.getInstance().trackEvent("click_publish_topic_title_word_not_enough");
            return false;
        }
        if (contentTitle.trim().length() > 32) {
            ToastUtil.showShortWithContext(context, "标题不能多于32个字符");
            return false;
        }
        if (containsForbiddenTags(contentText)) {
            return false;
        }
        if (contentText.trim().length() < 5) {
            ToastUtil.showShortWithContext(context, "内容不能少于5个字符");
            StatisticsManager.getInstance().trackEvent("click_publish_topic_content_word_not_enough");
            return false;
        }
        // The toast reports the excess over the limit. Example: trimmed content of 10012
        // characters reports 12.
        if (contentText.trim().length() > MAX_CONTENT_LENGTH) {
            ToastUtil.showShortWithContext(
                    context,
                    String.format("内容已经超出%d个字符", contentText.trim().length() - MAX_CONTENT_LENGTH)
            );
            return false;
        }
        if (isVerifyCodeInvalid()) {
            return false;
        }
        if (isTagMissing()) {
            StatisticsManager.getInstance().trackEvent("click_publish_topic_not_select_tag");
            return false;
        }
        DisplayUtils.hideSoftInput(contentEditor.getTitleEditText());
        // Posting sends a fresh snapshot from getDraft, the typed verification code and the game
        // flag.
        PublishTopicHandler.getInstance().publishWithKey(getDraft(), patchEdit.getText().toString(), gamePower);
        return true;
    }

    private void resetEmotionIcon()
    {
        emotionButton.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(context, R.attr.drawableTopicEmotion));
    }

    private boolean isTagMissing()
    {
        // A missing tag matters only when tags exist; an empty tag list never blocks posting or
        // saving.
        if (tagInfoList.size() > 0 && tagId <= 0) {
            ToastUtil.showShortWithContext(context, "请在底部选择帖子标签");
            if (platePickerContainer != null) {
                // Simulates a tap on the tag picker, which runs togglePlateSelector and flips the
                // tag container's visibility so the user can choose a tag.
                platePickerContainer.performClick();
            }
            return true;
        }
        return false;
    }

    private void trackEmotionClick()
    {
        StatisticsManager.getInstance().trackEvent("click_publish_topic_emotion");
    }

    private void trackEmojiSelect()
    {
        StatisticsManager.getInstance().trackEvent("click_publish_topic_select_emoji");
    }

    private void trackImageSelect()
    {
        StatisticsManager.getInstance().trackEvent("click_publish_topic_enter_image_select_page");
    }

    /**
     * Empties the title, the editor body and remindUsers before a draft is restored over them.
     */
    private void clearContent()
    {
        contentEditor.setTitle("");
        contentEditor.reset();
        remindUsers.clear();
    }

    private void setToolsEnabled(boolean enabled)
    {
        if (enabled) {
            emotionButton.setEnabled(false);
            topicButton.setEnabled(false);
            gameButton.setEnabled(false);
            photoButton.setEnabled(false);
        } else {
            topicButton.setEnabled(true);
            gameButton.setEnabled(true);
            photoButton.setEnabled(true);
            emotionButton.setEnabled(true);
        }
    }

    /**
     * Rebuilds the editor body block by block in list order: text blocks get their text, faces and
     * spans back, while images and games are appended.
     */
    private void restoreRichText(@NonNull List<RichTextInfo> contentList)
    {
        Preconditions.checkNotNull(contentList);
        for (int i = 0; i < contentList.size(); i++) {
            RichTextInfo cnt = contentList.get(i);
            if (cnt.isTextType()) {
                /* the first text block fills the content edit text, later ones get a new text block */
                SpEditText embedText = i == 0 ? contentEditor.getContentEditText() : contentEditor.appendEmptyEditText();
                // Face codes in the stored text are turned back into images sized to 22 dp.
                CharSequence textSpan = FaceManager.getInstance().createSpannableWithFlags(
                        context, cnt.wordageInfo.content,
                        DisplayUtils.dipToPx(context, 22),
                        0
                );
                embedText.setText(textSpan);
                if (!CollectionUtils.isEmptyCollection(cnt.wordageInfo.recommendTopicList)) {
                    List<RecommendTopic> recommendTopicList = new ArrayList<>();
                    for (RichTextInfo.RecommendTopicLocation tags : cnt.wordageInfo.recommendTopicList) {
                        recommendTopicList.add(tags.recommendTopic);
                        // Linked-topic spans use type 2 and reminded-user spans below use type 1,
                        // both in the same blue, placed at the stored start and end offsets.
                        embedText.insertSpanWithTag(
                                tags.recommendTopic.title,
                                tags.startPosition,
                                tags.endPosition,
                                2,
                                new ForegroundColorSpan(0xff0083cd),
                                tags.recommendTopic.postID
                        );
                    }
                    // The topics and reminders collected for each block are also registered with
                    // the editor, in addition to being shown as spans.
                    contentEditor.addRecommendTopics(recommendTopicList);
                }

                if (!CollectionUtils.isEmptyCollection(cnt.wordageInfo.recommendOthersLocationList)) {
                    List<RemindTopic> remindTopicList = new ArrayList<>();
                    for (RichTextInfo.RecommendOthersLocation others : cnt.wordageInfo.recommendOthersLocationList) {
                        remindTopicList.add(others.remindTopic);
                        embedText.insertSpanWithTag(
                                others.remindTopic.userName,
                                others.startPosition,
                                others.endPosition,
                                1,
                                new ForegroundColorSpan(0xff0083cd),
                                others.remindTopic.userId
                        );
                    }
                    contentEditor.addRemindTopics(remindTopicList);
                }
            } else if (cnt.isImageType()) {
                contentEditor.appendImage(cnt.pictureInfo);
            } else if (cnt.isGameType()) {
                contentEditor.appendRecommendGame(cnt.recommendGameInfo);
            }
        }
    }

    /**
     * Packs every argument into the fragment's Bundle so onCreate can read it back, including
     * after the system recreates the fragment. The tag list must be non-null; the draft may be
     * null.
     */
    public static PublishTopicHybridFragment newInstance(
            final @Nullable PublishTopicDraft draft,
            final @NonNull ArrayList<TagInfo> tagInfoList,
            final long catId,
            final boolean gamePower,
            final boolean softKeyboard
    )
    {
        Preconditions.checkNotNull(tagInfoList);

        PublishTopicHybridFragment fragment = new PublishTopicHybridFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_TOPIC_DRAFT, draft);
        bundle.putParcelableArrayList(KEY_TAG_INFO, tagInfoList);
        bundle.putLong(KEY_CAT_ID, catId);
        bundle.putBoolean(KEY_GAME_POWER, gamePower);
        bundle.putBoolean(KEY_SHOW_SOFT_KEYBOARD, softKeyboard);
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * Any tags that RichTextEditor.extractRichTextTags finds in the plain text reject the content
     * and are listed in the toast.
     */
    private boolean containsForbiddenTags(String text)
    {
        List<String> tags = RichTextEditor.extractRichTextTags(text);
        if (CollectionUtils.isNotEmptyCollection(tags)) {
            ToastUtil.showShortWithContext(context, "输入内容不能包含" + tags.toString() + "标签");
            return true;
        }
        return false;
    }

    /* face panel click: the delete face removes before the cursor, other faces are inserted unless the title has focus */
    @Override
    public void onFaceClick(FaceItem item)
    {
        // The delete face first tries the edit text's own backspace; if that returns false, a
        // plain delete key press is sent instead.
        if ("[删除]".equals(item.text)) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            SpEditText editText = (SpEditText) contentEditor.getCurrentEditText();
            if (!editText.backspace()) {
                contentEditor.getCurrentEditText().onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        } else {
            // A face is accepted only while FaceManager's count for the current plain text with
            // the new face appended stays below 15. Example: a count of 14 inserts, while 15 shows
            // the limit toast.
            int codeCount = FaceManager.getInstance().getCodeLength(contentEditor.getPlainText() + item.text);
            HLog.info("[Emoji Click]", item.text);
            if (codeCount < 15) {
                trackEmojiSelect();
                SpEditText editText = (SpEditText) contentEditor.getCurrentEditText();
                if (!contentEditor.isTitleFocused()) {
                    editText.insertSpanText(item.text, false, 0, null);
                }
            } else {
                ToastUtil.showShortWithContext(context, "一次最多发送15个表情噢～");
            }
        }
    }

    /**
     * An empty URL is ignored and leaves the verification code row hidden; otherwise the row is
     * shown and the image loads with a placeholder for day or night mode.
     */
    public void showPatchImage(String url)
    {
        if (url.length() > 0) {
            patchLayout.setVisibility(View.VISIBLE);
            patchImage.setImageUri(UriUtils.toUri(url))
                    .setPlaceholderResId(
                            com.simple.colorful.ThemeUtils.isDayMode() ?
                                    R.drawable.place_holder_normal :
                                    R.drawable.place_holder_night_normal
                    ).loadImage();
        }
    }

    /**
     * Replaces whatever is being edited with the given draft; the verification image and text are
     * restored only when a URL is given.
     */
    public void restoreDraftState(
            @Nullable PublishTopicDraft draft,
            @Nullable String patchUrl,
            @Nullable String patchText)
    {
        clearContent();
        restoreDraft(draft);
        if (!CollectionUtils.isEmptyString(patchUrl)) {
            showPatchImage(patchUrl);
            patchEdit.setText(patchText);
        }
        refreshViews();
    }

    public void setAppLinkCount(int count)
    {
        contentEditor.setMaxRecommendGames(count);
    }

    public void setRecommendTopicCount(int count)
    {
        contentEditor.setMaxRecommendTopics(count);
    }

    /**
     * True as soon as either the trimmed title or the trimmed body has any character.
     */
    @Override
    public boolean hasDraftChanges()
    {
        String contentTitle = contentEditor.getTitle();
        String contentText = contentEditor.getPlainText();

        return contentTitle.trim().length() > 0 || contentText.trim().length() > 0;
    }

    @Override
    public boolean canSaveDraft()
    {
        // draftId becomes non-zero after a successful save callback or when a saved draft is
        // restored. It returns to 0 when that same draft is deleted.
        return draftId != 0;
    }

    @Override
    public boolean isDraftValid()
    {
        /* same checks as publishing, then saves the draft unless it is unchanged */
        String contentTitle = contentEditor.getTitle();
        String contentText = contentEditor.getPlainText();
        if (contentTitle.trim().length() < 5) {
            ToastUtil.showShortWithContext(context, "标题不能少于5个字符");
            StatisticsManager.getInstance().trackEvent("click_publish_topic_title_word_not_enough");
            return false;
        }
        if (contentTitle.trim().length() > 32) {
            ToastUtil.showShortWithContext(context, "标题不能多于32个字符");
            return false;
        }
        if (containsForbiddenTags(contentText)) {
            return false;
        }
        if (contentText.trim().length() < 5) {
            ToastUtil.showShortWithContext(context, "内容不能少于5个字符");
            StatisticsManager.getInstance().trackEvent("click_publish_topic_content_word_not_enough");
            return false;
        }
        if (contentText.trim().length() > MAX_CONTENT_LENGTH) {
            ToastUtil.showShortWithContext(
                    context,
                    String.format("内容已经超出%d个字符", contentText.trim().length() - MAX_CONTENT_LENGTH)
            );
            return false;
        }
        if (isVerifyCodeInvalid()) {
            return false;
        }
        if (isTagMissing()) {
            StatisticsManager.getInstance().trackEvent("click_publish_topic_not_select_tag");
            return false;
        }
        DisplayUtils.hideSoftInput(contentEditor.getTitleEditText());
        // The draft is hashed through its JSON, so a second save of identical content is refused
        // until a failed callback clears lastSavedContent.
        String content = MD5Utils.md5OfString(Json.toJson(getDraft()));
        if (CollectionUtils.isNotEmptyString(lastSavedContent) && lastSavedContent.equals(content)) {
            ToastUtil.showShortWithContext(context, "保存失败，内容不变");
            return false;
        } else {
            lastSavedContent = content;
        }
        // Saving is asynchronous and tagged with SESSION_TAG; draftId is only updated when the
        // matching callback reports success.
        TopicDraftHandler.getInstance().updateDraft(getDraft(), patchEdit.getText().toString(), gamePower, SESSION_TAG);
        return true;
    }

    /**
     * Builds a new draft object from the live editor state on each call, stamped with the hybrid
     * type and current user id so restoreDraft will accept it.
     */
    @Override
    public PublishTopicDraft getDraft()
    {
        PublishTopicDraft hostHybridDraft = new PublishTopicDraft();
        hostHybridDraft.hybridData = new PublishTopicDraft.Hybrid();
        hostHybridDraft.topicType = UtilsMenu.MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value();
        hostHybridDraft.userId = SessionManager.getInstance().getUserId();
        hostHybridDraft.catId = catId;
        hostHybridDraft.tagId = tagId;
        hostHybridDraft.draftId = draftId;
        hostHybridDraft.hybridData.title = contentEditor.getTitle();
        hostHybridDraft.hybridData.richTextInfoList = contentEditor.getRichTextInfos();
        hostHybridDraft.hybridData.remindUsers = remindUsers;

        return hostHybridDraft;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Replaces remindUsers with the returned selection, then adds a mention to the editor only
        // for users it does not already show.
        if (requestCode == 532 &&
                resultCode == 533 &&
                data != null) {
            ArrayList<UserBaseInfo> users = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
            if (users != null) {
                remindUsers.clear();
                remindUsers.addAll(users);
                if (!CollectionUtils.isEmptyCollection(users)) {
                    for (UserBaseInfo user : users) {
                        /* skip users that are already reminded */
                        if (contentEditor.findRemindTopic(user.userID) != null) {
                            continue;
                        }
                        // Wrapped with type 1, the same type used for reminded-user spans.
                        String userNick = SpEditText.wrap(user.nick, 1);
                        RemindTopic remindTopic = new RemindTopic(user.userID, userNick);
                        contentEditor.insertRemindTopic(remindTopic);
                    }
                }
            }
        }

        /* delegate activity results to the rich text editor */
        contentEditor.onActivityResult(requestCode, resultCode, data);

        // Pictures not yet in the editor are inserted; ones already there are updated only if
        // their edited file exists on disk.
        if (requestCode == 534 && resultCode == Activity.RESULT_OK) {
            List<PictureUnit> units = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
            for (int i = 0; i < units.size(); i++) {
                PictureUnit picture = units.get(i);
                if (!contentEditor.getLocalPictures().contains(picture)) {
                    contentEditor.insertImage(picture);
                } else if (FileUtils.exists(picture.editedLocalPath)) {
                    contentEditor.updateEditedImage(picture);
                }
            }
        }

        if (requestCode == 549 &&
                resultCode == Activity.RESULT_OK) {
            // The picked topic becomes a linked-topic span wrapped with type 2; its voice flag is
            // 1 when the topic has a non-empty voice value.
            TopicItem topicItem = data.getExtras().getParcelable("EXTRA_CURRENT_SELECTED");
            boolean hasVoice = !CollectionUtils.isEmptyString(topicItem.getVoice());
            String topicTitle = SpEditText.wrap(topicItem.getTitle(), 2);
            RecommendTopic recommendTopic = new RecommendTopic(topicItem.getPostID(), hasVoice ? 1 : 0, topicTitle);
            contentEditor.insertRecommendTopic(recommendTopic);
        }

        // Result of the search opened by openGameSelect; the chosen game is inserted into the
        // editor.
        if (requestCode == REQUEST_GAME_SEARCH && resultCode == Activity.RESULT_OK) {
            RecommendGameInfo game = data.getParcelableExtra("PARAM_RECOMMEND_GAME_SEARCH_RESULT");
            contentEditor.insertRecommendGame(game);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // A first creation reads the factory arguments; a recreation reads the state stored by
        // onSaveInstanceState, whose draft is the live snapshot from getDraft.
        if (savedInstanceState == null) {
            draft = getArguments().getParcelable(KEY_TOPIC_DRAFT);
            tagInfoList = getArguments().getParcelableArrayList(KEY_TAG_INFO);
            catId = getArguments().getLong(KEY_CAT_ID);
            gamePower = getArguments().getBoolean(KEY_GAME_POWER, false);
            showSoftKeyboard = getArguments().getBoolean(KEY_SHOW_SOFT_KEYBOARD, false);
        } else {
            draft = savedInstanceState.getParcelable(KEY_TOPIC_DRAFT);
            tagInfoList = savedInstanceState.getParcelableArrayList(KEY_TAG_INFO);
            catId = savedInstanceState.getLong(KEY_CAT_ID);
            gamePower = savedInstanceState.getBoolean(KEY_GAME_POWER, false);
            showSoftKeyboard = savedInstanceState.getBoolean(KEY_SHOW_SOFT_KEYBOARD, false);
        }
        // Registered here and removed in onDestroy, so events are handled for the fragment's whole
        // life, even while it has no view.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Order matters: adapters must exist before bindListeners sets the tag listener, initViews
        // caches the layout params that the keyboard listener writes, and restoreDraft needs the
        // editor and tag adapter.
        View root = inflater.inflate(R.layout.fragment_publish_topic_hybrid, null);
        findViews(root);
        initAdapters();
        bindListeners();
        initViews();
        restoreDraft(draft);
        refreshViews();
        setupKeyboardListener(root);

        return root;
    }

    @Override
    public void onDestroy()
    {
        EventNotifyCenter.remove(callbackHandler);
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        hideKeyboard();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        // Stores the live editor content instead of the original argument, so a recreated fragment
        // restores what the user had typed.
        outState.putParcelable(KEY_TOPIC_DRAFT, getDraft());
        outState.putParcelableArrayList(KEY_TAG_INFO, tagInfoList);
        outState.putLong(KEY_CAT_ID, catId);
        outState.putBoolean(KEY_GAME_POWER, gamePower);
        outState.putBoolean(KEY_SHOW_SOFT_KEYBOARD, showSoftKeyboard);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler()
    {
        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 12856)
        public void onPostCreate(int type, boolean success, String session, TopicDraftCallbackItem data)
        {
            // Events for saves started under another session string are ignored.
            if (!SESSION_TAG.equals(session)) {
                return;
            }
            // On success the new draft id is kept, the status text updates, and the new draft
            // count is forwarded as a UI-thread event.
            if (success && data != null) {
                draftId = data.draftId;
                draftStatusText.setText("已保存为草稿");
                EventNotifyCenter.notifyEventUiThread(
                        StatusCodes.class,
                        12864,
                        data.draftCount
                );
                ToastUtil.showShort("草稿保存成功");
            } else {
                // Clearing the hash lets the user retry saving the same content; the server
                // message replaces the default error text when one is present.
                lastSavedContent = null;
                String draftError = "草稿保存失败";
                if (data != null) {
                    draftError = data.msg;
                }
                ToastUtil.showShort(draftError);
            }
        }

        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 12867)
        public void onRecDraftDeleteResult(boolean success, TopicDraftCallbackItem data)
        {
            if (success && data != null) {
                // Only a deletion of the draft currently held resets draftId to 0; deleting other
                // drafts leaves it alone.
                draftId = draftId == data.draftId ? 0 : draftId;
            }
        }

        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 673)
        public void onRecRecommendTopicMaxNum(boolean success, RecommendTopicCount info)
        {
            // Applies the server's limits for linked topics and games to the editor.
            if (success) {
                setRecommendTopicCount(info.count);
                setAppLinkCount(info.appLinkCount);
            }
        }

        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 9716)
        public void onRecSavePostDraftProgress(boolean sending)
        {
            // While a save or post is in progress, the action buttons, title field and tag picker
            // are disabled, and they are enabled again when it ends.
            draftSaveButton.setEnabled(!sending);
            postButton.setEnabled(!sending);
            contentEditor.getTitleEditText().setEnabled(!sending);
            platePickerContainer.setEnabled(!sending);
        }

        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 4612)
        public void recvPatchat(String url)
        {
            showPatchImage(url);
        }
    };

    /**
     * Shows the tag picker only when tags exist and the game button only with gamePower, styles
     * the two action buttons in green, and closes any open panel.
     */
    protected void refreshViews()
    {
        /* show to edit subarea and game entry */
        platePickerContainer.setVisibility(
                CollectionUtils.isEmptyCollection(tagInfoList)
                        ? View.GONE : View.VISIBLE
        );
        gameButton.setVisibility(gamePower ? View.VISIBLE : View.GONE);
        hintText.setVisibility(View.VISIBLE);
        /* change green border draft save button */
        Drawable draftDrawable = DrawableUtils.createStrokeDrawable(
                Color.parseColor("#0CC85C"),
                DisplayUtils.dipToPx(context, 1),
                DisplayUtils.dipToPx(context, 5)
        );
        draftSaveButton.setBackgroundDrawable(draftDrawable);
        /* change green background post button */
        Drawable postDrawable = DrawableUtils.createSolidDpRadiusDrawable(
                context,
                Color.parseColor("#0CC85C"),
                5
        );
        postButton.setBackgroundDrawable(postDrawable);
        hidePanels();
    }

    /**
     * Returns a pair of nulls when no verification image is loaded; otherwise it returns the image
     * URL and the typed code.
     */
    public Pair<String, String> getPatchData()
    {
        Uri uri = patchImage.getImageUri();
        if (uri == null || CollectionUtils.isEmptyString(uri.toString())) {
            return new Pair<>(null, null);
        } else {
            String url = uri.toString();
            String code = patchEdit.getText().toString();
            return new Pair<>(url, code);
        }
    }

    public String getPagerTag()
    {
        return TAG;
    }
}
