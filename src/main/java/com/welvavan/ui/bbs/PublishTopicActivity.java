/*
 * Hosts the topic publishing screen, whose ViewPager holds a normal editor plus, when the
 * posting-power response allows them, a mixed image-text editor and a resource editor. onCreate
 * either restores powerInfo from saved state and builds the pages at once, or queues the
 * category-detail and create-power requests on taskManager, whose listener builds the pages or
 * shows the empty state. Responses reach eventHandler, which is registered with EventNotifyCenter
 * from onCreate until onDestroy. initWithDraft picks the starting editor from a draft stored in
 * DraftPrefs. switchEditType copies content between the normal and hybrid editors, and every exit
 * path runs through handleBackExit.
 */
package com.welvavan.ui.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.TagInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.PublishTopicDraft;
import com.welvavan.data.topic.PublishTopicDraft.Hybrid;
import com.welvavan.data.topic.PublishTopicDraft.Normal;
import com.welvavan.data.topic.RichTextInfo;
import com.welvavan.data.topic.TopicDraftCountInfo;
import com.welvavan.data.topic.VideoLimitInfo;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.bbs.topic.PatchaRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.topic.CreatePowerInfo;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.bbs.topic.PublishTopicAppFragment;
import com.welvavan.ui.bbs.topic.PublishTopicHybridFragment;
import com.welvavan.ui.bbs.topic.PublishTopicNormalFragment;
import com.welvavan.ui.bbs.topic.TopicPublishDraftSource;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.TaskManager;
import com.welvavan.utils.TaskManager.Listener;
import com.welvavan.utils.TaskManager.RequestTask;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.UtilsMenu.MENU_PUBLISH_TOPIC_LIST;
import com.welvavan.video.RecordConfig;
import com.welvavan.video.VideoConfig;
import com.welvavan.widget.dialog.SingleButtonDialog;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.welvavan.widget.emoInput.FacePanelData;
import com.welvavan.widget.textview.FilterCheckedTextView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖页面，包含普通发帖、图文混编以及发布资源的编辑器
 */
public class PublishTopicActivity extends HTBaseLoadingActivity {
    public static final String TAG = "PublishTopicActivity";

    /**
     * Used both as the intent extra read on a fresh start and as the saved-state key, with 0 as
     * the fallback in each case.
     */
    public static final String KEY_CAT_ID = "cat_id";
    /**
     * Request code passed to Navigator.openDraftBox; a RESULT_OK reply under this code makes
     * onActivityResult close this screen with RESULT_OK as well.
     */
    public static final int REQUEST_PUBLISH_TOPIC = 0x1211; // 草稿箱请求

    /**
     * Bundle keys under which onSaveInstanceState stores powerInfo and tagList, read back in
     * onCreate.
     */
    public static final String KEY_POWER_INFO = "PARAM_CREATE_POWER_INFO";
    public static final String KEY_TAG_INFO = "PARAM_TAG_INFO";

    private Context context;
    private ViewPager viewPager; //viewPager有几个分岔，分别是普通发帖、混编发帖和发布资源的界面

    private long catId;                               // 分类 ID
    /**
     * Posting-power response; it must be non-null before initWithDraft runs, since loadDraft,
     * setupTabSelector and setupPages all dereference it.
     */
    private CreatePowerInfo powerInfo;
    /**
     * Holds one of the MENU_PUBLISH_TOPIC_LIST values; set from a restored draft and then by
     * selectPage, and read by getCurrentFragmentTag to find the live editor.
     */
    private int editType = MENU_PUBLISH_TOPIC_LIST.NORMAL_EDIT.Value(); //此次初始化选中的类别

    /**
     * Tags from the category detail response, handed to each editor fragment when the pages are
     * built.
     */
    private ArrayList<TagInfo> tagList = new ArrayList<>();         // 标签列表
    private RequestTask powerRequest;
    private RequestTask categoryRequest;
    /**
     * Differs per instance; it is sent with the create-power request so that onRecvConf can ignore
     * responses tagged for another screen.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis()); // 回调参数

    /**
     * Only onRecChangePostDraftCount writes this field; handleBackExit skips the unsaved dialog
     * once it reaches 10.
     */
    private int draftCount; // 有多少条草稿

