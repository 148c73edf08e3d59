/*
 * Holds a user's post-comment lists in a ViewPager whose adapter reports a single page: the
 * passed-comments list for userId, with the tab strip hidden. userId comes from the arguments on
 * first creation and from the saved state afterwards, and onSaveInstanceState writes it back under
 * the same key. The pages come from the child fragment manager, so they live inside this fragment.
 */
package com.welvavan.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

public class ProfilePostCommentFragment extends BaseLoadingFragment {

  private static final String TAG = "ProfilePostCommentFragment";

  /**
   * One key serves both the arguments and the saved state.
   */
  public static final String USER_ID_KEY = "USER_ID";

  private Context context;

  private long userId;
  private boolean isOwnProfile;

  protected PagerSlidingTabStrip tabStrip;
  protected ViewPager viewPager;
  private PagerSelectedAdapter pagerAdapter;

  public static ProfilePostCommentFragment newInstance(long userId) {
    ProfilePostCommentFragment fragment = new ProfilePostCommentFragment();
    Bundle bundle = new Bundle();
    bundle.putLong(USER_ID_KEY, userId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Reuses the shared pager layout, which supplies the tab strip and the pager.
    View view = inflater.inflate(R.layout.activity_base_pager_framework, container, false);
    bindViews(view);
    initPager();
    styleTabStrip();
    setTitleBarVisible(false);
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getActivity();
    // On first creation the id comes from the arguments set by newInstance; after a restore it
    // comes from the saved state. Both default to 0.
    if (savedInstanceState == null) {
      Bundle args = getArguments();
      userId = args.getLong(USER_ID_KEY, 0);
    } else {
      userId = savedInstanceState.getLong(USER_ID_KEY, 0);
    }
    isOwnProfile = userId != SessionManager.getInstance().getUserId();
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores userId so that onCreate can restore it after the fragment is recreated.
    outState.putLong(USER_ID_KEY, userId);
  }

  private void bindViews(View parent) {
    tabStrip = parent.findViewById(R.id.sliding_tab);
    viewPager = parent.findViewById(R.id.view_pager);
  }

  private void initPager() {
    // The strip is hidden but is still attached and styled below.
    tabStrip.setVisibility(View.GONE);
    // Built on the child fragment manager; position 0 gives the passed-comments fragment for
    // userId.
    pagerAdapter = new PagerSelectedAdapter(getChildFragmentManager()) {
      @Override
      public PagerFragment getItem(int position) {
        if (position != 0) {
          return ProfilePostAuditCommentFragment.newInstance();
        } else {
          return ProfilePostPassedCommentFragment.newInstance(userId);
        }

      }

      @Override
      public int getCount() {
        // One page, so the pager asks only for position 0 and its title.
        return 1;
      }

      @Override
      public CharSequence getPageTitle(int i) {
        if (i != 0) {
          return "未通过";
        } else {
          return "已通过";
        }
      }
    };
    viewPager.setAdapter(pagerAdapter);
    tabStrip.setViewPager(viewPager);
  }

  protected void styleTabStrip() {
    // The text size is passed in pixels, converted from 15dp.
    tabStrip.setTextSize(DisplayUtils.dipToPx(context, 15));
    tabStrip.setShouldExpand(true);
    tabStrip.setSelectedTextBold(true);
    tabStrip.setIndicatorRounded(true);
    tabStrip.setDividerColor(getResources().getColor(R.color.transparent));
    tabStrip.setTextColor(ThemeUtils.getColorFromAttr(context, R.attr.textColorSecondaryNew));
    tabStrip.setIndicatorColorResource(R.color.color_text_green);
    tabStrip.setUnderlineColor(ThemeUtils.getColorFromAttr(context, R.attr.splitColorDimNew));
    int indicatorH = DisplayUtils.dipToPx(context, 3);
    tabStrip.setIndicatorHeight(indicatorH);
    // The radius is half the indicator height, e.g. a 3dp indicator that becomes 6px gets a 3px
    // radius, which fully rounds its ends.
    int indicatorRadius = indicatorH / 2;
    tabStrip.setIndicatorCornerRadius(indicatorRadius);
    // The underline height is passed as 1 with no dp conversion.
    tabStrip.setUnderlineHeight(1);
  }
}
