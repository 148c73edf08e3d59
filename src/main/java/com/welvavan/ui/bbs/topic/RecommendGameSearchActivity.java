/*
 * Runs a pick-a-game search screen that returns the chosen game to its caller. Each edit in the
 * search box sends a fuzzy request, and its reply fills the list with an optional best-match game
 * followed by keyword suggestions. Pressing search, tapping the search icon or tapping a
 * suggestion sends a paged search instead, and its pages build up in searchInfo and are shown as
 * games. Replies arrive through callbackHandler, which is registered with EventNotifyCenter in
 * onCreate and removed in onDestroy. A reply is dropped unless its keyword equals the field
 * keyword, which holds the most recently sent request. Scrolling lets LoadMoreHelper ask hasMore
 * and onLoadMore for the next page.
 */
package com.welvavan.ui.bbs.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.data.topic.RecommendGameInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.image.core.common.util.ImageUrlUtil;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.module.home.SearchInfo;
import com.welvavan.module.home.SearchKeyInfo;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ThemeUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.ThemeTitleBar;

import java.util.ArrayList;
import java.util.List;

public class RecommendGameSearchActivity extends HTBaseThemeActivity {

    /**
     * Intent extra key under which onGameClick returns the picked RecommendGameInfo together with
     * RESULT_OK.
     */
    public static final String RESULT_PARAM = "PARAM_RECOMMEND_GAME_SEARCH_RESULT";

    private Activity activity;
    private ThemeTitleBar titleBar;
    private ImageButton backButton;
    private ImageView searchButton;
    private EditText searchInput;
    private ImageView clearButton;
    private TextView emptyTip;
    private ListView listView;

    /**
     * Number of games asked for per paged request; onRecvResourceInfo also compares the returned
     * offset against it to tell a first page from a later one.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Makes onResume focus the box and raise the keyboard once only, not again when the user comes
     * back from another screen.
     */
    private boolean firstResume = true;

