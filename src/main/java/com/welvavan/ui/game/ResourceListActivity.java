/*
 * Base screen for resource lists: a titled page with a search button, a view pager whose adapter a
 * subclass supplies through createPagerAdapter, a styled tab strip bound to that pager, and a
 * badge with the download count. onCreate builds the title bar and pager, then registers for the
 * count event and fills the badge; onDestroy removes the registration. Used as is,
 * createPagerAdapter returns null and initViewPager2 throws, so a subclass must override it.
 */
package com.welvavan.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.db.DatabaseManager;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.module.EventCodes;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;

public class ResourceListActivity extends HTBaseLoadingActivity
{
  private ResourceListActivity activity;
  protected SelectedViewPager viewPager;
  protected PagerSelectedAdapter pagerAdapter;
  protected PagerSlidingTabStrip tabStrip;
  /**
   * Re-reads the download count into the badge whenever event 774 arrives.
   */
  private CallbackHandler countEventHandler = new CallbackHandler()
  {
    @EventNotifyCenter.MessageHandler(message=774)
    public void onRefreshCount()
    {
      ResourceListActivity.this.updateUpgradeCount();
    }
  };

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(AppResources.LayoutRes2.activity_resource_list);
    this.activity = this;
    initTitleBar();
    // Runs inside onCreate, so a subclass's createPagerAdapter is called during super.onCreate,
    // before anything the subclass does after that call.
    initViewPager2();
    EventNotifyCenter.add(EventCodes.class, this.countEventHandler);
    DatabaseManager.getInstance().loadRecords(null);
    updateUpgradeCount();
  }

  protected void onDestroy()
  {
    super.onDestroy();
    EventNotifyCenter.remove(this.countEventHandler);
  }

  private void initTitleBar()
  {
    setBackTitle(getResources().getString(AppResources.StringRes2.resource));
    View searchBtn = findViewById(AppResources.IdRes2.sys_header_flright_img);
    searchBtn.setVisibility(0);
    searchBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        ActivityLauncher.openResourceSearch(ResourceListActivity.this);
      }
    });
  }

  private void initViewPager2()
  {
    this.viewPager = ((SelectedViewPager)findViewById(AppResources.IdRes2.view_pager));
    this.pagerAdapter = createPagerAdapter();
    if (this.pagerAdapter == null) {
      // Reached whenever createPagerAdapter is not overridden.
      throw new IllegalStateException("没有初始化Adapter");
    }
    this.viewPager.setAdapter(this.pagerAdapter);

    this.tabStrip = ((PagerSlidingTabStrip)findViewById(AppResources.IdRes2.sliding_tab));
    this.tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
    this.tabStrip.setShouldExpand(true);
    this.tabStrip.setTextAllCaps(false);

    this.tabStrip.setUnderlineColor(getResources().getColor(AppResources.ColorRes2.transparent));
    this.tabStrip.setTextColor(ThemeUtils.getColorFromAttr(this, AppResources.ColorRes.textColorSecondaryNew));
    this.tabStrip.setIndicatorColorResource(AppResources.ColorRes2.color_text_green);
    this.tabStrip.setDividerColor(ThemeUtils.getColorFromAttr(this, AppResources.ColorRes.splitColorDimNew));
    int indicatorHeight = DisplayUtils.dipToPx(this, 3);
    this.tabStrip.setIndicatorHeight(indicatorHeight);
    // Half the indicator height rounds its ends; for example, a 6 px indicator gets radius 3.
    this.tabStrip.setIndicatorCornerRadius(indicatorHeight / 2);
    this.tabStrip.setUnderlineHeight(1);

    // Bound last, once the pager has its adapter and the strip its styling.
    this.tabStrip.setViewPager(this.viewPager);
  }

  protected PagerSelectedAdapter createPagerAdapter() {
    return null;
  }

  /**
   * Same 99 cap as the message badge: 120 shows "99+", and 0 or less hides the badge.
   */
  private void updateUpgradeCount()
  {
    int upgradeCounts = DownloadCountsManager.getInstance().getDownloadCount();
    TextView tv = (TextView)findViewById(AppResources.IdRes2.tv_dm);
    if (upgradeCounts > 0) {
      tv.setVisibility(0);

      if (upgradeCounts > 99)
        tv.setText("99+");
      else
        tv.setText(String.valueOf(upgradeCounts));
    }
    else {
      tv.setVisibility(8);
    }
  }

  protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder)
  {
    super.initThemeBuilder(builder);
    builder.backgroundColor(16908290, AppResources.ColorRes.backgroundDefault)
      .imageDrawable(AppResources.IdRes2.sys_header_flright_img, AppResources.ColorRes.drawableTitleSearch);
  }

  protected void onThemeStyleChanged(int themeId)
  {
    super.onThemeStyleChanged(themeId);
    // Skips the strip if initViewPager2 has not assigned it yet.
    if (this.tabStrip != null)
      this.tabStrip.refreshTheme();
  }
}
