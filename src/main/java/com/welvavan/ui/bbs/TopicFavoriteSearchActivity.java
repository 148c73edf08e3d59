/*
 * Runs a keyword search over one user's favorite topics and shows the matches in a paged list.
 * onCreate reads the user id, then builds the views, the title-bar search box and the list, in
 * that order, because the list setup themes buttons that the title-bar step creates, and the
 * listeners need the load-more helper. A search or a load-more sends a request through
 * TopicRequests. The reply arrives at the EventNotifyCenter callback, which replaces or extends
 * topicList and pushes its posts into whichever of the two adapter types was created. Clearing the
 * text empties the list and hides the empty-result header.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.image.core.common.util.ImageUrlUtil;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.TopicListInfo;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.itemadapter.topic.TopicSearch2GAdapter;
import com.welvavan.ui.itemadapter.topic.TopicSearchWifiAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ThemeUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.widget.ThemeTitleBar;
import com.simple.colorful.AttrResolver;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;
import com.simple.colorful.theme.ThemeBuilder;

public class TopicFavoriteSearchActivity extends HTBaseThemeActivity {
    /**
     * Number of posts asked for per request; it is also the threshold the reply handler uses to
     * choose between replacing and appending.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Key used both for the launching intent extra and for the saved-state bundle.
     */
    public static final String EXTRA_USER_ID = "user_id";

    private Context context;
    private LinearLayout headerContainer;
    private EditText searchEdit;
    private View emptyTipView;
    private ImageButton searchButton;
    private ThemeTitleBar titleBar;
    private ImageView clearImage;
    private ImageButton leftButton;

    /**
     * Posts gathered for the current search; null until the first successful reply, which hasMore
     * relies on to stop paging.
     */
    private TopicListInfo topicList;
    private BaseAdapter adapter = null;

    protected PullToRefreshListView listView;
    protected LoadMoreHelper loadMoreHelper;
    /**
     * Owner of the favorites being searched; replies for any other id are dropped.
     */
    private long userId;
    /**
     * Keyword of the last accepted search, reused by load-more requests; reset to empty when the
     * box is cleared.
     */
    private String searchKey;

    /**
     * Registered in onCreate and removed in onDestroy; handles topic-list replies that carry the
     * requesting user id, a success flag and the page data.
     */
    private CallbackHandler topicListCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 9985)
        public void onRecvTopicList(long requestUserId, boolean success, TopicListInfo info) {
            // Refresh and load-more state are reset before the user check, so even a dropped reply
            // ends the loading state.
            listView.onRefreshComplete();
            loadMoreHelper.reset();

            if (userId != requestUserId)
                return;

            if (success && info != null && info.isSucc()) {
                // A reply whose start exceeds one page is treated as a later page and appended.
                // With PAGE_SIZE 20, start 40 appends its posts and copies start and more, while
                // start 20 or 0 replaces the whole list with the reply.
                if (info.start > PAGE_SIZE) {
                    topicList.start = info.start;
                    topicList.more = info.more;
                    topicList.posts.addAll(info.posts);
                } else {
                    topicList = info;
                }

                // The adapter factory may return either adapter class; each takes the full
                // gathered list, and any other adapter type is left untouched.
                if (adapter instanceof TopicSearchWifiAdapter) {
                    ((TopicSearchWifiAdapter) adapter).updateItems(topicList.posts, true);
                } else if (adapter instanceof TopicSearch2GAdapter) {
                    ((TopicSearch2GAdapter) adapter).setItems(topicList.posts, true);
                }

                // Emptiness is judged on this reply's posts only; the tip view is added to the
                // list header once and removed when posts come back.
                if (CollectionUtils.isEmptyCollection(info.posts)) {
                    if (headerContainer.indexOfChild(emptyTipView) < 0) {
                        headerContainer.addView(emptyTipView);
                    }

                    StatisticsManager.getInstance().trackEvent("search_empty_result_topic_favorite_search_page");
                } else {
                    if (headerContainer.indexOfChild(emptyTipView) >= 0) {
                        headerContainer.removeView(emptyTipView);
                    }
                }
            } else {
                // A failed reply that has data shows its code and message mapped by
                // ErrorMessageUtils; with no data a fixed retry message is shown.
                if (info != null) {
                    Navigator.showToastMessage(context, ErrorMessageUtils.getErrorMessage(info.code, info.msg));
                } else {
                    Navigator.showToastMessage(context, "数据请求失败，请重试");
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shared by the back, clear and search buttons; back hides the keyboard before
            // finishing.
            int id = v.getId();
            if (id == R.id.ImageButtonLeft) {
                DisplayUtils.hideKeyboard(searchEdit);
                finish();
            } else if (id == R.id.imgClear) {
                clearSearchInput();
            } else if (id == R.id.imgSearch) {
                performSearch();
            }
        }
    };

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looking the item up through the parent's adapter accounts for the header row,
                // which yields no TopicItem and is skipped.
                Object item = parent.getAdapter().getItem(position);
                if (item != null && item instanceof TopicItem) {
                    TopicItem topic = (TopicItem) item;
                    // A topic with a non-empty voice field is opened with the voice flag set.
                    boolean hasVoice = !CollectionUtils.isEmptyString(topic.getVoice());
                    Navigator.openTopicDetail(context, topic.getPostID(), hasVoice);
                    StatisticsManager.getInstance().trackEvent("enter_topic_detail_topic_favorite_search_page");
                }
            }

        });

        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

            @Override
            public boolean hasMore() {
                // With no successful reply there is nothing to page, so the helper is reset and
                // paging stops.
                if (topicList == null) {
                    loadMoreHelper.reset();
                    return false;
                }

                if (topicList.more > 0)
                    return true;

                return false;
            }

            @Override
            public void onLoadMore() {

                // Continues from the start value of the last reply, using the current keyword; the
                // reply handler then appends the page.
                if (topicList != null) {
                    TopicRequests.getInstance().requestSearchTopicFavorite(userId, searchKey, topicList.start, PAGE_SIZE);
                }
            }

        });
        // The keyboard-hiding listener is handed to the load-more helper, which setupListView
        // installs as the list's scroll listener.
        loadMoreHelper.setOnScrollListener(scrollListener);
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Hides the soft keyboard as soon as the user starts dragging the list.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                Window window = getWindow();
                DisplayUtils.hideKeyboard(window.getDecorView());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private void setupListView() {
        // The header container holds the empty-result tip; pull-to-refresh is off, so only
        // searches and load-more fill the list.
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        listView.setPullToRefreshEnabled(false);
        listView.getRefreshableView().addHeaderView(headerContainer);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(loadMoreHelper);

        // Needs titleBar, leftButton and searchButton, so setupTitleBar must have run first.
        applyThemeStyle();
    }

    private void setupTitleBar() {
        // Swaps in the back-button and search-bar layouts and hides the plain title, then wires
        // the buttons found inside them.
        titleBar = (ThemeTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.home_left_btn);
        titleBar.setCenterLayout(R.layout.home_searchbar2);
        titleBar.findViewById(R.id.header_title).setVisibility(View.GONE);

        //right button
        searchButton = (ImageButton) titleBar.findViewById(R.id.imgSearch);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(clickListener);

        //left button
        leftButton = (ImageButton) titleBar.findViewById(R.id.ImageButtonLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageDrawable(AttrResolver.getDrawable(this, R.attr.drawableTitleBack));
        leftButton.setOnClickListener(clickListener);

        // Looked up on the activity rather than on the title bar.
        clearImage = (ImageView) findViewById(R.id.imgClear);
        clearImage.setOnClickListener(clickListener);

        searchEdit = (EditText) titleBar.findViewById(R.id.edtSearch);
        searchEdit.setHint("输入帖子名称/关键字");

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: the clear icon hides, the keyword resets,
                // the list empties and the empty tip is removed, without sending any request.
                if (s.toString().trim().length() > 0) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.INVISIBLE);
                    searchKey = "";
                    if (adapter instanceof TopicSearchWifiAdapter) {
                        ((TopicSearchWifiAdapter) adapter).clearItems();
                    } else if (adapter instanceof TopicSearch2GAdapter) {
                        ((TopicSearch2GAdapter) adapter).clear();
                    }
                    if (headerContainer.indexOfChild(emptyTipView) >= 0) {
                        headerContainer.removeView(emptyTipView);
                    }
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action behaves like the search button and consumes the
                // event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void findViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list);

        // The adapter must exist before setupListView attaches it; the load-more helper wraps the
        // inner ListView of the pull-to-refresh view.
        adapter = TopicSpanBuilder.createTopicSearchAdapter(context);
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        headerContainer = new LinearLayout(context);
        emptyTipView = LayoutInflater.from(context).inflate(R.layout.header_view_search_empty_tip, null);
    }

    private void performSearch() {
        // Rules apply to the trimmed text: empty does nothing, one character shows a toast, and
        // two or more is sent, so " ab " searches for "ab".
        String searchKeyword = searchEdit.getText().toString().trim();
        if (CollectionUtils.isEmptyString(searchKeyword))
            return;

        if (searchKeyword.length() < 2) {
            Navigator.showToastInfo(this, "搜索条件必须大于两个字符");
            return;
        }

        searchKey = searchKeyword;
        // Both adapter types get the keyword before the request is sent.
        if (adapter instanceof TopicSearchWifiAdapter) {
            ((TopicSearchWifiAdapter) adapter).setKeyword(searchKeyword);
        } else if (adapter instanceof TopicSearch2GAdapter) {
            ((TopicSearch2GAdapter) adapter).setKeyword(searchKeyword);
        }

        DisplayUtils.hideKeyboard(searchEdit);
        // A new search always starts at offset 0; its reply replaces topicList unless its start
        // exceeds PAGE_SIZE.
        TopicRequests.getInstance().requestSearchTopicFavorite(userId, searchKey, 0, PAGE_SIZE);

        StatisticsManager.getInstance().trackEvent("click_search_topic_favorite_search_page");
    }

    private void applyTitleBarTheme(HlxTheme theme) {
        // Only a theme with a non-empty background image changes the title bar. The errorHolder
        // falls back to the theme's title-bar attribute if loading fails, and a loaded image gets
        // the theme tint.
        final String titleBarImage = ThemeUtils.getBackgroundImage0(theme);
        if (FileUtils.isNotEmpty(titleBarImage)) {
            Config options = Config.defaultConfig();
            options.errorHolder = AttrResolver.getResourceId(this, R.attr.backgroundTitleBar);
            titleBar.setImage(ImageUrlUtil.toUri(titleBarImage), options, new ThemeTitleBar.ThemeTitleBarCallback() {
                @Override
                public void onProgress(float proportion) {
                }

                @Override
                public void onImageSet(Drawable drawable) {
                    ThemeUtils.tintDrawable(TopicFavoriteSearchActivity.this, titleBar.getBackground());
                }

                @Override
                public void onLoadFailed() {
                }
            });
        }
    }

    private void applyThemeStyle() {
        // Custom themes tint the stock back and search icons; otherwise every title-bar part is
        // reset from the current theme attributes.
        if (ThemeUtils.isCustomThemeEnabled()) {
            applyTitleBarTheme(ThemeUtils.getCurrentTheme());
            leftButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(this, leftButton, R.drawable.ic_nav_back);
            searchButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(this, searchButton, R.drawable.ic_main_search);
        } else {
            titleBar.setBackgroundResource(AttrResolver.getResourceId(this, R.attr.backgroundTitleBar));
            leftButton.setImageDrawable(AttrResolver.getDrawable(this, R.attr.drawableTitleBack));
            leftButton.setBackgroundResource(AttrResolver.getResourceId(this, R.attr.backgroundTitleBarButton));
            searchButton.setImageDrawable(AttrResolver.getDrawable(this, R.attr.drawableTitleSearch));
            searchButton.setBackgroundResource(AttrResolver.getResourceId(this, R.attr.backgroundTitleBarButton));
        }
    }

    @Override
    protected void onApplyTheme(com.simple.colorful.ThemeSwitcher.Builder builder, HlxTheme theme) {
        super.onApplyTheme(builder, theme);
        // Buttons are restyled only when a theme object is supplied.
        if (theme != null) {
            applyThemeStyle();
        }
    }

    @Override
    protected void onThemeStyleChanged(int themeStyle) {
        super.onThemeStyleChanged(themeStyle);
        // Rows are redrawn so adapter views pick up the new style, then the title bar is restyled.
        adapter.notifyDataSetChanged();
        applyThemeStyle();
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        // A theme-aware adapter gets a list color setter, so its rows change together with the
        // theme switcher.
        BaseAdapter innerAdapter = adapter;
        if (innerAdapter != null && innerAdapter instanceof ThemeAware) {
            ListViewColorSetter setter = new ListViewColorSetter(listView.getRefreshableView());
            setter.bindAdapter((ThemeAware) innerAdapter);
            builder.addSetter(setter);
        }

        // Maps each view to the theme attribute the switcher applies to it.
        builder.backgroundColor(android.R.id.content, R.attr.backgroundDefault)
                .imageDrawable(searchButton, R.attr.drawableTitleSearch)
                .imageDrawable(leftButton, R.attr.drawableTitleBack)
                .background(searchButton, R.attr.backgroundTitleBarButton)
                .background(leftButton, R.attr.backgroundTitleBarButton)
                .background(R.id.title_bar, R.attr.backgroundTitleBar)
                .background(R.id.search_back, R.attr.drawableTitleBack)
                .background(searchEdit, R.attr.backgroundSearchView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);

        context = this;
        // Registered before any request can be sent, so the first reply has a handler.
        EventNotifyCenter.add(StatusCodes.class, topicListCallback);

        // On first launch the user id comes from the intent; after recreation it comes from the
        // saved bundle. Both default to 0.
        if (savedInstanceState == null) {
            userId = getIntent().getLongExtra(EXTRA_USER_ID, 0L);
        } else {
            userId = savedInstanceState.getLong(EXTRA_USER_ID, 0);
        }

        findViews();
        setupTitleBar();
        setupListView();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops replies from reaching this activity's views after it is destroyed.
        EventNotifyCenter.remove(topicListCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets onCreate restore the same user after recreation.
        outState.putLong(EXTRA_USER_ID, userId);
    }

    public void clearSearchInput() {
        // Emptying the text triggers the text watcher, which clears the list, the keyword and the
        // empty tip.
        searchEdit.getEditableText().clear();
        searchEdit.getEditableText().clearSpans();
        searchEdit.setText("");
    }

}
