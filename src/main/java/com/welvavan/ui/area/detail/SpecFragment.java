/*
 * Shows a paged list of spec entries for the game spec item passed in as an argument, using a
 * pull-to-refresh ListView backed by SpecAdapter. Requests go through GameDetailManager, and their
 * results arrive asynchronously as message 516 in specCallback. That callback is registered with
 * EventNotifyCenter from onCreate to onDestroy. Pull-to-refresh requests offset 0, and
 * LoadMoreHelper requests the next page from specDetail.start while specDetail.more is positive.
 * The loaded data and the spec item are saved in onSaveInstanceState and restored in onCreateView
 * instead of sending a new request.
 */
package com.welvavan.ui.area.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.GameSpecInfo;
import com.welvavan.module.area.detail.GameDetailSpecInfo;
import com.welvavan.module.area.detail.GameDetailManager;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.utils.LoadMoreHelper;

public class SpecFragment extends BaseFragment {
    /**
     * Bundle keys for saved state; the argument key written by newInstance and read in
     * onCreateView is the separate literal "game_spec".
     */
    private static final String specDataKey = "GAME_SPEC_DATA";
    private static final String specInfoKey = "GAME_SPEC_INFO";
    /**
     * Entries asked for per request, and also the threshold the callback uses to tell a first page
     * from a later one.
     */
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView listView;
    private SpecAdapter specAdapter;
    private LoadMoreHelper loadMoreHelper;
    private GameSpecInfo.GameSpecItemInfo specItem;
    private GameDetailSpecInfo specDetail;

    public static SpecFragment newInstance(GameSpecInfo.GameSpecItemInfo specItem) {
        SpecFragment frag = new SpecFragment();
        Bundle data = new Bundle();
        data.putParcelable("game_spec", specItem);
        frag.setArguments(data);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts longer than the view, so the matching remove in onDestroy must stay.
        EventNotifyCenter.add(EventCodes.class, specCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(specCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_game_spec, container, false);
        listView = (PullToRefreshListView) root.findViewById(R.id.game_listview);
        specAdapter = new SpecAdapter(getActivity());

        listView.getRefreshableView().setSelector(getResources()
                .getDrawable(R.drawable.bglistitem_selector_topic));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh always restarts from offset 0; without a spec item no request is
                // sent.
                if (specItem != null) {
                    GameDetailManager.getInstance().requestSpecList(specItem.id, 0, PAGE_SIZE);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (specAdapter != null) {
                    // the list's header takes position 0
                    GameDetailSpecInfo.GameDetailSpecItemInfo item = specAdapter.getSpecItem(i - 1);
                    if (item != null) {
                        // openModel values 1 to 4 are passed through unchanged as the zone mode;
                        // any other value opens nothing.
                        switch (item.openModel) {
                            case 1:
                                ActivityLauncher.openSpecialZone(getActivity(), item.id, item.name, item.desc, 1);
                                break;
                            case 2:
                                ActivityLauncher.openSpecialZone(getActivity(), item.id, item.name, item.desc, 2);
                                break;
                            case 3:
                                ActivityLauncher.openSpecialZone(getActivity(), item.id, item.name, item.desc, 3);
                                break;
                            case 4:
                                ActivityLauncher.openSpecialZone(getActivity(), item.id, item.name, item.desc, 4);
                                break;
                        }

                    }
                }
            }
        });

        listView.setAdapter(specAdapter);

        // Arguments are read first and then overwritten by saved state on recreation, so the saved
        // item wins.
        if (getArguments() != null) {
            specItem = getArguments().getParcelable("game_spec");
        }

        // A fresh start fetches the first page and shows the spinner; recreation shows the saved
        // page without a request.
        if (savedInstanceState == null) {
            if (specItem != null) {
                GameDetailManager.getInstance().requestSpecList(specItem.id, 0, PAGE_SIZE);
                listView.setRefreshing(true);
            }
        } else {
            specDetail = savedInstanceState.getParcelable(specDataKey);
            specItem = savedInstanceState.getParcelable(specInfoKey);
            if (specDetail != null) {
                specAdapter.setData(specDetail.topiclist, true);
            }
        }

        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page continues from the start value of the last response; nothing loads
                // before a first page exists.
                if (specItem != null && specDetail != null) {
                    GameDetailManager.getInstance().requestSpecList(specItem.id, specDetail.start, PAGE_SIZE);
                }
            }

            @Override
            public boolean hasMore() {
                // With no data yet, the helper is reset and reports no further pages.
                if (specDetail == null) {
                    loadMoreHelper.reset();
                    return false;
                } else {
                    return specDetail.more > 0;
                }
            }
        });

        listView.setOnScrollListener(loadMoreHelper);

        return root;
    }

    private CallbackHandler specCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 516)
        public void onRecvDetailSpec(GameDetailSpecInfo info) {
            Logger.info(SpecFragment.this, "onRecvDetailSpec info = " + info);

            // The spinner stops on every response, success or not.
            listView.onRefreshComplete();
            if (specAdapter != null && info.isSucc()) {
                loadMoreHelper.reset();
                // a later page is appended, the first page replaces the data
                if (info.start > PAGE_SIZE) {
                    // With PAGE_SIZE 20, a response whose start is 40 has its topics appended and
                    // its start and more copied into the current specDetail, while one with start
                    // 20 replaces specDetail; the append branch needs specDetail already set by an
                    // earlier page.
                    specDetail.start = info.start;
                    specDetail.more = info.more;
                    specDetail.topiclist.addAll(info.topiclist);
                } else {
                    specDetail = info;
                }

                // The adapter always receives the whole accumulated list, not just the new page.
                specAdapter.setData(specDetail.topiclist, true);
            } else {
                // On failure or with no adapter, the data stays as it is and the helper shows its
                // error state.
                loadMoreHelper.showError();
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Either value may be null here; onCreateView checks specDetail for null before using it
        // on restore.
        outState.putParcelable(specDataKey, specDetail);
        outState.putParcelable(specInfoKey, specItem);
    }
}
