/*
 * Shows one special zone as a header with its name and description above a grid of topics, loaded
 * in pages of PAGE_SIZE from SpecialZoneManager. Requests go out on first creation, on
 * pull-to-refresh and when scrolling reaches the end. Each response comes back through
 * eventHandler rather than as a return value. eventHandler merges it into specialZoneInfo or
 * replaces it, then rebinds the adapter from the whole topic list. specialZoneInfo and specialId
 * are saved with the instance state, so a recreated fragment can redraw without a new request.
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
import com.welvavan.module.area.spec.SpecialZoneInfoOne;
import com.welvavan.module.area.spec.SpecialZoneManager;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.utils.ScrollLoadHelper;

public class SpecialZoneOneFragment extends BaseFragment {

    private static final String ID_KEY = "SPECIAL_ID";
    private static final String TITLE_KEY = "SPECIAL_TITLE";
    private static final String DESC_KEY = "SPECIAL_DESC";
    private static final String DATA_KEY = "SPECIAL_DATA";
    /**
     * Topics per request; eventHandler also uses it as the start threshold that separates a later
     * page from a first page.
     */
    private static final int PAGE_SIZE = 40;
    private PullToRefreshListView listView;
    private SpecialZoneOneAdapter adapter;
    private TextView titleView;
    private TextView descView;
    /**
     * Topics received so far, together with the zone's topic, paging start and more flag. It is
     * null until the first successful response or a restore.
     */
    private SpecialZoneInfoOne specialZoneInfo;
    private ScrollLoadHelper loadHelper;


    private int specialId;

    /**
     * Registered from onCreate to onDestroy, so it spans the whole fragment lifetime rather than
     * only the view's.
     */
    private CallbackHandler eventHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 518)
        public void onRecvSpecialZoneOne(SpecialZoneInfoOne info) {
            Logger.log(SpecialZoneOneFragment.this, "onRecvSpecialZoneOne info = " + info);
            // Runs for every response, failed ones included, so the refresh indicator and the
            // load-more helper are reset either way.
            listView.onRefreshComplete();
            loadHelper.reset();
            if (adapter == null)
                return;
            if (info.isSucc()) {
                // A response whose start exceeds PAGE_SIZE is merged into the current data, which
                // must already exist: start and more are taken from it and its topics are
                // appended. Any other successful response replaces the data. Example: start 80 is
                // merged, while start 40 or 0 replaces.
                if (info.start > PAGE_SIZE) {
                    specialZoneInfo.start = info.start;
                    specialZoneInfo.more = info.more;
                    specialZoneInfo.topiclist.addAll(info.topiclist);
                } else {
                    specialZoneInfo = info;
                }
                titleView.setText(specialZoneInfo.topic.name);
                descView.setText(specialZoneInfo.topic.desc);
                // clear is true because topiclist already holds every topic, so the grid is
                // rebuilt from the full list.
                adapter.setData(specialZoneInfo.topiclist, true);
                setHeaderTitle(specialZoneInfo.topic.name);
            }

        }
    };

    /**
     * Puts the values into the arguments Bundle, which survives recreation; onCreateView reads
     * only the id from it.
     */
    public static SpecialZoneOneFragment newInstance(int specialId, String title, String desc) {
        SpecialZoneOneFragment f = new SpecialZoneOneFragment();
        Bundle args = new Bundle();
        args.putInt(ID_KEY, specialId);
        args.putString(TITLE_KEY, title);
        args.putString(DESC_KEY, desc);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(EventCodes.class, eventHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(eventHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.LayoutRes2.fragment_special_zone_1, container, false);
        listView = (PullToRefreshListView) v.findViewById(AppResources.IdRes2.listview);

        // A transparent selector removes the whole-row press highlight, since the adapter handles
        // taps per cell.
        listView.getRefreshableView()
                .setSelector(new ColorDrawable(getResources().getColor(AppResources.ColorRes2.transparent)));
        //init head view
        View header = inflater.inflate(AppResources.LayoutRes2.layout_special_zone_head_1, null);
        titleView = (TextView) header.findViewById(AppResources.IdRes2.title);
        descView = (TextView) header.findViewById(AppResources.IdRes2.desc);
        // The header is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(header);

        adapter = new SpecialZoneOneAdapter(getActivity());
        listView.setAdapter(adapter);

        // On first creation the id comes from the arguments and offset 0 is requested. After
        // recreation the saved data is redrawn directly, and a new request is made only if none
        // was saved.
        if (savedInstanceState == null) {
            specialId = getArguments().getInt(ID_KEY);
            SpecialZoneManager.getInstance().requestSpecialZoneOne(specialId, 0, PAGE_SIZE);
        } else {
            specialId = savedInstanceState.getInt(ID_KEY);
            specialZoneInfo = savedInstanceState.getParcelable(DATA_KEY);
            if (specialZoneInfo == null) {
                SpecialZoneManager.getInstance().requestSpecialZoneOne(specialId, 0, PAGE_SIZE);
            } else {
                adapter.setData(specialZoneInfo.topiclist, true);
                titleView.setText(specialZoneInfo.topic.name);
                descView.setText(specialZoneInfo.topic.desc);
                setHeaderTitle(specialZoneInfo.topic.name);
            }
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh always requests from offset 0.
                SpecialZoneManager.getInstance().requestSpecialZoneOne(specialId, 0, PAGE_SIZE);
            }
        });


        loadHelper = new ScrollLoadHelper(listView.getRefreshableView());
        loadHelper.setLoadMoreListener(new ScrollLoadHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Continues from the start given by the last response; nothing is requested before
                // any data exists.
                if (specialZoneInfo != null) {
                    SpecialZoneManager.getInstance().requestSpecialZoneOne(specialId, specialZoneInfo.start, PAGE_SIZE);
                }
            }

            @Override
            public boolean hasMore() {
                // With no data yet, the helper is reset and no more pages are reported. Otherwise
                // more pages exist only when more is positive.
                if (specialZoneInfo == null) {
                    loadHelper.reset();
                } else {
                    if (specialZoneInfo.more > 0)
                        return true;
                    else
                        return false;
                }
                return false;

            }
        });
        listView.setOnScrollListener(loadHelper);
        return v;
    }

    /**
     * Writes into a TextView of the host activity, so the activity's layout must contain
     * header_title or this throws a NullPointerException.
     */
    private void setHeaderTitle(String t) {
        TextView title = (TextView) getActivity().findViewById(AppResources.IdRes2.header_title);
        title.setText(t);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved data is null if no response had arrived, and onCreateView then requests again.
        outState.putParcelable(DATA_KEY, specialZoneInfo);
        outState.putInt(ID_KEY, specialId);
    }

}
