/*
 * Shows a screen of game-list pages, one per navigation tab, under a gradient title bar with a
 * back button and a sliding tab strip. start packs the tabs into the launching Intent. onCreate
 * restores them from the extras, or from the saved state on recreation, before initViews builds
 * the views. Each page is a WechatGameListFragment for its tab's type, titled with the tab's
 * title, and onSaveInstanceState keeps the tab list across recreation.
 */
package com.welvavan.wechatgame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.PagerSlidingIndicator;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 游戏圈页面
 */
public class WechatGamePageActivity extends BaseActivity {
    public static final String tabNavigatorKey = "PARAM_TAB_NAVIGATOR";

    private Context activity;
    //导航信息
    private ArrayList<WechatGameNavTabEntry> navTabs = null;

    private View titleBar;
    private ImageView backButton;

    private PagerSlidingIndicator tabIndicator;
    private ViewPager viewPager;

    private void findViews() {
        titleBar = findViewById(R.id.rly_title_bar);
        backButton = (ImageView) findViewById(R.id.iv_back);

        tabIndicator = (PagerSlidingIndicator) findViewById(R.id.sliding_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_view_pager);
    }
    private void initViews() {
        findViews();
        setupTitleAndTabs();
        setupPager();
    }
    private void setupTitleAndTabs() {
        int[] colors = new int[]{Color.parseColor("#65F8DE"), Color.parseColor("#89FAE7")};
        titleBar.setBackground(DrawableUtils.createOrientedGradient(colors,
                0,
                GradientDrawable.Orientation.TOP_BOTTOM));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //选中状态
        tabIndicator.setDividerColor(Color.TRANSPARENT);
        // A zero underline height and a transparent divider leave the rounded indicator as the
        // only marker of the current tab.
        tabIndicator.setUnderlineHeight(0);
        tabIndicator.setCenterHighlight(true);
        tabIndicator.setHighlightCurrentTab(true);
        tabIndicator.setShouldExpand(true);
        tabIndicator.setUseSelectedTextColor(true);
        //默认状态颜色
        tabIndicator.setUnselectedTextColor(Color.parseColor("#EFFDC2"));
        tabIndicator.setSelectedTextColor(Color.parseColor("#323232"));

        int indicatorHeight = DisplayUtils.dipToPx(activity, 10);
        tabIndicator.setIndicatorHeight(indicatorHeight);
        // The offset is one and a half indicator heights, using integer division. For example, a
        // 10dp height of 30px gives 30 + 15 = 45px.
        tabIndicator.setIndicatorOffset(indicatorHeight+indicatorHeight/2);
        tabIndicator.setIndicatorCornerRadius(DisplayUtils.dipToPx(activity, 56));
        tabIndicator.setDefaultTextColor(Color.parseColor("#8C9695"));

        // Text size and padding are passed as pixel values converted from dp.
        tabIndicator.setTabTextSize(DisplayUtils.dipToPx(this, 17));
        tabIndicator.setTabHorizontalPadding(DisplayUtils.dipToPx(this, 13));

    }
    private void setupPager() {
        viewPager.setAdapter(new PagerSelectedAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // navTabs is set in onCreate before initViews, so the count is already known when
                // the adapter is attached.
                return CollectionUtils.sizeOf(navTabs);
            }

            @Override
            public PagerFragment getItem(int position) {
                // Creates the page for a tab. gameType travels in the fragment's arguments, so it
                // survives fragment recreation.
                int gameType = navTabs.get(position).type;
                return WechatGameListFragment.newInstance(gameType);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return navTabs.get(position).title;
            }
        });
        tabIndicator.setViewPager(viewPager);
    }

    public static void start(Context context, List<WechatGameNavTabEntry> navTabs){
        Intent intent = new Intent(context, WechatGamePageActivity.class);
        // The literal key matches tabNavigatorKey, which onCreate reads. The list is copied into
        // an ArrayList because this Intent extra takes that type.
        intent.putParcelableArrayListExtra("PARAM_TAB_NAVIGATOR",new ArrayList<>(navTabs));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_wechat_game_page);
        // savedInstanceState is null on first launch, so the tabs come from the Intent; after
        // recreation they come from onSaveInstanceState.
        if (savedInstanceState == null){
            Bundle bundle = getIntent().getExtras();
            navTabs = bundle.getParcelableArrayList(tabNavigatorKey);
        }else{
            navTabs = savedInstanceState.getParcelableArrayList(tabNavigatorKey);
        }
        // Must run after setContentView and the tab lookup, because it finds views in the layout
        // and the pager adapter reads navTabs.
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(tabNavigatorKey, navTabs);
    }
}
