/*
 * A fragment for composing a normal topic post: a title and rich text with emoji, linked topics,
 * mentioned users and recommended games, plus either photos or one video with a cover image, a
 * category tag and an optional captcha. onCreate reads the starting draft and settings from the
 * arguments or the saved state, and onCreateView builds the views and restores that draft into
 * them. Toolbar clicks open panels or other screens, and their results come back through
 * onActivityResult into the fields that getDraft reads: draftId, tagId, videoUnit, pictureUnit and
 * remindUsers. Saving goes to TopicDraftHandler and publishing to PublishTopicHandler, and their
 * outcomes arrive as EventNotifyCenter messages in callbackHandler.
 */
package com.welvavan.ui.bbs.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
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
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.bbs.topic.PatchaRequest;
import com.welvavan.image.drawee.drawable.RoundedBitmapDrawable;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.picture.VideoUnit;
import com.welvavan.module.topic.CreatePowerInfo;
import com.welvavan.module.topic.PublishTopicHandler;
import com.welvavan.module.topic.TopicDraftHandler;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.TagAdapter;
import com.welvavan.ui.itemadapter.topic.RemindUserAdapter;
import com.welvavan.utils.BitmapLoader;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.KeyboardVisibilityHelper;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.fixcompat.KeyboardHeightHelper;
import com.welvavan.video.VideoLibLoader;
import com.welvavan.video.util.VideoUtils;
import com.welvavan.widget.dialog.standard.MessageConfirmDialog;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.emoInput.ThemedFacePanelView;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.welvavan.widget.photoView.preview.util.span.SpannableBuilder;
import com.welvavan.widget.photowall.PhotoWall2;
import com.welvavan.widget.richtext.RichTextEditor;
import com.welvavan.widget.textview.spannable.SpEditText;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Besides editing, the class serves as a TopicPublishDraftSource, so its host can ask whether
 * anything was typed, whether a draft id exists, and for a snapshot of the current content.
 */
