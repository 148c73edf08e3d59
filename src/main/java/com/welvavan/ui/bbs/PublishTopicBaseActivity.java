/*
 * Builds the shared screen for composing a forum topic, which concrete subclasses finish by
 * implementing submitTopic and, if they want drafts, the draft hooks. The user writes in either a
 * plain editor (title, body, contact, photo wall, video wall) or a rich editor, and can switch
 * between them when rich mode is allowed. Emoji, mentioned users and a required tag are also
 * collected here. The submit button stays disabled until a captcha image loads. After validation,
 * attachments are uploaded one at a time through the shared upload callbacks, and each finished
 * chain ends in submitTopic. Unsaved input is kept as a JSON draft under a key supplied by the
 * subclass and restored on the next create.
 */
package com.welvavan.ui.bbs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.ConfigHolder;
import com.welvavan.Navigator;
import com.welvavan.Statistics;
import com.welvavan.bbs.R;
import com.welvavan.data.AccountManager;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.data.LoginInfo;
import com.welvavan.data.TagInfo;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.topic.TopicDraft;
import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.json.JsonUtils;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ImageCompressUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.ListUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.framework.base.widget.hlistview.AdapterView;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestCallback;
import com.welvavan.http.bbs.topic.CaptchaRequest;
import com.welvavan.http.other.ImageUploadRequest;
import com.welvavan.http.other.VideoUploadRequest;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.picture.VideoItem;
import com.welvavan.module.picture.VideoUnit;
import com.welvavan.module.topic.VideoSoConfig;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.TagAdapter;
import com.welvavan.utils.BitmapUtils;
import com.welvavan.utils.PhotoPickUtils;
import com.welvavan.utils.PreferenceStore;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.VideoConfigStore;
import com.welvavan.utils.ViewUtils;
import com.welvavan.video.camera.VideoLibLoader;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.emoInput.ThemedFacePanelView;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.welvavan.widget.photowall.PhotoWall;
import com.welvavan.widget.photowall.PhotoWall2;
import com.welvavan.widget.photowall.VideoWall;
import com.welvavan.widget.richtext.RichTextEditor;
import com.welvavan.widget.textview.FilterCheckedTextView;

