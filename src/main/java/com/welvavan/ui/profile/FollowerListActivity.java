/*
 * Shows the followers of the user id passed in the "userid" extra, with pull-to-refresh and
 * load-more paging. onCreate builds the list, registers callbackHandler and requests the first
 * page through ProfileManager, passing this activity as the context that identifies the reply.
 * Replies arriving as event 663 either replace the held friendships object or update its cursor
 * and append rows through FriendItemAdapter. onDestroy unregisters the handler.
 */
package com.welvavan.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.Friendships;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.profile.FriendItemAdapter;
import com.welvavan.utils.LoadMoreHelper;

public class FollowerListActivity extends HTBaseLoadingActivity {

    private PullToRefreshListView listView;
    private FriendItemAdapter adapter;
    protected LoadMoreHelper pullHelper;

    private Activity activity;

    /**
     * Whose followers are listed; 0 when the intent has no "userid" extra.
     */
    private long userId = 0;

    final private int pageSize = 20;
    /**
     * The last reply's friendships, including the start and more cursor; null until the first
     * successful reply.
     */
    private Friendships friendships = null;


    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 663)
        public void onRecvList(boolean succ, Friendships friendships, int count, Context context) {
            // Each reply carries the context that requested it, so replies requested by any other
            // screen are ignored.
            if (context != activity) {
                return;
            }
            listView.onRefreshComplete();
            // The loading indicator is hidden on both success and failure.
            setLoadingVisible(false);

            if (succ) {
                pullHelper.reset();

                // A count above pageSize, e.g. 40 against 20, is handled as a later page: only
                // start and more are copied into the held object, and rows are appended with
                // updateFriends(..., false).
                if (count > pageSize) {
                    FollowerListActivity.this.friendships.start = friendships.start;
                    FollowerListActivity.this.friendships.more = friendships.more;

                    adapter.updateFriends(friendships.friendships, false);
                } else {
                    // Otherwise the reply replaces the held object, the no-fans view is shown only
                    // when its list is empty, and the adapter is reset with true.
                    FollowerListActivity.this.friendships = friendships;
                    if (!CollectionUtils.isEmptyCollection(friendships.friendships)) {
                        findViewById(R.id.rly_show_no_fans).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.rly_show_no_fans).setVisibility(View.VISIBLE);
                    }

                    adapter.updateFriends(friendships.friendships, true);
                }

                showContent();
            } else {
                // State 0 means nothing is shown yet, so the empty page appears; otherwise rows
                // stay and an error footer and a toast are shown.
                int status = getLoadingState();
                if (status == 0) {
                    showEmpty();
                } else {
                    pullHelper.showError();

                    // Uses the reply's message when one arrived, else the generic retry string.
                    String msg = friendships == null ? getResources().getString(R.string.loading_failed_please_retry) : friendships.msg;

                    Navigator.showToastMessage(activity, msg);
                }
            }
        }
    };


    @Override
    protected void onThemeStyleChanged(int featureStyle) {
        super.onThemeStyleChanged(featureStyle);
        // Redraws the rows so they pick up the new theme style.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.include_default_pulllist);
        userId = getIntent().getLongExtra("userid", 0);

        setupTitle();
        setupListView();

        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        hideLoadingState();

        loadFirstPageFollowers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(callbackHandler);
    }

    private void setupListView() {
        listView = (PullToRefreshListView) findViewById(R.id.list);

        adapter = new FriendItemAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from start 0, which the handler treats as a replacement unless
                // count exceeds pageSize.
                loadFirstPageFollowers();
            }
        });


        pullHelper = new LoadMoreHelper(listView.getRefreshableView());
        pullHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreFollowers();
            }

            @Override
            public boolean hasMore() {
                if (friendships == null) {
                    pullHelper.reset();
                    return false;
                } else {
                    // Load-more stops when no reply is held or the last one reported a more value
                    // of 0 or less.
                    return friendships.more > 0;
                }
            }
        });
        listView.setOnScrollListener(pullHelper);

        // Rows have no click action.
        listView.setOnItemClickListener(null);
    }

    private void setupTitle() {
        setBackTitle(getResources().getString(R.string.my_fans_list));

        dmLayout.setVisibility(View.GONE);
    }


    private void loadMoreFollowers() {
        BaseMoreInfo moreInfo = friendships;
        // Falls back to start 0 when no reply has been held yet.
        int start = moreInfo != null ? moreInfo.start : 0;
        ProfileManager.getInstance().requestCurrentUserFriendships(friendships == null ? 0 : start, pageSize, userId, activity);
    }

    private void loadFirstPageFollowers() {
        ProfileManager.getInstance().requestCurrentUserFriendships(0, pageSize, userId, activity);
    }
}
