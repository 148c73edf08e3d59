/*
 * Shows the detail page for one subscribable item, identified by a long id taken from saved state
 * or the launching intent. onCreate registers a message handler and a broadcast receiver, then
 * asks HomeModuleManager for the detail; the reply arrives as message 1810 and drives bindDetail,
 * which fills the header and tags, builds a two-page pager (detail and comments) and, when the
 * item has a customized view, applies colors sent with the item. Subscribe and unsubscribe clicks,
 * the comment-sort checkbox and any broadcast all go out as requests, and the page changes only
 * when matching messages come back. onDestroy undoes the registrations made in onCreate.
 */
package com.welvavan.ui.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welvavan.AdNavigator;
import com.welvavan.Statistics;
import com.welvavan.bbs.R;
import com.welvavan.data.UserManager;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.data.topic.TopicUnreadManager;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ColorValidator;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.MessageIds;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.area.SubscribeDetail;
import com.welvavan.module.game.CheckSubscribeInfo;
import com.welvavan.module.home.HomeModuleManager;
import com.welvavan.service.BroadcastService;
import com.welvavan.ui.action.utils.ScreenshotCache;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.base.ScrollableFragment;
import com.welvavan.ui.base.ViewPagerAdapter;
import com.welvavan.utils.DownFileType;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.IconUtils;
import com.welvavan.widget.dialog.SubscribeDialog;
import com.welvavan.widget.scrollable.CanScrollListener;
import com.welvavan.widget.scrollable.ScrollChangeListener;
import com.welvavan.widget.scrollable.ScrollPositionListener;
import com.welvavan.widget.scrollable.ScrollableLayout;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the checked-change listener itself so the sort checkbox can take `this`; code that
 * sets the checkbox detaches this listener first, so only user taps send sort events.
 */
public class SubscribeDetailActivity extends HTBaseActivity implements CompoundButton.OnCheckedChangeListener
{
    private static final String TAG = "SubscribeDetailActivity";

    /**
     * The same key is used for the intent extra and for the saved-instance bundle, so a recreated
     * activity reloads the same item.
     */
    public static final String GAME_ID_KEY = "GAME_ID";
    /**
     * Stays 0 when neither source has it; initTabStrip treats any value of 0 or less as invalid,
     * and every message handler ignores replies whose app id differs from this.
     */
    private long gameId;

    private View rootView;
    private View detailHeader;
    private EmojiTextView nickView;
    private TextView versionView;
    private PipelineView coverImage;
    private PagerSlidingTabStrip slidingTab;
    private ScrollableLayout scrollableLayout;
    private ViewPagerAdapter pagerAdapter;
    private ViewPager mPager;
    /**
     * Header height measured in onWindowFocusChanged; bindDetail adds 20dp to it for movies, and
     * it is still 0 if the detail is bound before the first focus change.
     */
    private int mHeight;
    private BaseLoadingLayout loadingLayout;
    private FooterHelper footerHelper;
    private ImageView screenshotView;
    /**
     * Still 0 when findViews runs, so the animation cover there gets a top margin of minus the
     * screen height; initTabStrip computes the real value afterwards.
     */
    private int titleBarOffset = 0;
    private RelativeLayout userCommentLayout;
    private View footerLayout;
    private View splitFooter;
    private ViewSwitcher footerSwitcher;
    private TextView commentView;
    private TextView downloadActionView;
    private CheckBox sortCheckBox;

    /**
     * Becomes true only in bindDetail when viewCustomized is 1, and then switches the sort
     * checkbox from selected-state styling to explicit button drawables.
     */
    private boolean customizedView = false;

    /**
     * These three colors come from the item's color strings in applyThemeColors, or from the
     * current theme attributes in initThemeBuilder for pages that are not customized.
     */
    private int backgroundColor;
    private int textColorPrimary;
    private int textColorSecondary;

    private SubscribeDetail subscribeDetail;
    /**
     * Five tag slots; tags are drawn only when the list has 1 to 5 entries, so the index never
     * passes the last slot, and a list of 6 or more shows no tags at all.
     */
    private static final int[] tagViewIds = new int[]{R.id.tag0, R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4};

    /**
     * 0 means not booked; the click listener and updateSubscribeState treat any other value as
     * booked.
     */
    private int bookStatus;
    /**
     * Defaults to 0 and is replaced by the detail's value only when that value is nonzero; 1 makes
     * getFragments start the checkbox in the checked state.
     */
    private int commentSort = 0;

