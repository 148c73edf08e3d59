/*
 * Shows a two-tab review screen, with a ViewPager holding a topic-review page and a comment-review
 * page linked to a sliding tab strip. The comment page does not load until its tab is first
 * selected, when the page listener calls ensureLoaded. Both pages share this activity's loading
 * indicator through setLoading, and both are registered with the theme switcher so they are
 * restyled with the screen.
 */
package com.welvavan.ui.bbs;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class AuditTopicActivity extends HTBaseActivity
{
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private AuditTopicActivity self;
    private AuditTopicLayout topicLayout = null;
    private AuditCommentLayout commentLayout = null;

    /**
     * Watches page changes that the tab strip forwards. Only index 1, the comment page, triggers
     * anything.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int arg0) {
            // Index 1 matches the order of pageViews in initPager, so reordering the pages must
            // change this check too.
            if (arg0 == 1)
            {
                commentLayout.ensureLoaded();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        self = this;
        setContentView(R.layout.activity_audit_topic);
        setBackTitle("审核");

        initHeader();
        initPager();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void initHeader()
    {
        dmLayout.setVisibility(View.GONE);
        msgTipView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        ImageButton imgBtn = (ImageButton) findViewById(R.id.sys_header_right_img);
        imgBtn.setVisibility(View.GONE);
        setBackTitle("审核");
    }

    /**
     * Page 0 is shown first. The listener is attached after setCurrentItem(0), so the comment
     * page's ensureLoaded runs only when the user selects that tab.
     */
    private void initPager()
    {
        LayoutInflater.from(this);
        viewPager = (ViewPager) findViewById(R.id.vpListView);
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.homeTabs);
        tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
        tabStrip.setShouldExpand(true);
        tabStrip.setAllCaps(true);
        tabStrip.setTextBold(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.transparent));
        tabStrip.setTextColor(ThemeUtils.getColor(this, R.attr.textColorSecondaryNew));
        tabStrip.setIndicatorColorResource(R.color.color_text_green);
        tabStrip.setUnderlineColor(ThemeUtils.getColor(this, R.attr.splitColorDimNew));

        // The indicator is 3 dp and the underline is half of that with integer division. For
        // example, at density 3 that gives 9 px and 4 px.
        int indicatorHeight = DisplayUtils.dipToPx(self, 3);
        tabStrip.setIndicatorHeight(indicatorHeight);
        tabStrip.setUnderlineHeight(indicatorHeight / 2);
        tabStrip.setDividerWidth(1);

        pageViews = new ArrayList<View>();
        topicLayout = new AuditTopicLayout(this);
        commentLayout = new AuditCommentLayout(this);

        pageViews.add(topicLayout);
        pageViews.add(commentLayout);

        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Called by both page layouts to show or hide the shared loading indicator.
     */
    public void setLoading(boolean isShow)
    {
        setLoadingVisible(isShow);
    }

    /**
     * Pages are fixed View objects that are added and removed, not created per position.
     */
    private class ViewPagerAdapter extends PagerAdapter
    {
        public List<View> views;
        /**
         * Two titles match the two pages, so a position past 1 would be out of bounds here.
         */
        private final String[] titles = {"帖子", "评论"};

        public ViewPagerAdapter(List<View> mListViews)
        {
            this.views = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));

        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * The returned key is the view itself, which lets isViewFromObject compare by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }


    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        super.initThemeBuilder(builder);

        builder.setBackgroundColor(android.R.id.content, R.attr.backgroundDefault)
                .addThemeView(topicLayout)
                .addThemeView(commentLayout);
    }

    @Override
    protected void onThemeStyleChanged(int themeId) {

        super.onThemeStyleChanged(themeId);

        // tabStrip is assigned only in initPager, so the null check covers theme changes that
        // arrive before it.
        if (tabStrip != null)
            tabStrip.onThemeChanged();
    }
}