    /**
     * Runs powerRequest and categoryRequest. Its listener, added in loadPowerThenInit, either
     * builds the pages or shows the empty state.
     */
    private TaskManager taskManager = new TaskManager();

    /**
     * Each method is bound by its MessageHandler id; the handler is registered in onCreate and
     * removed in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler eventHandler = new CallbackHandler() {

        // 保存草稿进度，可以用于一些UI隐藏或显示
        @EventNotifyCenter.MessageHandler(message = 9716)
        public void onRecSavePostDraftProgress(boolean visible) {
            // While a draft save is in progress, the draft-box, filter back and filter controls
            // are disabled so the user cannot leave or switch editors mid-save; they are enabled
            // again when visible is false.
            rightButton.setEnabled(!visible);
            filterBackButton.setEnabled(!visible);
            filterTextView.setEnabled(!visible);
            setProgressText("正在保存草稿中..");
            setLoadingVisible(visible);
        }

        // Only a succeeded response is stored. Any other outcome shows the server message, or a
        // generic connection error when info is null, and finishes powerRequest with the flag
        // true.
        @EventNotifyCenter.MessageHandler(message = 648)
        public void onRecvConf(CreatePowerInfo info, String tag, boolean succ, Object obj) {
            if (!requestTag.equals(tag)) {
                return;
            }

            if (info != null && info.isSucc()) {
                powerInfo = info;
                taskManager.finishTask(powerRequest, false);
            } else {
                String defMsg = PublishTopicActivity.this.context.getString(R.string.connect_error_line_one);
                String msg = (info != null) ? info.msg : defMsg;
                ToastUtil.showShortWithContext(PublishTopicActivity.this.context, msg);

                taskManager.finishTask(powerRequest, true);
            }

        }

        // Only refreshes the button label; the draftCount field used by handleBackExit is not
        // touched here.
        @EventNotifyCenter.MessageHandler(message = 12857)
        public void onRecvPostDraftCountInfo(boolean succ, TopicDraftCountInfo info) {
            if (!succ || (info == null) || (!info.isSucc())) {
                String defMsg = PublishTopicActivity.this.context.getString(R.string.connect_error_line_one);
                String msg = (info != null) ? info.msg : defMsg;
                ToastUtil.showShortWithContext(PublishTopicActivity.this.context, msg);
                return;
            }

            rightButton.setText(String.format("草稿箱(%d)", info.draftCount));
        }

        @EventNotifyCenter.MessageHandler(message = 12864)
        public void onRecChangePostDraftCount(int draftCount) {
            PublishTopicActivity.this.draftCount = draftCount;
            rightButton.setText(String.format("草稿箱(%d)", draftCount));
        }

        // Overwrites the global video limits. For example, size 20 gives 20 × 1024 × 1024 =
        // 20971520, and length 60 gives 60000 ms. A failed response keeps the previous limits.
        @EventNotifyCenter.MessageHandler(message = 1808)
        public void onRecvVideoLimitInfo(boolean succ, VideoLimitInfo info) {
            if (succ && info != null && info.isSucc()) {
                VideoConfig.maxFileSize = info.size * 1024 * 1024;
                RecordConfig.MAX_DURATION_MS = info.length * 1000L;
            } // 这里可以对视频录制的时长进行设定
        }

        // A response for a different category, or one with no category, finishes categoryRequest
        // with the same true flag used for a failed power response. Otherwise any tags are
        // appended and the task finishes with false.
        @EventNotifyCenter.MessageHandler(message = 622)
        public void onRecvCategoryDetail(int catId, TopicCategory category) {
            if (catId != PublishTopicActivity.this.catId || category == null) {
                taskManager.finishTask(categoryRequest, true);
                return;
            }

            if (!CollectionUtils.isEmptyCollection(category.getTags())) {
                tagList.addAll(category.getTags());
            }

            taskManager.finishTask(categoryRequest, false);
        }
    };

    /**
     * Builds a normal draft from a hybrid one, keeping user, tag and category. Image blocks move
     * to photos, while text and game blocks stay in the rich text list, so [text, image, game,
     * image] gives two photos and [text, game]. Blocks of any other type are dropped. When
     * hybridData is null, the result carries an empty Normal.
     */
    public static PublishTopicDraft hybridToNormal(@NonNull PublishTopicDraft hybrid) {
        Preconditions.checkNotNull(hybrid);

        PublishTopicDraft normal = new PublishTopicDraft();
        normal.topicType = MENU_PUBLISH_TOPIC_LIST.NORMAL_EDIT.Value();
        normal.userId = hybrid.userId;
        normal.tagId = hybrid.tagId;
        normal.catId = hybrid.catId;

        normal.normalData = new Normal();
        if (hybrid.hybridData != null) {
            normal.normalData.title = hybrid.hybridData.title;

            List<PictureUnit> photos = new ArrayList<>();
            List<RichTextInfo> richTextInfos = new ArrayList<>();
            for (int i = 0; i < CollectionUtils.sizeOf(hybrid.hybridData.richTextInfoList); i++) {
                RichTextInfo rtext = hybrid.hybridData.richTextInfoList.get(i);
                if (rtext.isImageType()) {
                    photos.add(rtext.pictureInfo);
                }

                if (rtext.isTextType() || rtext.isGameType()) {
                    richTextInfos.add(rtext);
                }
            }

            normal.normalData.richTextInfoList = new ArrayList<>(richTextInfos);
            normal.normalData.photos = photos;
            normal.normalData.remindUsers = new ArrayList<>(hybrid.hybridData.remindUsers);
        }

        return normal;
    }

