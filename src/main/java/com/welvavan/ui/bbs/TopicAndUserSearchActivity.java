/*
 * Runs a search screen with a text box in the title bar, a stored search-history list and a
 * two-page pager for topic and user results. Input reaches doSearch in three ways: the keyboard
 * search action, the title search button or a tap on a history entry. doSearch checks the length,
 * records the word in history and hands it to the fragment of the page that is showing. The shared
 * state is currentTab (set by the tab strip), searchWord (saved and restored with the screen) and
 * the two fragment references (set by the pager adapter). The text watcher is attached in onCreate
 * only on a fresh start; on recreation it is attached in onRestoreInstanceState, after the
 * framework has put the old text back, so the restored text does not fire it.
 */
package com.welvavan.ui.bbs;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.image.core.common.util.ImageUrlUtil;
import com.welvavan.module.SearchHistoryHandler;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.itemadapter.SearchHistoryAdapter;
import com.welvavan.utils.HlxThemeUtils;
import com.welvavan.widget.ThemeTitleBar;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.builder.ThemeBuilder;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.List;

public class TopicAndUserSearchActivity extends HTBaseThemeActivity implements TopicSearchFragment.SearchWordProvider {

    /**
     * Pager positions. getItem, getPageTitle, onPageSelected and doSearch all compare against
     * these two values.
     */
    public static final int TAB_TOPIC = 0;
    public static final int TAB_USER = 1;

    public static final String EXTRA_CAT_ID = "cat_id";
    public static final String EXTRA_SEARCH_WORD = "search_word";

    /**
     * Starts on the topic page and changes only in the tab strip's page listener. doSearch uses it
     * to pick which fragment receives the search.
     */
    private int currentTab = TAB_TOPIC;
    private long catId;
    /**
     * The last submitted search, trimmed and at least 2 characters, or the restored value. When it
     * is non-empty, onResume keeps the history hidden.
     */
    private String searchWord;

    private ThemeTitleBar titleBar;
    private ImageButton backButton;
    private ImageButton searchButton;
    private ImageView clearButton;
    private EditText searchInput;
    private TextView specificCatSearchView;
    private View historyLayout;
    private ListView historyList;
    private SearchHistoryAdapter historyAdapter;
    private TextView clearHistoryButton;
    private PagerSlidingTabStrip tabStrip;
    private SelectedViewPager viewPager;

    /**
     * Set when the adapter creates the pages or re-fetched in restoreState. doSearch and the text
     * watcher call them without a null check, so the pages must exist before text changes or a
     * search runs.
     */
    private TopicSearchFragment topicFragment;
    private UserSearchFragment userFragment;

    private TopicAndUserSearchActivity activity;

    @Override
    protected void onApplyTheme(com.simple.colorful.ThemeSwitcher.Builder builder, HlxTheme theme) {
        super.onApplyTheme(builder, theme);
        // The extra styling is applied only when a theme object is supplied.
        if (theme != null) {
            applyThemeStyle();
        }
    }

    @Override
    protected void onThemeStyleChanged(int themeStyle) {
        super.onThemeStyleChanged(themeStyle);
        applyThemeStyle();
    }

