package com.welvavan.ui.game;

import android.os.Bundle;
import android.widget.AbsListView;

import com.welvavan.data.game.BaseGameList;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.game.ToolLatestPutAwayAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The tools put on the shelf most recently, newest first under date headers. Pages of
 * PAGE_SIZE are fetched as the list is scrolled to its end.
 */
public class ResourceLatestPutAwayToolActivity extends HTBaseLoadingActivity {

    private static final int PAGE_SIZE = 20;

    private ToolLatestPutAwayAdapter adapter;
    private BaseGameList gameList;
    private boolean loading = false;

    private CallbackHandler handler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 12870)
        public void onRecvLatestTools(int start, boolean succ, BaseGameList result) {
            loading = false;
            if (succ && result != null) {
                gameList = result;
                adapter.updateGames(result.app_list, start == 0);
                showContent();
            } else if (getLoadingState() == STATE_NORMAL) {
                showEmpty();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackTitle("最新上架");
        EventNotifyCenter.add(StatusCodes.class, handler);

        StickyListHeadersListView listView = new StickyListHeadersListView(this);
        adapter = new ToolLatestPutAwayAdapter(this, "latest_put_away_tool");
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading && gameList != null && gameList.more > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    load(gameList.start);
                }
            }
        });
        setContentView(listView);
        hideLoadingState();
        load(0);
    }

    private void load(int start) {
        loading = true;
        ResourceRepository.getInstance().requestLatestPutAwayToolList(start, PAGE_SIZE);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        load(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(handler);
    }
}
