/*
 * Lets the user look up a school by typing a query, pages through the server's matches and hands
 * the tapped school's name back to the caller through setResult before finishing. Typing at least
 * two trimmed characters, or pressing search, sends a first-page request through ProfileManager.
 * The reply arrives later on callbackHandler, which is registered with EventNotifyCenter in
 * onCreate and removed in onDestroy, and which ignores replies whose request id differs from
 * searchRequestCode. The searchResult field keeps the merged reply, and its start and more values
 * drive LoadMoreHelper's paging. Theme callbacks restyle the title bar and its buttons.
 */
package com.welvavan.ui.profile.edit;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.edit.SearchSchool;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.image.core.common.util.ImageUrlUtil;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.game.ResourceSearchEmptyTitle;
import com.welvavan.ui.itemadapter.profile.edit.SchoolSearchAdapter;
import com.welvavan.utils.CustomThemeUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.widget.ThemeTitleBar;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;

/**
 * 搜索院校，学校.
 */
public class ProfileSchoolSearchActivity extends HTBaseThemeActivity {

	/**
	 * 外界传入的提示信息
	 */
	public static final String HINT_KEY = "hint";
	private final String tag = ProfileSchoolSearchActivity.class.getSimpleName();

	/**
	 * Sent as the page size with every request; the callback also compares a reply's start against
	 * it to tell a first page from a later one.
	 */
	private final int pageSize = 20; // 分页个数

	/**
	 * Request id sent with every search; the callback drops replies that carry any other id.
	 */
	private final int searchRequestCode = 52;

	private EditText searchEdit;
	/**
	 * Stored as an empty string after clearing, which makes onLoadMore do nothing.
	 */
	private String keyword; // 搜索的关键字，关联词汇

	private ListView resultList;
	private SchoolSearchAdapter adapter;
	private LoadMoreHelper scrollHelper;
	/**
	 * Holds the first-page reply, which later pages extend in place; while it is null, paging is
	 * blocked and hasMore reports false.
	 */
	private SearchSchool searchResult;

	/**
	 * List header that shows emptyView when a first page comes back with no schools.
	 */
	private LinearLayout headerLayout;
	private ResourceSearchEmptyTitle emptyView;

	private Context context;

	private String hint;

