/*
 * Shows a special zone's title, description and a row of swipeable tabs, one page per entry of the
 * zone's topic list. The tab data is requested from SpecialZoneManager whenever none is held. The
 * callback handler then fills the texts, builds a fresh PagerAdapter and binds the tab strip once
 * a successful result arrives. The zone id and received data go into saved state, so a recreated
 * fragment can rebuild the pager without a new request. Each page is a
 * SpecialZoneThreeItemFragment built from one topic entry and the zone id.
 */
package com.welvavan.ui.area.spec;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.spec.SpecialZoneInfoOne;
import com.welvavan.module.area.spec.SpecialZoneManager;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

public class SpecialZoneThreeFragment extends BaseFragment {
    /**
     * These keys are used both by the creation arguments and by the saved state; of them, only the
     * id and data keys are ever read back.
     */
    private static final String TITLE_KEY = "SPECIAL_TITLE";
    private static final String DESC_KEY = "SPECIAL_DESC";
    private static final String ID_KEY = "SPECIAL_ID";
    private static final String DATA_KEY = "SPECIAL_DATA";

    private TextView titleView;
    private TextView descView;
    private SelectedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private PagerAdapter pagerAdapter;
    /**
     * Null until a successful callback or a restore sets it.
     */
    private SpecialZoneInfoOne specialInfo;
    private int specialId;

    private Activity activity;

    public static SpecialZoneThreeFragment newInstance(int specialId, String title, String desc) {
        SpecialZoneThreeFragment fragment = new SpecialZoneThreeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ID_KEY, specialId);
        bundle.putString(TITLE_KEY, title);
        bundle.putString(DESC_KEY, desc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so results are handled from onCreate until the
        // fragment is destroyed.
        EventNotifyCenter.add(EventCodes.class, callbackHandler);
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes2.fragment_special_zone_3, container, false);

        titleView = (TextView) view.findViewById(AppResources.IdRes2.title);
        descView = (TextView) view.findViewById(AppResources.IdRes2.desc);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(AppResources.IdRes2.sliding_tab);
        viewPager = (SelectedViewPager) view.findViewById(AppResources.IdRes2.view_pager);

        tabStrip.setTextSize(DisplayUtils.dipToPx(activity, 15));
        tabStrip.setShouldExpand(true);
        tabStrip.setAllCaps(true);
        tabStrip.setTextBold(true);
        tabStrip.setUnderlineColor(getResources().getColor(AppResources.ColorRes2.transparent));
        tabStrip.setTextColor(ThemeUtils.getColor(activity, AppResources.ColorRes.textColorSecondaryNew));
        tabStrip.setIndicatorColorResource(AppResources.ColorRes2.color_text_green);
        tabStrip.setDividerColor(ThemeUtils.getColor(activity, AppResources.ColorRes.splitColorDimNew));
        int indicatorHeight = DisplayUtils.dipToPx(activity, 3);
        tabStrip.setIndicatorHeight(indicatorHeight);
        // The underline is half the indicator height by integer division, so a 7 px indicator
        // gives a 3 px underline.
        tabStrip.setUnderlineHeight(indicatorHeight / 2);
        tabStrip.setDividerWidth(1);


        // A fresh start takes the id from the arguments and requests the tabs. A restore uses the
        // saved id and rebuilds straight from saved data, requesting again only when none was
        // saved.
        if (savedInstanceState == null) {
            specialId = getArguments().getInt(ID_KEY);
            SpecialZoneManager.getInstance().requestSpecialZoneThreeTabs(specialId);
        } else {
            specialId = savedInstanceState.getInt(ID_KEY);
            specialInfo = savedInstanceState.getParcelable(DATA_KEY);
            if (specialInfo == null) {
                SpecialZoneManager.getInstance().requestSpecialZoneThreeTabs(specialId);
            } else {
                // Same binding steps as onRecvTabs, so a restored fragment looks like one that
                // just received the data.
                pagerAdapter = new PagerAdapter(getChildFragmentManager(), specialInfo);
                viewPager.setAdapter(pagerAdapter);
                tabStrip.setViewPager(viewPager);

                titleView.setText(specialInfo.topic.name);
                descView.setText(specialInfo.topic.desc);
                setHeaderTitle(specialInfo.topic.name);
            }
        }
        return view;
    }

    /**
     * The title view belongs to the host activity's layout, not this fragment's, so this depends
     * on that layout containing header_title.
     */
    private void setHeaderTitle(String titleStr) {
        TextView title = (TextView) getActivity().findViewById(AppResources.IdRes2.header_title);
        title.setText(titleStr);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ID_KEY, specialId);
        // specialInfo is still null if no successful result has arrived yet, and a restore then
        // requests the tabs again.
        outState.putParcelable(DATA_KEY, specialInfo);
    }

    /**
     * Serves one page per topic-list entry from the info it was built with; each new result
     * replaces the whole adapter rather than updating this one.
     */
    private class PagerAdapter extends PagerSelectedAdapter {
        private SpecialZoneInfoOne specialInfo;

        public PagerAdapter(FragmentManager fm, SpecialZoneInfoOne info) {
            super(fm);
            this.specialInfo = info;
        }

        @Override
        public PagerFragment getItem(int position) {
            // Pairs the outer fragment's zone id with the entry, so each page knows both its zone
            // and its topic.
            return SpecialZoneThreeItemFragment.newInstance(specialId, specialInfo.topiclist.get(position));
        }

        @Override
        public int getCount() {
            // Without info there are no pages, so the pager asks getItem and getPageTitle for no
            // position.
            return specialInfo == null ? 0 : specialInfo.topiclist.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            SpecialZoneInfoOne.SpecialZoneInfoItemOne item = specialInfo.topiclist.get(position);
            return item.name;
        }
    }

    private CallbackHandler callbackHandler = new CallbackHandler() {
        // Handles results posted under message 523; a null or unsuccessful result is ignored and
        // leaves any earlier pager in place.
        @EventNotifyCenter.MessageHandler(message = 523)
        public void onRecvTabs(SpecialZoneInfoOne info) {
            Logger.info(SpecialZoneThreeFragment.this, "onRecvTabs info = " + info);
            if (info != null && info.isSucc()) {
                specialInfo = info;
                // A new adapter on every success rebuilds all pages from the new topic list.
                pagerAdapter = new PagerAdapter(getChildFragmentManager(), info);
                viewPager.setAdapter(pagerAdapter);
                tabStrip.setViewPager(viewPager);

                titleView.setText(specialInfo.topic.name);
                descView.setText(specialInfo.topic.desc);
                setHeaderTitle(specialInfo.topic.name);
            }
        }
    };

}
