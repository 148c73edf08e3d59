/*
 * A screen with two tabs: the feedback form and the user's own feedback records. They are shown in
 * a view pager that is driven by a styled tab strip. onCreate inflates the layout and then runs
 * the setup steps in a fixed order. Activity results are handed on to the form fragment, which it
 * finds by tag, so that photo-picker results reach its photo wall.
 */
package com.welvavan.ui.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import android.support.v4.app.Fragment;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

public class FeedbackSetActivity extends HTBaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private SelectedViewPager viewPager;

    private void findViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        viewPager = (SelectedViewPager) findViewById(R.id.view_pager);
    }

    /**
     * findViews must run before setupViewPager, because the pager setup uses the tabStrip and
     * viewPager fields that it assigns. If the order were swapped, those fields would still be
     * null.
     */
    private void setupViews() {
        setupActionBar();
        findViews();
        setupViewPager();
        setupExtras();
        setupListeners();
    }

    private void setupActionBar() {
        setHeaderVisible(true);
        setBackTitle("建议与反馈");
        // Hides the inherited msgLayout and dmLayout views in the header of this screen.
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void setupViewPager() {
        tabStrip.setTextSize(DisplayUtils.dipToPx(this, 13));
        tabStrip.setShouldExpand(true);
        tabStrip.setTextBold(true);
        tabStrip.setTextColor(ThemeUtils.getColor(this, R.attr.textColorSecondaryNew));
        tabStrip.setIndicatorColorResource(R.color.color_text_green);
        tabStrip.setDividerColor(0);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setTabPaddingLeftRight(DisplayUtils.dipToPx(this, 28));
        // The same 3 dp value sets the indicator height and, halved, its corner radius, which
        // gives the indicator fully rounded ends. Integer division applies here: at 3 px the
        // radius is 1.
        int padding = DisplayUtils.dipToPx(this, 3);
        tabStrip.setIndicatorHeight(padding);
        tabStrip.setIndicatorCornerRadius(padding / 2);

        // With only two pages, a limit of 2 keeps both fragments alive. The form therefore keeps
        // its typed text and photos when the user switches to the records tab and back.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagerSelectedAdapter<PagerFragment>(getSupportFragmentManager()) {
            @Override
            public PagerFragment getItem(int position) {
                // Page 0 is the form and every other position is the record list. This matches
                // getCount, which returns 2.
                return position == 0 ? FeedbackSetFragment.newInstance() : MyFeedbackRecordFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "建议反馈" : "我的反馈";
            }
        });
        // Runs after setAdapter so the strip can read the page count and the two titles from the
        // installed adapter.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_set);
        setupViews();
    }

    private void setupExtras() {
    }

    private void setupListeners() {
    }

    /** Forwards results (e.g. picked photos) to the feedback form fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag is the same literal that FeedbackSetFragment returns from getPagerTag. If no
        // fragment carries that tag, only super receives the result.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FeedbackSetFragment");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
