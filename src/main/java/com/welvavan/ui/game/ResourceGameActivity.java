/*
 * Hosts a three-tab pager of game, topic and emulator fragments beneath a title bar with a search
 * button and an upgrade-count badge. onCreate reads the requested page and back title from the
 * intent, builds the tab strip and pager in that order, then loads upgrades and fills the badge.
 * The start page is applied only on a fresh launch; after recreation the saved page constant is
 * carried through the bundle but not reapplied. A notification-center handler, registered in
 * onCreate and removed in onDestroy, recomputes the badge when its message arrives.
 */
package com.welvavan.ui.game;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welvavan.SearchNavigator;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicType;
import com.welvavan.data.topic.TopicUpgradeManager;
import com.welvavan.db.DbHelper;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.manager.userinfo.UserInfoManager;
import com.welvavan.module.GamePluginEvent;
import com.welvavan.statistics.Statistics;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ColorfulThemeManager;
import com.simple.colorful.ThemeUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Properties;

public class ResourceGameActivity extends HTBaseActivity {
    private static final String TAG = "ResourceGameActivity";
    /**
     * Page constants are values passed in the show_page extra, not tab indexes; selectInitialPage
     * translates them, so 2 and 3 land on tabs 1 and 2.
     */
    public static final int pageGame = 0;
    public static final String showPageKey = "show_page";
    public static final String backTitleKey = "PARAM_BACK_TITLE";
    public static final int pageTopic = 2;
    public static final int pageEmulator = 3;

    protected PagerSlidingTabStrip tabStrip;
    protected SelectedViewPager viewPager;
    protected PagerSelectedAdapter pagerAdapter;
    private ResourceGameActivity ownerActivity;

    private String backTitle;

