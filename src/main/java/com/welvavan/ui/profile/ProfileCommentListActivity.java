/*
 * Hosts a three-tab pager of one user's comments, split into post, game and news comment fragments
 * that are all built for the same userId. The id comes from the launching intent's "userid" extra
 * on first creation and from the saved state afterwards. It also decides whether the title reads
 * as the current user's own comments or as another user's. Each page change is reported to
 * StatisticsManager as one event per tab.
 */
package com.welvavan.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvavan.bbs.R;
import com.welvavan.data.UserSessionManager;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.area.news.ProfileNewsCommentFragment;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.base.HTBasePagerActivity;

public class ProfileCommentListActivity extends HTBasePagerActivity {

    private static final String TAG = "ProfileCommentListActivity";
    private static final String USER_ID_KEY = "USER_ID";

    private Context mContext;
    /**
     * Stays 0 when neither the intent nor the saved state supplies an id.
     */
    private long userId = 0;

    private PagerSelectedAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A non-null saved state means the activity is being re-created, so the value stored in
        // onSaveInstanceState is used instead of the intent extra.
        if (savedInstanceState == null) {
            userId = getIntent().getLongExtra("userid", 0);
        } else {
            userId = savedInstanceState.getLong(USER_ID_KEY, 0);
        }
        updateTitle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(USER_ID_KEY, userId);
    }

    private void updateTitle() {
        dmLayout.setVisibility(View.GONE);
        // Compares with the signed-in user's id to choose between the own-comments and other-user
        // title.
        String title = getResources().getString(userId == UserSessionManager.getInstance().getUserid() ? R.string.my_comments : R.string.his_comments);
        setBackTitle(title);
    }

    @Override
    protected void initPagerContent() {

        // Keeps the adapter created on the first call if initPagerContent runs again.
        if (pagerAdapter == null) {
            pagerAdapter = new PagerSelectedAdapter(getSupportFragmentManager()) {

                private static final int TAB_COUNT = 3;

                @Override
                public PagerFragment getItem(int position) {
                    BaseLoadingFragment fragment = null;
                    // Positions 0 and 1 map to post and game comments; any other position, which
                    // with three tabs is only 2, falls through to news.
                    switch (position) {
                        case 0:
                            fragment = ProfilePostCommentFragment.newInstance(userId);
                            break;
                        case 1:
                            fragment = ProfileGameCommentFragment.newInstance(userId);
                            break;
                        default:
                            fragment = ProfileNewsCommentFragment.newInstance(userId);
                    }
                    return fragment;
                }

                @Override
                public int getCount() {
                    return TAB_COUNT;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    String title = null;
                    switch (position) {
                        case 0:
                            title = "帖子";
                            break;
                        case 1:
                            title = "游戏";
                            break;
                        default:
                            title = "资讯";
                            break;
                    }
                    return title;
                }
            };
        }

        // A limit of 3 covers both other tabs from any of the three positions, so all three tabs
        // are kept once created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        slidingTabStrip.setViewPager(viewPager);
        registerPageListener();

    }

    private void registerPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    StatisticsManager.getInstance().logEvent("click_personal_comment_tab_topic");
                } else if (position == 1) {
                    StatisticsManager.getInstance().logEvent("click_personal_comment_tab_game");
                } else {
                    StatisticsManager.getInstance().logEvent("click_personal_comment_tab_news");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
