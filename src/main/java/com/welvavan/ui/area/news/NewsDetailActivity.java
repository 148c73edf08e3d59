/*
 * Shows one news article (looked up by its id) in a pull-to-refresh list, with the article header,
 * its comments, a comment box, favorite and share buttons, and an optional panel for downloading a
 * linked game. Data arrives asynchronously: onCreate registers four CallbackHandler objects and a
 * receiver, then loadNewsData sends requests through NewsManager, and the handlers fill the views
 * as replies come back; onDestroy unregisters them all. On a first launch with the open animation,
 * the cover fades in and then moves down to fill the screen, and only then does showContent reveal
 * the page. The game panel is redrawn from ResourcePool state by updateGameDownloadState followed
 * by refreshGameState on every order, unzip and install event.
 */
package com.welvavan.ui.area.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.game.DownloadOriginStatistics;
import com.welvavan.data.news.NewsInfo;
import com.welvavan.data.other.UserAccountStatus;
import com.welvavan.db.ResDbHelper;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter.MessageHandler;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.KeyboardUtils;
import com.welvavan.framework.base.widget.KeyboardResizeLayout;
import com.welvavan.framework.base.widget.dialog.CommonMenuDialog;
import com.welvavan.logger.Logger;
import com.welvavan.manager.userinfo.UserInfoManager;
import com.welvavan.module.EventCodes;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.game.SmartDownloadManager;
import com.welvavan.module.news.News;
import com.welvavan.module.news.NewsCommentItem;
import com.welvavan.module.news.NewsCommentResult;
import com.welvavan.module.news.NewsManager;
import com.welvavan.module.news.NewsShareAddress;
import com.welvavan.module.profile.ProfileModule;
import com.welvavan.module.weixin.WXEventCode;
import com.welvavan.parallel.ParallelSupport;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.service.MessageNotifier;
import com.welvavan.service.ServiceHelper;
import com.welvavan.service.WeChatShareApi;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.action.utils.ScreenshotCache;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.bbs.AccountStatusHelper;
import com.welvavan.ui.game.ResourceHelper;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.ui.itemadapter.news.NewsCommentItemAdapter;
import com.welvavan.ui.settings.SettingsFeatures;
import com.welvavan.utils.ActivityUtils;
import com.welvavan.utils.DownloadErrorMapper;
import com.welvavan.utils.ShareHelper;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.ToastUtils;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.Constants;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.welvavan.widget.textview.EmojiEditText;
import com.welvavan.widget.textview.EmojiTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Locale;

public class NewsDetailActivity extends HTBaseActivity {
    private static final String TAG = "NewsDetailActivity";
    /**
     * Keys shared by the launching intent and the saved-state bundle. EXTRA_NEWS_ID and
     * EXTRA_FIRST_LOAD are written in onSaveInstanceState and read back in onCreate, as are
     * EXTRA_RESOURCE_DATA and EXTRA_GAME_DATA. The cover, animation and height keys are read only
     * from the launching intent.
     */
    public static final String EXTRA_COVER_FIRST_HEIGHT = "cover_picture_first_height";
    private static final String EXTRA_FIRST_LOAD = "first_load_activity";
    public static final String EXTRA_NEWS_ID = "NEWS_ID";
    /**
     * Upper bound on comment text, enforced by commentTextWatcher, which cuts longer input back to
     * this many characters.
     */
    private static final int MAX_COMMENT_LENGTH = 100;
    private static final String EXTRA_RESOURCE_DATA = "RESOURCE_DATA";
    public static final String EXTRA_OPEN_ANIMATION = "open_action_news_animation";
    public static final String EXTRA_PRE_LOAD_COVER_FINISHED = "pre_load_action_news_cover_finished";
    private static final String EXTRA_GAME_DATA = "GAME_DATA";
    public static final String EXTRA_COVER_URL = "action_news_cover_url";

    private PullToRefreshListView commentListView;
    private NewsCommentItemAdapter commentAdapter;
    /**
     * Starts non-null so the adapter built in initContentViews has a list before any reply
     * arrives. It is replaced as a whole by onRecvNewsDetailComment and parcelled in
     * onSaveInstanceState.
     */
    private NewsCommentResult commentResult = new NewsCommentResult();
    private Context mContext;
    private KeyboardResizeLayout keyboardResizeLayout;
    private TextView commentCountView;
    private EmojiEditText commentEdit;

    /**
     * When true, submitComment sends replyTarget's commentID as the parent comment; otherwise it
     * sends 0. Both are set in the comment menu, and replyMode is cleared when the keyboard
     * closes, so a reply only lasts while the keyboard stays open.
     */
    private boolean replyMode = false;
    private NewsCommentItem replyTarget;
    private View sendButton;
    private ImageView favoriteButton;
    private ImageView shareButton;
    private View favorContainer;

    /**
     * Mirrors the server's like state for this article. Only the check-like and like-result
     * handlers change it, and updateFavoriteIcon draws it.
     */
    private boolean isFavorite;
    private NewsDetailHeader newsHeader;
    private NewsDetailFooter newsFooter;

    private LinearLayout footerContainer;
    private BaseLoadingLayout loadingLayout;

    private News newsInfo;
    private long newsId;
    /**
     * True until the first onResume. It is saved and restored, so a recreated screen skips the
     * opening cover animation.
     */
    private boolean firstLoad = true;
    /**
     * Launch options for the cover animation: coverPreloaded makes the fade wait for the cover
     * image to load; openAnimation enables the animation at all.
     */
    private boolean coverPreloaded = false;
    private boolean openAnimation = false;
    /** Set when the screen was opened from a notification: back then opens the home screen. */
    private boolean shouldReturnHome;
    private String coverUrl;
    private PipelineView coverAnimationView;
    private ImageView screenshotView;
    /**
     * Height in pixels of the cover as it appeared on the previous screen. The intent gives -1
     * when it is absent, and initContentViews replaces any value of 0 or less with a default. The
     * cover view's top margin and the slide animation are both derived from it.
     */
    private int coverFirstHeight;

    private ResourceHelper gameDownloader;
    private RelativeLayout frameworkRoot;

    private RelativeLayout gameContainer;

    private GameInfo gameInfo;
    private PaintView avatarView;
    private EmojiTextView nickView;
    private TextView gameSizeView;
    private TextView downloadHintView;
    private TextView downloadProgressText, downloadPercentView;
    private StateProgressBar downloadProgressBar;

    private Button downloadButton;
    private LinearLayout wifiDownloadLayout;
    private View describeContainer;
    private View progressContainer;

    /**
     * Per-instance tag made from the creation time in milliseconds. It is attached to share and
     * report requests so that only their replies are acted on, in onRecvWechatShareResult and
     * onCompliant.
     */
    private String requestTag = String.valueOf(System.currentTimeMillis());
    /**
     * Updated by the keyboard listener. onTouchEvent reads it to swallow the first tap while the
     * keyboard is up.
     */
    private boolean keyboardShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        mContext = this;
        // Game downloader tied to this activity. downloadClickListener starts downloads through
        // it.
        gameDownloader = new ResourceHelper(this);
        createOriginStatistics();