    /**
     * Holds the page constant read in onCreate; nothing updates it when the user swipes, so
     * onSaveInstanceState stores the originally requested value rather than the visible tab.
     */
    private int showPage;
    private boolean firstLaunch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_list);
        EventNotifyCenter.add(GamePluginEvent.class, callbackHandler);

        ownerActivity = this;

        backTitle = getIntent().getStringExtra(backTitleKey);

        // A null bundle means a fresh start, so the intent decides the page; on recreation the
        // page comes from the bundle and firstLaunch turns off, so selectInitialPage leaves the
        // pager where it is.
        if (savedInstanceState == null) {
            firstLaunch = true;
            showPage = getIntent().getIntExtra(showPageKey, pageGame);
        } else {
            firstLaunch = false;
            showPage = savedInstanceState.getInt(showPageKey, pageGame);
        }

        // initPager uses the viewPager and tabStrip created in initTabStrip, and
        // refreshUpgradeBadge looks up the badge view in the inflated layout, so these calls must
        // stay after setContentView and in this order.
        initTitleBar();
        initTabStrip();
        initPager();
        requestData();
        UserInfoManager.getInstance().refresh();
    }

    private void initTitleBar() {
        // An empty or missing back title falls back to a fixed label.
        setBackTitle(CollectionUtils.isNotEmpty(backTitle) ? backTitle : "游戏");

        View searchBtn = findViewById(R.id.sys_header_flright_img);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchNavigator.open(ownerActivity);
            }
        });
    }

    private void initTabStrip() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        tabStrip.setTextSize(DensityUtils.dipToPx(this, 15));
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorFitText(true);
        tabStrip.setIndicatorTextColor(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.transparent));
        tabStrip.setTextColor(ThemeUtils.getColor(this, R.attr.textColorSecondaryNew));
        tabStrip.setIndicatorColorResource(R.color.color_text_green);
        tabStrip.setUnderlineColor(ThemeUtils.getColor(this, R.attr.splitColorDimNew));
        // The indicator is 3dp tall with a corner radius of half that in pixels, rounded down by
        // integer division; if px is 9 the radius is 4.
        int px = DensityUtils.dipToPx(this, 3);
        tabStrip.setIndicatorHeight(px);
        tabStrip.setIndicatorCornerRadius(px / 2);
        tabStrip.setUnderlineHeight(1);

        viewPager = (SelectedViewPager) findViewById(R.id.view_pager);
        // A limit of 3 keeps all three tab fragments alive while switching between them.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter built in initPager has three tabs, so positions 0, 1 and 2 report
                // the game, special and emulator events; for any other count, position 1 sends a
                // ranking event with an ordername property and position 3 reports the special tab.
                if (pagerAdapter.getCount() == 3) {
                    if (position == 0) {
                        Statistics.getInstance().onEvent("click_game_page_tab_game");
                    } else if (position == 1) {
                        Statistics.getInstance().onEvent("click_game_page_tab_special");
                    } else if (position == 2) {
                        Statistics.getInstance().onEvent("click_game_page_tab_emulator");
                    }
                } else {
                    if (position == 0) {
                        Statistics.getInstance().onEvent("click_game_page_tab_game");
                    } else if (position == 1) {
                        Properties props = Statistics.buildProperties("game_ranking");
                        props.put("ordername", "排行榜");
                        Statistics.getInstance().onEventProperties(props);
                    } else if (position == 2) {
                        Statistics.getInstance().onEvent("click_game_page_tab_emulator");
                    } else if (position == 3) {
                        Statistics.getInstance().onEvent("click_game_page_tab_special");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void requestData() {
        // Upgrades are loaded and the badge is filled straight away from the current count; later
        // changes reach the badge through callbackHandler.
        DbHelper.getInstance().loadUpgrades(null);
        refreshUpgradeBadge();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(showPageKey, showPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler added in onCreate so the notification center stops calling into
        // this destroyed activity.
        EventNotifyCenter.remove(callbackHandler);
    }

    private void initPager() {
        pagerAdapter = new ResourceGameAdapter(ownerActivity, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        selectInitialPage();
    }

    private void selectInitialPage() {
        // Map the requested page constant to a tab index, only on first launch
        if (firstLaunch) {
            int currentPage = 0;
            // Any constant other than pageTopic or pageEmulator, including pageGame and unknown
            // values such as 1, keeps tab 0.
            switch (showPage) {
                case pageTopic:
                    currentPage = 1;
                    break;
                case pageEmulator:
                    currentPage = 2;
                    break;
                default:
                    break;
            }

            viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * Titles and fragments live in two parallel lists filled in the constructor; index i of each
     * must describe the same tab, because getPageTitle and getItem read them by the same position.
     */
    private class ResourceGameAdapter extends PagerSelectedAdapter {
        private ArrayList<Integer> tabTitleIds = new ArrayList<>();
        private ArrayList<PagerFragment> tabFragments = new ArrayList<>();
        private Context context;

        ResourceGameAdapter(Context context, FragmentManager fm) {
            super(fm);
            // The adds are interleaved, but the fragment list still ends up in the order game,
            // topic, emulator, matching the title order.
            tabTitleIds.add(R.string.game);
            tabFragments.add(ResourceGameFragment.newInstance(0));
            tabTitleIds.add(R.string.topic);
            tabTitleIds.add(R.string.emulator);

            tabFragments.add(ResourceTopicFragment.newInstance(TopicType.GAME.value));
            tabFragments.add(new ResourceEmulatorFragment());
            this.context = context;
        }

        @Override
        public int getCount() {
            return tabTitleIds.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return context.getString(tabTitleIds.get(position));
        }

        @Override
        public PagerFragment getItem(int pos) {
            // Returns the same fragment instance on every call, built once in the constructor.
            return tabFragments.get(pos);
        }
    }

    /**
     * The annotation ties onRefreshCount to message 774 from the notification center; the handler
     * does nothing but recompute the badge.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshCount() {
            refreshUpgradeBadge();
        }
    };

    private void refreshUpgradeBadge() {
        int count = TopicUpgradeManager.getInstance().getUpgradeCount();

        TextView tv = (TextView) findViewById(R.id.tv_dm);
        // Counts above 99 are capped, so 150 shows 99+ while 5 shows 5; zero or a negative count
        // hides the badge with GONE so it takes no layout space.
        if (count > 0) {
            tv.setVisibility(View.VISIBLE);
            if (count > 99) {
                tv.setText("99+");
            } else {
                tv.setText(String.valueOf(count));
            }
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        // Registers the content background, the search icon and the tab strip so that a theme
        // switch recolours them along with the base activity's views.
        builder.setBackgroundAttr(android.R.id.content, R.attr.backgroundDefault)
                .imageDrawable(R.id.sys_header_flright_img, R.attr.drawableTitleSearch)
                .addThemeView(tabStrip);
    }
}