	private ThemeTitleBar titleBar;
	private ImageButton leftButton;
    private ImageView clearButton;
	private ImageView searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_school_search);

		context = this;
		// Registered before any request can be sent, so no reply is missed; removed again in
		// onDestroy.
		EventNotifyCenter.add(StatusCodes.class, callbackHandler);

		// On first launch the hint comes from the intent; after recreation it comes from the
		// bundle written in onSaveInstanceState.
		if (null == savedInstanceState) {
			hint = getIntent().getStringExtra(HINT_KEY);
		} else {
			hint = savedInstanceState.getString(HINT_KEY);
		}

		initTitleBar();
		initViews();

		bindListeners();

		// Must run after initTitleBar and initViews, because it adds headerLayout and calls
		// refreshThemeViews, which uses the title bar buttons.
		setupAdapter();
	}

	private void initTitleBar() {
		titleBar = (ThemeTitleBar) this.findViewById(R.id.title_bar);
		titleBar.setLeftLayout(R.layout.home_left_btn);
		titleBar.setCenterLayout(R.layout.home_searchbar2);
		titleBar.findViewById(R.id.header_title).setVisibility(View.GONE);

		searchButton = (ImageView) titleBar.findViewById(R.id.imgSearch);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(clickListener);

		leftButton = (ImageButton) titleBar.findViewById(R.id.ImageButtonLeft);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageDrawable(ThemeUtils.getDrawable(this, R.attr.drawableTitleBack));
		leftButton.setOnClickListener(clickListener);

		// Looked up on the activity rather than on titleBar, unlike the other search bar views.
		clearButton = (ImageView) findViewById(R.id.imgClear);
		clearButton.setOnClickListener(clickListener);

		searchEdit = (EditText) titleBar.findViewById(R.id.edtSearch);
		// Gets null if the caller did not pass HINT_KEY.
		searchEdit.setHint(hint);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A trimmed query of two or more characters searches as the user types, one
				// character only shows the clear button, and empty text resets the same state
				// clearSearch resets. For example, typing "ab" requests "ab" at offset 0, while
				// "a" sends nothing.
				String q = s.toString().trim();
				if (q.length() >= 2) {
					clearButton.setVisibility(View.VISIBLE);
					ProfileSchoolSearchActivity.this.searchKeyword(q);
				} else if (q.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
					keyword = "";
					headerLayout.removeAllViews();
					searchResult = null;
					adapter.clear();
				}
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search key goes through submitSearch, which shows a toast instead
				// of searching when the query is too short.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					ProfileSchoolSearchActivity.this.submitSearch();
					return true;
				}
				return false;
			}
		});
	}

	private void initViews() {
		resultList = (ListView) findViewById(R.id.lv_fuzzy_list);
		// Also installed as the list's scroll listener in bindListeners.
		scrollHelper = new LoadMoreHelper(resultList);

		headerLayout = new LinearLayout(context);

		emptyView = new ResourceSearchEmptyTitle(context);
	}

	private void setupAdapter() {
		emptyView.setTipVisible(false);
		// Added before setAdapter, because ListView on older platform versions accepts header
		// views only before an adapter is set.
		resultList.addHeaderView(headerLayout);
		adapter = new SchoolSearchAdapter(context);
		resultList.setAdapter(adapter);

		refreshThemeViews();
	}

	private void searchKeyword(String keyword) {
		this.keyword = keyword;

		loadFirstPage();
	}

	private void loadNextPage() {
		// Continues from the start value of the last merged reply; onLoadMore calls this only when
		// searchResult is non-null.
		ProfileManager.getInstance().requestSearchSchool(searchRequestCode, keyword, searchResult.start, pageSize);
	}

	private void loadFirstPage() {
		// Offset 0 makes the callback treat the reply as a first page and replace searchResult.
		ProfileManager.getInstance().requestSearchSchool(searchRequestCode, keyword, 0, pageSize);
	}

	private void bindListeners() {
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions count the header row, and the list's wrapping adapter returns null for
				// it, so the null check skips header taps.
				SearchSchool.SchoolItem searchSchool = (SearchSchool.SchoolItem) parent.getAdapter().getItem(position);
				if (null == searchSchool) {
					return;
				}

				Intent data = new Intent();
				// Only the name goes back; SchoolEditActivity reads it under EXTRA_SCHOOL_RESULT.
				data.putExtra(SchoolEditActivity.EXTRA_SCHOOL_RESULT, searchSchool.getName());
				setResult(RESULT_OK, data);
				finish();
			}
		});

		scrollHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (CollectionUtils.isEmptyString(keyword)) {
					return;
				}
				if (null != searchResult) {
					loadNextPage();
				}
			}

			@Override
			public boolean hasMore() {
				// Resets the helper before answering; more pages exist only when the last reply's
				// more value is positive.
				scrollHelper.reset();

				if (null == searchResult) {
					return false;
				}
				return searchResult.more > 0;
			}
		});
		resultList.setOnScrollListener(scrollHelper);
	}

	@Override
	protected void onApplyTheme(com.simple.colorful.ThemeSwitcher.Builder builder, HlxTheme theme) {
		super.onApplyTheme(builder, theme);
		if (null != theme) {
			refreshThemeViews();
		}
	}

	private void applyTitleBarTheme(HlxTheme theme) {
		String url = CustomThemeUtils.getBackgroundImage0(theme);
		// Without a valid custom background URL the title bar keeps whatever background it already
		// has.
		if (!FileUtils.isValid(url)) {
			return;
		}

		Config config = Config.defaultConfig();
		// If the image fails to load, the theme's title bar background is shown in its place.
		config.errorHolder = ThemeUtils.getResourceId(this, R.attr.backgroundTitleBar);
		titleBar.setImage(ImageUrlUtil.parseUri(url), config,
				new ThemeTitleBar.ThemeTitleBarCallback() {
					@Override
					public void onImageSet(Drawable drawable) {
						// Tinted only after the image is set, so the tint applies to the new
						// background.
						CustomThemeUtils.tintDrawable(ProfileSchoolSearchActivity.this, titleBar.getBackground());
					}

					@Override
					public void onProgress(float progress) {
					}

					@Override
					public void onLoadFailed() {
					}

				});
	}

	private void refreshThemeViews() {
		// A custom theme takes its images and tints from CustomThemeUtils; otherwise every
		// drawable comes from theme attributes.
		if (CustomThemeUtils.isCustomThemeEnabled()) {
			applyTitleBarTheme(CustomThemeUtils.getCurrentTheme());

			leftButton.setBackgroundResource(R.drawable.sl_title_bar_button);
			CustomThemeUtils.tintViewImage(this, leftButton, R.drawable.ic_nav_back);
			searchButton.setBackgroundResource(R.drawable.sl_title_bar_button);
			CustomThemeUtils.tintViewImage(this, searchButton, R.drawable.ic_main_search);
		} else {
			titleBar.setBackgroundResource(ThemeUtils.getResourceId(this, R.attr.backgroundTitleBar));

			leftButton.setImageDrawable(ThemeUtils.getDrawable(this, R.attr.drawableTitleBack));
			leftButton.setBackgroundResource(ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));
			searchButton.setImageDrawable(ThemeUtils.getDrawable(this, R.attr.drawableTitleSearch));
			searchButton.setBackgroundResource(ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));
		}
	}

	@Override
	protected void onThemeStyleChanged(int style) {
		super.onThemeStyleChanged(style);
		// Guarded because adapter is only assigned in setupAdapter.
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
		refreshThemeViews();
	}

	@Override
	protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
		super.initThemeBuilder(builder);
	}

	/**
	 * 清除搜索内容
	 */
	public void clearSearch() {
		// Emptying the text also fires afterTextChanged's empty branch, so the reset below runs a
		// second time without harm.
		searchEdit.getEditableText().clear();
		searchEdit.getEditableText().clearSpans();
		searchEdit.setText("");
		keyword = "";
		headerLayout.removeAllViews();
		searchResult = null;
		adapter.clear();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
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

	/**
	 * 提交搜索申请
	 */
	private void submitSearch() {
		// Stored before the length check, so a too-short query still replaces the saved keyword
		// even though no request is sent.
		keyword = searchEdit.getText().toString().trim();
		if (keyword.length() < 2) {
			Navigator.showToastInfo(this, "搜索条件必须大于两个字符");
			return;
		}
		loadFirstPage();
	}

	private CallbackHandler callbackHandler = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 1289)
		public void onRecvSearchSchoolResult(int requestId, boolean success, SearchSchool result) {

			if (searchRequestCode != requestId) {
				return;
			}

			// Reset on success and on failure alike, so scrolling can trigger another load.
			scrollHelper.reset();

			if (success && null != result) {
				// A start beyond pageSize marks a later page: with pageSize 20, a reply with start
				// 40 is appended, while one with start 20 or less replaces the list.
				if (result.start > pageSize) { // loadNextPage
					// A later page that arrives after the list was cleared is dropped.
					if (null == searchResult) {
						return;
					}
					searchResult.start = result.start;
					searchResult.more = result.more;
					searchResult.schools.addAll(result.schools);
					// Only the new page goes to the adapter, with false, while
					// searchResult.schools keeps the full merged list.
					adapter.setData(result.schools, false);
					return;
				}
				// 第一页（加载更多之前）
				searchResult = result;
				adapter.setData(result.schools, true);
				// 无数据提示：
				headerLayout.removeAllViews();
				if (CollectionUtils.isEmptyCollection(result.schools)) {
					headerLayout.addView(emptyView);
				}
			} else {
				// On failure, the server's message is shown when a reply object exists, and a
				// network toast is added when offline, so both toasts can appear.
				if (null != result) {
					Navigator.showToastMessage(context, result.msg);
				}
				if (!NetworkUtils.isConnected(context)) {
					Navigator.showToastMessage(context, "网络异常，请检查网络再试试");
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventNotifyCenter.remove(callbackHandler);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the hint survives recreation; the keyword and results do not.
		outState.putString(HINT_KEY, hint);
	}

}
