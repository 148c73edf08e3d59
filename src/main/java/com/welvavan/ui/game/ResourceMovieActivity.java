/*
 * Single-page variant of ResourceListActivity: its adapter serves one ResourceMovieFragment titled
 * from a static array, so the tab strip is hidden and the back title comes from the launching
 * intent.
 */
package com.welvavan.ui.game;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;

public class ResourceMovieActivity extends ResourceListActivity
{
  public static final String BACK_TITLE_KEY = "BACK_TITLE";
  private String backTitle;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The literal equals BACK_TITLE_KEY; this replaces the title the base set in initTitleBar.
    this.backTitle = getIntent().getStringExtra("BACK_TITLE");
    setBackTitle(this.backTitle);
    this.tabStrip.setVisibility(8);
  }

  protected PagerSelectedAdapter createPagerAdapter() {
    return new ResourceMovieAdapter(getSupportFragmentManager());
  }

  private static class ResourceMovieAdapter extends PagerSelectedAdapter
  {
    /**
     * Holds one title, filled in the static block, which fixes getCount at 1.
     */
    private static final String[] titles = new String[1];

    public ResourceMovieAdapter(FragmentManager fm) {
      super(fm);
    }

    public PagerFragment getItem(int position) {
      // Ignores position and builds a new fragment on each call.
      return new ResourceMovieFragment();
    }

    public CharSequence getPageTitle(int position)
    {
      return titles[position];
    }

    public int getCount()
    {
      return titles.length;
    }

    static
    {
      titles[0] = "电影";
    }
  }
}
