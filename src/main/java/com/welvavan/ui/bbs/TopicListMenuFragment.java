/*
 * Drives a slide-out side menu for a topic list. It lists the categories passed to setMenuData,
 * reports a newly picked category to the host activity, gates the search entry on login and user
 * level, and offers a day/night toggle. The host activity must implement
 * OnCategorySelectedListener, because onAttach casts it. The click handler, refreshSelection and
 * MenuAdapter all share menuInfos and selectedInfo, and the adapter draws each row from its
 * selected flag. The category id and required search level survive recreation through the
 * saved-instance bundle, and applyTitleBarTheme recolors the views whenever the theme or the
 * dressed-up skin changes.
 */
package com.welvavan.ui.bbs;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.image.core.common.util.ImageFileUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.utils.ThemeDressUp;
import com.welvavan.widget.ThemeLinearLayout;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicListMenuFragment extends BaseLoadingFragment implements View.OnClickListener {

	private static final String TAG = "TopicListMenuFragment";
	/**
	 * Key used both for the creation arguments and for saved state, so onCreate reads the same key
	 * from either source.
	 */
	private static final String KEY_CAT_ID = "CAT_ID";
	private static final String KEY_SEARCH_LEVEL = "SEARCH_LEVEL";

	private ThemeLinearLayout rootView;
	private RelativeLayout searchLayout;
	private TextView filterTitle;
	private TextView searchText;
	private TextView settingText;
	private TextView themeText;
	private View divider1;
	private View dividerBottom;
	private LinearLayout filterLayout;
	private CheckBox nightModeBox;
	private ListView menuListView;

	private MenuAdapter menuAdapter;
	/**
	 * Currently chosen category; rows are matched to it by id, not by object identity. It stays
	 * null until the first setMenuData call that has data.
	 */
	private MenuInfo selectedInfo;
	/**
	 * Backing list for MenuAdapter; setMenuData rebuilds it in place, so the adapter always reads
	 * the current contents.
	 */
	private List<MenuInfo> menuInfos = new ArrayList<>();

	private OnCategorySelectedListener categoryListener;

	private Activity activity;

	private long catId;
	/**
	 * Minimum user level for search. It stays 0, which any logged-in user passes, until
	 * setSearchLevel is called or saved state is restored.
	 */
	private int searchLevel;

	/**
	 * Only the category id goes into the arguments; the search level has to be pushed later with
	 * setSearchLevel.
	 */
	public static TopicListMenuFragment newInstance(long catId) {
		TopicListMenuFragment fragment = new TopicListMenuFragment();
		Bundle args = new Bundle();
		args.putLong(KEY_CAT_ID, catId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh instance reads the id from its arguments; a recreated one reads it from the
		// saved bundle, which also restores searchLevel.
		if (savedInstanceState == null) {
			catId = getArguments().getLong(KEY_CAT_ID, 0);
		} else {
			catId = savedInstanceState.getLong(KEY_CAT_ID, 0);
			searchLevel = savedInstanceState.getInt(KEY_SEARCH_LEVEL, 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(KEY_CAT_ID, catId);
		outState.putInt(KEY_SEARCH_LEVEL, searchLevel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.layout_topic_list_menu, null, false);
		// Kept so the click handler can launch screens and show toasts.
		activity = getActivity();

		setTitleBarVisible(false);
		setSplitVisible(false);

		rootView = (ThemeLinearLayout) root.findViewById(R.id.root_view);
		divider1 = root.findViewById(R.id.divider_1);
		dividerBottom = root.findViewById(R.id.divider_bottom);

		filterTitle = (TextView) root.findViewById(R.id.tv_filter);
		settingText = (TextView) root.findViewById(R.id.tv_setting);
		themeText = (TextView) root.findViewById(R.id.tv_theme);
		searchText = (TextView) root.findViewById(R.id.tv_search);
		searchLayout = (RelativeLayout) root.findViewById(R.id.rly_topic_search);
		searchLayout.setOnClickListener(this);

		filterLayout = (LinearLayout) root.findViewById(R.id.ll_filter);
		nightModeBox = (CheckBox) root.findViewById(R.id.cb_night_mode);
		// The checked state is set before the listener is attached, so mirroring the current mode
		// does not trigger a switch.
		nightModeBox.setChecked(!ThemeUtils.isDayMode());
		nightModeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isChecked is not consulted: each change of the box flips the current day/night
				// mode.
				ThemeUtils.switchDayNightMode();
				StatisticsManager.getInstance().recordThemeSwitch();
				StatisticsManager.getInstance().sendEvent("click_topic_list_slide_bar_night_mode");
			}
		});

		menuListView = (ListView) root.findViewById(R.id.listview);
		menuAdapter = new MenuAdapter();
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuInfo info = menuInfos.get(position);
				// Tapping the already-selected category does nothing. For example, with id 7
				// selected, tapping id 7 sends no event, while tapping id 9 reports 9 to the host
				// and moves the highlight to row 9.
				if (selectedInfo.id != info.id) {
					selectedInfo = info;
					categoryListener.onCategorySelected(info.id);
					refreshSelection();

					StatisticsManager.getInstance().sendEvent("click_topic_list_slide_category");
				}
			}
		});

		// Runs only after every view and the adapter exist, because it sets colors on all of them.
		applyTitleBarTheme();

		return root;
	}

	/**
	 * Rewrites every row's selected flag so that the rows whose id equals selectedInfo.id are
	 * marked and all others cleared, then redraws the list.
	 */
	private void refreshSelection() {
		for (MenuInfo menuInfo : menuInfos) {
			if (menuInfo.id == selectedInfo.id) {
				menuInfo.selected = true;
			} else {
				menuInfo.selected = false;
			}
		}
		menuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on each resume so that selection flags and text color are current.
		menuAdapter.notifyDataSetChanged();
		StatisticsManager.getInstance().sendEvent("click_topic_list_slide_bar_move");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// OnCategorySelectedListener.
		categoryListener = (OnCategorySelectedListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment holds no reference to a detached activity.
		categoryListener = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rly_topic_search) {
			// A logged-out user is sent to login. A logged-in user below searchLevel gets a toast
			// naming the required level; otherwise the search is logged and opened for catId. For
			// example, with searchLevel 3, a level-2 user gets the toast and a level-3 user
			// reaches search.
			if (!UserSessionManager.getInstance().isLoggedIn()) {
				// 未登录时
				ActivityLauncher.openLogin(activity);
			} else {
				// 已登录时
				if (UserSessionManager.getInstance().getLevel() < searchLevel) {
					String info = "抱歉！目前搜索只对" + searchLevel + "级以上的葫芦娃开放。";
					ActivityLauncher.showToastInfo(activity, info);
				} else {
					StatisticsManager.getInstance().recordSearchCategory(catId);
					StatisticsManager.getInstance().sendEvent("click_topic_list_slide_bar_search");
					StatisticsManager.getInstance().sendEvent("enter_topic_search_page");
					ActivityLauncher.openTopicAndUserSearch(activity, catId);
				}
			}
		}
	}

	@Override
	public void onStart(HttpResponse response) {
		super.onStart(response);
	}

	@Override
	public void onFailure(HttpResponse response) {
		super.onFailure(response);
	}

	@Override
	public void onSuccess(HttpResponse response) {
		super.onSuccess(response);
	}

	/**
	 * @param catIds    板块id数组
	 * @param catTitles 板块标题数组
	 */
	public void setMenuData(List<Long> catIds, List<String> catTitles) {
		// A null or empty id or title list hides the whole filter section and leaves the existing
		// menu entries untouched.
		if (CollectionUtils.isNullOrEmpty(catIds) || CollectionUtils.isNullOrEmpty(catTitles)) {
			filterLayout.setVisibility(View.GONE);
		} else {
			menuInfos.clear();
			// Titles are read at the same index as ids, and the loop runs over the size of catIds.
			for (int i = 0; i < catIds.size(); i++) {
				MenuInfo info = new MenuInfo();
				info.id = catIds.get(i);
				info.text = catTitles.get(i);
				// The first row is marked here only provisionally; refreshSelection below
				// recomputes every flag from selectedInfo.
				info.selected = i == 0;

				// selectedInfo is seeded only on the first load. Later loads keep the earlier
				// choice, so if its id is still present that row stays highlighted instead of the
				// first one.
				if (i == 0 && selectedInfo == null) {
					selectedInfo = info;
				}
				menuInfos.add(info);
			}
			filterLayout.setVisibility(View.VISIBLE);
			refreshSelection();
		}
	}

	/**
	 * Sets the level threshold checked in onClick; the value is also written to saved state.
	 */
	public void setSearchLevel(int level) {
		searchLevel = level;
	}


	@Override
	protected void onThemeApplied(int previousThemeId) {
		super.onThemeApplied(previousThemeId);
		applyTitleBarTheme();
	}

	/**
	 * The passed theme is not used; applyTitleBarTheme reads the current theme itself.
	 */
	@Override
	protected void onThemeDressUp(HlxTheme theme) {
		applyTitleBarTheme();
	}

	/**
	 * Sets the side-bar background from the theme's image file, but only when that file exists. If
	 * loading fails, the default slide-bar drawable is shown as the error placeholder; after a
	 * successful load, a brightness filter is applied to the root's background.
	 */
	private void loadThemeBackground(HlxTheme theme) {
		final String bgImageId = ThemeDressUp.getBackgroundImageId2(theme);
		if (FileUtils.exists(bgImageId)) {
			Config config = Config.defaultConfig();
			config.errorHolder = R.drawable.bg_topic_slidebar;
			rootView.setImage(ImageFileUtils.fromFilePath(bgImageId), config,
					new ThemeLinearLayout.ImageLoadCallback() {
						@Override
						public void onImageLoaded(Drawable drawable) {
							ThemeDressUp.applyBrightnessFilter(getActivity(), rootView.getBackground());
						}

						@Override
						public void onLoadFailed() {
						}

						@Override
						public void onProgressChanged(float progress) {
						}
					});
		}
	}

	/**
	 * With a dressed-up theme active, colors come from theme attributes: one sidebar text color
	 * for the headers, dividers and search label, and another for the menu rows and theme label.
	 * Otherwise fixed color and drawable resources are used, and the root background is reset to
	 * the default slide-bar drawable.
	 */
	private void applyTitleBarTheme() {
		if (ThemeDressUp.isThemeApplied()) {
			HlxTheme theme = ThemeDressUp.getCurrentTheme();

			loadThemeBackground(theme);

			int textColor = ThemeUtils.getColor(getActivity(), R.attr.sidebar_text_color);
			filterTitle.setTextColor(textColor);
			divider1.setBackgroundColor(textColor);
			dividerBottom.setBackgroundColor(textColor);
			settingText.setTextColor(textColor);
			searchText.setTextColor(textColor);

			textColor = ThemeUtils.getColor(getActivity(), R.attr.sidebar_item_text_color);
			// Handing the color to the adapter also makes it redraw the rows.
			menuAdapter.setTextColor(textColor);
			themeText.setTextColor(textColor);
			searchLayout.setBackgroundResource(R.drawable.bg_topic_list_theme);
			searchText.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.getDrawable(getActivity(), R.attr.topic_search_theme), null, null, null);
		} else {
			filterTitle.setTextColor(getResources().getColor(R.color.topic_menu_filter_title));
			divider1.setBackgroundColor(getResources().getColor(R.color.topic_menu_divider));
			dividerBottom.setBackgroundColor(getResources().getColor(R.color.topic_menu_divider));

			settingText.setTextColor(getResources().getColor(R.color.topic_menu_filter_title));
			searchText.setTextColor(getResources().getColor(R.color.topic_menu_search_title));
			menuAdapter.setTextColor(getResources().getColor(R.color.topic_menu_filter_content));
			themeText.setTextColor(getResources().getColor(R.color.topic_menu_filter_content));
			searchLayout.setBackgroundResource(R.drawable.bg_topic_menu_search);
			searchText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_search), null, null, null);
			rootView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_topic_slidebar));
		}
	}

	@Override
	protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
		super.configureTheme(builder);

		// Binds the night-mode box's drawable to a theme attribute, so the drawable changes when
		// the theme switches.
		builder.compoundButtonDrawable(R.id.cb_night_mode, R.attr.drawableCompoundButtonSetting);
	}

	/**
	 * Renders rows straight from the fragment's menuInfos, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	private class MenuAdapter extends BaseAdapter {
		/**
		 * A value of 0 means no override, and rows keep the text color from their layout.
		 */
		private int mTextColor = 0;

		@Override
		public Object getItem(int position) {
			return getMenuInfo(position);
		}

		@Override
		public int getCount() {
			return (menuInfos == null || menuInfos.size() == 0) ? 0 : menuInfos.size();
		}

		public MenuInfo getMenuInfo(int posintion) {
			return menuInfos.get(posintion);
		}

		@Override
		public long getItemId(int position) {
			// Row ids go unused; the click handler looks rows up by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuInfo info = getMenuInfo(position);
			ViewHolder holder;
			// Rows are recycled through a ViewHolder stored as the view's tag, so findViewById
			// runs only when a new row is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_topic_menu_item, parent, false);

				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.menu_text);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(info.text);
			// Both branches set a background, so a recycled row never keeps the highlight of the
			// row it showed before.
			if (info.selected) {
				convertView.setBackgroundColor(getResources().getColor(R.color.white_transparent_1));
			} else {
				convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.topic_list_menu_item_selector));
			}

			if (mTextColor != 0) {
				holder.titleView.setTextColor(mTextColor);
			}
			return convertView;
		}

		public void setTextColor(int textColor) {
			this.mTextColor = textColor;
			notifyDataSetChanged();
		}

		private class ViewHolder {
			public TextView titleView;
		}
	}

	/**
	 * One category row: id is what the listener receives, and selected is maintained by
	 * refreshSelection.
	 */
	public static class MenuInfo {
		public long id;
		public boolean selected;
		public String text;
	}

	/**
	 * Implemented by the host activity; receives the id of a newly chosen category.
	 */
	public interface OnCategorySelectedListener {
		void onCategorySelected(long catId);
	}
}
