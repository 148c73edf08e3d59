/*
 * Provides an Android fragment form for publishing an app-introduction topic: name, version, size,
 * minimum system, link, logo, 4 to 8 screenshots, a rich-text intro with embedded
 * recommended-topic spans, a language and a category. onCreate reads the draft, tag list, category
 * id and keyboard flag from arguments or saved state and registers callbackHandler; onCreateView
 * then wires the views in a fixed order and refills them from the draft. Picker results arrive in
 * onActivityResult and update logoUnit, the screenshot adapter and recommendTopics. getDraft
 * snapshots all view state into a PublishTopicDraft that is used for publishing, draft saving,
 * change hashing and instance state. Draft-save callbacks are matched by UNIQUE_TAG and set
 * draftId, while lastDraftHash stops a second save of unchanged content.
 */
package com.welvavan.ui.bbs.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import com.welvavan.data.topic.PublishTopicDraft;
import com.welvavan.data.topic.RecommendTopic;
import com.welvavan.data.topic.RecommendTopicCount;
import com.welvavan.data.topic.RichTextInfo;
import com.welvavan.data.topic.TopicDraftCallbackItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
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
import com.welvavan.module.StatusCodes;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.topic.PublishTopicHandler;
import com.welvavan.module.topic.TopicDraftHandler;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.TagAdapter;
import com.welvavan.ui.itemadapter.topic.AppScreenshotAdapter;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.KeyboardVisibilityHelper;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.fixcompat.KeyboardHeightHelper;
import com.welvavan.widget.CheckGroup;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.welvavan.widget.textview.PreOrPostfixTextView;
import com.welvavan.widget.textview.spannable.ScrollSpEditText;
import com.welvavan.widget.textview.spannable.SpEditText;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Most fields are view references that findViews fills from the inflated layout, so they are null
 * until onCreateView has run. The remaining fields hold the form state that getDraft reads back.
 */
public class PublishTopicAppFragment extends BaseThemeFragment implements TopicPublishDraftSource {
    public static final String TAG = "PublishTopicAppFragment";

    /**
     * These keys name the newInstance arguments and are reused for the saved-instance bundle, so
     * onCreate can read either source with the same keys.
     */
    public static final String KEY_TOPIC_DRAFT = "PARAM_TOPIC_DRAFT";
    public static final String KEY_TAG_INFO = "PARAM_TAG_INFO";
    public static final String KEY_CAT_ID = "PARAM_CAT_ID";
    public static final String KEY_SHOW_SOFT_KEYBOARD = "PARAM_SHOW_SOFT_KEYBOARD";

    //草稿甄别标志
    private static final String UNIQUE_TAG = System.currentTimeMillis()+ TAG;

    /**
     * Limit on the intro measured with countChars, so 1800 means 3600 Latin letters or 1800 other
     * characters. afterTextChanged shows the remaining amount against this value.
     */
    protected final int maxIntroLength = 1800;
    /**
     * The remaining-count view appears only once the countChars value of the intro is above this
     * threshold, and is hidden again at or below it.
     */
    protected final int wordCountThreshold = 10;

    protected View scrollView;
    protected ImageView topicResourceButton;
    protected EditText titleEdit;
    protected EditText versionEdit;
    protected EditText sizeEdit;
    protected EditText systemEdit;
    protected EditText linkEdit;
    protected PipelineView logoView;
    protected HListView screenshotList;
    protected TextView pictureSizeHint;
    protected ScrollSpEditText introEdit;
    protected View introSplitView;
    protected PreOrPostfixTextView wordCountView;
    protected Button languageButton;
    protected CheckGroup languageGroup;
    protected LinearLayout languageChoiceLayout;
    protected RadioButton chineseRadio;
    protected RadioButton englishRadio;
    protected RadioButton otherRadio;
    protected View mediaLayout;
    protected View selectorLayout;
    protected LinearLayout selectorPanel;
    //草稿保存栏
    protected TextView draftStatusView;
    protected TextView draftSaveButton;
    protected TextView postButton;
    protected View draftSaveLayout;

    protected TextView hintText;

    protected Button categoryButton;
    protected GridViewNotScroll tagGrid;
    protected RelativeLayout tagContainer;


    //图片（应用截图和logo）
    protected AppScreenshotAdapter screenshotAdapter;
    protected PictureUnit logoUnit;
    //讨论应用分类
    protected TagAdapter tagAdapter;
    protected ArrayList<TagInfo> tagInfos;

    /**
     * MD5 of the JSON form of the last draft sent for saving. isDraftValid compares against it to
     * refuse an unchanged save, and onPostCreate clears it on failure.
     */
    protected String lastDraftHash;

    protected long catId;
    /**
     * -1 means no category is chosen. validateAndPublish and isDraftValid treat any value <= 0 as
     * missing when tags are available, and it is set from the tag adapter or from a matching draft
     * tag.
     */
    protected long tagId = -1;
    /**
     * 0 means no saved draft. Only a successful onPostCreate sets it, and a matching delete result
     * resets it. canSaveDraft and getDraft read it.
     */
    protected long draftId = 0;
    protected boolean showSoftKeyboard = false;

    /**
     * Topics inserted into the intro as tagged spans. getDraft keeps only those spans whose tag
     * matches a postID in this list, and pickRecommendTopic compares its size with
     * recommendMaxNum.
     */
    protected List<RecommendTopic> recommendTopics = new ArrayList<>();
    /**
     * Default cap of 5, replaced by setRecommendMaxNum when the 673 result arrives successfully.
     */
    private int recommendMaxNum = 5;

    private Context context;
    /**
     * The live LayoutParams object of mediaLayout, taken in initViews. The keyboard observer and
     * both panel toggles change its height, with 1 or 0 as collapsed and WRAP_CONTENT or a
     * computed height as open.
     */
    private ViewGroup.LayoutParams panelLayoutParams;
    /**
     * Incoming draft from arguments or saved state, used once by fillFromDraft in onCreateView.
     */
    private PublishTopicDraft draft;

