/*
 * Shows a user's topics in a pager. When the intent's user id matches the signed-in user there are
 * two pages, approved topics then topics under audit, with a styled tab strip; for any other user
 * there is a single page of approved topics and the strip is hidden. The isOtherUser flag is set
 * once in onCreate and drives the title, the page count, the offscreen limit and the tab strip. A
 * page listener logs a statistics event on each page selection.
 */
package com.welvavan.ui.profile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvavan.bbs.R;
import com.welvavan.data.UserSessionManager;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;

public class ProfileTopicListActivity extends HTBaseActivity {

    private long userid = 0;
    private ViewPager viewPager;
    private boolean isOtherUser;
    private PagerSlidingTabStrip tabStrip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_topic_list);
        dmLayout.setVisibility(View.GONE);

        // A missing "userid" extra becomes 0, which counts as the signed-in user only if the
        // session id is also 0. For example, extra 42 with session id 7 makes isOtherUser true:
        // the title is his_topics, there is one page and the strip is hidden.
        userid = getIntent().getLongExtra("userid", 0);
        isOtherUser = userid != UserSessionManager.getInstance().getUserid();
        setBackTitle(getResources().getString(!isOtherUser ? R.string.my_topics : R.string.his_topics));

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // When viewing their own topics, a limit of 1 keeps the neighbouring page of the two alive
        // while the other is shown.
        viewPager.setOffscreenPageLimit(isOtherUser ? 0 : 1);
        viewPager.setAdapter(new PagerSelectedAdapter(getSupportFragmentManager()) {

            @Override
            public PagerFragment getItem(int position) {
                PagerFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = ProfileTopicFragment.newInstance(userid);
                        break;
                    case 1:
                        fragment = ProfileAuditTopicFragment.newInstance(userid);
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Must stay in step with the tab strip below: the single-page case is exactly the
                // case where the strip is hidden.
                return isOtherUser ? 1 : 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        // These titles only appear through the tab strip, so in practice they are
                        // seen only on the user's own topics.
                        return getResources().getString(R.string.audit_ok);
                    case 1:
                        return getResources().getString(R.string.audit_list);
                    default:
                        return super.getPageTitle(position);
                }
            }
        });

        setupPageListener();

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        if (!isOtherUser) {
            tabStrip.setVisibility(View.VISIBLE);
            tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
            tabStrip.setIndicatorVisible(true);
            tabStrip.setShouldExpand(true);
            tabStrip.setUnderlineVisible(true);
            tabStrip.setTextColor(ThemeUtils.getThemeColor(ProfileTopicListActivity.this,
                    R.attr.textColorSecondaryNew));
            tabStrip.setIndicatorColorResource(R.color.color_text_green);
            tabStrip.setDividerColor(getResources().getColor(R.color.transparent));
            tabStrip.setUnderlineColor(ThemeUtils.getThemeColor(ProfileTopicListActivity.this,
                    R.attr.splitColorDimNew));
            // The corner radius is half the height, so a 3dp indicator that converts to 6px gets a
            // 3px radius and fully rounded ends.
            final int indicatorHeight = DisplayUtils.dipToPx(ProfileTopicListActivity.this, 3);
            tabStrip.setIndicatorHeight(indicatorHeight);
            tabStrip.setIndicatorCornerRadius(indicatorHeight / 2);
            tabStrip.setUnderlineHeight(1);
            // Only the own-topics branch binds the strip to the pager; for another user the strip
            // stays unbound and gone.
            tabStrip.setViewPager(viewPager);
        } else {
            tabStrip.setVisibility(View.GONE);
        }
	}

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the approved tab. Any other position, which with two pages can
                // only be 1, logs the under-audit event.
                if (position == 0) {
                    StatisticsManager.getInstance().logEvent("click_personal_topic_tab_passed");
                } else {
                    StatisticsManager.getInstance().logEvent("click_personal_topic_tab_under_audit");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        builder.backgroundColor(android.R.id.content, R.attr.backgroundDefault);
    }

    @Override
    protected void onThemeStyleChanged(int theme) {
        super.onThemeStyleChanged(theme);
        // tabStrip is assigned only in onCreate, so the check covers a theme change that arrives
        // before it is set.
        if (tabStrip != null) {
            tabStrip.applyTheme();
        }
    }
}
