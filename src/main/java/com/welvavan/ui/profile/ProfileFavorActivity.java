/*
 * Shows a user's favorites as tabs on a ViewPager driven by a sliding tab strip: topic, news and
 * game for any user, plus a ring tab only on the signed-in user's own profile. onCreate resolves
 * the user id, and setupTitleBar derives isOtherUser from it; the adapter's page list, count and
 * titles read that flag later. A notification handler is registered in onCreate and removed in
 * onDestroy. When the first tab is showing, back key presses go to the shared topic fragment
 * first.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.UserSessionManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.ring.BellsInfo;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.area.news.NewsFavorFragment;
import com.welvavan.ui.area.ring.RingFavorFragment;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;

/**
 * 显示收藏界面的类
 */
public class ProfileFavorActivity extends HTBaseActivity
{
	/**
	 * Bundle key for the user id across recreation; the launching intent uses a different extra
	 * name, "userid".
	 */
	public static final String USER_ID_KEY = "user_id";

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;

	/**
	 * Stays 0 when neither the intent nor saved state supplies an id.
	 */
	private long userid = 0;
	/**
	 * Set once in setupTitleBar; true when userid differs from the session's user id, which drops
	 * the ring tab.
	 */
	private boolean isOtherUser;

	private Context mContext;

	/**
	 * Built once in setupViewPager and returned for position 0 in both layouts, so onKeyDown talks
	 * to the same instance the pager shows.
	 */
	private TopicFavorFragment topicFavorFragment;

	private static final String TAG = "ProfileFavorActivity";


	@SuppressLint("HandlerLeak")
	private CallbackHandler notifyHandler = new CallbackHandler() {

		@EventNotifyCenter.MessageHandler(message = 550)
		public void onRecvRingInfo(BellsInfo info) {
			// A null or empty ring list leaves the pager untouched; otherwise notifyDataSetChanged
			// makes the adapter re-query its pages.
			if (info == null || info.ringlist.size() == 0)
				return;
			if (viewPager != null && viewPager.getAdapter() != null)
				viewPager.getAdapter().notifyDataSetChanged();
		}

		@EventNotifyCenter.MessageHandler(message = 774)
		public void onRefreshCount() {
			updateDmBadge();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_category);

		mContext = this;
		EventNotifyCenter.add(EventCodes.class, notifyHandler);

		// First launch reads the intent extra; after recreation the id comes from the bundle
		// written in onSaveInstanceState.
		if (savedInstanceState == null) {
			userid = getIntent().getLongExtra("userid", 0);
		} else {
			userid = savedInstanceState.getLong(USER_ID_KEY, 0);
		}

		// findViews must run before setupPageListener and setupViewPager, which dereference
		// viewPager and tabStrip; setupTitleBar must run before the adapter reads isOtherUser.
		setupTitleBar();
		findViews();
		setupPageListener();
		setupViewPager();
	}

