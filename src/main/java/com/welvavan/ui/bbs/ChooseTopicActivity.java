/*
 * Lets the user search topics by keyword and pick one, returning it to the starting screen as a
 * Parcelable extra in a RESULT_OK Intent. A search sends a paged request tagged with this
 * instance's requestTag. Replies arrive asynchronously through topicListCallback, which is
 * registered with EventNotifyCenter in onCreate and removed in onDestroy; it merges pages into
 * topicPage and pushes them to the adapter. LoadMoreHelper calls hasMore and onLoadMore as the
 * list scrolls, to fetch further pages. A header above the results opens the user's own topics,
 * and a RESULT_OK for request code 549 is passed back up unchanged.
 */
package com.welvavan.ui.bbs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.itemadapter.topic.TopicSearch2GAdapter;
import com.welvavan.ui.itemadapter.topic.TopicSearchWifiAdapter;
import com.welvavan.utils.CustomThemeUtils;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.widget.ThemeTitleBar;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.builder.ThemeBuilder;
import com.simple.colorful.setter.ListViewColorSetter;

public class ChooseTopicActivity extends HTBaseThemeActivity {

    /**
     * The number of topics requested per page. topicListCallback also uses it as the threshold
     * that decides whether a reply is a follow-up page to append.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The extras key under which the chosen TopicItem is returned; callers read the result with
     * this key.
     */
    public static final String EXTRA_CURRENT_SELECTED_KEY = "EXTRA_CURRENT_SELECTED";

    protected PullToRefreshListView listView;
    protected LoadMoreHelper loadMoreHelper;
    /**
     * Either a TopicSearchWifiAdapter or a TopicSearch2GAdapter. Every place that changes its
     * items checks for both types, so any other adapter type would receive no items.
     */
    private BaseAdapter adapter = null;

    private ThemeTitleBar titleBar;
    private ImageButton searchButton;
    private ImageButton backButton;
    private EditText searchEdit;
    private ImageView clearButton;
    /**
     * A vertical container added as the list's single header. It holds mineTopicHeader, and holds
     * emptyTipView only after an empty reply, until a non-empty reply or cleared text removes it.
     */
    private LinearLayout headerContainer;
    private RelativeLayout mineTopicHeader;
    private View emptyTipView;

    /**
     * The keyword of the last accepted search, reused by load-more requests. It is reset to the
     * empty string when the search box is emptied.
     */
    private String searchKeyword;
    /**
     * A timestamp string set once in setupListView. Replies whose tag differs are ignored, so
     * replies to other screens' requests don't land here.
     */
    private String requestTag;
    /**
     * The accumulated result: first-page replies replace it, and later pages are appended to its
     * posts. Its start is sent as the next offset, and its more decides whether another page
     * exists. It is null until the first successful reply.
     */
    private BbsTopic topicPage;

    private ChooseTopicActivity self;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 549 with RESULT_OK is forwarded: its Intent becomes this activity's
        // result and the screen closes, so the data reaches this screen's caller.
        if (requestCode == 549 && resultCode == RESULT_OK) {
            {
                setResult(RESULT_OK, data);
                finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_search);
        self = this;
        // Registered before any request can be sent, so no reply is missed; onDestroy removes it.
        EventNotifyCenter.add(StatusCodes.class, topicListCallback);

        // Order matters: findViews creates the adapter, helper and header views; setupSearchBar
        // assigns the buttons that setupListView's theming uses; and setupListListeners needs
        // loadMoreHelper.
        findViews();
        setupSearchBar();
        setupListView();
        setupListListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(topicListCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void findViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list);

        // 创建不同网络对应的Adapter
        adapter = TopicSpanBuilder.createTopicSearchAdapter(self);

        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());