import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public abstract class PublishTopicBaseActivity extends HTBaseActivity implements View.OnClickListener, View.OnTouchListener, TagAdapter.OnTagSelectListener, FacePanelView.OnFaceClickListener, com.welvavan.http.base.RequestCallback
{
    /**
     * Log tag used by the Logger calls in this class.
     */
    private final static String TAG = "PublishTopicBaseActivity";

    /**
     * Not read by the shown code; the draft key actually used comes from getDraftKey.
     */
    private final static String DRAFT_KEY = "draft";

    /**
     * Intent and saved-state keys for the category id, the video and rich-mode permission flags,
     * and the tag list. onCreate and onSaveInstanceState use the same keys.
     */
    private final static String CAT_ID_KEY = "cat_id";
    private final static String VIDEO_POWER_KEY = "video_power";
    private final static String RICH_POWER_KEY = "rich_power";
    private final static String TAG_LIST_KEY = "taglist";

    /**
     * Key for the list of mentioned users. It is used for the launching intent, the saved state,
     * and the result sent back by the friend picker.
     */
    private final static String EXTRA_CURRENT_SELECTED_KEY = "EXTRA_CURRENT_SELECTED";
    /**
     * Key for mentioned users that cannot be removed; their ids are collected into reservedUserIds
     * in onCreate.
     */
    protected final static String EXTRA_RESERVED_SELECTED_KEY = "EXTRA_RESERVED_SELECTED";

    /** 列表的大类型id **/
    protected long catId;
    /** 列表的子类型id **/
    protected long tagId = 0;
    /** video**/
    protected int videoPower = 0;
    /** rich **/
    protected int richPower = 0;
    /** 子类型id的列表 **/
    protected ArrayList<TagInfo> tagList = null;
    /** 标题 **/
    protected EditText titleText;
    /** 提示正文最大字数 **/
    protected final int MAX_CONTENT_LENGTH = 2000;
    /** 提示最少字数 **/
    protected final int HINT_THRESHOLD = 10;
    /** 正文提示字符串 **/
    protected TextView hintText;
    /** 内容 **/
    protected EditText contentText;

    /** 普通编辑 **/
    protected ScrollView normalEdit;
    /** 富文本编辑 **/
    protected RichTextEditor richEditor;

    /** 联系方式 **/
    protected EditText contactText;
    /** 修复BUG复选框 **/
    protected RadioGroup radiosBug;
    /** 添加图片和表情的选择块 **/
    protected LinearLayout photoCtx;
    /** video选择块 **/
    protected LinearLayout videoCtx;
    /** 照片墙 **/
    protected PhotoWall2 photoWall;
    /** video墙 **/
    protected VideoWall videoWall;
    /**
     * Title row container; a click on it closes every bottom panel through onClick.
     */
    protected LinearLayout lyTitle;
    /**
     * Content area container; like the title row, a click on it closes the bottom panels.
     */
    protected RelativeLayout rlyContent;
    /** 语音块 **/
    protected RelativeLayout voiceCtx;
    /** 表情块 **/
    protected ThemedFacePanelView facePanel;
    /** 照片图标 **/
    protected ImageView imgPhoto;
    /** 表情图标 **/
    protected ImageView imgEmotion;
    /** video图标 **/
    protected ImageView imgVideo;
    /** @图标 **/
    protected ImageView imgRemind;
    /** 标签选择块 **/
    protected RelativeLayout tagCtx;
    /** 标签按钮 **/
    protected Button btnSelect;
    /** 标签列表 **/
    protected GridViewNotScroll gridTag;
    /** 标签adapter **/
    protected TagAdapter tagAdapter;

    /** 验证码图片 **/
    protected RelativeLayout rlyPatcha;
    /**
     * Shows the captcha image once patchLoader returns its URL; clicking it reloads the captcha.
     */
    protected PaintView patchView;

    /** 验证码输入框 **/
    protected EditText patchText;

    /**
     * Photo uploader. onCreate gives it request type 1, which onRequestSuccess uses to route its
     * responses back into the photo chain.
     */
    protected ImageUploadRequest photoUploader = new ImageUploadRequest();
    /**
     * Uploads the cover image of the first video, with request type 11.
     */
    protected ImageUploadRequest videoImgUploader = new ImageUploadRequest();
    /**
     * Uploads the first video file itself, with request type 12.
     */
    protected VideoUploadRequest videoUploader = new VideoUploadRequest();

    /**
     * Set in onActivityResult when the photo wall takes a result, so the next onResume keeps the
     * photo panel open instead of hiding it; onResume resets it each time.
     */
    private boolean photoReturned = false;
    /** 富文本模式和简洁模式 **/
    protected boolean richMode = false;

    /**
     * Loads the captcha image URL. Its callback alone decides whether the submit button becomes
     * enabled.
     */
    protected CaptchaRequest patchLoader = new CaptchaRequest();

    /**
     * Set by subclasses through setSubmitSucceeded. While false, onDestroy saves a draft; when
     * true, the draft is cleared unless preSubmitted is also true.
     */
    protected boolean submitSucceeded = false;
    /**
     * When true together with submitSucceeded, onDestroy neither saves nor clears the draft.
     */
    protected boolean preSubmitted = false;

    /**
     * Mentioned users shown in the avatar strip. After onCreate it is never null, because a
     * missing extra or saved value is replaced with an empty list.
     */
    protected ArrayList<UserBaseInfo> currentSelected = new ArrayList<UserBaseInfo>();
    /**
     * Users that must stay mentioned. It may be null, and every reader of it guards for that.
     */
    protected ArrayList<UserBaseInfo> reservedSelected;

    /**
     * Horizontal avatar strip of mentioned users; tapping an avatar tries to remove that user.
     */
    private HListView listReminds;
    /**
     * Adapter that reads currentSelected directly, so it must be notified after each change to
     * that list.
     */
    private UserAvatarAdapter remindAdapter;

    /** 不可取消的@用户列表 **/
    private Set<Long> reservedUserIds;

    /**
     * Mention row; it is hidden whenever both currentSelected and reservedSelected are empty.
     */
    protected LinearLayout lyRemind;

    /**
     * One dialog manager that is reused for the plugin download prompt, the progress dialog and
     * the loading dialog.
     */
    private DialogManager loadingDialog;

    /**
     * Holds this activity, so anonymous listeners can pass it to Navigator and theme calls.
     */
    private Activity activity;

    /**
     * Theme brightness offset that applyBrightness adds to every color channel of an avatar that
     * is not reserved.
     */
    private int brightness = 0;

    /**
     * Theme mask color drawn over the avatars of reserved users.
     */
    private int maskColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The base class must run first, because it supplies rightButton, msgLayout,
        // filterTextView and the other header views used below.
        super.onCreate(savedInstanceState);
        activity = this;
        loadingDialog = new DialogManager(this);

        setContentView(R.layout.activity_publish_topic);
        setBackTitle("发布新话题");

        // 需要指定上传模块的id等
        photoUploader.setRequestType(1);
        // These request types must stay in step with the branches in onRequestSuccess, or upload
        // results would not advance the matching chain.
        videoImgUploader.setRequestType(11);
        videoUploader.setRequestType(12);

        // 取出主题ID和子主题ID
        if (savedInstanceState == null)
        {
            /** 列表的大类型id **/
            catId = getIntent().getLongExtra(CAT_ID_KEY, 0);

            /** video**/
            videoPower = getIntent().getIntExtra(VIDEO_POWER_KEY, 0);
            /** rich **/
            richPower = getIntent().getIntExtra(RICH_POWER_KEY, 0);
            /** 子类型id的列表 **/
            if(getIntent().getExtras() != null)
            {
                // getExtras can return null, so the tag list is read only when extras exist;
                // otherwise tagList stays null and no tag is required.
                tagList = getIntent().getExtras().getParcelableArrayList(TAG_LIST_KEY);
            }
            currentSelected = getIntent().getParcelableArrayListExtra(EXTRA_CURRENT_SELECTED_KEY);

            reservedSelected = getIntent().getParcelableArrayListExtra(EXTRA_RESERVED_SELECTED_KEY);
        }
        else
        {
            /** 列表的大类型id **/
            catId = savedInstanceState.getLong(CAT_ID_KEY, 0);
            /** video**/
            videoPower = savedInstanceState.getInt(VIDEO_POWER_KEY, 0);
            /** rich **/
            richPower = savedInstanceState.getInt(RICH_POWER_KEY, 0);
            /** 子类型id的列表 **/
            tagList = savedInstanceState.getParcelableArrayList(TAG_LIST_KEY);
            // After recreation, the lists come from the saved Bundle instead of the intent.
            currentSelected = savedInstanceState.getParcelableArrayList(EXTRA_CURRENT_SELECTED_KEY);
            reservedSelected = savedInstanceState.getParcelableArrayList(EXTRA_RESERVED_SELECTED_KEY);
        }

        // Ensures currentSelected is never null, because the adapter, the click handlers and
        // onActivityResult all use it without a null check.
        if(currentSelected == null)
        {
            currentSelected = new ArrayList<UserBaseInfo>();
        }

        // A set of ids lets the avatar adapter test for reserved users quickly. It is left null
        // when there are no reserved users, and the adapter checks for that before calling
        // contains.
        if(!ListUtils.isEmpty(reservedSelected))
        {
            reservedUserIds = new HashSet<Long>();
            for(UserBaseInfo info : reservedSelected)
            {
                reservedUserIds.add(info.userID);
            }
        }

        // Both theme values are read once here and then used by the avatar adapter for every row.
        brightness = ThemeUtils.getAttrInt(this, R.attr.valBrightness);
        maskColor = ThemeUtils.getColor(this, R.attr.bgColorMask);

        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        // The header's right button acts as the submit button. Because it is disabled during
        // uploads and until the captcha loads, other listeners check isEnabled to block edits at
        // those times.
        rightButton.setText("提交");
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The current mode decides which editor's data is validated and sent.
                if(richMode)
                {
                    validateRichAndSubmit();
                }
                else
                {
                    validateAndSubmit();
                }
            }
        });

        // 编辑部分
        initEditors();

        // The order matters: initPatchViews disables the submit button before the photo wall
        // listeners that check isEnabled are attached.
        initPatchViews();

        initRemindViews();

        initPhotoViews();

        // The plain/rich switch in the header is offered only when richPower is 1; otherwise the
        // normal back header is shown and the screen stays in plain mode.
        if(richPower == 1)
        {
            showTitleFilter(true);
            filterTextView.setText("发布新话题");
            filterTextView.setItems(UtilsMenu.getTopicModeMenu(this));
            filterTextView.setOnFilterSelectedListener(new FilterCheckedTextView.OnFilterSelectedListener()
            {
                @Override
                public void onFilterSelected(int filterIndex)
                {
                    // Index 1 of the topic mode menu turns on rich mode, and any other index turns
                    // it off; syncEditor then moves the content between the two editors.
                    PublishTopicBaseActivity.this.richMode = filterIndex == 1;
                    syncEditor();
                }
            });
        }
        else
        {
            showTitleFilter(false);
        }

        // The draft is restored last, so applyDraft can fill views that are already bound.
        restoreDraft();
    }

    private void showTitleFilter(boolean show)
    {
        // The filter header and the back header are mutually exclusive; exactly one of them is
        // visible.
        filterLeftLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        headerBackLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void initEditors()
    {
        richEditor = (RichTextEditor)findViewById(R.id.hybrid_edit);
        richEditor.setEditorClickListener(new RichTextEditor.EditorClickListener()
        {
            @Override
            public void onEditorClicked()
            {
                // Tapping in the rich editor closes the emoji and tag panels, like onTouch does
                // for the plain fields.
                facePanel.setVisibility(View.GONE);
                tagCtx.setVisibility(View.GONE);
            }
        });

        normalEdit = (ScrollView)findViewById(R.id.normal_edit);
        lyTitle = (LinearLayout)findViewById(R.id.ly_title);
        lyTitle.setOnClickListener(this);
        rlyContent = (RelativeLayout)findViewById(R.id.rly_content);
        rlyContent.setOnClickListener(this);
        radiosBug = (RadioGroup)findViewById(R.id.radios_bug);
        titleText = (EditText)findViewById(R.id.title_Text);
        hintText = (TextView)findViewById(R.id.hint_text);
        contentText = (EditText)findViewById(R.id.content_text);
        contactText = (EditText)findViewById(R.id.contact_Text);
        // Each plain text field gets both a click listener and a touch listener, and both close
        // the bottom panels; onTouch returns false so the field still takes focus and moves its
        // cursor.
        titleText.setOnClickListener(this);
        titleText.setOnTouchListener(this);
        contentText.setOnClickListener(this);
        contentText.setOnTouchListener(this);
        contactText.setOnClickListener(this);
        contactText.setOnTouchListener(this);
        contentText.addTextChangedListener(new TextWatcher()
        {
            // Per-watcher state: the text captured before a change, and the cursor range read
            // after it.
            private CharSequence lastText;
            private int remaining;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                selectionStart = contentText.getSelectionStart();
                selectionEnd = contentText.getSelectionEnd();
                // The remaining count is clamped at 0. For example, a length of 1990 gives 10,
                // while 2005 gives 0 instead of -5.
                if(lastText.length() > MAX_CONTENT_LENGTH)
                {
                    remaining = 0;
                }
                else
                {
                    remaining = MAX_CONTENT_LENGTH - lastText.length();
                }

                // The counter appears only after more than HINT_THRESHOLD (10) characters; at 10
                // or fewer, both branches hide it.
                if(lastText.length() > HINT_THRESHOLD)
                {
                    hintText.setText("还可以输入" + String.valueOf(remaining) + "个字符");
                    hintText.setVisibility(View.VISIBLE);
                }
                else
                {
                    if(null != tagList && tagList.size() > 0)
                    {
                        hintText.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }

                // When the text is over the limit, the one character before the cursor (through
                // the end of any selection) is deleted. For example, typing the 2001st character
                // at the end removes it again and leaves the cursor at 2000. setSelection is
                // clamped to the new length.
                if(lastText.length() > MAX_CONTENT_LENGTH)
                {
                    int tempSelection = selectionStart - 1;
                    s.delete(selectionStart - 1, selectionEnd);
                    contentText.setTextKeepState(s);
                    contentText.setText(s);
                    contentText.setSelection(Math.min(tempSelection, s.length()));
                }
            }
        });
    }

    private void initPhotoViews()
    {
        // 照片选择区
        photoCtx = (LinearLayout)findViewById(R.id.ly_photo_ctx);
        videoCtx = (LinearLayout)findViewById(R.id.ly_video_ctx);
        lyRemind = (LinearLayout)findViewById(R.id.ly_remind);
        // 表情选择区
        facePanel = (ThemedFacePanelView)findViewById(R.id.facepanel);
        // 录音选择区
        voiceCtx = (RelativeLayout)findViewById(R.id.rl_voice_ctx);

        // 照片图标
        imgPhoto = (ImageView)findViewById(R.id.img_photo);
        imgEmotion = (ImageView)findViewById(R.id.img_emotion);
        imgVideo = (ImageView)findViewById(R.id.img_video);
        imgRemind = (ImageView)findViewById(R.id.img_remind);
        // The video icon is hidden by default and shown only when videoPower is 1.
        imgVideo.setVisibility(View.GONE);
        if(videoPower == 1)
        {
            imgVideo.setVisibility(View.VISIBLE);
        }
        imgPhoto.setOnClickListener(this);
        imgEmotion.setOnClickListener(this);
        imgRemind.setOnClickListener(this);
        imgVideo.setOnClickListener(this);
        facePanel.setListener(this);
        // 添加photo
        photoWall = (PhotoWall2)findViewById(R.id.photowall2);

        photoWall.setShowText(true);
        photoWall.setOnPhotoActionListener(new PhotoWall2.OnPhotoActionListener()
        {
            @Override
            public void onItemClicked(PictureUnit unit, int position)
            {
                // The wall opens the preview or picker only while the submit button is enabled,
                // which blocks changes before the captcha loads and while uploads run.
                if(rightButton.isEnabled())
                {
                    photoWall.previewPhotos(position);
                }
            }

            @Override
            public void onAddClicked()
            {
                if(rightButton.isEnabled())
                {
                    photoWall.openPicker(1);
                }
            }
        });

        photoWall.setOnCountChangeListener(new PhotoWall2.OnCountChangeListener()
        {

            @Override
            public void onCountChanged(int count)
            {
                // When the last photo is removed, the video icon comes back, but only if video is
                // allowed. This undoes onActivityResult, which hides that icon while photos exist.
                if(videoPower == 1)
                {
                    if(count <= 0)
                    {
                        if(imgVideo != null)
                        {
                            imgVideo.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        videoWall = (VideoWall)findViewById(R.id.videowall);

        videoWall.setOnVideoClickListener(new VideoWall.OnVideoClickListener()
        {
            @Override
            public void onItemClick(final VideoUnit unit, int position)
            {
                if(rightButton.isEnabled())
                {
                    // The preview needs the video plugin, so it runs as the callback of
                    // loadVideoPlugin, with statistics reporting turned off.
                    loadVideoPlugin(new Runnable() {
                        @Override
                        public void run() {
                            Navigator.openVideoPreview(activity, unit.localPath);
                        }
                    }, false);
                }
            }

            @Override
            public void onAddClick()
            {
                if(rightButton.isEnabled())
                {
                    Navigator.openVideoRecord(activity);
                }
            }
        });

        videoWall.setOnCountChangeListener(new VideoWall.OnCountChangeListener() {

            @Override
            public void onCountChanged(int count)
            {
                // When the last video is removed, the photo icon comes back; onActivityResult
                // hides it while videos exist.
                if(count <= 0)
                {
                    if(imgPhoto != null)
                    {
                        imgPhoto.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // 标签
        tagCtx = (RelativeLayout)findViewById(R.id.rl_tag_ctx);
        gridTag = (GridViewNotScroll)findViewById(R.id.grid_tag);
        btnSelect = (Button)findViewById(R.id.btn_select);

        btnSelect.setOnClickListener(this);

        // The tag button appears only when there are tags to choose from, which is also when
        // checkTagSelected requires a choice.
        if(tagList != null && tagList.size() > 0)
        {
            btnSelect.setVisibility(View.VISIBLE);
        }
        else
        {
            btnSelect.setVisibility(View.GONE);
        }

        // The grid calls back into onTagSelected, which records tagId for validation.
        tagAdapter = new TagAdapter<>(this);
        gridTag.setAdapter(tagAdapter);
        tagAdapter.setListener(this);
    }

    /**
     * Moves the current content into the editor that has just become active. Entering rich mode
     * copies the plain title and body, rendering emoji codes as 22dp spans. Leaving rich mode
     * copies the rich title and text back, moves the rich editor's local pictures onto the photo
     * wall, and then resets the rich editor.
     */
    private void syncEditor()
    {
        updateEditorVisibility();

        // The emoji span width is 22dp converted to pixels for this device, the same size
        // onFaceClick uses.
        final int faceWidth = ViewUtils.dipToPx(this, 22);

        String detail;

        if(richMode)
        {
            richEditor.setTitle(titleText.getText().toString());

            detail = contentText.getText().toString();
            // Blank text is written as an empty string, so no spans are built for whitespace.
            if(!ListUtils.isEmptyString(detail.trim()))
            {
                richEditor.getContentEditText().setText(ListUtils.isEmptyString(detail) ? detail : FaceManager.getInstance().createSpannableWithFlags(
                        PublishTopicBaseActivity.this, detail, faceWidth, 0));
            }
            else
            {
                richEditor.getContentEditText().setText("");
            }

            // The plain photo panel is hidden in rich mode, because pictures are placed inside the
            // rich editor there.
            photoCtx.setVisibility(View.GONE);
        }
        else
        {
            titleText.setText(richEditor.getTitle());

            detail = richEditor.getRichText();
            if(!ListUtils.isEmptyString(detail.trim()))
            {
                contentText.setText(ListUtils.isEmptyString(detail) ? detail : FaceManager.getInstance().createSpannableWithFlags(PublishTopicBaseActivity.this, detail, faceWidth, 0));
            }
            else
            {
                contentText.setText("");
            }
            // The rich editor's pictures are moved to the photo wall before reset, so they are not
            // lost when switching back to plain mode.
            photoWall.setPhotos(richEditor.getLocalPictures(), true);
            richEditor.reset();
        }
    }

    protected void updateEditorVisibility()
    {
        // Exactly one editor is visible, and the character counter is shown only in plain mode.
        richEditor.setVisibility(richMode ? View.VISIBLE : View.GONE);
        normalEdit.setVisibility(richMode ? View.GONE : View.VISIBLE);
        hintText.setVisibility(richMode ? View.GONE : View.VISIBLE);
        if(richMode)
        {
            // Video can only be attached in plain mode; in plain mode the icon follows videoPower.
            imgVideo.setVisibility(View.GONE);
        }
        else
        {
            imgVideo.setVisibility(videoPower == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data)
    {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // onActivityResult runs before onResume, so a photo result that just set photoReturned
        // keeps the photo panel open; otherwise the panel closes on every resume.
        if(!photoReturned)
        {
            photoCtx.setVisibility(View.GONE);
        }
        facePanel.setVisibility(View.GONE);
        voiceCtx.setVisibility(View.GONE);
        photoReturned = false;

        // Recomputes the mention row visibility, because the friend picker may have changed the
        // selection.
        if(ListUtils.isEmpty(currentSelected) && ListUtils.isEmpty(reservedSelected))
        {
            lyRemind.setVisibility(View.GONE);
        }
        else
        {
            lyRemind.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The selection lists are saved too, so onCreate can rebuild the mention state after
        // recreation.
        outState.putLong(CAT_ID_KEY, catId);
        outState.putInt(VIDEO_POWER_KEY, videoPower);
        outState.putInt(RICH_POWER_KEY, richPower);
        outState.putParcelableArrayList(TAG_LIST_KEY, tagList);
        outState.putParcelableArrayList(EXTRA_CURRENT_SELECTED_KEY, currentSelected);
        outState.putParcelableArrayList(EXTRA_RESERVED_SELECTED_KEY, reservedSelected);
        // The base state is saved after this class writes its own keys.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null)
        {
            // Only the category, the permission flags and the tag list are re-read here; onCreate
            // has already read the mention lists from the same Bundle.
            catId = savedInstanceState.getLong(CAT_ID_KEY);
            videoPower = savedInstanceState.getInt(VIDEO_POWER_KEY);
            richPower = savedInstanceState.getInt(RICH_POWER_KEY);
            tagList = savedInstanceState.getParcelableArrayList(TAG_LIST_KEY);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A draft is written whenever the activity ends without a successful submit. After a
        // success, the draft is removed unless the subclass marked the topic as pre-submitted, in
        // which case the stored draft is left as it is.
        if(!submitSucceeded)
        {
            saveDraft();
        }
        else
        {
            if(!preSubmitted)
            {
                clearDraft();
            }
        }

        hideKeyboard();
    }

    private void initRemindViews()
    {
        listReminds = (HListView) findViewById(R.id.list_reminds);
        listReminds.setVisibility(View.VISIBLE);
        remindAdapter = new UserAvatarAdapter(this);
        listReminds.setAdapter(remindAdapter);

        listReminds.setOnSilentItemClickListener(new AdapterView.OnSilentItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only users that are not in the reserved list can be removed, matched by userID;
                // reserved users produce a toast instead.
                UserBaseInfo removingInfo = currentSelected.get(position);
                UserBaseInfo oriInfo = findSameUser(reservedSelected, removingInfo);
                if(oriInfo == null)
                {
                    currentSelected.remove(position);
                    remindAdapter.notifyDataSetChanged();

                    // The row hides once nothing is left to show, the same rule used in onResume
                    // and onActivityResult.
                    if(ListUtils.isEmpty(currentSelected) && ListUtils.isEmpty(reservedSelected))
                    {
                        lyRemind.setVisibility(View.GONE);
                    }
                    else
                    {
                        lyRemind.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    Navigator.showToastInfo(activity, activity.getResources().getString(R.string.reminds_cannont_remove));
                }
            }
        });
    }

    /**
     * Called again each time the captcha image is clicked. Every call disables submit and
     * re-requests the captcha, so a new image must load before the user can submit again.
     */
    protected void initPatchViews()
    {
        rlyPatcha = (RelativeLayout)findViewById(R.id.rly_patcha);
        patchView = (PaintView)findViewById(R.id.iv_patch);
        patchText = (EditText)findViewById(R.id.tv_patch);
        patchText.setOnClickListener(this);
        patchText.setOnTouchListener(this);
        rlyPatcha.setOnClickListener(this);
        rightButton.setEnabled(false);
        patchLoader.setCallback(new RequestCallback()
        {
            @Override
            public void onRequestStart(HttpResponse response)
            {

            }

            @Override
            public void onRequestFailure(HttpResponse response)
            {
                showPatchError();
            }

            @Override
            public void onRequestSuccess(HttpResponse response)
            {
                // Status 1 is the only success case: the image URL is loaded and submit is
                // enabled. Any other status, or a network failure, goes to showPatchError, which
                // closes the screen.
                if(response.getStatus() == 1)
                {
                    loadPatch((String)response.getData());
                    rightButton.setEnabled(true);
                }
                else
                {
                    showPatchError();
                }
            }
        });
        patchLoader.execute();

        patchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                initPatchViews();
            }
        });
    }

    private void loadPatch(String url)
    {
        // An empty URL leaves the captcha area in its layout state, and submit is still enabled by
        // the caller.
        if(url.length() > 0)
        {
            rlyPatcha.setVisibility(View.VISIBLE);
            patchView.setImageUri(ImageUrlUtils.toUri(url))
                .setPlaceholderResId(ThemeUtils.isDayMode()?R.drawable.place_holder_normal: R.drawable.place_holder_night_normal)
                .loadImage();
        }
    }

    private void showPatchError()
    {
        Navigator.showToastInfo(this, "网络问题\n验证失败，不能发贴\n请重试");
        // Without a captcha the topic cannot be posted, so the screen is finished instead of left
        // usable.
        finish();
    }

    /**
     * Validates the rich editor in a fixed order and stops at the first failure: title 5 to 32
     * characters after trim, no reserved markup, body at least 5 characters, body no longer than
     * MAX_CONTENT_LENGTH, captcha filled in, and a tag chosen when tags exist. This path uploads
     * only pictures before submitting; videos are not uploaded here.
     */
    private void validateRichAndSubmit()
    {
        String title = richEditor.getTitle();
        String detail = richEditor.getRichText();

        if(title.trim().length() < 5)
        {
            Navigator.showToastInfo(this, "标题不能少于5个字符");
        }
        else if(title.trim().length() > 32)
        {
            Navigator.showToastInfo(this, "标题不能多于32个字符");
        }
        else
        {
            if(!containsTagMarkup(detail))
            {
                if(detail.trim().length() < 5)
                {
                    Navigator.showToastInfo(this, "内容不能少于5个字符");
                }
                else
                {
                    if(detail.trim().length() > MAX_CONTENT_LENGTH)
                    {
                        // The toast reports how many characters over the limit the body is. For
                        // example, a trimmed body of 2010 characters reports 10.
                        Navigator.showToastInfo(this, String.format("内容已经超出%d个字符",
                                        detail.trim().length() - MAX_CONTENT_LENGTH));
                    }
                    else
                    {
                        if(!checkCaptchaEmpty() && !checkTagSelected())
                        {
                            // Disabled before uploading starts, so a second tap cannot start a
                            // parallel chain; onRequestFailure enables it again.
                            rightButton.setEnabled(false);

                            ViewUtils.hideSoftInput(richEditor.getCurrentEditText());

                            // With the draft key "PublishTopic", submitTopic is called directly
                            // with no uploads. Any other key, including the default null, uploads
                            // first.
                            if(!"PublishTopic".equals(getDraftKey()))
                            {
                                uploadPhoto(0);
                            }
                            else
                            {
                                submitTopic();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Plain-mode validation. Each check returns early after showing its own toast. The title is
     * checked only when its field is visible, and the contact field only when visible (5 to 50
     * characters after trim). The body must be at least 5 characters, and the captcha and tag
     * checks follow.
     */
    protected void validateAndSubmit()
    {
        String title = titleText.getText().toString();
        String contact = contactText.getText().toString();
        String detail = contentText.getText().toString();

        if(titleText.getVisibility() == View.VISIBLE)
        {
            if(title.trim().length() < 5)
            {
                Navigator.showToastInfo(this, "标题不能少于5个字符");
                return;
            }

            if(title.trim().length() > 32)
            {
                Navigator.showToastInfo(this, "标题不能多于32个字符");
                return;
            }
        }

        if(contactText.getVisibility() == View.VISIBLE)
        {
            if(contact.trim().length() < 5 || contact.trim().length() > 50)
            {
                Navigator.showToastInfo(this, "联系方式为5到50个字符。准确填写可以方便我们更好地为您解决问题。");
                return;
            }
        }

        if(detail.trim().length() < 5)
        {
            Navigator.showToastInfo(this, "内容不能少于5个字符");
            return;
        }

        if(checkCaptchaEmpty() || checkTagSelected())
        {
            return;
        }

        rightButton.setEnabled(false);

        ViewUtils.hideSoftInput(contentText);

        // When a video is attached, the chain is cover image, then video, then submit, and the
        // photo wall is not uploaded. Otherwise only photos are uploaded before submitting.
        if(!"PublishTopic".equals(getDraftKey()))
        {
            if(videoWall.getVideoList() != null && videoWall.getVideoList().size() > 0)
            {
                uploadVideoImage(0);
            }
            else
            {
                uploadPhoto(0);
            }
        }
        else
        {
            submitTopic();
        }
    }

    /**
     * Shows its own toast and returns true when the body contains any of the four literal tag
     * strings, which blocks submission.
     */
    private boolean containsTagMarkup(String detail)
    {
        if(detail.contains("<text>") || detail.contains("</text>") || detail.contains("<image>") || detail.contains("</image>"))
        {
            Navigator.showToastInfo(this , "大哥, 输入内容不能包含<text>和<image>标签");
            return true;
        }

        return false;
    }

    /**
     * Returns true, and opens the tag panel by simulating a click on the tag button, when tags
     * exist but tagId is still 0.
     */
    private boolean checkTagSelected()
    {
        if(tagList != null && tagList.size() > 0 && tagId == 0)
        {
            Navigator.showToastInfo(PublishTopicBaseActivity.this, "请在底部选择帖子标签");
            if(btnSelect != null)
            {
                btnSelect.performClick();
            }
            return true;
        }

        return false;
    }

    private boolean checkCaptchaEmpty()
    {
        // Applies only while the captcha area is visible. An input of one character or fewer
        // counts as empty, so "a" is rejected and "ab" passes.
        if(rlyPatcha.getVisibility() == View.VISIBLE
                && patchText.getText().toString().length() <= 1)
        {
            Navigator.showToastInfo(PublishTopicBaseActivity.this, "验证码不能为空");
            return true;
        }

        return false;
    }

    /**
     * Writes the upload result back onto the picture at the given index, in the same list that
     * uploadPhoto read for the current mode. The non-empty url then makes a later pass skip that
     * picture.
     */
    protected void setPhotoFid(int index, HTUploadInfo info)
    {
        List<PictureUnit> pics;
        if(richMode)
        {
            pics = richEditor.getLocalPictures();
        }
        else
        {
            pics = photoWall.getPhotos();
        }
        Logger.e(TAG, "setImageFid(%s)", info.getFid());
        pics.get(index).url = info.getUrl();
        pics.get(index).fid = info.getFid();
    }

    /**
     * Uploads pictures one at a time. A started upload returns at once, and onRequestSuccess
     * continues with index + 1 after saving the result. Pictures that already have a URL are
     * skipped directly. Running past the end submits the topic. For example, with three pictures
     * where the second already has a URL, the order is upload 0, skip 1, upload 2, then submit.
     */
    protected void uploadPhoto(int index)
    {
        List<PictureUnit> pictures;
        if(richMode)
        {
            pictures = richEditor.getLocalPictures();
        }
        else
        {
            pictures = photoWall.getPhotos();
        }

        boolean done = false;
        if(index < pictures.size())
        {
            PictureUnit item = pictures.get(index);
            // The picture is compressed first, and the compressed file path is what gets uploaded.
            String tempPath = ImageCompressUtils.compressFile(item.localPath, null, 5120, 5120, 300000L);
            // An upload starts only for a real item (id not -1) with no URL yet whose compressed
            // file exists. An item that already has a URL is skipped. Any other case stops the
            // chain and submits.
            if(item.id != -1 && ListUtils.isEmptyString(item.url) && FileUtils.isFileExist(tempPath))
            {
                photoUploader.setIndex(index);
                photoUploader.setFilePath(tempPath);
                photoUploader.setCallback((com.welvavan.http.base.RequestCallback) this);
                photoUploader.startUpload();
            }
            else if(!ListUtils.isEmptyString(item.url))
            {
                uploadPhoto(index + 1);
            }
            else
            {
                done = true;
            }
        }
        else
        {
            done = true;
        }

        if(done)
        {
            submitTopic();
        }
    }

    /**
     * Stores the cover image result on the video unit's imgurl and imgfid, separate from the url
     * and fid used for the video file itself.
     */
    protected void setVideoImageFid(int index, HTUploadInfo info)
    {
        List<VideoUnit> pics = videoWall.getVideoList();
        Logger.e(TAG, "setVideoImageFid(%s)", info.getFid());
        pics.get(index).imgurl = info.getUrl();
        pics.get(index).imgfid = info.getFid();
    }

    /**
     * Only index 0 is ever uploaded. After its success, onRequestSuccess calls this with index 1,
     * which fails the index == 0 test and moves on to uploadVideo(0). So a single cover is
     * uploaded even when the list holds more videos.
     */
    protected void uploadVideoImage(int index)
    {
        List<VideoUnit> pictures = videoWall.getVideoList();

        boolean done = false;
        if(index < pictures.size() && index == 0)
        {
            VideoUnit item = pictures.get(index);
            // The cover is produced by decoding the video's local path into a bitmap and
            // compressing it.
            String tempPath = ImageCompressUtils.compressBitmap(BitmapUtils.getBitmap(item.localPath), null, 300000L);
            if(item.id != -1 && ListUtils.isEmptyString(item.url) && FileUtils.isFileExist(tempPath))
            {
                videoImgUploader.setIndex(index);
                videoImgUploader.setFilePath(tempPath);
                videoImgUploader.setCallback((com.welvavan.http.base.RequestCallback) this);
                videoImgUploader.startUpload();
            }
            else
            {
                done = true;
            }
        }
        else
        {
            done = true;
        }

        if(done)
        {
            uploadVideo(0);
        }
    }

    protected void setVideoFid(int index, HTUploadInfo info)
    {
        List<VideoUnit> pics = videoWall.getVideoList();
        Logger.e(TAG, "setVideoFid(%s)", info.getFid());
        pics.get(index).url = info.getUrl();
        pics.get(index).fid = info.getFid();
    }

    /**
     * Like uploadVideoImage, only the first video is sent. Its success leads to uploadVideo(1),
     * which is done at once and calls submitTopic. When no upload starts, the topic is submitted
     * directly.
     */
    protected void uploadVideo(int index)
    {
        List<VideoUnit> pictures = videoWall.getVideoList();

        boolean done = false;
        if(index < pictures.size() && index == 0)
        {
            VideoUnit item = pictures.get(index);
            // The local video file is uploaded as it is, with no compression, and only if the file
            // exists.
            if(item.id != -1 && ListUtils.isEmptyString(item.url) && FileUtils.isFileExist(item.localPath))
            {
                videoUploader.setIndex(index);
                videoUploader.setFilePath(item.localPath);
                videoUploader.setCallback((com.welvavan.http.base.RequestCallback) this);
                videoUploader.startUpload();
            }
            else
            {
                done = true;
            }
        }
        else
        {
            done = true;
        }

        if(done)
        {
            submitTopic();
        }
    }

    /**
     * The subclass sends the topic, using the URLs and fids that the upload chains wrote onto the
     * pictures and videos.
     */
    public abstract void submitTopic();

    public void onAddPhoto()
    {
        PhotoPickUtils.startPick(this);
    }

    /**
     * Branches are tested in order. A result code of 521 always goes to the video wall, whatever
     * the request code. The 532/533 pair carries the friend picker's selection. Any other
     * RESULT_OK is offered to the photo wall, and request 534 additionally feeds the rich editor.
     * Each handled branch clears the stored draft.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // for video record
        if(resultCode == 521 && videoWall != null)
        {
            videoWall.onActivityResult_2(requestCode, resultCode, data);
            // Photos and videos are mutually exclusive: while a video exists, the photo icon is
            // hidden.
            if(videoWall.getVideoList() != null && videoWall.getVideoList().size() > 0)
            {
                imgPhoto.setVisibility(View.GONE);
                imgVideo.setVisibility(View.VISIBLE);
            }
            else
            {
                imgPhoto.setVisibility(View.VISIBLE);
                imgVideo.setVisibility(View.VISIBLE);
            }
            clearDraft();
        }
        else if(requestCode == 532 && resultCode == 533)
        {
            // An incomplete result is ignored, and the current selection is kept.
            if(data == null || data.getParcelableArrayListExtra(EXTRA_CURRENT_SELECTED_KEY) == null
                    || currentSelected == null || remindAdapter == null)
            {
                return;
            }

            ArrayList<UserBaseInfo> infos = data.getParcelableArrayListExtra(EXTRA_CURRENT_SELECTED_KEY);

            // The selection is replaced in place rather than reassigned, because the avatar
            // adapter reads this same list object.
            currentSelected.clear();
            currentSelected.addAll(infos);
            remindAdapter.notifyDataSetChanged();

            if(ListUtils.isEmpty(currentSelected) && ListUtils.isEmpty(reservedSelected))
            {
                lyRemind.setVisibility(View.GONE);
            }
            else
            {
                lyRemind.setVisibility(View.VISIBLE);
            }
            clearDraft();
        }
        else if(resultCode == Activity.RESULT_OK)
        {
            // The photo panel is kept open through the next onResume by photoReturned. While
            // photos exist, the video icon is hidden.
            if(photoWall.handleActivityResult(requestCode, resultCode, data))
            {
                photoCtx.setVisibility(View.VISIBLE);
                photoReturned = true;
                if(photoWall.getPhotos() != null && photoWall.getPhotos().size() > 0)
                {
                    imgPhoto.setVisibility(View.VISIBLE);
                    imgVideo.setVisibility(View.GONE);
                }
                else
                {
                    imgPhoto.setVisibility(View.VISIBLE);
                    if(videoPower == 1)
                    {
                        imgVideo.setVisibility(View.VISIBLE);
                    }
                }
                clearDraft();
            }

            // 534 is the request code passed in onClick when the rich editor opens the picture
            // chooser. Only pictures not already in the editor are appended and inserted, so
            // picking the same image again does not duplicate it.
            if(requestCode == 534)
            {
                List<PictureUnit> photos = data.getParcelableArrayListExtra(EXTRA_CURRENT_SELECTED_KEY);

                for(int i=0; i<photos.size(); i++)
                {
                    PictureUnit item = photos.get(i);
                    if(!richEditor.getLocalPictures().contains(item))
                    {
                        richEditor.appendImage(item);
                        richEditor.insertImage(item);
                    }
                }

                clearDraft();
            }
        }
    }

    /**
     * Shared callbacks for all three uploaders. They run for every step of a chain, so the loading
     * text appears at the start of each upload.
     */
    @Override
    public void onRequestStart(HttpResponse response)
    {
        setProgressText("提交中..");
        setLoadingVisible(true);
    }

    @Override
    public void onRequestFailure(HttpResponse response)
    {
        // Any upload failure stops the chain and enables submit again; pictures that already got
        // URLs are skipped on the next try.
        setLoadingVisible(false);
        Navigator.showToastInfo(this, "提交失败，网络错误");
        rightButton.setEnabled(true);
    }

    @Override
    public void onRequestSuccess(HttpResponse response)
    {

        // The response's request type identifies the uploader, and the uploader's stored index
        // says which item finished. The result is stored, and the same chain continues with the
        // next index.
        if(response.getRequestType() == 1)
        {
            setPhotoFid(photoUploader.getIndex(), (HTUploadInfo)response.getData());
            uploadPhoto(photoUploader.getIndex() + 1);
        }
        else if(response.getRequestType() == 11)
        {
            setVideoImageFid(videoImgUploader.getIndex(), (HTUploadInfo)response.getData());
            uploadVideoImage(videoImgUploader.getIndex() + 1);
        }
        else if(response.getRequestType() == 12)
        {
            setVideoFid(videoUploader.getIndex(), (HTUploadInfo)response.getData());
            uploadVideo(videoUploader.getIndex() + 1);
        }
    }

    /**
     * 自定义一个alertDlialog只显示一个按钮的提示框
     */
    protected void showDialogOne(String szMessage, final boolean finish)
    {
        // The dialog cannot be cancelled, so it can only be closed with the confirm button, which
        // also finishes the activity when finish is true.
        final Dialog dialog = new Dialog(this, ThemeUtils.getDialogTheme());
        View layout = LayoutInflater.from(this).inflate(R.layout.include_dialog_one, null);

        TextView tv_msg = (TextView)layout.findViewById(R.id.tv_msg);
        tv_msg.setText(szMessage);

        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();

        layout.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                dialog.dismiss();
                if(finish)
                {
                    finish();
                }
            }
        });
    }

    /**
     * 自定义一个alertDlialog两个按钮的提示框
     */
    protected void showDialogTwo(String szMessage, final boolean finish)
    {
        // The cancel button only dismisses the dialog; the finish flag applies to confirm alone.
        final Dialog dialog = new Dialog(this, ThemeUtils.getDialogTheme());
        View layout = LayoutInflater.from(this).inflate(R.layout.include_dialog_two, null);

        TextView tv_msg = (TextView)layout.findViewById(R.id.tv_msg);
        tv_msg.setText(szMessage);

        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();

        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                dialog.dismiss();
                if(finish)
                {
                    finish();
                }
            }
        });
    }

    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for each field's window, including the rich editor's current
        // field when rich mode is on.
        imm.hideSoftInputFromWindow(titleText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(patchText.getWindowToken(), 0);
        if(richMode)
        {
            imm.hideSoftInputFromWindow(richEditor.getCurrentEditText().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Lifting a finger on a text field closes all bottom panels. Returning false leaves the
        // event for the field, so focus and cursor placement still work.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
                photoCtx.setVisibility(View.GONE);
                facePanel.setVisibility(View.GONE);
                voiceCtx.setVisibility(View.GONE);
                tagCtx.setVisibility(View.GONE);
                break;
        }

        return false;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        // Each toolbar icon toggles its own panel and closes the others, so at most one bottom
        // panel is open, and the keyboard is hidden.
        if(id == R.id.img_photo)
        {
            if(richMode)
            {
                // Pictures cannot be added while the rich title has focus. Otherwise the chooser
                // opens with request code 534 and the pictures already in the editor.
                if(!richEditor.isTitleFocused())
                {
                    Navigator.startPictureChooser(this, 534, 9, richEditor.getLocalPictures(), 1, false, true);
                }
            }
            else
            {
                if(photoCtx.getVisibility() == View.GONE)
                {
                    // With no photos yet, the picker opens directly, but only while submit is
                    // enabled; otherwise the panel with the existing photos is toggled open.
                    if(photoWall.getPhotoCount() <= 0 && rightButton.isEnabled())
                    {
                        photoWall.openPicker(1);
                    }
                    else
                    {
                        photoCtx.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    photoCtx.setVisibility(View.GONE);
                }
            }

            facePanel.setVisibility(View.GONE);
            videoCtx.setVisibility(View.GONE);
            voiceCtx.setVisibility(View.GONE);
            tagCtx.setVisibility(View.GONE);
            hideKeyboard();
        }
        else if(id == R.id.img_emotion)
        {
            if(facePanel.getVisibility() == View.VISIBLE)
            {
                facePanel.setVisibility(View.GONE);
            }
            else
            {
                facePanel.setVisibility(View.VISIBLE);
            }

            photoCtx.setVisibility(View.GONE);
            videoCtx.setVisibility(View.GONE);
            voiceCtx.setVisibility(View.GONE);
            tagCtx.setVisibility(View.GONE);
            hideKeyboard();
        }
        else if(id == R.id.img_video)
        {
            if(videoCtx.getVisibility() == View.GONE)
            {
                // Recording needs the video plugin, so the recorder opens from the loadVideoPlugin
                // callback, with statistics reporting turned on; if videos exist, their panel is
                // shown instead.
                if(videoWall.getVideoCount() <= 0 && rightButton.isEnabled())
                {
                    Properties properties = Statistics.createProperties("record-video-entry");
                    Statistics.getInstance().report(properties);
                    loadVideoPlugin(new Runnable() {
                        @Override
                        public void run() {
                            Navigator.openVideoRecord(PublishTopicBaseActivity.this.activity);
                        }
                    }, true);
                }
                else
                {
                    videoCtx.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                videoCtx.setVisibility(View.GONE);
            }

            photoCtx.setVisibility(View.GONE);
            facePanel.setVisibility(View.GONE);
            voiceCtx.setVisibility(View.GONE);
            tagCtx.setVisibility(View.GONE);
            hideKeyboard();
        }
        else if(id == R.id.img_remind)
        {
            // The friend list receives both lists, and its result comes back through the 532/533
            // branch of onActivityResult.
            Navigator.openFriendList(this, AccountManager.getInstance().getUserid(), currentSelected, reservedSelected);
        }
        else if(id == R.id.title_Text || id == R.id.content_text || id == R.id.tv_patch ||
                id == R.id.ly_title || id == R.id.rly_content || id == R.id.rly_patcha)
        {
            facePanel.setVisibility(View.GONE);
            photoCtx.setVisibility(View.GONE);
            videoCtx.setVisibility(View.GONE);
            voiceCtx.setVisibility(View.GONE);
            tagCtx.setVisibility(View.GONE);
        }
        else if(id == R.id.btn_select)
        {
            if(tagCtx.getVisibility() == View.VISIBLE)
            {
                tagCtx.setVisibility(View.GONE);
            }
            else
            {
                tagCtx.setVisibility(View.VISIBLE);
            }

            photoCtx.setVisibility(View.GONE);
            videoCtx.setVisibility(View.GONE);
            facePanel.setVisibility(View.GONE);
            voiceCtx.setVisibility(View.GONE);

            // The tag items are set each time the panel is toggled, so the grid always shows the
            // current tagList.
            tagAdapter.setItems(tagList);
            hideKeyboard();
        }
    }

    /**
     * Makes sure the video plugin is available, then runs the given action. Nothing happens when
     * no user is logged in or no config exists for the user. A status of 2 loads with no dialog.
     * Status 0 on a non-wifi network first asks for confirmation. Any other status shows a loading
     * dialog while loading. The action runs only when loading succeeds, and the statis flag
     * controls whether load results are reported.
     */
    private void loadVideoPlugin(final Runnable runnable, boolean statis)
    {
        LoginInfo userInfo = AccountManager.getInstance().getLoginInfo();
        if(userInfo != null)
        {
            final VideoSoConfig info = VideoConfigStore.getInstance().getVideoConfig(userInfo.userID);
            // A config without a download URL gets a fixed fallback URL before the status check.
            if(info != null && ListUtils.isEmptyString(info.videosourl))
            {
                info.videosourl = "https://cdn.app-vendor.example/game/2016/06/21/video-lib.zip";
            }
            if(info == null || ListUtils.isEmptyString(info.videosourl))
            {
                return;
            }

            int status = VideoLibLoader.getInstance().checkLibStatus(info.videosourl);
            Logger.i(TAG, "video so file is valid " + status);
            if(status != 2)
            {
                //非wifi状态下提示下载
                if(status == 0 && !NetworkUtils.isWifiConnected(AppConfig.getInstance().getAppContext()))
                {
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(true);

                    // Cancelling only closes the dialog. Confirming shows a progress dialog and
                    // loads, and the function returns right after, so the shared load below does
                    // not also start.
                    loadingDialog.showConfirmDialog("需要下载视频插件，需要耗费大概9M流量，是否确定下载?", "确定", "取消", new DialogManager.OnDialogClickListener() {
                        @Override
                        public void onCancel() {
                            if(statis)
                            {
                                Properties properties = Statistics.createProperties("cancel-no-wifi");
                                Statistics.getInstance().report(properties);
                            }
                            loadingDialog.dismissDialog();
                        }

                        @Override
                        public void onConfirm() {
                            loadingDialog.setCancelable(true);
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.showProgressDialog(PublishTopicBaseActivity.this, "加载视频插件中...", false);
                            VideoLibLoader.getInstance().load(info.videosourl, info.videosomd5, new VideoLibLoader.LoadCallback() {
                                @Override
                                public void onLoadFinished(boolean succ) {
                                    Logger.i(TAG, "2 load video plugin succ " + succ);
                                    loadingDialog.dismissDialog();
                                    if(statis)
                                    {
                                        Properties properties = Statistics.createProperties("record-plugin-load-end");
                                        properties.put("succ", succ);
                                        Statistics.getInstance().report(properties);
                                    }
                                    if(succ)
                                    {
                                        runnable.run();
                                    }
                                    else
                                    {
                                        Toast.makeText(PublishTopicBaseActivity.this, "加载视频插件失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }
                    });
                    return;
                }

                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.showLoadingDialog(this, "加载视频插件中...");
            }
            // Also reached for status 2, where no dialog was shown; dismissDialog is still called
            // in the callback.
            VideoLibLoader.getInstance().load(info.videosourl, info.videosomd5, new VideoLibLoader.LoadCallback() {
                @Override
                public void onLoadFinished(boolean succ) {
                    Logger.i(TAG, "1 load video plugin succ " + succ);
                    if(statis)
                    {
                        Properties properties = Statistics.createProperties("record-plugin-load-end");
                        properties.put("succ", succ);
                        Statistics.getInstance().report(properties);
                    }
                    loadingDialog.dismissDialog();
                    if(succ)
                    {
                        runnable.run();
                    }
                    else
                    {
                        Toast.makeText(PublishTopicBaseActivity.this, "加载视频插件失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
    * 当按下Emoji表情时的监听器.
    *
    * @param faceItem
    */
    @Override
    public void onFaceClick(FaceItem faceItem)
    {
        // Only emoji-type faces are handled; other face types are ignored.
        if(faceItem.faceType == FaceItem.FACE_TYPE.TYPE_EMOJI)
        {
            // The delete face sends a backspace key event to the active field instead of inserting
            // text.
            if ("[删除]".equals(faceItem.text))
            {
                KeyEvent delEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL);
                if(richMode)
                {
                    richEditor.getCurrentEditText()
                        .onKeyDown(KeyEvent.KEYCODE_DEL, delEvent);
                }
                else
                {
                    contentText
                        .onKeyDown(KeyEvent.KEYCODE_DEL, delEvent);
                }
                return;
            }

            String text;

            if(richMode)
            {
                text = richEditor.getRichText() + faceItem.text;
            }
            else
            {
                text = contentText.getText().toString() + faceItem.text;
            }

            // The emoji count is measured on the whole text with the new emoji added, so at most
            // 15 emoji fit in the body.
            int expressCount = FaceManager.getInstance().getCodeLength(text);
            Log.d("[Emoji Click]", faceItem.text);
            if(expressCount > 15)
            {
                Navigator.showToastInfo(this, "一次最多发送15个表情噢～");
                return;
            }

            if(richMode)
            {
                EditText curEditText = richEditor.getCurrentEditText();

                // Emoji are not inserted while the rich title has focus.
                if(richEditor.isTitleFocused())
                {
                    return;
                }
                // 输入的表情gif
                int index = curEditText.getSelectionStart();// 获取光标所在位置
                Editable edit = curEditText.getText();// 获取EditText的文字
                edit.insert(index, faceItem.text);

                String newText = curEditText.getText().toString(); // 转换成字符串
                int faceWidth = ViewUtils.dipToPx(this, 22);
                // The whole field is rebuilt as a spannable so the inserted code is drawn as a
                // 22dp image, and then the cursor is placed right after the inserted code.
                curEditText.setText(FaceManager.getInstance().createSpannableWithFlags(curEditText.getContext(),
                        newText, faceWidth, 0));

                curEditText.setSelection(index + faceItem.text.length()); // 将光标移至插入的表情之后
            }
            else
            {
                Logger.i(TAG, "faceItem.text length is " + faceItem.text.length());
                // 输入的表情gif
                int index = contentText.getSelectionStart();// 获取光标所在位置
                Editable edit = contentText.getText();// 获取EditText的文字
                edit.insert(index, faceItem.text);

                String newText = contentText.getText().toString(); // 转换成字符串
                Logger.i(TAG, "text length is " + newText.length());
                // The limit is checked on the text with the emoji inserted; when it is exceeded,
                // the spans are not rebuilt and the cursor is not moved.
                if(newText.length() > MAX_CONTENT_LENGTH)
                {
                    Navigator.showToastInfo(this, "输入该表情将超出字数范围");
                    return;
                }

                int faceWidth = ViewUtils.dipToPx(this, 22);
                contentText.setText(FaceManager.getInstance().createSpannableWithFlags(contentText.getContext(), newText, faceWidth, 0));
                int selection = index + faceItem.text.length();
                // The cursor is clamped to the text length, so setSelection never gets a position
                // past the end.
                selection = Math.min(selection, newText.length());
                contentText.setSelection(selection); // 将光标移至插入的表情之后
            }
        }
    }

    /**
     * Subclasses return their draft key. The default null turns off saving and clearing drafts,
     * and it also sends validation down the upload path, because it is not equal to
     * "PublishTopic".
     */
    protected String getDraftKey()
    {
        return null;
    }

    /**
     * Subclass hook that copies the current input into the draft before it is stored.
     */
    protected void fillDraft(TopicDraft draft)
    {

    }

    /**
     * Subclass hook that puts a restored draft back into the views; it is called only for a draft
     * that parsed successfully.
     */
    protected void applyDraft(TopicDraft draft)
    {

    }

    protected void setSubmitSucceeded(boolean succ)
    {
        submitSucceeded = succ;
    }

    protected void setPreSubmitted(boolean preSubmitTopic)
    {
        this.preSubmitted = preSubmitTopic;
    }

    /** 草稿相关 **/
    private void saveDraft()
    {
        // Nothing is saved without a key. The edit mode is stored as 1 for rich and 0 for plain,
        // and the subclass adds its fields before the JSON is written.
        if(EmptyUtils.isEmpty(getDraftKey())) return;

        TopicDraft draft = new TopicDraft();

        draft.setEditMode(richMode?1:0);

        fillDraft(draft);

        PreferenceStore.getInstance().putString(getDraftKey(), JsonUtils.toJson(draft));
    }

    private void restoreDraft()
    {
        String key = getDraftKey();
        try
        {
            if(PreferenceStore.getInstance().contains(key))
            {
                String json = PreferenceStore.getInstance().getString(key, "");
                // A stored value that cannot be parsed is removed through the catch, so a bad
                // draft does not fail again on every create.
                TopicDraft draft = JsonUtils.fromJson(json, TopicDraft.class);
                if(draft != null)
                {
                    applyDraft(draft);
                }
            }
        }
        catch(Exception ex)
        {
            // 如果数据格式不对，就直接删除
            clearDraft();
        }
    }

    private void clearDraft()
    {
        String key = getDraftKey();
        // The key must be non-empty and present in the store before it is removed.
        if(!EmptyUtils.isEmpty(key) && PreferenceStore.getInstance().contains(getDraftKey()))
        {
            PreferenceStore.getInstance().remove(getDraftKey());
        }
    }

    /**
     * Records the chosen tag for checkTagSelected and restyles the button. setBackground is used
     * above SDK 16 and setBackgroundDrawable otherwise. The later setTextColor call wins, so the
     * label ends in the inverse primary color.
     */
    @Override
    public void onTagSelected(long id, String share_des)
    {
        btnSelect.setText(share_des);
        tagId = id;
        btnSelect.setTextColor(ThemeUtils.getColor(activity, R.attr.textColorGreen));
        if(Build.VERSION.SDK_INT > 16)
        {
            btnSelect.setBackground(ThemeUtils.getDrawable(activity, R.attr.backgroundButtonTag));
        }
        else
        {
            btnSelect.setBackgroundDrawable(ThemeUtils.getDrawable(activity, R.attr.backgroundButtonTag));
        }
        btnSelect.setTextColor(ThemeUtils.getColor(activity, android.R.attr.textColorPrimaryInverse));
        Logger.i(TAG, "tag_id is " + id);
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        super.initThemeBuilder(builder);
        builder.backgroundColor(R .id.root_view, R.attr.backgroundDefault)
                .backgroundColor(R.id.rly_selector, R.attr.backgroundDim4)
                .backgroundColor(R.id.split_footer, R.attr.splitColorDim)
                .textColor(titleText, android.R.attr.textColorPrimary)
                .textColor(contentText, android.R.attr.textColorPrimary)
                .hintTextColor(R.id.title_Text, android.R.attr.textColorHint)
                .hintTextColor(R.id.content_text, android.R.attr.textColorHint)
                .backgroundColor(R.id.split_title, R.attr.splitColor)
                .backgroundColor(R.id.split_content, R.attr.splitColor)
                .imageDrawable(R.id.img_emotion, R.attr.drawableTopicEmotion)
                .imageDrawable(R.id.img_photo, R.attr.drawableTopicCamera)
                .imageDrawable(R.id.img_video, R.attr.drawableTopicVideo);
        // The tag button's themed style follows tagId: gray while no tag is chosen, and the
        // selected style once one is.
        if(tagId == 0)
        {
            builder.background(btnSelect, R.attr.backgroundButtonGrayTag).textColor(btnSelect, R.attr.textColorGray);
        }
        else
        {
            builder.background(btnSelect, R.attr.backgroundButtonTag).textColor(btnSelect, android.R.attr.textColorPrimaryInverse);
        }
    }

    @Override
    protected void onThemeChanged(int themeId)
    {
        super.onThemeChanged(themeId);
        // The face panel is restyled only after initPhotoViews has bound it.
        if(facePanel != null)
        {
            facePanel.applyTheme();
        }
    }

    /**
     * Reads currentSelected from the outer activity, so it shows whatever that list holds when
     * notified. The reserved mention rows are drawn with maskColor, and all other rows get the
     * brightness filter.
     */
    private class UserAvatarAdapter extends BaseAdapter {

        private Context mContext;

        public UserAvatarAdapter(Context context)
        {
            mContext = context;
        }

        @Override
        public int getCount()
        {
            return  currentSelected.size();
        }

        @Override
        public Object getItem(int position)
        {
            return currentSelected.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position is used as the id, because rows are removed by index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pic_preview, parent, false);
            }

            PaintView imageView = (PaintView) convertView;

            imageView.setRadius(Navigator.dipToPx(mContext, 3))
                    .setBorder(ThemeUtils.getColor(mContext, R.attr.backgroundDim5), Navigator.dipToPx(mContext, 1))
                    .setPlaceholderResId(ThemeUtils.isDayMode()?R.drawable.place_holder_normal: R.drawable.place_holder_night_normal);

            UserBaseInfo info = (UserBaseInfo)getItem(position);
            if(!ListUtils.isEmpty(reservedUserIds) && reservedUserIds.contains(info.userID))
            {
                // The image is cleared with a null URI before each load, so a recycled view does
                // not show the previous user's avatar while the new one loads.
                imageView.setImageUri((Uri)null).loadImage();
                imageView.setImageUriAndFormat(ImageUrlUtils.toUri(info.avatar), Config.NetFormat.FORMAT_160).loadImage();
                imageView.setColorFilter(maskColor);
            }
            else
            {
                imageView.setImageUri((Uri)null).loadImage();
                imageView.setImageUriAndFormat(ImageUrlUtils.toUri(info.avatar), Config.NetFormat.FORMAT_160).loadImage();
                applyBrightness(imageView, brightness);
            }

            return convertView;
        }
    }

    /**
     * Matches users by userID only, so different objects for the same user count as the same; a
     * null list or null user gives null.
     */
    private UserBaseInfo findSameUser(ArrayList<UserBaseInfo> list, UserBaseInfo info)
    {
        if(list == null || info == null)
        {
            return null;
        }

        for(UserBaseInfo current : list)
        {
            if(current.userID == info.userID)
            {
                return current;
            }
        }

        return null;
    }

    private void applyBrightness(ImageView imageView, int brightness)
    {
        ColorMatrix cMatrix = new ColorMatrix();
        // Adds the brightness offset to red, green and blue and leaves alpha unchanged. For
        // example, a brightness of -40 turns a pixel of (200, 150, 100) into (160, 110, 60).
        cMatrix.set(new float[]
                {
                        1, 0, 0, 0, brightness,
                        0, 1, 0, 0, brightness,
                        0, 0, 1, 0, brightness,
                        0, 0, 0, 1, 0
                });

        imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }
}