        // Handlers are registered before any request is sent in loadNewsData, so no reply can
        // arrive unheard. Each is registered against its own event-code class and removed again in
        // onDestroy.
        EventNotifyCenter.add(EventCodes.class, newsCallback);
        EventNotifyCenter.add(FrameworkEvents.class, noopsycheCallback);
        EventNotifyCenter.add(ControllerCodes.class, orderCallback);
        EventNotifyCenter.add(WXEventCode.class, wechatCallback);
        ServiceHelper.registerNoopReceiver(noopsycheReceiver);

        // A fresh launch reads the article id and cover-animation options from the intent. A
        // recreated screen instead restores the article, comments, game info and first-load flag
        // from the bundle, which leaves the animation options at their defaults.
        if (savedInstanceState == null) {
            newsId = getIntent().getLongExtra(EXTRA_NEWS_ID, 0);
            coverPreloaded = getIntent().getBooleanExtra(EXTRA_PRE_LOAD_COVER_FINISHED, false);
            coverUrl = getIntent().getStringExtra(EXTRA_COVER_URL);
            openAnimation = getIntent().getBooleanExtra(EXTRA_OPEN_ANIMATION, false);
            coverFirstHeight = getIntent().getIntExtra(EXTRA_COVER_FIRST_HEIGHT, -1);
        } else {
            newsId = savedInstanceState.getLong(EXTRA_NEWS_ID, 0);
            newsInfo = savedInstanceState.getParcelable("newsItem");

            commentResult =
                    (NewsCommentResult) savedInstanceState.getParcelable(EXTRA_RESOURCE_DATA);
            gameInfo = (GameInfo) savedInstanceState.getParcelable(EXTRA_GAME_DATA);
            firstLoad = savedInstanceState.getBoolean(EXTRA_FIRST_LOAD);
        }

        // Read from the intent in both branches. When set, the back key opens the home screen
        // before finishing.
        shouldReturnHome = getIntent().getBooleanExtra("FROM_NOTIFICATION", false);
        final int model = getIntent().getIntExtra("PUSH_MODEL", 0);
        // A non-zero push model marks a launch from a push message: the matching notification,
        // keyed by newsId, is cancelled and the open is tracked.
        if (model != 0) {
            // 推送过来的
            MessageNotifier.getInstance().cancelNotificationById(newsId);
            StatisticsManager.getInstance().trackPushOpen(model, Constants.PushMsgType.NEWS.Value());
        }

        // Order matters: findViews must run before initContentViews, which uses loadingLayout,
        // screenshotView and coverAnimationView. initTopBar looks up its own buttons.
        initTopBar();
        findViews();
        initContentViews();

        // After recreation the restored data is bound directly, with no network round trip. A
        // fresh launch shows the loading page and sends the requests whose replies fill the page.
        if (savedInstanceState != null) {
            newsHeader.loadNews(newsInfo);
            bindGameInfo(gameInfo);
        } else {
            loadNewsData();
            loadingLayout.showLoadingPage();
        }
        StatisticsManager.getInstance().trackEvent("enter_news_detail_page");

