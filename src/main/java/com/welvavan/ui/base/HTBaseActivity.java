/*
 * Builds a shared activity frame and places each subclass page in a child container below it. The
 * frame holds a themed title bar with message and download buttons, a search header, a filter
 * header and a loading overlay. onCreate inflates the frame through initViews, runs the
 * onViewsCreated hook, fills the download badge and then styles the bar through applyThemeToViews,
 * which ends in the onViewsThemed hook. Both setContentView overloads put subclass layouts into
 * the child container without replacing the frame, so initViews must have run before either is
 * used. Request callbacks show and hide the loading overlay, and a keyboard helper reports
 * visible-frame changes to a listener.
 */
package com.welvavan.ui.base;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.image.core.common.util.ImageUrlUtil;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.ThemeUtils;
import com.welvavan.widget.StatusBarUtils;
import com.welvavan.widget.ThemeRelativeLayout;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.FilterCheckedTextView;
import com.simple.colorful.ThemeSwitcher;

public abstract class HTBaseActivity extends HTBaseThemeActivity implements RequestListener {

    /**
     * At a screen height of 2000 px this ratio sets the threshold at 400 px of hidden bottom area.
     */
    private static final float KEYBOARD_HEIGHT_RATIO = 0.2f;

    /**
     * Receives the result of each layout pass measured by addKeyboardListener. keyboardHeight is
     * the screen height minus the bottom edge of the visible frame, so it can include system bars
     * as well as the keyboard.
     */
    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean isVisible, int keyboardHeight);
    }

    protected ThemeRelativeLayout themeHeader;
    protected View splitTopView;
    protected ImageButton headerRightImageButton = null;
    protected ImageButton headerRightSecondButton;
    protected Button backButton = null;

    protected EmojiTextView nickTextView;

    protected RelativeLayout headerBackLayout = null;
    protected LinearLayout filterLeftLayout;

    protected RelativeLayout dmLayout = null;
    protected ImageButton spareImageButton;

    /**
     * Created in onCreate before initViews, so setContentView(int) must not be called before
     * onCreate has run.
     */
    private LayoutInflater layoutInflater = null;
    private RelativeLayout rootLayout;
    /**
     * Holds the subclass page and is null until initViews looks it up, which is why initViews
     * cannot use this class's setContentView overrides.
     */
    private ViewGroup childPageContainer = null;
    /**
     * Stays null until initViews finds it, which is why setLoadingVisible checks for null.
     */
    private View loadingView;

    private TextView progressTextView;

    protected View msgLayout;
    protected TextView msgTextView;
    protected ImageButton msgButton;
    protected ImageButton searchButton;
    protected ImageButton dmButton;

    protected Button searchBackButton = null;
    protected EditText searchEditText = null;
    protected ImageView searchClearImage = null;
    protected ImageView searchImage = null;

    protected Button filterBackButton = null;
    protected FilterCheckedTextView filterTextView = null;

    protected Button leftButton = null;
    protected Button rightButton = null;

    /**
     * When true, the back button also opens the first home tab after finishing this activity.
     */
    protected boolean reopenOnBack = false;

    /**
     * Leaves the header unchanged when the custom theme's background file does not exist locally.
     * The error holder falls back to the title-bar background attribute, and a successful load
     * tints the header's new background to match the theme.
     */
    protected void applyThemeBackground(HlxTheme theme) {
        String path = ThemeUtils.getBackgroundImage0(theme);
        if (!FileUtils.exists(path)) {
            return;
        }

        Config config = Config.defaultConfig();
        config.errorHolder = com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBar);
        themeHeader.setImage(ImageUrlUtil.fromPath(path), config, new ThemeRelativeLayout.ImageLoadCallback() {
            @Override
            public void onProgress(float percent) {

            }

            @Override
            public void onSuccess(Drawable drawable) {
                ThemeUtils.tintDrawable(HTBaseActivity.this, themeHeader.getBackground());
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Gives the header and the divider under it the same solid colour; a later applyThemeToViews
     * pass may replace the header background again.
     */
    public void setBackgroundColors(int color) {
        themeHeader.setBackgroundColor(color);
        splitTopView.setBackgroundColor(color);
    }

    /**
     * Swaps the left side of the header between the filter controls and the back area, so exactly
     * one of the two is visible after each call.
     */
    public void setFilterMode(boolean set) {
        if (set) {
            filterLeftLayout.setVisibility(View.VISIBLE);
            headerBackLayout.setVisibility(View.GONE);
        } else {
            filterLeftLayout.setVisibility(View.GONE);
            headerBackLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Silently does nothing before initViews has found the overlay, so callbacks that arrive early
     * can call it.
     */
    public void setLoadingVisible(boolean visible) {
        if(loadingView==null)
            return;
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * setContentView colours the status bar after the theme. Turned off, the window stops drawing
     * that background and the system's plain bar shows; turned on, the theme colour comes back.
     */
    protected void setStatusBarTintEnabled(boolean enabled) {
        if (enabled) {
            StatusBarUtils.setupStatusBar(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Hides the divider together with the header so no stray line is left at the top.
     */
    public void setHeaderVisible(boolean visible) {
        if (visible) {
            themeHeader.setVisibility(View.VISIBLE);
            splitTopView.setVisibility(View.VISIBLE);
        } else {
            themeHeader.setVisibility(View.GONE);
            splitTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE for the hidden header, so it keeps its space and views laid
     * out against it do not move.
     */
    public void toggleSearchHeader(boolean on) {
        if (on) {
            findViewById(R.id.search_header).setVisibility(View.VISIBLE);
            findViewById(R.id.header).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.search_header).setVisibility(View.INVISIBLE);
            findViewById(R.id.header).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request callbacks drive the overlay: a start shows it, a completion hides it, and an error
     * hides it and shows a fixed error toast.
     */
    @Override
    public void onStart2(ResponseData sender) {
        setLoadingVisible(true);
    }

    @Override
    public void onComplete2(ResponseData sender) {
        setLoadingVisible(false);
    }

    @Override
    public void onError2(ResponseData sender) {
        setLoadingVisible(false);
        Navigator.showToastMessage(this, "访问错误");
    }

    /**
     * A theme dress-up event and a style switch both end in applyThemeToViews, so the title bar is
     * restyled either way.
     */
    @Override
    protected void onApplyTheme(ThemeSwitcher.Builder builder, HlxTheme theme) {
        super.onApplyTheme(builder, theme);
        applyThemeToViews();
    }

    @Override
    protected void onThemeStyleChanged(int theme) {
        super.onThemeStyleChanged(theme);
        applyThemeToViews();
    }

    /**
     * Registers each title-bar view with the attribute the theme switcher should reapply on a
     * style change. This runs on the first window focus, after initViews has looked these views up
     * in onCreate.
     */
    @Override
    protected void initThemeBuilder(ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        builder.background(themeHeader, R.attr.backgroundTitleBar)
            .backgroundColor(R.id.split_top, R.attr.splitColorDim)
            .textColor(backButton, R.attr.textColorTitleBarWhite)
            .background(rightButton, R.attr.backgroundTitleBarButton)
            .background(msgLayout, R.attr.backgroundTitleBarButton)
            .background(dmLayout, R.attr.backgroundTitleBarButton)
            .addSetter(new com.simple.colorful.setter.TextDrawableSetter(backButton, R.attr.drawableTitleBack, 1))
            .imageDrawable((ImageView) msgLayout.findViewById(R.id.img_msg), R.attr.drawableTitleMsg)
            .background(R.id.sys_header_right_img, R.attr.backgroundTitleBarButton)
            .background(R.id.sys_header_right_second_img, R.attr.backgroundTitleBarButton)
            .background(R.id.sys_header_right_third_img, R.attr.backgroundTitleBarButton)
            .background(R.id.sys_header_flright_img, R.attr.backgroundTitleBarButton)
            .background(R.id.header_flright_second_img, R.attr.backgroundTitleBarButton)
            .textColor(backButton, android.R.attr.textColorPrimaryInverse)
            .textColor(rightButton, R.attr.textColorTitleBarWhite);
    }

    /**
     * Logs one of two statistics events depending on whether the total unread count is above zero.
     * A missing counts object is treated like zero.
     */
    protected void reportMessageCenterEntry() {
        MsgCounts counts = HTApplication.getMsgCounts();
        if (counts != null && counts.getAll() > 0) {
            StatisticsManager.getInstance().trackEvent("enter_message_center_by_notification_and_red_tip");
        } else {
            StatisticsManager.getInstance().trackEvent("enter_message_center_with_no_notification_and_red_tip");
        }
    }

    /**
     * With a custom theme it loads the header image, gives the buttons the shared title-bar
     * selector and tints their icons. Otherwise every affected view is reset from the current
     * theme's attributes, which replaces any earlier tinted drawables. In both cases onViewsThemed
     * runs last, so subclasses can restyle their own views after the base ones.
     */
    protected void applyThemeToViews() {
        if (ThemeUtils.isCustomThemeEnabled()) {
            applyThemeBackground(ThemeUtils.getCurrentTheme());
            int normalButtonId = R.drawable.sl_title_bar_button;
            msgButton.setBackgroundResource(normalButtonId);
            ThemeUtils.tintViewImage(this, msgButton, R.drawable.ic_message);
            searchButton.setBackgroundResource(normalButtonId);
            ThemeUtils.tintViewImage(this, searchButton, R.drawable.ic_main_search);
            dmButton.setBackgroundResource(normalButtonId);
            ThemeUtils.tintViewImage(this, dmButton, R.drawable.ic_home_game_manager);
            headerRightSecondButton.setBackgroundResource(normalButtonId);
            rightButton.setBackgroundResource(normalButtonId);
            backButton.setBackgroundResource(normalButtonId);
            backButton.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.ic_nav_back),
                null,
                null,
                null);
            // Index 0 is the left compound drawable that was just set, so only the back arrow is
            // tinted.
            ThemeUtils.tintDrawable(this, backButton.getCompoundDrawables()[0]);
        } else {
            themeHeader.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBar));
            headerRightSecondButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));
            backButton.setCompoundDrawablesWithIntrinsicBounds(com.simple.colorful.ThemeUtils.getDrawable(this, R.attr.drawableTitleBack),
                                                               null,
                                                               null,
                                                               null);
            backButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));
            dmButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));
            searchButton.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(this, R.attr.drawableTitleSearch));
            searchButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));
            msgButton.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(this, R.attr.drawableTitleMsg));
            msgButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));
        }
        onViewsThemed();
    }

    /**
     * Hook for subclasses once initViews has built the frame; does nothing by default.
     */
    protected void onViewsCreated() {

    }

    protected void onViewsThemed() {

    }

    protected RelativeLayout getRootLayout() {
        return rootLayout;
    }

    protected ViewGroup getChildPageContainer() {
        return childPageContainer;
    }

    /**
     * The order matters. The frame must exist before onViewsCreated and the badge lookup, and the
     * views are themed last, after subclasses have had onViewsCreated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        initViews();
        onViewsCreated();
        updateDmBadge();
        applyThemeToViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the overlay is hidden even when a request is still marked
        // as running.
        setLoadingVisible(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Reads the measured view height, so it returns 0 until the header has been laid out.
     */
    public int getHeaderHeight() {
        return themeHeader.getHeight();
    }

    public void hideLoadingAndFinish() {
        setLoadingVisible(false);
        finish();
    }

    /**
     * Calls the superclass setContentView, because this class's override would add the frame to
     * childPageContainer, which is still null at this point. Every header view is then looked up
     * once and its click handler is wired.
     */
    public void initViews() {
        super.setContentView(R.layout.activity_framework);

        rootLayout = (RelativeLayout) findViewById(R.id.framework_root);
        themeHeader = (ThemeRelativeLayout) findViewById(R.id.header);
        splitTopView = findViewById(R.id.split_top);
        // The divider starts hidden and is shown only through setHeaderVisible(true).
        splitTopView.setVisibility(View.GONE);

        childPageContainer = (ViewGroup) findViewById(R.id.childPage);

        headerBackLayout = (RelativeLayout) findViewById(R.id.rl_header_back);
        backButton = (Button) findViewById(R.id.sys_header_back);
        leftButton = (Button) findViewById(R.id.sys_header_left);
        rightButton = (Button) findViewById(R.id.sys_header_right);
        headerRightImageButton = (ImageButton) findViewById(R.id.sys_header_right_img);
        headerRightSecondButton = (ImageButton) findViewById(R.id.sys_header_right_second_img);
        searchButton = (ImageButton) findViewById(R.id.sys_header_flright_img);
        nickTextView = (EmojiTextView) findViewById(R.id.tv_nick);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish runs first, and the home tab is opened only for activities that set
                // reopenOnBack.
                finish();
                if (reopenOnBack) {
                    Navigator.openHomeTabZero(HTBaseActivity.this);
                }
            }
        });

        msgLayout = findViewById(R.id.fl_msg);
        msgLayout.setVisibility(View.VISIBLE);
        msgTipView = msgLayout;
        msgTextView = (TextView) findViewById(R.id.tv_msg);
        msgButton = (ImageButton) msgLayout.findViewById(R.id.img_msg);
        msgButton.setVisibility(View.VISIBLE);
        msgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.openMessageHistory(HTBaseActivity.this);
                // The statistics event is chosen from the message counts as they are at click
                // time, after navigation has been requested.
                reportMessageCenterEntry();
            }
        });

        dmLayout = (RelativeLayout) findViewById(R.id.fl_dm);
        dmLayout.setVisibility(View.VISIBLE);
        dmButton = (ImageButton) findViewById(R.id.img_dm);
        dmButton.setVisibility(View.VISIBLE);
        dmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.openDownloadCenter(HTBaseActivity.this, 0, false);
            }
        });

        searchBackButton = (Button) findViewById(R.id.search_back);
        searchEditText = (EditText) findViewById(R.id.edtSearch);
        searchClearImage = (ImageView) findViewById(R.id.imgClear);
        searchImage = (ImageView) findViewById(R.id.imgSearch);
        // The search and filter back buttons only finish the activity and skip the reopenOnBack
        // handling of the main back button.
        searchBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        filterLeftLayout = (LinearLayout) findViewById(R.id.ll_filter_left);
        filterTextView = (FilterCheckedTextView) findViewById(R.id.filter_tv);
        filterBackButton = (Button) findViewById(R.id.filter_back);
        filterBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The overlay starts hidden until a request callback shows it.
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        progressTextView = (TextView) findViewById(R.id.progressTxt);
    }

    /**
     * progressTextView is found in initViews, so this needs the frame to exist first.
     */
    protected void setProgressText(String text) {
        progressTextView.setText(text);
    }

    /**
     * Each flag shows its header area when true and removes it with GONE when false.
     */
    protected void setTitleAndButtons(String title, boolean isDM, boolean isMsg) {

        setBackTitle(title);
        dmLayout.setVisibility(isDM ? View.VISIBLE : View.GONE);
        msgLayout.setVisibility(isMsg ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates without a parent, so the layout root's own layout params are not applied. The view
     * then goes through setContentView(View), which subclasses may override to wrap it.
     */
    @Override
    public void setContentView(int layoutResID) {
        View view = this.layoutInflater.inflate(layoutResID, null);
        setContentView(view);
    }

    /**
     * With overlay, the BELOW anchor is set to 0, which removes the rule, so the child page starts
     * at the top of the root layout and shares the header's area. Otherwise the page is placed
     * below the header.
     */
    public void setChildPageOverlayHeader(boolean overlay) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) childPageContainer.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, overlay ? 0 : themeHeader.getId());
        childPageContainer.setLayoutParams(lp);
    }

    @Override
    public void setContentView(View view) {
        if (childPageContainer.getChildCount() > 0) {
            childPageContainer.removeAllViews();
        }
        childPageContainer.addView(view);
    }

    /**
     * The badge shows the raw count up to 99 and is capped above that: 5 shows "5" and 150 shows
     * "99+". A count of 0 or less hides the badge.
     */
    protected void updateDmBadge() {
        int count = DownloadCountsManager.getInstance().getDownloadCount();
        TextView tvDm = (TextView) findViewById(R.id.tv_dm);
        if (count > 0) {
            tvDm.setVisibility(View.VISIBLE);
            if (count > 99) {
                tvDm.setText("99+");
            } else {
                tvDm.setText(String.valueOf(count));
            }
        } else {
            tvDm.setVisibility(View.GONE);
        }
    }

    /**
     * A null title leaves the back button with empty text.
     */
    protected void setBackTitle(String title) {
        if (title == null) {
            backButton.setText("");
        } else {
            backButton.setText(title);
        }
    }

    /**
     * The listener runs on every global layout pass of rootView, not only when visibility flips,
     * so it must cope with repeated identical calls. Example: a screen 2000 px tall with the
     * visible frame ending at 1200 gives keyboardHeight 800, which is above 400, so the keyboard
     * counts as visible. A bottom of 1950 gives 50, so it does not.
     */
    protected void addKeyboardListener(final View rootView, final KeyboardListener listener) {

        final ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                Point p = new Point();
                // The full display size is used as the reference height, not the window's own
                // height.
                getWindow().getWindowManager().getDefaultDisplay().getSize(p);
                int screenHeight = p.y;
                int keyboardHeight = screenHeight - r.bottom;

                // the keyboard counts as visible when the hidden part exceeds
                // KEYBOARD_HEIGHT_RATIO of the screen height
                final boolean isVisible = keyboardHeight > screenHeight * KEYBOARD_HEIGHT_RATIO;
                listener.onKeyboardVisibilityChanged(isVisible, keyboardHeight);
            }
        });
    }

    /**
     * Attaches to the first child of the window content frame, which after initViews is the
     * framework root. It returns without registering when either view is missing.
     */
    protected void setupKeyboardListener(KeyboardListener listener) {

        FrameLayout contentFrame = (FrameLayout) findViewById(android.R.id.content);
        if (contentFrame == null) {
            return;
        }

        View rootView = contentFrame.getChildAt(0);
        if (rootView == null) {
            return;
        }

        addKeyboardListener(rootView, listener);
    }
}
