/*
 * Shows one tab per rank order and reports a statistics event each time a tab becomes current. The
 * rank data and an optional order type come from the arguments on first creation. After a restore,
 * only the rank data comes back from the saved state, so orderType stays -1 and no tab is
 * preselected. setupViews styles the tab strip, creates a sub-rank page per order, binds the strip
 * to the pager and selects the page whose type matches orderType.
 */
package com.welvavan.ui.game;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.module.game.GameRankInfo;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;

import java.util.Properties;

/**
 * Ranking tabs. There is one ResourceSubRankFragment page per entry of rankInfo.order_list, shown
 * under a tab strip that marks the selected tab with a frame.
 */
public class ResourceRankFragment extends BaseThemeFragment {

    private static final String TAG = "ResourceRankFragment";
    private static final String RANK_TAB_KEY = "rank_tab";

    /**
     * -1 means no preselected order. It is the default when the argument is absent and is never
     * saved with the instance state.
     */
    private int orderType = -1;
    private GameRankInfo rankInfo;

    private SelectedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private View dividerView;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Arguments are read only on first creation. After a restore, the saved bundle supplies
        // rankInfo.
        if (savedInstanceState == null) {
            rankInfo = getArguments().getParcelable(RANK_TAB_KEY);
            orderType = getArguments().getInt("order_type", -1);
        } else {
            rankInfo = savedInstanceState.getParcelable(RANK_TAB_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only rankInfo is kept, which is why a restored fragment opens on its first tab rather
        // than the requested order.
        outState.putParcelable(RANK_TAB_KEY, rankInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_resource_rank, null);
        findViews(root);
        setupViews();
        return root;
    }

    private void findViews(View root) {
        tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.sliding_tab);
        dividerView = root.findViewById(R.id.view_divider);
        viewPager = (SelectedViewPager) root.findViewById(R.id.view_pager);
    }

    private void setupViews() {
        tabStrip.setTextSize(DisplayUtils.dipToPx(mContext, 13));
        tabStrip.setShouldExpand(false);
        tabStrip.setFrameIndicatorEnabled(true);
        tabStrip.setTextAllCaps(true);
        // The bar indicator, underline and dividers are all hidden, so the frame configured below
        // is the only mark on the selected tab.
        tabStrip.setIndicatorColor(getResources().getColor(R.color.transparent));
        tabStrip.setTextColor(com.simple.colorful.ThemeUtils.getColor(mContext, R.attr.textColorSecondaryNew));
        tabStrip.setSelectedTextColorResource(R.color.color_text_green);
        tabStrip.setIndicatorHeight(0);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setDividerColor(0);
        tabStrip.setTabPaddingLeftRight(DisplayUtils.dipToPx(mContext, 17));

        // A 1dp green outline stroke in the selected text colour. It is drawn around the selected
        // tab with the paddings and corner radius below.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtils.dipToPx(mContext, 1));
        paint.setColor(getResources().getColor(R.color.color_text_green));

        int paddingH = DisplayUtils.dipToPx(mContext, 9);
        int paddingV = DisplayUtils.dipToPx(mContext, 6);
        int cornorRadiu = DisplayUtils.dipToPx(mContext, 12);

        tabStrip.setFrameIndicator(paddingH, paddingV, cornorRadiu, paint);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(new PagerSelectedAdapter<PagerFragment>(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // The page count follows order_list, and each page's title and sub-rank fragment
                // come from the entry at the same position.
                return CollectionUtils.sizeOf(rankInfo.order_list);
            }

            @Override
            public PagerFragment getItem(int position) {
                return ResourceSubRankFragment.newInstance(rankInfo.order_list.get(position), rankInfo.cate_list, true);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return rankInfo.order_list.get(position).title;
            }
        });

        // Keeps up to two pages on each side of the current one alive, so nearby sub-rank pages
        // are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setViewPager(viewPager);

        if (orderType != -1) {
            // The first entry whose type equals orderType wins. If none matches, the pager stays
            // on page 0 and the check below reports it.
            for (int position = 0; position < rankInfo.order_list.size(); position++) {
                if (orderType == rankInfo.order_list.get(position).type) {
                    viewPager.setCurrentItem(position);
                    break;
                }
            }
        }
        // A preselected tab other than the first is reported by onPageSelected above, which
        // setCurrentItem calls; the first tab is shown without a page change, so it is reported here.
        if (viewPager.getCurrentItem() == 0) {
            onTabSelected(0);
        }
    }

    /**
     * Reports the selected order with category and tag fixed at 0 and the "all" labels, since this
     * screen applies no category or tag filter.
     */
    private void onTabSelected(int position) {
        GameRankInfo.OrderInfo orderInfo = rankInfo.order_list.get(position);

        Properties properties = StatisticsManager.buildProperties("game");
        properties.put("cateid", String.valueOf(0));
        properties.put("tagid", String.valueOf(0));
        properties.put("orderid", String.valueOf(orderInfo.type));
        properties.put("catename", mContext.getString(R.string.all_category));
        properties.put("tagname", mContext.getString(R.string.all_tag));
        properties.put("ordername", orderInfo.title);
        StatisticsManager.getInstance().report(properties);
    }

    /**
     * Factory that stores both values in the arguments that onCreate reads. Pass -1 as orderType
     * to open on the first tab.
     */
    public static ResourceRankFragment newInstance(GameRankInfo rankInfo, int orderType) {
        ResourceRankFragment fragment = new ResourceRankFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(RANK_TAB_KEY, rankInfo);
        bundle.putInt("order_type", orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

}