    /**
     * One listener dispatches every bound button by view id. The draft-save button calls
     * isDraftValid, which both validates and issues the save. A successful publish finishes the
     * host activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_topic_resource) {//话题
                pickRecommendTopic();
            } else if (id == R.id.btn_app_select) {//选择分类
                toggleCategoryPanel();
            } else if (id == R.id.btn_app_language) {//选择语言
                toggleLanguagePanel();
            } else if (id == R.id.img_app_logo) {//logo 图
                pickLogo();
            } else if (id == R.id.tv_draft_save) {//存为草稿
                isDraftValid();
            } else if (id == R.id.tv_post_issue) {//立即发布
                if (validateAndPublish()) {
                    // Reached only when validateAndPublish has already handed the draft to
                    // PublishTopicHandler, so closing the screen does not drop the content.
                    getActivity().finish();
                }
            }
        }
    };

    /**
     * Enables the topic button only while the intro field has focus, and closes both selector
     * panels whenever a field using this listener gains focus.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            int id = view.getId();
            if (id == R.id.edt_app_introduce) {//应用介绍焦点监听
                topicResourceButton.setEnabled(b);
            }
            if (b) {//其他焦点监听
                hideSelectorPanels();
            }
        }
    };
    /**
     * Returning false leaves the touch unconsumed, so the EditText still receives it for focus and
     * cursor placement after the panels are hidden.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            hideSelectorPanels();
            return false;
        }
    };

    /**
     * Handler methods are selected by message number through EventNotifyCenter. Registration
     * happens in onCreate and removal in onDestroy, so events that arrive after destruction are
     * not delivered here.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 12856)
        public void onPostCreate(int cls, boolean success, String tag, TopicDraftCallbackItem result) {
            // UNIQUE_TAG is computed once when the class loads, so only save results issued with
            // that tag are handled and all other saves are ignored.
            if (!UNIQUE_TAG.equals(tag)) {
                return;
            }

            if (success && result != null) {
                // Keeping the returned id makes canSaveDraft true and puts the id into every later
                // getDraft snapshot.
                draftId = result.draftId;
                draftStatusView.setText("已保存为草稿");
                // Forwards the new draft count to other listeners of StatusCodes events on the UI
                // thread.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 12864, result.draftCount);
                ToastUtil.showShort("草稿保存成功");
            } else {
                // Clearing the hash lets the user retry the same content, because isDraftValid
                // only refuses when a non-empty hash matches.
                lastDraftHash = null;
                // The server message is shown when a result object exists; otherwise a fixed
                // failure text is shown.
                String msg = result != null ? result.msg : "草稿保存失败";
                ToastUtil.showShort(msg);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 12867)
        public void onRecDraftDeleteResult(boolean success, TopicDraftCallbackItem result) {
            if (success && result != null) {
                // Only the draft this form created is forgotten. Deleting any other draft leaves
                // draftId unchanged.
                if (draftId == result.draftId) {
                    draftId = 0;
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 673)
        public void onRecRecommendTopicMaxNum(boolean success, RecommendTopicCount result){
            if (success) {
                setRecommendMaxNum(result.count);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 9716)
        public void onRecSavePostDraftProgress(boolean uploading) {
            draftSaveButton.setEnabled(!uploading);
            postButton.setEnabled(!uploading);
            titleEdit.setEnabled(!uploading);
            versionEdit.setEnabled(!uploading);
            sizeEdit.setEnabled(!uploading);
            linkEdit.setEnabled(!uploading);
            introEdit.setEnabled(!uploading);
            logoView.setEnabled(!uploading);
            screenshotList.setEnabled(!uploading);
        }
    };

    public PublishTopicAppFragment() {
    }

    /**
     * Marks a field as invalid by setting both the hint and the text to the alert color.
     * ResetColorWatcher restores theme colors once the field has text again.
     */
    private void setEditTextColor(EditText et, @ColorInt int color) {
        et.setHintTextColor(color);
        et.setTextColor(color);
    }