    /**
     * Reverse of hybridToNormal: title and remind users are copied and the whole rich text list is
     * copied unchanged. The normal draft's photos are not carried over. When normalData is null,
     * the result carries an empty Hybrid.
     */
    public static PublishTopicDraft normalToHybrid(@NonNull PublishTopicDraft normal) {
        Preconditions.checkNotNull(normal);

        PublishTopicDraft hybrid = new PublishTopicDraft();
        hybrid.topicType = MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value();
        hybrid.userId = normal.userId;
        hybrid.tagId = normal.tagId;
        hybrid.catId = normal.catId;
        hybrid.hybridData = new Hybrid();

        if (normal.normalData != null) {
            hybrid.hybridData.title = normal.normalData.title;
            hybrid.hybridData.richTextInfoList = new ArrayList<>(normal.normalData.richTextInfoList);

            hybrid.hybridData.remindUsers = new ArrayList<>(normal.normalData.remindUsers);
        }

        return hybrid;
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        taskManager.reset();
    }

    private void findViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vp_view_pager);
    }

    // 当前编辑类型对应的 fragment tag
    public String getCurrentFragmentTag() {
        // Fragments are looked up by their simple class name. Any editType other than app or
        // hybrid maps to the normal editor.
        String tag = "";
        if (editType == MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value()) {
            tag = PublishTopicAppFragment.class.getSimpleName();
        } else if (editType == MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value()) {
            tag = PublishTopicHybridFragment.class.getSimpleName();
        } else {
            tag = PublishTopicNormalFragment.class.getSimpleName();
        }

        return tag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The result is first forwarded to the live editor fragment, so requests started by that
        // editor reach it. Only after that is the draft-box code checked.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getCurrentFragmentTag());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }

        if (requestCode == REQUEST_PUBLISH_TOPIC
                && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } // 如果是草稿箱请求的事件
    } // 对activity返回的信息进行处理；

    /**
     * Clears the stored draft JSON before deciding, so loadDraft finds nothing on the next open.
     * With 10 or more drafts, or no current fragment, it finishes at once. Otherwise it finishes
     * when the editor reports no changes or can save the draft itself, and asks through
     * showUnsavedDialog in the remaining case.
     */
    private void handleBackExit() {

        DraftPrefs.getInstance().remove("PUBLISH_TOPIC_DRAFT_KEY");
        if (draftCount >= 10) {
            finish();
            return;
        }

        TopicPublishDraftSource fragment = (TopicPublishDraftSource) getSupportFragmentManager().findFragmentByTag(
                getCurrentFragmentTag());
        if (fragment != null) {
            if (!fragment.hasDraftChanges()) {
                // 无改变
                finish();
            } else if (fragment.canSaveDraft()) {
                // 已有改变可自动保存
                finish();
            } else {
                showUnsavedDialog(fragment);
            }
        } else {
            finish();
        }
    } // 返回的时候需要做出相应的处理

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same exit checks as the title bar back buttons.
        handleBackExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_publish_topic_temp);

        EventNotifyCenter.add(StatusCodes.class, eventHandler);

        // A fresh start takes the category from the intent. A recreated activity also restores
        // powerInfo and tagList from the bundle.
        if (savedInstanceState == null) {
            catId = getIntent().getLongExtra(KEY_CAT_ID, 0);
        } else {
            catId = savedInstanceState.getLong(KEY_CAT_ID, 0);
            powerInfo = savedInstanceState.getParcelable(KEY_POWER_INFO);
            tagList = savedInstanceState.getParcelableArrayList(KEY_TAG_INFO);
        }
        setupTitleBar(); //对title的设置基本上都在这个里面了

        findViewPager(); //加载pager
        // The listener is registered here, before setupRequests starts the tasks.
        loadPowerThenInit(); //第一步是要先加载权限；然后是加载草稿；之后加载需要初始化请求

        // Without power info, the two tasks are started and page building waits for the listener.
        // With restored info, the pages are built at once; in that branch no video limit or draft
        // count request is sent.
        if (powerInfo == null) {
            setupRequests();
            hideLoadingState();
        } else {
            initWithDraft(); //这个函数中的第一步就是要先加载草稿；后面都是去构建这个fragment的一些操作
            showContent();
        }

        DraftPrefs.getInstance().putBoolean("show_publish_topic_fail_tip", false);
    }

    @Override
    protected void onDestroy() {
        FacePanelData.getInstance().saveRecentEmotionToSharedPref();
        // Pairs with the add in onCreate, so the handler stops receiving events for this destroyed
        // screen.
        EventNotifyCenter.remove(eventHandler);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the three values that onCreate reads back from the bundle.
        outState.putLong(KEY_CAT_ID, catId);
        outState.putParcelable(KEY_POWER_INFO, powerInfo);
        outState.putParcelableArrayList(KEY_TAG_INFO, tagList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Executed once per initWithDraft. A completion whose total count is 1 posts its payload
     * string as message 4612 on the UI thread.
     */
    protected PatchaRequest topicRequest = new PatchaRequest();
    private void initWithDraft() {
        // Enables the draft box button, then restores any stored draft and makes its type the
        // starting editor. The order matters: setupTabSelector and setupPages read editType, and
        // selectPage calls getCount on the adapter that setupPages installs, so calling selectPage
        // earlier would fail on a null adapter.
        rightButton.setEnabled(true);

        PublishTopicDraft draft = loadDraft();
        if (draft != null) {
            editType = draft.topicType;
        }

        setupTabSelector(); //这个事实上就是看一下目前选中的类别，然后设置一下角标；以及设置点击较小的tab的事件，改变editType这个变量
        setupPages(draft);
        selectPage(editType);

        topicRequest.setRequestListener(new RequestListener() {

            @Override
            public void onStart2(ResponseData response) {

            }

            @Override
            public void onComplete2(ResponseData response) {
                if (response.getTotalCount() == 1) {
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4612, (String) response.getPayload());
                }
            }

            @Override
            public void onError2(ResponseData response) {

            }
        });
        topicRequest.execute();

        TopicRequests.getInstance().requestRecommendTopicCount();
    }

    private void loadPowerThenInit() { //加载权限
        // onSuccess shows the content and then builds the pages through initWithDraft; onFailure
        // shows the empty view.
        taskManager.addListener(new Listener() {
            @Override
            public void onSuccess() {
                showContent();
                initWithDraft();
            }

            @Override
            public void onFailure() {
                showEmpty();
            }
        });
    }

    private void setupRequests() {
        // Category detail and create-power are queued on taskManager and finished from
        // onRecvCategoryDetail and onRecvConf. The video limit and draft count requests are sent
        // outside the task manager, and their answers arrive through eventHandler.
        powerRequest = new RequestTask() {

            @Override
            public void request() {
                TopicRequests.getInstance().requestCreatePower(catId, requestTag, 1, false, null);
            }
        };

        categoryRequest = new RequestTask() {
            @Override
            public void request() {
                TopicRequests.getInstance().requestCategoryDetail((int) catId);
            }
        };

        taskManager.addTask(categoryRequest);
        taskManager.addTask(powerRequest);

        taskManager.start();

        TopicRequests.getInstance().requestVideoLimitInfo();

        TopicRequests.getInstance().requestPostDraftCount();
    }

    private void setupTitleBar() { //基本上是对界面的标题进行设置，比如加入草稿箱，比如设置点击事件
        setBackTitle("发布新话题");
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        rightButton.setVisibility(View.VISIBLE);
        // Stays disabled until initWithDraft enables it, so the draft box cannot be opened before
        // the pages exist.
        rightButton.setEnabled(false);
        rightButton.setText("草稿箱(0)");
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.openDraftBox(PublishTopicActivity.this, REQUEST_PUBLISH_TOPIC);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBackExit();
            }
        });

        filterBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBackExit();
            }
        });
    } // 设置标题栏；包括草稿箱等

    //加载所有的页面,是三个固定名字的fragment

    private void setupPages(@Nullable PublishTopicDraft draft) { //是将页面逐次加入到对应的fragment中
        // The normal editor is always page 0. The hybrid and app pages are added only with the
        // matching power, and each fragment is told whether it is the initially selected one.
        final List<PagerFragment> fragments = new ArrayList<>();
        fragments.add(PublishTopicNormalFragment.newInstance(draft, powerInfo, tagList, catId, editType == MENU_PUBLISH_TOPIC_LIST.NORMAL_EDIT.Value()));
        if (powerInfo.isRichPower()) {
            fragments.add(PublishTopicHybridFragment.newInstance(draft, tagList, catId, powerInfo.isGamePower(), editType == MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value()));
        }

        if (powerInfo.isAppPower()) {
            fragments.add(PublishTopicAppFragment.newInstance(draft, tagList, catId, editType == MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value()));
        }

        PagerSelectedAdapter adapter = new PagerSelectedAdapter(getSupportFragmentManager()) {

            @Override public int getCount() {
                return fragments.size();
            }

            @Override public PagerFragment getItem(int position) {
                return fragments.get(position);
            }
        };

        // With a limit of 3, every page (there are at most three) stays alive off screen. This
        // keeps the inactive editor available for switchEditType to read from or restore into.
        viewPager.setOffscreenPageLimit(3); // 注意：这里修改了缓存，占用的内存可能会增大
        viewPager.setAdapter(adapter);

    } // viewPager设配器

    //得到之前编辑的草稿(方便于再次编辑)
    @Nullable
    private PublishTopicDraft loadDraft() {
        // A missing key yields null. Unparseable JSON is removed from DraftPrefs and logged, and
        // also yields null.
        PublishTopicDraft draft = null;
        if (DraftPrefs.getInstance().contains("PUBLISH_TOPIC_DRAFT_KEY")) {
            String jsonDraft = DraftPrefs.getInstance().getString("PUBLISH_TOPIC_DRAFT_KEY", "");
            try {
                draft = Json.fromJson(jsonDraft, PublishTopicDraft.class);
            } catch (Exception e) {
                DraftPrefs.getInstance().remove("PUBLISH_TOPIC_DRAFT_KEY");
                Logger.error(PublishTopicActivity.TAG, "getTopicDraft err " + e);
            }
        }

        // Drafts of a type the power response does not allow are discarded. For example, a hybrid
        // draft is dropped when isRichPower() is false, so editType keeps its normal default.
        if (draft != null) {
            if (draft.topicType == MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value() && !powerInfo.isAppPower()) {
                draft = null;
            }

            if (draft != null
                    && draft.topicType == MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value()
                    && !powerInfo.isRichPower()) {
                draft = null;
            }
        } // 只有有权限把草稿恢复

        return draft;
    }

    private void showUnsavedDialog(TopicPublishDraftSource fragment) {

        // Choosing not to save finishes the activity. Choosing to save finishes only when the
        // editor reports isDraftValid(), and the dialog is dismissed in both cases. The center
        // choice does nothing.
        int title_color = ThemeUtils.getColor(this, R.attr.textColorDialogTitle);
        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(PublishTopicActivity.this);
        dialog.setTitle("温馨提示");
        dialog.setTitleColor(title_color);
        dialog.setMessageText("您的帖子还未保存，确定要退出吗？");
        dialog.setLeftText("不保存");
        dialog.setLeftTextColor(Color.parseColor("#969696"));
        dialog.setRightText("保存");
        dialog.setRightTextColor(title_color);
        dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onLeftChoice() {
                dialog.dismiss();
                PublishTopicActivity.this.finish();
            }

            @Override
            public void onRightChoice() {
                if (fragment.isDraftValid()) {
                    PublishTopicActivity.this.finish();
                }
                dialog.dismiss();
            }

            @Override
            public void onCenterChoice() {
            }
        });
        dialog.showSafely();
    } // 在退出的时候弹出一个窗口，问询要不要保存草稿

    private void showPowerDialog(String title, String message) {
        // Confirming this single-button dialog finishes the activity.
        SingleButtonDialog dialogSingle = new SingleButtonDialog((Activity) context, new SingleButtonDialog.SingleButtonListener() {
            @Override
            public void onConfirm() {
                PublishTopicActivity.this.finish();
            }

            @Override
            public void onTipChecked() {}
        });

        dialogSingle.setTitleAndMessageText(title, message);
        dialogSingle.setConfirmText("朕知道了");
        dialogSingle.setCanceledOnTouchOutside(true);
        dialogSingle.setCancelable(false);
        dialogSingle.doNothing();
    }

    private void setupTabSelector() {
        // Without posting power, it shows the power dialog and returns before configuring the
        // filter; initWithDraft still builds the pages afterwards. With rich or app power, the
        // filter shows the current editor's label and menu items built from both power flags, and
        // a selection goes to switchEditType. With neither power, filter mode is off.
        if(!powerInfo.isPower()){//该类别没有发帖权限
            showPowerDialog(powerInfo.title,powerInfo.message);
            return;
        }
        if (powerInfo.isRichPower() || powerInfo.isAppPower()) { //这个类别是要有权限的
            setFilterMode(true);
            if (editType == MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value()) {
                filterTextView.setText("图文混编");
                filterTextView.setSelectedValue(MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value());
            } else if (editType == MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value()) {
                filterTextView.setText("发布资源");
                filterTextView.setSelectedValue(MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value());
            } else {
                filterTextView.setText("发布新话题");
                filterTextView.setSelectedValue(MENU_PUBLISH_TOPIC_LIST.NORMAL_EDIT.Value());
            } //在一开始设定要切换的界面

            filterTextView.setItems(UtilsMenu.getPublishTopicMenuItems(powerInfo.isRichPower(), powerInfo.isAppPower()));
            filterTextView.setOnFilterSelectedListener(new FilterCheckedTextView.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(int value) {
                    switchEditType(value);
                }
            });
        } else {
            setFilterMode(false);
        }
    } // 设置类别筛选

    // 切换编辑类型时，在普通和混编编辑器之间转移草稿内容

    private void switchEditType(int type) {
        // Reselecting the current type does nothing, so no content is copied.
        if (editType == type) {
            return;
        }

        // The page is switched first; content is then copied based on the previous type.
        int lastEditType = editType;
        selectPage(type); //在选择了相应的类型后页面进行的调整

        // Leaving the hybrid editor for normal or app converts its draft with hybridToNormal and
        // restores it, with the patch pair, into the normal fragment.
        if ((type == MENU_PUBLISH_TOPIC_LIST.NORMAL_EDIT.Value()
                && lastEditType == MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value())
                || (type == MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value()
                && lastEditType == MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value())) {
            PublishTopicHybridFragment hybridFragment =
                    (PublishTopicHybridFragment) getSupportFragmentManager().findFragmentByTag(PublishTopicHybridFragment.class.getSimpleName());
            if (hybridFragment != null) {
                PublishTopicDraft hybridDraft = hybridFragment.getDraft();

                Pair<String, String> cover = hybridFragment.getPatchData();

                PublishTopicNormalFragment normalFragment =
                        (PublishTopicNormalFragment) getSupportFragmentManager().findFragmentByTag(PublishTopicNormalFragment.class.getSimpleName());
                if (normalFragment != null) {
                    normalFragment.restoreDraftAndPatch(hybridToNormal(hybridDraft), cover.first, cover.second);
                }
            }
        } // 相当于将混编里面的东西都提取出来，保存为一个存草稿的实体类，然后再用普通的方法恢复出来

        // Leaving the normal editor for hybrid or app converts its draft with normalToHybrid and
        // restores it, with cover and caption, into the hybrid fragment. Switching away from the
        // app editor copies nothing.
        if ((type == MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value()
                && lastEditType == MENU_PUBLISH_TOPIC_LIST.NORMAL_EDIT.Value())
                || (type == MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value()
                && lastEditType == MENU_PUBLISH_TOPIC_LIST.NORMAL_EDIT.Value())) {
            PublishTopicNormalFragment normalFragment =
                    (PublishTopicNormalFragment) getSupportFragmentManager().findFragmentByTag(PublishTopicNormalFragment.class.getSimpleName());
            if (normalFragment != null) {
                PublishTopicDraft normalDraft = normalFragment.getDraft();

                Pair<String, String> cover = normalFragment.getCoverAndCaption();

                PublishTopicHybridFragment hybridFragment =
                        (PublishTopicHybridFragment) getSupportFragmentManager().findFragmentByTag(PublishTopicHybridFragment.class.getSimpleName());
                if (hybridFragment != null) {
                    hybridFragment.restoreDraftState(normalToHybrid(normalDraft), cover.first, cover.second);
                }
            }
        } // 同样的，还是将其中的信息提取出来，但是用混编的方式去保存，然后再恢复出来

    }

    private void selectPage(int editType) { //根据传进来的类型选择相应的界面
        this.editType = editType;
        DisplayUtils.adjustForStatusBar((FrameLayout) findViewById(android.R.id.content));
        // Page indices follow setupPages: normal is 0, hybrid is 1 when present, and app is last.
        // For example, app power without rich power gives two pages, so app maps to index 1; with
        // both powers, app maps to 2.
        int count = viewPager.getAdapter().getCount();
        if (this.editType == MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value()) {
            if (count == 3) {
                viewPager.setCurrentItem(2, false);
            } else {
                viewPager.setCurrentItem(1, false);
            }
        } else if (this.editType == MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value()) {
            viewPager.setCurrentItem(1, false);
        } else {
            viewPager.setCurrentItem(0, false);
        }
    }
}