    /**
     * Keyword of the latest fuzzy or paged request; replies for any other keyword are ignored, and
     * load-more pages continue from it.
     */
    private String keyword;
    /**
     * Accumulated paged result whose start is the next offset to request; null means no paged
     * result is held, so hasMore returns false and load-more stops.
     */
    private SearchInfo searchInfo;
    private RecommendGameSearchAdapter adapter;
    private LoadMoreHelper loadHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The steps below depend on each other: views must be found before the search bar uses
        // titleBar, and the search bar before initTheme tints backButton and searchButton. The
        // adapter and loadHelper must exist before initListeners. The handler is registered before
        // any request can be sent.
        setContentView(R.layout.activity_recommend_game_search);
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        findViews();
        initSearchBar();
        initAdapter();
        initListeners();
        initTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            searchInput.requestFocus();
            // The keyboard is shown after a 500 ms delay; the focus request comes first.
            DisplayUtils.showKeyboardDelayed(searchInput, 500L);
            firstResume = false;
        }
    }

    private void findViews() {
        titleBar = (ThemeTitleBar) findViewById(R.id.title_bar);
        emptyTip = (TextView) findViewById(R.id.tv_search_empty_tip);
        listView = (ListView) findViewById(R.id.rlv_game_list);
    }

    private void initSearchBar() {
        titleBar.setLeftLayout(R.layout.home_left_btn);
        titleBar.setCenterLayout(R.layout.home_searchbar2);
        View headerTitle = titleBar.findViewById(R.id.header_title);
        headerTitle.setVisibility(View.GONE);
        searchButton = (ImageView) titleBar.findViewById(R.id.imgSearch);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(clickListener);
        backButton = (ImageButton) titleBar.findViewById(R.id.ImageButtonLeft);
        backButton.setVisibility(View.VISIBLE);
        // The back icon is set from the theme attribute here, and updateThemeStyle sets it again
        // for whichever theme is active.
        backButton.setImageDrawable(
                com.simple.colorful.ThemeUtils.getDrawable(this, R.attr.drawableTitleBack));
        backButton.setOnClickListener(clickListener);
        clearButton = (ImageView) findViewById(R.id.imgClear);
        clearButton.setOnClickListener(clickListener);
        searchInput = (EditText) titleBar.findViewById(R.id.edtSearch);
        // Hint text shown while the box is empty.
        searchInput.setHint("输入应用名称/关键字");
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Other actions return false, so
                // the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void initAdapter() {
        adapter = new RecommendGameSearchAdapter(activity);
        listView.setAdapter(adapter);
        loadHelper = new LoadMoreHelper(listView);
    }

    private void initListeners() {
        adapter.setItemClickListener(new RecommendGameSearchAdapter.ItemClickListener() {
            @Override
            public void onKeywordClick(String keyword) {
                if (!CollectionUtils.isEmptyString(keyword)) {
                    // setText fires textWatcher first, which sends a fuzzy request for the same
                    // keyword. The paged request follows. The cursor is then moved to the end of
                    // the text.
                    searchInput.setText(keyword);
                    searchInput.setSelection(keyword.length());
                    DisplayUtils.hideKeyboard(searchInput);
                    requestSearch(keyword, 0);
                }
            }

            @Override
            public void onGameClick(@NonNull RecommendGameInfo item) {
                Intent intent = new Intent();
                // The picked game goes back to the caller, and the screen closes.
                intent.putExtra(RESULT_PARAM, item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        loadHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (CollectionUtils.isEmptyString(keyword)) {
                    return;
                }
                // Continues at the offset the last page returned, for example 20 after the first
                // page, or at 0 when no page is held.
                int start = searchInfo == null ? 0 : searchInfo.start;
                requestSearch(keyword, start);
            }

            @Override
            public boolean hasMore() {
                if (CollectionUtils.isEmptyString(keyword)) {
                    // The helper is reset whenever there is nothing to page through, so it does
                    // not stay waiting on a load that will never come.
                    loadHelper.reset();
                    return false;
                } else if (searchInfo == null) {
                    loadHelper.reset();
                    return false;
                } else {
                    // The server's more count decides whether another page exists; any value of
                    // zero or below stops paging.
                    return searchInfo.more > 0;
                }
            }
        });
        listView.setOnScrollListener(loadHelper);
    }

    private void initTheme() {
        updateThemeStyle();
    }

    private void clearSearch() {
        emptyTip.setVisibility(View.GONE);
        // Clearing the text also fires textWatcher's empty branch, which hides the clear button.
        searchInput.setText("");
        adapter.clearItems();
        searchInfo = null;
    }

    private void requestSearch(String keyword, int start) {
        // The keyword is stored before the request so its reply passes the keyword check in
        // onRecvResourceInfo.
        this.keyword = keyword;
        ResourceRequester.getInstance().requestSearchResource(keyword, start, PAGE_SIZE);
    }

    private void submitSearch() {
        String keyword = searchInput.getText().toString().trim();
        // The text is trimmed first, so an empty or all-space box shows a toast and sends nothing.
        if (keyword.length() < 1) {
            Navigator.showToastInfo(this, "搜索条件必须大于一个字符");
            return;
        }
        DisplayUtils.hideKeyboard(searchInput);
        requestSearch(keyword, 0);
    }

    private void startSearch(String keyword) {
        // This overwrites keyword, so a paged reply still pending for an earlier keyword is
        // dropped when it arrives.
        this.keyword = keyword;
        ResourceRequester.getInstance().requestFuzzySearchResource(keyword);
    }


    /**
     * This listener is a field initializer, so it already exists when initSearchBar attaches it
     * inside onCreate.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ImageButtonLeft) {
                finish();
            } else if (id == R.id.imgClear) {
                clearSearch();
            } else if (id == R.id.imgSearch) {
                submitSearch();
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString().trim();
            emptyTip.setVisibility(View.GONE);
            // Any non-blank text shows the clear button and sends a fuzzy search on every edit. A
            // blank box hides the button, keeping its layout space, empties the list and drops
            // searchInfo so load-more stops.
            if (keyword.length() >= 1) {
                clearButton.setVisibility(View.VISIBLE);
                startSearch(keyword);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
                adapter.clearItems();
                searchInfo = null;
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 559)
        public void onFuzzySearch(SearchKeyInfo info, String keyword) {
            // Stale replies are dropped here. The stored keyword may be null before any search,
            // and equals then returns false.
            if (!keyword.equals(RecommendGameSearchActivity.this.keyword)) {
                return;
            }
            if ((info != null) && info.isSucc()) {
                // The best-match game comes first and the keyword strings after it. The adapter
                // picks each row's layout by whether the item is a GameInfo.
                List<Object> items = new ArrayList<>();
                GameInfo gameInfo = info.result;
                if (gameInfo != null) {
                    items.add(gameInfo);
                }
                if (!CollectionUtils.isEmptyCollection(info.keywords)) {
                    items.addAll(info.keywords);
                }
                // A suggestion list is not a paged result, so load-more is switched off until a
                // paged search succeeds.
                searchInfo = null;
                adapter.setItems(true, items);
            } else {
                // A failed fuzzy reply just empties the list without any toast.
                adapter.setItems(true, new ArrayList<>());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 540)
        public void onRecvResourceInfo(SearchInfo searchInfo, String keyword) {
            if (!keyword.equals(RecommendGameSearchActivity.this.keyword)) {
                return;
            }
            if ((searchInfo != null) && searchInfo.isSucc()) {
                // The load-more state is reset on every successful page, so scrolling can trigger
                // the next request.
                loadHelper.reset();
                // The returned start is the next offset. A first page returns start 20, which is
                // not above PAGE_SIZE, so it replaces the held result. The next page returns 40,
                // so its games are appended and start and more are updated. A later page that
                // arrives with no previous page held is dropped.
                if (searchInfo.start > PAGE_SIZE) {
                    if (RecommendGameSearchActivity.this.searchInfo == null) {
                        return;
                    }
                    RecommendGameSearchActivity.this.searchInfo.start = searchInfo.start;
                    RecommendGameSearchActivity.this.searchInfo.more = searchInfo.more;
                    RecommendGameSearchActivity.this.searchInfo.gameapps.addAll(searchInfo.gameapps);
                } else {
                    RecommendGameSearchActivity.this.searchInfo = searchInfo;
                }
                // The list is rebuilt from every game collected so far, replacing what the adapter
                // showed.
                List<Object> items = new ArrayList<>();
                if (!CollectionUtils.isEmptyCollection(RecommendGameSearchActivity.this.searchInfo.gameapps)) {
                    emptyTip.setVisibility(View.GONE);
                    items.addAll(RecommendGameSearchActivity.this.searchInfo.gameapps);
                } else {
                    // The empty tip appears only when a successful paged search held no games.
                    emptyTip.setVisibility(View.VISIBLE);
                }
                adapter.setItems(true, items);
            } else {
                Resources resources = activity.getResources();
                // The network string is the fallback; a non-empty msg from the server replaces it.
                String msg = resources.getString(R.string.str_network_not_capable);
                if ((searchInfo != null) && CollectionUtils
                        .isNotEmptyString(searchInfo.msg)) {
                    msg = searchInfo.msg;
                }
                ToastUtil.showShortWithContext(activity, msg);
            }
        }
    };

    private void applyTitleBarTheme(HlxTheme theme) {
        // The custom title-bar image is applied only when its file exists. If loading fails, the
        // theme's title-bar background attribute is shown instead.
        String imageUri = ThemeUtils.getBackgroundImage0(theme);
        if (FileUtils.exists(imageUri)) {
            Config config = Config.defaultConfig();
            config.errorHolder = com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBar);
            titleBar.setImage(ImageUrlUtil.toImageUri(imageUri), config,
                    new ThemeTitleBar.ThemeTitleBarCallback() {
                        @Override
                        public void onImageSet(Drawable drawable) {
                            // Once the image is in place, the title bar's background is tinted to
                            // match the theme.
                            ThemeUtils.tintDrawable(activity, titleBar.getBackground());
                        }

                        @Override
                        public void onProgress(float progress) {

                        }

                        @Override
                        public void onLoadFailed() {

                        }
                    });
        }
    }

    private void updateThemeStyle() {
        // A custom theme tints the stock back and search icons. Otherwise every title-bar drawable
        // and background comes from the active theme's attributes.
        if (ThemeUtils.isCustomThemeEnabled()) {
            applyTitleBarTheme(ThemeUtils.getCurrentTheme());
            backButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(this, backButton, R.drawable.ic_nav_back);
            searchButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(this, searchButton, R.drawable.ic_main_search);
        } else {
            titleBar.setBackgroundResource(
                    com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBar));
            backButton.setImageDrawable(
                    com.simple.colorful.ThemeUtils.getDrawable(this, R.attr.drawableTitleBack));
            backButton.setBackgroundResource(
                    com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));
            searchButton.setImageDrawable(
                    com.simple.colorful.ThemeUtils.getDrawable(this, R.attr.drawableTitleSearch));
            searchButton.setBackgroundResource(
                    com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));
        }
    }
}