public class PublishTopicNormalFragment extends BaseThemeFragment
        implements FacePanelView.OnFaceClickListener, TopicPublishDraftSource {

    public static final String TAG = "PublishTopicNormalFragment";
    public static final String KEY_TOPIC_DRAFT = "PARAM_TOPIC_DRAFT";
    public static final String KEY_TAG_INFO = "PARAM_TAG_INFO";
    public static final String KEY_POWER_INFO = "PARAM_POWER_INFO";
    public static final String KEY_CAT_ID = "PARAM_CAT_ID";
    public static final String KEY_SHOW_SOFT_KEYBOARD = "PARAM_SHOW_SOFT_KEYBOARD";

    /**
     * Request code passed to the game search screen and matched again in onActivityResult.
     */
    private static final int REQUEST_GAME_SEARCH = 4;

    /**
     * Set from getActivity() in onCreate and used for toasts, dialogs, drawables and dp
     * conversion, so view code assumes the fragment is attached.
     */
    private Context context;

    protected RichTextEditor richTextEditor;

    protected TextView countText;
    protected RelativeLayout patchLayout;
    protected PaintView patchImage;
    protected EditText patchEdit;
    private HListView remindList;

    protected ImageView photoButton;
    protected ImageView emotionButton;
    protected ImageView videoButton;
    protected ImageView remindButton;
    protected ImageView topicButton;
    protected ImageView gameButton;

    protected TextView btnSelect;
    protected LinearLayout photoContainer;
    protected PhotoWall2 photoWall;
    protected ThemedFacePanelView facePanel;
    protected RelativeLayout videoLayout;
    protected PaintView videoPreview;
    protected ImageView videoDeleteButton;
    protected TextView videoHint;
    protected PaintView coverPreview;
    protected ImageView coverDeleteButton;
    protected TextView coverHint;
    protected RelativeLayout tagLayout;
    protected GridViewNotScroll tagGrid;
    private View mediaLayout;

    private TextView draftSaveButton;
    private TextView postIssueButton;
    private View bottomTab;

    private View plateContainer;
    private View selectorView;
    private TextView draftStatusText;
    private ImageView plateSelectIcon;
    private ImageView packUpButton;
    private ViewGroup.LayoutParams mediaLayoutParams;

    protected TagAdapter tagAdapter;
    protected RemindUserAdapter remindAdapter;

    /**
     * -1 means no category tag is chosen. checkTagRequired treats any value of 0 or less as
     * unselected.
     */
    protected long tagId = -1;
    protected long catId;
    /**
     * Server draft id. 0 means none is known. A successful save, a restored draft or a delete
     * result changes it, and canSaveDraft reads it.
     */
    protected long draftId = 0;

    protected ArrayList<TagInfo> tags;

    protected VideoUnit videoUnit;
    protected PictureUnit pictureUnit;
    /**
     * Content limit shown in the counter. Every check against it first adds 13 to the typed
     * length.
     */
    protected final int maxLength = 10000;

    /**
     * The draft handed in through the arguments or the saved state. It is read only once, by
     * restoreDraft in onCreateView.
     */
    private PublishTopicDraft draft;
    private CreatePowerInfo powerInfo;
    /**
     * The mentioned users. getDraft stores this same list object in the draft, and the friend list
     * result, the draft restore and span removal all edit it in place.
     */
    protected ArrayList<UserBaseInfo> remindUsers = new ArrayList<>();

    protected boolean showSoftKeyboard = false;

    /**
     * One request object is reused for every captcha refresh. requestCaptcha installs a new
     * listener on it before each execute.
     */
    protected PatchaRequest topicRequest = new PatchaRequest();

    /**
     * Static, so it is built once per process from the load time. Every instance of this fragment
     * sends the same tag with updateDraftCopy, and onPostSave ignores save results that carry any
     * other tag.
     */
    private final static String uniqueTag = System.currentTimeMillis() + "PublishTopicNormalFragment";

    /**
     * Registered with EventNotifyCenter in onCreate and removed in onDestroy. Each annotated
     * method runs when an event with its message number is posted under StatusCodes.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        // Gets a new captcha image URL and shows it through showPatch.
        @EventNotifyCenter.MessageHandler(message = 4612)
        public void recvPatchat(String patchUrl) {
            showPatch(patchUrl);
        }
        // Applies the server's limits for linked topics and game links to the editor. Nothing
        // changes on failure, so the editor keeps its current limits.
        @EventNotifyCenter.MessageHandler(message = 673)
        public void onRecRecommendTopicMaxNum(boolean success, RecommendTopicCount recommendTopicCount) {
            if (success) {
                setTopicLimit(recommendTopicCount.count);
                setAppLinkLimit(recommendTopicCount.appLinkCount);
            }
        }

        // While a draft save is running, the save and post buttons, the title field and the
        // category selector are disabled. They are enabled again when saving is false.
        @EventNotifyCenter.MessageHandler(message = 9716)
        public void onRecSavePostDraftProgress(boolean saving) {
            draftSaveButton.setEnabled(!saving);
            postIssueButton.setEnabled(!saving);
            richTextEditor.getTitleEditText().setEnabled(!saving);
            plateContainer.setEnabled(!saving);
        }

        // Handles the result of a draft save started by isDraftValid.
        @EventNotifyCenter.MessageHandler(message = 12856)
        public void onPostSave(int what, boolean success, String tag, TopicDraftCallbackItem callbackItem) {
            // Results that belong to other save requests are dropped here.
            if (!uniqueTag.equals(tag)) {
                return;
            }
            // On success the server's draft id is kept, so later saves update that draft, and the
            // new draft count is posted as event 12864 on the UI thread.
            if (success && callbackItem != null) {
                draftId = callbackItem.draftId;
                draftStatusText.setText("已保存为草稿");
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class,
                        12864, callbackItem.draftCount);
                ToastUtil.showShort("草稿保存成功");
            } else {
                // Clearing the signature lets the user retry the same content. Otherwise
                // isDraftValid would reject it as unchanged.
                lastContentSign = null;
                ToastUtil.showShort(callbackItem != null ? callbackItem.msg : "草稿保存失败");
            }
        }

        // When the server deletes the draft this fragment is tied to, draftId goes back to 0, so
        // canSaveDraft reports false and the next save is made without an id.
        @EventNotifyCenter.MessageHandler(message = 12867)
        public void onRecDraftDeleteResult(boolean success, TopicDraftCallbackItem callbackItem) {
            if (success && callbackItem != null) {
                // A deleted draft with any other id leaves this fragment's draftId alone.
                if (draftId == callbackItem.draftId) {
                    draftId = 0;
                }
            }
        }
    };

    /**
     * One listener serves every toolbar, media and bottom-bar button and picks the action by view
     * id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.img_photo) {
                toggleImagePanel();
            } else if (i == R.id.img_emotion) {
                toggleEmotionPanel();
            } else if (i == R.id.img_video) {
                toggleVideoPanel();
            } else if (i == R.id.img_remind) {
                openRemindContacts();
            } else if (i == R.id.img_topic) {
                openTopicLink();
            } else if (i == R.id.img_game) {
                openGameSearch();
            } else if (i == R.id.ll_plate_subarea_container) {
                toggleCategoryPanel();
            } else if (i == R.id.iv_video) {
                onVideoClick();
            } else if (i == R.id.iv_video_delete) {
                clearVideo();
            } else if (i == R.id.iv_video_cover) {
                pickVideoCover();
            } else if (i == R.id.iv_video_cover_delete) {
                clearVideoCover();
            } else if (i == R.id.tv_draft_save) {
                // isDraftValid both validates and starts the save. Its result is not needed here,
                // because problems are shown as toasts or dialogs.
                isDraftValid();
            } else if (i == R.id.tv_post_issue) {
                // Publishing is started inside validateAndPublish. The local draft is removed and
                // the screen closed only when validation passed and the publish request was handed
                // off.
                if (validateAndPublish()) {
                    DraftPrefs.getInstance().remove("PUBLISH_TOPIC_DRAFT_KEY");
                    getActivity().finish();
                }
            } else if (i == R.id.img_pack_up) {
                showBottomTab();
            }
        }
    };

    public PublishTopicNormalFragment() {
    }

    /**
     * Builds the fragment with its arguments. powerInfo and tags must be non-null and are checked
     * at once, while draft may be null for an empty editor. onCreate reads these same keys back.
     */
    public static PublishTopicNormalFragment newInstance(@Nullable PublishTopicDraft draft,
                                                         @NonNull CreatePowerInfo powerInfo,
                                                         @NonNull ArrayList<TagInfo> tags,
                                                         long catId,
                                                         boolean showSoftKeyboard) {
        Preconditions.checkNotNull(powerInfo);
        Preconditions.checkNotNull(tags);
        PublishTopicNormalFragment publishTopicNormalFragment = new PublishTopicNormalFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_TOPIC_DRAFT, draft);
        args.putParcelable(KEY_POWER_INFO, powerInfo);
        args.putParcelableArrayList(KEY_TAG_INFO, tags);
        args.putLong(KEY_CAT_ID, catId);
        args.putBoolean(KEY_SHOW_SOFT_KEYBOARD, showSoftKeyboard);
        publishTopicNormalFragment.setArguments(args);
        return publishTopicNormalFragment;
    }

    /**
     * Asks RichTextEditor for any markup tags in the text. If there are any, it shows a toast
     * naming them and returns true, so the caller stops validating.
     */
    private boolean containsForbiddenTag(String html) {
        List tags = RichTextEditor.extractRichTextTags(html);
        if (CollectionUtils.isNotEmptyCollection(tags)) {
            ToastUtil.showShortWithContext(context, "输入内容不能包含" + tags.toString() + "标签");
            return true;
        }
        return false;
    }

    /**
     * Called with the title's focus state. When the title is focused (true), the emotion, topic
     * and game buttons are disabled. When focus leaves the title they are enabled again.
     */
    private void setInputsEnabled(boolean enabled) {
        if (enabled) {
            emotionButton.setEnabled(false);
            topicButton.setEnabled(false);
            gameButton.setEnabled(false);
        } else {
            topicButton.setEnabled(true);
            gameButton.setEnabled(true);
            emotionButton.setEnabled(true);
        }
    }

    /**
     * Puts the theme's default icons back on the emotion, photo and video buttons. A button shows
     * the keyboard icon while its panel is open.
     */
    private void resetToolIcons() {
        emotionButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicEmotion));
        photoButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicCamera));
        videoButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicVideo));
    }

    /**
     * Hides all four bottom panels but leaves the media area height and the bottom tab alone.
     * Callers that need to collapse the area also set mediaLayoutParams themselves.
     */
    private void hidePanels() {
        photoContainer.setVisibility(View.GONE);
        facePanel.setVisibility(View.GONE);
        tagLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        DisplayUtils.hideKeyboard(richTextEditor.getTitleEditText());
    }

    /**
     * Must run before bindListeners and setupEditor: bindListeners sets a listener on tagAdapter,
     * and setupEditor attaches both adapters to their lists.
     */
    private void initAdapters() {
        remindAdapter = new RemindUserAdapter(context, remindUsers);
        tagAdapter = new TagAdapter(context);
        tagAdapter.setItems(tags);
    }

    /**
     * Restores the draft into the views only when it exists, is a normal-edit draft, has normal
     * data, and belongs to the user who is logged in. In every other case the editor stays as it
     * was.
     */
    private void restoreDraft(@Nullable PublishTopicDraft draft) {
        if (draft == null) {
            return;
        }

        // Drafts of other topic types are ignored, so a draft from a different editor is never
        // loaded here.
        if (draft.topicType != UtilsMenu.MENU_PUBLISH_TOPIC_LIST.NORMAL_EDIT.Value()) {
            return;
        }

        if (draft.normalData == null) {
            return;
        }
        // This stops one account's draft from being filled in for another account.
        if (SessionManager.getInstance().getUserId() != draft.userId) {
            return;
        }

        // A draft without an id keeps the current draftId instead of clearing it.
        if (draft.draftId != 0) {
            this.draftId = draft.draftId;
        }
        richTextEditor.setTitle(draft.normalData.title);

        List<RichTextInfo> richTextInfoList = draft.normalData.richTextInfoList;
        if (!CollectionUtils.isEmptyCollection(richTextInfoList)) {
            restoreRichText(richTextInfoList, draft.normalData.remindUsers);
        }

        // Photos take priority over video. A video is restored only when there are no photos and
        // the account may post video, matching refreshToolbar, which offers only one kind of media
        // at a time.
        if (!CollectionUtils.isEmptyCollection(draft.normalData.photos)) {
            photoWall.setPhotos(draft.normalData.photos, true);
        } else if (powerInfo.isVideoPower()) {
            VideoUnit videoUnit = draft.normalData.videoUnit;
            // The video is restored only if its file still exists and its size equals the size
            // recorded in the draft. For example, a file recorded at 1048576 bytes that is now
            // 1048000 bytes is skipped, and so is its cover.
            if (videoUnit != null && FileUtils.exists(videoUnit.localPath)) {
                if (videoUnit.size == FileUtils.getFileSize(videoUnit.localPath)) {
                    this.videoUnit = videoUnit;
                    showVideoCover(videoUnit.localPath);
                    showPictureUnit(draft.normalData.videoCoverUnit);
                }
            }
        }

        // This appends rather than replaces. restoreDraftAndPatch calls resetMedia first, so the
        // list is empty and no user is added twice.
        if (!CollectionUtils.isEmptyCollection(draft.normalData.remindUsers)) {
            remindUsers.addAll(draft.normalData.remindUsers);
        }

        // The saved tag is selected only if it is still among the tags offered now. Otherwise
        // tagId stays as it was (initially -1), and checkTagRequired will ask again.
        long tagId = draft.tagId;
        for (TagInfo tagInfo : tags) {
            if (tagInfo.getID() == tagId) {
                this.tagId = tagId;
                tagAdapter.setSelectedId(tagId);
            }
        }
    }

    /**
     * Connects the editor to the character counter, closes panels when the body is tapped, and
     * updates the tool buttons when title focus changes.
     */
    private void setEditorListeners() {
        richTextEditor.setTextLengthListener(new RichTextEditor.TextLengthListener() {
            @Override
            public void onTextLengthChanged(int lengthWithoutAll) {
                // The counter adds 13 to the editor's length, the same offset the validation
                // checks use.
                int length = lengthWithoutAll + 7 + 6;
                // The number turns red once the length plus 13 passes 10000, i.e. from 9988 typed
                // characters upward.
                int countColor = length > maxLength ? Color.parseColor("#f55238") : Color.parseColor("#BDBDBD");
                // Below 5000 the raw length is shown. From 5000 on it shows the length plus 13, so
                // 4999 shows 4999 but 5000 shows 5013.
                length = 5000 > lengthWithoutAll ? lengthWithoutAll : length;

                SpannableBuilder.create()
                        .append(String.valueOf(length))
                        .color(countColor)
                        .append(" / " + maxLength)
                        .color(Color.parseColor("#BDBDBD"))
                        .into(countText);
            }
        });

        // Tapping the body editor closes any open panel so the keyboard can take the space.
        richTextEditor.setEditorClickListener(new RichTextEditor.EditorClickListener() {
            @Override
            public void onEditorClicked() {
                hidePanels();
                resetToolIcons();
            }
        });

        // Focus changes of the title go to setInputsEnabled.
        richTextEditor.setTitleFocusListener(new RichTextEditor.TitleFocusListener() {
            @Override
            public void onTitleFocusChanged(boolean isFocus) {
                setInputsEnabled(isFocus);
            }
        });
    }

    /**
     * Sizes the media area to follow the soft keyboard. The helper starts watching as soon as it
     * is created, and on every change the updated layout params are applied to mediaLayout.
     */
    private void setupKeyboardListener(final View view) {
        new KeyboardHeightHelper(getActivity(), view, new KeyboardVisibilityHelper.KeyboardListener() {
            @Override
            public void onKeyboardChanged(final boolean isVisible, final int keyboardHeight) {
                // On newer SDKs, when the keyboard shows, the area height is set right away to
                // keyboard height plus selector height minus bottom tab height. For example, 800 +
                // 120 - 100 = 820 px.
                if (DeviceUtils.isNewSdk()) {
                    if (isVisible) {
                        bottomTab.setVisibility(View.VISIBLE);
                        // This gives the media area the keyboard's space, so a panel opened next
                        // can take its place without the layout jumping.
                        mediaLayoutParams.height = keyboardHeight
                                + selectorView.getHeight()
                                - bottomTab.getHeight();
                    } else {
                        mediaLayoutParams.height = 0;
                    }
                } else {
                    // On older SDKs the change is posted to the view, and the bottom tab is hidden
                    // when the keyboard goes away.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isVisible) {
                                bottomTab.setVisibility(View.VISIBLE);
                                mediaLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            } else {
                                mediaLayoutParams.height = 0;
                                bottomTab.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                // Runs right away in both branches. On older SDKs it applies the params before the
                // posted runnable has changed them, so the new height takes effect only at the
                // next change or layout pass.
                mediaLayout.setLayoutParams(mediaLayoutParams);
            }
        }).start();
    }

    /**
     * Relies on findViews and initAdapters having run, because it reads the views and tagAdapter
     * they set up.
     */
    private void bindListeners() {
        setEditorListeners();

        photoButton.setOnClickListener(clickListener);
        emotionButton.setOnClickListener(clickListener);
        videoButton.setOnClickListener(clickListener);
        remindButton.setOnClickListener(clickListener);
        plateContainer.setOnClickListener(clickListener);
        topicButton.setOnClickListener(clickListener);
        gameButton.setOnClickListener(clickListener);

        videoPreview.setOnClickListener(clickListener);
        videoDeleteButton.setOnClickListener(clickListener);
        coverPreview.setOnClickListener(clickListener);
        coverDeleteButton.setOnClickListener(clickListener);

        draftSaveButton.setOnClickListener(clickListener);
        postIssueButton.setOnClickListener(clickListener);
        packUpButton.setOnClickListener(clickListener);

        // This fragment receives emoji clicks through onFaceClick.
        facePanel.setListener(this);
        patchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha();
            }
        });

        photoWall.setOnPhotoActionListener(new PhotoWall2.OnPhotoActionListener() {
            @Override
            public void onAddClicked() {
                // Opens the picker for one image at a time.
                photoWall.openPicker(1);
                logImageSelectPage();
            }

            @Override
            public void onItemClicked(PictureUnit pictureUnit, int index) {
                photoWall.previewPhotos(index);
            }
        });

        // Shows the video button again once, with video allowed, every photo has been removed. It
        // does not hide the button when photos are added. refreshToolbar and onActivityResult do
        // that.
        photoWall.setOnCountChangeListener(new PhotoWall2.OnCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                if (powerInfo.isVideoPower()) {
                    if (count <= 0) {
                        videoButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // When a mention span (type 1) is deleted from the text, the matching user is removed from
        // remindUsers, so the draft and friend list stop listing them.
        richTextEditor.setSpanRemovedListener(new RichTextEditor.SpanRemovedListener() {
            @Override
            public void onSpanRemoved(SpEditText.SpData spData) {
                if (spData.getType() == 1) {
                    for (UserBaseInfo baseInfo :
                            remindUsers) {
                        // A span's tag holds the user id that restoreRichText and the friend list
                        // result store on it.
                        if (baseInfo.userID == spData.getTag()) {
                            remindUsers.remove(baseInfo);
                            // Returning right after the removal ends the for-each loop, so it
                            // never goes on over the list it just changed, which would throw
                            // ConcurrentModificationException.
                            return;
                        }
                    }
                }
            }
        });

        // A tag picked in the grid becomes the tagId that getDraft sends.
        tagAdapter.setListener(new TagAdapter.OnTagSelectListener() {
            @Override
            public void onTagSelected(long tagId, String tag) {
                PublishTopicNormalFragment.this.tagId = tagId;
            }
        });
    }

    /**
     * Caches every view the fragment uses from the inflated layout. All later setup methods assume
     * these fields are non-null.
     */
    private void findViews(View root) {
        richTextEditor = (RichTextEditor) root.findViewById(R.id.hybrid_edit);
        countText = (TextView) root.findViewById(R.id.hint_text);
        patchLayout = (RelativeLayout) root.findViewById(R.id.rly_patch);
        patchEdit = (EditText) root.findViewById(R.id.tv_patch);
        patchImage = (PaintView) root.findViewById(R.id.iv_patch);
        remindList = (HListView) root.findViewById(R.id.list_reminds);
        photoButton = (ImageView) root.findViewById(R.id.img_photo);
        emotionButton = (ImageView) root.findViewById(R.id.img_emotion);
        videoButton = (ImageView) root.findViewById(R.id.img_video);
        remindButton = (ImageView) root.findViewById(R.id.img_remind);
        topicButton = (ImageView) root.findViewById(R.id.img_topic);
        gameButton = (ImageView) root.findViewById(R.id.img_game);
        btnSelect = (TextView) root.findViewById(R.id.btn_select);
        photoContainer = (LinearLayout) root.findViewById(R.id.ly_photo_ctx);
        photoWall = (PhotoWall2) root.findViewById(R.id.photowall2);
        facePanel = (ThemedFacePanelView) root.findViewById(R.id.facepanel);

        videoLayout = (RelativeLayout) root.findViewById(R.id.rly_video);
        videoPreview = (PaintView) root.findViewById(R.id.iv_video);
        videoDeleteButton = (ImageView) root.findViewById(R.id.iv_video_delete);
        videoHint = (TextView) root.findViewById(R.id.tv_video);
        coverPreview = (PaintView) root.findViewById(R.id.iv_video_cover);
        coverDeleteButton = (ImageView) root.findViewById(R.id.iv_video_cover_delete);
        coverHint = (TextView) root.findViewById(R.id.tv_video_cover);

        tagLayout = (RelativeLayout) root.findViewById(R.id.rl_tag_ctx);
        tagGrid = (GridViewNotScroll) root.findViewById(R.id.grid_tag);
        mediaLayout = root.findViewById(R.id.ly_media);

        draftSaveButton = (TextView) root.findViewById(R.id.tv_draft_save);
        postIssueButton = (TextView) root.findViewById(R.id.tv_post_issue);
        bottomTab = root.findViewById(R.id.ll_bottom_tab);

        plateSelectIcon = (ImageView) root.findViewById(R.id.iv_plate_select);
        plateContainer = root.findViewById(R.id.ll_plate_subarea_container);
        selectorView = root.findViewById(R.id.rly_selector);
        draftStatusText = (TextView) root.findViewById(R.id.tv_draft_status);
        packUpButton = (ImageView) root.findViewById(R.id.img_pack_up);
    }

    /**
     * Sets up the editor and lists, and collapses the media area so no panel space is taken until
     * the keyboard or a panel needs it.
     */
    private void setupEditor() {
        richTextEditor.setImageEditable(true);

        // Accounts that may not link games get the larger body editor.
        if (!powerInfo.isGamePower()) {
            richTextEditor.expandContentEditText();
        }

        photoWall.setAllowPictureEdit(true);
        photoWall.setDelEnabled(true);
        remindList.setAdapter(remindAdapter);
        tagGrid.setAdapter(tagAdapter);

        // The same LayoutParams object is changed later by the keyboard listener and every panel
        // toggle, then applied back to mediaLayout.
        mediaLayoutParams = mediaLayout.getLayoutParams();
        mediaLayoutParams.height = 0;
    }

    /**
     * Shows a rounded thumbnail of the chosen video. If no frame can be decoded it shows the day
     * or night error placeholder, and in both cases the delete button and edit hint appear.
     */
    private void showVideoCover(String path) {
        Bitmap bitmap = BitmapLoader.createVideoThumbnail(path);
        if (bitmap != null) {
            RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(getResources(), bitmap);
            drawable.setRadius(DisplayUtils.dipToPx(context, 1));
            videoPreview.setImageDrawable(drawable);
        } else {
            videoPreview.setImageResource(ThemeUtils.isDayMode() ? R.drawable.ic_err_holder_radius_3dp
                    : R.drawable.ic_err_holder_radius_3dp_night);
        }
        videoDeleteButton.setVisibility(View.VISIBLE);
        videoHint.setText(R.string.click_on_edit_video);
    }

    /**
     * Tells the caller when loading ends, so a progress dialog can be dismissed whatever the
     * outcome.
     */
    private interface VideoLoadCallback {
        void onLoaded(boolean succ, boolean restarted);
    }

    /**
     * Loads the video plugin from the source matching the device's bitness. When loading ends: the
     * callback runs first, then an optional statistics event with the success flag, and then
     * onSucc on success or a failure toast.
     */
    private void loadVideoPlugin(@Nullable final VideoLoadCallback callback, final boolean record, final Runnable onSucc) {
        String sourceUrl;
        String md5;
        // 64-bit devices use the 64-bit source URL and checksum from powerInfo. All others use the
        // regular pair.
        if (VideoUtils.is64Bit()) {
            sourceUrl = powerInfo.video64sourl;
            md5 = powerInfo.video64somd5;
        } else {
            sourceUrl = powerInfo.videosourl;
            md5 = powerInfo.videosomd5;
        }

        VideoLibLoader.getInstance().load(sourceUrl, md5, new VideoLibLoader.LoadCallback() {
            @Override
            public void onLoadFinished(boolean succ, boolean restarted) {
                Logger.info(TAG, "2 load video plugin succ " + succ);
                if (callback != null) {
                    callback.onLoaded(succ, restarted);
                }
                if (record) {
                    Properties properties = StatisticsManager.createProperties("record-plugin-load-end");
                    properties.put("succ", succ);
                    StatisticsManager.getInstance().sendProperties(properties);
                }

                // When the loader reports that it restarted, the plugin was updated. onSucc still
                // runs, but a long toast tells the user a restart of the app is needed.
                if (succ) {
                    onSucc.run();
                    if (restarted) {
                        ToastUtil.showLong("视频插件已更新，需重启示例助手方可正常使用");
                    }
                } else {
                    ToastUtil.showShortWithContext(context, "加载视频插件失败");
                }
            }
        });
    }

    /**
     * Makes sure the video plugin is present before running onSucc. It does nothing when no user
     * is logged in or no source URL can be found. Depending on the plugin's state it loads
     * quietly, shows a progress dialog, or first asks before downloading on a non-Wi-Fi
     * connection.
     */
    private void checkVideoPlugin(final Runnable onSucc, final boolean record) {
        // Without a logged-in user, onSucc never runs, so the video actions do nothing.
        if (SessionManager.getInstance().getLoginUser() == null) {
            return;
        }

        String target = null;
        // An empty source URL in powerInfo is filled with built-in defaults for the device's
        // bitness. This changes the shared powerInfo object, so later calls see the filled-in
        // values.
        if (powerInfo != null) {
            if (VideoUtils.is64Bit()) {
                if (CollectionUtils.isEmptyString(powerInfo.video64sourl)) {
                    powerInfo.video64sourl = "https://app-version.example/video-plugin-64/video-lib-64-20230215.zip";
                    powerInfo.video64somd5 = "e1959d39c3227c4475d55e12aeee4a3f";
                }
                target = powerInfo.video64sourl;
            } else {
                if (CollectionUtils.isEmptyString(powerInfo.videosourl)) {
                    powerInfo.videosourl = "https://cdn.example/file/libs/video-lib-20190606.zip";
                    powerInfo.videosomd5 = "8dc61188b02efd506b99361dd15d5d08";
                }
                target = powerInfo.videosourl;
            }
        }
        // Reached only when powerInfo is null, since every other path gives target a value.
        if (CollectionUtils.isEmptyString(target)) {
            return;
        }
        // Asks the loader about the plugin at this URL. The number it returns picks one of the
        // three paths below.
        int rsp = VideoLibLoader.getInstance().checkSoState(target);
        Logger.info(TAG, "video so file is valid " + rsp);

        final AlertDialog alertDialog;
        VideoLoadCallback callback = null;
        // 2: plugin already usable; 0: plugin still has to be downloaded
        if (rsp != 2) {
            // A download on mobile data waits for the user to confirm. Cancel only records a
            // statistics event when record is set, and onSucc is dropped.
            if (rsp == 0 && !NetworkUtils.isWifi(AppContext.getInstance().getAppContext())) {
                String title = "需要下载视频插件，需要耗费大概9M流量，是否确定下载?";
                Dialogs.showOkCancelDialog(context, title, "确定", "取消", new Dialogs.OkCancelListener() {
                    @Override
                    public void onConfirm() {
                        final AlertDialog alertDialog = Dialogs.createAlertProgressDialog(context, "加载视频插件中...",
                                true, false, null);
                        loadVideoPlugin(new VideoLoadCallback() {
                            @Override
                            public void onLoaded(boolean succ, boolean restarted) {
                                alertDialog.dismiss();
                            }
                        }, record, onSucc);
                    }

                    @Override
                    public void onCancel() {
                        if (record) {
                            Properties properties = StatisticsManager.createProperties("cancel-no-wifi");
                            StatisticsManager.getInstance().sendProperties(properties);
                        }
                    }
                });
                return;
            }

            // Any state other than ready gets a progress dialog, which the callback dismisses when
            // loading ends. When the plugin is ready, callback stays null and no dialog appears.
            alertDialog =
                    Dialogs.createAlertProgressDialog(context, "加载视频插件中...",
                            true, false, null);
            callback = new VideoLoadCallback() {
                @Override
                public void onLoaded(boolean succ, boolean restarted) {
                    alertDialog.dismiss();
                }
            };
        }

        // Runs for the ready state too, so onSucc always goes through the loader's callback and
        // never directly.
        loadVideoPlugin(callback, record, onSucc);
    }

    /**
     * Opens or closes the emoji panel. Opening hides the keyboard now and shows the panel after a
     * short delay. Closing brings the keyboard back after 100 ms and restores the default icons.
     */
    private void toggleEmotionPanel() {
        photoButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicCamera));
        videoButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicVideo));

        // The photo and video icons were reset above, so only the emotion icon can show the
        // keyboard icon.
        if (facePanel.getVisibility() == View.VISIBLE) {
            facePanel.setVisibility(View.GONE);
            DisplayUtils.showKeyboardDelayed(richTextEditor.getCurrentEditText(), 100);
            resetToolIcons();
        } else {
            // The panel is posted with a delay (150 ms on newer SDKs, 500 ms otherwise).
            // hideKeyboard at the end of this method runs first, so the panel shows after the
            // keyboard has started to go away.
            facePanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomTab.setVisibility(View.GONE);
                    facePanel.setVisibility(View.VISIBLE);
                    emotionButton.setImageDrawable(
                            PublishTopicNormalFragment.this.context.getResources().getDrawable(R.drawable.ic_keyboard));
                    mediaLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }, DeviceUtils.isNewSdk() ? 150 : 500);
        }
        // These run in both branches, so only the emoji panel can be open afterwards.
        photoContainer.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        tagLayout.setVisibility(View.GONE);
        // Called after the delayed post is scheduled, so the keyboard is dismissed before the
        // posted panel code runs.
        hideKeyboard();

        logEmotionClick();
    }

    private void logEmotionClick() {
        StatisticsManager.getInstance().logEvent("click_publish_topic_emotion");
    }

    private void logSelectEmoji() {
        StatisticsManager.getInstance().logEvent("click_publish_topic_select_emoji");
    }

    private void logImageSelectPage() {
        StatisticsManager.getInstance().logEvent("click_publish_topic_enter_image_select_page");
    }

    /**
     * With the photo panel closed, a tap opens the picker if there are no photos yet, or shows the
     * panel after the same delay as the emoji panel. With the panel open, a tap closes it and
     * brings the keyboard back.
     */
    private void toggleImagePanel() {
        if (photoContainer.getVisibility() == View.GONE) {
            // When there are no photos, this goes straight to the picker. The panel itself is
            // shown later, when onActivityResult gets the picked images.
            if (photoWall.getPhotoCount() <= 0) {
                photoWall.openPicker(1);
                logImageSelectPage();
            } else {
                photoContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicEmotion));
                        videoButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicVideo));
                        photoButton.setImageDrawable(
                                PublishTopicNormalFragment.this.context.getResources().getDrawable(R.drawable.ic_keyboard));
                        bottomTab.setVisibility(View.GONE);
                        mediaLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        photoContainer.setVisibility(View.VISIBLE);
                        facePanel.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.GONE);
                        tagLayout.setVisibility(View.GONE);
                    }
                }, DeviceUtils.isNewSdk() ? 150 : 500);
            }
        } else {
            // The keyboard comes back after 100 ms, but the hideKeyboard call at the end of this
            // method also runs in this branch.
            DisplayUtils.showKeyboardDelayed(richTextEditor.getCurrentEditText(), 100);
            resetToolIcons();
            photoContainer.setVisibility(View.GONE);
        }
        hideKeyboard();
    }

    /**
     * Opens game search only while the editor is below its game limit, which the 673 event sets
     * through setAppLinkLimit.
     */
    private void openGameSearch() {
        if (richTextEditor.canAddRecommendGame()) {
            Navigator.openRecommendGameSearch(getActivity(), REQUEST_GAME_SEARCH);
        } else {
            ToastUtil.showShortWithContext(context, "添加已达上限");
        }
    }

    /**
     * Passes the current remindUsers so the friend list starts with them selected. The result
     * comes back to onActivityResult.
     */
    private void openRemindContacts() {
        Navigator.openFriendList(getActivity(), SessionManager.getInstance().getUserId(), remindUsers, null);
        StatisticsManager.getInstance().logEvent("click_publish_topic_select_contact");
    }

    /**
     * Shows or hides the category grid and flips the arrow icon. checkTagRequired also calls this
     * through performClick.
     */
    private void toggleCategoryPanel() {
        if (tagLayout.getVisibility() == View.VISIBLE) {
            plateSelectIcon.setImageResource(R.drawable.ic_plate_select_pull);
            tagLayout.setVisibility(View.GONE);
        } else {
            plateSelectIcon.setImageResource(R.drawable.ic_plate_select_retract);
            tagLayout.setVisibility(View.VISIBLE);
        }
        StatisticsManager.getInstance().logEvent("click_publish_topic_category");
    }

    /**
     * Refuses a new topic link once the editor's limit is reached and shows that limit in the
     * toast. Otherwise it opens the topic chooser, whose result comes back to onActivityResult.
     */
    private void openTopicLink() {
        if (!richTextEditor.canAddRecommendTopic()) {
            ToastUtil.showShortWithContext(context,
                    String.format(Locale.getDefault(), getString(R.string.link_topic_already_max),
                            richTextEditor.getMaxRecommendTopics()));
            return;
        }
        Navigator.openChooseTopic(getActivity());
    }

    /**
     * Opens or closes the video panel, in the same way as toggleImagePanel.
     */
    private void toggleVideoPanel() {
        if (videoLayout.getVisibility() == View.GONE) {
            // With neither a video nor a cover, the plugin is checked first and then the video
            // chooser opens. The panel appears only once onActivityResult gets a video.
            if (videoUnit == null && pictureUnit == null) {
                Properties properties = StatisticsManager.createProperties("record-video-entry");
                StatisticsManager.getInstance().sendProperties(properties);
                checkVideoPlugin(new Runnable() {
                    @Override
                    public void run() {
                        Properties properties = StatisticsManager.createProperties("local-video");
                        StatisticsManager.getInstance().sendProperties(properties);
                        // The plugin may finish loading after the user has left, so the chooser
                        // opens only while the activity is still present and not finishing.
                        if (PublishTopicNormalFragment.this.getActivity() == null
                                || PublishTopicNormalFragment.this.getActivity().isFinishing()) {
                            return;
                        }
                        pickVideo();
                    }
                }, true);
            } else {
                // Once a video or a cover exists, the panel opens directly after the usual delay,
                // with the keyboard icon on the video button.
                videoLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicEmotion));
                        photoButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicCamera));
                        videoButton.setImageDrawable(
                                PublishTopicNormalFragment.this.context.getResources().getDrawable(R.drawable.ic_keyboard));
                        bottomTab.setVisibility(View.GONE);
                        mediaLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        videoLayout.setVisibility(View.VISIBLE);
                        photoContainer.setVisibility(View.GONE);
                        facePanel.setVisibility(View.GONE);
                        tagLayout.setVisibility(View.GONE);
                    }
                }, DeviceUtils.isNewSdk() ? 150 : 500);
            }
        } else {
            DisplayUtils.showKeyboardDelayed(richTextEditor.getCurrentEditText(), 100);
            resetToolIcons();
            videoLayout.setVisibility(View.GONE);
        }
        hideKeyboard();
    }

    /**
     * With a cover already set, it opens the image editor locked to a 16:9 ratio, starting from
     * the edited file if one exists. Otherwise it opens the chooser for one picture. Results come
     * back under request codes 548 and 547.
     */
    private void pickVideoCover() {
        Uri uri;
        if (pictureUnit != null) {
            if (FileUtils.exists(pictureUnit.editedLocalPath)) {
                uri =  UriUtils.fromFile(new File(pictureUnit.editedLocalPath));
            } else {
                uri = UriUtils.fromFile(new File(pictureUnit.localPath));
            }
            Navigator.openPictureEditWithRatio(getActivity(), 548,
                    uri, null, false, 16.0F, 9.0F);
        } else {
            Navigator.startPictureChooser(getActivity(), 547, 1, null, 1, false, false);
            logImageSelectPage();
        }
    }

    /**
     * Removes the cover and puts the day or night add image back. The video itself stays.
     */
    private void clearVideoCover() {
        pictureUnit = null;
        coverPreview.setImageURI(Uri.parse("res:///" + (
                ThemeUtils.isDayMode() ? R.drawable.ic_video_cover_selete_day : R.drawable.ic_video_cover_selete_night)));
        coverDeleteButton.setVisibility(View.GONE);
        coverHint.setText(R.string.click_on_add_image);
    }

    /**
     * Removes the video and brings back the photo button, so photos can be chosen again. The cover
     * in pictureUnit is kept.
     */
    private void clearVideo() {
        videoUnit = null;
        videoPreview.setImageResource(ThemeUtils.getAttrResId(context, R.attr.drawablePhotoAdd));
        videoDeleteButton.setVisibility(View.GONE);
        videoHint.setText(R.string.click_on_add_video);
        photoButton.setVisibility(View.VISIBLE);
    }

    /**
     * With a video chosen, a tap previews it. Without one, a tap picks a video. Both need the
     * plugin, but only picking records statistics.
     */
    private void onVideoClick() {
        if (videoUnit != null) {
            checkVideoPlugin(new Runnable() {
                @Override
                public void run() {
                    Navigator.openVideoPreview(getActivity(), videoUnit.localPath);
                }
            }, false);
        } else {
            checkVideoPlugin(new Runnable() {
                @Override
                public void run() {
                    pickVideo();
                }
            }, true);
        }
    }

    /**
     * Keeps the cover and shows it with rounded corners, preferring the edited file when it
     * exists. A null cover is ignored, so the current one stays.
     */
    private void showPictureUnit(@Nullable PictureUnit pictureUnit) {
        if (pictureUnit == null) {
            return;
        }
        this.pictureUnit = pictureUnit;
        Uri uri;
        if (FileUtils.exists(pictureUnit.editedLocalPath)) {
            uri = UriUtils.fromFile(new File(pictureUnit.editedLocalPath));
        } else {
            uri = UriUtils.fromFile(new File(pictureUnit.localPath));
        }
        coverPreview.setImageUri(uri)
                .setPlaceholderResId(R.drawable.transparent)
                .setErrorResId(
                        ThemeUtils.isDayMode() ? R.drawable.ic_err_holder_radius_3dp : R.drawable.ic_err_holder_radius_3dp_night)
                .setRadius(DisplayUtils.dipToPx(context, 1))
                .loadImage();
        coverDeleteButton.setVisibility(View.VISIBLE);
        coverHint.setText(R.string.click_on_edit_image);
    }

    /**
     * The chosen video comes back to onActivityResult under request code 520.
     */
    private void pickVideo() {
        Navigator.openVideoChoose(getActivity());
    }

    /**
     * Checks, in order: title length, forbidden markup, content length, captcha, category tag, and
     * video file size. The first failure shows its own message and returns false. If all pass, it
     * hands the current draft and captcha text to PublishTopicHandler and returns true.
     */
    private boolean validateAndPublish() {
        String title = richTextEditor.getTitle();
        String content = richTextEditor.getPlainText();

        // The title must be 5 to 32 characters after trimming. For example, "Hi  " trims to 2 and
        // is rejected.
        if (title.trim().length() < 5) {
            ToastUtil.showShortWithContext(context, "标题不能少于5个字符");
            StatisticsManager.getInstance().logEvent("click_publish_topic_title_word_not_enough");
            return false;
        } else if (title.trim().length() > 32) {
            ToastUtil.showShortWithContext(context, "标题不能多于32个字符");
            return false;
        } else if (containsForbiddenTag(content)) {
            return false;
        } else if (content.trim().length() + 13 < 18) {
            ToastUtil.showShortWithContext(context, "内容不能少于5个字符");
            StatisticsManager.getInstance().logEvent("click_publish_topic_content_word_not_enough");
            return false;
        } else if (content.trim().length() + 13 > maxLength) {
            ToastUtil.showShortWithContext(context,
                    String.format("内容已经超出%d个字符", content.trim().length() + 13 - maxLength));
            return false;
        } else if (isCaptchaEmpty()) {
            return false;
        } else if (checkTagRequired()) {
            StatisticsManager.getInstance().logEvent("click_publish_topic_not_select_tag");
            return false;
        } else if (videoUnit != null) {
            File video = new File(videoUnit.localPath);
            // File.length() returns 0 for a missing file, so a deleted video also fails this check
            // unless its recorded size was 0.
            if (video.length() != videoUnit.size) {
                final MessageConfirmDialog mcDialog = new MessageConfirmDialog(context);
                mcDialog.setMessage("检测到文件的实际大小与剪辑时不一致，请重新选择视频");
                mcDialog.setConfirmListener(new MessageConfirmDialog.MessageConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mcDialog.dismiss();
                    }
                });
                mcDialog.showSafely();
                return false;
            }
        }

        DisplayUtils.hideKeyboard(richTextEditor.getTitleEditText());
        // The request is handed off without waiting. Success here only means it was sent.
        PublishTopicHandler.getInstance().publishWithKeyAgain(getDraft(), patchEdit.getText().toString(), powerInfo.isGamePower());
        return true;
    }

    /**
     * A tag is required only when tags are offered. If none is chosen, it shows a toast and opens
     * the category grid through the selector's click listener.
     */
    private boolean checkTagRequired() {
        if (tags.size() > 0 && tagId <= 0) {
            ToastUtil.showShortWithContext(context, "请在底部选择帖子标签");
            if (plateContainer != null) {
                // The click goes through toggleCategoryPanel, so if the grid is already open this
                // closes it.
                plateContainer.performClick();
            }
            return true;
        }
        return false;
    }

    /**
     * Counts the captcha as missing when its row is visible and the input has one character or
     * fewer. A hidden row never blocks.
     */
    private boolean isCaptchaEmpty() {
        if (patchLayout.getVisibility() == View.VISIBLE && patchEdit.getText().toString().length() <= 1) {
            ToastUtil.showShortWithContext(context, "验证码不能为空");
            return true;
        }
        return false;
    }

    /**
     * Fetches a new captcha when the image is tapped. The URL is shown only when the response
     * reports exactly one result.
     */
    private void requestCaptcha() {
        topicRequest.setRequestListener(new RequestListener() {
            @Override
            public void onStart2(ResponseData responseData) {

            }

            @Override
            public void onError2(ResponseData responseData) {
                Navigator.showToastMessage(context, context.getString(R.string.connect_error_line_one));
            }

            @Override
            public void onComplete2(ResponseData responseData) {
                // The payload is cast to String and used as the image URL.
                if (responseData.getTotalCount() == 1) {
                    showPatch((String) responseData.getPayload());
                }
            }
        });
        topicRequest.execute();
    }

    /**
     * Closes the keyboard and every panel, shows the bottom tab again, and collapses the media
     * area to zero height.
     */
    private void showBottomTab() {
        hideKeyboard();
        hidePanels();
        bottomTab.setVisibility(View.VISIBLE);
        mediaLayoutParams.height = 0;
    }

    /**
     * Handles a tap on the emoji panel. The delete item removes one character or span, and any
     * other item is added to the body if the emoji limit allows.
     */
    @Override
    public void onFaceClick(FaceItem faceItem) {
        // The delete key first tries the span-aware backspace. Only if that removes nothing is a
        // plain delete key event sent to the field.
        if ("[删除]".equals(faceItem.text)) {
            KeyEvent backspace = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            if (!((SpEditText) richTextEditor.getCurrentEditText()).backspace()) {
                richTextEditor.getCurrentEditText().onKeyDown(KeyEvent.KEYCODE_DEL, backspace);
            }
            return;
        }
        // The limit is counted over the whole body plus the new emoji, so it covers every emoji in
        // the post, not only those added in this session.
        final String BBCode = richTextEditor.getPlainText() + faceItem.text;
        int len = FaceManager.getInstance().getCodeLength(BBCode);
        Logger.debug("[Emoji Click]", faceItem.text);
        // The limit is 15 counted codes. At 15 or more a toast refuses the emoji.
        if (len < 15) {
            logSelectEmoji();
            SpEditText editText = (SpEditText) richTextEditor.getCurrentEditText();
            // Emoji are never put in the title. A tap while the title has focus is ignored, though
            // it is still logged as a selection.
            if (!richTextEditor.isTitleFocused()) {
                editText.insertSpanText(faceItem.text, false, 0, null);
            }
        } else {
            ToastUtil.showShortWithContext(context, "一次最多发送15个表情噢～");
        }
    }

    /**
     * Sets the toolbar for the current state: the category selector only when tags exist, the game
     * button only with game rights, and photo and video buttons that rule each other out. It also
     * styles the two bottom buttons and closes every panel.
     */
    protected void refreshToolbar() {
        plateContainer.setVisibility(CollectionUtils.isEmptyCollection(tags) ? View.GONE : View.VISIBLE);
        gameButton.setVisibility(powerInfo.isGamePower() ? View.VISIBLE : View.GONE);

        // With video allowed, a chosen video hides the photo button and existing photos hide the
        // video button. Without video rights, only photos are offered.
        if (powerInfo.isVideoPower()) {
            photoButton.setVisibility(videoUnit != null ? View.GONE : View.VISIBLE);
            videoButton.setVisibility(
                    CollectionUtils.isEmptyCollection(photoWall.getPhotos()) ? View.VISIBLE : View.GONE);
        } else {
            photoButton.setVisibility(View.VISIBLE);
            videoButton.setVisibility(View.GONE);
        }

        Drawable draftSaveIcon = DrawableUtils.createStrokeDrawable(Color.parseColor("#0CC85C"),
                DisplayUtils.dipToPx(context, 1), DisplayUtils.dipToPx(context, 5));
        draftSaveButton.setBackgroundDrawable(draftSaveIcon);

        Drawable postIssueIcon = DrawableUtils.createSolidDpRadiusDrawable(context, Color.parseColor("#0CC85C"), 5);
        postIssueButton.setBackgroundDrawable(postIssueIcon);

        hidePanels();
    }

    /**
     * Returns the URL of the patch image and the typed code. Both are null when no image is
     * loaded.
     */
    public Pair<String, String> getCoverAndCaption() {
        Uri imageUri = patchImage.getImageUri();
        if (imageUri == null || CollectionUtils.isEmptyString(imageUri.toString())) {
            return new Pair<>(null, null);
        }

        return new Pair<>(imageUri.toString(), patchEdit.getText().toString());
    }

    public String getPagerTag() {
        return TAG;
    }

    /**
     * True when the title or body has any non-blank text. Photos, video and mentions alone do not
     * count.
     */
    @Override
    public boolean hasDraftChanges() {
        String title = richTextEditor.getTitle();
        String content = richTextEditor.getPlainText();

        return title.trim().length() > 0 || content.trim().length() > 0;
    }

    /**
     * Shows the captcha row and loads the image. An empty URL leaves the row as it is.
     */
    public void showPatch(String url) {
        if (url.length() > 0) {
            patchLayout.setVisibility(View.VISIBLE);
            patchImage.setImageUri(UriUtils.parseUrl(url))
                    .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                            : R.drawable.place_holder_night_normal)
                    .loadImage();
        }
    }

    /**
     * MD5 of the JSON of the last draft sent for saving. It blocks saving the same content twice
     * in a row and is cleared when a save fails.
     */
    private String lastContentSign;

    /**
     * True only once the server has given a draft id.
     */
    @Override
    public boolean canSaveDraft() {
        return draftId != 0;
    }

    /**
     * Runs the same checks, in the same order, as validateAndPublish. If they pass, the draft is
     * saved through TopicDraftHandler instead of being published, and the result comes back in
     * onPostSave.
     */
    @Override
    public boolean isDraftValid() {
        String title = richTextEditor.getTitle();
        String content = richTextEditor.getPlainText();

        if (title.trim().length() < 5) {
            ToastUtil.showShortWithContext(context, "标题不能少于5个字符");
            StatisticsManager.getInstance().logEvent("click_publish_topic_title_word_not_enough");
            return false;
        } else if (title.trim().length() > 32) {
            ToastUtil.showShortWithContext(context, "标题不能多于32个字符");
            return false;
        } else if (containsForbiddenTag(content)) {
            return false;
        } else if (content.trim().length() + 13 < 18) {
            ToastUtil.showShortWithContext(context, "内容不能少于5个字符");
            StatisticsManager.getInstance().logEvent("click_publish_topic_content_word_not_enough");
            return false;
        } else if (content.trim().length() + 13 > maxLength) {
            ToastUtil.showShortWithContext(context,
                    String.format("内容已经超出%d个字符", content.trim().length() + 13 - maxLength));
            return false;
        } else if (isCaptchaEmpty()) {
            return false;
        } else if (checkTagRequired()) {
            StatisticsManager.getInstance().logEvent("click_publish_topic_not_select_tag");
            return false;
        } else if (videoUnit != null) {
            File video = new File(videoUnit.localPath);
            if (video.length() != videoUnit.size) {
                final MessageConfirmDialog mcDialog = new MessageConfirmDialog(context);
                mcDialog.setMessage("检测到文件的实际大小与剪辑时不一致，请重新选择视频");
                mcDialog.setConfirmListener(new MessageConfirmDialog.MessageConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mcDialog.dismiss();
                    }
                });
                mcDialog.showSafely();
                return false;
            }
        }

        DisplayUtils.hideKeyboard(richTextEditor.getTitleEditText());
        // The signature covers the whole draft snapshot, including draftId. So the first save
        // after the server gives an id differs from the one before it, even when the text is
        // unchanged.
        PublishTopicDraft draft = getDraft();
        String currentSign = MD5Utils.md5(Json.toJson(draft));
        // Content identical to the last save request is refused with a toast and nothing is sent.
        if (CollectionUtils.isNotEmptyString(lastContentSign) && lastContentSign.equals(currentSign)) {
            ToastUtil.showShortWithContext(context, "保存失败，内容不变");
            return false;
        }
        // The signature is set before the result arrives. onPostSave clears it again if the save
        // fails.
        lastContentSign = currentSign;
        TopicDraftHandler.getInstance().updateDraftCopy(getDraft(), patchEdit.getText().toString(),
                powerInfo.isGamePower(), uniqueTag);
        return true;
    }

    /**
     * Builds a new draft from the editor's current state each time it is called. Media and user
     * fields refer to the fragment's own objects and list, so later edits to them also show in a
     * draft built earlier.
     */
    @Override
    public PublishTopicDraft getDraft() {
        PublishTopicDraft draft = new PublishTopicDraft();
        draft.draftId = draftId;
        draft.normalData = new PublishTopicDraft.Normal();
        draft.topicType = UtilsMenu.MENU_PUBLISH_TOPIC_LIST.NORMAL_EDIT.Value();
        draft.userId = SessionManager.getInstance().getUserId();
        draft.catId = catId;
        draft.tagId = tagId;

        draft.normalData.title = richTextEditor.getTitle();
        draft.normalData.richTextInfoList = richTextEditor.getRichTextInfos();
        // The same list object as the field, not a copy.
        draft.normalData.remindUsers = remindUsers;
        draft.normalData.photos = photoWall.getPhotos();
        draft.normalData.videoUnit = videoUnit;
        draft.normalData.videoCoverUnit = pictureUnit;

        return draft;
    }

    /**
     * Empties the title, body, photos, mentions, video and cover so a draft can be loaded into a
     * blank editor.
     */
    private void resetMedia() {
        richTextEditor.setTitle("");
        richTextEditor.reset();
        photoWall.clear();
        remindUsers.clear();

        videoUnit = null;
        videoPreview.setImageResource(ThemeUtils.getAttrResId(context, R.attr.drawablePhotoAdd));
        videoDeleteButton.setVisibility(View.GONE);
        videoHint.setText(R.string.click_on_add_video);

        pictureUnit = null;
        coverPreview.setImageResource(ThemeUtils.getAttrResId(context, R.attr.drawablePhotoAdd));
        coverDeleteButton.setVisibility(View.GONE);
        coverHint.setText(R.string.click_on_add_image);
    }

    /**
     * Replaces the editor contents with another draft and, when a patch URL is given, shows that
     * image with the given code. refreshToolbar runs last so the buttons match the restored media.
     */
    public void restoreDraftAndPatch(@Nullable PublishTopicDraft draft,
                                     @Nullable String patchUrl, @Nullable String patchCode) {
        // Must come before restoreDraft, because restoreDraft adds to the existing lists rather
        // than replacing them.
        resetMedia();
        restoreDraft(draft);
        if (!CollectionUtils.isEmptyString(patchUrl)) {
            showPatch(patchUrl);
            patchEdit.setText(patchCode);
        }
        refreshToolbar();
    }

    /**
     * Rebuilds the body from saved blocks. The first text block fills the existing content field,
     * and each later text block gets a new field appended. Linked topics and mentions are put back
     * as colored spans at their saved positions, and game blocks are appended as game cards.
     */
    private void restoreRichText(@NonNull List<RichTextInfo> richTextInfoList, List<UserBaseInfo> remindUsers) {
        Preconditions.checkNotNull(richTextInfoList);
        List<RecommendTopic> recommendTopicList;
        List<RemindTopic> remindTopicList;
        SpEditText et;
        for (int index = 0; index < richTextInfoList.size(); ++index) {
            RichTextInfo richTextInfo = richTextInfoList.get(index);
            if (richTextInfo.isTextType()) {
                // Only the text block at index 0 reuses the existing content field. A text block
                // after a game block gets a new field.
                if (index == 0) {
                    et = richTextEditor.getContentEditText();
                } else {
                    et = richTextEditor.appendEmptyEditText();
                }
                et.setText(FaceManager.getInstance()
                        .createSpannableWithFlags(context, richTextInfo.wordageInfo.content, DisplayUtils.dipToPx(context, 22), 0));
                if (!CollectionUtils.isEmptyCollection(richTextInfo.wordageInfo.recommendTopicList)) {
                    recommendTopicList = new ArrayList<>();
                    for (RichTextInfo.RecommendTopicLocation recommendTopicLocation :
                            richTextInfo.wordageInfo.recommendTopicList) {
                        recommendTopicList.add(recommendTopicLocation.recommendTopic);
                        // Type 2 marks a linked topic span tagged with the post id, matching the
                        // wrap type used when a topic is picked.
                        et.insertSpanWithTag(recommendTopicLocation.recommendTopic.title,
                                recommendTopicLocation.startPosition, recommendTopicLocation.endPosition,
                                2,
                                new ForegroundColorSpan(0xFF0083CD),
                                recommendTopicLocation.recommendTopic.postID);
                    }
                    richTextEditor.addRecommendTopics(recommendTopicList);
                }
                if (!CollectionUtils.isEmptyCollection(richTextInfo.wordageInfo.recommendOthersLocationList)) {
                    remindTopicList = new ArrayList<>();
                    for (RichTextInfo.RecommendOthersLocation recommendOthersLocation :
                            richTextInfo.wordageInfo.recommendOthersLocationList) {
                        remindTopicList.add(recommendOthersLocation.remindTopic);
                        // Type 1 marks a mention span tagged with the user id. onSpanRemoved uses
                        // that type and tag to drop the user from remindUsers.
                        et.insertSpanWithTag(recommendOthersLocation.remindTopic.userName,
                                recommendOthersLocation.startPosition, recommendOthersLocation.endPosition,
                                1,
                                new ForegroundColorSpan(0xFF0083CD),
                                recommendOthersLocation.remindTopic.userId);
                    }
                    richTextEditor.addRemindTopics(remindTopicList);
                }
            } else if (richTextInfo.isGameType()) {
                // Game blocks are appended after whatever came before them, which keeps the saved
                // order of blocks.
                richTextEditor.appendRecommendGame(richTextInfo.recommendGameInfo);
            }
        }
    }

    /**
     * Limits how many games the editor accepts. canAddRecommendGame checks this limit.
     */
    public void setAppLinkLimit(int appLinkCount) {
        richTextEditor.setMaxRecommendGames(appLinkCount);
    }

    /**
     * Limits how many topic links the editor accepts. openTopicLink reads it back for its toast.
     */
    public void setTopicLimit(int topicCount) {
        richTextEditor.setMaxRecommendTopics(topicCount);
    }

    /**
     * Applies results from the screens this fragment opens. Each block checks its own request and
     * result codes, and the photo wall is also given every result to handle itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A video pick returns its path, duration, size and dimensions. The stored size is what
        // the later size checks compare against.
        if (requestCode == 520 && resultCode == 521) {
            String path = data.getStringExtra("path");
            long duration = data.getLongExtra("length", 0);
            int width = data.getIntExtra("width", 0);
            int height = data.getIntExtra("height", 0);
            long size = data.getLongExtra("size", 0);
            // A missing file leaves the previous video (or none) in place and shows a toast, but
            // the video panel still opens below.
            if (FileUtils.exists(path)) {
                videoUnit = new VideoUnit(path, duration);
                videoUnit.size = size;
                videoUnit.width = width;
                videoUnit.height = height;
                showVideoCover(videoUnit.localPath);
                photoButton.setVisibility(View.GONE);
                videoButton.setVisibility(View.VISIBLE);
            } else {
                Navigator.showToastMessage(context, "获取视频失败，请重试！");
            }
            // Opens the video panel with the keyboard icon on the video button. An already open
            // panel is left unchanged.
            if (videoLayout.getVisibility() == View.GONE) {
                emotionButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicEmotion));
                photoButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicCamera));
                videoButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard));
                bottomTab.setVisibility(View.GONE);
                mediaLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                videoLayout.setVisibility(View.VISIBLE);
                photoContainer.setVisibility(View.GONE);
                facePanel.setVisibility(View.GONE);
                tagLayout.setVisibility(View.GONE);
            }
        }

        // When the photo wall took the result, the photo panel opens and the buttons are updated
        // for the new photo count.
        if (photoWall.handleActivityResult(requestCode, resultCode, data)) {
            emotionButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicEmotion));
            videoButton.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicVideo));
            photoButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard));
            bottomTab.setVisibility(View.GONE);
            mediaLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            photoContainer.setVisibility(View.VISIBLE);
            facePanel.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);

            // Photos hide the video button. With no photos left, the video button shows only when
            // isvideo equals 1.
            if (photoWall.getPhotos() != null && photoWall.getPhotos().size() > 0) {
                photoButton.setVisibility(View.VISIBLE);
                videoButton.setVisibility(View.GONE);
            } else {
                photoButton.setVisibility(View.VISIBLE);
                if (powerInfo.isvideo == 1) {
                    videoButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // The result of the cover chooser opened by pickVideoCover. The first selected picture
        // becomes the cover.
        if (requestCode == 547 && resultCode == Activity.RESULT_OK) {
            ArrayList<PictureUnit> paths = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
            // The assignment sets pictureUnit before showPictureUnit runs, and showPictureUnit
            // sets it again.
            showPictureUnit(pictureUnit = paths.get(0));
        }

        // The result of the 16:9 cover editor. The edited file is stored on the current cover, so
        // a later edit starts from it.
        if (requestCode == 548 && resultCode == 546) {
            String path = data.getStringExtra("EXTRA_PARAM_PATH");
            if (FileUtils.exists(path) && pictureUnit != null) {
                pictureUnit.editedLocalPath = path;
                coverPreview.setImageUri(UriUtils.fromFile(new File(path)))
                        .setRadius(DisplayUtils.dipToPx(context, 1))
                        .setPlaceholderResId(R.drawable.transparent)
                        .setErrorResId(
                                ThemeUtils.isDayMode() ? R.drawable.ic_err_holder_radius_3dp
                                        : R.drawable.ic_err_holder_radius_3dp_night)
                        .loadImage();
            }
        }

        // A picked topic becomes a linked topic span, marked as voice when the item has a
        // non-empty voice field.
        if (requestCode == 549 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            TopicItem topicItem = bundle.getParcelable("EXTRA_CURRENT_SELECTED");
            // For example, an empty voice value gives isVoice 0, and any text gives 1.
            int isVoice = CollectionUtils.isEmptyString(topicItem.getVoice()) ? 0 : 1;
            String wrappedTopicTitle = SpEditText.wrap(topicItem.getTitle(), 2);
            RecommendTopic recommendTopic = new RecommendTopic(topicItem.getPostID(),
                    isVoice, wrappedTopicTitle);
            richTextEditor.insertRecommendTopic(recommendTopic);
        }

        // The friend list's selection replaces remindUsers completely. A null list leaves it
        // unchanged.
        if (requestCode == 532 && resultCode == 533) {
            if (data != null) {
                ArrayList<UserBaseInfo> users =
                        data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
                if (users != null) {
                    remindUsers.clear();
                    remindUsers.addAll(users);

                    // Only users without a mention in the text yet get a new span, so choosing the
                    // same friend again does not add a second mention.
                    if (!CollectionUtils.isEmptyCollection(users)) {
                        for (UserBaseInfo userBaseInfo : users) {
                            // Users removed in the friend list are dropped from remindUsers, but
                            // their spans already in the text stay.
                            RemindTopic remindTopic = richTextEditor.findRemindTopic(userBaseInfo.userID);
                            if (remindTopic != null) {
                                continue;
                            }
                            String wrappedTopicTitle = SpEditText.wrap(userBaseInfo.nick, 1);
                            remindTopic = new RemindTopic(userBaseInfo.userID, wrappedTopicTitle);
                            richTextEditor.insertRemindTopic(remindTopic);
                        }
                    }
                }
            }
        }

        // A picked game is inserted into the editor as a recommended game.
        if (requestCode == REQUEST_GAME_SEARCH && resultCode == Activity.RESULT_OK) {
            RecommendGameInfo recommendGameInfo = data.getParcelableExtra("PARAM_RECOMMEND_GAME_SEARCH_RESULT");
            richTextEditor.insertRecommendGame(recommendGameInfo);
        }
    }

    /**
     * Reads the settings from the saved state when there is one, otherwise from the arguments
     * built by newInstance, and then subscribes callbackHandler to events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        // After recreation the saved bundle holds the draft from getDraft() in
        // onSaveInstanceState, so the user's unsent edits are restored instead of the original
        // argument draft.
        if (savedInstanceState == null) {
            draft = getArguments().getParcelable(KEY_TOPIC_DRAFT);
            powerInfo = getArguments().getParcelable(KEY_POWER_INFO);
            tags = getArguments().getParcelableArrayList(KEY_TAG_INFO);
            catId = getArguments().getLong(KEY_CAT_ID);
            showSoftKeyboard = getArguments().getBoolean(KEY_SHOW_SOFT_KEYBOARD, false);
        } else {
            draft = savedInstanceState.getParcelable(KEY_TOPIC_DRAFT);
            powerInfo = savedInstanceState.getParcelable(KEY_POWER_INFO);
            tags = savedInstanceState.getParcelableArrayList(KEY_TAG_INFO);
            catId = savedInstanceState.getLong(KEY_CAT_ID);
            showSoftKeyboard = savedInstanceState.getBoolean(KEY_SHOW_SOFT_KEYBOARD, false);
        }

        // Registered here and removed in onDestroy, so events still reach the handler while the
        // view is torn down and rebuilt in between.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    /**
     * Inflates the layout and runs setup in a fixed order: views, adapters, listeners, editor
     * settings, draft restore, toolbar state, keyboard tracking. Each step uses fields set by the
     * steps before it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_publish_topic_normal, null);
        findViews(root);
        initAdapters();
        bindListeners();
        setupEditor();
        // Runs after setupEditor so the media area starts at zero height, and before
        // refreshToolbar so the buttons match the restored photos or video.
        restoreDraft(draft);
        refreshToolbar();
        setupKeyboardListener(root);
        return root;
    }

    /**
     * Unsubscribes the handler registered in onCreate.
     */
    @Override
    public void onDestroy() {
        EventNotifyCenter.remove(callbackHandler);
        super.onDestroy();
    }

    /**
     * Closes the keyboard when the view goes away, so it does not stay up after the screen is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard();
    }

    /**
     * Stores the same keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // A snapshot of the current edits, not the draft originally passed in, so recreation keeps
        // what the user typed.
        outState.putParcelable(KEY_TOPIC_DRAFT, getDraft());
        outState.putParcelable(KEY_POWER_INFO, powerInfo);
        outState.putParcelableArrayList(KEY_TAG_INFO, tags);
        outState.putLong(KEY_CAT_ID, catId);
        outState.putBoolean(KEY_SHOW_SOFT_KEYBOARD, showSoftKeyboard);
        super.onSaveInstanceState(outState);
    }
}
