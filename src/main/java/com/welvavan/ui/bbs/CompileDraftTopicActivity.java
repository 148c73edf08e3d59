/*
 * Edits an existing forum draft in one of three layouts chosen by the draft's postType: an
 * app-introduction form (type 2), a mixed image-and-text editor (types 1 and 4), or a plain editor
 * with a photo wall or a single video (any other type). onCreate binds views and listeners, then
 * requests the draft detail. The event carrying that detail fills the UI and sends the
 * requestCreatePower call, and the event answering that call supplies createPowerInfo, which the
 * video plugin, publish and save paths read. Picker and editor results arrive in onActivityResult
 * by request code and update shared state such as pictureCount, recommendTopics, remindUsers,
 * videoUnit and coverUnit. Publishing or saving first validates, then builds a PublishTopicDraft
 * from the widgets and hands it to the topic handlers.
 */
package com.welvavan.ui.bbs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.TagInfo;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.topic.PostDraftDetailBean;
import com.welvavan.data.topic.PostDraftDetailInfo;
import com.welvavan.data.topic.PublishTopicDraft;
import com.welvavan.data.topic.RecommendGameInfo;
import com.welvavan.data.topic.RecommendTopic;
import com.welvavan.data.topic.RecommendTopicCount;
import com.welvavan.data.topic.RemindTopic;
import com.welvavan.data.topic.RichItem;
import com.welvavan.data.topic.RichTextInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.image.drawee.drawable.RoundedBitmapDrawable;
import com.welvavan.logger.Logger;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.picture.VideoUnit;
import com.welvavan.module.topic.CreatePowerInfo;
import com.welvavan.module.topic.PublishTopicHandler;
import com.welvavan.module.topic.TopicDraftHandler;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.TagAdapter;
import com.welvavan.ui.itemadapter.topic.AppScreenshotAdapter;
import com.welvavan.utils.BitmapLoader;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.KeyboardVisibilityHelper;
import com.welvavan.utils.RichTextUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.fixcompat.KeyboardHeightHelper;
import com.welvavan.video.VideoLibLoader;
import com.welvavan.video.util.VideoUtils;
import com.welvavan.widget.CheckGroup;
import com.welvavan.widget.dialog.standard.MessageConfirmDialog;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.emoInput.FacePanelData;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.emoInput.ThemedFacePanelView;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.welvavan.widget.photoView.preview.util.span.SpannableBuilder;
import com.welvavan.widget.photowall.PhotoWall2;
import com.welvavan.widget.richtext.RichTextEditor;
import com.welvavan.widget.textview.PreOrPostfixTextView;
import com.welvavan.widget.textview.spannable.SpEditText;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * 帖子编辑页面
 */
