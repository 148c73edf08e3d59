/*
 * Searches city names through ProfileManager and returns the chosen city to the place editor. Text
 * of two or more characters, whether typed or submitted, requests the first page of 20 results
 * with request type 86. Further pages start from the last reported start offset when
 * LoadMoreHelper reaches the end of the list. Results arrive as event 1291 in searchCallback,
 * which replaces or extends searchResult and the adapter. Tapping a city sends event 1292 with its
 * name and closes the screen.
 */
package com.welvavan.ui.profile.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.edit.BeenPlace;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.image.core.common.util.ImageUrlUtil;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.itemadapter.profile.edit.CitySearchAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ThemeUtils;
import com.welvavan.widget.ThemeTitleBar;
import com.simple.colorful.AttrUtils;
import com.simple.colorful.ThemeSetterHost;

public class BeenPlaceSearchActivity extends HTBaseThemeActivity {

    private final String tag = "BeenPlaceSearchActivity";

    /**
     * Page size sent with every request; the 20 in searchCallback's start check matches it.
     */
    private final int pageSize = 20;
    /**
     * Request type sent with every search. searchCallback handles only results whose type is 86,
     * so the two values must stay equal.
     */
    private final int requestType = 86;
    private ImageView searchButton;
    private ImageButton backButton;
    private ImageView clearButton;
    private EditText searchEdit;
    private TextView emptyTipView;
    private ListView listView;

    private Context context;

    private CitySearchAdapter adapter;

    private LoadMoreHelper scrollHelper;

    /**
     * Holds the accumulated results for the current keyword, including the start offset and the
     * more flag used for the next page; null means no first page has been stored yet.
     */
    private BeenPlace searchResult;

    private String keyword;