        ActivityUtils.setupActivity(this);
    }

    /**
     * Sets up the title bar from the base class's views. It hides the message tip and the dm
     * layout, clears the back title, and turns the right button into a report button, themed for
     * night mode, that opens the report screen for this newsId.
     */
    private void initTopBar() {
        msgTipView.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        setBackTitle("");

        headerRightImageButton.setVisibility(View.VISIBLE);
        headerRightImageButton.setImageResource(ThemeUtils.isNightMode() ? R.drawable.ic_report_night : R.drawable.ic_report);
        headerRightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openNewsReport(mContext, newsId);
            }
        });

        favoriteButton = (ImageView) findViewById(R.id.iv_news_favorite);
        favoriteButton.setOnClickListener(favorClickListener);
        updateFavoriteIcon();
        // Sets the icon from the current isFavorite, which is false at this point, and then asks
        // the server for the real state.
        checkFavorite();

        shareButton = (ImageView) findViewById(R.id.iv_news_share);
        updateShareIcon();
        shareButton.setOnClickListener(topClickListener);
    }

    /**
     * Only for logged-in users: it disables the favorite button until onRecvCheckNewsLike
     * re-enables it, so no toggle can start while the state is still unknown.
     */
    private void checkFavorite() {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            favoriteButton.setEnabled(false);
            NewsManager.getInstance().checkNewsLike(newsId);
        }
    }

    /**
     * Picks the filled or outline favorite icon from isFavorite. It is called after each
     * like-state reply.
     */
    public void updateFavoriteIcon() {
        if (isFavorite) {
            favoriteButton.setImageResource(R.drawable.ic_home_favoriteed);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_home_favorite);
        }
    }

    private void updateShareIcon() {
        // Reads the share icon from a theme attribute, so it follows the current light or night
        // theme.
        shareButton.setImageDrawable(ThemeUtils.getDrawableAttr(this, R.attr.drawableTitleShare));
    }

    private void initContentViews() {
        keyboardResizeLayout = (KeyboardResizeLayout) findViewById(R.id.root);
        // When the keyboard rises, the favorite/share area is swapped for the send button. When it
        // closes, the send button is hidden, the default hint comes back and reply mode is
        // dropped, so the next comment becomes a top-level comment.
        keyboardResizeLayout.setOnKeyboardStateListener(new KeyboardResizeLayout.OnKeyboardStateListener() {

            @Override
            public void onKeyboardStateChanged(boolean varyUp) {
                keyboardShown = varyUp;
                if (keyboardShown) {
                    favorContainer.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    favorContainer.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                    commentEdit.setHint(getResources().getString(R.string.comment_hint1));
                    replyMode = false;
                }
            }
        });

        favorContainer = findViewById(R.id.favor_container);
        sendButton = findViewById(R.id.send_btn);
        // Logged-out users are sent to login and nothing is submitted. Otherwise the text is
        // cleared only when submitComment actually sent the request, so text that fails validation
        // stays in the box for editing.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserSessionManager.getInstance().isLoggedIn()) {
                    ActivityLauncher.openLogin(NewsDetailActivity.this);
                    return;
                }

                if (submitComment()) {
                    commentEdit.setText("");
                }
            }
        });

        commentListView = (PullToRefreshListView) findViewById(R.id.comment_list);
        newsHeader = new NewsDetailHeader(this);
        // The article itself is a list header above the comments, so the article and its comments
        // scroll together.
        commentListView.getRefreshableView().addHeaderView(newsHeader);

        commentAdapter = new NewsCommentItemAdapter(this, commentResult.list, true);
        commentListView.setAdapter(commentAdapter);
        // Pull-to-refresh reloads the header from the current newsInfo and asks again for the
        // latest comments and the detail. The spinner is stopped by onRecvNewsDetailComment or
        // onRecvWebRefresh.
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                newsHeader.loadNews(newsInfo);
                NewsManager.getInstance().requestLatestNewsComments(newsId);
                NewsManager.getInstance().requestNewsDetail(newsId);
            }
        });
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The adapter seen here also covers header and footer rows, which give a null
                // item. Taps on anything but a comment are therefore ignored.
                NewsCommentItem item = (NewsCommentItem) adapterView.getAdapter().getItem(pos);
                if (item == null) {
                    return;
                }

                showCommentMenu(item);
            }
        });

        // Empty holder added once as a list footer. onRecvNewsInfo later fills it with newsFooter,
        // or empties it, without adding or removing footers on the list.
        footerContainer = new LinearLayout(this);
        commentListView.getRefreshableView().addFooterView(footerContainer);

        commentEdit = (EmojiEditText) findViewById(R.id.et_comment);
        commentEdit.addTextChangedListener(commentTextWatcher);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        // Tapping the comment-count area opens the full comment list for this article through
        // topClickListener.
        findViewById(R.id.rly_comment_container).setOnClickListener(topClickListener);

        // Retry from the failed page shows the spinner again and repeats all the loadNewsData
        // requests.
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                loadingLayout.showLoadingPage();
                loadNewsData();
            }
        });

        // The previous screen's screenshot, if cached, is shown behind the cover only when a cover
        // height was passed. This lets the opening animation appear to grow out of the previous
        // screen.
        Bitmap screenshot = ScreenshotCache.getInstance().getBitmap();
        if (screenshot != null && coverFirstHeight > 0) {
            screenshotView.setImageBitmap(screenshot);
        } else {
            screenshotView.setVisibility(View.GONE);
        }

        // Default cover height: five twelfths of the screen width plus the title bar. For example,
        // a width of 1080 gives 1080 * 5 / 12 = 450, plus the title bar height in pixels.
        if (coverFirstHeight <= 0) {
            coverFirstHeight = (int) Math.ceil(DisplayUtils.getScreenWidth(mContext) * 5 / 12)
                    + mContext.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        }

        // The animation only runs on a first load that asked for it, and the title bar stays
        // hidden until showContent. With a preloaded cover, the fade waits until the image is set,
        // posted to the view's queue, or starts anyway if loading fails. Without a preloaded cover
        // it starts at once. Every other case shows the content directly.
        if (firstLoad && openAnimation) {
            themeHeader.setVisibility(View.GONE);
            if (coverPreloaded) {
                // 封面加载完成后再开始渐变动画
                coverAnimationView.setImageUri(ImageUrlUtils.parse(coverUrl),
                        Config.defaultConfig(), new PipelineView.ImageStateListener(){
                            @Override
                            public void onProgress(float progress) {

                            }

                            @Override
                            public void onFinalImageSet(Drawable drawable) {
                                coverAnimationView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        playCoverFadeIn();
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                playCoverFadeIn();
                            }
                        });
            } else {
                playCoverFadeIn();
            }
        } else {
            showContent();
        }
    }

    /**
     * Looks up the views the other methods use and fixes the sizes of the two animation layers.
     */
    private void findViews() {
        frameworkRoot = (RelativeLayout) findViewById(R.id.framework_root);
        gameContainer = (RelativeLayout) findViewById(R.id.rly_game_container);
        avatarView = (PaintView) findViewById(R.id.avatar);
        describeContainer = findViewById(R.id.rly_describe_container);
        progressContainer = findViewById(R.id.rly_progress_container);
        nickView = (EmojiTextView) findViewById(R.id.nick);
        gameSizeView = (TextView) findViewById(R.id.TextviewSize);
        downloadProgressBar = (StateProgressBar) findViewById(R.id.ProgressDown);
        downloadHintView = (TextView) findViewById(R.id.TextviewHint);
        downloadProgressText = (TextView) findViewById(R.id.TextviewProgress);
        downloadPercentView = (TextView) findViewById(R.id.tv_percent);
        downloadButton = (Button) findViewById(R.id.btn_download);
        wifiDownloadLayout = (LinearLayout) findViewById(R.id.ll_wifi_noopsyche_download);
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.news_base_loading_layout);
        coverAnimationView = (PipelineView) findViewById(R.id.iv_news_animation_cover);
        // The cover view is made full-screen and then pushed up by screenHeight -
        // coverFirstHeight. Only its bottom coverFirstHeight pixels show, matching the cover on
        // the previous screen, and playCoverSlideUp animates this margin back to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverAnimationView
                .getLayoutParams();
        layoutParams.height = DisplayUtils.getScreenHeight(this);
        layoutParams.width = DisplayUtils.getScreenWidth(this);
        layoutParams.topMargin = coverFirstHeight - DisplayUtils.getScreenHeight(this);
        // The screenshot view fills the screen with zero margins, so it starts exactly over the
        // area the previous screen occupied.
        screenshotView = (ImageView) findViewById(R.id.iv_pre_activity_screenshot);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) screenshotView
                .getLayoutParams();
        layoutParams1.height = DisplayUtils.getScreenHeight(this);
        layoutParams1.width = DisplayUtils.getScreenWidth(this);
        layoutParams1.bottomMargin = 0;
        layoutParams1.topMargin = 0;
    }

    /**
     * Sends the four requests whose replies build the page: the article info, the latest comments,
     * the detail, and the account status that submitComment checks. The share address is requested
     * only when no cached share URL exists.
     */
    private void loadNewsData() {
        NewsManager.getInstance().requestNewsInfo(newsId);
        NewsManager.getInstance().requestLatestNewsComments(newsId);
        NewsManager.getInstance().requestNewsDetail(newsId);
        if (CollectionUtils.isNullOrEmpty(HTApplication.getNewsShareUrl())) {
            NewsManager.getInstance().requestShareAddress();
        }
        UserInfoManager.getInstance().fetchAccountStatus();
    }

    /**
     * 封面大图渐变动画
     */
    private void playCoverFadeIn() {
        // Fades the cover from alpha 0 to 1 over 500 ms, with an accelerate curve (factor 1.5), so
        // it brightens slowly and then quickly. The end listener chains into playCoverSlideUp.
        ValueAnimator alpha = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(500);
        alpha.setTarget(coverAnimationView);
        alpha.setInterpolator(new AccelerateInterpolator(1.5f));
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility changes are posted to the view's queue rather than made inside the
                // animator callback, and the same is done for starting the next step.
                coverAnimationView.post(new Runnable() {
                    @Override
                    public void run() {
                        coverAnimationView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coverAnimationView.post(new Runnable() {
                    @Override
                    public void run() {
                        playCoverSlideUp();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated fraction straight to the view's alpha through
                // ViewCompat.
                float animatedValue = (float) animation.getAnimatedValue();
                ViewCompat.setAlpha(coverAnimationView, animatedValue);
            }
        });
        alpha.start();
    }

    /**
     * 封面大图向上缩小动画
     */
    private void playCoverSlideUp() {
        // Animates the cover's top margin from coverFirstHeight - screenHeight to 0 over 750 ms,
        // slowing near the end. Its bottom edge moves from coverFirstHeight down to the bottom of
        // the screen. When it ends, showContent reveals the page.
        ValueAnimator animatorCover = ValueAnimator.ofInt(
                coverFirstHeight - DisplayUtils.getScreenHeight(mContext), 0);
        animatorCover.setTarget(coverAnimationView);
        animatorCover.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The screenshot is moved down by the same distance the cover's bottom edge has
                // moved. With screen 1920 and cover 600, the value runs from -1320 to 0, so the
                // screenshot's margin runs from 0 to 1320.
                int screenShotMargin = DisplayUtils.getScreenHeight(mContext) + value - coverFirstHeight;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        coverAnimationView.getLayoutParams();
                layoutParams.topMargin = value;

                // 把截屏尽量移出屏幕之外
                if (screenshotView.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)
                            screenshotView.getLayoutParams();
                    // Setting the top margin and minus that value as the bottom margin shifts the
                    // screenshot without shrinking it, so it slides off the bottom instead of
                    // being squeezed.
                    layoutParams1.topMargin = screenShotMargin;
                    layoutParams1.bottomMargin = -screenShotMargin;
                    screenshotView.requestLayout();
                }
                coverAnimationView.requestLayout();
            }
        });
        animatorCover.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coverAnimationView.post(new Runnable() {
                    @Override
                    public void run() {
                        showContent();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorCover.setInterpolator(new DecelerateInterpolator(1.5f));
        animatorCover.setDuration(750);
        animatorCover.start();
    }

    /**
     * 动画结束后显示主体内容
     */
    private void showContent() {
        // The last step of the opening, and the only step when there is no animation: it drops the
        // screenshot layer and shows the loading layout and the title bar that initContentViews
        // hid.
        screenshotView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        themeHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when a request was sent, which tells the send button to clear the text.
     */
    private boolean submitComment() {
        boolean isSubmitedComment = false;
        String detail = commentEdit.getText() == null ? "" : commentEdit.getText().toString();
        // Requires at least 5 non-blank characters: "  ab  " trims to 2 and is rejected with an
        // error toast. The 100-character upper bound is already enforced while typing.
        if (detail.trim().length() < 5) {
            ActivityLauncher.showToastError(this, "内容不能少于5个字符");
        } else {
            // When an account status has been fetched, the status dialog helper decides whether
            // the user may post. A false result stops the submission before anything is disabled.
            if (UserInfoManager.getInstance().hasAccountStatus()) {
                UserAccountStatus status = UserInfoManager.getInstance().getAccountStatus();
                if (!AccountStatusHelper
                        .showUserStatusDialog(this, status.state, status.msg)) {
                    return isSubmitedComment;
                }
            }

            // The send button stays disabled and the progress overlay stays up until
            // onRecvCommentCreate sees a reply carrying TAG.
            sendButton.setEnabled(false);
            setProgressText("正在提交");
            setLoadingVisible(true);
            // The parent id is replyTarget's commentID in reply mode and 0 otherwise. TAG travels
            // with the request so the create handler can recognise this screen's reply.
            NewsManager.getInstance().replyNewsComment(newsId,
                    replyMode ? replyTarget.commentID : 0, detail, TAG);
            KeyboardUtils.hideSoftInput(NewsDetailActivity.this, commentEdit);
            isSubmitedComment = true;
        }
        return isSubmitedComment;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (newsHeader != null) {
            newsHeader.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (newsHeader != null) {
            newsHeader.resume();
        }

        // Cleared on the first resume. The value saved from here on stops a recreated instance
        // from replaying the cover animation.
        if (firstLoad) {
            firstLoad = !firstLoad;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;

        // Back is always consumed and always finishes the screen. A screen opened from a
        // notification first opens the home screen's first tab, so the user does not leave the
        // app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shouldReturnHome) {
                ActivityLauncher.openHomeFirstTab(this);
            }
            ret = true;
            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves exactly what onCreate's restore branch reads back, under the same keys, including
        // the "newsItem" literal for the article.
        super.onSaveInstanceState(outState);

        outState.putParcelable(EXTRA_RESOURCE_DATA, commentResult);
        outState.putParcelable(EXTRA_GAME_DATA, gameInfo);
        outState.putParcelable("newsItem", newsInfo);
        outState.putLong(EXTRA_NEWS_ID, newsId);
        outState.putBoolean(EXTRA_FIRST_LOAD, firstLoad);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
        // Only a request for portrait resets the root to fill its parent. Other orientations leave
        // its layout parameters as they were.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameworkRoot.setLayoutParams(layoutParams);
            frameworkRoot.requestLayout();
        }
    }

    private void shareNews() {
        // Builds the shared link from the cached share URL, for example base +
        // "?info_id=123&product=" + productName for infoId 123. topClickListener calls this only
        // after checking that newsInfo and the share URL are present.
        String shareUrl = String.format(Locale.getDefault(), "%s?info_id=%s&product=%s",
                HTApplication.getNewsShareUrl(), String.valueOf(newsInfo.infoId), HTApplication.productName);
        WeChatShareApi.ShareRequest shareRequest = new WeChatShareApi.ShareRequest();
        // The share result handler accepts only results carrying this instance's tag; errorCode
        // carries the share type, as the other share screens do.
        shareRequest.extraInfo = requestTag;
        shareRequest.errorCode = 2;
        ShareHelper.showNewsShareDialog(this, newsInfo, shareUrl, shareRequest);
    }

    /**
     * One listener dispatches by view id. Share shows an info toast until both the article and the
     * share URL have loaded, and the comment-area id opens the full comment list.
     */
    private View.OnClickListener topClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_news_share) {
                if(newsInfo == null || CollectionUtils.isNullOrEmpty(HTApplication.getNewsShareUrl())){
                    ActivityLauncher.showToastInfo(NewsDetailActivity.this, "暂时无法分享");
                }else{
                    shareNews();
                }
            } else if (id == R.id.et_comment) {
                commentEdit.setFocusable(true);
                commentEdit.requestFocus();
            } else if (id == R.id.rly_comment_container) {
                ActivityLauncher.openNewsCommentList(NewsDetailActivity.this, newsId);
            }
        }
    };

    /**
     * Logged-out users go to login. Otherwise the button is disabled until onRecvLikeNews replies,
     * and the request flips the current isFavorite. The icon changes only after a successful
     * reply, not on the tap.
     */
    private View.OnClickListener favorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!UserSessionManager.getInstance().isLoggedIn()) {
                ActivityLauncher.openLogin(NewsDetailActivity.this);
                return;
            }

            favoriteButton.setEnabled(false);
            if (!isFavorite) {
                // 把新闻加入收藏
                NewsManager.getInstance().setNewsLike(newsId, true);

                StatisticsManager.getInstance().trackEvent("click_news_detail_favor");
            } else {
                // 从收藏夹中移除
                NewsManager.getInstance().setNewsLike(newsId, false);

                StatisticsManager.getInstance().trackEvent("click_news_detail_not_favor");
            }
        }
    };

    /**
     * Any broadcast this receiver gets makes the screen re-query the like state, with the button
     * disabled until the answer arrives.
     */
    private BroadcastReceiver noopsycheReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            favoriteButton.setEnabled(false);
            NewsManager.getInstance().checkNewsLike(newsId);
        }
    };

    /**
     * Handles article, comment, game, like, share-address, comment-create, virtual-app and report
     * replies. Each method is bound to an event by the number in its annotation.
     */
    private CallbackHandler newsCallback = new CallbackHandler() {

        @MessageHandler(message = 1039)
        public void onRecvNewsInfo(long infoId, boolean isSucc, NewsInfo newsInfo) {
            // Replies for other articles are dropped, since another news screen may be open at the
            // same time.
            if (infoId != newsId) {
                return;
            }

            if (isSucc && newsInfo != null) {
                NewsDetailActivity.this.newsInfo = newsInfo.entity;
                if (NewsDetailActivity.this.newsInfo != null) {
                    updateCommentCount(NewsDetailActivity.this.newsInfo.cmtCount);
                    newsHeader.loadNews(NewsDetailActivity.this.newsInfo);

                    // The footer is built once, from the first entity received, and then reused on
                    // later refreshes.
                    if (newsFooter == null) {
                        newsFooter = new NewsDetailFooter(NewsDetailActivity.this, newsInfo.entity);
                    }

                    // The footer appears only when the article has more than 3 comments: 4 shows
                    // it, 3 does not. The container is cleared first in both cases, so the footer
                    // is never added twice.
                    if (newsInfo.entity.cmtCount > 3) {
                        footerContainer.removeAllViews();
                        footerContainer.addView(newsFooter, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    } else {
                        footerContainer.removeAllViews();
                    }

                    loadingLayout.showContentPage();
                }
            } else {
                // The failed page replaces the page only while getPageState() returns 0. Later
                // failures just show the server's message, when one came with the reply.
                if (loadingLayout.getPageState() == 0) {
                    loadingLayout.showFailedPage();
                }

                if (newsInfo != null) {
                    ActivityLauncher.showToastError(NewsDetailActivity.this, newsInfo.msg);
                }
            }

        }

        @EventNotifyCenter.MessageHandler(message = 1025)
        public void onRecvNewsDetailComment(boolean isSucc, NewsCommentResult data) {
            // Stops the pull-to-refresh spinner on every reply, success or failure.
            commentListView.onRefreshComplete();
            if (isSucc && commentAdapter != null) {
                commentResult = data;
                commentAdapter.updateItems(commentResult.list, true);
            } else {
                // An error toast only when getPageState() returns 2. It falls back to a default
                // text when no result object came back and asks the user to pull to refresh.
                if (loadingLayout.getPageState() == 2) {
                    String errorTips = data != null ? data.msg : "数据请求失败";
                    ActivityLauncher.showToastError(NewsDetailActivity.this, errorTips + ",请下拉刷新重试");
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1035)
        public void onRecvNewsGameInfo(boolean isSucc, GameInfo gameInfo) {
            if (isSucc && gameInfo != null) {
                NewsDetailActivity.this.gameInfo = gameInfo;
                bindGameInfo(NewsDetailActivity.this.gameInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1029)
        public void onRecvCheckNewsLike(boolean isSucc, boolean isLiked, String strErrorMsg) {
            // Re-enables the favorite button even on failure. The icon changes only when the check
            // succeeded.
            favoriteButton.setEnabled(true);
            if (isSucc) {
                isFavorite = isLiked;
                updateFavoriteIcon();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1028)
        public void onRecvLikeNews(boolean isSucc, boolean isLike, String strErrorMsg) {
            // Re-enabled on any result, so the user can retry. On success both the state and the
            // icon follow the server's isLike, with a toast for the direction taken; on failure
            // the server's message is shown.
            favoriteButton.setEnabled(true);
            if (isSucc) {
                isFavorite = isLike;
                updateFavoriteIcon();

                String tipMsg = isLike ? "收藏成功" : "取消收藏成功";
                ActivityLauncher.showToastInfo(NewsDetailActivity.this, tipMsg);
            } else {
                ActivityLauncher.showToastError(NewsDetailActivity.this, strErrorMsg);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1536)
        public void onRecvNewsShareUrl(boolean isSucc, NewsShareAddress shareAddress){
          if(isSucc){
              HTApplication.setNewsShareUrl(shareAddress.address);
              // The info may have come first, with no address for the header: the article loads now.
              if (newsInfo != null) newsHeader.loadNews(newsInfo);
          }
        }

        @EventNotifyCenter.MessageHandler(message = 1030)
        public void onRecvWebRefresh(boolean isSucc) {
            // Only stops the refresh spinner; the success flag is not used.
            commentListView.onRefreshComplete();
        }

        @EventNotifyCenter.MessageHandler(message = 1027)
        public void onRecvCommentCreate(boolean isSucc, String strMsg, String tag) {
            // Reacts only to replies tagged with TAG, which submitComment sends. It re-enables
            // sending, hides the overlay and shows a toast and a tracking event for the outcome.
            if (tag.equals(TAG)) {
                sendButton.setEnabled(true);
                setLoadingVisible(false);
                if (isSucc) {
                    ActivityLauncher.showToastSuccess(NewsDetailActivity.this, strMsg);
                    StatisticsManager.getInstance().trackEvent("click_news_detail_send_comment_success");
                } else {
                    ActivityLauncher.showToastError(NewsDetailActivity.this, "评论失败！");
                    StatisticsManager.getInstance().trackEvent("click_news_detail_send_comment_failed");
                }

            }
        }

        @MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packName,
                long taskId) {
            // The three virtual-app install events all redraw the game panel, once a game is
            // bound.
            if (gameInfo != null) {
                updateGameDownloadState(gameInfo);
                refreshGameState();
            }
        }

        @MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packName,
                long taskId) {
            if (gameInfo != null) {
                updateGameDownloadState(gameInfo);
                refreshGameState();
            }
        }

        @MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packName,
                long taskId) {
            if (gameInfo != null) {
                updateGameDownloadState(gameInfo);
                refreshGameState();
            }
        }

        @MessageHandler(message = 600)
        public void onCompliant(String tag, boolean bsuccess, String msg) {
            // Shows the report result only for requests this instance tagged in showReportMenu.
            if(requestTag.equals(tag)){
                ToastUtils.show(mContext, msg);
            }
        }

    };

    /**
     * Reacts only to a successful share whose request carries this instance's requestTag. It
     * requests the share reward, using errorCode as the share type, and tracks timeline and chat
     * shares separately.
     */
    private CallbackHandler wechatCallback = new CallbackHandler() {

        @MessageHandler(message = 258)
        public void onRecvWechatShareResult(WeChatShareApi.ShareRequest shareRequest,
                BaseResp baseResp) {
            if (shareRequest == null) {
                return;
            }

            if (requestTag.equals(shareRequest.extraInfo)
                    && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtils.showText("成功分享到微信");
                // isTimeline tells a timeline share from a chat share, and each is tracked under
                // its own share type.
                NewsManager.getInstance().requestShareReward(shareRequest.errorCode, newsInfo.infoId);
                if(shareRequest.isTimeline){
                    StatisticsManager.getInstance().trackShare(newsInfo.infoId, Constants.ShareType.WECHATMOMENT.Value());
                }else{
                    StatisticsManager.getInstance().trackShare(newsInfo.infoId, Constants.ShareType.WECHAT.Value());
                }
            }
        }

    };

    private CallbackHandler noopsycheCallback = new CallbackHandler() {

        // Redraws only the wifi/progress part of the panel. It does not re-read the button state.
        @MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean downloading) {
            refreshGameState();
        }
    };

    /**
     * Every download-order, finish and unzip event here runs the same two steps in the same order:
     * updateGameDownloadState sets the button and panel, and refreshGameState then overrides them
     * while a download is active.
     */
    private CallbackHandler orderCallback = new CallbackHandler() {

        @MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (gameInfo != null) {
                updateGameDownloadState(gameInfo);
                refreshGameState();
            }
        }

        @MessageHandler(message = 517)
        public void onOrderCancel(String orderKey) {
            if (gameInfo != null) {
                updateGameDownloadState(gameInfo);
                refreshGameState();
            }
        }

        @MessageHandler(message = 518)
        public void onOrderFinish(String orderKey) {
            if (gameInfo != null) {
                updateGameDownloadState(gameInfo);
                refreshGameState();
            }
        }

        @MessageHandler(message = 515)
        public void onOrderErr(String orderKey) {
            if (gameInfo != null) {
                updateGameDownloadState(gameInfo);
                refreshGameState();
            }
        }

        @MessageHandler(message = 3858)
        public void onRefresh() {
            if (gameInfo != null) {
                updateGameDownloadState(gameInfo);
                refreshGameState();
            }
        }

        // 258 is also used in wechatCallback. They do not clash because each handler is registered
        // against its own event-code class (ControllerCodes here, WXEventCode there).
        @MessageHandler(message = 258)
        public void onFinish(String url) {
            if (gameInfo != null) {
                updateGameDownloadState(gameInfo);
                refreshGameState();
            }
        }

        @MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (gameInfo != null) {
                updateGameDownloadState(gameInfo);
                refreshGameState();
            }
        }

        @MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (gameInfo != null) {
                updateGameDownloadState(gameInfo);
                refreshGameState();
            }
        }

        @MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (gameInfo != null) {
                updateGameDownloadState(gameInfo);
                refreshGameState();
            }
        }

    };

    /**
     * The GameInfo comes from the button's tag, set in bindGameInfo. The page is stamped as
     * "news_detail" before the download starts.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameInfo info = (GameInfo) v.getTag();
            if (info == null) {
                Logger.error(this, "download game error, game info is NULL");
                return;
            }
            info.tongjiPage = "news_detail";
            gameDownloader.startDownload(info);
        }
    };

    private View.OnClickListener wifiDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameInfo info = (GameInfo) v.getTag();
            if (info == null) {
                Logger.error(this, "download game error, game info is NULL");
                return;
            }
            // Opens the wifi dialog for the tagged game, using the activity context.
            SmartDownloadManager.getInstance().showWifiDialog((Activity) mContext, info);
        }
    };

    /**
     * 生成下载来源统计对象
     */
    private DownloadOriginStatistics createOriginStatistics() {
        // Builds origin statistics with source "recommend" and every category, tag, order and
        // topic name empty. bindGameInfo attaches one to games that arrive without origin
        // statistics.
        DownloadOriginStatistics originSta = new DownloadOriginStatistics();
        originSta.from = "recommend";
        originSta.catename = "";
        originSta.tagname = "";
        originSta.ordername = "";
        originSta.topicname = "";

        return originSta;
    }

    /**
     * Hides the badge for 0 or fewer comments and caps the text at "99+": 42 shows "42", 150 shows
     * "99+".
     */
    private void updateCommentCount(int counts) {
        if (counts > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            String s = String.valueOf(counts);
            if (counts > 99) {
                s = "99+";
            }
            commentCountView.setText(s);
        } else {
            commentCountView.setVisibility(View.GONE);
        }
    }

    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cuts input over MAX_COMMENT_LENGTH back to its first 100 characters and puts the
            // cursor at the end. The setText call fires this watcher again, but the length is then
            // exactly 100, so the cut does not repeat.
            String temp = s.toString();
            if (temp.length() > MAX_COMMENT_LENGTH) {
                commentEdit.setText(temp.substring(0, MAX_COMMENT_LENGTH));
                commentEdit.setSelection(MAX_COMMENT_LENGTH);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the shared screenshot, then tears down what onCreate and initContentViews set
        // up: the header, the text watcher, the receiver and all four callback handlers.
        ScreenshotCache.getInstance().destroy();
        super.onDestroy();

        if (newsHeader != null) {
            newsHeader.destroy();
        }

        if (commentEdit != null) {
            commentEdit.removeTextChangedListener(commentTextWatcher);
        }

        ServiceHelper.unregisterReceiver(noopsycheReceiver);
        EventNotifyCenter.remove(newsCallback);
        EventNotifyCenter.remove(noopsycheCallback);
        EventNotifyCenter.remove(orderCallback);
        EventNotifyCenter.remove(wechatCallback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret;

        final int action = ev.getActionMasked();
        // While the keyboard is open, a touch-down anywhere this method sees clears focus, hides
        // the keyboard and consumes the event, so that first tap does nothing else.
        if (action == MotionEvent.ACTION_DOWN && keyboardShown) {
            // 在软键盘打开的情况下, 一定需要先关闭键盘, 并捕获本次点击
            commentEdit.clearFocus();
            KeyboardUtils.hideSoftInput(this, commentEdit);
            ret = true;
        } else {
            ret = super.onTouchEvent(ev);
        }

        return ret;
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        // Registers the header view and the loading layout for theme switching, so both
        // backgrounds follow the backgroundDefault attribute.
        builder.backgroundColor(newsHeader, R.attr.backgroundDefault)
               .backgroundColorById(R.id.news_base_loading_layout, R.attr.backgroundDefault);
    }

    /**
     * Fills the game panel from a GameInfo and then computes the button and panel state. A null
     * game leaves the panel hidden.
     */
    private void bindGameInfo(GameInfo info) {
        if (info == null) {
            return;
        }
        if (info.originSta == null) {
            info.originSta = createOriginStatistics();
        }
        gameContainer.setVisibility(View.VISIBLE);
        ActivityLauncher.loadImageWithRadius(avatarView, info.applogo,
                (float) ActivityLauncher.dipToPx(this, 5));
        // The title is truncated to 10 by StringUtils.truncate, and the size is shown as appsize
        // followed by "MB".
        nickView.setText(StringUtils.truncate(info.getAppTitle(), 10));
        gameSizeView.setText(info.appsize + "MB");
        // Both download controls carry the GameInfo as their tag, which their click listeners read
        // back.
        downloadButton.setTag(info);
        downloadButton.setOnClickListener(downloadClickListener);
        wifiDownloadLayout.setTag(info);
        wifiDownloadLayout.setOnClickListener(wifiDownloadClickListener);
        wifiDownloadLayout
                .setBackgroundDrawable(AbstractGameDownloadItemAdapter
                        .createButtonBackground(mContext,
                                mContext.getResources().getColor(
                                        R.color.home_gdown_state_green)));
        // The button's width is known only after layout, so a one-shot layout listener copies it
        // to the wifi layout and then removes itself. A width of 0 is skipped and not retried.
        downloadButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        final int width = downloadButton.getWidth();
                        if (width > 0) {
                            wifiDownloadLayout.getLayoutParams().width = width;
                        }
                        downloadButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        // Same two-step order as the event handlers: set the state, then let an active download
        // override it.
        updateGameDownloadState(info);
        refreshGameState();
    }

    /**
     * While SmartDownloadManager reports this game as downloading, it hides the normal button and
     * shows the wifi layout and progress panel instead. Otherwise it shows the button and hides
     * the wifi layout.
     */
    private void refreshGameState() {
        if (gameInfo != null && SmartDownloadManager.getInstance().isDownloading(gameInfo)) {
            // Progress is read through the game record stored in ResDbHelper for this appid, not
            // through the GameInfo bound here.
            final ResDbInfo resDbInfo = ResDbHelper.getInstance().getResDbInfo(gameInfo.appid);
            final GameInfo info = ResDbInfo.getInfo(resDbInfo);
            final ResourceState resourceState =
                    ResourcePool.getInstance().getGameState(info);
            // With a known total, the texts and bar show real progress and the bar is marked
            // stopped. With no total, the texts are blanked and the bar is reset to 0 of 100.
            if (resourceState.getDownloadTotal() > 0) {
                downloadProgressText.setText(StringUtils.formatProgress(
                        resourceState.getDownloadProgress(), resourceState.getDownloadTotal()));
                downloadPercentView.setText(StringUtils.formatPercent(
                        resourceState.getDownloadProgress(), resourceState.getDownloadTotal(), 2));
                final Pair<Integer, Integer> pair = StringUtils.toProgressPair(
                        resourceState.getDownloadProgress(), resourceState.getDownloadTotal());
                downloadProgressBar.setMax(pair.second);
                downloadProgressBar.setProgress(pair.first);
                downloadProgressBar.setStopped(true);
            } else {
                downloadProgressText.setText("");
                downloadPercentView.setText("");
                downloadProgressBar.setProgress(0);
                downloadProgressBar.setMax(100);
            }
            downloadButton.setVisibility(View.INVISIBLE);
            wifiDownloadLayout.setVisibility(View.VISIBLE);
            setDownloadPanelVisible(false);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            wifiDownloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The button and panel are updated only when SettingsFeatures.isSupported() returns true.
     * Otherwise a warning is logged and the views keep their current state.
     */
    private void updateGameDownloadState(GameInfo info) {
        if (SettingsFeatures.isSupported()) {
            refreshDownloadButton(info);
        } else {
            Logger.w(TAG, "game not in stream download.");
        }
    }

    /**
     * Maps each ResourceState to a button label, whether the button can be clicked, and which of
     * the two panels shows. Progress and percent texts are built only when a download total is
     * known, and stay empty otherwise.
     */
    private void refreshDownloadButton(GameInfo info) {
        final ResourceState resourceState =
                ResourcePool.getInstance().getGameState(info);
        String downProgress = "";
        String downPercent = "";
        if (resourceState.getDownloadTotal() > 0) {
            downProgress = StringUtils.formatProgress(
                    resourceState.getDownloadProgress(), resourceState.getDownloadTotal());
            downPercent = StringUtils.formatPercent(
                    resourceState.getDownloadProgress(), resourceState.getDownloadTotal(), 2);
        }
        if (resourceState.getState() == ResourceState.State.INIT) {
            // The idle state offers download, then lets updateGameButtonState relabel the button
            // as open or update when the app is already installed.
            setDownloadPanelVisible(true);
            setButtonState(downloadButton, R.string.download, true);
            updateGameButtonState(info);
        } else if (resourceState.getState() == ResourceState.State.WAITING
                || resourceState.getState() == ResourceState.State.PREPARE
                || resourceState.getState() == ResourceState.State.DOWNLOAD_START
                || resourceState.getState() == ResourceState.State.CONNECTING) {
            // The queued and connecting states show a disabled waiting button and an empty bar of
            // 0 of 100.
            setDownloadPanelVisible(false);
            setButtonState(downloadButton, R.string.waiting, false);
            updateDownloadProgress(downProgress,
                    downPercent,
                    R.string.waiting,
                    0L,
                    100L,
                    false);
        } else if (resourceState.getState() == ResourceState.State.CONNECTING_FAILURE) {
            setDownloadPanelVisible(false);
            setButtonState(downloadButton, R.string.waiting, false);
            // After a failed connection the bar keeps any known progress. With no total it shows
            // empty texts and a 0 of 100 bar under the failure hint.
            if (resourceState.getDownloadTotal() > 0) {
                updateDownloadProgress(downProgress,
                        downPercent,
                        R.string.download_network_connecting_failure,
                        resourceState.getDownloadProgress(),
                        resourceState.getDownloadTotal(),
                        false);
            } else {
                updateDownloadProgress("",
                        "",
                        R.string.download_network_connecting_failure,
                        0L,
                        100L,
                        false);
            }
        } else if (resourceState.getState() == ResourceState.State.FILE_DELETE
                || resourceState.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
            // When the file is gone, the button goes back to download, and the installed-app check
            // runs as in the idle state.
            setDownloadPanelVisible(true);
            setButtonState(downloadButton, R.string.download, true);
            updateGameButtonState(info);
        } else if (resourceState.getState() == ResourceState.State.DOWNLOAD_ERROR) {
            setDownloadPanelVisible(false);
            // Errors show a hint chosen by DownloadErrorMapper from the error code, a stopped bar
            // at the last progress, and a clickable resume button.
            int tmpStrId = DownloadErrorMapper.mapDownloadError(resourceState.getErrCode());
            updateDownloadProgress("",
                    "",
                    tmpStrId,
                    resourceState.getDownloadProgress(),
                    resourceState.getDownloadTotal(),
                    true);
            setButtonState(downloadButton, R.string.resume, true);
        } else if (resourceState.getState() == ResourceState.State.DOWNLOAD_PAUSE) {
            // for case:download pause
            setDownloadPanelVisible(false);
            // A pause shows resume and a stopped bar that keeps the current progress and texts.
            setButtonState(downloadButton, R.string.resume, true);
            updateDownloadProgress(downProgress,
                    downPercent,
                    R.string.download_paused,
                    resourceState.getDownloadProgress(),
                    resourceState.getDownloadTotal(),
                    true);
        } else if (resourceState.getState() == ResourceState.State.UNZIP_NOT_START) {
            // Downloaded but not yet unpacked: the description panel comes back and the button
            // offers unzip.
            setDownloadPanelVisible(true);
            setButtonState(downloadButton, R.string.unzip, true);
        } else if (resourceState.getState() == ResourceState.State.UNZIP_START) {
            setDownloadPanelVisible(true);
            setButtonState(downloadButton, R.string.download_unzip_starting, false);
        } else if (resourceState.getState() == ResourceState.State.UNZIP_PROGRESSING) {
            setDownloadPanelVisible(false);
            setButtonState(downloadButton, R.string.download_unzipping_2, false);
            // The unzip percentage is truncated, not rounded: 30 of 120 gives 0.25, shown as
            // "25%", and 119 of 120 shows "99%".
            final float progress =
                    (float) resourceState.getUnzipProgress() / resourceState.getUnzipTotal();
            final String downPercentStr = (int) (progress * 100) + "%";
            updateDownloadProgress("",
                    downPercentStr,
                    R.string.download_unzipping,
                    resourceState.getUnzipProgress(),
                    resourceState.getUnzipTotal(),
                    false);
        } else if (resourceState.getState() == ResourceState.State.INSTALLING_TO_VIRTUAL_APP) {
            setDownloadPanelVisible(true);
            setButtonState(downloadButton, R.string.installing, false);
        } else if (resourceState.getState() == ResourceState.State.READ_SUCCESS) {
            // After a successful read, the progress panel stays visible with a disabled waiting
            // button until the next state arrives.
            setDownloadPanelVisible(false);
            setButtonState(downloadButton, R.string.waiting, false);
            updateDownloadProgress(downProgress,
                    downPercent,
                    R.string.download_read_success,
                    resourceState.getDownloadProgress(),
                    resourceState.getDownloadTotal(),
                    false);
        } else if (resourceState.getState() == ResourceState.State.SUCCESS) {
            setDownloadPanelVisible(true);
            // A finished download offers install for file types 0 and 5 and open for every other
            // type. updateGameButtonState may then relabel it when the app is already installed.
            if (info.downFileType == 0
                    || info.downFileType == 5) {
                setButtonState(downloadButton, R.string.install, true);
            } else {
                setButtonState(downloadButton, R.string.open, true);
            }
            updateGameButtonState(info);
        } else {
            // Any other state counts as downloading when a total is known, with a pause button and
            // a running bar. Without a total it shows waiting.
            if (resourceState.getDownloadTotal() > 0) {
                setDownloadPanelVisible(false);
                setButtonState(downloadButton, R.string.pause, true);
                updateDownloadProgress(downProgress,
                        downPercent,
                        R.string.downloading,
                        resourceState.getDownloadProgress(),
                        resourceState.getDownloadTotal(),
                        false);
            } else {
                setDownloadPanelVisible(false);
                setButtonState(downloadButton, R.string.waiting, false);
                updateDownloadProgress(downProgress,
                        downPercent,
                        R.string.waiting,
                        0L,
                        100L,
                        false);
            }
        }
    }

    /**
     * Switches between the two panels: true shows the game description and false shows the
     * progress area. Exactly one of the two is visible after each call.
     */
    private void setDownloadPanelVisible(boolean showGameDesc) {
        if (showGameDesc) {
            describeContainer.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        } else {
            describeContainer.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    private void updateDownloadProgress(String downProgress, String downPercent,
            int stateStr, long progress, long max, boolean stopped) {
        // The long progress and max are turned into the Integer pair that the bar's int setters
        // take. The state text is a string resource id.
        Pair<Integer, Integer> pair = StringUtils.toProgressPair(progress, max);
        downloadProgressText.setText(downProgress);
        downloadPercentView.setText(downPercent);
        downloadHintView.setText(stateStr);
        downloadProgressBar.setMax(pair.second);
        downloadProgressBar.setProgress(pair.first);
        downloadProgressBar.setStopped(stopped);
    }

    private void updateGameButtonState(GameInfo info) {
        // A normally installed app gets update or open depending on hasNewVersion. Otherwise, when
        // parallel apps are supported and this game is a virtual app, the same choice is made for
        // the virtual copy.
        if (AndroidApkPackage.isInstalled(this, info.packname)) {
            if (AndroidApkPackage.hasNewVersion(this, info.packname, info.versionCode)) {
                setButtonState(downloadButton, R.string.update, true);
            } else {
                setButtonState(downloadButton, R.string.open, true);
            }
        } else if (ParallelSupport.isSupported() && GameInfo.isVirtualApp(info)) {
            // The virtual copy counts as installed only when the parallel core has the app and the
            // shell package is also installed on the device.
            if (ParallelCore.getInstance().isAppInstalled(info.packname) &&
                    AndroidApkPackage.isInstalled(mContext, info.gameShell.packname)) {
                if (ParallelCore.getInstance().hasNewVersion(info.packname, info.versionCode)) {
                    setButtonState(downloadButton, R.string.update, true);
                } else {
                    setButtonState(downloadButton, R.string.open, true);
                }
            } else {
                // Without an installed virtual copy, the button is relabelled open only when the
                // stored record's reserve2 is 1, the parallel core reports no newer version and
                // the shell is installed. Otherwise the caller's label stays.
                ResDbInfo dbInfo = ResDbHelper.getInstance().getResDbInfo(info.appid);
                if (dbInfo != null && dbInfo.reserve2 == 1 && !ParallelCore.getInstance().hasNewVersion(info.packname, info.versionCode) &&
                        AndroidApkPackage.isInstalled(mContext, info.gameShell.packname)) {
                    setButtonState(downloadButton, R.string.open, true);
                }
            }
        }
    }

    /**
     * Sets the label and clickability, and picks a single colour for both the background and the
     * text. The default is green.
     */
    private void setButtonState(Button button, int stringResId, boolean clickable) {
        button.setText(stringResId);
        button.setClickable(clickable);
        int drawableId = R.color.home_gdown_state_green;
        if (clickable) {
            // Clickable waiting and unzipping labels are grey, download and open are green, and
            // pause, resume, update, install and unzip are yellow. For example, (resume, true)
            // gives yellow. Other clickable labels keep green.
            if (stringResId == R.string.waiting || stringResId == R.string.download_unzipping_2) {
                drawableId = R.color.home_gdown_state_grey;
            } else if (stringResId == R.string.download
                    || stringResId == R.string.open) {
                drawableId = R.color.home_gdown_state_green;
            } else if (stringResId == R.string.pause
                    || stringResId == R.string.resume
                    || stringResId == R.string.update
                    || stringResId == R.string.install
                    || stringResId == R.string.unzip) {
                drawableId = R.color.home_gdown_state_yellow;
            }
        } else {
            // A button that cannot be clicked is grey whatever its label.
            drawableId = R.color.home_gdown_state_grey;
        }
        button.setBackgroundDrawable(AbstractGameDownloadItemAdapter.createButtonBackground(
                mContext, mContext.getResources().getColor(drawableId)));
        button.setTextColor(mContext.getResources().getColor(drawableId));
    }


    @Override
    protected int getLightThemeResId() {
        return R.style.TransBgAppTheme;
    }

    @Override
    protected int getNightThemeResId() {
        return R.style.TransBgAppTheme_Night;
    }

    /**
     * Kept in a field so the menu's click listener can dismiss it, and so showCommentMenu can
     * refuse to open a second menu while one is showing.
     */
    private CommonMenuDialog replyMenuDialog = null;

    private void showCommentMenu(final NewsCommentItem item) {
        // Ignores repeated taps while the menu is already open.
        if (replyMenuDialog != null && replyMenuDialog.isShowing()) {
            return;
        }

        final CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener menuListener =
                new CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int inClickPosition, Object inItemObject) {
                        replyMenuDialog.dismiss();

                        if (inClickPosition == UtilsMenu.MENU_VALUE.REPLY.ordinal()) {
                            // A user cannot reply to their own comment: the ids are compared and a
                            // toast is shown instead.
                            if (UserSessionManager.getInstance().getUserid() == item.user.userID) {
                                final String tipMsg = "亲，不能回复自己！";
                                ToastUtils.show(mContext, tipMsg);
                                return;
                            }

                            // Reply mode lasts until the keyboard closes, which resets it. The
                            // keyboard is opened 300 ms after focus is requested.
                            replyTarget = item;
                            replyMode = true;
                            commentEdit.setHint("回复：" + item.user.nick);
                            commentEdit.requestFocus();
                            DisplayUtils.showSoftInputDelayed(commentEdit, 300);
                        } else if (inClickPosition == UtilsMenu.MENU_VALUE.REPORT_COMMENT.ordinal()) {
                            showReportMenu(item);
                        }
                    }
                };

        replyMenuDialog = UtilsMenu.createCommentMenu(mContext, menuListener);
        replyMenuDialog.setSelectedIndex(-1);
        replyMenuDialog.show(null, null);
    }

    private CommonMenuDialog reportMenuDialog = null;

    /**
     * Builds and shows a complaint menu for one comment. The dialog is stored in a field so its
     * click listener can dismiss it.
     */
    private void showReportMenu(final NewsCommentItem item) {
        final CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener menuListener =
                new CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int inClickPosition, Object inItemObject) {
                        reportMenuDialog.dismiss();
                        // The custom choice opens the full report screen for the comment. Any
                        // other position is sent as the report reason, tagged with requestTag so
                        // that onCompliant shows the result.
                        if (inClickPosition == UtilsMenu.COMPLAINT_VALUE.CUSTOM.Value()) {
                            ActivityLauncher.openBbsReport(mContext, item.commentID, 8);
                        } else {
                            ProfileModule.getInstance().reportComment(requestTag, item.commentID,
                                    inClickPosition);
                        }
                    }
                };
        reportMenuDialog = UtilsMenu.createComplaintMenu(mContext, false, menuListener);
        reportMenuDialog.setSelectedIndex(-1);
        reportMenuDialog.show(null, null);
    }

}