        headerContainer = new LinearLayout(self);
        mineTopicHeader = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.header_view_choose_mine_topic, null);

        emptyTipView = LayoutInflater.from(self).inflate(R.layout.header_view_search_empty_tip,
                null);
    }

    private void setupSearchBar() {
        titleBar = (ThemeTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.home_left_btn);
        titleBar.setRightLayout(R.layout.toolbar_choose_topic_search);

        titleBar.findViewById(R.id.header_title).setVisibility(View.GONE);

        searchButton = (ImageButton) titleBar.findViewById(R.id.imgSearch);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(clickListener);

        backButton = (ImageButton) titleBar.findViewById(R.id.ImageButtonLeft);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTitleBack));
        backButton.setOnClickListener(clickListener);

        clearButton = (ImageView) findViewById(R.id.imgClear);
        clearButton.setOnClickListener(clickListener);

        searchEdit = (EditText) titleBar.findViewById(R.id.edtSearch);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty. Emptying the box hides the clear icon,
                // forgets the keyword, clears the adapter and removes the empty tip.
                String content = s.toString().trim();
                if (content.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {

                    clearButton.setVisibility(View.INVISIBLE);

                    searchKeyword = "";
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
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the keyboard's search action triggers a search and is consumed; other
                // actions return false, so the default handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void setupListView() {

        requestTag = String.valueOf(System.currentTimeMillis());

        mineTopicHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openChooseProfileTopic(self);
            }
        });
        headerContainer.addView(mineTopicHeader);
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        listView.setPullToRefreshEnabled(false);
        // The header is added before setAdapter, so the list wraps the adapter and item positions
        // include the header row.
        listView.getRefreshableView().addHeaderView(headerContainer);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(loadMoreHelper);

        // Runs here because searchButton and backButton are assigned by setupSearchBar, which
        // onCreate calls first.
        applyTitleBarTheme();
    }

    private void setupListListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header, so the item is read through the list's own adapter
                // rather than the field. Clicking the header row yields null and is ignored, as is
                // any item that is not a TopicItem.
                Object object = parent.getAdapter().getItem(position);
                if (object == null || !(object instanceof TopicItem)) {
                    return;
                }

                TopicItem topicItem = (TopicItem) object;
                Bundle args = new Bundle();
                args.putParcelable(EXTRA_CURRENT_SELECTED_KEY, topicItem);

                Intent intent = new Intent();
                intent.putExtras(args);

                // The chosen topic goes back as a Parcelable under EXTRA_CURRENT_SELECTED_KEY, and
                // the screen closes.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page starts at topicPage.start, sent as a string with the same keyword
                // and tag. Nothing is sent before the first successful reply.
                if (topicPage != null) {
                    TopicRequests.getInstance().requestCategoryTopicList(requestTag, false, 0L,
                            searchKeyword, String.valueOf(topicPage.start), PAGE_SIZE);
                }

            }

            @Override
            public boolean hasMore() {
                // With no page yet, the helper is reset and nothing loads; after that, a positive
                // more value means another page exists.
                if (topicPage == null) {
                    loadMoreHelper.reset();
                    return false;
                }

                return topicPage.more > 0;
            }
        });

        loadMoreHelper.setOnScrollListener(scrollListener);
    }

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override  
        public void onScrollStateChanged(AbsListView view, int scrollState){  
            // Hides the soft keyboard as soon as the user starts dragging the list.
            if(scrollState == SCROLL_STATE_TOUCH_SCROLL)
			{
				DisplayUtils.hideKeyboard( getWindow().getDecorView() );
			}
		}
		
		@Override  
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            
		}  
	};

    /**
     * 执行搜索话题
     */
    private void performSearch() {
        // Example: empty or spaces-only input does nothing; "a" shows a toast and stops; "ab"
        // becomes the keyword. The adapter gets the keyword too, the request asks for offset "0"
        // with PAGE_SIZE items, and a statistics event is sent.
        String topic = searchEdit.getText().toString().trim();
        if (CollectionUtils.isEmptyString(topic)) {
            return;
        }

        if (topic.length() < 2) {
            Navigator.showToastInfo(this, "搜索条件必须大于两个字符");
            return;
        }

        searchKeyword = topic;
        if (adapter instanceof TopicSearchWifiAdapter) {
            ((TopicSearchWifiAdapter) adapter).setKeyword(topic);
        } else if (adapter instanceof TopicSearch2GAdapter) {
            ((TopicSearch2GAdapter) adapter).setKeyword(topic);
        }

        DisplayUtils.hideKeyboard(searchEdit);
        TopicRequests.getInstance().requestCategoryTopicList(requestTag, false, 0L, searchKeyword, "0",
                PAGE_SIZE);
        StatisticsManager.getInstance().sendEvent("click_search_topic_favorite_search_page");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back hides the keyboard before finishing. The clear icon empties the text, which
            // runs the reset in afterTextChanged. The search icon runs the same search as the
            // keyboard action.
            if (v.getId() == R.id.ImageButtonLeft) {
                DisplayUtils.hideKeyboard(searchEdit);
                finish();
            } else if (v.getId() == R.id.imgClear) {
                clearSearchText();
            } else if (v.getId() == R.id.imgSearch) {
                performSearch();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler topicListCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 624)
        public void onRecvTopicList(String tag, long categoryID, boolean isSucc, String message,
                                    BbsTopic topic) {
            // Replies tagged for any other request are dropped before they touch the list.
            if (!tag.equals(requestTag)) {
                return;
            }

            listView.onRefreshComplete();
            // Refresh and load-more states are reset for every matching reply, whether it
            // succeeded or failed.
            loadMoreHelper.reset();

            if (isSucc && topic != null && topic.isSucc()) {

                // Merge rule based on the reply's start: above PAGE_SIZE (for example 40 > 20),
                // the reply is a follow-up page, so its start and more are copied and its posts
                // appended to topicPage. A start of 20 or below replaces topicPage with the reply.
                // The adapter then gets the whole accumulated list.
                if (Integer.valueOf(topic.start) > PAGE_SIZE) {
                    topicPage.start = topic.start;
                    topicPage.more = topic.more;

                    topicPage.posts.addAll(topic.posts);
                } else {
                    topicPage = topic;
                }

                if (adapter instanceof TopicSearchWifiAdapter) {
                    ((TopicSearchWifiAdapter) adapter).updateItems(topicPage.posts, true);
                } else if (adapter instanceof TopicSearch2GAdapter) {
                    ((TopicSearch2GAdapter) adapter).setItems(topicPage.posts, true);
                }

                // The empty tip follows this reply's posts, not the merged list. The index checks
                // keep it from being added twice or removed when absent, and each empty reply
                // sends a statistics event.
                if (CollectionUtils.isEmptyCollection(topic.posts)) {
                    if (headerContainer.indexOfChild(emptyTipView) < 0) {
                        headerContainer.addView(emptyTipView);
                    }

                    StatisticsManager.getInstance().sendEvent("search_empty_result_topic_favorite_search_page");
                } else {
                    if (headerContainer.indexOfChild(emptyTipView) >= 0) {
                        headerContainer.removeView(emptyTipView);
                    }
                }

            } else if (topic != null) {
                // A failed reply with a body shows an error message built from its code and msg;
                // no body at all shows a generic retry prompt.
                Navigator.showToastMessage(self,
                        ErrorMessageUtils.getErrorMessage(topic.code, topic.msg));
            } else {
                Navigator.showToastMessage(self,
                        "数据请求失败，请重试");
            }
        }

    };

    public void clearSearchText() {
        // Clears the text and its spans, then sets empty text; the resulting text change runs the
        // reset in afterTextChanged.
        searchEdit.getEditableText().clear();
        searchEdit.getEditableText().clearSpans();
        searchEdit.setText("");
    }

    private void loadThemeBackground(HlxTheme theme) {
        String url = CustomThemeUtils.getTitleBarImage(theme);
        // If the theme's image file is not on disk, the title bar keeps its current background.
        if (!FileUtils.fileExists(url)) {
            return;
        }

        Config config = Config.defaultConfig();
        config.errorHolder = ThemeUtils.getAttrResId(this, R.attr.backgroundTitleBar);
        titleBar.setImage(ImageUrlUtil.parseUri(url), config, new ThemeTitleBar.ThemeTitleBarCallback() {
            @Override
            public void onProgress(float percent) {
            }

            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onImageSet(Drawable resource) {
                // After the image is applied, the status bar is synced to the title bar
                // background; progress and failure callbacks do nothing.
                CustomThemeUtils.syncStatusBar(ChooseTopicActivity.this, titleBar.getBackground());
            }
        });
    }

    private void applyTitleBarTheme() {
        // Custom themes get the image background plus tinted back and search icons on a title bar
        // button selector; otherwise every drawable comes from the current theme's attributes.
        // This runs at setup and again after theme changes.
        if (CustomThemeUtils.isCustomThemeEnabled()) {
            loadThemeBackground(CustomThemeUtils.getCurrentTheme());
            backButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            CustomThemeUtils.setTintedImage(this, backButton, R.drawable.ic_nav_back);
            searchButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            CustomThemeUtils.setTintedImage(this, searchButton, R.drawable.ic_main_search);
        } else {
            titleBar.setBackgroundResource(ThemeUtils.getAttrResId(this, R.attr.backgroundTitleBar));
            backButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTitleBack));
            backButton.setBackgroundResource(ThemeUtils.getAttrResId(this, R.attr.backgroundTitleBarButton));
            searchButton.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTitleSearch));
            searchButton.setBackgroundResource(ThemeUtils.getAttrResId(this, R.attr.backgroundTitleBarButton));
        }
    }

    @Override
    protected void onApplyTheme(com.simple.colorful.ThemeSwitcher.Builder builder, HlxTheme theme) {
        super.onApplyTheme(builder, theme);
        if (theme != null) {
            applyTitleBarTheme();
        }
    }

    @Override
    protected void onThemeStyleChanged(int style) {
        super.onThemeStyleChanged(style);
        // notifyDataSetChanged makes the rows redraw in the new style, then the title bar is
        // re-themed.
        adapter.notifyDataSetChanged();
        applyTitleBarTheme();
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        // Only a ThemeAware adapter gets a ListViewColorSetter, so that its rows follow theme
        // switches.
        if (adapter instanceof ThemeAware) {
            ListViewColorSetter setter = new ListViewColorSetter(listView.getRefreshableView());
            setter.setItemThemeAware((ThemeAware) adapter);
            builder.addSetter(setter);
        }

        builder.backgroundColorById(android.R.id.content, R.attr.backgroundDefault)
                .imageDrawable(searchButton, R.attr.drawableTitleSearch)
                .imageDrawable(backButton, R.attr.drawableTitleBack)
                .backgroundDrawable(searchButton, R.attr.backgroundTitleBarButton)
                .backgroundDrawable(backButton, R.attr.backgroundTitleBarButton)
                .background(R.id.title_bar, R.attr.backgroundTitleBar)
                .background(R.id.search_back, R.attr.drawableTitleBack)
                .backgroundDrawable(searchEdit, R.attr.backgroundSearchView);
    }
}
