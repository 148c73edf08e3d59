package com.welvavan.widget.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab titles side by side, sharing the width, over an indicator that slides with the bound
 * pager; the titles colour the part the selection covers. The adapter makes the titles and the
 * indicator.
 */
public class MagicIndicator extends FrameLayout {

    private final LinearLayout titleContainer;
    private final ScrollPositionHelper positionHelper = new ScrollPositionHelper();
    private final List<PositionData> positionDataList = new ArrayList<>();
    private final List<ClipPagerTitleView> titleViews = new ArrayList<>();
    private IndicatorAdapter adapter;
    private LinePagerIndicator indicator;
    private int lastScrollPosition;
    private float lastScrollOffset;

    public MagicIndicator(Context context) {
        this(context, null);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        positionHelper.setCallback(new ScrollPositionHelper.Callback2() {
            @Override
            public void onEnter(int position, int totalCount) {
            }

            @Override
            public void onLeave(int position, int totalCount) {
            }

            @Override
            public void onEnterProgress(int position, int totalCount, float enterPercent, boolean leftToRight) {
                if (position < titleViews.size()) {
                    titleViews.get(position).onEnterProgress(enterPercent, leftToRight);
                }
            }

            @Override
            public void onLeaveProgress(int position, int totalCount, float leavePercent, boolean leftToRight) {
                if (position < titleViews.size()) {
                    titleViews.get(position).onLeaveProgress(leavePercent, leftToRight);
                }
            }
        });
    }

    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    public void setNavigatorAdapter(final NavigatorAdapter navigatorAdapter) {
        setAdapter(new IndicatorAdapter() {
            @Override
            public int getCount() {
                return navigatorAdapter.getCount();
            }

            @Override
            public ClipPagerTitleView getTitleView(Context context, int index) {
                return navigatorAdapter.createTitleView(context, index);
            }

            @Override
            public LinePagerIndicator getIndicator(Context context) {
                return navigatorAdapter.createIndicator(context);
            }
        });
    }

    private void build() {
        removeAllViews();
        titleContainer.removeAllViews();
        titleViews.clear();
        positionDataList.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        positionHelper.setTotalCount(count);
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < count; i++) {
            ClipPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            titleViews.add(titleView);
            titleContainer.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        positionDataList.clear();
        for (ClipPagerTitleView view : titleViews) {
            PositionData data = new PositionData();
            data.left = view.getLeft();
            data.top = view.getTop();
            data.right = view.getRight();
            data.bottom = view.getBottom();
            data.contentLeft = view.getContentLeft();
            data.contentTop = view.getTop();
            data.contentRight = view.getContentRight();
            data.contentBottom = view.getBottom();
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.setPositionDataList(positionDataList);
            indicator.onPageScrolled(lastScrollPosition, lastScrollOffset, 0);
        }
    }

    /**
     * Follows the pager: the indicator slides and the titles colour as it scrolls.
     */
    public void bindViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                lastScrollPosition = position;
                lastScrollOffset = positionOffset;
                positionHelper.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                positionHelper.onPageSelected(position);
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                positionHelper.setScrollState(state);
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(state);
                }
            }
        });
        int current = viewPager.getCurrentItem();
        lastScrollPosition = current;
        positionHelper.onPageSelected(current);
        positionHelper.onPageScrolled(current, 0f, 0);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        bindViewPager(viewPager);
    }

    /**
     * Makes the titles and the indicator.
     */
    public interface IndicatorAdapter {
        int getCount();

        ClipPagerTitleView getTitleView(Context context, int index);

        LinePagerIndicator getIndicator(Context context);
    }

    /**
     * {@link IndicatorAdapter} under the names the theme pages use.
     */
    public interface NavigatorAdapter {
        int getCount();

        ClipPagerTitleView createTitleView(Context context, int index);

        LinePagerIndicator createIndicator(Context context);
    }
}