    /**
     * Has two exclusive paths. With a custom theme, the title bar gets the theme's image and the
     * icons are tinted, and the early return stops the attribute-based resources below from
     * overwriting that. Otherwise, every title-bar resource is read from theme attributes.
     */
    private void applyThemeStyle() {
        if (HlxThemeUtils.isCustomThemeEnabled()) {
            applyTitleBarBackground(HlxThemeUtils.getCurrentTheme());
            backButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            HlxThemeUtils.tintViewImage(this, backButton, R.drawable.ic_nav_back);
            searchButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            HlxThemeUtils.tintViewImage(this, searchButton, R.drawable.ic_main_search);
            return;
        }
        titleBar.setBackgroundResource(ThemeUtils.getAttrResourceId(this,
                R.attr.backgroundTitleBar));
        backButton.setImageDrawable(ThemeUtils.getAttrDrawable(this,
                R.attr.drawableTitleBack));
        backButton.setBackgroundResource(ThemeUtils.getAttrResourceId(this,
                R.attr.backgroundTitleBarButton));
        searchButton.setImageDrawable(ThemeUtils.getAttrDrawable(this,
                R.attr.drawableTitleSearch));
        searchButton.setBackgroundResource(ThemeUtils.getAttrResourceId(this,
                R.attr.backgroundTitleBarButton));
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed before checking, so input of only spaces, such as "  ", counts as empty: the
            // clear button hides and both result lists are cleared.
            String str = s.toString().trim();
            if (str.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                clearButton.setVisibility(View.INVISIBLE);
                topicFragment.clearSearch();
                userFragment.clearSearch();

                // Emptying the box shows the history section again, but only if stored topic
                // history is non-empty.
                List<String> history = SearchHistoryHandler.getInstance().getTopicSearchHistory();
                setHistoryVisible(!CollectionUtils.isEmptyCollection(history));
            }
        }
    };

    private void addTextWatcher() {
        searchInput.addTextChangedListener(searchTextWatcher);
    }

    private void initListeners() {
        specificCatSearchView.setOnClickListener(specificCatClickListener);
        // A tapped entry is put in the box with the cursor at its end, then searched as if it had
        // been typed. setText also fires the watcher, which shows the clear button.
        historyAdapter.setItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String keyword) {
                searchInput.setText(keyword);
                searchInput.setSelection(keyword.length());
                clearButton.setVisibility(View.VISIBLE);

                doSearch();
            }
        });

        historyAdapter.setDeleteListener(new SearchHistoryAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Removes by index from the stored topic history, so the adapter's order must
                // match getTopicSearchHistory, from which it is filled.
                SearchHistoryHandler.getInstance().removeTopicSearchHistoryAt(position);
            }
        });

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a confirmation dialog and skips showing it while the activity is
                // finishing. The button listeners are attached after show, which works because
                // clicks arrive later.
                final Dialog dlg = new Dialog(activity, ThemeUtils.getDialogStyle());

                LayoutInflater inflater = LayoutInflater.from(activity);
                View dlgView = inflater.inflate(R.layout.include_dialog_two, null);
                View tvMessage = dlgView.findViewById(R.id.tv_msg);
                // The layout has two message views; the general one is hidden and the centred one
                // carries the tip.
                tvMessage.setVisibility(View.GONE);
                TextView tvMessage2 = (TextView) dlgView.findViewById(R.id.tv_msg_gravity_center);
                tvMessage2.setVisibility(View.VISIBLE);
                tvMessage2.setText(activity.getString(R.string.clear_search_history_tip));

                dlg.setContentView(dlgView);
                if (!activity.isFinishing()) {
                    dlg.show();
                }

                dlgView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });

                dlgView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm clears both the stored history and the adapter's copy, then
                        // hides the whole history section.
                        dlg.dismiss();
                        SearchHistoryHandler.getInstance().clearTopicSearchHistory();
                        historyAdapter.clearHistory();
                        historyLayout.setVisibility(View.GONE);
                    }
                });
            }
        });

        // getItem runs only when the fragment manager has no fragment for a position, which is
        // where the fragment references are first captured.
        viewPager.setAdapter(new PagerSelectedAdapter(getSupportFragmentManager()) {
            @Override
            public PagerFragment getItem(int position) {
                switch (position) {
                    case TAB_TOPIC:
                        topicFragment = TopicSearchFragment.newInstance(catId);

                        return topicFragment;
                    case TAB_USER:
                        userFragment = new UserSearchFragment();

                        return userFragment;
                }
                // getCount is 2, so positions other than 0 and 1 are never requested.
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case TAB_TOPIC:
                        return "帖子";
                    case TAB_USER:
                        return "用户";
                }
                return super.getPageTitle(position);
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
                super.restoreState(state, loader);

                // After recreation, the fragment manager restores the fragments without calling
                // getItem, so the references are looked up here. Without this they would stay null
                // and doSearch would fail.
                topicFragment = (TopicSearchFragment) getPosFragment(TAB_TOPIC);
                userFragment = (UserSearchFragment) getPosFragment(TAB_USER);
            }
        });

        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                currentTab = position;

                // The category-scoped search entry appears only on the topic page.
                if (position == TAB_TOPIC) {
                    specificCatSearchView.setVisibility(View.VISIBLE);
                } else {
                    specificCatSearchView.setVisibility(View.GONE);
                }
            }
        });
        // Sizes are converted from dp to pixels for the current screen.
        tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
        tabStrip.setShouldExpand(true);
        tabStrip.setSelectedTextBold(true);
        tabStrip.setIndicatorMatchText(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.transparent));
        tabStrip.setTextColor(ThemeUtils.getAttrColor(this, R.attr.textColorSecondaryNew));
        tabStrip.setIndicatorColorResource(R.color.color_text_green);
        tabStrip.setUnderlineColor(ThemeUtils.getAttrColor(this, R.attr.splitColorDimNew));
        // Holds pixels despite its name. At a density of 2, it is 6 px, giving a 6 px indicator
        // with a 3 px corner radius.
        int paddingDp = DisplayUtils.dipToPx(this, 3);
        tabStrip.setIndicatorHeight(paddingDp);
        tabStrip.setIndicatorRadius(paddingDp / 2);
        tabStrip.setUnderlineHeight(1);
        // Binds the pager after the page listener and styling are set.
        tabStrip.setViewPager(viewPager);
    }

    private void initList() {
        historyList.setAdapter(historyAdapter);

        // On a fresh start searchWord is still null here, so this shows the clear button only for
        // a recreated screen that had a search.
        if (CollectionUtils.isNotEmptyString(searchWord)) {
            clearButton.setVisibility(View.VISIBLE);
        }
        applyThemeStyle();
    }

    /**
     * The left and right layouts must be inflated into the title bar before the button and the
     * input can be found inside it.
     */
    private void initTitleBar() {
        titleBar = (ThemeTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.home_left_btn);

        titleBar.setRightLayout(R.layout.home_searchbar2);
        titleBar.findViewById(R.id.header_title).setVisibility(View.GONE);

        searchButton = (ImageButton) titleBar.findViewById(R.id.imgSearch);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(titleClickListener);

        backButton = (ImageButton) titleBar.findViewById(R.id.ImageButtonLeft);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTitleBack));
        backButton.setOnClickListener(titleClickListener);

        // Looked up on the whole activity, not inside the title bar.
        clearButton = (ImageView) findViewById(R.id.imgClear);
        clearButton.setOnClickListener(titleClickListener);

        searchInput = (EditText) titleBar.findViewById(R.id.edtSearch);
        searchInput.setHint("输入帖子名称/关键字");
        // Only the keyboard's search action starts a search. Other actions return false and keep
        // the default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void findViews() {
        specificCatSearchView = (TextView) findViewById(R.id.tv_header_view_specific_cat_search);
        clearHistoryButton = (TextView) findViewById(R.id.tv_search_history_clear);
        historyLayout = findViewById(R.id.ll_search_history);

        historyList = (ListView) findViewById(R.id.lv_search_history);
        historyAdapter = new SearchHistoryAdapter(activity);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        viewPager = (SelectedViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_user_search);

        activity = this;

        // A recreated screen takes both values from the bundle. A fresh start reads only the
        // category id from the intent, defaulting to 0, and leaves searchWord null.
        if (savedInstanceState != null) {
            catId = savedInstanceState.getLong(EXTRA_CAT_ID);
            searchWord = savedInstanceState.getString(EXTRA_SEARCH_WORD);
        } else {
            catId = getIntent().getLongExtra(EXTRA_CAT_ID, 0);
        }

        // Order matters: initTitleBar creates the buttons that applyThemeStyle in initList
        // touches, and findViews creates the adapter that initList and initListeners use.
        initTitleBar();
        findViews();
        initList();
        initListeners();

        if (savedInstanceState == null) {
            addTextWatcher();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clearing the text fires the watcher's empty branch, which clears both result lists and may
     * show the history. Focus and the keyboard are then restored after 500 ms.
     */
    public void clearSearchText() {
        searchInput.getEditableText().clear();
        searchInput.getEditableText().clearSpans();
        searchInput.setText("");
        searchInput.requestFocus();
        DisplayUtils.showKeyboardDelayed(searchInput, 500);
    }

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the back, clear and search views and tells them apart by view
            // id.
            final int id = v.getId();
            if (id == R.id.ImageButtonLeft) {
                DisplayUtils.hideKeyboard(searchInput);
                activity.finish();
            } else if (id == R.id.imgClear) {
                clearSearchText();
            } else if (id == R.id.imgSearch) {
                doSearch();

                StatisticsManager.getInstance().logEvent("click_topic_search_submit");
            }
        }
    };

    /**
     * Empty input does nothing. A single character such as "a" only shows a toast and logs an
     * event. From 2 characters on, the word is stored, the keyboard and history are hidden, and
     * only the current page searches; the other page keeps its old results.
     */
    private void doSearch() {
        String text = searchInput.getText().toString().trim();
        if (CollectionUtils.isEmptyString(text)) {
            return;
        }
        if (text.length() < 2) {
            Navigator.showToastInfo(this, "搜索条件必须大于两个字符");
            StatisticsManager.getInstance().logEvent("click_topic_search_word_less_tip");
            return;
        }
        searchWord = text;

        DisplayUtils.hideKeyboard(searchInput);
        setHistoryVisible(false);

        // The word is added first and the list is then re-read, so the adapter shows the updated
        // stored order.
        SearchHistoryHandler.getInstance().addTopicSearchHistory(searchWord);

        List<String> history = SearchHistoryHandler.getInstance().getTopicSearchHistory();
        historyAdapter.setHistory(history, true);

        if (currentTab == TAB_TOPIC) {
            topicFragment.startSearch(searchWord);
        } else {
            userFragment.startSearch(searchWord);
        }
        historyLayout.setVisibility(View.GONE);
    }

    private View.OnClickListener specificCatClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Logs an event for the clicked view, then opens a search limited to catId with the
            // current trimmed input, which may be empty.
            if (id == specificCatSearchView.getId()) {
                StatisticsManager.getInstance().logEvent("click_specific_topic_search_empty_result");

            } else if (id == R.id.tv_header_view_specific_cat_search) {
                StatisticsManager.getInstance().logEvent("click_specific_topic_search_have_result");
            }
            DisplayUtils.hideKeyboard(searchInput);
            String keyword = searchInput.getText().toString().trim();

            Navigator.openTopicSearch(activity, catId, true, keyword);

            StatisticsManager.getInstance().logEvent("enter_specific_topic_search_page");
        }
    };

    private void applyTitleBarBackground(HlxTheme theme) {
        // If the theme's background image file is missing, the method returns and the title bar
        // keeps its current background.
        String imagePath = HlxThemeUtils.getBackgroundImage0(theme);
        if (!FileUtils.isExist(imagePath)) {
            return;
        }

        Config config = Config.defaultConfig();
        // The title bar's attribute background is shown if the image cannot be loaded.
        config.errorHolder = ThemeUtils.getAttrResourceId(this,
                R.attr.backgroundTitleBar);

        titleBar.setImage(ImageUrlUtil.toFileUri(imagePath), config, new ThemeTitleBar.ThemeTitleBarCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onImageSet(Drawable drawable) {
                // The loaded background is tinted only once the image has actually been set.
                HlxThemeUtils.tintDrawable(TopicAndUserSearchActivity.this, titleBar.getBackground());
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // super has already restored the input text, so attaching the watcher now avoids reacting
        // to that restore.
        addTextWatcher();
        if (CollectionUtils.isNotEmptyString(searchWord)) {
            // doSearch reads the restored input text, not searchWord. If the box came back empty,
            // it returns without searching.
            doSearch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        List<String> history = SearchHistoryHandler.getInstance().getTopicSearchHistory();

        // History is hidden when there is none or when a search has already been made; otherwise
        // it is shown and refreshed from storage.
        if (CollectionUtils.isEmptyCollection(history) || CollectionUtils.isNotEmptyString(searchWord)) {
            setHistoryVisible(false);
        } else {
            setHistoryVisible(true);

            historyAdapter.setHistory(history, true);
        }

        // An empty box gets focus and, after 500 ms, the keyboard.
        if (CollectionUtils.isEmptyString(searchInput.getText())) {
            searchInput.requestFocus();
            DisplayUtils.showKeyboardDelayed(searchInput, 500);
        }
    }

    /**
     * Passing true shows the section only when stored history is non-empty, since it re-reads
     * storage; passing false always hides it.
     */
    private void setHistoryVisible(boolean visible) {
        if (visible) {
            List<String> history = SearchHistoryHandler.getInstance().getTopicSearchHistory();
            if (!CollectionUtils.isEmptyCollection(history)) {
                historyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are read back by the restore branch of onCreate.
        outState.putLong(EXTRA_CAT_ID, catId);
        outState.putString(EXTRA_SEARCH_WORD, searchWord);
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        // The list colour setter is added only once the history adapter exists.
        if (historyAdapter != null) {
            ListViewColorSetter listSetter = new ListViewColorSetter(historyList);
            listSetter.bindAdapter(historyAdapter);
            builder.addSetter(listSetter);
        }
        builder
                .backgroundColor(android.R.id.content, R.attr.backgroundDefault)
                .imageDrawable(searchButton, R.attr.drawableTitleSearch)
                .imageDrawable(backButton, R.attr.drawableTitleBack)
                .background(searchButton, R.attr.backgroundTitleBarButton)
                .background(backButton, R.attr.backgroundTitleBarButton)
                .backgroundDrawable(R.id.title_bar, R.attr.backgroundTitleBar)
                .backgroundDrawable(R.id.search_back, R.attr.drawableTitleBack)
                .background(searchInput, R.attr.backgroundSearchView)
                .backgroundColor(specificCatSearchView, R.attr.backgroundDefault)
                .backgroundColor(R.id.tv_header_view_specific_divider, R.attr.normalBgPrimary)
                .backgroundColor(R.id.ll_search_history, R.attr.normalBackgroundTertiary)
                .textColor(R.id.tv_search_history, R.attr.textColorEighthNew)
                .textColor(R.id.tv_search_history_clear, R.attr.textColorSearchGreen)
                .compoundDrawable(R.id.tv_search_history_clear, R.attr.drawableSearchHistoryClear, 1)
                .backgroundColor(R.id.rl_search_content, R.attr.backgroundDefault)
                .backgroundColor(R.id.rly_history_header, R.attr.normalBackgroundNew)
                .backgroundColor(R.id.tv_header_view_specific_cat_search, R.attr.normalBackgroundNew)
                .compoundDrawable(R.id.tv_header_view_specific_cat_search, R.attr.drawableSearchCurrent, 2)
                .backgroundColor(R.id.view_divider, R.attr.splitColorDimNew);
    }

    @Override
    public String getSearchWord() {
        // Supplies the trimmed current input to TopicSearchFragment, or an empty string before the
        // input view is created.
        return searchInput != null ? searchInput.getText().toString().trim() : "";
    }
}