    private SubscribeReceiver subscribeReceiver;
    private SubscribeCommentCuzFragment commentFragment;

    /**
     * Kept so the anonymous listeners and callbacks can pass the activity as a Context.
     */
    private SubscribeDetailActivity selfActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        selfActivity = this;
        setContentView(R.layout.activity_resource_subscribe_detail);
        // Registered before reload sends the request, so the reply message has a handler when it
        // arrives.
        EventNotifyCenter.add(MessageIds.class, callbackHandler);

        subscribeReceiver = new SubscribeReceiver();
        // Any broadcast this receiver gets triggers a fresh subscription check; onDestroy
        // unregisters it.
        BroadcastService.registerReceiver(subscribeReceiver);

        Intent intent = getIntent();
        // Saved state wins over the intent, so the id survives recreation through
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            gameId = savedInstanceState.getLong(GAME_ID_KEY, 0);
        } else {
            gameId = intent.getLongExtra(GAME_ID_KEY, 0);
        }

        // Order matters here. findViews must come before initTabStrip and bindListeners, which use
        // the views it looks up.
        initTitleBar();
        findViews();
        initTabStrip();
        bindListeners();
        // Only sends the request; the content is shown later by onRecvSubscribeDetail, so the
        // loading page is switched on here to cover the wait.
        reload();
        loadingLayout.showLoadingPage();

        showLoadingState();
    }

    /**
     * Hides the screenshot overlay and keeps the loading layout and theme header visible until the
     * detail message arrives.
     */
    private void showLoadingState()
    {
        screenshotView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        themeHeader.setVisibility(View.VISIBLE);
    }

    private void findViews()
    {
        rootView = findViewById(R.id.root_view);
        detailHeader = findViewById(R.id.detail_header);
        coverImage = (PipelineView) findViewById(R.id.coverImage);
        slidingTab = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollable_layout);
        mPager = (ViewPager) findViewById(R.id.view_pager);

        footerLayout = findViewById(R.id.rly_footer);
        splitFooter = findViewById(R.id.split_footer);
        footerSwitcher = (ViewSwitcher) findViewById(R.id.sw_footer);
        userCommentLayout = (RelativeLayout) findViewById(R.id.rly_user_comment);
        commentView = (TextView) findViewById(R.id.tv_comment);
        sortCheckBox = (CheckBox) findViewById(R.id.tv_sort);
        downloadActionView = (TextView) findViewById(R.id.tv_download_action);
        // Starts with the not-booked label, the same text updateSubscribeState uses for status 0,
        // before any status is known.
        downloadActionView.setText("预约");

        downloadActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Login comes first; once logged in, status 0 opens the subscribe dialog and any
                // other status sends an unsubscribe, whose result returns as message 1812.
                if (!UserManager.getInstance().isLoggedIn()) {
                    AdNavigator.startLogin(SubscribeDetailActivity.this);
                } else if (bookStatus == 0) {
                    showSubscribeDialog();
                } else {
                    HomeModuleManager.getInstance().unsubscribe(gameId);
                }
            }
        });

        ImageButton rightButton = (ImageButton) findViewById(R.id.sys_header_flright_img);
        // The right header button is not used on this page, so it is hidden.
        rightButton.setVisibility(View.GONE);

        // Wraps the footer so applyThemeColors can restyle it with the item's colors.
        footerHelper = new FooterHelper(footerLayout);

        loadingLayout = (BaseLoadingLayout) findViewById(R.id.game_base_loading_layout);
        PipelineView mAnimationCover = (PipelineView) findViewById(R.id.iv_game_animation_cover);
        // The animation cover is sized to the full screen and shifted up by the screen height less
        // titleBarOffset, so its bottom edge sits at the offset; with offset 0 and a 1920px screen
        // the margin is -1920 and it is entirely off screen.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAnimationCover.getLayoutParams();
        layoutParams.height = DensityUtils.getScreenHeight(this);
        layoutParams.width = DensityUtils.getScreenWidth(this);
        layoutParams.topMargin = titleBarOffset - DensityUtils.getScreenHeight(this);

        screenshotView = (ImageView) findViewById(R.id.iv_pre_activity_screenshot);
        // The screenshot overlay covers the whole screen with no margins; initTabStrip decides
        // whether it shows an image or is hidden.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) screenshotView.getLayoutParams();
        layoutParams1.height = DensityUtils.getScreenHeight(this);
        layoutParams1.width = DensityUtils.getScreenWidth(this);
        layoutParams1.bottomMargin = 0;
        layoutParams1.topMargin = 0;
    }

    /**
     * The dialog offers two paths: submitting a phone number, or asking for a notification, which
     * subscribes with an empty number. Either reply comes back as message 1811.
     */
    private void showSubscribeDialog()
    {
        SubscribeDialog subscribeDialog = new SubscribeDialog(SubscribeDetailActivity.this);
        subscribeDialog.showDialog();
        subscribeDialog.setCallback(new SubscribeDialog.SubscribeCallback() {
            @Override
            public void onPhoneSubmit(String phoneNum)
            {
                HomeModuleManager.getInstance().subscribe(gameId, phoneNum);
            }

            @Override
            public void onNotify()
            {
                HomeModuleManager.getInstance().subscribe(gameId, "");
            }
        });
    }

    private void initTabStrip()
    {
        // An id of 0 or less means neither the intent nor the saved state carried a usable id, so
        // the user sees a toast and the activity finishes.
        if (gameId <= 0) {
            Toast.makeText(this, getString(R.string.resource_invalid), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Tab colors come from theme attributes here; applyThemeColors overrides them later when
        // the item has its own colors.
        slidingTab.setTextColorResource(ThemeUtils.getResourceId(this, android.R.attr.textColorSecondary));
        slidingTab.setIndicatorColorResource(ThemeUtils.getResourceId(this, R.attr.textColorGreen));
        slidingTab.setTextSize(DensityUtils.dipToPx(this, 15));
        slidingTab.setShouldExpand(true);
        slidingTab.setBackgroundResource(ThemeUtils.getResourceId(this, R.attr.backgroundDefault));
        slidingTab.setUnderlineColor(getResources().getColor(R.color.transparent));
        slidingTab.setAllCaps(true);
        slidingTab.setDividerColorResource(ThemeUtils.getResourceId(this, R.attr.splitColor));

        // Lets drags on the tab strip move the scrollable layout.
        scrollableLayout.setDraggableView(slidingTab);

        Bitmap screenshot = ScreenshotCache.getInstance().getBitmap();
        // The cached screenshot is shown only when the offset is positive; when this check runs on
        // the first pass the offset is still 0, so the overlay is hidden.
        if (screenshot != null && titleBarOffset > 0) {
            screenshotView.setImageBitmap(screenshot);
        } else {
            screenshotView.setVisibility(View.GONE);
        }

        // Offset = screen width × 5 / 12 in integer arithmetic plus the title bar height; a
        // 1080px-wide screen gives 450 plus the title bar height.
        if (titleBarOffset <= 0) {
            titleBarOffset =
                    (int) Math.ceil(DensityUtils.getScreenWidth(selfActivity) * 5 / 12)
                            + selfActivity.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        }
    }

    private void bindListeners()
    {
        commentView.setOnClickListener(commentClickListener);
        // `this` receives checkbox changes through onCheckedChanged.
        sortCheckBox.setOnCheckedChangeListener(this);

        // Retry sends the same detail request again; the reply goes through onRecvSubscribeDetail
        // as before.
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view)
            {
                reload();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change; the header can only be measured after layout, and the pager
        // is pushed down by its height so page content starts below the header.
        int header_height = detailHeader.getHeight();
        mHeight = header_height;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, header_height, 0, 0);
        mPager.setLayoutParams(lp);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saves the id so that onCreate's saved-state branch can restore it.
        outState.putLong(GAME_ID_KEY, gameId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy()
    {
        // Undoes the receiver and handler registrations from onCreate and releases the shared
        // screenshot bitmap.
        BroadcastService.unregisterReceiver(subscribeReceiver);
        ScreenshotCache.getInstance().destroy();
        EventNotifyCenter.remove(callbackHandler);
        super.onDestroy();
    }

    private void initTitleBar()
    {
        // Gives the title bar buttons the shared button selector and theme-aware icons; the back
        // button's icon is its left compound drawable, index 0, which is then tinted.
        msgButton.setBackgroundResource(R.drawable.sl_title_bar_button);
        IconUtils.setThemedIcon(this, msgButton, R.drawable.ic_message);

        dmButton.setBackgroundResource(R.drawable.sl_title_bar_button);
        IconUtils.setThemedIcon(this, dmButton, R.drawable.ic_home_download);

        backButton.setBackgroundResource(R.drawable.sl_title_bar_button);
        backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_back), null, null,
                null);
        IconUtils.tintDrawable(this, backButton.getCompoundDrawables()[0]);
    }

    private void reload()
    {
        // The result is not returned here; it arrives as message 1810 in onRecvSubscribeDetail, or
        // that handler shows the failed page.
        HomeModuleManager.getInstance().requestSubscribeDetail(gameId);
    }

    /**
     * Called from onRecvSubscribeDetail; it stores the detail first because setupViewPager,
     * getFragments and applyThemeColors all read the field rather than the parameter.
     */
    private void bindDetail(final SubscribeDetail detail)
    {
        this.subscribeDetail = detail;

        // 应用
        PaintView avatar = (PaintView) findViewById(R.id.avatar);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) avatar.getLayoutParams();
        // Movie items get a taller 65×85dp avatar, and the pager is pushed 20dp further below the
        // measured header to leave room for it.
        if (DownFileType.isMovie(detail.gameinfo.downFileType)) {
            lp.width = DensityUtils.dipToPx(this, 65);
            lp.height = DensityUtils.dipToPx(this, 85);
            avatar.setLayoutParams(lp);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, mHeight + DensityUtils.dipToPx(this, 20), 0, 0);
            mPager.setLayoutParams(layoutParams);
        }
        // Loads the logo with 8dp rounded corners.
        AdNavigator.displayRoundImage(avatar, detail.gameinfo.applogo, AdNavigator.dipToPx(selfActivity, 8));

        nickView = (EmojiTextView) findViewById(R.id.nick);
        nickView.setText(detail.gameinfo.getAppTitle());

        // Only looked up here; the handler sets its text to the publish date right after
        // bindDetail returns, which relies on this lookup.
        versionView = (TextView) findViewById(R.id.version);

        List<String> tagList = detail.gameinfo.getTagList();
        // Each tag gets a border and text color chosen for that tag; applyThemeColors restyles the
        // same slots when the item is customized.
        if (tagList != null && !tagList.isEmpty() && tagList.size() < 6) {
            for (int i = 0; i < tagList.size(); i++) {
                String tag = tagList.get(i);
                TextView tv = (TextView) findViewById(tagViewIds[i]);
                int color = DrawableUtils.getCategoryColor(tag, this);
                Drawable bgRes = DrawableUtils.createTagBorderDrawable(this, tag);
                tv.setBackgroundDrawable(bgRes);
                tv.setTextColor(color);
                tv.setText(tag);
                tv.setVisibility(View.VISIBLE);
            }
        }

        // A zero from the server keeps the current sort instead of resetting it.
        if (detail.commentSort != 0) {
            commentSort = detail.commentSort;
        }

        // Runs after commentSort is updated so the comment fragment is created with the right
        // sort.
        setupViewPager(detail);

        // Because setupViewPager has already run with customizedView false, getFragments styled
        // the checkbox by selected state, so the matching drawable is set here.
        if (subscribeDetail.gameinfo.viewCustomized == 1) {
            customizedView = true;
            if (commentSort == 1) {
                sortCheckBox.setButtonDrawable(R.drawable.comment_defalut_theme);
            } else {
                sortCheckBox.setButtonDrawable(R.drawable.comment_time_theme);
            }
            loadCoverImage();
            applyThemeColors();
        }
    }

    private void loadCoverImage()
    {
        // Appends a fixed size suffix to the cover path before parsing it into a URI.
        String imageUrl = String.format("%s_720x0.jpeg", subscribeDetail.gameinfo.coverImage);
        coverImage.setImageUri(ImageUrlUtils.parse(imageUrl), Config.defaultConfig(), new PipelineView.ImageStateListener(){
            @Override
            public void onFailure()
            {
                // do nothing
            }

            @Override
            public void onProgress(float progress)
            {
                // do nothing
            }

            @Override
            public void onFinalImageSet(Drawable drawable)
            {
                // On success the cover is resized to the screen width with height = width ×
                // 0.5275, truncated, so a 1080px screen gives 569px; the view becomes visible only
                // here, so a failed load leaves it unchanged.
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
                llp.width = DensityUtils.getScreenWidth(selfActivity);
                llp.height = (int) (llp.width * 0.5275);
                coverImage.setLayoutParams(llp);
                coverImage.setVisibility(View.VISIBLE);
            }
        });
    }

    private void applyThemeColors()
    {
        // All five color strings must pass the validator; if any fails, nothing is restyled and
        // only the else branch's log runs.
        if (ColorValidator.isValidColor(subscribeDetail.gameinfo.backgroundColor) &&
                ColorValidator.isValidColor(subscribeDetail.gameinfo.fontColor1st) &&
                ColorValidator.isValidColor(subscribeDetail.gameinfo.fontColor2nd) &&
                ColorValidator.isValidColor(subscribeDetail.gameinfo.separatorColor) &&
                ColorValidator.isValidColor(subscribeDetail.gameinfo.backgroundColorQuote)) {
            int mColorSplit;
            int mColorQuote;
            // Parsing can still throw; the fields assigned before the failing line keep their new
            // values, but the method returns before any view is touched.
            try {
                backgroundColor = Color.parseColor(subscribeDetail.gameinfo.backgroundColor);
                textColorPrimary = Color.parseColor(subscribeDetail.gameinfo.fontColor1st);
                textColorSecondary = Color.parseColor(subscribeDetail.gameinfo.fontColor2nd);
                mColorSplit = Color.parseColor(subscribeDetail.gameinfo.separatorColor);
                mColorQuote = Color.parseColor(subscribeDetail.gameinfo.backgroundColorQuote);

                // Inserts two hex digits after the '#' and parses the result only as a check,
                // discarding the value; "#FF0000" becomes "#32FF0000", which parses, while an
                // eight-digit input becomes ten digits, throws, and aborts the whole restyle.
                String colorProgress = subscribeDetail.gameinfo.fontColor1st.replace("#", "#32");
                Color.parseColor(colorProgress);
            } catch (Exception e) {
                Logger.e(TAG,
                        "backgroundColor(%s) fontColor1st(%s) fontColor2nd(%s) separatorColor(%s) backgroundColorQuote(%s) exception(%s)",
                        subscribeDetail.gameinfo.backgroundColor,
                        subscribeDetail.gameinfo.fontColor1st,
                        subscribeDetail.gameinfo.fontColor2nd,
                        subscribeDetail.gameinfo.separatorColor,
                        subscribeDetail.gameinfo.backgroundColorQuote,
                        e.toString());
                return;
            }

            // Applies the item's background to the window, root view and header, then its text
            // colors to the title and version.
            setBackgroundColors(backgroundColor);
            rootView.setBackgroundColor(backgroundColor);
            nickView.setTextColor(textColorPrimary);
            versionView.setTextColor(textColorSecondary);
            detailHeader.setBackgroundColor(backgroundColor);

            // The tab strip gets the secondary text color, an indicator in the primary color, the
            // item's divider color and background.
            slidingTab.setTextColor(textColorSecondary);
            slidingTab.setIndicatorColor(textColorPrimary);
            slidingTab.setShouldExpand(true);
            slidingTab.setDividerColor(mColorSplit);
            slidingTab.setBackgroundColor(backgroundColor);

            List<String> tagList = subscribeDetail.gameinfo.getTagList();
            // Tags are redrawn with a transparent fill and a border in the primary color, using
            // the same 1-to-5 size rule as bindDetail.
            if (tagList != null && !tagList.isEmpty() && tagList.size() < 6) {
                for (int i = 0; i < tagList.size(); i++) {
                    String tag = tagList.get(i);
                    TextView tv = (TextView) findViewById(tagViewIds[i]);

                    Drawable bgRes = DrawableUtils.createTransparentBorderDrawable(this, textColorPrimary);
                    tv.setBackgroundDrawable(bgRes);
                    tv.setTextColor(textColorPrimary);
                    tv.setText(tag);
                    tv.setVisibility(View.VISIBLE);
                }
            }

            // The footer uses the quote color, and its split line uses the separator color.
            footerLayout.setBackgroundColor(mColorQuote);
            splitFooter.setBackgroundColor(mColorSplit);
            commentView.setTextColor(textColorPrimary);

            // Both selectors use a 60dp corner radius and the same three colors; the footer helper
            // gets one and the comment button the other.
            int radius = DensityUtils.dipToPx(selfActivity, 60);
            Drawable drawableBg = DrawableUtils.createSelectorDrawable(selfActivity, mColorQuote,
                    backgroundColor, textColorPrimary, radius);
            Drawable drawableCommentBg = DrawableUtils.createSelectorDrawable(selfActivity, mColorQuote,
                    backgroundColor, textColorPrimary, radius);
            footerHelper.applyStyle(drawableBg, textColorPrimary);

            // setBackground exists only from API 16; because the test is strictly greater than
            // JELLY_BEAN, API 16 itself takes the older setBackgroundDrawable path.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                commentView.setBackground(drawableCommentBg);
            } else {
                commentView.setBackgroundDrawable(drawableCommentBg);
            }

        } else {
            Logger.e(TAG,
                    "invalid color backgroundColor(%s) fontColor1st(%s) fontColor2nd(%s) separatorColor(%s) backgroundColorQuote(%s)",
                    subscribeDetail.gameinfo.backgroundColor,
                    subscribeDetail.gameinfo.fontColor1st,
                    subscribeDetail.gameinfo.fontColor2nd,
                    subscribeDetail.gameinfo.separatorColor,
                    subscribeDetail.gameinfo.backgroundColorQuote);
        }
    }

    // 更新预约的状态
    private void updateSubscribeState(int bookStatus)
    {
        // Status 0 shows the not-booked label unselected; any other status shows the booked label
        // and sets the selected state, which the view's background can react to.
        if (bookStatus == 0) {
            downloadActionView.setText("预约");
            downloadActionView.setSelected(false);
        } else {
            downloadActionView.setText("已预约");
            downloadActionView.setSelected(true);
        }
    }

    private void updateCommentCount()
    {
        // The badge shows the unread count from TopicUnreadManager on the tv_dm view: 150 shows
        // "99+", 42 shows "42", and 0 or less hides it.
        int upgradeCounts = TopicUnreadManager.getInstance().getUnreadCount();
        TextView tv = (TextView) findViewById(R.id.tv_dm);
        if (upgradeCounts > 0) {
            tv.setVisibility(View.VISIBLE);
            if (upgradeCounts > 99) {
                tv.setText("99+");
            } else {
                tv.setText(String.valueOf(upgradeCounts));
            }
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    private void setupViewPager(SubscribeDetail detail)
    {
        // The adapter gets the fragment list from getFragments, whose order fixes page 0 as detail
        // and page 1 as comments.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), getResources(), getFragments());
        mPager.setAdapter(pagerAdapter);
        mPager.addOnPageChangeListener(new PageListener());
        slidingTab.setViewPager(mPager);

        // The scrollable layout asks the fragment on the current page whether it can still scroll,
        // so the header collapses only when the list cannot scroll itself.
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollListener() {
            @Override
            public boolean canScrollVertically(int direction)
            {
                return pagerAdapter != null ? pagerAdapter.canScrollVertically(mPager.getCurrentItem(), direction) : false;
            }
        });

        // Hands a fling's end position and duration to the current page's fragment.
        scrollableLayout.setScrollPositionListener(new ScrollPositionListener() {
            @Override
            public void onScrollPosition(int y, long duration)
            {
                if (pagerAdapter != null) {
                    pagerAdapter.getFragment(mPager.getCurrentItem()).onFlingOver(y, duration);
                }
            }
        });

        scrollableLayout.setScrollChangeListener(new ScrollChangeListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY)
            {
                // The tabs move only by the amount past maxY, and the cover moves at half speed in
                // integer steps: with maxY 400 and y 450, the tabs shift 50 and the cover 225.
                float tabsTranslationY = (y < maxY) ? 0 : y - maxY;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    slidingTab.setTranslationY(tabsTranslationY);
                    coverImage.setTranslationY(y / 2);
                }
            }
        });

        // A limit of 1 keeps the other page alive, since there are only two.
        mPager.setOffscreenPageLimit(1);
        mPager.setCurrentItem(0);
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        // Pages that are not customized, including any page whose detail has not loaded yet, use
        // the normal theme and read its colors into the fields; customized pages skip this so
        // theme colors do not replace the item's colors.
        if (subscribeDetail == null || subscribeDetail.gameinfo == null ||
                subscribeDetail.gameinfo.viewCustomized != 1) {

            super.initThemeBuilder(builder);

            if (slidingTab != null) {
                builder.addThemeView(slidingTab);
            }

            builder.background(R.id.game_base_loading_layout, R.attr.backgroundDefault)
                    .background(R.id.sliding_tab, R.attr.backgroundDefault)
                    .textColor(R.id.nick, android.R.attr.textColorPrimary)
                    .textColor(R.id.version, android.R.attr.textColorSecondary)
                    .brightness(R.id.avatar, R.attr.valBrightness);

            backgroundColor = ThemeUtils.getColor(selfActivity, R.attr.backgroundDefault);
            textColorPrimary = ThemeUtils.getColor(selfActivity, android.R.attr.textColorPrimary);
            textColorSecondary = ThemeUtils.getColor(selfActivity, android.R.attr.textColorSecondary);
        }
    }

    @Override
    protected void onThemeChanged(int themeId)
    {
        // A theme change on a default page goes through the base class, and the tabs are restyled
        // only once a detail exists; a customized page only reapplies its stored background.
        if (subscribeDetail == null ||
                subscribeDetail.gameinfo == null ||
                subscribeDetail.gameinfo.viewCustomized != 1) {
            super.onThemeChanged(themeId);

            if (slidingTab != null && subscribeDetail != null) {
                slidingTab.updateTabStyles();
            }
        } else {
            setBackgroundColors(backgroundColor);
        }
    }

    @Override
    protected void onApplyTheme(com.simple.colorful.ThemeSwitcher.Builder builder, HlxTheme hlxTheme)
    {
        // The base class always runs; a customized page then puts its own background back over
        // whatever the theme set.
        super.onApplyTheme(builder, hlxTheme);

        if (subscribeDetail == null ||
                subscribeDetail.gameinfo == null ||
                subscribeDetail.gameinfo.viewCustomized != 1) {
            return;
        }

        setBackgroundColors(backgroundColor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the comment fragment, if one exists, after the base class has
        // handled them.
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private List<ScrollableFragment> getFragments()
    {
        FragmentManager manager = getSupportFragmentManager();
        List<ScrollableFragment> list = new ArrayList<>();

        // A fragment found by tag, for example after recreation, is reused as it is and is not
        // given the new detail; only a newly created one gets bindDetail.
        SubscribeDetailCuzFragment detailCuzFragment = (SubscribeDetailCuzFragment) manager.findFragmentByTag("SubscribeDetailCuzFragment");
        if (detailCuzFragment == null) {
            detailCuzFragment = SubscribeDetailCuzFragment.newInstance(gameId, "");
            detailCuzFragment.bindDetail(subscribeDetail);
        }

        commentFragment = (SubscribeCommentCuzFragment) manager.findFragmentByTag(
                "ResourceCommentCuzFragment");
        if (commentFragment == null) {
            // The listener is detached so that setting the checkbox here does not reach
            // onCheckedChanged, which would disable the checkbox and send a sort event.
            sortCheckBox.setOnCheckedChangeListener(null);
            if (commentSort == 1) {
                sortCheckBox.setChecked(true);
                if (customizedView) {
                    sortCheckBox.setButtonDrawable(R.drawable.comment_defalut_theme);
                } else {
                    sortCheckBox.setSelected(true);
                }
            } else {
                sortCheckBox.setChecked(false);
                if (customizedView) {
                    sortCheckBox.setButtonDrawable(R.drawable.comment_time_theme);
                } else {
                    sortCheckBox.setSelected(false);
                }
            }
            sortCheckBox.setOnCheckedChangeListener(this);
            commentFragment = SubscribeCommentCuzFragment.newInstance(gameId, commentSort);
            commentFragment.setSubscribeDetail(subscribeDetail);
        }

        // The order here is the page order: index 0 is the detail fragment and index 1 the comment
        // fragment, as PageListener expects.
        Collections.addAll(list, new ScrollableFragment[]{detailCuzFragment,
                commentFragment});

        return list;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Stays disabled until onCommentFinish re-enables it, so taps cannot stack up while a sort
        // is pending; checked sends 1538 and unchecked 1537.
        sortCheckBox.setEnabled(false);
        int messageId = sortCheckBox.isChecked() ? 1538 : 1537;
        EventNotifyCenter.notifyEvent(MessageIds.class, messageId);
    }

    private View.OnClickListener commentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            // Uses a default title while the detail or its title is missing, then opens the
            // comment composer for this id and records a statistics event.
            if (v.getId() == R.id.tv_comment) {
                String title = "游戏";
                if (subscribeDetail != null && subscribeDetail.gameinfo != null && subscribeDetail.gameinfo.getAppTitle() != null) {
                    title = subscribeDetail.gameinfo.getAppTitle();
                }
                AdNavigator.startPublishComment(selfActivity, gameId, title, null);
                Statistics.getInstance().sendEvent("click_app_detail_tab_start_comment");
            }
        }
    };

    /**
     * Methods are matched to messages by their annotation ids; the handler is added in onCreate
     * and removed in onDestroy.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 1810)
        public void onRecvSubscribeDetail(boolean succ, SubscribeDetail detaill)
        {
            // A successful reply for a different app id is ignored; for this id the content is
            // shown, the detail is bound, and only then are the status and date applied, since
            // versionView is looked up inside bindDetail.
            if (succ && detaill != null && detaill.gameinfo != null) {
                if (detaill.gameinfo.appid == gameId) {
                    loadingLayout.showContent();
                    bindDetail(detaill);

                    bookStatus = detaill.bookStatus;
                    versionView.setText(detaill.publishDate);
                    updateSubscribeState(bookStatus);
                }
            } else {
                Logger.verbose(this, "onRecvSubscribeDetail no recv, detaill = " + detaill);

                // A failed or empty reply switches to the failed page only when the page state is
                // 0; any other state is left as it is.
                int loadingState = loadingLayout.getPageState();
                if (loadingState == 0) {
                    loadingLayout.showFailedPage();
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshCount() {
            // Refreshes the unread badge in the title bar.
            updateCommentCount();
        }

        @EventNotifyCenter.MessageHandler(message = 1539)
        public void onCommentFinish(boolean succ, int sort)
        {
            // Re-enables the checkbox disabled in onCheckedChanged and sets it to the reported
            // sort, whatever succ is, with the listener detached so no new event is sent; a
            // nonzero sort means checked.
            sortCheckBox.setEnabled(true);
            sortCheckBox.setOnCheckedChangeListener(null);
            sortCheckBox.setChecked(sort != 0);
            sortCheckBox.setOnCheckedChangeListener(SubscribeDetailActivity.this);
            if (customizedView) {
                sortCheckBox.setButtonDrawable(sort == 0 ? R.drawable.comment_time_theme :
                        R.drawable.comment_defalut_theme);
            } else {
                sortCheckBox.setSelected(sort == 0 ? false : true);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1811)
        public void onResourceSubscribe(boolean succ, SimpleBaseInfo info, long appId)
        {
            // Replies for other ids are dropped; success marks the item booked and shows the
            // server message, and failure shows the failure message without changing the status.
            if (appId == gameId) {
                if (succ) {
                    bookStatus = 1;
                    updateSubscribeState(bookStatus);
                    AdNavigator.showToast(SubscribeDetailActivity.this, info.msg);
                } else {
                    AdNavigator.showFailMessage(SubscribeDetailActivity.this, info);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1812)
        public void onResourceUnsubscribe(boolean succ, SimpleBaseInfo info, long appId)
        {
            // Mirrors onResourceSubscribe, but success sets the status back to 0.
            if (appId == gameId) {
                if (succ) {
                    bookStatus = 0;
                    updateSubscribeState(bookStatus);
                    AdNavigator.showToast(SubscribeDetailActivity.this, info.msg);
                } else {
                    AdNavigator.showFailMessage(SubscribeDetailActivity.this, info);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1814)
        public void onCheckSubscribe(boolean succ, CheckSubscribeInfo info, long appId)
        {
            // The status is replaced by the checked value for this id, which keeps the button in
            // step after any broadcast.
            if (appId == gameId) {
                bookStatus = info.isBook;
                updateSubscribeState(bookStatus);
            }
        }

    };

    private class SubscribeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Every broadcast delivered to this receiver starts a subscription check, whose result
            // arrives as message 1814.
            HomeModuleManager.getInstance().checkSubscribe(gameId);
        }
    }

    @Override
    protected int getLightThemeResId()
    {
        // The light and night styles both come from the TransBgAppTheme family.
        return R.style.TransBgAppTheme;
    }

    @Override
    protected int getNightThemeResId()
    {
        return R.style.TransBgAppTheme_Night;
    }

    private class PageListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Position 0 shows the footer switcher and hides the comment bar, and position 1 does
            // the reverse; other positions change nothing.
            if (position == 0) {
                footerSwitcher.setVisibility(View.VISIBLE);
                userCommentLayout.setVisibility(View.GONE);
            } else if (position == 1) {
                footerSwitcher.setVisibility(View.GONE);
                userCommentLayout.setVisibility(View.VISIBLE);
            }

            // Besides setting the same visibility, this branch records a statistics event for the
            // selected tab.
            if (position == 0) {
                footerSwitcher.setVisibility(View.VISIBLE);
                userCommentLayout.setVisibility(View.GONE);
                Statistics.getInstance().sendEvent("click_app_detail_tab_detail");
            } else if (position == 1) {
                footerSwitcher.setVisibility(View.GONE);
                userCommentLayout.setVisibility(View.VISIBLE);
                Statistics.getInstance().sendEvent("click_app_detail_tab_comment");
            }
        }
    }

}
