/*
 * Hosts the strategy screen for one game. It reads the game from the launching intent, shows the
 * game's area name in the title bar, and pages between the recommend, category and spec fragments,
 * each built with the same game. A tab strip is bound to the pager to show the page titles. The
 * back and home keys call ArtReadRecord's saveCodes before normal key handling runs.
 */
package com.welvavan.ui.area.detail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.module.area.GameSpecInfo;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.ui.home.ArtReadRecord;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;

public class GameStrategyActivity extends BaseActivity
{
    /**
     * Intent extra key for the game; the fragments reuse the same key in their own arguments
     * bundle.
     */
    public static final String EXTRA_GAME_SPEC = "game_spec";
    private ViewPager mPager;
    private PagerSlidingTabStrip tabStrip;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_spec_detail);

        final GameSpecInfo.GameSpecItemInfo info = getIntent().getParcelableExtra(EXTRA_GAME_SPEC);
        // Without a game nothing below runs, so the screen keeps its bare layout with no title
        // text, pager adapter or tabs.
        if (info == null)
        {
            return;
        }

        {
            titleBar = (TitleBar) findViewById(R.id.title_bar);
            // header_title and rl_header_back are looked up inside the title bar after this left
            // layout is placed in it.
            titleBar.setLeftLayout(R.layout.layout_title_game_spec);

            TextView headerTitle = (TextView) titleBar.findViewById(R.id.header_title);
            headerTitle.setText(info.areaName);

            View container = titleBar.findViewById(R.id.rl_header_back);
            container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }

        mPager = (ViewPager) findViewById(R.id.view_pager);
        // With three pages and a limit of 3, each page stays alive once built, so switching tabs
        // does not destroy a fragment or repeat its first load.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(new PagerSelectedAdapter(getSupportFragmentManager())
        {
            @Override
            public int getCount()
            {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                CharSequence title;
                // The title order matches getItem: position 0 is the recommend page, 1 the
                // category page and 2 the spec page.
                switch (position)
                {
                case 0:
                    title = "推荐";
                    break;
                case 1:
                    title = "分类";
                    break;
                case 2:
                    title = "专题";
                    break;
                case 3:
                    title = "工具";
                    break;
                default:
                    title = super.getPageTitle(position);
                    break;
                }
                return title;
            }

            @Override
            public PagerFragment getItem(int position)
            {
                BaseFragment fragment;
                switch (position)
                {
                case 0:
                    fragment = RecommandFragment.newInstance(info);
                    break;
                case 1:
                    fragment = CategoryFragment.newInstance(info);
                    break;
                case 2:
                    fragment = SpecFragment.newInstance(info);
                    break;
                case 3:
                    fragment = ToolsFragment.newInstance(info);
                    break;
                default:
                    fragment = null;
                    break;
                }
                return fragment;
            }
        });

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        tabStrip.setTextColorResource(R.color.text_color);
        tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.text_color_green));
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.white));
        tabStrip.setAllCaps(true);
        // Binding comes last because the strip reads the pager's adapter to build one tab per page
        // title.
        tabStrip.setViewPager(mPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back and home both call saveCodes first and are then passed to the normal key handling,
        // which for back closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            ArtReadRecord.getInstance().saveCodes();
        }
        return super.onKeyDown(keyCode, event);
    }

}