	private void setupTitleBar() {
		// Example: session id 42 and userid 42 gives false, the "my favorite" title and four tabs;
		// an intent without the extra yields 0, treated as another user unless the session id is
		// also 0.
		isOtherUser = (userid != UserSessionManager.getInstance().getUserid()) ? true : false;

		if (!isOtherUser) {
			setBackTitle(getResources().getString(R.string.my_favorite));

		} else {
			setBackTitle(getResources().getString(R.string.his_favorite));
		}

		// The search button always opens topic favorite search for the viewed userid, whichever
		// tab is selected.
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setImageDrawable(ThemeUtils.getDrawable(mContext, R.attr.drawableTitleSearch));
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityLauncher.openTopicFavoriteSearch(mContext, userid);
				StatisticsManager.getInstance().recordEvent("enter_topic_favorite_search_page");// 统计进入话题查找按钮
			}
		});
	}

	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
	}


	private void setupViewPager() {
		topicFavorFragment = TopicFavorFragment.newInstance(userid);
		viewPager.setAdapter(new PagerSelectedAdapter(getSupportFragmentManager()) {
			@Override
			public PagerFragment getItem(int position) {
				// Positions 1 to 3 get a new fragment on each call; position 2 is the resource
				// list titled "游戏".
				if (!isOtherUser) {
					switch (position) {
						case 0:
							return topicFavorFragment;
						case 1:
							return NewsFavorFragment.newInstance(userid);
						case 2:
							return ResourceFavorFragment.newInstance(userid);
						case 3:
							return RingFavorFragment.newInstance();
						default:
							return null;
					}
				} else {
					switch (position) {
						case 0:
							return topicFavorFragment;
						case 1:
							return NewsFavorFragment.newInstance(userid);
						case 2:
							return ResourceFavorFragment.newInstance(userid);
						default:
							return null;
					}
				}
			}

			@Override
			public int getCount() {
				// Must agree with getItem and getPageTitle: another user gets 3 pages, positions 0
				// to 2.
				return (!isOtherUser) ? 4 : 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				if (!isOtherUser) {
					switch (position) {
						case 0:
							return "话题";
						case 1:
							return "资讯";
						case 2:
							return "游戏";
						case 3:
							return "铃声";
						default:
							break;
					}
				} else {
					switch (position) {
						case 0:
							return "话题";
						case 1:
							return "资讯";
						case 2:
							return "游戏";
						default:
							break;
					}
				}
				return super.getPageTitle(position);
			}
		});
		// The limit is page count minus one, so once created every tab stays loaded while
		// switching.
		if (!isOtherUser)
			viewPager.setOffscreenPageLimit(3);
		else
			viewPager.setOffscreenPageLimit(2);
		tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
		tabStrip.setShouldExpand(true);
		tabStrip.setIndicatorFitText(true);
		tabStrip.setIndicatorTextColor(true);

		tabStrip.setDividerColor(getResources().getColor(R.color.transparent));
		tabStrip.setTextColor(ThemeUtils.getColor(this, R.attr.textColorSecondaryNew));
		tabStrip.setIndicatorColorResource(R.color.color_text_green);
		tabStrip.setUnderlineColor(ThemeUtils.getColor(this, R.attr.splitColorDimNew));

		// With a 3x density, 3dp is 9px, giving a corner radius of 4 by integer division and
		// rounded indicator ends.
		int px3 = DisplayUtils.dipToPx(this, 3);
		tabStrip.setIndicatorHeight(px3);
		tabStrip.setIndicatorCornerRadius(px3 / 2);
		// The underline height is one raw pixel, not converted from dp.
		tabStrip.setUnderlineHeight(1);
		// Called after setAdapter so the strip can read the pager's adapter for its titles.
		tabStrip.setViewPager(viewPager);
	}

	private void setupPageListener() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Position 3 is the only value that reaches the ring branch; for another user, who
				// has three tabs, it is never recorded.
				if (position == 0) {
					StatisticsManager.getInstance().recordEvent("click_personal_favor_tab_topic");//收藏－话题
				} else if (position == 1) {
					StatisticsManager.getInstance().recordEvent("click_personal_favor_tab_news");//收藏－资讯
				} else if (position == 2) {
					StatisticsManager.getInstance().recordEvent("click_personal_favor_tab_game");//收藏－游戏
				} else {
					StatisticsManager.getInstance().recordEvent("click_personal_favor_tab_ring");//收藏－铃声
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads this value back when savedInstanceState is non-null.
		outState.putLong(USER_ID_KEY, userid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the handler stops receiving events once the
		// activity is destroyed.
		EventNotifyCenter.remove(notifyHandler);
	}

	@Override
	protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
		super.initThemeBuilder(builder);
		// The root content view's background follows the current theme's backgroundDefault
		// attribute.
		builder.background(android.R.id.content, R.attr.backgroundDefault);
	}

	@Override
	protected void onThemeStyleChanged(int themeId) {
		super.onThemeStyleChanged(themeId);
		// The check skips the refresh while tabStrip is still unset.
		if (tabStrip != null)
			tabStrip.refreshTheme();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first tab forwards the key; if the topic fragment consumes it, default handling
		// such as closing the activity is skipped.
		if (viewPager.getCurrentItem() == 0) {
			if (topicFavorFragment.handleBackKey(keyCode, event))
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
