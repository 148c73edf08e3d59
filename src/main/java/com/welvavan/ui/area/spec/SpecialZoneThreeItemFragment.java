/*
 * Shows one topic page of a special zone as a pull-to-refresh list of article tiles, paged from
 * SpecialZoneManager 40 items at a time. The first page is requested when the view is created,
 * unless saved data can be shown. Pull-to-refresh asks for offset 0 again, and LoadMoreHelper asks
 * from the held start offset while the last result reports more. The callback handler skips other
 * topics' results, merges or replaces the held data and hands the whole list to the adapter.
 */
package com.welvavan.ui.area.spec;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.spec.SpecialZoneInfoOne;
import com.welvavan.module.area.spec.SpecialZoneInfoThreeItemInfo;
import com.welvavan.module.area.spec.SpecialZoneManager;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.utils.LoadMoreHelper;

public class SpecialZoneThreeItemFragment extends BaseFragment {

    /**
     * ITEM_FLAG_KEY carries the zone id given to newInstance through the arguments and saved
     * state.
     */
    public static final String ITEM_FLAG_KEY = "item_flag";
    public static final String ITEM_INFO_KEY = "ITEM_INFO";
    public static final String ITEM_DATA_KEY = "ITEM_DATA";
    /**
     * Size of every request, and also the limit the callback uses to tell an appended page from a
     * first page.
     */
    private static final int PAGE_SIZE = 40;

    private int itemFlag;
    private LoadMoreHelper scrollListener;
    private PullToRefreshListView listView;
    private SpecialZoneThreeItemAdapter adapter;
    private ViewGroup mContainer;
    private SpecialZoneInfoOne.SpecialZoneInfoItemOne topicInfo;
    /**
     * Latest held result; its start and more fields drive load-more and hasMore.
     */
    private SpecialZoneInfoThreeItemInfo itemData;

    public static SpecialZoneThreeItemFragment newInstance(int specialId, SpecialZoneInfoOne.SpecialZoneInfoItemOne info) {
        SpecialZoneThreeItemFragment fragment = new SpecialZoneThreeItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ITEM_FLAG_KEY, specialId);
        bundle.putParcelable(ITEM_INFO_KEY, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(EventCodes.class, callbackHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes2.fragment_special_zone_1, container, false);
        listView = (PullToRefreshListView) view.findViewById(AppResources.IdRes2.listview);
        // A transparent selector hides the list's pressed highlight; taps are handled per tile by
        // the adapter's listener.
        listView.getRefreshableView().setSelector(new ColorDrawable(getResources().getColor(AppResources.ColorRes2.transparent)));
        mContainer = (ViewGroup) view.findViewById(AppResources.IdRes2.container);

        adapter = new SpecialZoneThreeItemAdapter(getActivity());
        listView.setAdapter(adapter);

        // topicInfo's id is read directly on both paths, so the arguments or saved state must hold
        // the topic entry.
        if (savedInstanceState == null) {
            itemFlag = getArguments().getInt(ITEM_FLAG_KEY);
            topicInfo = getArguments().getParcelable(ITEM_INFO_KEY);
            SpecialZoneManager.getInstance().requestSpecialZoneThree(topicInfo.id, 0, PAGE_SIZE);
        } else {
            itemFlag = savedInstanceState.getInt(ITEM_FLAG_KEY);
            itemData = savedInstanceState.getParcelable(ITEM_DATA_KEY);
            topicInfo = savedInstanceState.getParcelable(ITEM_INFO_KEY);
            if (itemData != null) {
                adapter.setData(itemData.articlelist, true);
            } else {
                SpecialZoneManager.getInstance().requestSpecialZoneThree(topicInfo.id, 0, PAGE_SIZE);
            }
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (topicInfo != null) {
                    // Asks again from offset 0; the response replaces the list when its start is
                    // 40 or less.
                    SpecialZoneManager.getInstance().requestSpecialZoneThree(topicInfo.id, 0, PAGE_SIZE);
                }
            }
        });

        scrollListener = new LoadMoreHelper(listView.getRefreshableView());
        scrollListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (itemData != null) {
                    if (topicInfo != null) {
                        SpecialZoneManager.getInstance().requestSpecialZoneThree(topicInfo.id, itemData.start, PAGE_SIZE);
                    }
                }
            }

            @Override
            public boolean hasMore() {
                boolean hasMore = false;
                // Until a result is held, the helper is reset and reports no more; afterwards more
                // depends only on the last result's more field being positive.
                if (itemData == null) {
                    scrollListener.reset();
                } else {
                    hasMore = itemData.more > 0;
                }
                return hasMore;
            }
        });
        listView.setOnScrollListener(scrollListener);


        return view;
    }

    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 520)
        public void onRecvSpecialZoneThree(SpecialZoneInfoThreeItemInfo info, int id) {
            Logger.info(SpecialZoneThreeItemFragment.this, "onRecvSpecialZoneThree info = " + info + ", id = " + id);
            // Every page fragment of the zone receives the same broadcast, and this check keeps
            // each one to its own topic.
            if (id == topicInfo.id) {
                // The spinner is stopped and the load-more helper is reset before the success
                // check, so a failed response ends both states too.
                listView.onRefreshComplete();
                scrollListener.reset();
                if (adapter == null || !info.isSucc()) {
                    return;
                }
                // A start beyond the first page means this is a load-more result to append.
                if (info.start > PAGE_SIZE) {
                    // The merged data takes start and more from the response, so the next
                    // load-more asks from the new offset. With PAGE_SIZE 40, a start of 41 appends
                    // and 40 replaces.
                    itemData.start = info.start;
                    itemData.more = info.more;
                    itemData.articlelist.addAll(info.articlelist);
                } else {
                    itemData = info;
                }

                // The adapter regroups the full list every time, whether it was appended to or
                // replaced.
                adapter.setData(itemData.articlelist, true);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // itemData is null if no successful result came yet, and a restore then requests the first
        // page again.
        outState.putParcelable(ITEM_DATA_KEY, itemData);
        outState.putInt(ITEM_FLAG_KEY, itemFlag);
        outState.putParcelable(ITEM_INFO_KEY, topicInfo);
    }
}
