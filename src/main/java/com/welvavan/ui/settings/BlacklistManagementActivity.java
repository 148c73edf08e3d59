/*
 * Shows the user's blacklist as a pull-to-refresh list, 20 entries per request, and lets the user
 * remove an entry after a confirmation dialog. Requests go out through ProfileManager, and replies
 * come back asynchronously as messages to callbackHandler. The handler is registered with
 * EventNotifyCenter in onCreate and removed in onDestroy. A first-page reply replaces
 * blacklistInfo and a later page is appended to it; its start and more fields drive the next
 * request and whether scrolling may load more. Removal keeps the chosen user in pendingRemoveUser,
 * so the reply handler knows which entry to drop.
 */
package com.welvavan.ui.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.settings.BlackUserInfo;
import com.welvavan.data.settings.BlacklistInfoBean;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.settings.adapter.BlacklistAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.ThemeUtils;

public class BlacklistManagementActivity extends HTBaseLoadingActivity
{

    private static final String TAG = "BlacklistManagementActivity";
    /**
     * Count sent with every blacklist request, both for the first page and for each later page.
     */
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView listView;
    private BlacklistAdapter adapter;
    private LoadMoreHelper scrollHelper;
    /**
     * Accumulated list state. It stays null until the first successful reply, which is why hasMore
     * checks it for null.
     */
    private BlacklistInfoBean blacklistInfo;
    /**
     * The user whose removal request is in flight; set on confirm and read by the removal reply.
     */
    private BlackUserInfo pendingRemoveUser;

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler()
    {
        // Reply to a page request, where start is the offset that was requested. The pull-refresh
        // and load-more states are cleared first, whatever the outcome.
        @EventNotifyCenter.MessageHandler(message = 4663)
        public void onReceiveBlacklistInfo(int start, boolean success, BlacklistInfoBean info)
        {
            listView.onRefreshComplete();
            scrollHelper.reset();

            if (success && info != null) {
                // A nonzero start means a later page. It is merged into the existing state: for
                // example, 20 loaded entries plus a 20-entry reply give 40, with start and more
                // taken from the new reply.
                if (start != 0) {
                    blacklistInfo.start = info.start;
                    blacklistInfo.more = info.more;
                    blacklistInfo.blackListList.addAll(info.blackListList);
                } else {
                    blacklistInfo = info;
                }
                adapter.updateData(blacklistInfo.blackListList, true);
                // A successful but empty list goes to showLoading rather than showEmpty; showEmpty
                // is used only for failures.
                if (CollectionUtils.isEmptyCollection(blacklistInfo.blackListList)) {
                    showLoading();
                } else {
                    showContent();
                }
            } else if (getLoadingState() == 0) {
                showEmpty();
                if (info != null) {
                    Navigator.showToastMessage(BlacklistManagementActivity.this, info.msg);
                }
            } else {
                String warning;
                if (info != null) {
                    warning = info.msg;
                } else {
                    warning = getResources().getString(R.string.loading_failed_please_retry);
                }
                Navigator.showToastMessage(BlacklistManagementActivity.this, warning);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4662)
        public void onRemoveFromBlacklist(String tag, boolean success, String msg)
        {
            // Removal replies carry the request tag, so replies to requests sent with any other
            // tag are ignored here.
            if (!TAG.equals(tag)) {
                return;
            }

            // Hides the overlay that the confirm button showed, on success and on failure.
            setLoadingVisible(false);
            if (success) {
                // List.remove(Object) matches by equals, so this drops the entry that
                // pendingRemoveUser refers to.
                blacklistInfo.blackListList.remove(pendingRemoveUser);
                adapter.updateData(blacklistInfo.blackListList, true);
                if (CollectionUtils.isEmptyCollection(blacklistInfo.blackListList)) {
                    showLoading();
                }
            } else {
                Navigator.showToastMessage(BlacklistManagementActivity.this, msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist_management);
        // Registered before loadData sends the first request, so its reply reaches the handler.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        // bindListeners must run after initListView, because it uses the adapter, listView and
        // scrollHelper that initListView creates.
        setupTitle();
        initListView();
        bindListeners();
        loadData();

        hideLoadingState();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    private void bindListeners()
    {
        adapter.setActionListener(new BlacklistAdapter.OnBlacklistActionListener() {
            @Override
            public void onRemoveClick(BlackUserInfo userInfo, int position)
            {
                showRemoveDialog(userInfo);
            }

            @Override
            public void onItemClick(BlackUserInfo userInfo, int position)
            {
                Navigator.openProfileDetail(BlacklistManagementActivity.this, userInfo.userID);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                loadFirstPage();
            }
        });
        scrollHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore()
            {
                loadNextPage();
            }

            @Override
            public boolean hasMore()
            {
                // More pages exist only when a reply has loaded and its more field is positive.
                return blacklistInfo != null && blacklistInfo.more > 0;
            }
        });
        listView.setOnScrollListener(scrollHelper);
    }

    private void loadData()
    {
        loadFirstPage();
    }

    private void setupTitle()
    {
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        setBackTitle("黑名单管理");
    }

    private void initListView()
    {
        adapter = new BlacklistAdapter(this);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);

        // The helper wraps the inner ListView; bindListeners later installs it as the scroll
        // listener.
        scrollHelper = new LoadMoreHelper(listView.getRefreshableView());
    }

    private void loadNextPage()
    {
        // Continues from the start value of the latest merged reply.
        ProfileManager.getInstance().requestBlacklist(blacklistInfo.start, PAGE_SIZE);
    }

    private void loadFirstPage()
    {
        ProfileManager.getInstance().requestBlacklist(0, PAGE_SIZE);
    }

    private void showRemoveDialog(final BlackUserInfo user)
    {
        String warning = "将 “" + user.nick + "” 从黑名单中移除";
        final Dialog dialog = new Dialog(this, ThemeUtils.getDialogTheme());
        View view = LayoutInflater.from(this)
                .inflate(R.layout.include_dialog_two, null);

        TextView msg = (TextView) view.findViewById(R.id.tv_msg);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);

        msg.setText(warning);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                setLoadingVisible(true);
                // Stored before the request is sent, so the removal reply can find the entry to
                // drop.
                pendingRemoveUser = user;
                ProfileManager.getInstance().requestRemoveBlacklist(TAG, user.userID);
            }
        });

        // The dialog cannot be cancelled, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected View getLoadingHeaderView()
    {
        TextView tv = new TextView(this);
        tv.setText("暂时没有黑名单人员哦～");
        tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_blacklist, 0, 0);
        tv.setCompoundDrawablePadding(DisplayUtils.dipToPx(this, 16));
        return tv;
    }

    @Override
    protected void onRetry()
    {
        super.onRetry();
        // Retry always reloads from offset 0, which makes the reply replace any existing state.
        loadFirstPage();
    }
}
