/*
 * Shows the game tools list in a pull-to-refresh ListView backed by ToolsAdapter. Loading is
 * asynchronous: notifyGameTools on GameDetailManager requests the data, and the result comes back
 * as message 517 to toolsCallback. That callback is registered with EventNotifyCenter from
 * onCreate to onDestroy. A successful response replaces the whole list, and the last one is saved
 * in onSaveInstanceState and reused on recreation instead of a new request.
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
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.GameSpecInfo;
import com.welvavan.module.area.detail.GameToolsInfo;
import com.welvavan.module.area.detail.GameDetailManager;
import com.welvavan.ui.base.BaseFragment;

public class ToolsFragment extends BaseFragment {
    /**
     * Saved-state key for the last tools response; it is the same literal that SpecFragment uses
     * for its spec item.
     */
    private static final String specInfoKey = "GAME_SPEC_INFO";

    private PullToRefreshListView listView;
    private ToolsAdapter adapter;
    private GameToolsInfo toolsInfo;

    public static ToolsFragment newInstance(GameSpecInfo.GameSpecItemInfo specItem) {
        ToolsFragment frag = new ToolsFragment();
        Bundle data = new Bundle();
        data.putParcelable("game_spec", specItem);
        frag.setArguments(data);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(EventCodes.class, toolsCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(toolsCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_game_tools, container, false);
        listView = (PullToRefreshListView) root.findViewById(R.id.game_listview);
        adapter = new ToolsAdapter(getActivity());

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh reloads the whole list, since there is no paging.
                GameDetailManager.getInstance().notifyGameTools();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        listView.setAdapter(adapter);

        // A fresh start requests the tools and shows the spinner. Recreation restores the saved
        // response without a request, and the list stays empty if none was saved.
        if (savedInstanceState == null) {
            GameDetailManager.getInstance().notifyGameTools();
            listView.setRefreshing(true);
        } else {
            toolsInfo = savedInstanceState.getParcelable(specInfoKey);
            if (toolsInfo != null) {
                adapter.replaceData(toolsInfo.data, true);
            }
        }

        return root;
    }


    private CallbackHandler toolsCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 517)
        public void onRecvToolsSpec(GameToolsInfo info) {
            Logger.info(ToolsFragment.this, "onRecvToolsSpec info = " + info);

            // The spinner stops for every response. Only code 0 counts as success, and on failure
            // the previous list stays.
            listView.onRefreshComplete();
            if (adapter != null && info.code == 0) {
                toolsInfo = info;
                adapter.replaceData(toolsInfo.data, true);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This stores null if no successful response has arrived yet.
        outState.putParcelable(specInfoKey, toolsInfo);
    }
}
