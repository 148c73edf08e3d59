/*
 * Edits an existing forum post and sends the changes back to the server. Two layouts share the
 * screen: app posts (postType 2) use separate fields for name, version, size, system, link, logo,
 * screenshots, introduction and language, and every other type uses a RichTextEditor with a photo
 * wall. onCreate reads the topic, reserved users and remind users from the saved state or the
 * intent, then binds views, listeners and data in a fixed order and fills the fields from the
 * TopicItem. Submitting validates the input, uploads the logo and then each picture that has no
 * fid, one at a time through onComplete2, and finally calls submitModify. The server result
 * arrives in callbackHandler, which either closes the screen with RESULT_OK or re-enables the
 * submit button.
 */
package com.welvavan.ui.bbs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.StoragePaths;
import com.welvavan.Navigator;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.TagInfo;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.topic.RecommendGameInfo;
import com.welvavan.data.topic.RecommendTopic;
import com.welvavan.data.topic.RecommendTopicCount;
import com.welvavan.data.topic.RemindTopic;
import com.welvavan.data.topic.RichItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.widget.hlistview.AdapterView;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.logger.Logger;
import com.welvavan.manager.GlobalSwitchManager;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.topic.PublishTopicHandler;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.TagAdapter;
import com.welvavan.ui.itemadapter.topic.AppScreenshotAdapter;
import com.welvavan.utils.RichTextUtils;
import com.welvavan.utils.WindowHeightAdjuster;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.CheckGroup;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.emoInput.FacePanelData;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.emoInput.ThemedFacePanelView;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.welvavan.widget.photoView.preview.util.spannable.SpannableBuilder;
import com.welvavan.widget.photowall.PhotoWall2;
import com.welvavan.widget.richtext.RichTextEditor;
import com.welvavan.widget.textview.PreOrPostfixTextView;
import com.welvavan.widget.textview.spannable.SpEditText;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click, touch, emoji-panel and tag-selection listener, so onClick and onTouch
 * tell their sources apart by view id.
 */
