/*
 * Shows a paged, pull-to-refresh list of articles for one zone-one item inside a square dialog.
 * onCreateView requests the first PAGE_SIZE entries through SpecialZoneManager, and each reply
 * arrives as event 524 at the callback that onCreate registers and onDestroy removes. The callback
 * drops replies for other topics, then replaces zoneData or appends a later page to it, and hands
 * the full list to the adapter. LoadMoreHelper asks for the next page from zoneData.start while
 * zoneData.more is positive, and zoneData and zoneInfo are kept across recreation.
 */
package com.welvavan.ui.area.spec;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.spec.SpecialZoneInfoOne;
import com.welvavan.module.area.spec.SpecialZoneInfoTwo;
import com.welvavan.module.area.spec.SpecialZoneManager;
import com.welvavan.utils.LoadMoreHelper;

public class SpecGameOneDialog extends NoMaskDialog {

    private static final String DATA = "data";
    private static final String KEY_ARG_INFO = "ARG_INFO";

    /**
     * Entries asked for per request, and the threshold the callback uses to tell a later page from
     * a first one.
     */
    private static final int PAGE_SIZE = 20;

    SpecialZoneOneDialogAdapter adapter;
    private PullToRefreshListView listView;
    private View loadingView;
    private ViewGroup mContainer;
    private LoadMoreHelper loadMoreHelper;

    private SpecialZoneInfoOne.SpecialZoneInfoItemOne zoneInfo;
    private SpecialZoneInfoTwo zoneData;

    public static NoMaskDialog newInstance(SpecialZoneInfoOne.SpecialZoneInfoItemOne info) {
        SpecGameOneDialog dialog = new SpecGameOneDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ARG_INFO, info);
        dialog.setArguments(args);
        return dialog;
    }

    private CallbackHandler callback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 524)
        public void onRecvSpecialDialogList(SpecialZoneInfoTwo info, int topicId) {
            // Replies whose topicId differs from this dialog's item are dropped, as are any that
            // arrive before zoneInfo is set.
            if (zoneInfo == null || zoneInfo.id != topicId) {
                return;
            }
            Logger.info(SpecGameOneDialog.this, "onRecvSpecialDialogList info = " + info);

            // Each matching reply, failed or not, ends the refresh animation, resets the load-more
            // state and hides the spinner, so a failed request does not leave them running.
            listView.onRefreshComplete();
            loadMoreHelper.reset();
            loadingView.setVisibility(View.GONE);
            if (adapter != null && info.isSucc()) {
                // A start above PAGE_SIZE marks a later page that is merged into zoneData; any
                // other reply replaces it. With PAGE_SIZE 20, start 40 appends, while start 20 or
                // 0 replaces.
                if (info.start > PAGE_SIZE) {
                    //loadmore
                    zoneData.start = info.start;
                    zoneData.more = info.more;
                    zoneData.articlelist.addAll(info.articlelist);
                } else {
                    zoneData = info;
                }
                // The whole accumulated list is passed each time, not just the page that arrived.
                adapter.setData(zoneData.articlelist, true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the handler lives as long as the fragment,
        // not just its view.
        EventNotifyCenter.add(EventCodes.class, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(AppResources.LayoutRes2.dialog_spec_zone_one, container, false);
        listView = (PullToRefreshListView) view.findViewById(AppResources.IdRes2.listview);
        loadingView = view.findViewById(AppResources.IdRes2.loading);
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        mContainer = (ViewGroup) view.findViewById(AppResources.IdRes2.container);
        adapter = new SpecialZoneOneDialogAdapter(getActivity());
        listView.setAdapter(adapter);

        setCancelable(true);
        // On recreation saved data is shown at once; the first page is requested again only when
        // no reply had arrived before the state was saved.
        if (savedInstanceState != null) {
            zoneData = savedInstanceState.getParcelable(DATA);
            zoneInfo = savedInstanceState.getParcelable(KEY_ARG_INFO);
            if (zoneData != null) {
                adapter.setData(zoneData.articlelist, true);
            } else {
                // nothing was loaded before the state was saved
                SpecialZoneManager.getInstance().requestSpecialZoneTwo(zoneInfo.id, 0, PAGE_SIZE);
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            zoneInfo = getArguments().getParcelable(KEY_ARG_INFO);
            // First creation always starts at offset 0, and the spinner stays up until the reply
            // is handled.
            SpecialZoneManager.getInstance().requestSpecialZoneTwo(zoneInfo.id, 0, PAGE_SIZE);
            loadingView.setVisibility(View.VISIBLE);
        }
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh restarts at offset 0, so its reply replaces zoneData rather than
                // appending.
                SpecialZoneManager.getInstance().requestSpecialZoneTwo(zoneInfo.id, 0, PAGE_SIZE);
            }
        });

        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (zoneData != null) {
                    //loadmore
                    SpecialZoneManager.getInstance().requestSpecialZoneTwo(zoneInfo.id, zoneData.start, PAGE_SIZE);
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

        // Runs once after the first layout: it sets the height to the width to make the dialog
        // square, passes that width to the adapter to size its items, then removes itself so later
        // layouts do not repeat it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int viewTreeWidth = view.getWidth();
                Logger.debug(this, "view tree width = " + viewTreeWidth);
                view.getLayoutParams().height = view.getWidth();
                view.requestLayout();
                adapter.updateItemSize(viewTreeWidth);
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // zoneData is null if no reply had arrived yet, which makes onCreateView request the first
        // page again on restore.
        outState.putParcelable(DATA, zoneData);
        outState.putParcelable(KEY_ARG_INFO, zoneInfo);
    }
}