public class CompileDraftTopicActivity extends HTBaseLoadingActivity
        implements View.OnClickListener, View.OnTouchListener, FacePanelView.OnFaceClickListener,
        TagAdapter.OnTagSelectListener {

    /**
     * Log tag, also used as the suffix of requestTag.
     */
    private static final String TAG = "CompileDraftTopicActivity";
    /**
     * Bundle key under which onSaveInstanceState stores createPowerInfo and onCreate reads it back
     * after recreation.
     */
    private static final String CREATE_POWER_INFO_KEY = "PARAM_CREATE_POWER_INFO";
    /**
     * Bundle key for the draftDetail parcel written in onSaveInstanceState.
     */
    public static final String TOPIC_KEY = "PARA_TOPIC";
    /**
     * Intent extra carrying the id of the draft to load; onCreate reads it from the intent in both
     * the fresh and the restored case, defaulting to 0.
     */
    public static final String DRAFT_DETAIL_ID_KEY = "DRAFT_DETAIL_ID";
    /**
     * Result extra under which picker screens return their selection: a picture list, a friend
     * list, or a single TopicItem parcel, depending on the request.
     */
    public static final String CURRENT_SELECTED_KEY = "EXTRA_CURRENT_SELECTED";
    /**
     * Saved index of the rich editor's focused text block, applied again in populateDraft.
     */
    public static final String EDIT_MODE_LAST_FOCUS_INDEX_KEY = "EDIT_MODE_LAST_FOCUS_INDEX";
    /**
     * Saved cursor offset inside that block; populateDraft applies it only if the block's text is
     * at least that long.
     */
    public static final String EDIT_MODE_LAST_FOCUS_POSITION_KEY = "EDIT_MODE_LAST_FOCUS_POSITION";

    /**
     * checkAppFields uses this with find(), so it only has to match somewhere in the link: one of
     * the listed prefixes, followed by a run of characters outside the excluded ranges and
     * whitespace. A link with none of the prefixes fails.
     */
    private static final String LINK_REGEX = "(http://|ftp://|https://|www|bbs)[^\u4e00-\u9fa5\\s]*?[^\u4e00-\u9fa5\\s\\["
            + "\uD83C\uDC00-\uD83C\uDFFF\uD83D\uDC00-\uD83D\uDFFF\u2600-\u27FF"
            + "]*";

    /**
     * Result codes returned to the caller: RESULT_PUBLISHED once publish() has handed the draft
     * off, RESULT_UPDATED once event 12865 reports a successful update without keepEditor 202.
     */
    public static final int RESULT_PUBLISHED = 0x1211;
    public static final int RESULT_UPDATED = 0x122;
    /**
     * Limit passed to the recommend-game search screen opened by addGameLink.
     */
    private static final int MAX_RECOMMEND_GAMES = 4;

    /**
     * Set to this in onCreate; anonymous listeners and the event handler use it as their context.
     */
    private CompileDraftTopicActivity activity;

    /**
     * The layout params object of mediaLayout, fetched once in bindViews. Panel toggles only write
     * its height; the keyboard listener's setLayoutParams call then applies it to mediaLayout.
     */
    private ViewGroup.LayoutParams panelLayoutParams;

    /**
     * MD5 of the JSON of the last draft handed to a save. saveDraft refuses when the current
     * content hashes to the same value; it stays null until the first save.
     */
    private String lastDraftSignature;

    protected ImageView videoDeleteImage;
    protected TextView videoText;
    protected PaintView videoCoverView;
    protected ImageView videoCoverDeleteImage;
    protected TextView videoCoverText;
    /**
     * Logo chosen for the app form; null means none. checkAppFields requires it and checks its
     * pixel size when it is a local file.
     */
    protected PictureUnit appLogoUnit;
    /**
     * Set by event 648 or restored from saved state. It supplies the video plugin URLs and
     * isGamePower(), so the publish, save and video paths expect it to be non-null by the time
     * they run.
     */
    private CreatePowerInfo createPowerInfo;
    /**
     * Users mentioned in the post. It comes from the draft, is replaced by the friend-list result
     * and is pruned when a mention span is deleted.
     */
    private List<UserBaseInfo> remindUsers;

    /**
     * UI components
     */

    // 普通发帖视图
    protected View mediaLayout;
    protected View selectorView;
    protected View bottomTab;
    protected TextView draftSaveButton; // 保存草稿
    protected TextView postIssueButton; // 发布帖子

    protected ImageView plateSelectIcon; // 选择版块图标
    protected RelativeLayout videoContainer;
    protected PaintView videoView;

    protected ImageView videoButton; // 视频
    protected ImageView photoButton; // 去照相
    protected ImageView emotionButton; // 表情
    protected ImageView gameButton; // 去添加游戏链接
    protected ImageView remindButton; // 去@ //普通发帖
    protected ImageView topicButton; // 去添加话题 //普通发帖
    protected ImageView packUpButton; // 收起键盘图标
    protected ImageView topicResourceButton;

    protected RichTextEditor richEditor; // 输入框
    protected TextView hintText; // 标题内容提示字数标题

    protected LinearLayout tipContainer;
    protected LinearLayout remindContainer;
    protected LinearLayout photoContainer; // 图片层
    protected ThemedFacePanelView facePanel; // 表情层
    protected RelativeLayout tagContainer; // 分类的层

    protected PhotoWall2 photoWall; // 照片墙


    protected GridViewNotScroll tagGrid; // 分区标签
    protected TextView tagSelectText; // 选择标签
    protected TagAdapter tagAdapter; // 论坛分区可选标签列表list
    protected ArrayList<TagInfo> tagInfos = null;

    /**
     * Content limit in characters; validateInput and the length hint both add a fixed 13 to the
     * typed length before comparing against it.
     */
    protected final int MAX_CONTENT_CHARS = 10000; // 帖子内容输入上限，这里是字数咯
    /**
     * Limit on the countCharWeight of the app introduction, checked in checkAppFields and shown as
     * a remaining count.
     */
    protected final int MAX_INTRO_CHARS = 1800; // 应用介绍最多输入字符数量
    /**
     * The introduction's remaining-count label only appears once the text's weight exceeds this.
     */
    protected final int SHOW_COUNT_THRESHOLD = 10; // 超过10个字才显示计数
    // 富文本中已插入的图片数量
    protected int pictureCount = 0;
    // 照片墙可选照片数量
    protected int photoWallCount = 0;

    /**
     * Cap on linked topics. It is 5 until event 673 replaces it, and the topic pickers refuse once
     * recommendTopics reaches it.
     */
    protected int maxRecommendTopics = 5;

    /**
     * Both stay -1 unless onCreate restores them from saved state; -1 leaves focus where the
     * editor puts it.
     */
    private int lastFocusIndex = -1;
    private int lastFocusPosition = -1;


    /**
     * Selected category tag; 0 means none, which checkAppFields rejects when the board has tags.
     */
    protected long tagId = 0;
    /**
     * Board id taken from the draft and copied into every built draft as catId.
     */
    private long categoryId = 0;

    // 手动保存的草稿ID
    private int draftId = 0;
    /**
     * Per-instance tag built from the creation time and TAG. It is sent with requestCreatePower
     * and with every save, and event 648 is ignored unless it carries this same tag.
     */
    private final String requestTag = System.currentTimeMillis() + TAG;

    /**
     * Loaded draft, null until event 12868 delivers it. Its postType picks the layout and the
     * publish, save and validation branches, so those paths run only after it is set.
     */
    private PostDraftDetailInfo draftDetail;

    /**
     * Linked topics. applyDraftDetail assigns the draft's own list here; the 549 result adds to it
     * and span removal deletes from it.
     */
    private List<RecommendTopic> recommendTopics;

    /**
     * Video metadata parsed from the draft in populateDraft; videoUnit below holds the video
     * actually sent with the draft.
     */
    private VideoInfo videoInfo;
    /**
     * The post's single video; null means none. Set from the draft or the recorder and cleared by
     * clearVideo.
     */
    private VideoUnit videoUnit;
    /**
     * Cover for the video; null means none. buildNormalDraft sends it as videoCoverUnit.
     */
    private PictureUnit coverUnit;

    /**
     * Looks up every widget, then creates languageGroup and tagAdapter and zeroes the panel
     * height. It must run before bindClickListeners and initAdapters, which dereference these
     * fields.
     */
    private void bindViews() {
        richEditor = (RichTextEditor) findViewById(R.id.hybrid_edit);
        tipContainer = (LinearLayout) findViewById(R.id.ll_tip_container);
        hintText = (TextView) findViewById(R.id.hint_text);
        photoContainer = (LinearLayout) findViewById(R.id.ly_photo_ctx);
        remindContainer = (LinearLayout) findViewById(R.id.ly_remind);
        facePanel = (ThemedFacePanelView) findViewById(R.id.facepanel);
        photoButton = (ImageView) findViewById(R.id.img_photo);
        emotionButton = (ImageView) findViewById(R.id.img_emotion);
        videoButton = (ImageView) findViewById(R.id.img_video);
        remindButton = (ImageView) findViewById(R.id.img_remind);
        gameButton = (ImageView) findViewById(R.id.img_game);
        topicButton = (ImageView) findViewById(R.id.img_topic);
        packUpButton = (ImageView) findViewById(R.id.img_pack_up);
        topicResourceButton = (ImageView) findViewById(R.id.img_topic_resource);
        photoWall = (PhotoWall2) findViewById(R.id.photowall2);
        tagContainer = (RelativeLayout) findViewById(R.id.rl_tag_ctx);
        tagGrid = (GridViewNotScroll) findViewById(R.id.grid_tag);
        tagSelectText = (TextView) findViewById(R.id.btn_select);
        plateSubareaContainer = findViewById(R.id.ll_plate_subarea_container);

        // 普通布局
        normalTopicView = findViewById(R.id.rly_normal_topic_view);
        appTopicView = findViewById(R.id.scroll_app_topic_view);
        normalSelector = (LinearLayout) findViewById(R.id.ll_normal_selector);
        appSelector = (LinearLayout) findViewById(R.id.ly_app_selector);
        appTitleEdit = (EditText) findViewById(R.id.edt_app_title);
        appVersionEdit = (EditText) findViewById(R.id.edt_app_version);
        appSizeEdit = (EditText) findViewById(R.id.edt_app_size);
        appSystemEdit = (EditText) findViewById(R.id.edt_app_system);
        appLinkEdit = (EditText) findViewById(R.id.edt_app_link);
        appLogoView = (PipelineView) findViewById(R.id.img_app_logo);
        screenshotList = (HListView) findViewById(R.id.hlv_screenshot);
        pictureSizeHint = (TextView) findViewById(R.id.tv_picture_size_legality);

        appIntroduceEdit = (SpEditText) findViewById(R.id.edt_app_introduce);
        introLeftCount = (PreOrPostfixTextView) findViewById(R.id.tv_app_introduce_left_word_count);
        languageButton = (Button) findViewById(R.id.btn_app_language);
        appSelectButton = (Button) findViewById(R.id.btn_app_select);
        languageChoice = (LinearLayout) findViewById(R.id.ll_app_language_choice);

        chineseRadio = (RadioButton) findViewById(R.id.rb_language_chines);
        englishRadio = (RadioButton) findViewById(R.id.rb_language_english);
        otherRadio = (RadioButton) findViewById(R.id.rb_language_other);

        mediaLayout = findViewById(R.id.ly_media);
        selectorView = findViewById(R.id.rly_selector);
        bottomTab = findViewById(R.id.ll_bottom_tab);
        draftSaveButton = (TextView) findViewById(R.id.tv_draft_save);
        postIssueButton = (TextView) findViewById(R.id.tv_post_issue);

        plateSelectIcon = (ImageView) findViewById(R.id.iv_plate_select);
        videoContainer = (RelativeLayout) findViewById(R.id.rly_video);
        videoView = (PaintView) findViewById(R.id.iv_video);
        videoDeleteImage = (ImageView) findViewById(R.id.iv_video_delete);
        videoText = (TextView) findViewById(R.id.tv_video);
        videoCoverView = (PaintView) findViewById(R.id.iv_video_cover);
        videoCoverDeleteImage = (ImageView) findViewById(R.id.iv_video_cover_delete);
        videoCoverText = (TextView) findViewById(R.id.tv_video_cover);

        // When a language radio is checked, the language button shows its label in the selected
        // style; checkAppFields turns the button red while none is checked.
        languageGroup = new CheckGroup(new CheckGroup.SelectionListener() {
            @Override
            public void onSelected(View view) {
                languageButton.setText(((RadioButton) languageGroup.getCheckedButton()).getText().toString());
                languageButton.setBackgroundDrawable(ThemeUtils.getAttrDrawable(activity, R.attr.drawableRoundRectButton));
                languageButton.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.textColorThinWhite));
            }
        });
        tagAdapter = new TagAdapter<>(this);

        // Keeps mediaLayout's own params object; height 0 collapses the panel area until a panel
        // or the keyboard opens it.
        panelLayoutParams = mediaLayout.getLayoutParams();
        panelLayoutParams.height = 0;
    }

    // region video
    private interface PluginLoadCallback {
        /**
         * Receives the loader result before onReady runs; callers use it to dismiss the progress
         * dialog they showed.
         */
        void onResult(boolean success, boolean needRestart);
    }

    /**
     * Loads the video library from the URL and checksum that match the device ABI. On completion
     * it calls callback first, records statistics when record is true, and on failure shows a
     * toast and stops. On success it runs onReady and, if useNew, shows a restart notice. It reads
     * createPowerInfo directly, so that field must be set.
     */
    private void loadVideoPlugin(@Nullable final PluginLoadCallback callback, final boolean record, final Runnable onReady) {
        String videUrl;
        String videoMd5;
        if(VideoUtils.is64BitAbi()){
            videUrl = createPowerInfo.video64sourl;
            videoMd5 = createPowerInfo.video64somd5;
        }
        else{
            videUrl = createPowerInfo.videosourl;
            videoMd5 = createPowerInfo.videosomd5;
        }
        VideoLibLoader.getInstance().load(videUrl, videoMd5, new VideoLibLoader.LoadCallback() {

            @Override
            public void onLoadFinished(boolean succ, boolean useNew) {
                Logger.info(TAG, "2 load video plugin succ " + succ);

                if (callback != null) {
                    callback.onResult(succ, useNew);
                }

                // 统计活动情况
                if (record) {
                    Properties prop = StatisticsManager.createProperties("record-plugin-load-end");
                    prop.put("succ", succ);
                    StatisticsManager.getInstance().track(prop);
                }

                // 加载失败
                if (!succ) {
                    ToastUtil.showShortWithContext(CompileDraftTopicActivity.this, "加载视频插件失败");

                    return;
                }

                // Reached only after a successful load, so onReady never opens the preview or
                // recorder without the plugin.
                onReady.run();

                if (useNew) {
                    ToastUtil.showLong("视频插件已更新，需重启橙子盒方可正常使用");
                }
            }
        });
    }

    /**
     * 确定视频插件已经加载，加载成功后执行 onReady <br/> 没有登录或没有插件地址时直接退出；需要下载且不在 wifi 下时先询问
     *
     * @param record 是否是录制视频
     */
    private void ensureVideoPlugin(final Runnable onReady, final boolean record) {

        //没有登录，不能发布视频，直接退
        if (SessionManager.getInstance().getLoginUser() == null) {
            return;
        }

        //插件地址为空时使用默认地址
        if (createPowerInfo != null) {
            // Fills in a default plugin URL and checksum for the current ABI only when that field
            // is empty. The values are written into createPowerInfo itself, so later calls and the
            // saved state see them.
            if (VideoUtils.is64BitAbi()) {
                if (CollectionUtils.isEmptyString(createPowerInfo.video64sourl)) {
                    createPowerInfo.video64sourl = "https://app.version.example/video-64-plugin/video-lib-64-20230215.zip";
                    createPowerInfo.video64somd5 = "e1959d39c3227c4475d55e12aeee4a3f";
                }
            } else {
                if (CollectionUtils.isEmptyString(createPowerInfo.videosourl)) {
                    createPowerInfo.videosourl = "http://cdn.files.example/file/libs/video-lib-20190606.zip";
                    createPowerInfo.videosomd5 = "8dc61188b02efd506b99361dd15d5d08";
                }
            }
        }
        //没有插件地址，直接退出
        String pluginUrl = createPowerInfo == null ? null
                : (VideoUtils.is64BitAbi() ? createPowerInfo.video64sourl : createPowerInfo.videosourl);
        // With no createPowerInfo or no URL there is nothing to load, so the tap is dropped
        // without a message.
        if (CollectionUtils.isEmptyString(pluginUrl)) {
            return;
        }

        // The loader's state for this URL decides the prompt: 2 loads with no dialog and a null
        // callback, 0 away from Wi-Fi asks the user first, and any other value loads behind a
        // progress dialog.
        int state = VideoLibLoader.getInstance().getState(pluginUrl);

        Logger.info(TAG, "video so file is valid " + state);

        PluginLoadCallback callback = null;
        // 状态为 2 时不显示加载框
        if (state != 2) {
            //需要下载插件且不在 wifi 下，先询问
            if (state == 0 && !NetworkUtils.isWifiConnected(AppContext.getInstance().getAppContext())) {

                // Confirming shows a progress dialog and loads with a callback that dismisses it.
                // Cancelling only records statistics when record is true, so onReady does not run.
                String firstNotice = "需要下载视频插件，需要耗费大概9M流量，是否确定下载?";
                Dialogs.showOkCancelDialog(this, firstNotice, "确定", "取消", new Dialogs.OkCancelListener() {

                    @Override
                    public void onConfirm() {
                        final AlertDialog waitingDialog = Dialogs.createAlertProgressDialog(CompileDraftTopicActivity.this,
                                "加载视频插件中...", true, false, null);

                        loadVideoPlugin(new PluginLoadCallback() {
                            @Override
                            public void onResult(boolean succ, boolean useNew) {
                                waitingDialog.dismiss();
                            }
                        }, record, onReady);
                    }

                    @Override
                    public void onCancel() {
                        if (record) {
                            Properties prop = StatisticsManager.createProperties("cancel-no-wifi");
                            StatisticsManager.getInstance().track(prop);
                        }
                    }
                });

                // Returns here because loading, if it happens, starts from the dialog's confirm
                // button.
                return;
            }

            //加载视频插件
            final AlertDialog waitingDialog = Dialogs.createAlertProgressDialog(this,
                    "加载视频插件中...", true, false, null);

            callback = new PluginLoadCallback() {
                @Override
                public void onResult(boolean succ, boolean useNew) {

                    waitingDialog.dismiss();
                }
            };
        }
        // Reached for state 2 with a null callback, or for other states not caught above with the
        // dismissing callback.
        loadVideoPlugin(callback, record, onReady);
    }

    /**
     * Checks the rich editor's title and plain text for the normal and hybrid types, showing one
     * message and returning false at the first failure. The trimmed title must be 5 to 32
     * characters. The content must contain no rich-text tags, and its trimmed length plus 13 must
     * lie between 18 and MAX_CONTENT_CHARS, that is 5 to 9987 characters; 9990 characters gives
     * 10003, and the toast reports 3 over.
     */
    private boolean validateInput() {
        // 内容合法性检测
        String title = richEditor.getTitle();
        String content = richEditor.getPlainText();

        //标题字数检测
        if (title.trim().length() < 5) {
            Navigator.showToastInfo(this, "标题不能少于5个字符");
            return false;
        }
        if (title.trim().length() > 32) {
            Navigator.showToastInfo(this, "标题不能多于32个字符");
            return false;
        }
        //禁用标签检测
        if (hasForbiddenTags(content)) {
            return false;
        }

        //内容字数检测
        if (content.trim().length() + 13 < 18) {
            Navigator.showToastInfo(this, "内容不能少于5个字符");
            return false;
        }
        if (content.trim().length() + 13 > MAX_CONTENT_CHARS) {
            Navigator.showToastInfo(this, String.format("内容已经超出%d个字符", content.trim().length() + 13 - MAX_CONTENT_CHARS));
            return false;
        }

        //视频文件大小检测
        if (videoUnit != null) {
            // The video file's current length must equal the size recorded when it was edited. A
            // file that no longer exists has length 0, so it fails too unless the recorded size is
            // 0.
            if (new File(videoUnit.localPath).length() != videoUnit.size) {
                final MessageConfirmDialog dialog = new MessageConfirmDialog(this);
                dialog.setMessage("检测到文件的实际大小与剪辑时不一致，请重新选择视频");
                dialog.setConfirmListener(new MessageConfirmDialog.MessageConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                    }
                });
                dialog.showSafely();
                return false;
            }
        }

        return true;
    }

    private void toggleLanguagePanel() {
        // Closing hides the language list, brings the toolbar back and sets the panel height to 1.
        // In both cases the tag panel is hidden and the keyboard dismissed at once.
        if (languageChoice.getVisibility() == View.VISIBLE) {
            bottomTab.setVisibility(View.VISIBLE);
            languageChoice.setVisibility(View.GONE);
            panelLayoutParams.height = 1;
        }
        else {
            // Opening is posted after 150 ms on high-end devices and 500 ms otherwise, while
            // hideInputMethod below runs immediately, so the keyboard is already closing when the
            // list appears.
            languageChoice.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomTab.setVisibility(View.GONE);
                    languageChoice.setVisibility(View.VISIBLE);
                    panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }, DeviceUtils.isHighEnd() ? 150 : 500);


        }
        tagContainer.setVisibility(View.GONE);
        hideInputMethod();
    }

    /**
     * Opens the picture chooser with request code 536 for at most one image. It preselects the
     * current logo only if its local file still exists; onActivityResult handles the result.
     */
    private void pickAppLogo() {
        ArrayList<PictureUnit> pictures = new ArrayList<>();
        if (appLogoUnit != null && FileUtils.exists(appLogoUnit.localPath)) {
            pictures.add(appLogoUnit);
        }
        //设置logo
        Navigator.openPictureChooser(activity, 536, 1, pictures, photoWallCount);
    }

    /**
     * Closing hides the tag panel and the toolbar and sets the panel height to WRAP_CONTENT.
     * Opening is delayed like the other panels and shows the toolbar with height 0. The grid is
     * refilled from tagInfos in both cases.
     */
    private void toggleTagPanel() {
        if (tagContainer.getVisibility() == View.VISIBLE) {
            bottomTab.setVisibility(View.GONE);
            tagContainer.setVisibility(View.GONE);
            panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else {
            tagContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomTab.setVisibility(View.VISIBLE);
                    tagContainer.setVisibility(View.VISIBLE);
                    panelLayoutParams.height = 0;
                }
            }, DeviceUtils.isHighEnd() ? 150 : 500);
        }
        languageChoice.setVisibility(View.GONE);
        tagAdapter.setItems(tagInfos);
        hideInputMethod();
    }

    /**
     * Resets the photo and video icons, then either closes the face panel and restores the icons,
     * which also asks for the keyboard through resetPanelIcons, or opens it after the delay with
     * the emotion button showing a keyboard icon. The video, photo and tag layers are hidden at
     * once in both cases.
     */
    private void toggleEmotionPanel() {
        photoButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTopicCamera));
        videoButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTopicVideo));
        if (facePanel.getVisibility() == View.VISIBLE) {
            resetPanelIcons();
            facePanel.setVisibility(View.GONE);
        }
        else {
            facePanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (facePanel != null) {
                        emotionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard));
                        bottomTab.setVisibility(View.GONE);
                        facePanel.setVisibility(View.VISIBLE);
                        panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }
            }, DeviceUtils.isHighEnd() ? 150 : 500);
        }

        videoContainer.setVisibility(View.GONE);
        photoContainer.setVisibility(View.GONE);
        tagContainer.setVisibility(View.GONE);
        hideInputMethod();
    }

    /**
     * Asks the editor whether another game may be added; its cap comes from event 673.
     */
    private void addGameLink() {
        if (richEditor.canAddRecommendGame()) {
            Navigator.openRecommendGameSearch(this, MAX_RECOMMEND_GAMES);
        }
        else {
            ToastUtil.showShortWithContext(this, "添加已达上限");
        }
    }

    /**
     * Hybrid types (1 and 4) insert images into the editor through the chooser with request 534,
     * allowing 9 minus pictureCount. Other types use the photo wall: with no photos it opens the
     * wall's own picker; otherwise it shows the photo layer after the delay, or hides it if it is
     * already shown. This method reads draftDetail, so the draft must be loaded.
     */
    private void togglePhotoPanel() {
        if (1 == draftDetail.postType || 4 == draftDetail.postType) {
            // 图文混排模式
            if (richEditor.isTitleFocused()) {
                // Images cannot go into the title, and returning here also skips hiding the
                // keyboard.
                return;
            }
            Navigator.startPictureChooser(this, 534, 9 - pictureCount, null,
                    photoWallCount, false, true);
        }
        else {
            // 普通模式
            if (photoContainer.getVisibility() == View.GONE) {
                if (photoWall.getPhotoCount() <= 0) {
                    photoWall.openPicker(photoWallCount);
                }
                else {
                    photoContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emotionButton.setImageDrawable(ThemeUtils.getAttrDrawable(activity, R.attr.drawableTopicEmotion));
                            videoButton.setImageDrawable(ThemeUtils.getAttrDrawable(activity, R.attr.drawableTopicVideo));
                            photoButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard));
                            bottomTab.setVisibility(View.GONE);
                            photoContainer.setVisibility(View.VISIBLE);
                            panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            videoContainer.setVisibility(View.GONE);
                            facePanel.setVisibility(View.GONE);
                            tagContainer.setVisibility(View.GONE);
                        }
                    }, DeviceUtils.isHighEnd() ? 150 : 500);
                }
            }
            else {
                resetPanelIcons();
                photoContainer.setVisibility(View.GONE);
            }
        }
        hideInputMethod();
    }

    /**
     * Shows or hides the tag grid at once, with no delay, and flips the arrow icon. Photo and face
     * layers are always closed, and the grid is refilled from tagInfos.
     */
    private void togglePlatePanel() {
        if (tagContainer.getVisibility() == View.VISIBLE) {
            tagContainer.setVisibility(View.GONE);
            plateSelectIcon.setImageResource(R.drawable.ic_plate_select_pull);
        }
        else {
            plateSelectIcon.setImageResource(R.drawable.ic_plate_select_retract);
            tagContainer.setVisibility(View.VISIBLE);
        }
        photoContainer.setVisibility(View.GONE);
        facePanel.setVisibility(View.GONE);
        tagAdapter.setItems(tagInfos);
        hideInputMethod();
    }

    /**
     * Finishes with RESULT_PUBLISHED as soon as publish() hands the draft off; the upload's
     * outcome is not awaited here.
     */
    private void onPublishClick() {
        if (publish()) {
            activity.setResult(RESULT_PUBLISHED);
            activity.finish();
        }
    }

    /**
     * Opens the friend list with the current mentions preselected; the result returns as request
     * 532 with result 533. The cast requires remindUsers to be an ArrayList at runtime.
     */
    private void selectRemindUsers() {
        Navigator.openFriendList(this, SessionManager.getInstance().getUserId(),
                (ArrayList<UserBaseInfo>) remindUsers, null);
    }

    private void openTopicPicker() {
        // Refuses once recommendTopics holds maxRecommendTopics entries; otherwise the chosen
        // topic comes back as request 549.
        if (CollectionUtils.sizeOf(recommendTopics) >= maxRecommendTopics) {
            Navigator.showToastInfo(this, String.format(Locale.getDefault(), getString(R.string.link_topic_already_max)
                    , maxRecommendTopics));
        }
        else {
            Navigator.openChooseTopic(this);
        }
    }

    /**
     * Same limit and screen as openTopicPicker. It is bound to the topic-resource button, which is
     * enabled only while the app introduction has focus, and for app drafts the 549 result is
     * inserted into that field.
     */
    private void openTopicResourcePicker() {
        if (CollectionUtils.sizeOf(recommendTopics) >= maxRecommendTopics) {
            Navigator.showToastInfo(this, String.format(Locale.getDefault(), getString(R.string.link_topic_already_max)
                    , maxRecommendTopics));
        }
        else {
            Navigator.openChooseTopic(this);
        }
    }

    /**
     * Opens the video layer after the delay, with the video button showing the keyboard icon and
     * the other layers hidden, or closes it and restores the icons.
     */
    private void toggleVideoPanel() {
        if (videoContainer.getVisibility() == View.GONE) {
            videoContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionButton.setImageDrawable(ThemeUtils.getAttrDrawable(activity, R.attr.drawableTopicEmotion));
                    photoButton.setImageDrawable(ThemeUtils.getAttrDrawable(activity, R.attr.drawableTopicCamera));
                    videoButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard));
                    bottomTab.setVisibility(View.GONE);
                    panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    videoContainer.setVisibility(View.VISIBLE);
                    photoContainer.setVisibility(View.GONE);
                    facePanel.setVisibility(View.GONE);
                    tagContainer.setVisibility(View.GONE);
                }
            }, DeviceUtils.isHighEnd() ? 150 : 500);
        }
        else {
            resetPanelIcons();
            videoContainer.setVisibility(View.GONE);
        }
        hideInputMethod();
    }

    /**
     * With a cover chosen, opens the picture editor at a 16:9 ratio on the best available source:
     * the edited file, then the original file, then the remote URL. The result arrives as request
     * 548 with result 546. Without a cover it picks one image with request 547.
     */
    private void editVideoCover() {
        if (coverUnit != null) {
            Uri uri = null;
            if (FileUtils.exists(coverUnit.editedLocalPath)) {
                uri = UriUtils.fromFile(new File(coverUnit.editedLocalPath));
            }
            else if (FileUtils.exists(coverUnit.localPath)) {
                uri = UriUtils.fromFile(new File(coverUnit.localPath));
            }
            else {
                uri = UriUtils.parseUrl(coverUnit.url);
            }

            Navigator.openPictureEditWithRatio(this, 548, uri, null, false, 16f, 9f);
            return;
        }
        Navigator.startPictureChooser(this, 547, 1, null, 1, false, false);
    }

    private void clearVideoCover() {
        // Also drops videoUnit.imgCoverFid, so a cover id restored from the draft no longer
        // travels with the video into buildNormalDraft.
        coverUnit = null;
        if (videoUnit != null) {
            videoUnit.imgCoverFid = null;
        }
        videoCoverView.setImageURI(Uri.parse("res:///" + (ThemeUtils.isDayMode() ? R.drawable.ic_video_cover_selete_day : R.drawable.ic_video_cover_selete_night)));
        videoCoverDeleteImage.setVisibility(View.GONE);
        videoCoverText.setText(R.string.click_on_add_image);
    }

    /**
     * Only clears the video and resets its tile; any cover stays in coverUnit.
     */
    private void clearVideo() {
        videoUnit = null;
        videoView.setImageResource(ThemeUtils.getAttrResId(this, R.attr.drawablePhotoAdd));
        videoDeleteImage.setVisibility(View.GONE);
        videoText.setText(R.string.click_on_add_video);
    }

    /**
     * Both branches need the plugin first. With a video present it previews the file; otherwise it
     * opens the recorder and passes record true, so plugin statistics are tracked.
     */
    private void pickVideo() {
        if (videoUnit != null) {
            ensureVideoPlugin(new Runnable() {
                @Override
                public void run() {
                    Navigator.openVideoPreview(CompileDraftTopicActivity.this, videoUnit.localPath);
                }
            }, false);
            return;
        }
        ensureVideoPlugin(new Runnable() {
            @Override
            public void run() {
                launchVideoRecord();
            }
        }, true);
    }

    /**
     * Closes the keyboard and every panel, shows the toolbar and collapses the panel height to 0.
     */
    private void packUpPanels() {
        hideInputMethod();
        facePanel.setVisibility(View.GONE);
        photoContainer.setVisibility(View.GONE);
        tagContainer.setVisibility(View.GONE);
        languageChoice.setVisibility(View.GONE);
        bottomTab.setVisibility(View.VISIBLE);
        panelLayoutParams.height = 0;
    }

    // 用草稿数据填充输入框
    private void populateDraft() {
        // 根据帖子类型切换布局
        updateLayoutForType();
        // 直接填充进输入框
        // title
        if (draftDetail.postType == 2) {
            // App drafts fill the form fields. The size is shown without its M suffix, so 35M
            // becomes 35; getAppSize must be non-null here because replace is called on it.
            appTitleEdit.setText(draftDetail.getTitle());
            appVersionEdit.setText(draftDetail.getAppVersion());
            String sizeStr = draftDetail.getAppSize();
            sizeStr = sizeStr.replace("M", "");
            appSizeEdit.setText(sizeStr);
            appSystemEdit.setText(draftDetail.getAppSystem());
            appLinkEdit.setText(draftDetail.getAppUrl());
            setRichText(appIntroduceEdit, draftDetail.getAppIntroduce());

            screenshotAdapter.setOrientation(draftDetail.getAppOrientation());
            // A network logo keeps its URL, and its fid is the URL path without the leading slash,
            // so path /a/b.png gives a/b.png. Anything else is treated as a local file path. A
            // malformed URL is logged and leaves fid unset.
            if (!CollectionUtils.isEmptyString(draftDetail.getAppLogo())) {
                appLogoUnit = new PictureUnit();
                Uri uri;// logo图
                if (UriUtils.isNetworkUri(UriUtils.parseUrl(draftDetail.getAppLogo()))) {
                    appLogoUnit.url = draftDetail.getAppLogo();
                    try {
                        URL urlInstance = new URL(draftDetail.getAppLogo());
                        String fid = urlInstance.getPath();
                        if (fid != null && fid.length() > 1 && fid.startsWith("/")) {
                            fid = fid.substring(1);
                        }
                        Logger.debug(TAG, "initUI fid(%s) szUrl(%s)", fid, draftDetail.getAppLogo());
                        appLogoUnit.fid = fid;
                    } catch (MalformedURLException e) {
                        Logger.error(TAG, "have a MalformedURLException " + e);
                    }
                    uri = UriUtils.parseUrl(appLogoUnit.url);
                }
                else {
                    appLogoUnit.localPath = draftDetail.getAppLogo();
                    uri = UriUtils.fromFile(new File(appLogoUnit.localPath));
                }
                appLogoView.setImageUri(uri, Config.defaultConfig(), null);

            }

            // Screenshots follow the same URL or path rule as the logo, each string becoming one
            // PictureUnit in order.
            ArrayList<PictureUnit> screenshotList = new ArrayList<>();
            if (!CollectionUtils.isEmptyCollection(draftDetail.getAppScreenshots())) {
                for (String img : draftDetail.getAppScreenshots()) {
                    PictureUnit photo = new PictureUnit();
                    // 编辑草稿，截图
                    if (UriUtils.isNetworkUri(UriUtils.parseUrl(img))) {
                        photo.url = img;
                        try {
                            URL urlInstance = new URL(img);
                            String fid = urlInstance.getPath();
                            if (fid != null && fid.length() > 1 && fid.startsWith("/")) {
                                fid = fid.substring(1);
                            }
                            photo.fid = fid;
                        } catch (MalformedURLException e) {
                            Logger.error(TAG, "have a MalformedURLException " + e);
                        }
                    }
                    else {
                        photo.localPath = img;
                    }
                    screenshotList.add(photo);
                }
            }
            screenshotAdapter.setPictures(screenshotList);

            // The language button is styled as selected only when a radio with the saved text
            // exists in the group.
            if (languageGroup.checkByText(draftDetail.getAppLanguage())) {
                languageButton.setText(draftDetail.getAppLanguage());
                languageButton.setBackgroundDrawable(ThemeUtils.getAttrDrawable(activity, R.attr.drawableRoundRectButton));
                languageButton.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.textColorThinWhite));
            }

        }
        else {
            String content = null;
            // 兼容旧数据（非结构化数据）
            if (draftDetail.postType == 0) {
                content = "<text>" + draftDetail.getDetail() + "</text>";
            }
            else {
                content = draftDetail.getDetail();
            }
            richEditor.setTitle(draftDetail.getTitle());
            fillRichContent(content);
            // Restores the focus saved in onSaveInstanceState. The cursor moves only if the
            // block's text is at least lastFocusPosition long; a shorter text keeps the default
            // cursor.
            if (lastFocusIndex >= 0) {
                richEditor.selectEditTextAt(lastFocusIndex);
                if (lastFocusPosition >= 0) {
                    if (CollectionUtils.stringLength(richEditor.getCurrentEditText().getText()) >= lastFocusPosition) {
                        richEditor.getCurrentEditText().setSelection(lastFocusPosition);
                    }
                }
            }

            // Keeps pictureCount in step when the user deletes an inline image, so the chooser
            // limit stays correct.
            richEditor.setImageRemovedListener(new RichTextEditor.ImageRemovedListener() {
                @Override
                public void onImageRemoved() {
                    pictureCount--;
                }
            });
            // 初始化图片和视频
            if (0 == draftDetail.postType || 3 == draftDetail.postType) {
                videoInfo = VideoInfo.convertFromString(draftDetail.getVoice());
                if (videoInfo != null && videoInfo.videourl != null) {
                    //编辑模式，视频模式
                    photoButton.setVisibility(View.GONE);
                    videoButton.setVisibility(View.VISIBLE);
                    videoUnit = new VideoUnit(videoInfo.videofid, videoInfo.getLength());
                    videoUnit.height = videoInfo.height;
                    videoUnit.width = videoInfo.width;
                    videoUnit.size = videoInfo.videoSize;
                    videoUnit.imgfid = videoInfo.imgfid;
                    videoUnit.imgCoverFid = videoInfo.imgCoverFid;
                    showVideoThumbnail(videoUnit.localPath);
                    if (videoUnit.imgCoverFid != null) {
                        PictureUnit pictureUnit = new PictureUnit();
                        pictureUnit.url = videoInfo.imgCoverUrl;
                        pictureUnit.fid = videoInfo.imgCoverFid;
                        showCoverImage(pictureUnit);
                    }
                }
                else {
                    //编辑模式，图片模式
                    photoWall.clear();
                    if (!CollectionUtils.isEmptyCollection(draftDetail.getImages())) {
                        // Images here are always treated as URLs; a malformed one prints its stack
                        // trace and is still added without a fid.
                        for (String img : draftDetail.getImages()) {
                            PictureUnit photo = new PictureUnit();
                            photo.url = img;
                            try {
                                URL urlInstance = new URL(img);
                                String fid = urlInstance.getPath();
                                if (fid != null && fid.length() > 1 && fid.startsWith("/")) {
                                    fid = fid.substring(1);
                                }
                                Logger.debug(TAG, "initUI fid(%s) szUrl(%s)", fid, img);
                                photo.fid = fid;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }

                            photoWall.addPhoto(photo);
                        }
                    }
                    photoButton.setVisibility(View.VISIBLE);
                    videoButton.setVisibility(View.GONE);
                }
            }
        }

        // Removes tags with id 0 from tagInfos itself and finds the name of the saved tagId. The
        // category button and the grid selection are set only if that tag is still present.
        if (tagInfos != null && tagInfos.size() > 0) {
            // 除去已经被删除的分区
            String tagName = null;
            for (Iterator<TagInfo> iter = tagInfos.iterator(); iter.hasNext(); ) {
                TagInfo tagInfo = iter.next();
                if (0 == tagInfo.getID()) {
                    iter.remove();
                }
                else if (tagId == tagInfo.getID()) {
                    tagName = tagInfo.getName();
                }
            }

            if (tagName != null) {
                appSelectButton.setText(tagName);
                appSelectButton.setBackgroundDrawable(ThemeUtils.getAttrDrawable(activity, R.attr.drawableRoundRectButton));
                appSelectButton.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.textColorThinWhite));
                tagAdapter.setSelectedId(tagId);
            }
        }
    }

    private void launchVideoRecord() {
        // onActivityResult handles the recording under request 520 with result 521.
        Navigator.openVideoRecord(this);
    }

    /**
     * Validates and hands the draft to PublishTopicHandler by type: app drafts through publish(),
     * hybrid ones through publishWithKey(), all others through publishWithKeyAgain(). It returns
     * true once the draft is handed off, and false when validation failed, in which case the user
     * has already seen a message.
     */
    private boolean publish() {
        if (2 == draftDetail.postType) {
            // 提交前的信息检验
            if (!checkAppFields()) {
                return false;
            }
            PublishTopicHandler.getInstance().publish(buildAppDraft());
            return true;
        }
        else if (1 == draftDetail.postType || 4 == draftDetail.postType) {
            if (!validateInput()) {
                return false;
            }
            PublishTopicHandler.getInstance().publishWithKey(buildHybridDraft(), null, createPowerInfo.isGamePower());
            return true;
        }
        else {
            if (!validateInput()) {
                return false;
            }
            PublishTopicHandler.getInstance().publishWithKeyAgain(buildNormalDraft(), null, createPowerInfo.isGamePower());
            return true;
        }
    }

    /**
     * Restores the three toolbar icons and asks for the keyboard on the current edit text after
     * 100 ms; the panel-closing paths call it so the keyboard takes the panel's place.
     */
    private void resetPanelIcons() {
        DisplayUtils.showKeyboard(richEditor.getCurrentEditText(), 100);
        emotionButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTopicEmotion));
        photoButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTopicCamera));
        videoButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTopicVideo));
    }

    /**
     * Marks an app field as invalid; TextColorWatcher restores the theme colors as soon as the
     * field has text again.
     */
    private void setErrorColor(EditText editText, @ColorInt int color) {
        editText.setHintTextColor(color);
        editText.setTextColor(color);
    }

    // 保存草稿
    private void saveDraft() {
        // Each branch validates as publish does, then compares an MD5 of the built draft's JSON
        // with lastDraftSignature to skip unchanged content. App drafts go to saveDraftWithCover,
        // hybrid ones to saveDraftAsNew and all others to saveDraftAsNewCopy, each tagged with
        // requestTag; save progress arrives as event 9716.
        if (2 == draftDetail.postType) {
            if (!checkAppFields()) {
                return;
            }
            // The draft is built once to hash and again to send; both builds read the same
            // widgets.
            String contentSignature = MD5Utils.md5OfString(Json.toJson(buildAppDraft()));
            if (CollectionUtils.isNotEmptyString(lastDraftSignature) && lastDraftSignature.equals(contentSignature)) {
                ToastUtil.showShortWithContext(this, "保存失败，内容不变");
                return;
            }
            // The signature is stored as soon as the save is handed off, so a second tap with no
            // edits is refused with a toast.
            lastDraftSignature = contentSignature;
            TopicDraftHandler.getInstance().saveDraftWithCover(buildAppDraft(), requestTag);
        }
        else if (1 == draftDetail.postType || 4 == draftDetail.postType){
            if (!validateInput()) {
                return;
            }
            String contentSignature;
            if (1 == draftDetail.postType || 4 == draftDetail.postType) {
                contentSignature = MD5Utils.md5OfString(Json.toJson(buildHybridDraft()));
            } else {
                contentSignature = MD5Utils.md5OfString(Json.toJson(buildNormalDraft()));
            }
            if (CollectionUtils.isNotEmptyString(lastDraftSignature) && lastDraftSignature.equals(contentSignature)) {
                ToastUtil.showShortWithContext(this, "保存失败，内容不变");
                return;
            }
            lastDraftSignature = contentSignature;
            DisplayUtils.hideKeyboard(richEditor.getTitleEditText());
            TopicDraftHandler.getInstance().saveDraftAsNew(buildHybridDraft(), createPowerInfo.isGamePower(), requestTag);
        }
        else {
            if (!validateInput()) {
                return;
            }
            String contentSignature;
            if (1 == draftDetail.postType || 4 == draftDetail.postType) {
                contentSignature = MD5Utils.md5OfString(Json.toJson(buildHybridDraft()));
            } else {
                contentSignature = MD5Utils.md5OfString(Json.toJson(buildNormalDraft()));
            }
            if (CollectionUtils.isNotEmptyString(lastDraftSignature) && lastDraftSignature.equals(contentSignature)) {
                ToastUtil.showShortWithContext(this, "保存失败，内容不变");
                return;
            }
            lastDraftSignature = contentSignature;
            DisplayUtils.hideKeyboard(richEditor.getTitleEditText());
            TopicDraftHandler.getInstance().saveDraftAsNewCopy(buildNormalDraft(), createPowerInfo.isGamePower(), requestTag);
        }
    }

    // app 表单信息检查
    private boolean checkAppFields() {
        // Checks every app form field without stopping at the first failure: each failing field
        // turns red and adds a message, but only the first message is shown. Returns true only if
        // no message was collected.
        final Pattern pattern = Pattern.compile(LINK_REGEX);
        final Pattern digitalPattern = Pattern.compile("^[0-9.]+$");
        List<String> errorList = new ArrayList<>();
        String title = appTitleEdit.getText().toString();
        String version = appVersionEdit.getText().toString();
        String size = appSizeEdit.getText().toString();
        String system = appSystemEdit.getText().toString();
        String link = appLinkEdit.getText().toString();
        String introduce = appIntroduceEdit.getText().toString();

        int resultColor = getResources().getColor(R.color.alert_red);

        if(appLogoUnit == null){
            errorList.add("请添加logo");
        }
        // Only a logo with an existing local file is size-checked; it must be at least 124 by 124
        // pixels, as measured by readImageSize.
        if(appLogoUnit != null && FileUtils.exists(appLogoUnit.localPath)){
            if(appLogoUnit.width < 124 || appLogoUnit.height < 124){
                errorList.add("logo尺寸不符合规则");
            }
        }


        // header
        if (CollectionUtils.isEmptyString(title)) {
            setErrorColor(appTitleEdit, resultColor);
            errorList.add("请输入应用名称");
        }
        // Lengths here use countCharWeight, so a limit of 16 allows 16 CJK characters or 32 ASCII
        // letters.
        if (countCharWeight(title) > 16) {
            setErrorColor(appTitleEdit, resultColor);
            errorList.add("应用名最多支持16个字");
        }
        if (CollectionUtils.isEmptyString(version)) {
            setErrorColor(appVersionEdit, resultColor);
            errorList.add("请输入版本号");
        }
        if (countCharWeight(version) > 20) {
            setErrorColor(appVersionEdit, resultColor);
            errorList.add("版本号最多支持20个字");
        }
        // The version must consist only of digits and dots: 2.10.1 passes and v2.1 fails. An empty
        // version fails here as well as above, because the pattern needs at least one character.
        if (!digitalPattern.matcher(version).find()) {
            setErrorColor(appVersionEdit, resultColor);
            errorList.add("请输入正确版本格式");
        }
        if (CollectionUtils.isEmptyString(size)) {
            setErrorColor(appSizeEdit, resultColor);
            errorList.add("请输入软件大小");
        }
        if (countCharWeight(size) > 20) {
            setErrorColor(appSizeEdit, resultColor);
            errorList.add("软件大小最多支持20个字");
        }
        if (CollectionUtils.isEmptyString(system)) {
            setErrorColor(appSystemEdit, resultColor);
            errorList.add("请输入支持的最低系统");
        }
        if (countCharWeight(system) > 20) {
            setErrorColor(appSystemEdit, resultColor);
            errorList.add("系统最多支持20个字");
        }
        if (CollectionUtils.isEmptyString(link)) {
            setErrorColor(appLinkEdit, resultColor);
            errorList.add("请输入链接");
        }
        // find() accepts the pattern anywhere in the link, so extra text around a valid link still
        // passes.
        if (!pattern.matcher(link).find()) {
            setErrorColor(appLinkEdit, resultColor);
            errorList.add("请输入正确的链接");
        }

        //screen shot
        if(CollectionUtils.isEmptyCollection(screenshotAdapter.getPictures())){
            errorList.add("请添加截图");
        }
        // Fewer than 4 or more than 8 screenshots fail. An empty list adds both this and the
        // previous message, but only the first collected message is shown overall.
        if(screenshotAdapter.getPictures().size() < 4 || screenshotAdapter.getPictures().size() > 8){
            errorList.add("截图支持4-8张");
        }
        if (screenshotAdapter.hasIllegalPicture()) {
            errorList.add("应用截图尺寸不符合规则");
        }

        // 应用介绍
        if (CollectionUtils.isEmptyString(introduce)) {
            setErrorColor(appIntroduceEdit, resultColor);
            errorList.add("请输入应用介绍");
        }
        if (countCharWeight(introduce) > MAX_INTRO_CHARS) {
            setErrorColor(appIntroduceEdit, resultColor);
            errorList.add("介绍不能超过" + MAX_INTRO_CHARS + "个字");
        }
        if (languageGroup.getCheckedButton() == null) {
            languageButton.setTextColor(resultColor);
            languageButton.setBackgroundResource(R.drawable.sl_publish_topic_tag_red);
            errorList.add("请选择语言");
        }

        // 选择分区
        if (tagInfos != null && tagInfos.size() > 0) {
            if (tagId == 0) {
                appSelectButton.setTextColor(resultColor);
                appSelectButton.setBackgroundResource(R.drawable.sl_publish_topic_tag_red);
                errorList.add("请选择分类");
            }
        }

        if (!CollectionUtils.isEmptyCollection(errorList)) {
            Navigator.showToastMessage(activity, errorList.get(0));
            return false;
        }
        return true;

    }

    // 计算分词权重
    private int countCharWeight(String content) {
        // Counts each ASCII letter as 1 and every other char as 2, then halves, rounding up, so
        // the result is in full-width character units. For example, ab中 weighs 1+1+2=4, giving
        // (4+1)/2=2, and abc gives (3+1)/2=2. Digits and dots count 2 each, so 1.0.2 weighs 10 and
        // gives 5. Empty input returns 0.
        final Pattern pattern = Pattern.compile("[a-zA-Z]");

        int weight = 0;
        if (CollectionUtils.isEmptyString(content)) {
            return weight = 0;
        }
        for (char c : content.toCharArray()) {
            if (pattern.matcher(String.valueOf(c)).find()) {
                ++weight;
            }
            else {
                weight += 2;
            }

        }
        return (weight + 1) / 2;
    }

    // 标题获得焦点时禁用部分工具按钮
    private void setEditorEnabled(boolean enabled) {
        // Called with the title's focus state. True disables the emotion, topic and game buttons,
        // plus the photo button for hybrid types (1 and 4); false re-enables all four.
        if (enabled) {
            emotionButton.setEnabled(false);
            topicButton.setEnabled(false);
            if (1 == draftDetail.postType || 4 == draftDetail.postType) {
                photoButton.setEnabled(false);
            }
            gameButton.setEnabled(false);
        }
        else {
            photoButton.setEnabled(true);
            emotionButton.setEnabled(true);
            topicButton.setEnabled(true);
            gameButton.setEnabled(true);
        }
    }

    /**
     * Shows the video thumbnail with 1 dp rounded corners, or an error placeholder if none can be
     * made, then shows the delete icon and the edit label.
     */
    private void showVideoThumbnail(String path) {
        //显示视频缩略图
        Bitmap bitmap = BitmapLoader.createVideoThumbnail(path);
        if (bitmap != null) {
            RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(getResources(), bitmap);
            drawable.setRadius(DisplayUtils.dpToPx(CompileDraftTopicActivity.this, 1));
            videoView.setImageDrawable(drawable);
        }
        else {
            videoView.setImageResource(ThemeUtils.isDayMode() ? R.drawable.ic_err_holder_radius_3dp :
                    R.drawable.ic_err_holder_radius_3dp_night);
        }
        videoDeleteImage.setVisibility(View.VISIBLE);
        videoText.setText(R.string.click_on_edit_video);
    }

    private void showCoverImage(@Nullable PictureUnit coverUnit) {
        // A null cover changes nothing. Otherwise it stores the cover and loads it from the edited
        // file, the original file or the URL, in that order; network images are requested in
        // FORMAT_80.
        if (coverUnit == null) {
            return;
        }
        this.coverUnit = coverUnit;
        //显示封面图
        Uri fileUri = null;
        if (FileUtils.exists(coverUnit.editedLocalPath)) {
            fileUri = UriUtils.fromFile(new File(coverUnit.editedLocalPath));
        }
        else if (FileUtils.exists(coverUnit.localPath)) {
            fileUri = UriUtils.fromFile(new File(coverUnit.localPath));
        }
        else {
            fileUri = UriUtils.parseUrl(coverUnit.url);
        }
        videoCoverView.setImageUriAndFormat(fileUri, UriUtils.isNetworkUri(fileUri) ? Config.NetFormat.FORMAT_80 : null)
                .setPlaceholderResId(R.drawable.transparent)
                .setErrorResId(ThemeUtils.isDayMode() ? R.drawable.ic_err_holder_radius_3dp : R.drawable.ic_err_holder_radius_3dp_night)
                .setRadius(DisplayUtils.dpToPx(CompileDraftTopicActivity.this, 1))
                .loadImage();
        videoCoverDeleteImage.setVisibility(View.VISIBLE);
        videoCoverText.setText(R.string.click_on_edit_image);
    }
    // endregion

    private PublishTopicDraft buildAppDraft() {
        // Snapshots the app form into a new PublishTopicDraft marked APP_EDIT, with the user,
        // board, tag and draft ids. It is used both for publishing and for the save signature.
        PublishTopicDraft result = new PublishTopicDraft();
        result.appData = new PublishTopicDraft.App();
        result.topicType = UtilsMenu.MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value();
        result.userId = SessionManager.getInstance().getUserId();
        result.catId = categoryId;// 版块id
        result.tagId = tagId;// 分类id
        result.draftId = draftId;
        // app data
        result.appData.appName = appTitleEdit.getText().toString();
        result.appData.appVersion = appVersionEdit.getText().toString();
        result.appData.appSize = appSizeEdit.getText().toString();
        result.appData.appSystem = appSystemEdit.getText().toString();
        result.appData.appLink = appLinkEdit.getText().toString();
        result.appData.appIntroduce = appIntroduceEdit.getText().toString();
        result.appData.appLogo = appLogoUnit;
        result.appData.photos = screenshotAdapter.getPictures();

        RadioButton checked = (RadioButton) languageGroup.getCheckedButton();
        if (null != checked) {
            result.appData.appLanguage = checked.getText().toString();
        }
        // 对 app 介绍框中的 spData 处理
        List<SpEditText.SpData> spList = appIntroduceEdit.getSpansByType(2);
        List<RichTextInfo.RecommendTopicLocation> locationList = new ArrayList<>();
        RichTextInfo.RecommendTopicLocation topicLocation = null;
        RecommendTopic recommendTopic = null;
        for (SpEditText.SpData spData : spList) {
            recommendTopic = findRecommendTopic(spData.getTag());
            if (recommendTopic != null) {
                topicLocation = new RichTextInfo.RecommendTopicLocation();
                topicLocation.startPosition = spData.getStart();
                topicLocation.endPosition = spData.getEnd();

                topicLocation.recommendTopic = recommendTopic;
                locationList.add(topicLocation);
            }
        }
        result.appData.recommendTopicLocations = locationList;

        return result;
    }

    private PublishTopicDraft buildHybridDraft() {
        // Carries the same header fields as the app draft, is marked HYBRID_EDIT, and holds the
        // editor's title, its rich text blocks and the mention list.
        PublishTopicDraft result = new PublishTopicDraft();
        result.hybridData = new PublishTopicDraft.Hybrid();
        result.topicType = UtilsMenu.MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value();
        result.userId = SessionManager.getInstance().getUserId();
        result.catId = categoryId;// 版块id
        result.tagId = tagId;// 分类id
        result.draftId = draftId;

        // hybrid data
        result.hybridData.title = richEditor.getTitle();
        result.hybridData.richTextInfoList = richEditor.getRichTextInfos();
        result.hybridData.remindUsers = remindUsers;

        return result;
    }

    private PublishTopicDraft buildNormalDraft() {
        // Like the hybrid draft, but marked NORMAL_EDIT and also carrying the photo wall pictures,
        // the video and its cover. publish and saveDraft use it for every type other than 1, 2 and
        // 4.
        PublishTopicDraft normalDraftTopic = new PublishTopicDraft();
        normalDraftTopic.normalData = new PublishTopicDraft.Normal();
        normalDraftTopic.topicType = UtilsMenu.MENU_PUBLISH_TOPIC_LIST.NORMAL_EDIT.Value();
        normalDraftTopic.userId = SessionManager.getInstance().getUserId();
        normalDraftTopic.catId = categoryId;// 版块id
        normalDraftTopic.tagId = tagId;// 分类id
        normalDraftTopic.draftId = draftId;
        // 实例化并赋值文本输入框数据
        normalDraftTopic.normalData.title = richEditor.getTitle();
        normalDraftTopic.normalData.richTextInfoList = richEditor.getRichTextInfos();
        normalDraftTopic.normalData.remindUsers = remindUsers;
        // 实例化图片照片墙数据
        normalDraftTopic.normalData.photos = photoWall.getPhotos();
        normalDraftTopic.normalData.videoUnit = videoUnit;
        normalDraftTopic.normalData.videoCoverUnit = coverUnit;
        return normalDraftTopic;
    }

    @Nullable
    private RecommendGameInfo findGameInfo(List<RecommendGameInfo> gameInfoList, long appId) {
        // Returns the first entry with the given appID, or null for no match or an empty list;
        // fillRichContent uses the null to skip games that are no longer in draftDetail.appLinks.
        if (CollectionUtils.isNotEmptyCollection(gameInfoList)) {
            for (RecommendGameInfo info : gameInfoList) {
                if (info.appID == appId) {
                    return info;
                }
            }
        }
        return null;
    }

    @Nullable
    private RecommendTopic findRecommendTopic(long postId) {
        // Linear search by postID; recommendTopics must be non-null here.
        for (RecommendTopic info : recommendTopics) {
            if (info.postID == postId) {
                return info;
            }
        }
        return null;
    }

    // region ui init

    private boolean hasForbiddenTags(String content) {
        // Returns true and lists the found tags in a toast when the editor's tag extractor finds
        // any in the plain text; validateInput then rejects the content.
        String inputTags = content;
        List<String> haveTags = RichTextEditor.extractRichTextTags(inputTags);
        if (CollectionUtils.isNotEmptyCollection(haveTags)) {
            ToastUtil.showShortWithContext(this, "输入内容不能包含" + haveTags.toString() + "标签");
            return true;
        }

        return false;
    }

    private void setupPhotoWallAndTags() {
        // Runs from initAdapters before the draft has loaded, while tagInfos is still null, so the
        // tag area starts hidden; updateLayoutForType shows it again once tags arrive.
        photoWall.setDelEnabled(true);
        if (tagInfos != null && tagInfos.size() > 0) {
            plateSubareaContainer.setVisibility(View.VISIBLE);
            appSelectButton.setVisibility(View.VISIBLE);
        }
        else {
            plateSubareaContainer.setVisibility(View.GONE);
            appSelectButton.setVisibility(View.GONE);
        }
        tagGrid.setAdapter(tagAdapter);
    }

    /**
     * Connects the editor's callbacks to shared state: the length hint, closing panels on tap,
     * toolbar enabling by title focus, and removing topic and mention entries when their spans are
     * deleted.
     */
    private void bindEditorListeners() {

        richEditor.setTextLengthListener(new RichTextEditor.TextLengthListener() {// 输入文字监听
            @Override
            public void onTextLengthChanged(int length) {
                // 正文长度另计 13 个字符；达到上限一半后显示合计值
                int total = length + 6 + 7;
                int color = total > MAX_CONTENT_CHARS ? Color.parseColor("#f55238") : Color.parseColor("#BDBDBD");
                int shown = MAX_CONTENT_CHARS / 2 <= length ? total : length;
                SpannableBuilder.create()
                        .append(String.valueOf(shown))
                        .setColor(color)
                        .append(" / " + MAX_CONTENT_CHARS)
                        .setColor(Color.parseColor("#BDBDBD"))
                        .into(hintText);
            }
        });
        // 内部样式控制监听，隐藏表情、图片、照片墙
        richEditor.setEditorClickListener(new RichTextEditor.EditorClickListener() {
            @Override
            public void onEditorClicked() {
                facePanel.setVisibility(View.GONE);
                tagContainer.setVisibility(View.GONE);
                photoContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.GONE);
                resetPanelIcons();
            }
        });
        richEditor.setTitleFocusListener(new RichTextEditor.TitleFocusListener() {
            @Override
            public void onTitleFocusChanged(boolean focus) {
                setEditorEnabled(focus);
            }
        });

        richEditor.setSpanRemovedListener(new RichTextEditor.SpanRemovedListener() {
            @Override
            public void onSpanRemoved(SpEditText.SpData spData) {
                // Span type 2 is a linked topic keyed by postID and type 1 a mention keyed by
                // userID; only the first matching entry is removed.
                if (spData.getType() == 2) {
                    for (Iterator<RecommendTopic> iterator = recommendTopics.iterator(); iterator.hasNext(); ) {
                        RecommendTopic item = iterator.next();
                        if (item.postID == spData.getTag()) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                if (spData.getType() == 1) {
                    //删除相关数据
                    for (Iterator<UserBaseInfo> iterator = remindUsers.iterator(); iterator.hasNext(); ) {
                        UserBaseInfo userBaseInfo = iterator.next();
                        if (userBaseInfo.userID == spData.getTag()) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        });

        // The introduction field only carries topic spans, so only type 2 is handled here.
        appIntroduceEdit.setSpListener(new SpEditText.OnSpanRemovedListener() {
            @Override
            public void onSpanRemoved(SpEditText.SpData spData) {
                if (spData.getType() == 2) {
                    for (Iterator<RecommendTopic> iterator = recommendTopics.iterator(); iterator.hasNext(); ) {
                        RecommendTopic item = iterator.next();
                        if (item.postID == spData.getTag()) {
                            iterator.remove();
                            return;
                        }
                    }
                }
            }
        });

        // The topic-resource button works only while the introduction has focus.
        appIntroduceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                topicResourceButton.setEnabled(hasFocus);
            }
        });

    }

    /**
     * Tracks the keyboard to size the panel area, subtracting the title bar height first. On
     * high-end devices a visible keyboard makes the panel as tall as the keyboard plus the
     * selector minus the toolbar, and a hidden one collapses it to 0; other devices keep whatever
     * height the toggles last set. setLayoutParams runs on every change, and that is what applies
     * heights written elsewhere.
     */
    private void setupKeyboardListener() {
        // 获取主布局
        View decorView = getWindow().getDecorView();
        // 显示键盘监布局
        new KeyboardHeightHelper(activity, decorView, new KeyboardVisibilityHelper.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean keyboardVisible, int keyboardHeight) {
                int headTop = (int) activity.getResources().getDimension(R.dimen.title_bar_height);
                keyboardHeight = keyboardHeight - headTop;
                if (DeviceUtils.isHighEnd()) {
                    // 有序刷新
                    if (keyboardVisible) {
                        bottomTab.setVisibility(View.VISIBLE); // 追加选择条
                        panelLayoutParams.height = keyboardHeight
                                + selectorView.getHeight()
                                - bottomTab.getHeight();// 消除过渡
                    }
                    else {
                        panelLayoutParams.height = 0;
                    }
                }
                mediaLayout.setLayoutParams(panelLayoutParams);
            }
        }).start();
    }

    /**
     * Routes toolbar and app-form clicks to onClick, touches on the app fields to onTouch, and
     * face and tag picks to this activity. It must run after bindViews, since it dereferences the
     * looked-up views.
     */
    private void bindClickListeners() {
        bindEditorListeners();
        photoButton.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        topicResourceButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        draftSaveButton.setOnClickListener(this);
        postIssueButton.setOnClickListener(this);
        plateSubareaContainer.setOnClickListener(this);
        videoView.setOnClickListener(this);
        videoDeleteImage.setOnClickListener(this);
        packUpButton.setOnClickListener(this);
        videoCoverDeleteImage.setOnClickListener(this);
        videoCoverView.setOnClickListener(this);
        facePanel.setListener(this); // 设置表情选择监听
        tagAdapter.setListener(this); // 设置标签控件选择监听

        // PhotoWall
        photoWall.setOnPhotoActionListener(new PhotoWall2.OnPhotoActionListener() {
            @Override
            public void onAddClicked() {
                photoWall.openPicker(photoWallCount);
            }

            @Override
            public void onItemClicked(PictureUnit data, int pos) {
                photoWall.previewPhotos(pos);
            }
        });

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

        appSelectButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
        appLogoView.setOnClickListener(this);

        // Restores the normal colors after checkAppFields has marked a field red.
        appTitleEdit.addTextChangedListener(new TextColorWatcher(appTitleEdit));
        appVersionEdit.addTextChangedListener(new TextColorWatcher(appVersionEdit));
        appSizeEdit.addTextChangedListener(new TextColorWatcher(appSizeEdit));
        appSystemEdit.addTextChangedListener(new TextColorWatcher(appSystemEdit));
        appLinkEdit.addTextChangedListener(new TextColorWatcher(appLinkEdit));

        // 介绍输入限制
        appIntroduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 20 CJK characters weigh 20, above the threshold of 10, so the label
                // shows 1780 left; 8 of them weigh 8 and the label hides. Past the limit the count
                // goes negative, and checkAppFields rejects the text.
                if (s.length() > 0) {
                    appIntroduceEdit.setHintTextColor(ThemeUtils.getAttrColor(activity, R.attr.normalTextColorQuartus));
                }

                int left = MAX_INTRO_CHARS - countCharWeight(s.toString());
                if (countCharWeight(s.toString()) > SHOW_COUNT_THRESHOLD) {
                    introLeftCount.setVisibility(View.VISIBLE);
                    introLeftCount.setMiddleText(String.valueOf(left));
                }
                else {
                    introLeftCount.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * languageGroup gets the three language radios, and the screenshot list gets an adapter capped
     * at 8 pictures, matching the 4-to-8 rule in checkAppFields.
     */
    private void initAdapters() {
        richEditor.setImageEditable(true);
        setupPhotoWallAndTags();
        languageGroup.addThreeButtons(chineseRadio, englishRadio, otherRadio);
        screenshotAdapter = new AppScreenshotAdapter(activity);
        // SCREENSHOT
        screenshotAdapter.setMaxCount(8);
        screenshotList.setAdapter(screenshotAdapter);

    }

    /**
     * Starts the two loads whose results arrive as events 12868 (draft detail) and 673 (topic and
     * game caps); the handler must already be registered, which onCreate does first.
     */
    private void initPublishData() {
        // 获取草稿详情
        TopicRequests.getInstance().requestPostDraftDetail(draftId);
        TopicRequests.getInstance().requestRecommendTopicCount();
    }



    @Override
    public void onFaceClick(FaceItem item) {
        // The delete face first tries the edit text's own backspace and only sends a DEL key event
        // when that returns false.
        if ("[删除]".equals(item.text)) {
            // 模拟删除按钮被删除
            KeyEvent ev = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            if (!((SpEditText) richEditor.getCurrentEditText()).backspace()) {
                richEditor.getCurrentEditText().onKeyDown(KeyEvent.KEYCODE_DEL, ev);
            }
        }
        else {
            // FaceManager's code length of the whole plain text plus the new face must stay below
            // 15. Faces are inserted only into body blocks, never into the title.
            String content = richEditor.getPlainText() + item.text;
            int countChar = FaceManager.getInstance().getCodeLength(content);
            Logger.verbose("[Emoji Click]", item.text);
            if (countChar < 15) {
                SpEditText editText = (SpEditText) richEditor.getCurrentEditText();
                if (!richEditor.isTitleFocused()) {
                    // 插入表情到光标处
                    editText.insertSpanText(item.text, false, 0, null);
                }
            }
            else {
                Navigator.showToastInfo(this, "一次最多发送15个表情噢～");
            }
        }
    }

    // endregion

    // region 视图层

    protected View appTopicView;
    protected LinearLayout normalSelector;
    protected LinearLayout appSelector;
    /**
     * Tracks which of the three language radios is checked; a null checked button means no
     * language has been chosen.
     */
    protected CheckGroup languageGroup;
    protected EditText appTitleEdit;
    protected EditText appVersionEdit;
    protected EditText appSizeEdit;
    protected EditText appSystemEdit;
    protected EditText appLinkEdit;
    protected PipelineView appLogoView;
    protected HListView screenshotList;
    protected TextView pictureSizeHint;// 应用截图不符合尺寸提示
    protected SpEditText appIntroduceEdit;
    protected PreOrPostfixTextView introLeftCount;
    protected Button languageButton;
    protected Button appSelectButton;
    protected LinearLayout languageChoice;
    protected RadioButton chineseRadio;
    protected RadioButton englishRadio;
    protected RadioButton otherRadio;
    /**
     * Created in initAdapters; holds the app screenshots and reports whether any has an illegal
     * size.
     */
    protected AppScreenshotAdapter screenshotAdapter;
    /**
     * Board tag selector row, shown only when the draft's board has tags.
     */
    protected View plateSubareaContainer;
    // app 相关属性编辑，结束

    protected View normalTopicView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //录制视频之后调用
        if (requestCode == 520 && resultCode == 521) {
            // A recorded video replaces videoUnit, built from the returned path, length, size and
            // dimensions, and switches the toolbar to video mode; a missing file only shows a
            // toast. The video layer is then opened if it was closed. data must be non-null for
            // this result.
            String path = data.getStringExtra("path");
            long duration = data.getLongExtra("length", 0);
            int videoWidth = data.getIntExtra("width", 0);
            int videoHeight = data.getIntExtra("height", 0);
            long videoSize = data.getLongExtra("size", 0);
            if (FileUtils.exists(path)) {
                videoUnit = new VideoUnit(path, duration);
                videoUnit.size = videoSize;
                videoUnit.width = videoWidth;
                videoUnit.height = videoHeight;
                //录制完成取第一帧作为预览图
                showVideoThumbnail(videoUnit.localPath);
                photoButton.setVisibility(View.GONE);
                videoButton.setVisibility(View.VISIBLE);
            }
            else {
                Navigator.showToastMessage(CompileDraftTopicActivity.this, "获取视频失败，请重试！");
            }

            if (videoContainer.getVisibility() == View.GONE) {
                emotionButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTopicEmotion));
                photoButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTopicCamera));
                videoButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard));
                bottomTab.setVisibility(View.GONE);
                panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                photoContainer.setVisibility(View.GONE);
                facePanel.setVisibility(View.GONE);
                tagContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
            }
        }

        //选择封面之后调用
        if (requestCode == 547 && resultCode == RESULT_OK) {
            // Takes the first selected picture as the cover, since the chooser was opened for one
            // image.
            List<PictureUnit> selected = data.getParcelableArrayListExtra(CURRENT_SELECTED_KEY);
            PictureUnit selectedUnit = selected.get(0);
            coverUnit = selectedUnit;
            showCoverImage(selectedUnit);
        }

        //编辑视频封面之后调用
        if (requestCode == 548 && resultCode == 546) {
            // An edited cover replaces the image, and both fids are dropped, so neither the old
            // cover fid nor videoUnit.imgCoverFid stays set.
            String path = data.getStringExtra("EXTRA_PARAM_PATH");
            if (FileUtils.exists(path) && coverUnit != null) {
                if (videoUnit != null && CollectionUtils.isNotEmptyString(videoUnit.imgCoverFid)) {
                    //如果之前的是从文章中选择的就将imgCoverFid置空
                    videoUnit.imgCoverFid = null;
                }
                coverUnit.fid = null;
                coverUnit.editedLocalPath = path;
                videoCoverView.setImageUri(UriUtils.fromFile(new File(path))).setRadius(DisplayUtils.dpToPx(CompileDraftTopicActivity.this, 1))
                        .setPlaceholderResId(R.drawable.transparent)
                        .setErrorResId(ThemeUtils.isDayMode() ? R.drawable.ic_err_holder_radius_3dp : R.drawable.ic_err_holder_radius_3dp_night).loadImage();
            }
        }

        // @返回
        if (requestCode == 532 && resultCode == 533) {
            // The selection replaces remindUsers, and a mention is inserted only for users the
            // editor does not already show. Returning here skips every later handler for this
            // result.
            if (data != null) {
                ArrayList<UserBaseInfo> userInfos = data.getParcelableArrayListExtra(CURRENT_SELECTED_KEY);
                if (userInfos != null) {
                    remindUsers.clear();
                    remindUsers.addAll(userInfos);
                    for (UserBaseInfo u : userInfos) {
                        RemindTopic remindTopic = richEditor.findRemindTopic(u.userID);
                        if (remindTopic != null) {
                            continue;
                        }
                        String content = SpEditText.wrap(u.nick, 1);
                        richEditor.insertRemindTopic(new RemindTopic(u.userID, content));
                    }
                }
            }
            return;
        }

        // 照片墙处理选图结果
        if (photoWall.handleActivityResult(requestCode, resultCode, data)) {
            emotionButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTopicEmotion));
            videoButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTopicVideo));
            photoButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard));
            panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bottomTab.setVisibility(View.GONE);
            photoContainer.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            facePanel.setVisibility(View.GONE);
            tagContainer.setVisibility(View.GONE);
            if(photoWall.getPhotos() != null && photoWall.getPhotos().size() > 0){
                photoButton.setVisibility(View.VISIBLE);
                videoButton.setVisibility(View.GONE);
            }
            else{
                photoButton.setVisibility(View.VISIBLE);
            }
        }
        // 富文本编辑器处理选图结果
        richEditor.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 534 && resultCode == RESULT_OK) {
            // Pictures not yet in the editor are inserted and counted; ones already present are
            // refreshed only when an edited file exists.
            List<PictureUnit> selected = data.getParcelableArrayListExtra(CURRENT_SELECTED_KEY);
            for (int i = 0; i < CollectionUtils.sizeOf(selected); i++) {
                PictureUnit pu = selected.get(i);
                if (!richEditor.getLocalPictures().contains(pu)) {
                    richEditor.insertImage(pu);
                    pictureCount++;
                }
                else {
                    if (FileUtils.exists(pu.editedLocalPath)) {
                        richEditor.updateEditedImage(pu);
                    }
                }
            }
        }
        // LOGO
        if (requestCode == 536 && resultCode == RESULT_OK) {
            List<PictureUnit> selected = data.getParcelableArrayListExtra(CURRENT_SELECTED_KEY);
            // Zero pictures clear the logo and restore the add placeholder, and one becomes the
            // logo after its size is read; a result with more than one is ignored.
            if (CollectionUtils.sizeOf(selected) <= 1) {
                if (CollectionUtils.sizeOf(selected) == 1) {
                    appLogoUnit = selected.get(0);
                    readImageSize(appLogoUnit);
                    appLogoView.setImageUri(UriUtils.fromFile(new File(appLogoUnit.localPath)), Config.defaultConfig(), null);
                }
                else {
                    appLogoUnit = null;
                    appLogoView.setImageDrawable(ThemeUtils.getAttrDrawable(activity,
                            R.attr.publish_topic_add_picture));
                }
            }
        }
        // SCREENSHOT
        if (requestCode == 537 && resultCode == RESULT_OK) {
            List<PictureUnit> selected = data.getParcelableArrayListExtra(CURRENT_SELECTED_KEY);
            // Replaces the whole screenshot list with the selection.
            screenshotAdapter.setPictures(selected);
        }

        // 推荐话题
        if (requestCode == 549 && resultCode == RESULT_OK) {

            // isVideoTopic is 1 when the chosen topic has a voice value. The wrapped title is
            // added to recommendTopics and inserted as a colored span into the introduction for
            // app drafts, or into the rich editor otherwise.
            Bundle b = data.getExtras();
            TopicItem topicItem = b.getParcelable(CURRENT_SELECTED_KEY);
            int isVideoTopic = CollectionUtils.isEmptyString(topicItem.getVoice()) ? 0 : 1;

            String topicStr = SpEditText.wrap(topicItem.getTitle(), 2);
            int color = 0xff0083cd;

            RecommendTopic recommendTopic = new RecommendTopic(topicItem.getPostID(), isVideoTopic, topicStr);
            recommendTopics.add(recommendTopic);
            if (2 == draftDetail.postType) {
                appIntroduceEdit.insertContentWithTag(topicStr, true, false, 2, new ForegroundColorSpan(color), recommendTopic.postID);
            }
            else {
                richEditor.insertRecommendTopic(recommendTopic);
            }
        }
        // 推荐游戏
        if (requestCode == 4 && resultCode == RESULT_OK) {
            // The picked game is appended to the rich editor.
            RecommendGameInfo gameInfo = data.getParcelableExtra("PARAM_RECOMMEND_GAME_SEARCH_RESULT");
            richEditor.insertRecommendGame(gameInfo);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed are ignored, including the app text fields that
        // also register this listener.
        final int id = v.getId();
        if (id == R.id.img_photo) {
            togglePhotoPanel();
        }
        else if (id == R.id.img_emotion) {
            toggleEmotionPanel();
        }
        else if (id == R.id.img_video) {
            toggleVideoPanel();
        }
        else if (id == R.id.img_remind) {
            selectRemindUsers();
        }
        else if (id == R.id.img_topic) { // 普通模式添加话题
            openTopicPicker();
        }
        else if (id == R.id.img_game) {
            addGameLink();
        }
        else if(id == R.id.img_topic_resource){
            openTopicResourcePicker();
        }
        else if (id == R.id.ll_plate_subarea_container) {
            togglePlatePanel();

        }
        else if (id == R.id.btn_app_select) {
            toggleTagPanel();
        }
        else if (id == R.id.btn_app_language) {
            toggleLanguagePanel();
        }
        else if (id == R.id.img_app_logo) {
            pickAppLogo();
        }
        else if (id == R.id.tv_draft_save) {
            saveDraft();
        }
        else if (id == R.id.tv_post_issue) {
            onPublishClick();
        }
        else if (id == R.id.iv_video) {
            pickVideo();
        }
        else if (id == R.id.iv_video_delete) {
            clearVideo();
        }
        else if (id == R.id.iv_video_cover_delete) {
            clearVideoCover();
        }
        else if (id == R.id.iv_video_cover) {
            editVideoCover();
        }
        else if (id == R.id.img_pack_up) {
            packUpPanels();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering first ensures that the events from the loads started in initPublishData
        // reach eventHandler.
        EventNotifyCenter.add(StatusCodes.class, eventHandler);
        activity = this;
        setContentView(R.layout.activity_compile_draft_topic);
        // 初始化 intent 数据
        if (savedInstanceState != null) {
            // draftId always comes from the intent; the restored draftDetail is replaced when
            // event 12868 delivers the reloaded draft.
            draftId = getIntent().getIntExtra(DRAFT_DETAIL_ID_KEY, 0);
            draftDetail = (PostDraftDetailInfo) savedInstanceState.getParcelable(TOPIC_KEY);
            createPowerInfo = savedInstanceState.getParcelable(CREATE_POWER_INFO_KEY);
            lastFocusIndex = savedInstanceState.getInt(EDIT_MODE_LAST_FOCUS_INDEX_KEY, -1);
            lastFocusPosition = savedInstanceState.getInt(EDIT_MODE_LAST_FOCUS_POSITION_KEY, -1);
        }
        else {
            draftId = getIntent().getIntExtra(DRAFT_DETAIL_ID_KEY, 0);
        }
        // The order matters: views are bound before listeners and adapters use them, and data is
        // requested last.
        initEditTitle();
        bindViews();
        // 初始化loading
        hideLoadingState();
        bindClickListeners();
        initAdapters();
        setupKeyboardListener();
        initPublishData();
    }

    /**
     * Sets the header title and hides the base class's msgLayout and dmLayout.
     */
    private void initEditTitle() {
        // header
        setBackTitle("编辑草稿");
        // 统一头部样式
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        setFilterMode(false);

    }

    @Override
    protected void onDestroy() {
        // 存储表情收藏
        FacePanelData.getInstance().saveRecentEmotionToSharedPref();
        // Unregistering means later events no longer reach this activity's handler.
        EventNotifyCenter.remove(eventHandler);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the widgets into draftDetail first, so the saved parcel holds the current edits.
        // Focus is saved only for non-app drafts, where the rich editor is in use.
        if (draftDetail != null) {
            syncDraftFromUi();
        }
        // 保存 focus 状态
        if (draftDetail != null && 2 != draftDetail.postType) {
            outState.putInt(EDIT_MODE_LAST_FOCUS_INDEX_KEY,
                    richEditor.getCurrentEditIndex());
            outState.putInt(EDIT_MODE_LAST_FOCUS_POSITION_KEY,
                    richEditor.getCurrentSelectionStart());
        }
        outState.putInt(DRAFT_DETAIL_ID_KEY, draftId);
        outState.putParcelable(CREATE_POWER_INFO_KEY, createPowerInfo);
        outState.putParcelable(TOPIC_KEY, draftDetail);
        super.onSaveInstanceState(outState);
    }

    /**
     * 触摸 app 信息输入框时隐藏分类和语言选择层
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int id = v.getId();
        if (id == R.id.edt_app_title || id == R.id.edt_app_version
                || id == R.id.edt_app_size || id == R.id.edt_app_system
                || id == R.id.edt_app_link || id == R.id.edt_app_introduce) {// 进入输入框让两个布局隐藏
            tagContainer.setVisibility(View.GONE);
            languageChoice.setVisibility(View.GONE);
        }
        // Returning false lets the touch go on to the field, so it still gains focus and opens the
        // keyboard.
        return false;
    }

    public void hideInputMethod() {
        // Hides the keyboard through the title field; every panel toggle calls this.
        DisplayUtils.hideKeyboard(richEditor.getTitleEditText());
    }

    @Override
    public void onTagSelected(long tagId, String tagName) {
        // Stores the tag used when building drafts and styles the button as selected, using
        // setBackground on API levels above 16.
        appSelectButton.setText(tagName);
        this.tagId = tagId;
        if (Build.VERSION.SDK_INT > 16) {
            appSelectButton.setBackground(ThemeUtils.getAttrDrawable(activity, R.attr.drawableRoundRectButton));
        }
        else {
            appSelectButton.setBackgroundDrawable(ThemeUtils.getAttrDrawable(activity, R.attr.drawableRoundRectButton));
        }
        appSelectButton.setTextColor(ThemeUtils.getAttrColor(this, R.attr.textColorThinWhite));
    }

    /**
     * 读图片尺寸
     *
     * @param unit 图片
     */
    protected void readImageSize(PictureUnit unit) {
        // inJustDecodeBounds reads only the dimensions, preferring the edited file; checkAppFields
        // relies on these for the 124-pixel logo rule.
        BitmapFactory.Options imageOptions = new BitmapFactory.Options();
        imageOptions.inJustDecodeBounds = true;
        if (FileUtils.exists(unit.editedLocalPath)) {
            BitmapFactory.decodeFile(unit.editedLocalPath, imageOptions);
        }
        else {
            BitmapFactory.decodeFile(unit.localPath, imageOptions);
        }
        unit.width = imageOptions.outWidth;
        unit.height = imageOptions.outHeight;
    }

    /**
     * Writes the current widgets back into draftDetail for onSaveInstanceState. App drafts store a
     * network logo's URL or otherwise its local path, and each screenshot's local path if the file
     * exists or else its URL. Other drafts store the editor's rich text and games, and type 0
     * becomes 3 because the detail is now structured.
     */
    private void syncDraftFromUi() {
        if (draftDetail.postType == 2) {
            draftDetail.setTitle(appTitleEdit.getText().toString());
            draftDetail.setAppVersion(appVersionEdit.getText().toString());
            draftDetail.setAppSize(appSizeEdit.getText().toString());
            draftDetail.setAppSystem(appSystemEdit.getText().toString());
            draftDetail.setAppUrl(appLinkEdit.getText().toString());
            if (appLogoUnit == null) {
                draftDetail.setAppLogo(null);
            }
            else {
                if (UriUtils.isNetworkUri(UriUtils.parseUrl(appLogoUnit.url))) {
                    draftDetail.setAppLogo(appLogoUnit.url);
                }
                else {
                    draftDetail.setAppLogo(appLogoUnit.localPath);
                }
            }

            List<PictureUnit> appScreenshots = screenshotAdapter.getPictures();
            List<String> screenshots = new ArrayList<>();
            for (int i = 0; i < CollectionUtils.sizeOf(appScreenshots); i++) {
                PictureUnit p = appScreenshots.get(i);
                if (FileUtils.exists(p.localPath)) {
                    screenshots.add(p.localPath);
                }
                else {
                    screenshots.add(p.url);
                }
            }
            draftDetail.setAppScreenshots(screenshots);

            draftDetail.setAppIntroduce(appIntroduceEdit.getText().toString());
            RadioButton checkedLanguage = (RadioButton) languageGroup.getCheckedButton();
            if (checkedLanguage != null) {
                draftDetail.setAppLanguage(checkedLanguage.getText().toString());
            }

        }
        else {
            draftDetail.setTitle(richEditor.getTitle());
            String detailString = richEditor.getRichText();
            draftDetail.setDetail(detailString);
            draftDetail.appLinks = new ArrayList<>(richEditor.getRecommendGames());
            if (draftDetail.postType == 0) {
                draftDetail.postType = 3;
            }
        }
        // The topic and mention lists and the tag are written back for every type.
        draftDetail.setRecommendTopics(recommendTopics);
        draftDetail.setRemindTopics(richEditor.getRemindTopics());
        draftDetail.setRemindUsers(remindUsers);
        draftDetail.setTagID(tagId);
    }

    /**
     * Copies ids, tags and the topic and mention lists out of the fresh draft, passes existing
     * topics and mentions to the editor so their spans can be matched while filling, then fills
     * the UI. draftDetail.category must be non-null.
     */
    private void applyDraftDetail() {
        tagId = draftDetail.tagID;
        categoryId = draftDetail.getCategoryID();
        tagInfos = (ArrayList<TagInfo>) draftDetail.category.getTags();

        recommendTopics = draftDetail.getRecommendTopics();
        remindUsers = draftDetail.getRemindUsers();
        // 直接填充信息到输入框
        if (CollectionUtils.isNotEmptyCollection(recommendTopics)) {
            richEditor.addRecommendTopics(recommendTopics);
        }
        if (CollectionUtils.isNotEmptyCollection(draftDetail.getRemindTopics())) {
            richEditor.addRemindTopics(draftDetail.getRemindTopics());
        }
        populateDraft();
    }


    /**
     * Renders faces into the text, then passes a type 2 span for every linked topic to addSpans;
     * an empty string is set as is.
     */
    private void setRichText(SpEditText sp, String richText) {
        if (CollectionUtils.isNotEmptyString(richText)) {
            CharSequence originS = FaceManager.getInstance().createSpannableWithFlags(this,
                    richText,
                    DisplayUtils.dpToPx(this, 22), 0);

            sp.setText(originS);

            if (!CollectionUtils.isEmptyCollection(recommendTopics)) {
                List<SpEditText.SpData> list = new ArrayList<>();
                for (RecommendTopic topic : recommendTopics) {
                    SpEditText.SpData spData = new SpEditText.SpData();
                    spData.setContent(topic.title);
                    spData.setType(2);
                    spData.setTag(topic.postID);
                    spData.setExtra(new ForegroundColorSpan(0xff0083cd));
                    list.add(spData);
                }
                sp.addSpans(list);
            }
        }
        else {
            sp.setText(richText);
        }
    }

    /**
     * 填充内容
     */
    private void fillRichContent(@NonNull String content) {
        Preconditions.checkNotNull(content);

        // Parses the content into items and rebuilds the editor. Type 1 appends an image and
        // counts it in pictureCount, type 2 appends a game found in draftDetail.appLinks, and type
        // 0 fills text: only a text item at index 0 reuses the content field, and later ones get
        // new fields. Copies of the topic and mention lists are consumed as spans are placed.
        List<RichItem> components = RichTextUtils.parseRichItems(content);
        List<RecommendTopic> recommendTopicValid = new ArrayList<>();
        List<RemindTopic> remindTopicValid = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(recommendTopics)) {
            recommendTopicValid.addAll(recommendTopics);
        }
        if (CollectionUtils.isNotEmptyCollection(richEditor.getRemindTopics())) {
            remindTopicValid.addAll(richEditor.getRemindTopics());
        }

        for (int i = 0; i < components.size(); ++i) {
            RichItem item = components.get(i);
            if (item.getCurrentType() == 1) {
                ++pictureCount;
                PictureUnit picture = RichTextUtils.toPictureUnit(item.getImageInfo());
                richEditor.appendImage(picture);
            }
            else if (item.getCurrentType() == 2) {
                RecommendGameInfo gameInfo = findGameInfo(draftDetail.appLinks, item.getGameId());
                if (gameInfo != null) {
                    richEditor.appendRecommendGame(gameInfo);
                }
            }
            else if (item.getCurrentType() == 0) {
                String text = item.getText();
                SpEditText editText = null;
                if (i == 0) {
                    editText = richEditor.getContentEditText();
                }
                else {
                    editText = richEditor.appendEmptyEditText();
                }
                if (CollectionUtils.isNotEmptyString(text)) {
                    CharSequence originS = FaceManager.getInstance().createSpannableWithFlags(this, text,
                            DisplayUtils.dpToPx(this, 22), 0);
                    editText.setText(originS);
                    for (Iterator<RecommendTopic> iterator = recommendTopicValid.iterator(); iterator.hasNext(); ) {
                        RecommendTopic topic = iterator.next();
                        SpEditText.SpData spData = new SpEditText.SpData();
                        spData.setContent(topic.title);
                        spData.setType(2);
                        spData.setTag(topic.postID);
                        spData.setExtra(new ForegroundColorSpan(0xff0083cd));
                        // addSpan returning true means the span was placed, so the entry is
                        // removed and later blocks cannot attach it again.
                        if (editText.addSpan(spData)) {
                            iterator.remove();
                        }
                    }
                    for (Iterator<RemindTopic> iterator = remindTopicValid.iterator(); iterator.hasNext(); ) {
                        RemindTopic topic = iterator.next();
                        SpEditText.SpData spData = new SpEditText.SpData();
                        spData.setContent(topic.userName);
                        spData.setType(1);
                        spData.setTag(topic.userId);
                        spData.setExtra(new ForegroundColorSpan(0xff0083cd));
                        if (editText.addSpan(spData)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the app form for type 2 and the editor otherwise, and shows the tag row when tags
     * exist. It styles the save button as an outline and the publish button as filled in the same
     * color, then closes every panel.
     */
    protected void updateLayoutForType() {
        if (draftDetail.postType == 2) {
            normalSelector.setVisibility(View.INVISIBLE);
            normalTopicView.setVisibility(View.GONE);
            appSelector.setVisibility(View.VISIBLE);
            appTopicView.setVisibility(View.VISIBLE);
            if (tagInfos != null && tagInfos.size() > 0) {
                appSelectButton.setVisibility(View.VISIBLE);
            }
            else {
                appSelectButton.setVisibility(View.GONE);
            }
        }
        else {
            normalSelector.setVisibility(View.VISIBLE);
            normalTopicView.setVisibility(View.VISIBLE);
            appSelector.setVisibility(View.GONE);
            appTopicView.setVisibility(View.GONE);
            appSelectButton.setVisibility(View.GONE);
        }
        if (tagInfos != null && tagInfos.size() > 0) {
            plateSubareaContainer.setVisibility(View.VISIBLE);
        }
        else {
            plateSubareaContainer.setVisibility(View.GONE);
        }
        Drawable draft = DrawableUtils
                .createStrokeDrawable(Color.parseColor("#0CC85C"), DisplayUtils.dpToPx(CompileDraftTopicActivity.this, 1), DisplayUtils.dpToPx(
                        CompileDraftTopicActivity.this, 5));
        draftSaveButton.setBackgroundDrawable(draft);

        Drawable post = DrawableUtils.createSolidDpRadiusDrawable(CompileDraftTopicActivity.this,
                Color.parseColor("#0CC85C"), 5);
        postIssueButton.setBackgroundDrawable(post);
        facePanel.setVisibility(View.GONE);
        photoContainer.setVisibility(View.GONE);
        tagContainer.setVisibility(View.GONE);
        languageChoice.setVisibility(View.GONE);
    }

    /**
     * Shows a non-cancelable dialog with one button and msg; it is skipped when the activity is
     * finishing, and the button only dismisses it.
     */
    protected void showMessageDialog(String msg) {
        final Dialog dialog = new Dialog(CompileDraftTopicActivity.this, ThemeUtils.getDialogTheme());
        View contentView = LayoutInflater.from(CompileDraftTopicActivity.this).inflate(
                R.layout.include_dialog_one, null);
        TextView tv = contentView.findViewById(R.id.tv_msg);
        tv.setText(msg);
        dialog.setCancelable(false);
        dialog.setContentView(contentView);
        if (!isFinishing()) {
            dialog.show();
        }
        final View confirm = contentView.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Receives results posted through EventNotifyCenter by message number; it is registered in
     * onCreate and removed in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private final CallbackHandler eventHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 648)
        public void onRecvConf(CreatePowerInfo createPowerInfo, final String tag, boolean succ, final Object obj) {
            // Skips results for requests that did not carry this activity's requestTag.
            if (!requestTag.equals(tag)) {
                return;
            }

            // On success it stores the info and shows the content. Otherwise the screen shows its
            // empty state and a toast with the server message, or a generic error when the info is
            // null.
            if (createPowerInfo != null && createPowerInfo.isSucc()) {

                CompileDraftTopicActivity.this.createPowerInfo = createPowerInfo;
                showContent();
            }
            else {

                showEmpty();
                String msg = getString(R.string.connect_error_line_one);
                if (createPowerInfo != null) {
                    msg = createPowerInfo.msg;
                }
                ToastUtil.showShortWithContext(activity, msg);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 12868)
        public void onRecDetailResult(boolean isSucc, PostDraftDetailBean detail) {
            // 详情解析结束、预处理结束
            if (isSucc && detail.draft != null) {
                draftDetail = detail.draft;
                applyDraftDetail();
                TopicRequests.getInstance().requestCreatePower(draftDetail.getCategoryID(),
                        requestTag, 1, false, null);
            }
            else {
                showEmpty();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 673)
        public void onRecRecommendTopicMaxNum(boolean isSucc, RecommendTopicCount count) {
            // Replaces the default topic cap and sets both the topic and the game caps on the
            // editor.
            if (isSucc) {
                maxRecommendTopics = count.count;
                // 设置推荐话题限制和推荐游戏限制
                richEditor.setMaxRecommendTopics(count.count);
                richEditor.setMaxRecommendGames(count.appLinkCount);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 9716)
        public void onRecSavePostDraftProgress(boolean remote) {
            // remote true locks the back, save and publish buttons, the title and the tag row, and
            // shows the saving spinner; false unlocks them and hides it.
            backButton.setEnabled(!remote);
            draftSaveButton.setEnabled(!remote);
            postIssueButton.setEnabled(!remote);
            richEditor.getTitleEditText().setEnabled(!remote);
            plateSubareaContainer.setEnabled(!remote);
            activity.setProgressText("正在保存草稿中..");
            activity.setLoadingVisible(remote);
        }

        @EventNotifyCenter.MessageHandler(message = 12865)
        public void onRecUpdateResult(boolean isSucc, SimpleBaseInfo baseInfo) {
            if (isSucc && baseInfo != null) {
                // keepEditor 202 keeps the page open and shows the message in a dialog; any other
                // value shows it as a toast and finishes with RESULT_UPDATED.
                if (baseInfo.keepEditor == 202) {//保持编辑状态
                    showMessageDialog(baseInfo.msg);
                }
                else {
                    Navigator.showToastLong(activity, baseInfo.msg);
                    activity.setResult(RESULT_UPDATED);
                    activity.finish();
                }
            }
            else {
                Navigator.showToastMessage(activity, "修改失败，请重试！");
            }
        }

    };

    /**
     * Undoes setErrorColor: once the field has text again, its text and hint return to the theme
     * colors. Clearing a field does not turn it red.
     */
    private class TextColorWatcher implements TextWatcher {
        private EditText editText;

        public TextColorWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
                editText.setTextColor(ThemeUtils.getAttrColor(activity, R.attr.textColorPrimaryNew));
                editText.setHintTextColor(ThemeUtils.getAttrColor(activity, R.attr.textColorFifthNew));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }
}