    /**
     * Counts characters, a Latin letter weighing half, rounded up.
     */
    private int countChars(String str) {
        // Each character is tested one at a time: matches add 1 and all others add 2, then the
        // total plus 1 is halved with integer division. For example, "ab中" gives 1+1+2=4, then
        // 5/2=2, and "abc" gives 3+1=4, then 2. The empty case returns 0 before the rounding step.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        if (CollectionUtils.isEmptyString(str)) {
            return 0;
        }
        int count = 0;
        char[] content = str.toCharArray();
        for (char c : content) {
            Matcher matcher = pattern.matcher(String.valueOf(c));
            if (matcher.find()) {
                count += 1;
            } else {
                count += 2;
            }
        }
        // Adding 1 before dividing by 2 turns an odd half-count upward. For example, a single
        // letter gives (1+1)/2 = 1 instead of 0.
        count += 1;
        return count / 2;
    }


    /**
     * @param tagValues 必须标志之一
     */
    public static PublishTopicAppFragment newInstance(@Nullable PublishTopicDraft draft,
                                                      @NonNull ArrayList<TagInfo> tagValues,
                                                      long catId, boolean showSoftKeyboard) {
        // tagValues is required because fillFromDraft and the category check iterate or size it.
        // The draft may be null, which fillFromDraft skips.
        Preconditions.checkNotNull(tagValues);
        PublishTopicAppFragment fragment = new PublishTopicAppFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_TOPIC_DRAFT, draft);
        args.putParcelableArrayList(KEY_TAG_INFO, tagValues);
        args.putLong(KEY_CAT_ID, catId);
        args.putBoolean(KEY_SHOW_SOFT_KEYBOARD, showSoftKeyboard);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    private RecommendTopic findRecommendTopic(long postId) {
        for (RecommendTopic rec : recommendTopics) {
            if (rec.postID == postId) {
                return rec;
            }
        }
        return null;
    }

    /**
     * Closes the category and language panels only; the media layout height and the draft bar are
     * left as they are.
     */
    private void hideSelectorPanels() {
        tagContainer.setVisibility(View.GONE);
        languageChoiceLayout.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        DisplayUtils.hideSoftInput(titleEdit);
    }

    /**
     * Must run before bindListeners and initViews, because both use these adapters.
     */
    private void initAdapters() {
        tagAdapter = new TagAdapter(context);
        screenshotAdapter = new AppScreenshotAdapter(getActivity());
    }

    private void fillFromDraft(@Nullable PublishTopicDraft draft) {
        // Fills views only for an app-type draft with app data that belongs to the logged-in user.
        // Any other draft, or null, leaves the form empty.
        if (draft != null
                && draft.topicType == UtilsMenu.MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value()
                && draft.appData != null
                && SessionManager.getInstance().getUserId() == draft.userId) {
            titleEdit.setText(draft.appData.appName);
            versionEdit.setText(draft.appData.appVersion);
            sizeEdit.setText(draft.appData.appSize);
            systemEdit.setText(draft.appData.appSystem);
            linkEdit.setText(draft.appData.appLink);

            // The draft logo keeps the width and height stored in the draft, because
            // loadPictureSize is called only for newly picked logos, and the 124-pixel checks read
            // these fields.
            logoUnit = draft.appData.appLogo;

            if (logoUnit != null) {
                Uri uri = UriUtils.fromFile(new File(logoUnit.localPath));
                logoView.setImageUri(uri, Config.defaultConfig(), null);
            }

            if (!CollectionUtils.isEmptyCollection(draft.appData.photos)) {
                screenshotAdapter.setPictures(draft.appData.photos);
            }

            if (CollectionUtils.isNotEmptyString(draft.appData.appIntroduce)) {
                // The intro text is converted through FaceManager with a 22dp size before any
                // topic spans are applied over it.
                introEdit.setText(FaceManager.getInstance().createSpannableWithFlags(context,
                        draft.appData.appIntroduce, DisplayUtils.dipToPx(context, 22), 0));
                if (!CollectionUtils.isEmptyCollection(draft.appData.recommendTopicLocations)) {
                    List<RecommendTopic> recommendTopics = new ArrayList<>();
                    for (RichTextInfo.RecommendTopicLocation local : draft.appData.recommendTopicLocations) {
                        recommendTopics.add(local.recommendTopic);
                        // Spans are placed at the saved start and end offsets with type 2 and the
                        // topic postID as tag, the same type and tag that getDraft reads back with
                        // getSpansByType(2).
                        introEdit.insertSpanWithTag(
                                local.recommendTopic.title,
                                local.startPosition,
                                local.endPosition, 2,
                                new ForegroundColorSpan(0xff0083cd),
                                local.recommendTopic.postID);
                    }
                    // Registering the restored topics is what lets getDraft and findRecommendTopic
                    // match these spans again, and it also counts them toward recommendMaxNum.
                    PublishTopicAppFragment.this.recommendTopics.addAll(recommendTopics);
                }
            }

            // The button is restyled only when checkByText finds a radio with that label, so an
            // unknown saved language leaves the selection empty.
            if (!CollectionUtils.isEmptyString(draft.appData.appLanguage)
                    && languageGroup.checkByText(draft.appData.appLanguage)) {
                languageButton.setText(draft.appData.appLanguage);
                languageButton.setBackgroundDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableRoundRectButton));
                languageButton.setTextColor(ThemeUtils.getAttrColor(context, R.attr.textColorThinWhite));
            }

            long tagId = draft.tagId;
            // Sets tagId only when the saved id exists in the current tag list. Otherwise tagId
            // stays -1 and the category check will demand a choice.
            for (TagInfo info : tagInfos) {
                if (info.getID() == tagId) {
                    this.tagId = tagId;
                    categoryButton.setText(info.getName());
                    categoryButton.setBackgroundDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableRoundRectButton));
                    categoryButton.setTextColor(ThemeUtils.getAttrColor(context, R.attr.textColorThinWhite));
                    tagAdapter.setSelectedId(this.tagId);
                }
            }
        }

    }

    /**
     * Resizes the bottom media panel as the soft keyboard opens or closes. Needs
     * panelLayoutParams, so it runs after initViews.
     */
    private void initKeyboardObserver(View rootView) {
        KeyboardHeightHelper helper = new KeyboardHeightHelper(getActivity(), rootView,
                new KeyboardVisibilityHelper.KeyboardListener() {
                    @Override
                    public void onKeyboardChanged(final boolean open, final int keyboardHeight) {
                        if (DeviceUtils.supportsKeyboardResize()) {
                            if (open) {
                                draftSaveLayout.setVisibility(View.VISIBLE);
                                // Makes the panel fill the space the keyboard would cover: the
                                // selector height plus the keyboard height minus the draft bar
                                // height. For example, 200 + 800 - 120 = 880 pixels.
                                panelLayoutParams.height = selectorLayout.getHeight() +
                                        keyboardHeight - draftSaveLayout.getHeight();
                            } else {
                                panelLayoutParams.height = 0;
                            }
                            mediaLayout.setLayoutParams(panelLayoutParams);
                        } else {
                            // On devices without keyboard resize the change is posted to the root
                            // view. The shared LayoutParams object is changed in place without a
                            // setLayoutParams call, so the change shows at the next layout pass.
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (open) {
                                        draftSaveLayout.setVisibility(View.VISIBLE);
                                        panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    } else {
                                        panelLayoutParams.height = 0;
                                        draftSaveLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                });
        // Observation starts only here, after the listener and the views it touches are ready.
        helper.start();
    }

    private void bindListeners() {
        topicResourceButton.setOnClickListener(clickListener);
        titleEdit.setOnTouchListener(touchListener);
        versionEdit.setOnTouchListener(touchListener);
        sizeEdit.setOnTouchListener(touchListener);
        systemEdit.setOnTouchListener(touchListener);
        linkEdit.setOnTouchListener(touchListener);
        introEdit.setOnTouchListener(touchListener);

        draftSaveButton.setOnClickListener(clickListener);
        postButton.setOnClickListener(clickListener);
        // The intro field uses this inline listener, so the topic button is enabled only while the
        // intro has focus. Selector panels close through touchListener instead.
        introEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                topicResourceButton.setEnabled(hasFocus);
            }
        });

        // Shows the size hint whenever the adapter reports any screenshot with illegal dimensions,
        // and hides it otherwise.
        screenshotAdapter.setOnLegalityChangeListener(new AppScreenshotAdapter.OnLegalityChangeListener() {
            @Override
            public void onLegalityChecked(boolean isIllegal) {
                if (isIllegal) {
                    pictureSizeHint.setVisibility(View.VISIBLE);
                } else {
                    pictureSizeHint.setVisibility(View.GONE);
                }
            }
        });

        titleEdit.addTextChangedListener(new ResetColorWatcher(titleEdit));
        versionEdit.addTextChangedListener(new ResetColorWatcher(versionEdit));
        sizeEdit.addTextChangedListener(new ResetColorWatcher(sizeEdit));
        systemEdit.addTextChangedListener(new ResetColorWatcher(systemEdit));
        linkEdit.addTextChangedListener(new ResetColorWatcher(linkEdit));

        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Resets the red invalid colors only when text exists. The count below is
                // recomputed on every change, for example 1800 - 12 = 1788 remaining for a count
                // of 12.
                if (s.length() > 0) {
                    introEdit.setTextColor(ThemeUtils.getAttrColor(context, R.attr.textColorPrimaryNew));
                    introEdit.setHintTextColor(ThemeUtils.getAttrColor(context, R.attr.textColorFifthNew));
                }
                int residue = maxIntroLength - countChars(s.toString());

                if (countChars(s.toString()) > wordCountThreshold) {
                    wordCountView.setVisibility(View.VISIBLE);
                    wordCountView.setMainText(String.valueOf(residue));
                } else if (countChars(s.toString()) <= wordCountThreshold) {
                    wordCountView.setVisibility(View.GONE);
                }
            }
        });

        tagAdapter.setListener(new TagAdapter.OnTagSelectListener() {
            @Override
            public void onTagSelected(long selectedId, String tag) {
                categoryButton.setText(tag);
                tagId = selectedId;
                // Above API 16 setBackground is used; older levels fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    categoryButton.setBackground(ThemeUtils.getAttrDrawable(context, R.attr.drawableRoundRectButton));
                } else {
                    categoryButton.setBackgroundDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableRoundRectButton));
                }
                categoryButton.setTextColor(ThemeUtils.getAttrColor(context, R.attr.textColorThinWhite));
            }
        });
        categoryButton.setOnClickListener(clickListener);
        languageButton.setOnClickListener(clickListener);

        logoView.setOnClickListener(clickListener);
    }

    private void findViews(View root) {
        scrollView = root.findViewById(R.id.scroll_app_topic_view);
        selectorPanel = (LinearLayout) root.findViewById(R.id.ly_app_selector);
        topicResourceButton = (ImageView) root.findViewById(R.id.img_topic_resource);
        titleEdit = (EditText) root.findViewById(R.id.edt_app_title);
        versionEdit = (EditText) root.findViewById(R.id.edt_app_version);
        sizeEdit = (EditText) root.findViewById(R.id.edt_app_size);
        systemEdit = (EditText) root.findViewById(R.id.edt_app_system);
        linkEdit = (EditText) root.findViewById(R.id.edt_app_link);
        logoView = (PipelineView) root.findViewById(R.id.img_app_logo);
        screenshotList = (HListView) root.findViewById(R.id.hlv_screenshot);
        pictureSizeHint = (TextView) root.findViewById(R.id.tv_picture_size_legality);
        introEdit = (ScrollSpEditText) root.findViewById(R.id.edt_app_introduce);
        introSplitView = root.findViewById(R.id.view_app_introduce_remain_word_count_split);
        wordCountView = (PreOrPostfixTextView) root.findViewById(R.id.tv_app_introduce_left_word_count);
        languageButton = (Button) root.findViewById(R.id.btn_app_language);
        categoryButton = (Button) root.findViewById(R.id.btn_app_select);
        tagGrid = (GridViewNotScroll) root.findViewById(R.id.grid_tag);
        languageChoiceLayout = (LinearLayout) root.findViewById(R.id.ll_app_language_choice);
        chineseRadio = (RadioButton) root.findViewById(R.id.rb_language_chines);
        englishRadio = (RadioButton) root.findViewById(R.id.rb_language_english);
        otherRadio = (RadioButton) root.findViewById(R.id.rb_language_other);
        tagContainer = (RelativeLayout) root.findViewById(R.id.rl_tag_ctx);
        mediaLayout = root.findViewById(R.id.ly_media);
        selectorLayout = root.findViewById(R.id.rly_selector);
        draftSaveLayout = root.findViewById(R.id.rl_draft_save_layout);
        draftSaveButton = (TextView) root.findViewById(R.id.tv_draft_save);
        postButton = (TextView) root.findViewById(R.id.tv_post_issue);
        draftStatusView = (TextView) root.findViewById(R.id.tv_draft_status);
        hintText = (TextView) root.findViewById(R.id.hint_text);

        // The selection listener copies the checked radio label onto the language button and
        // styles the button as selected. getDraft later reads the same checked button.
        languageGroup = new CheckGroup(new CheckGroup.SelectionListener() {

            @Override
            public void onSelected(View selectedButton) {
                languageButton.setText(((RadioButton) languageGroup.getCheckedButton()).getText()
                        .toString());
                languageButton.setBackgroundDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableRoundRectButton));
                languageButton.setTextColor(ThemeUtils.getAttrColor(context, R.attr.textColorThinWhite));
            }
        });
    }

    /**
     * Acts as a toggle. Closing brings back the draft bar and collapses the panel to 1 pixel.
     * Opening is posted with a 150 ms delay on resize-capable devices and 500 ms on others, while
     * the keyboard is hidden right away, so the panel appears after the keyboard starts closing.
     */
    private void toggleLanguagePanel() {
        if (languageChoiceLayout.getVisibility() == View.VISIBLE) {
            draftSaveLayout.setVisibility(View.VISIBLE);
            languageChoiceLayout.setVisibility(View.GONE);
            panelLayoutParams.height = 1;
        } else {
            languageChoiceLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    draftSaveLayout.setVisibility(View.GONE);
                    languageChoiceLayout.setVisibility(View.VISIBLE);
                    panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }, DeviceUtils.supportsKeyboardResize() ? 150 : 500);
        }
        // Only one selector panel is open at a time, so the category panel is always closed here.
        tagContainer.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void pickLogo() {
        // Passes the current logo as the preselected item and limits the choice to one. Request
        // code 536 is the code handled by the logo branch of onActivityResult.
        ArrayList<PictureUnit> unitList = new ArrayList<>();
        if (logoUnit != null) {
            unitList.add(logoUnit);
        }
        Navigator.openPictureChooser(getActivity(), 536, 1, unitList, 1);
    }

    /**
     * Same toggle and delay rules as toggleLanguagePanel, applied to the category grid, with the
     * language panel closed instead. Every tap is also logged as a statistics event.
     */
    private void toggleCategoryPanel() {
        if (tagContainer.getVisibility() == View.VISIBLE) {
            draftSaveLayout.setVisibility(View.VISIBLE);
            tagContainer.setVisibility(View.GONE);
            panelLayoutParams.height = 1;
        } else {
            tagContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    draftSaveLayout.setVisibility(View.GONE);
                    tagContainer.setVisibility(View.VISIBLE);
                    panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }, DeviceUtils.supportsKeyboardResize() ? 150 : 500);
        }
        languageChoiceLayout.setVisibility(View.GONE);
        //统计点击分类次数
        StatisticsManager.getInstance().logEvent("click_publish_topic_category");
        hideKeyboard();
    }

    private void pickRecommendTopic() {
        // The chooser opens only while fewer topics than recommendMaxNum are registered; otherwise
        // a formatted toast shows the cap.
        if (recommendTopics.size() < recommendMaxNum) {
            Navigator.openChooseTopic(getActivity());
        } else {
            Navigator.showToastInfo(context, String.format(Locale.getDefault(),
                    getString(R.string.link_topic_already_max), recommendMaxNum));
        }
    }

    private boolean validateAndPublish() {
        Pattern urlPattern = Pattern.compile("(http://|ftp://|https://|www|bbs)[^\u4e00-\u9fa5\\s]*?[^\u4e00-\u9fa5\\s\\[\ud83c\udc00-\ud83c\udfff\ud83d\udc00-\ud83d\udfff\u2600-\u27ff]*");
        // Accepts only digits and dots across the whole string. For example, "1.2.0" passes, while
        // "v1.2" and the empty string fail.
        Pattern versionPattern = Pattern.compile("^[0-9.]+$");


        String appNameStr = titleEdit.getText().toString();
        String versionStr = versionEdit.getText().toString();
        String sizeStr = sizeEdit.getText().toString();
        String systemStr = systemEdit.getText().toString();
        String linkStr = linkEdit.getText().toString();
        String introduceStr = introEdit.getText().toString();
        List<String> alertList = new ArrayList<>();
        final int colorId = getResources().getColor(R.color.alert_red);

        // No check returns early, so every invalid field gets its red marking in one pass. Only
        // the first collected message is shown, so check order decides which message the user
        // sees.
        boolean isDataCanPublish = true;
        if (logoUnit == null || !FileUtils.exists(logoUnit.localPath)) {
            alertList.add("请添加logo");
            isDataCanPublish = false;
        }
        // Requires at least 124 pixels on each side. A failed bounds decode leaves -1, which also
        // fails.
        if (logoUnit != null && (logoUnit.width < 124 || logoUnit.height < 124)) {
            alertList.add("logo尺寸不符合规则");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyString(appNameStr)) {
            setEditTextColor(titleEdit, colorId);
            alertList.add("请输入应用名称");
            isDataCanPublish = false;
        }
        if (countChars(appNameStr) > 16) {
            setEditTextColor(titleEdit, colorId);
            alertList.add("应用名最多支持16个字");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyString(versionStr)) {
            setEditTextColor(versionEdit, colorId);
            alertList.add("请输入版本号");
            isDataCanPublish = false;
        }

        if (countChars(versionStr) > 20) {
            setEditTextColor(versionEdit, colorId);
            alertList.add("版本号最多支持20个字");
            isDataCanPublish = false;
        }

        Matcher versionMatcher = versionPattern.matcher(versionStr);
        if (!versionMatcher.find()) {
            setEditTextColor(versionEdit, colorId);
            alertList.add("请输入正确版本格式");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyString(sizeStr)) {
            setEditTextColor(sizeEdit, colorId);
            alertList.add("请输入软件大小");
            isDataCanPublish = false;
        }

        if (countChars(sizeStr) > 20) {
            setEditTextColor(sizeEdit, colorId);
            alertList.add("软件大小最多支持20个字");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyString(systemStr)) {
            setEditTextColor(systemEdit, colorId);
            alertList.add("请输入支持的最低系统");
            isDataCanPublish = false;
        }

        if (countChars(systemStr) > 20) {
            setEditTextColor(systemEdit, colorId);
            alertList.add("系统最多支持20个字");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyString(linkStr)) {
            setEditTextColor(linkEdit, colorId);
            alertList.add("请输入链接");
            isDataCanPublish = false;
        }

        Matcher urlMatcher = urlPattern.matcher(linkStr);
        if (!urlMatcher.find()) {
            setEditTextColor(linkEdit, colorId);
            alertList.add("请输入正确的链接");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyCollection(screenshotAdapter.getUploadablePictures())) {
            alertList.add("请添加截图");
            isDataCanPublish = false;
        }

        // With an empty list both this check and the one above fire, but only the first message
        // can be shown.
        if (screenshotAdapter.getUploadablePictures().size() < 4 || screenshotAdapter.getUploadablePictures().size() > 8) {
            alertList.add("截图支持4-8张");
            isDataCanPublish = false;
        }

        if (screenshotAdapter.hasIllegalPicture()) {
            alertList.add("应用截图尺寸不符合规则");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyString(introduceStr)) {
            setEditTextColor(introEdit, colorId);
            alertList.add("请输入应用介绍");
            isDataCanPublish = false;
        }

        if (countChars(introduceStr) > maxIntroLength) {
            setEditTextColor(introEdit, colorId);
            alertList.add("介绍不能超过1800个字");
            isDataCanPublish = false;
        }

        if (languageGroup.getCheckedButton() == null) {
            languageButton.setTextColor(colorId);
            languageButton.setBackgroundResource(R.drawable.sl_publish_topic_tag_red);
            alertList.add("请选择语言");
            isDataCanPublish = false;
        }

        // Category is demanded only when tags exist, so an empty or null tag list skips this
        // check.
        if (CollectionUtils.sizeOf(tagInfos) > 0 && tagId <= 0) {
            categoryButton.setTextColor(colorId);
            categoryButton.setBackgroundResource(R.drawable.sl_publish_topic_tag_red);
            alertList.add("请选择分类");
            isDataCanPublish = false;
        }

        if (!isDataCanPublish) {
            if (!CollectionUtils.isEmptyCollection(alertList)) {
                ToastUtil.showShortWithContext(context, alertList.get(0));
            }
            return false;
        }

        // Publishes a fresh getDraft snapshot. The true return makes the click handler finish the
        // activity.
        PublishTopicHandler.getInstance().publish(getDraft());
        return true;
    }

    private void initViews() {
        tagAdapter.setItems(tagInfos);
        tagGrid.setAdapter(tagAdapter);
        // The cap of 8 matches the upper bound of the 4 to 8 screenshot check in validation.
        screenshotAdapter.setMaxCount(8);
        screenshotList.setAdapter(screenshotAdapter);
        // Disabled until the intro gains focus, so topics can only be inserted while the intro is
        // being edited.
        topicResourceButton.setEnabled(false);
        // Must run before fillFromDraft, which relies on checkByText finding these three radios.
        languageGroup.addThreeButtons(chineseRadio, englishRadio, otherRadio);
        panelLayoutParams = mediaLayout.getLayoutParams();
        // Starts the media panel collapsed at 1 pixel, the same height that the panel toggles use
        // for closed.
        panelLayoutParams.height = 1;

        //设置存为草稿按钮背景图
        Drawable drawable = DrawableUtils.createStrokeDrawable(Color.parseColor("#0CC85C"), DisplayUtils.dipToPx(context, 1), DisplayUtils.dipToPx(context, 5));
        draftSaveButton.setBackgroundDrawable(drawable);

        //设置确定按钮
        Drawable sureDrawable = DrawableUtils.createSolidDpRadiusDrawable(context, Color.parseColor("#0CC85C"), 5);
        postButton.setBackgroundDrawable(sureDrawable);
    }

    /**
     * 图片大小加载
     */
    protected void loadPictureSize(PictureUnit logoUnit) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image dimensions into options without allocating a bitmap. If decoding
        // fails, outWidth and outHeight are -1.
        options.inJustDecodeBounds = true;

        // The edited file wins when it exists, which is the same choice onActivityResult makes for
        // display, so the measured size matches the shown image.
        if (FileUtils.exists(logoUnit.editedLocalPath)) {
            BitmapFactory.decodeFile(logoUnit.editedLocalPath, options);
        } else {
            BitmapFactory.decodeFile(logoUnit.localPath, options);
        }
        logoUnit.width = options.outWidth;
        logoUnit.height = options.outHeight;
    }


    @Override
    public boolean hasDraftChanges() {
        String titleStr = titleEdit.getText().toString();
        String versionStr = versionEdit.getText().toString();
        String sizeStr = sizeEdit.getText().toString();
        String systemStr = systemEdit.getText().toString();
        String linkStr = linkEdit.getText().toString();
        String introduceStr = introEdit.getText().toString();

        if (titleStr.trim().length() <= 0) {
            return false;
        }

        if (versionStr.trim().length() <= 0) {
            return false;
        }

        if (sizeStr.trim().length() <= 0) {
            return false;
        }

        if (systemStr.trim().length() <= 0) {
            return false;
        }

        if (linkStr.trim().length() <= 0) {
            return false;
        }

        if (introduceStr.trim().length() <= 0) {
            return false;
        }

        return true;
    }

    @Override
    public boolean canSaveDraft() {
        // True once a save callback has assigned an id that no later delete result has reset.
        return draftId != 0;
    }

    @Override
    public boolean isDraftValid() {
        Pattern urlPattern = Pattern.compile("(http://|ftp://|https://|www|bbs)[^\u4e00-\u9fa5\\s]*?[^\u4e00-\u9fa5\\s\\[\ud83c\udc00-\ud83c\udfff\ud83d\udc00-\ud83d\udfff\u2600-\u27ff]*");
        Pattern versionPattern = Pattern.compile("^[0-9.]+$");

        String appNameStr = titleEdit.getText().toString();
        String versionStr = versionEdit.getText().toString();
        String sizeStr = sizeEdit.getText().toString();
        String systemStr = systemEdit.getText().toString();
        String linkStr = linkEdit.getText().toString();
        String introduceStr = introEdit.getText().toString();
        List<String> alertList = new ArrayList<>();
        final int colorId = getResources().getColor(R.color.alert_red);

        boolean isDataCanPublish = true;
        if (logoUnit == null || !FileUtils.exists(logoUnit.localPath)) {
            alertList.add("请添加logo");
            isDataCanPublish = false;
        }
        if (logoUnit != null && (logoUnit.width < 124 || logoUnit.height < 124)) {
            alertList.add("logo尺寸不符合规则");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyString(appNameStr)) {
            setEditTextColor(titleEdit, colorId);
            alertList.add("请输入应用名称");
            isDataCanPublish = false;
        }
        if (countChars(appNameStr) > 16) {
            setEditTextColor(titleEdit, colorId);
            alertList.add("应用名最多支持16个字");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyString(versionStr)) {
            setEditTextColor(versionEdit, colorId);
            alertList.add("请输入版本号");
            isDataCanPublish = false;
        }

        if (countChars(versionStr) > 20) {
            setEditTextColor(versionEdit, colorId);
            alertList.add("版本号最多支持20个字");
            isDataCanPublish = false;
        }

        Matcher versionMatcher = versionPattern.matcher(versionStr);
        if (!versionMatcher.find()) {
            setEditTextColor(versionEdit, colorId);
            alertList.add("请输入正确版本格式");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyString(sizeStr)) {
            setEditTextColor(sizeEdit, colorId);
            alertList.add("请输入软件大小");
            isDataCanPublish = false;
        }

        if (countChars(sizeStr) > 20) {
            setEditTextColor(sizeEdit, colorId);
            alertList.add("软件大小最多支持20个字");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyString(systemStr)) {
            setEditTextColor(systemEdit, colorId);
            alertList.add("请输入支持的最低系统");
            isDataCanPublish = false;
        }

        if (countChars(systemStr) > 20) {
            setEditTextColor(systemEdit, colorId);
            alertList.add("系统最多支持20个字");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyString(linkStr)) {
            setEditTextColor(linkEdit, colorId);
            alertList.add("请输入链接");
            isDataCanPublish = false;
        }

        Matcher urlMatcher = urlPattern.matcher(linkStr);
        if (!urlMatcher.find()) {
            setEditTextColor(linkEdit, colorId);
            alertList.add("请输入正确的链接");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyCollection(screenshotAdapter.getUploadablePictures())) {
            alertList.add("请添加截图");
            isDataCanPublish = false;
        }

        if (screenshotAdapter.getUploadablePictures().size() < 4 || screenshotAdapter.getUploadablePictures().size() > 8) {
            alertList.add("截图支持4-8张");
            isDataCanPublish = false;
        }

        if (screenshotAdapter.hasIllegalPicture()) {
            alertList.add("应用截图尺寸不符合规则");
            isDataCanPublish = false;
        }

        if (CollectionUtils.isEmptyString(introduceStr)) {
            setEditTextColor(introEdit, colorId);
            alertList.add("请输入应用介绍");
            isDataCanPublish = false;
        }

        if (countChars(introduceStr) > maxIntroLength) {
            setEditTextColor(introEdit, colorId);
            alertList.add("介绍不能超过1800个字");
            isDataCanPublish = false;
        }

        if (languageGroup.getCheckedButton() == null) {
            languageButton.setTextColor(colorId);
            languageButton.setBackgroundResource(R.drawable.sl_publish_topic_tag_red);
            DisplayUtils.dismissSoftInput(introEdit);
            alertList.add("请选择语言");
            isDataCanPublish = false;
        }

        if (CollectionUtils.sizeOf(tagInfos) > 0 && tagId <= 0) {
            categoryButton.setTextColor(colorId);
            categoryButton.setBackgroundResource(R.drawable.sl_publish_topic_tag_red);
            DisplayUtils.dismissSoftInput(introEdit);
            alertList.add("请选择分类");
            isDataCanPublish = false;
        }

        if (!isDataCanPublish) {
            if (!CollectionUtils.isEmptyCollection(alertList)) {
                ToastUtil.showShortWithContext(context, alertList.get(0));
            }
            return false;
        }

        // The hash covers the whole JSON snapshot, including draftId and tagId, so any change in
        // those also counts as new content.
        String newDraftHash = MD5Utils.md5OfString(Json.toJson(getDraft()));
        if (CollectionUtils.isNotEmptyString(lastDraftHash) && lastDraftHash.equals(newDraftHash)) {
            ToastUtil.showShortWithContext(context, "保存失败，内容不变");
            return false;
        }
        // The hash is stored as soon as the request is issued, and cleared again when the save
        // callback reports failure.
        lastDraftHash = newDraftHash;

        // UNIQUE_TAG lets onPostCreate recognise the result of this request.
        TopicDraftHandler.getInstance().saveNewDraft(getDraft(), UNIQUE_TAG);
        return true;
    }

    @Override
    public PublishTopicDraft getDraft() {
        PublishTopicDraft draft = new PublishTopicDraft();
        draft.appData = new PublishTopicDraft.App();
        draft.topicType = UtilsMenu.MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value();
        draft.userId = SessionManager.getInstance().getUserId();
        draft.catId = catId;
        draft.tagId = tagId;
        draft.draftId = draftId;
        draft.appData.appName = titleEdit.getText().toString();
        draft.appData.appVersion = versionEdit.getText().toString();
        draft.appData.appSize  = sizeEdit.getText().toString();
        draft.appData.appSystem = systemEdit.getText().toString();
        draft.appData.appLink = linkEdit.getText().toString();
        draft.appData.appIntroduce = introEdit.getText().toString();
        draft.appData.appLogo = logoUnit;
        draft.appData.photos = screenshotAdapter.getPictures();

        // appLanguage stays unset when no radio is checked.
        RadioButton selectedLanguageButton = (RadioButton) languageGroup.getCheckedButton();
        if (selectedLanguageButton != null) {
            draft.appData.appLanguage = selectedLanguageButton.getText().toString();
        }

        // Reads type-2 spans and keeps only those whose tag resolves to a registered topic, so
        // spans with unknown tags are dropped from the saved locations.
        List<SpEditText.SpData> topicData = introEdit.getSpansByType(2);
        List<RichTextInfo.RecommendTopicLocation> recommendTopicLocations = new ArrayList<>();
        for (SpEditText.SpData topic : topicData) {
            RecommendTopic topicItem = findRecommendTopic(topic.getTag());
            if (topicItem != null) {
                RichTextInfo.RecommendTopicLocation local = new RichTextInfo.RecommendTopicLocation();
                local.startPosition = topic.getStart();
                local.endPosition = topic.getEnd();
                local.recommendTopic = topicItem;
                recommendTopicLocations.add(local);
            }
        }

        draft.appData.recommendTopicLocations = recommendTopicLocations;
        return draft;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 536 comes from pickLogo. More than one returned item is ignored, exactly
        // one replaces and measures the logo, and zero clears the logo and shows the add-picture
        // placeholder.
        if (requestCode == 536 && resultCode == Activity.RESULT_OK) {
            final List<PictureUnit> logos = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
            if (logos.size() > 1) {
                return;
            }
            if (logos.size() == 1) {
                logoUnit = logos.get(0);
                // The size is measured before the logo is shown, because validation reads
                // logoUnit.width and height.
                loadPictureSize(logoUnit);
                Uri uri;
                if (FileUtils.exists(logoUnit.editedLocalPath)) {
                    uri = UriUtils.fromFile(new File(logoUnit.editedLocalPath));
                } else {
                    uri = UriUtils.fromFile(new File(logoUnit.localPath));
                }
                logoView.setImageUri(uri, Config.defaultConfig(), null);
            } else {
                logoUnit = null;
                logoView.setImageDrawable(ThemeUtils.getAttrDrawable(context, R.attr.publish_topic_add_picture));
            }
        }

        if (requestCode == 537 && resultCode == Activity.RESULT_OK) {
            final ArrayList<PictureUnit> screenshots = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
            // Replaces the whole screenshot list with the returned selection instead of appending
            // to it.
            screenshotAdapter.setPictures(screenshots);
        }

        if (requestCode == 549 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            TopicItem topicItem = bundle.getParcelable("EXTRA_CURRENT_SELECTED");
            // Type is 1 when the chosen topic has a non-empty voice value, and 0 otherwise.
            int type = 0;
            if (!CollectionUtils.isEmptyString(topicItem.getVoice()))
                type = 1;

            String spText = SpEditText.wrap(topicItem.getTitle(), 2);
            RecommendTopic topic = new RecommendTopic(topicItem.getPostID(), type, spText);
            // The topic is registered before its span is inserted, with its postID as span tag, so
            // getDraft can resolve the span through findRecommendTopic.
            recommendTopics.add(topic);
            introEdit.insertContentWithTag(spText, true, false,
                    2, new ForegroundColorSpan(0xff0083cd), topic.postID);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Saved state takes priority over the arguments. After recreation the draft is the
        // snapshot written by onSaveInstanceState.
        if (savedInstanceState == null) {
            draft = getArguments().getParcelable(KEY_TOPIC_DRAFT);
            tagInfos = getArguments().getParcelableArrayList(KEY_TAG_INFO);
            catId = getArguments().getLong(KEY_CAT_ID);
            showSoftKeyboard = getArguments().getBoolean(KEY_SHOW_SOFT_KEYBOARD, false);
        } else {
            draft = savedInstanceState.getParcelable(KEY_TOPIC_DRAFT);
            tagInfos = savedInstanceState.getParcelableArrayList(KEY_TAG_INFO);
            catId = savedInstanceState.getLong(KEY_CAT_ID);
            showSoftKeyboard = savedInstanceState.getBoolean(KEY_SHOW_SOFT_KEYBOARD, false);
        }

        // Registered here and removed in onDestroy, so callbacks can arrive while the view is gone
        // between onDestroyView and onDestroy.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views first, then adapters, then listeners that use both, then
        // initViews, which sets adapters and panelLayoutParams, then the draft fill, and last the
        // keyboard observer, which needs panelLayoutParams.
        View root = inflater.inflate(R.layout.fragment_publish_topic_app, null);
        findViews(root);
        initAdapters();
        bindListeners();
        initViews();
        fillFromDraft(draft);
        initKeyboardObserver(root);
        return root;
    }

    @Override
    public void onDestroy() {
        EventNotifyCenter.remove(callbackHandler);
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard when the view is torn down, so it is not left open after the
        // form goes away.
        hideKeyboard();
    }


    /**
     * Restores theme text and hint colors after any non-empty edit, undoing the red marking from
     * setEditTextColor. Clearing a field leaves its current colors unchanged.
     */
    private class ResetColorWatcher implements TextWatcher {
        private EditText editText;

        public ResetColorWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                editText.setTextColor(ThemeUtils.getAttrColor(context, R.attr.textColorPrimaryNew));
                editText.setHintTextColor(ThemeUtils.getAttrColor(context, R.attr.textColorFifthNew));
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores a live snapshot under the draft key, so after recreation onCreate reads it and
        // fillFromDraft restores the typed content.
        outState.putParcelable(KEY_TOPIC_DRAFT, getDraft());
        outState.putParcelableArrayList(KEY_TAG_INFO, tagInfos);
        outState.putLong(KEY_CAT_ID, catId);
        outState.putBoolean(KEY_SHOW_SOFT_KEYBOARD, showSoftKeyboard);
        super.onSaveInstanceState(outState);
    }

    /**
     * Changes the cap that pickRecommendTopic checks; topics already inserted are not removed.
     */
    public void setRecommendMaxNum(int max) {
        recommendMaxNum = max;
    }

    public void focusTitle() {
        Editable editable = titleEdit.getText();
        // Moves the cursor to the end of existing text, skips this for an empty field, then
        // requests focus and shows the keyboard after 500 ms.
        int where = CollectionUtils.stringLength(editable);
        if (where != 0)
            titleEdit.setSelection(where);
        titleEdit.requestFocus();
        DisplayUtils.showSoftInputDelayed(titleEdit, 500);
    }

    public String getPagerTag() {
        // Returns the class tag constant, the same value as TAG.
        return TAG;
    }

}