public class ModifyTopicActivity extends HTBaseActivity
        implements
            View.OnClickListener,
            View.OnTouchListener,
            FacePanelView.OnFaceClickListener,
            TagAdapter.OnTagSelectListener
{
    private final static String LOG_TAG = "ModifyTopicActivity";
    /**
     * One key serves several purposes: the remind-user list in the intent and in the saved state,
     * and the result extra for the remind picker (532), the picture pickers (534, 536, 537) and
     * the topic chooser (549).
     */
    public final static String EXTRA_CURRENT_SELECTED = "EXTRA_CURRENT_SELECTED";
    /**
     * Holds the users who stay in the remind list for good; the remind list's item click refuses
     * to remove any of them.
     */
    public final static String EXTRA_RESERVED_SELECTED = "EXTRA_RESERVED_SELECTED";
    public final static String PUBLISH_POST_AUTHOR = "PUBLISH_POST_AUTHOR";
    public final static String PARA_TOPIC = "PARA_TOPIC";
    /**
     * Saved so that a recreated activity does not refocus the editor and reopen the keyboard a
     * second time.
     */
    public static final String PARA_IS_FIRST_ENTER = "PARA_IS_FIRST_ENTER";

    /**
     * These two keys restore the caret after recreation: which edit box of the rich editor had
     * focus, and where in it the selection started.
     */
    public final static String EDIT_MODE_LAST_FOCUS_INDEX = "EDIT_MODE_LAST_FOCUS_INDEX";
    public final static String EDIT_MODE_LAST_FOCUS_POSITION = "EDIT_MODE_LAST_FOCUS_POSITION";

    /**
     * Lower bound of the 4–8 screenshot rule in validateAppTopic; the upper bound 8 is written
     * inline there and in initData.
     */
    private final static int MIN_SCREENSHOT_COUNT = 4;

    protected LinearLayout tipContainer, normalSelector, appSelector;
    protected TextView hintText;
    protected EditText appTitleEdit, appVersionEdit, appSizeEdit, appSystemEdit, appLinkEdit;
    protected PipelineView appLogoView;
    protected HListView screenshotList;
    private HListView remindList;
    protected TextView pictureSizeTip;
    protected SpEditText appIntroduceEdit;
    protected View introduceSplit;
    protected RichTextEditor richTextEditor;
    protected PreOrPostfixTextView introLeftCount;
    protected Button appSelectButton, languageButton;
    protected LinearLayout languageChoice, photoContext;
    protected RelativeLayout tagContext;
    protected CheckGroup languageGroup;
    protected RadioButton chineseRadio, englishRadio, otherRadio;
    protected PictureUnit appLogoUnit;
    protected ThemedFacePanelView facePanel;
    protected GridViewNotScroll tagGrid;
    protected LinearLayout remindLayout;
    /**
     * Content limit shared by the live counter and by validateAndSubmit; both add the same 13 to
     * the raw length, so a warning in the counter and a rejection on submit agree.
     */
    protected final int maxContentLength = 10000;
    /**
     * Introduction limit in weighted units from countWeightedLength, not in chars; the
     * introduction watcher shows what is left of it.
     */
    protected final int maxIntroLength = 1800;
    protected final int minLength = 10;

    protected PicturePreviewAdapter previewAdapter;
    protected AppScreenshotAdapter screenshotAdapter;
    protected TagAdapter tagAdapter;

    /**
     * Set by onActivityResult when the photo wall consumed a result. onResume reads it to keep
     * photoContext open and then clears it.
     */
    private boolean photoChanged = false;
    protected ArrayList<UserBaseInfo> remindUsers = new ArrayList<>();
    /**
     * Users taken from the intent or saved state. PicturePreviewAdapter masks their avatars, and
     * they count toward whether remindLayout is visible.
     */
    protected ArrayList<UserBaseInfo> reservedUsers;
    /**
     * Built once in initData, and only when reservedUsers is not empty, so it stays null
     * otherwise. getView checks it with isEmptyCollection before calling contains.
     */
    private Set<Long> reservedUserIds;
    /**
     * Cleared and refilled on each submitModify with the photo-wall fids sent in the non-app
     * request.
     */
    private List<String> uploadedFids = new ArrayList<>();
    private List<String> remindUserIds = new ArrayList<>();
    private TopicItem topicItem;
    private VideoInfo videoInfo;
    private UserBaseInfo postAuthor;

    protected PhotoWall2 photoWall;

    /**
     * pickIndex is forwarded to every picture picker. maxTopicCount starts at 5 and is replaced by
     * the server count in message 673; the topic buttons refuse to open the chooser once
     * recommendTopics reaches it.
     */
    protected int pickIndex = 0, maxTopicCount = 5;
    private List<RecommendTopic> recommendTopics;

    protected View appTopicScroll, normalTopicView;
    /**
     * A value of -1 means nothing to restore. Both are read only from the saved state and used
     * only in the non-app branch of populateViews.
     */
    private int lastFocusIndex = -1, lastFocusPosition = -1;

    protected ImageView photoButton, emotionButton, videoButton, remindButton, gameButton, topicButton,
            topicResourceButton;
    protected Button selectButton;
    /**
     * Zero means no category. validateAppTopic demands a category only when tags exist, and
     * populateViews marks a button as selected only when a tag with this id is found.
     */
    protected long tagId = 0;
    protected ArrayList<TagInfo> tags = null;
    /**
     * Separate uploaders for body pictures and the logo. initData gives them request types 1 and
     * 13, and onComplete2 branches on the same two numbers.
     */
    protected UploadImageRequest imageUploader = new UploadImageRequest(1);
    protected UploadImageRequest logoUploader = new UploadImageRequest(1);
    /**
     * True only on a fresh start, unless it comes from the saved state. onResume focuses the
     * editor once and then clears it.
     */
    private boolean firstEnter = true;

    /**
     * Captured once per instance and passed with requestCreatePower, so the value stays the same
     * for the whole life of the activity.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());
    private ModifyTopicActivity activity;

    /**
     * Counts the images in the rich body: restoreRichContent and the 534 picker result add to it,
     * and the editor's image-removed listener takes one away. onClick uses 9 - imageCount as the
     * remaining pick allowance.
     */
    protected int imageCount = 0;

    /**
     * Used by validateAppTopic to paint a failing field red. TextColorWatcher restores the theme
     * colours once the user types into that field.
     */
    private void setTextColors(EditText e, @ColorInt int color)
    {
        e.setHintTextColor(color);
        e.setTextColor(color);
    }

    /**
     * Latin letters a–z and A–Z count one half-unit and every other char counts two, digits and
     * dots included. The sum is then rounded up to whole units by adding one and halving.
     * Examples: "ab" gives 2 + 1 = 3, then 3 / 2 = 1; "a中" gives 1 + 2 + 1 = 4, then 2; "12" gives
     * 4 + 1 = 5, then 2. Null or empty text gives 0 before any counting.
     */
    private int countWeightedLength(String text)
    {
        Pattern p = Pattern.compile("[a-zA-Z]");
        if (CollectionUtils.isEmptyString(text)) {
            return 0;
        }
        int len = 0;
        char[] chars = text.toCharArray();
        for (char ch : chars) {
            Matcher matcher = p.matcher(String.valueOf(ch));
            if (matcher.find()) {
                ++len;
            } else {
                len = len + 2;
            }
        }
        ++len;
        len = len / 2;
        return len;
    }

    public void hideKeyboard()
    {
        DisplayUtils.hideKeyboard(richTextEditor.getTitleEditText());
    }

    /**
     * Applies a 4x5 ColorMatrix that keeps each channel and adds brightness to red, green and blue
     * while leaving alpha alone. A positive value lightens the avatar and a negative one darkens
     * it.
     */
    private void setBrightness(ImageView img, int brightness)
    {
        float[] colorMatrix = new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0,
                0, 1, 0};
        ColorMatrix lightnessMatrix = new ColorMatrix();
        lightnessMatrix.set(colorMatrix);

        img.setColorFilter(new ColorMatrixColorFilter(lightnessMatrix));
    }

    /**
     * Driven by the title focus listener with hasFocus. Gaining title focus disables the emoji,
     * topic and game buttons, and the photo button too for post types 1 and 4. Losing it turns all
     * four on again.
     */
    private void setInputsEnabled(boolean enabled)
    {
        if (enabled) {
            emotionButton.setEnabled(false);
            topicButton.setEnabled(false);
            if (1 == topicItem.postType || 4 == topicItem.postType) {
                photoButton.setEnabled(false);
            }
            gameButton.setEnabled(false);
        } else {
            photoButton.setEnabled(true);
            emotionButton.setEnabled(true);
            topicButton.setEnabled(true);
            gameButton.setEnabled(true);
        }
    }

    /**
     * Matches on userID, not on object identity, and returns the first hit. A null list or a null
     * user gives null, which callers read as "not reserved".
     */
    private UserBaseInfo findSameUser(ArrayList<UserBaseInfo> userInfoList, UserBaseInfo userInfo)
    {
        // 寻找第一个与 userInfo 中 userID 相等的元素
        if (userInfoList == null || userInfo == null) {
            return null;
        }

        UserBaseInfo sameUser = null;
        for (UserBaseInfo u : userInfoList) {
            if (u.userID == userInfo.userID) {
                sameUser = u;
                break;
            }
        }

        return sameUser;
    }

    /**
     * Returns the first game whose appID equals postAppId. An empty or null list gives null, and
     * restoreRichContent then drops that game item from the body.
     */
    @Nullable
    private RecommendGameInfo findGameById(List<RecommendGameInfo> appLinks, long postAppId)
    {
        if (!CollectionUtils.isNotEmptyCollection(appLinks)) {
            return null;
        }

        RecommendGameInfo gameInfo = null;
        for (RecommendGameInfo game : appLinks) {
            if (game.appID == postAppId) {
                gameInfo = game;
                break;
            }
        }

        return gameInfo;
    }

    /**
     * Restores the theme text and hint colours once its EditText is not empty, which undoes the
     * red alert colour set by validateAppTopic. Clearing the field does not bring the red back.
     */
    private class TextColorWatcher implements TextWatcher
    {
        private EditText edt;

        public TextColorWatcher(EditText e)
        {
            edt = e;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (s.length() > 0) {
                edt.setTextColor(ThemeUtils.getColor(activity, R.attr.textColorPrimaryNew));
                edt.setHintTextColor(ThemeUtils.getColor(activity, R.attr.textColorFifthNew));
            }
        }
    }

    /**
     * Returns true and shows the offending tag names when RichTextEditor.extractRichTextTags finds
     * any tags in the plain content, which stops validateAndSubmit before any upload starts.
     */
    private boolean checkForbiddenTags(String content)
    {
        // 检测tag
        List<String> tagList = RichTextEditor.extractRichTextTags(content);
        if (CollectionUtils.isNotEmptyCollection(tagList)) {
            ToastUtil.showShortWithContext(this, "输入内容不能包含" + tagList.toString() + "标签");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called from initData before populateViews strips tags with ID 0, so visibility is decided on
     * the unfiltered tag list. Deleting photos from the wall is always enabled for editing.
     */
    private void initTagViews()
    {
        photoWall.setDelEnabled(true);
        if (tags != null && tags.size() > 0) { // 显示分类
            selectButton.setVisibility(View.VISIBLE);
            appSelectButton.setVisibility(View.VISIBLE);
        } else {
            selectButton.setVisibility(View.GONE);
            appSelectButton.setVisibility(View.GONE);
        }
        tagGrid.setAdapter(tagAdapter);
    }

    /**
     * Ties editor events to this screen's state: the length counter, closing panels on tap, button
     * enabling while the title has focus, and keeping recommendTopics and remindUsers in step when
     * a span is deleted from the text.
     */
    private void bindEditorListeners()
    {
        richTextEditor.setTextLengthListener(new RichTextEditor.TextLengthListener() {
            @Override
            public void onTextLengthChanged(int length)
            {
                // Example: a raw length of 9990 gives total 10003, which is above 10000, so the
                // number turns red.
                int total = length + 6 + 7;
                int color = total > maxContentLength ? Color.parseColor("#f55238") : Color.parseColor("#BDBDBD");
                // Below 5000 the raw length is shown. From 5000 on the total is shown instead, so
                // the number jumps by 13 at that point: 4999 shows 4999, 5000 shows 5013.
                int count = 5000 <= length ? total : length;
                SpannableBuilder.create().append(String.valueOf(count)).color(color)
                        .append(" / " + maxContentLength).color(Color.parseColor("#BDBDBD")).into(hintText);
            }
        });
        // Tapping the body collapses the emoji, tag and photo panels so that the keyboard area is
        // free.
        richTextEditor.setEditorClickListener(new RichTextEditor.EditorClickListener() {
            @Override
            public void onEditorClicked()
            {
                facePanel.setVisibility(View.GONE);
                tagContext.setVisibility(View.GONE);
                photoContext.setVisibility(View.GONE);
            }
        });

        richTextEditor.setTitleFocusListener(new RichTextEditor.TitleFocusListener() {
            @Override
            public void onTitleFocusChanged(boolean hasFocus)
            {
                setInputsEnabled(hasFocus);
            }
        });

        // Type 2 spans are linked topics and type 1 spans are @-mentions. The span tag holds the
        // postID or userID, and only the first matching entry is removed, so duplicates in the
        // list keep their remaining copies.
        richTextEditor.setSpanRemovedListener(new RichTextEditor.SpanRemovedListener() {
            @Override
            public void onSpanRemoved(SpEditText.SpData data)
            {
                if (data.getType() == 2) {

                    Iterator<RecommendTopic> recommendTopicIterator = recommendTopics.iterator();
                    while (recommendTopicIterator.hasNext()) {
                        RecommendTopic topic = recommendTopicIterator.next();
                        if (topic.postID == data.getTag()) {
                            recommendTopicIterator.remove();
                            break;
                        }
                    }
                }

                // 同步至@用户列表
                if (data.getType() == 1) {
                    Iterator<UserBaseInfo> remindUsrIterator = remindUsers.iterator();
                    while (remindUsrIterator.hasNext()) {
                        UserBaseInfo topic = remindUsrIterator.next();
                        if (topic.userID == data.getTag()) {
                            remindUsrIterator.remove();
                            break;
                        }
                    }
                }
            }
        });

        // The app introduction field only ever carries topic spans, so only type 2 is synced back
        // to recommendTopics here.
        appIntroduceEdit.setSpListener(new SpEditText.OnSpanRemovedListener() {
            @Override
            public void onSpanRemoved(SpEditText.SpData spData)
            {
                if (spData.getType() == 2) {
                    Iterator<RecommendTopic> recommendTopicIterator = recommendTopics.iterator();
                    while (recommendTopicIterator.hasNext()) {
                        RecommendTopic topic = recommendTopicIterator.next();
                        if (topic.postID == spData.getTag()) {
                            recommendTopicIterator.remove();
                            break;
                        }
                    }
                }

            }
        });
        // The topic-resource button works only while the introduction has focus, which is the only
        // place app posts can insert topic spans.
        appIntroduceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                topicResourceButton.setEnabled(hasFocus);
            }
        });
    }

    /**
     * Must run after bindViews and before initData: it dereferences the bound views and
     * tagAdapter, and the listeners it sets must already be in place when populateViews fills text
     * into the fields.
     */
    private void bindListeners()
    {
        bindEditorListeners();

        photoButton.setOnClickListener(ModifyTopicActivity.this);
        emotionButton.setOnClickListener(ModifyTopicActivity.this);
        remindButton.setOnClickListener(ModifyTopicActivity.this);
        topicButton.setOnClickListener(ModifyTopicActivity.this);
        topicResourceButton.setOnClickListener(ModifyTopicActivity.this);
        videoButton.setOnClickListener(ModifyTopicActivity.this);
        gameButton.setOnClickListener(ModifyTopicActivity.this);
        selectButton.setOnClickListener(ModifyTopicActivity.this);

        facePanel.setListener(ModifyTopicActivity.this);

        // 用户@删除操作
        remindList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Position indexes remindUsers directly, because PicturePreviewAdapter serves that
                // same list.
                UserBaseInfo remindUser = remindUsers.get(position);
                // Reserved users cannot be removed, so only a toast is shown. After a removal, the
                // layout hides once both lists are empty.
                if (findSameUser(reservedUsers, remindUser) == null) {
                    remindUsers.remove(position);
                    previewAdapter.notifyDataSetChanged();

                    if (CollectionUtils.isEmptyCollection(remindUsers) && CollectionUtils.isEmptyCollection(reservedUsers)) {
                        remindLayout.setVisibility(View.GONE);
                    } else {
                        remindLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Navigator.showToastInfo(activity, activity.getResources().getString(R.string.reminds_cannont_remove));
                }

            }
        });

        // Gated on rightButton: validateAndSubmit disables it for non-app posts while uploads run,
        // so no pictures can be added or reordered mid-upload.
        photoWall.setOnPhotoActionListener(new PhotoWall2.OnPhotoActionListener() {
            @Override
            public void onAddClicked()
            {
                if (rightButton.isEnabled())
                    photoWall.openPicker(pickIndex);
            }

            @Override
            public void onItemClicked(PictureUnit unit, int position)
            {
                if (rightButton.isEnabled()) {
                    photoWall.previewPhotos(position);
                }
            }
        });

        tagAdapter.setListener(this);

        // Touching any app field closes the tag and language panels through onTouch, which returns
        // false so the EditText still gets the event.
        appTitleEdit.setOnTouchListener(this);
        appVersionEdit.setOnTouchListener(this);
        appSizeEdit.setOnTouchListener(this);
        appSystemEdit.setOnTouchListener(this);
        appLinkEdit.setOnTouchListener(this);
        appIntroduceEdit.setOnTouchListener(this);

        appVersionEdit.setOnClickListener(this);
        appTitleEdit.setOnClickListener(this);
        appSizeEdit.setOnClickListener(this);
        appSystemEdit.setOnClickListener(this);
        appLinkEdit.setOnClickListener(this);
        appIntroduceEdit.setOnClickListener(this);

        appTitleEdit.addTextChangedListener(new TextColorWatcher(appTitleEdit));
        appVersionEdit.addTextChangedListener(new TextColorWatcher(appVersionEdit));
        appSizeEdit.addTextChangedListener(new TextColorWatcher(appSizeEdit));
        appSystemEdit.addTextChangedListener(new TextColorWatcher(appSystemEdit));
        appLinkEdit.addTextChangedListener(new TextColorWatcher(appLinkEdit));
        appIntroduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0) {
                    appIntroduceEdit.setHintTextColor(ThemeUtils.getColor(activity, R.attr.normalTextColorQuartus));
                }
                // The countdown is 1800 minus the weighted length and is shown only above 10
                // units. For example, 300 Latin letters weigh 150 and show 1650 left.
                int leftWordCount = maxIntroLength - countWeightedLength(s.toString());
                if (countWeightedLength(s.toString()) > 10) {
                    introduceSplit.setVisibility(View.VISIBLE);
                    introLeftCount.setVisibility(View.VISIBLE);
                    introLeftCount.setMiddleText(String.valueOf(leftWordCount));
                } else {
                    introduceSplit.setVisibility(View.GONE);
                    introLeftCount.setVisibility(View.GONE);
                }
            }
        });
        appSelectButton.setOnClickListener(ModifyTopicActivity.this);
        languageButton.setOnClickListener(ModifyTopicActivity.this);
        appLogoView.setOnClickListener(ModifyTopicActivity.this);

    }

    /**
     * Order matters: recommendTopics and the editor's remind topics are loaded here so that
     * populateViews can rebuild their spans, and screenshotAdapter is created here because
     * populateViews fills it.
     */
    private void initData()
    {
        richTextEditor.setImageEditable(true);

        imageUploader.setRequestType(1);

        logoUploader.setRequestType(13);

        tagId = topicItem.getTagID();
        tags = (ArrayList<TagInfo>) topicItem.getCategory().getTags();
        recommendTopics = topicItem.getRecommendTopics();
        // Seeds the editor with the post's existing mentions; restoreRichContent later reads them
        // back through getRemindTopics to place the spans.
        richTextEditor.addRemindTopics(topicItem.getRemindTopics());

        if (!CollectionUtils.isEmptyCollection(reservedUsers)) {
            reservedUserIds = new HashSet<>();
            for (UserBaseInfo user : reservedUsers) {
                reservedUserIds.add(user.userID);
            }
        }

        showRemindList();

        initTagViews();

        languageGroup.addThreeButtons(chineseRadio, englishRadio, otherRadio);

        // The adapter allows at most 8 screenshots, which matches the upper bound checked in
        // validateAppTopic.
        screenshotAdapter = new AppScreenshotAdapter(activity);
        screenshotAdapter.setMaxCount(8);
        screenshotList.setAdapter(screenshotAdapter);

        WindowHeightAdjuster.attach(this);
    }

    /**
     * Asks for the recommend-topic limits, which callbackHandler's 673 handler applies, and for
     * create power on the post's category, tagged with requestTag.
     */
    private void loadRecommendTags()
    {
        TopicRequests.getInstance().requestRecommendTopicCount();
        TopicRequests.getInstance().requestCreatePower(topicItem.getCategory().categoryID, requestTag, 1, false, null);
    }

    private void showRemindList()
    {
        remindList.setVisibility(View.VISIBLE);
        remindList.setAdapter(previewAdapter);
    }

    /**
     * The submit button routes to validateAndSubmit. Its enabled state doubles as the "submission
     * in progress" flag read by the photo wall and the photo button.
     */
    private void initTitleBar()
    {
        setBackTitle("修改话题");

        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("提交");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                validateAndSubmit();
            }
        });
        setFilterMode(false);
    }

    /**
     * Fills the views from topicItem after updateViewsByType has picked the app or normal layout.
     * Pictures stored as network URLs get a fid taken from the URL path, so the upload chain skips
     * them and sends only new local files.
     */
    private void populateViews()
    {
        updateViewsByType();

        // 填充
        if (topicItem.postType == 2) {
           appTitleEdit.setText(topicItem.getTitle());

           appVersionEdit.setText(topicItem.getAppVersion());
           // The stored size carries an "M" suffix that the field does not show; every "M" is
           // removed, so "12.5M" becomes "12.5". collectTopicFields writes the raw field text back
           // without adding the suffix.
           String size = topicItem.getAppSize().replace("M", "");
           appSizeEdit.setText(size);

            appSystemEdit.setText(topicItem.getAppSystem());
            appLinkEdit.setText(topicItem.getAppUrl());
            setIntroduceText(appIntroduceEdit, topicItem.getAppIntroduce());
            screenshotAdapter.setOrientation(topicItem.getAppOrientation());

            // A network logo keeps its url plus a fid taken from the path, so it is not uploaded
            // again. Any other value is treated as a local file path with no fid, which
            // validateAppTopic then uploads.
            if (!CollectionUtils.isEmptyString(topicItem.getAppLogo())) {
                appLogoUnit = new PictureUnit();
                Uri uri;
                if (UriUtils.isNetworkUri(UriUtils.parseUri(topicItem.getAppLogo()))) {
                    appLogoUnit.url = topicItem.getAppLogo();
                    try {
                        URL url = new URL(topicItem.getAppLogo());
                        String path = url.getPath();
                        // Drops the leading slash, so the path /abc/def.png gives fid abc/def.png.
                        // A bare "/" is left as is. A MalformedURLException leaves fid unset while
                        // url is still kept.
                        if (path != null && path.length() > 1 && path.startsWith("/")) {
                            path = path.substring(1);
                        }
                        Logger.verbose(LOG_TAG, "initUI fid(%s) szUrl(%s)", path, topicItem.getAppLogo());
                        appLogoUnit.fid = path;
                    } catch (MalformedURLException e) {
                        Logger.error(LOG_TAG, "have a MalformedURLException " + e);
                    }
                    uri = UriUtils.parseUri(appLogoUnit.url);
                } else {
                    appLogoUnit.localPath = topicItem.getAppLogo();
                    uri = UriUtils.fromFile(new File(appLogoUnit.localPath));
                }
                appLogoView.setImageUri(uri, Config.defaultConfig(), null);
            }

            // Screenshots follow the same rule as the logo: network URLs get url and fid, anything
            // else becomes localPath, so only local ones are uploaded.
            ArrayList<PictureUnit> pictureUnits = new ArrayList<>();
            if (!CollectionUtils.isEmptyCollection(topicItem.getScreenshots())) {
                for (String screenshot : topicItem.getScreenshots()) {
                    PictureUnit picture = new PictureUnit();

                    if (UriUtils.isNetworkUri(UriUtils.parseUri(screenshot))) {
                        picture.url = screenshot;
                        try {
                            URL url = new URL(screenshot);
                            String path = url.getPath();
                            if (path != null && path.length() > 1 && path.startsWith("/")) {
                                path = path.substring(1);
                            }
                            picture.fid = path;
                        } catch (MalformedURLException e) {
                            Logger.error(LOG_TAG, "have a MalformedURLException " + e);
                        }
                    } else {
                        picture.localPath = screenshot;
                    }
                    pictureUnits.add(picture);
                }
            }
            screenshotAdapter.setPictures(pictureUnits);
            // The language button shows the selected style only when the stored text matches one
            // of the three radio buttons.
            if (languageGroup.checkByText(topicItem.getAppLanguage())) {
                languageButton.setText(topicItem.getAppLanguage());
                languageButton.setBackgroundDrawable(ThemeUtils.getDrawable(activity, R.attr.drawableRoundRectButton));
                languageButton.setTextColor(ThemeUtils.getColor(activity, R.attr.textColorThinWhite));
            }
        } else {
            String detail = "";
            // Type 0 details are plain text, so they are wrapped in a text element first;
            // RichTextUtils.parseRichItems can then treat them like the rich XML of the other
            // types.
            if (0 == topicItem.postType) {
                detail = "<text>"+topicItem.getDetail()+"</text>";
            } else {
                detail = topicItem.getDetail();
            }

            richTextEditor.setTitle(topicItem.getTitle());
            restoreRichContent(detail);
            // Restores the caret saved by onSaveInstanceState. The position is applied only if it
            // does not exceed the current text length, because setSelection past the end would
            // throw.
            if (lastFocusIndex >= 0) {
                richTextEditor.selectEditTextAt(lastFocusIndex);

                if (lastFocusPosition >= 0) {
                    if (CollectionUtils.stringLength(richTextEditor.getCurrentEditText().getText()) >= lastFocusPosition){
                        richTextEditor.getCurrentEditText().setSelection(lastFocusPosition);
                    }
                }
            }

            // Keeps imageCount equal to the images in the body so the 9-picture allowance in
            // onClick stays correct after deletions.
            richTextEditor.setImageRemovedListener(new RichTextEditor.ImageRemovedListener() {
                @Override
                public void onImageRemoved()
                {
                    imageCount--;
                }
            });

            // 帖子
            if (0 == topicItem.postType
                    || 3 == topicItem.postType) {
                // For types 0 and 3 the attached images go to the photo wall, each with a fid from
                // its URL path, so uploadImage skips them.
                if (!CollectionUtils.isEmptyCollection(topicItem.getImages())) {
                    for (String url : topicItem.getImages()) {
                        String fid = null;
                        PictureUnit pictureUnit = new PictureUnit();
                        pictureUnit.url = url;
                        try {
                            URL u = new URL(url);
                            String path = u.getPath();
                            if (path != null && path.length() > 1 && path.startsWith("/")) {
                                path = path.substring(1);
                            }
                            Logger.verbose(LOG_TAG, "initUI fid(%s) szUrl(%s)", path, url);
                            fid = path;
                            pictureUnit.fid = fid;
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        photoWall.addPhoto(pictureUnit);
                    }
                }
                photoButton.setVisibility(View.VISIBLE);
                videoButton.setVisibility(View.GONE);
                // When the stored voice field parses into a video with a URL, the photo button is
                // swapped for the video button, whose click only says that video cannot be edited.
                videoInfo = VideoInfo.convertFromString(topicItem.getVoice());
                if (videoInfo != null && videoInfo.videourl != null) {
                    photoButton.setVisibility(View.GONE);
                    videoButton.setVisibility(View.VISIBLE);
                }
            }
        }


        // Removes tags with ID 0 from the list taken from the category and finds the name of the
        // current tagId. Only when a name is found are both selector buttons styled as selected
        // and tagAdapter told the id.
        String tagName = null;
        if (tags != null && tags.size() > 0) {
            Iterator<TagInfo> it = tags.iterator();
            while (it.hasNext()) {
                TagInfo tagInfo = it.next();
                if (0 == tagInfo.getID())
                    it.remove();
                else {
                    if (tagId == tagInfo.getID()) {
                        tagName = tagInfo.getName();
                    }
                }
            }

            if (null != tagName) {
                selectButton.setText(tagName);
                selectButton.setBackgroundDrawable(ThemeUtils.getDrawable(activity, R.attr.drawableRoundRectButton));
                selectButton.setTextColor(ThemeUtils.getColor(activity, R.attr.textColorThinWhite));

                appSelectButton.setText(tagName);
                appSelectButton.setBackgroundDrawable(ThemeUtils.getDrawable(activity, R.attr.drawableRoundRectButton));
                appSelectButton.setTextColor(ThemeUtils.getColor(activity, R.attr.textColorThinWhite));
                tagAdapter.setSelectedId(tagId);
            }
        }

        // Mentions can be edited only by the post author; for anyone else the remind row and
        // button are hidden.
        if (null != postAuthor) {
            if (postAuthor.userID != SessionManager.getInstance().getUserId()) {
                remindLayout.setVisibility(View.GONE);
                remindButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registered with EventNotifyCenter in onCreate and removed in onDestroy. Its methods are
     * matched to numeric messages by annotation.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        // Stores the server limits: maxTopicCount for the topic buttons, and the editor's own caps
        // for topics and games.
        @EventNotifyCenter.MessageHandler(message = 673)
        public void onRecRecommendTopicMaxNum(boolean successful, RecommendTopicCount recommendTopicCount)
        {
            if (successful) {
                int maxCount = ModifyTopicActivity.this.maxTopicCount = recommendTopicCount.count;
                richTextEditor.setMaxRecommendTopics(maxCount);
                richTextEditor.setMaxRecommendGames(recommendTopicCount.appLinkCount);
            }
        }

        // Runs after submitModify's request. rightButton is re-enabled first so that every outcome
        // lets the user try again.
        @EventNotifyCenter.MessageHandler(message = 10561)
        public void onRecUpdateResult(boolean successful, SimpleBaseInfo result)
        {
            rightButton.setEnabled(true);
            if (successful && result != null) {
                // keepEditor 202 shows the server message in a dialog and keeps the screen open,
                // since the flag is false. Any other success finishes with RESULT_OK.
                if (result.keepEditor == 202) {
                    showMessageDialog(result.msg, false);

                } else {
                    Navigator.showToastLong(activity, result.msg);
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
            } else if(result != null) {
                // Code 9001 opens a dialog whose confirm opens real-name authentication. Other
                // failures show the server message, and a null result gets a fixed failure toast.
                if (result.code == 9001) {
                    final TitleMessageDialog dialog = new TitleMessageDialog(activity);
                    dialog.setTitle(R.string.dialog_title_nick_change_comfirm);
                    dialog.centerMessage();
                    dialog.setMessage("根据相关政策要求，你需要进行实名认证方可正常使用");
                    dialog.setConfirmText("实名认证");
                    dialog.showSafely();
                    dialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener() {
                        @Override
                        public void onConfirm()
                        {
                            Navigator.openAuthentication(activity, false);
                            dialog.cancel();
                        }
                    });
                } else {
                    Navigator.showToastMessage(activity, result.msg);
                }
            } else {
                Navigator.showToastMessage(activity, "修改失败，请重试！");
            }
        }
    };


    /**
     * Lists the avatars of remindUsers for remindList. Reserved users get the mask colour filter;
     * the rest get the theme brightness filter through setBrightness.
     */
    protected class PicturePreviewAdapter extends BaseAdapter
    {
        private Context context;

        public PicturePreviewAdapter(Context c)
        {
            context = c;
            // These two fields are declared further down with initializers of 0, but Java runs
            // field initializers before the constructor body, so the values set here are the ones
            // kept.
            brightness = ThemeUtils.getInteger(c, R.attr.valBrightness);
            maskColorId = ThemeUtils.getColor(c, R.attr.bgColorMask);
        }

        @Override
        public int getCount()
        {
            return remindUsers.size();
        }

        @Override
        public Object getItem(int i)
        {
            return remindUsers.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        private int brightness = 0;
        private int maskColorId = 0;

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The inflated layout root is cast straight to PaintView, so item_pic_preview must
            // have a PaintView as its root.
            View view = convertView;
            if (null == view) {
                view = LayoutInflater.from(context).inflate(R.layout.item_pic_preview, parent, false);
            }


            final PaintView img = (PaintView) view;
            img.setRadius(Navigator.dipToPx(context, 18))
                    .setPlaceholderResId(ThemeUtils.isDayMode() ?
                            R.drawable.place_holder_normal : R.drawable.place_holder_night_normal);
            final UserBaseInfo user = (UserBaseInfo) getItem(position);

            // Both branches first load a null URI and then load the avatar at FORMAT_160. Only the
            // filter differs, depending on whether userID is in reservedUserIds.
            if (!CollectionUtils.isEmptyCollection(reservedUserIds) && reservedUserIds.contains(user.userID)) {
                img.setImageUri(null).loadImage();
                img.setImageUriAndFormat(UriUtils.fromUrl(user.avatar), Config.NetFormat.FORMAT_160).loadImage();
                img.setColorFilter(maskColorId);
            } else {
                img.setImageUri(null).loadImage();
                img.setImageUriAndFormat(UriUtils.fromUrl(user.avatar), Config.NetFormat.FORMAT_160).loadImage();
                setBrightness(img, brightness);
            }

            return view;
        }
    }

    /**
     * Copies the current UI state into topicItem so onSaveInstanceState can parcel it and
     * populateViews can rebuild the screen from it after recreation.
     */
    private void collectTopicFields()
    {
        if (topicItem.postType == 2) {
            topicItem.setTitle(appTitleEdit.getText().toString());
            topicItem.setAppVersion(appVersionEdit.getText().toString());
            topicItem.setAppSize(appSizeEdit.getText().toString());
            topicItem.setAppSystem(appSystemEdit.getText().toString());
            topicItem.setAppUrl(appLinkEdit.getText().toString());
            // A null logo is saved as null. A network URL keeps its url, and anything else keeps
            // the local path, matching how populateViews reads the value back.
            if (appLogoUnit == null) {
                topicItem.setAppLogo(null);
            } else if (UriUtils.isNetworkUri(UriUtils.parseUri(appLogoUnit.url))) {
                topicItem.setAppLogo(appLogoUnit.url);
            } else {
                topicItem.setAppLogo(appLogoUnit.localPath);
            }
            List<PictureUnit> pictures = screenshotAdapter.getPictures();
            List<String> screenshots = new ArrayList<>();
            // A screenshot whose local file still exists is saved by path; otherwise its url is
            // saved. populateViews later tells the two apart by URI scheme.
            for (int i = 0; i < CollectionUtils.sizeOf(pictures); i++) {
                PictureUnit pu = pictures.get(i);
                if (FileUtils.isFileExists(pu.localPath)) {
                    screenshots.add(pu.localPath);
                } else {
                    screenshots.add(pu.url);
                }
            }
            topicItem.setScreenshots(screenshots);
            topicItem.setAppIntroduce(appIntroduceEdit.getText().toString());
            RadioButton checkedLanguage = (RadioButton) languageGroup.getCheckedButton();
            if (checkedLanguage != null) {
                topicItem.setAppLanguage(checkedLanguage.getText().toString());
            }
        } else {
            topicItem.setTitle(richTextEditor.getTitle());

            String content = richTextEditor.getRichText();
            topicItem.setDetail(content);
            topicItem.appLinks = new ArrayList<>(richTextEditor.getRecommendGames());
            // Type 0 is turned into 3 on the live topicItem, so after any state save the code that
            // branches on postType treats the post as type 3.
            if (topicItem.postType == 0) {
                topicItem.postType = 3;
            }
        }

        topicItem.setRecommendTopics(recommendTopics);
        topicItem.setRemindTopics(richTextEditor.getRemindTopics());
        topicItem.setTagID(tagId);
    }

    /**
     * 设置应用介绍文本，并还原其中的话题标签
     */
    private void setIntroduceText(SpEditText editText, String text)
    {
        // Renders emoji as spans at 22dp, then tries to mark every linked topic title as a blue
        // type 2 span tagged with its postID. Empty or null text is set directly, with no span
        // pass.
        if (CollectionUtils.isNotEmptyString(text)) {

            editText.setText(FaceManager.getInstance().createSpannableWithFlags(this, text, DisplayUtils.dipToPx(this, 22), 0));

            if (!CollectionUtils.isEmptyCollection(recommendTopics)) {
                List<SpEditText.SpData> data = new ArrayList<>();

                for (RecommendTopic topic : recommendTopics) {
                    SpEditText.SpData spData = new SpEditText.SpData();
                    spData.setContent(topic.title);
                    spData.setType(2);
                    spData.setTag(topic.postID);
                    spData.setExtra(new ForegroundColorSpan(0XFF0083CD));
                    data.add(spData);
                }
                editText.addSpans(data);
            }
        } else {
            editText.setText(text);
        }
    }

    /**
     * Rebuilds the rich body from parsed items in order. Images are appended and counted in
     * imageCount; games are looked up in topicItem.appLinks and dropped if absent; text items fill
     * the first edit box when they are item 0 and a newly appended box otherwise. Each linked
     * topic and mention is placed in at most one block: the first block where addSpan returns true
     * takes it off the unused lists.
     */
    private void restoreRichContent(@NonNull String content)
    {
        Preconditions.checkNotNull(content);
        List<RichItem> richItems = RichTextUtils.parseRichItems(content);

        final List<RecommendTopic> unUsedTopics = new ArrayList<>();
        final List<RemindTopic> unUsedRemind = new ArrayList<>();

        // Works on copies, so the removals below do not touch recommendTopics or the editor's
        // remind list.
        if (CollectionUtils.isNotEmptyCollection(recommendTopics)) {
            unUsedTopics.addAll(recommendTopics);
        }

        if (CollectionUtils.isNotEmptyCollection(richTextEditor.getRemindTopics())) {
            unUsedRemind.addAll(richTextEditor.getRemindTopics());
        }


        for (int i = 0; i < richItems.size(); i++) {
            RichItem item = richItems.get(i);
            if (item.getCurrentType() == 1) {
                imageCount++;
                PictureUnit unit = RichTextUtils.toPictureUnit(item.getImageInfo());
                richTextEditor.appendImage(unit);
            } else if (item.getCurrentType() == 2) {
                RecommendGameInfo gameInfo = findGameById(topicItem.appLinks, item.getGameId());
                if (gameInfo != null) {
                    richTextEditor.appendRecommendGame(gameInfo);
                }
            } else if (item.getCurrentType() == 0) {
                String text = item.getText();

                SpEditText targetEdt = i == 0 ? richTextEditor.getContentEditText() : richTextEditor
                        .appendEmptyEditText();

                if (CollectionUtils.isNotEmptyString(text)) {

                    targetEdt.setText(FaceManager.getInstance().createSpannableWithFlags(this, text, DisplayUtils.dipToPx(this, 22), 0));

                    // 遍历所有预定义的span类型并处理
                    Iterator<RecommendTopic> itTopicSyb = unUsedTopics.iterator();
                    // Every unused topic is tried against this block. For example, with topics A
                    // and B and three text blocks, if A is found in block 1 and B only in block 3,
                    // block 2 tries only B.
                    while (itTopicSyb.hasNext()) {
                        RecommendTopic topic = itTopicSyb.next();
                        SpEditText.SpData spData = new SpEditText.SpData();
                        spData.setContent(topic.title);
                        spData.setType(2);
                        spData.setTag(topic.postID);
                        spData.setExtra(new ForegroundColorSpan(0XFF0083CD));
                        boolean added = targetEdt.addSpan(spData);
                        if (added) {
                            itTopicSyb.remove();
                        }
                    }

                    Iterator<RemindTopic> itRemind = unUsedRemind.iterator();
                    while (itRemind.hasNext()) {
                        RemindTopic remindTopic = itRemind.next();
                        SpEditText.SpData spData = new SpEditText.SpData();
                        spData.setContent(remindTopic.userName);
                        spData.setType(1);
                        spData.setTag(remindTopic.userId);
                        spData.setExtra(new ForegroundColorSpan(0XFF0083CD));
                        boolean added = targetEdt.addSpan(spData);
                        if (added) {
                            itRemind.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs every check, paints failing fields red and keeps a list of messages, but shows only the
     * first one. With no errors it starts the upload chain, beginning with the logo when that is a
     * local file.
     */
    private void validateAppTopic()
    {
        // Uses find(), so the link passes if a match starting with one of the listed prefixes
        // appears anywhere in it, not only at the start.
        Pattern regexUrl = Pattern
                .compile("(http://|ftp://|https://|www|bbs)[^一-龥\\s]*?[^一-龥\\s\\[\ud83c\udc00-\ud83c\udfff\ud83d\udc00-\ud83d\udfff\u2600-\u27ff]*");
        // Only digits and dots are allowed, so "1.2.3" passes while "v1.2" and an empty string
        // fail. For an empty version, "请输入版本号" is added first and is the one shown.
        Pattern regexVer = Pattern.compile("^[0-9.]+$");
        List<String> errorMsg = new ArrayList<>();
        String appName = appTitleEdit.getText().toString();
        String version = appVersionEdit.getText().toString();
        String size = appSizeEdit.getText().toString();
        String system = appSystemEdit.getText().toString();
        String link = appLinkEdit.getText().toString();
        String intro = appIntroduceEdit.getText().toString();
        int colorAlert = getResources().getColor(R.color.alert_red);
        if (appLogoUnit == null) {
            errorMsg.add("请添加logo");
        }
        // Size is checked only for a newly picked local logo, using the dimensions read by
        // readImageSize. For example, 120x200 fails because the width is below 124, and an
        // unreadable file reports -1 and fails too.
        if (appLogoUnit != null && FileUtils.isFileExists(appLogoUnit.localPath)) {
            if (appLogoUnit.width < 124 || appLogoUnit.height < 124) {
                errorMsg.add("logo尺寸不符合规则");
            }
        }
        if (CollectionUtils.isEmptyString(appName)) {
            setTextColors(appTitleEdit, colorAlert);
            errorMsg.add("请输入应用名称");
        }
        if (countWeightedLength(appName) > 16) {
            setTextColors(appTitleEdit, colorAlert);
            errorMsg.add("应用名最多支持16个字");
        }
        if (CollectionUtils.isEmptyString(version)) {
            setTextColors(appVersionEdit, colorAlert);
            errorMsg.add("请输入版本号");
        }
        if (countWeightedLength(version) > 20) {
            setTextColors(appVersionEdit, colorAlert);
            errorMsg.add("版本号最多支持20个字");
        }
        if (!regexVer.matcher(version).find()) {
            setTextColors(appVersionEdit, colorAlert);
            errorMsg.add("请输入正确版本格式");
        }
        if (CollectionUtils.isEmptyString(size)) {
            setTextColors(appSizeEdit, colorAlert);
            errorMsg.add("请输入软件大小");
        }
        if (countWeightedLength(size) > 20) {
            setTextColors(appSizeEdit, colorAlert);
            errorMsg.add("软件大小最多支持20个字");
        }
        if (CollectionUtils.isEmptyString(system)) {
            setTextColors(appSystemEdit, colorAlert);
            errorMsg.add("请输入支持的最低系统");
        }
        if (countWeightedLength(system) > 20) {
            setTextColors(appSystemEdit, colorAlert);
            errorMsg.add("系统最多支持20个字");
        }
        if (CollectionUtils.isEmptyString(link)) {
            setTextColors(appLinkEdit, colorAlert);
            errorMsg.add("请输入链接");
        }
        if (!regexUrl.matcher(link).find()) {
            setTextColors(appLinkEdit, colorAlert);
            errorMsg.add("请输入正确的链接");
        }
        if (CollectionUtils.isEmptyCollection(screenshotAdapter.getPictures())) {
            errorMsg.add("请添加截图");
        }
        // Counts every screenshot, including ones that are already uploaded, so 3 shows "截图支持4-8张"
        // and 9 does as well.
        if (screenshotAdapter.getPictures().size() < MIN_SCREENSHOT_COUNT
                || screenshotAdapter.getPictures().size() > 8) {
            errorMsg.add("截图支持4-8张");
        }
        if (screenshotAdapter.hasIllegalPicture()) {
            errorMsg.add("应用截图尺寸不符合规则");
        }
        if (CollectionUtils.isEmptyString(intro)) {
            setTextColors(appIntroduceEdit, colorAlert);
            errorMsg.add("请输入应用介绍");
        }
        if (countWeightedLength(intro) > maxIntroLength) {
            setTextColors(appIntroduceEdit, colorAlert);
            errorMsg.add("介绍不能超过1800个字");
        }
        if (languageGroup.getCheckedButton() == null) {
            languageButton.setTextColor(colorAlert);
            languageButton.setBackgroundResource(R.drawable.sl_publish_topic_tag_red);
            errorMsg.add("请选择语言");
        }
        // A category is required only when the category has tags and none is chosen.
        if (tags != null && tags.size() > 0 && tagId == 0) {
            appSelectButton.setTextColor(colorAlert);
            appSelectButton.setBackgroundResource(R.drawable.sl_publish_topic_tag_red);
            errorMsg.add("请选择分类");
        }
        // Returning here means nothing is uploaded. appLogoUnit is non-null below, because a null
        // logo always adds an error.
        if (!CollectionUtils.isEmptyCollection(errorMsg)) {
            Navigator.showToastMessage(activity, errorMsg.get(0));
            return;
        }
        if (FileUtils.isFileExists(appLogoUnit.localPath)) {
            File srcFile = null;
            if (FileUtils.isFileExists(appLogoUnit.editedLocalPath)) {
                srcFile = new File(appLogoUnit.editedLocalPath);
            } else {
                srcFile = new File(appLogoUnit.localPath);
            }
            File outFile = null;
            // When GlobalSwitchManager.isProgress() is true the source file is uploaded as is;
            // otherwise it is compressed into a temp file first. The same rule applies to each
            // picture in uploadImage.
            if (GlobalSwitchManager.getInstance().isProgress()) {
                outFile = srcFile;
            } else {
                outFile = BitmapUtils.compress(srcFile, new File(StoragePaths.createTempFilePath()), GlobalSwitchManager
                        .getInstance().progress);
            }
            // A successful logo upload lands in onComplete2 under 13, which stores fid and url and
            // then starts uploadImage(0). If compression produced no file, the logo is skipped and
            // the screenshot chain starts directly.
            if (outFile != null && outFile.exists()) {
                logoUploader.setIndex(0);
                logoUploader.setFilePath(outFile.getAbsolutePath());
                logoUploader.setCallback(this);
                logoUploader.execute();
            } else {
                uploadImage(0);
            }
        } else {
            uploadImage(0);
        }

    }

    /**
     * App posts go through validateAppTopic. Other types check the title and content here, and
     * then disable submit and start the picture upload chain.
     */
    private void validateAndSubmit()
    {
        if (2 == topicItem.postType) {
            validateAppTopic();
        } else {
            String title = richTextEditor.getTitle();
            String content = richTextEditor.getPlainText();
            // The title is measured after trimming and must be 5 to 32 chars long.
            if (title.trim().length() < 5) {
                Navigator.showToastInfo(this, "标题不能少于5个字符");
                return;
            }

            if(title.trim().length() > 32) {
                Navigator.showToastInfo(this, "标题不能多于32个字符");
                return;
            }

            if (checkForbiddenTags(content))
            {
                return;
            }

            // Uses the same +13 offset as the live counter. The lower bound 18 therefore means at
            // least 5 trimmed chars: 4 chars give 17 and are rejected.
            if (content.trim().length() + 13 < 18) {
                Navigator.showToastInfo(this, "内容不能少于5个字符");
                return;
            }
            // The toast reports the excess using the same formula; a trimmed length of 9990
            // reports 3 too many.
            if (content.trim().length() + 13 > maxContentLength) {
                Navigator.showToastInfo(
                        this,
                        String.format("内容已经超出%d个字符", content.trim().length() + 13 - maxContentLength));
                return;
            }
            // Disabled until onRecUpdateResult or onError2 runs. The photo wall and the photo
            // button check this state while it is off.
            rightButton.setEnabled(false);

            DisplayUtils.hideKeyboard((TextView) richTextEditor.getTitleEditText());
            uploadImage(0);
        }
    }

    /**
     * Puts the caret at the end of the app name or post title, gives it focus, and opens the
     * keyboard after 500 ms. Called only on the first onResume.
     */
    private void focusEditor()
    {

        EditText editText = null;
        if (2 == topicItem.postType) {
            editText = appTitleEdit;
        } else {
            editText = richTextEditor.getTitleEditText();

        }
        int len = CollectionUtils.stringLength(editText.getText());
        if (len != 0) {
            editText.setSelection(len);
        }
        editText.requestFocus();

        DisplayUtils.showKeyboardDelayed(editText, 500);
    }

    /**
     * Picks the picture list by post type exactly as uploadImage does, so pos refers to the same
     * picture that was just uploaded.
     */
    protected void applyUploadResult(int pos, HTUploadInfo uploadInfo)
    {
        List<PictureUnit> pictures = null;
        if (2 == topicItem.postType) {
            pictures = screenshotAdapter.getUploadablePictures();
        } else if (1 == topicItem.postType || 4 == topicItem.postType) {
            pictures = richTextEditor.getLocalPictures();
        } else {
            pictures = photoWall.getPhotos();
        }

        // Saving the fid marks the picture as uploaded; uploadImage skips pictures with a fid and
        // submitModify collects them.
        pictures.get(pos).url = uploadInfo.getUrl();
        pictures.get(pos).fid = uploadInfo.getFid();
        pictures.get(pos).gifUrl = uploadInfo.getGifUrl();
        pictures.get(pos).gifFid = uploadInfo.getGifFid();
    }

    /**
     * Continues the upload chain after each success. Image results are written back and the chain
     * moves on to the next index; a logo result stores fid and url and then starts the picture
     * chain at 0.
     */
    @Override
    public void onComplete2(ResponseData data)
    {
        super.onComplete2(data);

        if (data.getProgress() == 1) {
            HTUploadInfo response = (HTUploadInfo) data.getPayload();
            // imageUploader.getResultCode() serves as the position of the finished picture, and
            // the chain resumes at that value plus one.
            applyUploadResult(imageUploader.getResultCode(), response);
            uploadImage(imageUploader.getResultCode() + 1);
        } else if (data.getProgress() == 13) {
            HTUploadInfo response = (HTUploadInfo) data.getPayload();
            appLogoUnit.fid = response.getFid();
            appLogoUnit.url = response.getUrl();
            uploadImage(0);
        }

    }

    /**
     * Any upload failure stops the chain. Loading is hidden and the submit button re-enabled so
     * the user can retry; the message falls back from the mapped error to a fixed network-error
     * text.
     */
    @Override
    public void onError2(ResponseData data)
    {
        setLoadingVisible(false);
        // The message is looked up from the page index and the raw message of the response.
        String msg = ErrorMessageUtils.getErrorMessage(data.getPageIndex(), data.getMessage());
        if (!CollectionUtils.isEmptyString(msg)) {
            Navigator.showToastMessage(this, msg);
        } else {
            Navigator.showToastMessage(this, "提交失败，网络错误");
        }
        rightButton.setEnabled(true);
    }

    /**
     * The delete face removes an emoji span or sends a backspace key event. Any other face is
     * inserted only while the body has focus, and only while the emoji count of the whole text
     * stays below 15.
     */
    @Override
    public void onFaceClick(FaceItem item)
    {
        if ("[删除]".equals(item.text)) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            // 删除表情,如果没有删除成功,触发删除键
            if (!((SpEditText) richTextEditor.getCurrentEditText()).backspace()) {
                richTextEditor.getCurrentEditText().onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            }
            return;
        }


        // The count runs over the whole plain text with the new face appended, so the limit
        // applies to the post as a whole and not to one edit box.
        String newText = richTextEditor.getPlainText() + item.text;
        int count = FaceManager.getInstance().getCodeLength(newText);

        Logger.debug("[Emoji Click]", item.text);

        if (count < 15) {
            SpEditText edtCtrl = (SpEditText) richTextEditor.getCurrentEditText();
            if (!richTextEditor.isTitleFocused()) {
                edtCtrl.insertSpanText(item.text, false, 0, null);
            }
        } else {
            Navigator.showToastInfo(this, "一次最多发送15个表情噗～");
        }

    }

    /**
     * Decodes only the bounds, not the pixels, preferring the edited file when it exists. On
     * failure BitmapFactory reports -1, which makes the logo size check fail.
     */
    protected void readImageSize(PictureUnit pu)
    {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        if (FileUtils.isFileExists(pu.editedLocalPath)) {
            BitmapFactory.decodeFile(pu.editedLocalPath, opts);
        } else {
            BitmapFactory.decodeFile(pu.localPath, opts);
        }

        pu.width = opts.outWidth;
        pu.height = opts.outHeight;

    }

    /**
     * Dispatches on request code. The remind picker returns early; every other code is passed to
     * the photo wall and the rich editor before the specific branches below run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 用户@列表
        if (requestCode == 532
                && resultCode == 533) {

            if (data != null && data.getParcelableArrayListExtra(EXTRA_CURRENT_SELECTED) != null) {
                ArrayList<UserBaseInfo> users = data
                        .getParcelableArrayListExtra(EXTRA_CURRENT_SELECTED);
                // remindUsers becomes exactly the picked list, and a mention span is inserted for
                // each picked user not already in the editor, wrapped with SpEditText.wrap as type
                // 1.
                remindUsers.clear();
                remindUsers.addAll(users);
                for (UserBaseInfo user : users) {
                    RemindTopic topic = richTextEditor.findRemindTopic(user.userID);
                    if (topic != null) {
                        continue;
                    } else {
                        String userName = SpEditText.wrap(user.nick, 1);
                        topic = new RemindTopic(user.userID, userName);
                        richTextEditor.insertRemindTopic(topic);
                    }
                }
                previewAdapter.notifyDataSetChanged();
                if (CollectionUtils.isEmptyCollection(remindUsers) && CollectionUtils.isEmptyCollection(reservedUsers)) {
                    remindLayout.setVisibility(View.GONE);
                } else {
                    remindLayout.setVisibility(View.VISIBLE);
                }

            }
            // Returns even when no list came back, so the photo wall and editor handlers never see
            // request 532.
            return;
        }

        // A result consumed by the photo wall opens the photo panel, and photoChanged keeps
        // onResume from closing it again, since onActivityResult runs before onResume.
        if (photoWall.handleActivityResult(requestCode, resultCode, data)) {
            photoContext.setVisibility(View.VISIBLE);
            photoChanged = true;
            if (photoWall.getPhotos() != null && photoWall.getPhotos().size() > 0) {
                photoButton.setVisibility(View.VISIBLE);
                videoButton.setVisibility(View.GONE);
            } else {
                photoButton.setVisibility(View.VISIBLE);
            }
        }

        richTextEditor.onActivityResult(requestCode, resultCode, data);

        // 拍照和照片选择加入正文
        if (requestCode == 534 && resultCode == RESULT_OK) {
            // Pictures not already in the editor are inserted and counted in imageCount. Known
            // ones are updated only if an edited file exists, which relies on how PictureUnit
            // defines equals.
            List<PictureUnit> pus = data
                    .getParcelableArrayListExtra(EXTRA_CURRENT_SELECTED);
            for (int i = 0; i < pus.size(); i++) {
                PictureUnit item = pus.get(i);
                if (!richTextEditor.getLocalPictures().contains(item)) {
                    richTextEditor.insertImage(item);
                    imageCount++;
                } else {
                    if (FileUtils.isFileExists(item.editedLocalPath)) {
                        richTextEditor.updateEditedImage(item);
                    }
                }
            }
        }

        // logo图片
        if (requestCode == 536 && resultCode == RESULT_OK) {
            List<PictureUnit> pus = data
                    .getParcelableArrayListExtra(EXTRA_CURRENT_SELECTED);
            // Zero pictures clears the logo and shows the add placeholder, and one picture becomes
            // the new logo with its size read. A larger list is ignored.
            if (pus.size() <= 1) {
                if (pus.size() == 1) {
                    PictureUnit item = pus.get(0);
                    readImageSize(item);
                    this.appLogoUnit = item;
                    appLogoView.setImageUri(UriUtils.fromFile(new File(item.localPath)), Config.defaultConfig(), null);
                } else {
                    appLogoUnit = null;
                    appLogoView.setImageDrawable(ThemeUtils.getDrawable(activity, R.attr.publish_topic_add_picture));
                }
            }
        }

        // 截图
        if (requestCode == 537
                && resultCode == RESULT_OK) {
            ArrayList<PictureUnit> pus = data
                    .getParcelableArrayListExtra(EXTRA_CURRENT_SELECTED);
            // Screenshot results replace the whole list, including pictures that were already
            // uploaded.
            screenshotAdapter.setPictures(pus);
        }

        // 热点话题
        if (requestCode == 549 && resultCode == RESULT_OK) {
            @SuppressWarnings("ConstantConditions")
            TopicItem topic = (TopicItem) data.getExtras().getParcelable(EXTRA_CURRENT_SELECTED);
            // The linked topic is recorded with a flag that is 1 when it has a voice field, and
            // inserted as a blue type 2 span tagged with its postID so the span-removal listeners
            // can find it later.
            boolean hasVoice = !CollectionUtils.isEmptyString(topic.getVoice());
            String topicInfo = SpEditText.wrap(topic.getTitle(), 2);
            RecommendTopic recommendTopic = new RecommendTopic(topic.getPostID(), hasVoice?1:0, topicInfo);
            recommendTopics.add(recommendTopic);
            if (2 == topic.postType) {
                appIntroduceEdit.insertContentWithTag(topicInfo, true, false, 2,
                        new ForegroundColorSpan(0XFF0083CD), recommendTopic.postID);
            } else {
                SpEditText spEdt = (SpEditText)richTextEditor.getCurrentEditText();
                spEdt.insertContentWithTag(topicInfo, true, false, 2,
                        new ForegroundColorSpan(0XFF0083CD), recommendTopic.postID);
            }
        }

        //应用链接搜索结果
        if (requestCode == 4 && resultCode == RESULT_OK) {
            // The chosen game goes straight to the editor, which has already passed
            // canAddRecommendGame before the search was opened.
            RecommendGameInfo recommendGameInfo = data.getParcelableExtra("PARAM_RECOMMEND_GAME_SEARCH_RESULT");
            richTextEditor.insertRecommendGame(recommendGameInfo);
        }
    }

    /**
     * Each panel-opening branch also closes the other panels and hides the keyboard, so that at
     * most one of the photo, emoji and tag panels is open.
     */
    @Override
    public void onClick(View v)
    {
        int viId = v.getId();

        if (viId == R.id.img_photo) {
            // Post types 1 and 4 insert pictures into the body, and only while the title does not
            // have focus. The pick allowance is 9 - imageCount, so with 7 body images 2 more can
            // be picked.
            if (1 == topicItem.postType || 4 == topicItem.postType) {
                if (richTextEditor.isTitleFocused()) {
                    return;
                }
                Navigator.startPictureChooser(this, 534,
                        9 - imageCount, null,
                        pickIndex, false, true);
            } else {
                // For photo-wall types, an empty wall opens the picker at once (unless submission
                // is in progress); otherwise the tap toggles the photo panel.
                if (photoContext.getVisibility() == View.GONE) {
                    if (photoWall.getPhotoCount() <= 0 && rightButton.isEnabled())
                        photoWall.openPicker(pickIndex);
                    else
                        photoContext.setVisibility(View.VISIBLE);
                } else {
                    photoContext.setVisibility(View.GONE);
                }
            }
            facePanel.setVisibility(View.GONE);
            tagContext.setVisibility(View.GONE);

            hideKeyboard();

        } else if (viId == R.id.img_emotion) {
            if (facePanel.getVisibility() == View.VISIBLE) {
                facePanel.setVisibility(View.GONE);
            } else {
                // Shown 150 ms later, after hideKeyboard below has run. The null check covers a
                // run after the view reference is gone.
                facePanel.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (facePanel != null)
                            facePanel.setVisibility(View.VISIBLE);
                    }
                }, 150);
            }
            photoContext.setVisibility(View.GONE);
            tagContext.setVisibility(View.GONE);

            hideKeyboard();

        } else if (viId == R.id.img_video) {
            Navigator.showToastInfo(activity, "视频内容不支持修改");
        } else if (viId == R.id.img_remind) {

            // Posts that don't allow the remind list refuse mention edits; others open the friend
            // list seeded with the current remindUsers, with results coming back as 532/533.
            if (!topicItem.isRemindListShow()) {
                Navigator.showToastInfo(this, "旧版本帖子已@过用户不允许修改");
            } else {
                Navigator.openFriendList(this, SessionManager.getInstance().getUserId(), remindUsers, null);
            }

        } else if (viId == R.id.img_topic) {
            // The chooser result comes back as 549; refusing at maxTopicCount keeps
            // recommendTopics within the server limit.
            if (recommendTopics.size() >= maxTopicCount) {
                String errorMsg = String.format(Locale.getDefault(), getString(R.string.link_topic_already_max), maxTopicCount);
                Navigator.showToastInfo(this, errorMsg);
            } else {
                Navigator.openChooseTopic(this);
            }
        } else if (viId == R.id.img_game) {
            if (richTextEditor.canAddRecommendGame()) {
                Navigator.openRecommendGameSearch(this, 4);
            } else {
                ToastUtil.showShortWithContext(this, "添加已达上限");
            }
        } else if (viId == R.id.img_topic_resource) {
            if (recommendTopics.size() >= maxTopicCount) {
                String errorMsg = String.format(Locale.getDefault(), getString(R.string.link_topic_already_max), maxTopicCount);
                Navigator.showToastInfo(this, errorMsg);
            } else {
                Navigator.openChooseTopic(this);
            }
        } else if (viId == R.id.btn_select) {
            if (tagContext.getVisibility() == View.VISIBLE) {
                tagContext.setVisibility(View.GONE);
            } else {
                tagContext.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        tagContext.setVisibility(View.VISIBLE);
                    }
                }, 150);
            }
            photoContext.setVisibility(View.GONE);
            facePanel.setVisibility(View.GONE);
            tagAdapter.setItems(tags);
            hideKeyboard();

        } else if (viId == R.id.btn_app_select) {
            if (tagContext.getVisibility() == View.VISIBLE) {
                tagContext.setVisibility(View.GONE);
            } else {
                tagContext.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        tagContext.setVisibility(View.VISIBLE);
                    }
                }, 150);
            }
            languageChoice.setVisibility(View.GONE);
            tagAdapter.setItems(tags);
            hideKeyboard();
        } else if (viId == R.id.btn_app_language) {
            languageChoice.setVisibility(languageChoice.getVisibility() == View.VISIBLE ? View.GONE
                    : View.VISIBLE);
            tagContext.setVisibility(View.GONE);
            hideKeyboard();
        } else if (viId == R.id.img_app_logo) {
            ArrayList<PictureUnit> pus = new ArrayList<>();
            // Only a local logo is pre-selected in the picker; a network logo starts with an empty
            // selection. The picker allows one picture, and its result comes back as 536.
            if (appLogoUnit != null && FileUtils.isFileExists(appLogoUnit.localPath)) {
                pus.add(appLogoUnit);
            }
            Navigator.openPictureChooser(activity,
                    536,
                    1, pus, pickIndex);
        }
    }

    /**
     * The steps below must keep their order: views are bound before listeners, initData before
     * populateViews, and the topic must be read first because nearly every step dereferences
     * topicItem.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent, so results from loadRecommendTags and
        // submitModify have a handler to reach.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        activity = this;

        setContentView(R.layout.activity_modify_topic);

        // The saved state wins over the intent, because onSaveInstanceState stores the edited
        // topicItem rather than the original.
        if (null != savedInstanceState) {
            remindUsers = savedInstanceState.getParcelableArrayList(EXTRA_CURRENT_SELECTED);
            reservedUsers = savedInstanceState.getParcelableArrayList(EXTRA_RESERVED_SELECTED);
            topicItem = savedInstanceState.getParcelable(PARA_TOPIC);
            postAuthor = savedInstanceState.getParcelable(PUBLISH_POST_AUTHOR);
            // Defaults to false, so the editor is not focused again after recreation unless the
            // flag was saved as true.
            firstEnter = savedInstanceState.getBoolean(PARA_IS_FIRST_ENTER, false);
            lastFocusIndex = savedInstanceState.getInt(EDIT_MODE_LAST_FOCUS_INDEX, -1);
            lastFocusPosition = savedInstanceState.getInt(EDIT_MODE_LAST_FOCUS_POSITION, -1);
        } else {
            remindUsers = getIntent().getParcelableArrayListExtra(
                    EXTRA_CURRENT_SELECTED);
            reservedUsers = getIntent().getParcelableArrayListExtra(
                    EXTRA_RESERVED_SELECTED);
            topicItem = getIntent().getParcelableExtra(PARA_TOPIC);
            postAuthor = getIntent().getParcelableExtra(PUBLISH_POST_AUTHOR);
        }

        initTitleBar();

        bindViews();

        bindListeners();

        initData();

        populateViews();

        loadRecommendTags();
    }

    /**
     * Persists recent emoji and unregisters callbackHandler, so late server results do not reach a
     * destroyed activity.
     */
    @Override
    protected void onDestroy()
    {
        FacePanelData.getInstance().saveRecentEmotionToSharedPref();
        EventNotifyCenter.remove(callbackHandler);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Closes the photo panel and the emoji panel on every resume, except that the photo panel
        // stays open just after the photo wall consumed a result.
        if (!photoChanged)
            photoContext.setVisibility(View.GONE);
        facePanel.setVisibility(View.GONE);
        photoChanged = false;
        if (firstEnter) {
            focusEditor();
            firstEnter = false;
        }
    }

    /**
     * Calls collectTopicFields before parcelling topicItem, so unsent edits survive recreation.
     * The caret position is saved only for non-app posts, the only ones that restore it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean(PARA_IS_FIRST_ENTER, firstEnter);
        outState.putParcelableArrayList(EXTRA_CURRENT_SELECTED, remindUsers);
        outState.putParcelableArrayList(EXTRA_RESERVED_SELECTED, reservedUsers);

        // 获取最新的组织数据
        collectTopicFields();

        if (topicItem.postType != 2) {
            outState.putInt(EDIT_MODE_LAST_FOCUS_INDEX, richTextEditor.getCurrentEditIndex());
            outState.putInt(EDIT_MODE_LAST_FOCUS_POSITION, richTextEditor.getCurrentSelectionStart());
        }

        outState.putParcelable(PARA_TOPIC, topicItem);
        outState.putParcelable(PUBLISH_POST_AUTHOR, postAuthor);

        super.onSaveInstanceState(outState);
    }

    /**
     * Returning false leaves the touch to the EditText, so focusing and typing keep working; the
     * method only closes the tag and language panels.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        int vId = view.getId();

        if (vId == R.id.edt_app_title
                || vId == R.id.edt_app_version
                || vId == R.id.edt_app_size
                || vId == R.id.edt_app_system
                || vId == R.id.edt_app_link
                || vId == R.id.edt_app_introduce) {
            tagContext.setVisibility(View.GONE);
            languageChoice.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * Uploads pictures one by one, starting at idx. Pictures that already have a fid are skipped,
     * and a picture whose compressed file is missing is logged and skipped without a fid. After
     * each started upload, onComplete2 calls back with the next index, and once idx passes the
     * end, submitModify runs. Example with three pictures where only the second has a fid: upload
     * 0, callback, skip 1, upload 2, callback, then idx 3 submits.
     */
    protected void uploadImage(int idx)
    {
        boolean isUploadFinished = false;

        List<PictureUnit> pictures = null;
        if (2 == topicItem.postType) {
            pictures = screenshotAdapter.getUploadablePictures();
        } else if (1 == topicItem.postType || 4 == topicItem.postType) {
            pictures = richTextEditor.getLocalPictures();
        } else {
            pictures = photoWall.getPhotos();
        }

        // A null list or an index past the end means the chain is done, so a post with no pictures
        // submits at once.
        if (pictures == null || idx >= pictures.size()) {
            isUploadFinished = true;
        } else {
            PictureUnit picture = pictures.get(idx);
            if (CollectionUtils.isEmptyString(picture.fid)) {
                File srcFile = null;
                if (FileUtils.isFileExists(picture.editedLocalPath)) {
                    srcFile = new File(picture.editedLocalPath);
                } else {
                    srcFile = new File(picture.localPath);
                }
                File outFile = null;
                // Skipped pictures recurse synchronously, so a long run of already uploaded
                // pictures adds one stack frame each.
                if (GlobalSwitchManager.getInstance().isProgress()) {
                    outFile = srcFile;
                } else {
                    outFile = BitmapUtils.compress(srcFile, new File(StoragePaths.createTempFilePath()), GlobalSwitchManager
                            .getInstance().progress);
                }
                Logger.info(LOG_TAG, "upload image " + srcFile.getAbsolutePath());
                if (outFile != null && outFile.exists()) {
                    imageUploader.setIndex(idx);
                    imageUploader.setFilePath(outFile.getAbsolutePath());
                    imageUploader.setCallback(this);
                    imageUploader.execute();
                } else {
                    Logger.error(LOG_TAG, "upload image err, path " + srcFile.getAbsolutePath());
                    uploadImage(idx + 1);
                }
            } else {
                uploadImage(idx + 1);
            }
        }

        if (isUploadFinished) {
            submitModify();
        }
    }

    /**
     * Stores the id on the activity field (the parameter shadows it), and styles both selector
     * buttons as selected so they agree whichever layout is showing.
     */
    @Override
    public void onTagSelected(long tagId, String tagName)
    {
        selectButton.setText(tagName);
        appSelectButton.setText(tagName);
        ModifyTopicActivity.this.tagId = tagId;

        // View.setBackground is used above API level 16; otherwise the older setBackgroundDrawable
        // is called.
        if (android.os.Build.VERSION.SDK_INT > 16) {
            selectButton.setBackground(ThemeUtils.getDrawable(activity, R.attr.drawableRoundRectButton));
            appSelectButton.setBackground(ThemeUtils.getDrawable(activity, R.attr.drawableRoundRectButton));
        } else {
            selectButton.setBackgroundDrawable(ThemeUtils.getDrawable(activity, R.attr.drawableRoundRectButton));
            appSelectButton.setBackgroundDrawable(ThemeUtils.getDrawable(activity, R.attr.drawableRoundRectButton));
        }
        selectButton.setTextColor(ThemeUtils.getColor(this, R.attr.textColorThinWhite));
        appSelectButton.setTextColor(ThemeUtils.getColor(this, R.attr.textColorThinWhite));
    }

    /**
     * Shows one of the two layouts, sets the selector and remind row visibility, and closes every
     * panel.
     */
    protected void updateViewsByType()
    {
        if (topicItem.postType == 2) {
            normalSelector.setVisibility(View.INVISIBLE);
            selectButton.setVisibility(View.GONE);
            normalTopicView.setVisibility(View.GONE);
            appSelector.setVisibility(View.VISIBLE);
            appTopicScroll.setVisibility(View.VISIBLE);
            if (tags != null && tags.size() > 0) {
                appSelectButton.setVisibility(View.VISIBLE);
            } else {
                appSelectButton.setVisibility(View.GONE);
            }
        } else {
            normalSelector.setVisibility(View.VISIBLE);
            normalTopicView.setVisibility(View.VISIBLE);
            appSelector.setVisibility(View.GONE);
            appTopicScroll.setVisibility(View.GONE);
            appSelectButton.setVisibility(View.GONE);

            // The remind row is hidden when the post forbids the list, or when neither remindUsers
            // nor reservedUsers has entries.
            if (!topicItem.isRemindListShow()) {
                remindLayout.setVisibility(View.GONE);
            } else {
                if (CollectionUtils.isEmptyCollection(remindUsers) && CollectionUtils.isEmptyCollection(reservedUsers)) {
                    remindLayout.setVisibility(View.GONE);
                } else {
                    remindLayout.setVisibility(View.VISIBLE);
                }
            }

            if (tags != null && tags.size() > 0) {
                selectButton.setVisibility(View.VISIBLE);
            } else {
                selectButton.setVisibility(View.GONE);
            }
        }
        facePanel.setVisibility(View.GONE);
        photoContext.setVisibility(View.GONE);
        tagContext.setVisibility(View.GONE);
        languageChoice.setVisibility(View.GONE);
    }

    /**
     * Sends the final request once all uploads are done. Linked topics and mentions are serialized
     * to JSON, and a serialization error is logged and sends an empty string. App posts send their
     * fields and screenshot fids; other posts send title, content, type, photo-wall fids and
     * mentioned user ids.
     */
    public void submitModify()
    {
        uploadedFids.clear();
        String remindTopicsStr = "";
        String strRecommend = "";
        if (CollectionUtils.isNotEmptyCollection(recommendTopics)) {
            try {
                strRecommend = Json.toJson(recommendTopics);
            } catch (Exception e) {
                Logger.error(LOG_TAG, "recommendTopic convert err , postID " + topicItem.getPostID() + " error " + e.getMessage());
            }
        }

        if (CollectionUtils.isNotEmptyCollection(richTextEditor.getRemindTopics())) {
            try {
                remindTopicsStr = Json.toJson(richTextEditor.getRemindTopics());
            } catch (Exception e) {
                Logger.error(LOG_TAG, "remindTopic convert err , postID " + topicItem.getPostID() + " error " + e.getMessage());
            }
        }

        if (topicItem.postType == 2) {
            String title = appTitleEdit.getText().toString();
            String version = appVersionEdit.getText().toString();
            String size = appSizeEdit.getText().toString();
            String system = appSystemEdit.getText().toString();
            String link = appLinkEdit.getText().toString();
            // Holds the fid from the logo upload or from populateViews; validateAppTopic only
            // reaches this after making sure the logo is not null.
            String logo = appLogoUnit.fid;
            int orit = screenshotAdapter.getOrientation();
            String intro = appIntroduceEdit.getText().toString();
            // The cast of the checked button relies on validateAppTopic having rejected a missing
            // language earlier on this path.
            String language = ((RadioButton) languageGroup.getCheckedButton()).getText().toString();
            List<String> fids = new ArrayList<>();
            for (PictureUnit picture : screenshotAdapter.getPictures()) {
                if (picture.fid != null) {
                    fids.add(picture.fid);
                }
            }


            TopicRequests.getInstance().requestAppPostUpdate(topicItem.getPostID(), title, version, size, system,
                    link, logo, orit, fids, intro, language, tagId, topicItem.getAppPost(), strRecommend);
        } else {
            String t = richTextEditor.getTitle();
            String c;
            int type;

            // Plain type 0 posts with no games keep plain text and type 0. Everything else is sent
            // as rich XML, and games move a post up: type 0 becomes 3 and type 1 becomes 4.
            // Example: type 1 without games is sent as XML with type 0.
            if (topicItem.postType == 0 && CollectionUtils.isEmptyCollection(richTextEditor.getRecommendGames())) {
                c = PublishTopicHandler.buildPlainText(richTextEditor.getRichTextInfos());
                type = 0;
            } else {
                c = PublishTopicHandler.buildRichTextXml(richTextEditor.getRichTextInfos());
                if (
                        3 == topicItem.postType ||
                        (topicItem.postType == 0 && CollectionUtils.isNotEmptyCollection(richTextEditor.getRecommendGames()))
                        )
                {
                    type = 3;
                } else if (
                        4 == topicItem.postType ||
                        (topicItem.postType == 1 && CollectionUtils.isNotEmptyCollection(richTextEditor.getRecommendGames())))
                {
                    type = 4;
                } else {
                    type = 0;
                }
            }

            // Only types 0 and 3 carry photo-wall pictures; only entries with a fid are sent, so
            // pictures that failed to compress are left out.
            if (topicItem.postType == 0
                    || 3 == topicItem.postType) {
                for (PictureUnit picture : photoWall.getPhotos()) {
                    if (picture.fid != null) {
                        uploadedFids.add(picture.fid);
                        Logger.verbose(LOG_TAG, "fid(%s)", picture.fid);
                    }
                }
            }

            remindUserIds.clear();
            if (CollectionUtils.isNotEmptyCollection(remindUsers)) {
                for (UserBaseInfo user : remindUsers) {
                    remindUserIds.add(String.valueOf(user.userID));
                }
            }

            TopicRequests.getInstance().requestOtherPostType(topicItem.getPostID(), tagId, t, c, strRecommend, remindTopicsStr, type, uploadedFids, remindUserIds);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, holding the server text. Confirm dismisses it and
     * finishes the activity only when the flag is true. The dialog is not shown while the activity
     * is finishing.
     */
    protected void showMessageDialog(String title, final boolean feccess)
    {
        final Dialog dlgNetErr = new Dialog(this, ThemeUtils.getDialogTheme());
        View v = LayoutInflater.from(this).inflate(R.layout.include_dialog_one, null);
        TextView textView = (TextView) v.findViewById(R.id.tv_msg);
        textView.setText(title);

        dlgNetErr.setCancelable(false);
        dlgNetErr.setContentView(v);
        if (!this.isFinishing())
            dlgNetErr.show();
        v.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                dlgNetErr.dismiss();
                if (feccess) {
                    activity.finish();
                }
            }
        });
    }


    /**
     * 绑定界面中的所有 View
     */
    private void bindViews()
    {
        // Must run before bindListeners and initData: both use these fields, and both adapters are
        // created at the end of this method.
        richTextEditor = (RichTextEditor) findViewById(R.id.hybrid_edit);
        tipContainer = (LinearLayout) findViewById(R.id.ll_tip_container);
        hintText = (TextView) findViewById(R.id.hint_text);
        remindList = (HListView) findViewById(R.id.list_reminds);
        photoContext = (LinearLayout) findViewById(R.id.ly_photo_ctx);
        remindLayout = (LinearLayout) findViewById(R.id.ly_remind);

        facePanel = (ThemedFacePanelView) findViewById(R.id.facepanel);
        photoButton = (ImageView) findViewById(R.id.img_photo);
        emotionButton = (ImageView) findViewById(R.id.img_emotion);
        videoButton = (ImageView) findViewById(R.id.img_video);
        remindButton = (ImageView) findViewById(R.id.img_remind);
        gameButton = (ImageView) findViewById(R.id.img_game);
        topicButton = (ImageView) findViewById(R.id.img_topic);
        topicResourceButton = (ImageView) findViewById(R.id.img_topic_resource);

        photoWall = (PhotoWall2) findViewById(R.id.photowall2);

        tagContext = (RelativeLayout) findViewById(R.id.rl_tag_ctx);
        tagGrid = (GridViewNotScroll) findViewById(R.id.grid_tag);
        selectButton = (Button) findViewById(R.id.btn_select);

        normalTopicView = findViewById(R.id.rly_normal_topic_view);
        appTopicScroll = findViewById(R.id.scroll_app_topic_view);

        normalSelector = (LinearLayout) findViewById(R.id.ll_normal_selector);
        appSelector = (LinearLayout) findViewById(R.id.ly_app_selector);

        appTitleEdit = (EditText) findViewById(R.id.edt_app_title);
        appVersionEdit = (EditText) findViewById(R.id.edt_app_version);
        appSizeEdit = (EditText) findViewById(R.id.edt_app_size);
        appSystemEdit = (EditText) findViewById(R.id.edt_app_system);
        appLinkEdit = (EditText) findViewById(R.id.edt_app_link);

        appLogoView = (PipelineView) findViewById(R.id.img_app_logo);

        screenshotList = (HListView) findViewById(R.id.hlv_screenshot);

        pictureSizeTip = (TextView) findViewById(R.id.tv_picture_size_legality);

        appIntroduceEdit = (SpEditText) findViewById(R.id.edt_app_introduce);
        introduceSplit = findViewById(R.id.view_app_introduce_remain_word_count_split);
        introLeftCount = (PreOrPostfixTextView) findViewById(R.id.tv_app_introduce_left_word_count);

        languageButton = (Button) findViewById(R.id.btn_app_language);
        appSelectButton = (Button) findViewById(R.id.btn_app_select);
        languageChoice = (LinearLayout) findViewById(R.id.ll_app_language_choice);
        chineseRadio = (RadioButton) findViewById(R.id.rb_language_chines);
        englishRadio = (RadioButton) findViewById(R.id.rb_language_english);
        otherRadio = (RadioButton) findViewById(R.id.rb_language_other);
        // Each selection copies the checked radio's label onto the language button and styles it
        // as chosen; addThreeButtons in initData later attaches the radios.
        languageGroup = new CheckGroup(new CheckGroup.SelectionListener() {
            @Override
            public void onSelected(View v)
            {
                languageButton.setText(((RadioButton) languageGroup.getCheckedButton()).getText()
                        .toString());
                languageButton.setBackgroundDrawable(ThemeUtils.getDrawable(activity, R.attr.drawableRoundRectButton));
                languageButton.setTextColor(ThemeUtils.getColor(activity, R.attr.textColorThinWhite));
            }
        });

        // Created here because bindListeners sets tagAdapter's listener and initData gives
        // previewAdapter to remindList.
        previewAdapter = new PicturePreviewAdapter(this);
        tagAdapter = new TagAdapter<TagInfo>(this);
    }
}
