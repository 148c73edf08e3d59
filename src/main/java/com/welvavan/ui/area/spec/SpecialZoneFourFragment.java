/*
 * Shows one zone's items as a paged, pull-to-refresh grid, with a header holding the zone's name
 * and description. Requests go through SpecialZoneManager.requestSpecialZoneThree, and replies
 * come back as event 521 to the callback that onCreate registers and onDestroy removes. The
 * callback replaces zoneData with a first page or appends a later one, then rebinds the adapter,
 * the header texts and the host activity's title. LoadMoreHelper asks for the next page from
 * zoneData.start while zoneData.more is positive, and zoneData and the zone id survive recreation
 * through saved state.
 */
package com.welvavan.ui.area.spec;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.spec.SpecialZoneInfoFour;
import com.welvavan.module.area.spec.SpecialZoneManager;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.utils.LoadMoreHelper;

public class SpecialZoneFourFragment extends BaseFragment {

    private static final String KEY_SPECIAL_DATA = "SPECIAL_DATA";
    private static final String KEY_SPECIAL_ID = "SPECIAL_ID";
    private static final String KEY_SPECIAL_TITLE = "SPECIAL_TITLE";
    private static final String KEY_SPECIAL_DESC = "SPECIAL_DESC";
    /**
     * Items per request, and the threshold for telling a later page from a first one; 40 fills ten
     * rows of four.
     */
    private static final int PAGE_SIZE = 40;

    private PullToRefreshListView listView;

    private SpecialZoneFourAdapter adapter;
    private ViewGroup mContainer;
    private TextView titleView;
    private TextView descView;

    private int specialId;
    private LoadMoreHelper loadMoreHelper;
    private SpecialZoneInfoFour zoneData;

    public static SpecialZoneFourFragment newInstance(int id, String title, String desc) {
        SpecialZoneFourFragment fragment = new SpecialZoneFourFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_SPECIAL_ID, id);
        args.putString(KEY_SPECIAL_TITLE, title);
        args.putString(KEY_SPECIAL_DESC, desc);
        fragment.setArguments(args);
        return fragment;
    }

    private CallbackHandler callback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 521)
        public void onRecvSpecialZoneFour(SpecialZoneInfoFour info) {
            // Replies are not checked against specialId, so any successful event 521 reply updates
            // this screen.
            Logger.info(SpecialZoneFourFragment.this, "onRecvSpecialZoneFour info = " + info);

            // The refresh animation ends for every reply, including failures.
            listView.onRefreshComplete();
            if (adapter != null && info.isSucc()) {
                // With PAGE_SIZE 40, a reply with start 80 is appended to zoneData's list, while
                // start 40 or 0 replaces zoneData.
                if (info.start > PAGE_SIZE) {
                    //loadmore
                    zoneData.start = info.start;
                    zoneData.more = info.more;
                    zoneData.articlelist.addAll(info.articlelist);
                } else {
                    zoneData = info;
                }
                adapter.setData(zoneData.articlelist, true);
                // The header and title are refreshed from topic on every successful reply, whether
                // first page or not.
                titleView.setText(zoneData.topic.name);
                descView.setText(zoneData.topic.desc);
                setHeaderTitle(zoneData.topic.name);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(EventCodes.class, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(AppResources.LayoutRes2.fragment_special_zone_1, container, false);
        listView = (PullToRefreshListView) view.findViewById(AppResources.IdRes2.listview);
        // A transparent selector means a pressed row shows no highlight; the tiles inside handle
        // their own clicks.
        listView.getRefreshableView()
                .setSelector(new ColorDrawable(getResources().getColor(AppResources.ColorRes2.transparent)));
        mContainer = (ViewGroup) view.findViewById(AppResources.IdRes2.container);

        // Inflated without a parent and added before setAdapter, which older Android versions
        // require for header views.
        View header = inflater.inflate(AppResources.LayoutRes2.layout_special_zone_head_1, null);
        titleView = (TextView) header.findViewById(AppResources.IdRes2.title);
        descView = (TextView) header.findViewById(AppResources.IdRes2.desc);
        listView.getRefreshableView().addHeaderView(header);
        adapter = new SpecialZoneFourAdapter(getActivity());
        listView.setAdapter(adapter);

        if (savedInstanceState == null) {
            // specialId comes from the arguments only on first creation; after that it comes from
            // saved state.
            specialId = getArguments().getInt(KEY_SPECIAL_ID);
            SpecialZoneManager.getInstance().requestSpecialZoneThree(specialId, 0, PAGE_SIZE);
        } else {
            zoneData = savedInstanceState.getParcelable(KEY_SPECIAL_DATA);
            specialId = savedInstanceState.getInt(KEY_SPECIAL_ID);
            // If no reply had arrived before the state was saved, the first page is fetched again;
            // otherwise the saved data is shown without a request.
            if (zoneData == null) {
                SpecialZoneManager.getInstance().requestSpecialZoneThree(specialId, 0, PAGE_SIZE);
            } else {
                adapter.setData(zoneData.articlelist, true);
                titleView.setText(zoneData.topic.name);
                descView.setText(zoneData.topic.desc);
                setHeaderTitle(zoneData.topic.name);
            }
        }
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh restarts at offset 0, so its reply replaces zoneData.
                SpecialZoneManager.getInstance().requestSpecialZoneThree(specialId, 0, PAGE_SIZE);
            }
        });

        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page begins at zoneData.start; nothing is requested before the first
                // page has arrived.
                if (zoneData != null) {
                    //loadmore
                    SpecialZoneManager.getInstance().requestSpecialZoneThree(specialId, zoneData.start, PAGE_SIZE);
                }
            }

            @Override
            public boolean hasMore() {
                // With no data yet, the helper is reset and no further page is reported.
                if (zoneData == null) {
                    loadMoreHelper.reset();
                    return false;
                } else {
                    return zoneData.more > 0;
                }
            }
        });

        listView.setOnScrollListener(loadMoreHelper);

        return view;
    }

    private void setHeaderTitle(String titleStr) {
        // The host activity must contain a header_title view, as SpecialZoneActivity's title bar
        // layout does.
        TextView title = (TextView) getActivity().findViewById(AppResources.IdRes2.header_title);
        title.setText(titleStr);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two values are what onCreateView reads back to skip or repeat the first request.
        outState.putParcelable(KEY_SPECIAL_DATA, zoneData);
        outState.putInt(KEY_SPECIAL_ID, specialId);
    }
}
