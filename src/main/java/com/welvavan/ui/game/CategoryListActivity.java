/*
 * Shows one resource category as swipeable tabs: a hottest list and a newest list for the
 * category, plus a classic tab only when the category id is 36. The category id, type id and title
 * come from the launching intent on first creation and from the saved state bundle after
 * recreation; onSaveInstanceState writes them back under the same keys. The tab strip is styled
 * and bound to the pager after the pager has its adapter.
 */
package com.welvavan.ui.game;

import android.os.Bundle;
import android.view.View;

import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;

public class CategoryListActivity extends HTBaseActivity {
    public static final String EXTRA_CAT_ID = "cat_id";         // 分类id ，分类具体id
    public static final String EXTRA_TYPE_ID = "type_id";       // 分类id，所属分类
    public static final String EXTRA_TITLE = "title";           // 分类标题 ，头部标题
    private long typeId;
    private long catId;
    private String title;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private static final int CLASSIC_CAT_ID = 36;   // 带「经典」页签的分类ID
    /**
     * Page to open first, taken from the intent's "order" extra on every creation, including after
     * a restore.
     */
    private int initialPage;

    @Override
    protected void onThemeStyleChanged(int index) {
        super.onThemeStyleChanged(index);
        if (tabStrip != null) {
            tabStrip.refreshTheme();
        }
    }
    
    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);      
        builder.backgroundColor(android.R.id.content, R.attr.backgroundDefault);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_category);
        initialPage = getIntent().getIntExtra("order", 0);
        if (savedInstanceState == null) {
            // Missing extras default to 0, which the check below treats as no category.
            catId = getIntent().getLongExtra(EXTRA_CAT_ID, 0);
            typeId = getIntent().getLongExtra(EXTRA_TYPE_ID, 0);
            title = getIntent().getStringExtra(EXTRA_TITLE);
        } else {
            catId = savedInstanceState.getLong(EXTRA_CAT_ID, 0);
            typeId = savedInstanceState.getLong(EXTRA_TYPE_ID, 0);
            title = savedInstanceState.getString(EXTRA_TITLE);
        }

        // A missing or non-positive category id stops setup here, leaving the layout without an
        // adapter, title or tab strip binding.
        if (catId <= 0)
            return;

        setBackTitle(title);
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 2 keeps every page alive, since there are at most three.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagerSelectedAdapter(getSupportFragmentManager()) {
                                 @Override
                                 public int getCount() {
                                     // Three pages for the classic category, e.g. catId 36,
                                     // otherwise two; getItem and getPageTitle must agree with
                                     // this count.
                                     return catId == CLASSIC_CAT_ID ? 3 : 2;
                                 }

                                 @Override
                                 public PagerFragment getItem(int position) {
                                     PagerFragment f = null;
                                     switch (position) {
                                         case 0:
                                             f = ResourceCatHotFragment.newInstance(catId, typeId);
                                             break;
                                         case 1:
                                             f = ResourceCatNewFragment.newInstance(catId, typeId);
                                             break;
                                         // Position 2 is only reached when getCount returned 3.
                                         case 2:
                                             f = ResourceMovieClassicFragment.newInstance();
                                             break;
                                     }
                                     return f;
                                 }

                                 @Override
                                 public CharSequence getPageTitle(int position) {
                                     switch (position) {
                                         case 0:
                                             return "最热";

                                         case 1:
                                             return "最新";

                                         // Without the classic category this case falls through to
                                         // default, deferring to the superclass title.
                                         case 2:
                                             if (catId == CLASSIC_CAT_ID) {
                                                 return "经典";
                                             }
                                         default:
                                             return super.getPageTitle(position);
                                     }
                                 }
                             }
        );
        // ViewPager clamps initialPage into the available pages, so an "order" of 5 opens the last
        // tab.
        viewPager.setCurrentItem(initialPage);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
        tabStrip.setShouldExpand(true);
        tabStrip.setTextBold(true);
        tabStrip.setIndicatorRounded(true);
        tabStrip.setDividerColor(this.getResources().getColor(R.color.transparent));
        tabStrip.setTextColor(ThemeUtils.getColor(this, R.attr.textColorSecondaryNew));
        tabStrip.setIndicatorColorResource(R.color.color_text_green);
        tabStrip.setUnderlineColor(ThemeUtils.getColor(this, R.attr.splitColorDimNew));
        // The 3dp value sets the indicator height and, halved with integer division, its corner
        // radius; e.g. 9px at density 3 gives radius 4.
        int paddingV = DisplayUtils.dipToPx(this, 3);
        tabStrip.setIndicatorHeight(paddingV);
        tabStrip.setIndicatorRadius(paddingV / 2);
        tabStrip.setUnderlineHeight(1);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_CAT_ID, catId);
        outState.putLong(EXTRA_TYPE_ID, typeId);
        outState.putString(EXTRA_TITLE, title);
    }
}