    private ThemeTitleBar titleBar;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ImageButtonLeft) {
                finish();
            } else if (id == R.id.imgClear) {
                clearSearch();
            } else if (id == R.id.imgSearch) {
                submitSearch();
            }
        }
    };

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BeenPlace.CityItem city = (BeenPlace.CityItem) adapterView.getAdapter().getItem(i);
                if (city == null) {
                    return;
                }
                // Sends the city name as event 1292 with a success flag of true, which
                // BeenPlaceActivity's handler receives as (succ, name).
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1292, true, city.name);
                finish();
            }
        });

        scrollHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // No page is requested without a keyword or before a first page is stored, because
                // loadMore reads searchResult.start.
                if (CollectionUtils.isEmptyString(keyword)) {
                    return;
                }
                if (searchResult != null) {
                    loadMore();
                }
            }

            @Override
            public boolean hasMore() {
                // The helper is reset on each check, and more is reported only when the last
                // response had a positive more value.
                scrollHelper.reset();

                if (searchResult == null) {
                    return false;
                }

                return searchResult.more > 0 ? true : false;
            }

        });

        listView.setOnScrollListener(scrollHelper);
    }

    private void setupAdapter() {
        adapter = new CitySearchAdapter(context);
        listView.setAdapter(adapter);
        // Called here rather than in setupTitleBar because it styles backButton and searchButton,
        // which exist only after setupTitleBar has run.
        applyTitleBarTheme();
    }

    private void setupTitleBar() {
        titleBar = (ThemeTitleBar) findViewById(R.id.title_bar);

        titleBar.setLeftLayout(R.layout.home_left_btn);

        titleBar.setCenterLayout(R.layout.home_searchbar2);

        titleBar.findViewById(R.id.header_title).setVisibility(View.GONE);

        searchButton = (ImageView) titleBar.findViewById(R.id.imgSearch);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(clickListener);

        backButton = (ImageButton) titleBar.findViewById(R.id.ImageButtonLeft);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageDrawable(AttrUtils.getAttrDrawable(this, R.attr.drawableTitleBack));
        backButton.setOnClickListener(clickListener);

        clearButton = (ImageView) findViewById(R.id.imgClear);
        clearButton.setOnClickListener(clickListener);

        searchEdit = (EditText) titleBar.findViewById(R.id.edtSearch);
        searchEdit.setHint("搜索城市");
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change to a trimmed text of two or more characters starts a new first-page
                // search, e.g. typing "ab" and then "abc" sends two requests. One character only
                // shows the clear button, and empty text drops the keyword, the results and the
                // list.
                String text = editable.toString().trim();
                if (text.length() >= 2) {
                    clearButton.setVisibility(View.VISIBLE);
                    setKeywordAndSearch(text);
                } else if (text.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                    keyword = "";
                    searchResult = null;
                    adapter.clear();
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; other actions return false so
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.lv_fuzzy_list);
        emptyTipView = (TextView) findViewById(R.id.tv_no_resource_tip);
        scrollHelper = new LoadMoreHelper(listView);
    }

    private void submitSearch() {
        keyword = searchEdit.getText().toString().trim();

        // Length is measured after trimming, so a single character padded with spaces is still
        // rejected.
        if (keyword.length() < 2) {
            UIHelper.showTip(this, "搜索条件必须大于两个字符");
            return;
        }
        searchFirstPage();
    }

    private void searchFirstPage() {
        ProfileManager.getInstance().requestSearchCity(requestType, keyword, 0, pageSize);
    }

    private void loadMore() {
        // Continues from the start value of the stored result, which searchCallback updates after
        // each extra page.
        ProfileManager.getInstance().requestSearchCity(requestType, keyword, searchResult.start, pageSize);
    }

    public void clearSearch() {
        // Clearing the text also fires the text watcher's empty branch, which resets the same
        // state; the assignments below repeat that reset directly.
        searchEdit.getEditableText().clear();
        searchEdit.getEditableText().clearSpans();
        searchEdit.setText("");
        keyword = "";
        searchResult = null;
        adapter.clear();
    }

    @Override
    protected void onApplyTheme(com.simple.colorful.ThemeSwitcher.Builder builder, HlxTheme theme) {
        super.onApplyTheme(builder, theme);
        // The title bar is restyled only when a theme object is supplied.
        if (theme != null) {
            applyTitleBarTheme();
        }
    }

    @Override
    protected void onThemeStyleChanged(int style) {
        super.onThemeStyleChanged(style);
        applyTitleBarTheme();
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
    }

    private void applyTitleBarTheme() {
        // With a custom theme, the icons are tinted over fixed drawables and the bar gets the
        // theme's background image. Otherwise the icons and backgrounds come from the current
        // theme attributes.
        if (ThemeUtils.isCustomThemeEnabled()) {
            applyTitleBarBackground(ThemeUtils.getCurrentTheme());
            backButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(this, backButton, R.drawable.ic_nav_back);
            searchButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(this, searchButton, R.drawable.ic_main_search);
        } else {
            titleBar.setBackgroundResource(AttrUtils.getAttrResourceId(this, R.attr.backgroundTitleBar));
            backButton.setImageDrawable(AttrUtils.getAttrDrawable(this, R.attr.drawableTitleBack));
            backButton.setBackgroundResource(
                    AttrUtils.getAttrResourceId(this, R.attr.backgroundTitleBarButton));
            searchButton.setImageDrawable(AttrUtils.getAttrDrawable(this, R.attr.drawableTitleSearch));
            searchButton.setBackgroundResource(
                    AttrUtils.getAttrResourceId(this, R.attr.backgroundTitleBarButton));
        }
    }

    private void applyTitleBarBackground(HlxTheme theme) {
        String imagePath = ThemeUtils.getBackgroundImage0(theme);
        // Nothing changes when the theme's image file is missing, so the bar keeps its previous
        // background. If loading fails, errorHolder shows the attribute-based title bar
        // background.
        if (FileUtils.isFileExist(imagePath)) {
            Config config = Config.defaultConfig();
            config.errorHolder = AttrUtils.getAttrResourceId(this, R.attr.backgroundTitleBar);
            titleBar.setImage(ImageUrlUtil.getLocalFileUri(imagePath), config, new ThemeTitleBar.ThemeTitleBarCallback() {
                @Override
                public void onProgress(float fraction) {
                }

                @Override
                public void onLoadFailed() {
                }

                @Override
                public void onImageSet(Drawable drawable) {
                    // The tint is applied only after the image has been set as the background.
                    ThemeUtils.tintDrawable(context, titleBar.getBackground());
                }
            });
        }
    }

    private CallbackHandler searchCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1291)
        public void onRecvSearchCityResult(int requestType, boolean succ, BeenPlace info) {
            // Replies for other request types are ignored, and the scroll helper is reset for
            // every reply of this type, success or failure.
            if (86 == requestType) {
                scrollHelper.reset();
                if (succ && info != null) {
                    // A start above 20 is treated as a later page and appended: e.g. start 40 adds
                    // its cities to searchResult and passes them with false. A start of 20 or less
                    // replaces searchResult and passes true. A later page that arrives after the
                    // results were cleared is dropped.
                    if (info.start > 20) { // 加载更多
                        if (searchResult == null) {
                            return;
                        }
                        searchResult.start = info.start;
                        searchResult.more = info.more;
                        searchResult.citys.addAll(info.citys);
                        adapter.setData(info.citys, false);
                    } else { // 第一页
                        searchResult = info;
                        adapter.setData(info.citys, true);
                        // The empty tip follows only the first page, e.g. a first page with no
                        // cities shows it.
                        if (CollectionUtils.isEmptyCollection(info.citys)) {
                            emptyTipView.setVisibility(View.VISIBLE);
                        } else {
                            emptyTipView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Both messages can appear together: the server's msg when a reply object
                    // exists, and the network message when no connection is found.
                    if (info != null) { // 返回后台服务器错误
                        UIHelper.showMessage(context, info.msg);
                    }

                    if (!NetworkUtils.isNetworkConnected(context)) { // 网络异常
                        UIHelper.showMessage(context, "网络异常，请检查网络再试试");
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_school_search);
        context = this;
        // The handler is registered before any request can be sent, and onDestroy removes it.
        EventNotifyCenter.add(StatusCodes.class, searchCallback);

        // Order matters: setupTitleBar creates the buttons and edit box, findViews creates the
        // scrollHelper that bindListeners uses, and setupAdapter styles the title bar buttons.
        setupTitleBar();
        findViews();
        bindListeners();
        setupAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(searchCallback);
    }

    private void setKeywordAndSearch(String key) {
        // Sets the keyword that later loadMore calls use before sending the first-page request.
        keyword = key;
        searchFirstPage();
    }
}
