/*
 * Shows a pull-to-refresh list of the accounts followed by the user whose id arrives in the
 * intent, requested 20 at a time. onCreate builds the list, registers callbackHandler with
 * EventNotifyCenter and asks ProfileManager for the first page; pull-to-refresh asks for it again
 * and LoadMoreHelper asks for further pages when the list is scrolled. Replies come back
 * asynchronously as message 664, and the handler keeps the first page's Friendships object as the
 * paging cursor before handing rows to the adapter. Follow and unfollow messages update row state
 * in the adapter, and the handler is removed in onDestroy.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.Friendships;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.profile.FollowingListAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.setter.ListViewColorSetter;
import com.simple.colorful.setter.GroupThemeSetter;

/**
 * 我的偶像列表
 */
public class FollowingListActivity extends HTBaseLoadingActivity
{
	private PullToRefreshListView listView;
	private FollowingListAdapter adapter;
	protected LoadMoreHelper loadMoreHelper;

	private Activity activity;

	/**
	 * Stays 0 when the "userid" extra is missing.
	 */
	private long userId = 0;
	private final int pageSize = 20;
	/**
	 * Null until a first page succeeds; later pages only overwrite its start and more fields, so
	 * it serves as the cursor for loadMoreFollowing and hasMore.
	 */
	private Friendships friendships = null;
	/**
	 * True when the shown list belongs to the signed-in user; it is passed to the adapter and
	 * gates messages 636 and 637.
	 */
	private boolean isSelf;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.include_default_pulllist);

        userId = getIntent().getLongExtra("userid", 0);

        initTitleBar();
        initList();
        // Registered before the first request so that its reply can reach the handler.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        hideLoadingState();
        loadFollowingFirstPage();
    }

    private void initTitleBar()
    {
        setBackTitle(getResources().getString(R.string.my_idol_list));
        dmLayout.setVisibility(View.GONE);
    }

    private void initList()
    {
        listView = (PullToRefreshListView) findViewById(R.id.list);

        // Must be set before the adapter is built, since the adapter takes it in its constructor.
        isSelf = (userId == SessionManager.getInstance().getUserId());

        adapter = new FollowingListAdapter(this, isSelf);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                loadFollowingFirstPage();
            }
        });
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                loadMoreFollowing();
            }

            @Override
            public boolean hasMore()
            {
                // Before any page has loaded, the helper is reset and no further page is reported,
                // so scrolling cannot request pages ahead of the first one.
                if (friendships == null)
                {
                    loadMoreHelper.reset();
                    return false;
                }
                else
                {
                    return friendships.more > 0;
                }
            }
        });
        listView.setOnScrollListener(loadMoreHelper);
        listView.setOnItemClickListener(null);
    }

	/**
	 * Continues from the start offset stored by the last reply; with no page loaded it asks for
	 * offset 0, the same request as the first page.
	 */
	private void loadMoreFollowing() {
        int start = 0;
		if (friendships!=null){
			start = friendships.start;
		}

        // The activity goes along as userData so that onRecvList can tell its own replies from
        // those of other screens.
        ProfileManager.getInstance().requestFriendsList(friendships==null ? 0 : start, pageSize, userId, activity);
	}

	private void loadFollowingFirstPage()
	{
        ProfileManager.getInstance().requestFriendsList(0, pageSize, userId, activity);
	}

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 664)
        public void onRecvList(boolean isSucc, Friendships result, int start, Context userData)
        {
            // Message 664 reaches every registered handler, so replies tagged with another context
            // are dropped.
            if (userData != activity)
                return;

            listView.onRefreshComplete();
            setLoadingVisible(false);

            if (isSucc)
            {
                loadMoreHelper.reset();
                // The request offset picks the branch: with pageSize 20, a start of 40 only
                // updates the cursor fields and calls setItems with false, while a start of 0 or
                // 20 replaces friendships and calls setItems with true.
                if (start > pageSize)
                {
                    // Needs friendships to be non-null, which holds once a first page has
                    // succeeded.
                    friendships.start = result.start;
                    friendships.more = result.more;
                    adapter.setItems(result.friendships, false);
                }
                else
                {
                    friendships = result;
                	// Toggles the no-following placeholder according to whether the first page has
                	// any rows.
                	if (CollectionUtils.isEmptyCollection(result.friendships))
                    	findViewById(R.id.rly_show_no_attention).setVisibility(View.VISIBLE);
                    else
                    	findViewById(R.id.rly_show_no_attention).setVisibility(View.GONE);
                    adapter.setItems(result.friendships, true);
                }
                showContent();
            }
            else
            {
                // When getLoadingState returns 0 the empty view is shown; otherwise the load-more
                // footer shows an error and a toast gives result.msg, or a retry text when result
                // is null.
                if (getLoadingState()==0)
                {
                    showEmpty();
                }
                else
                {
                    loadMoreHelper.showError();
                    String errMsg = (result==null)? getResources().getString(R.string.loading_failed_please_retry):result.msg;
                    Navigator.showToastMessage(activity, errMsg);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 636)
        public void onRecvFollow(long newUserId)
        {
            // Rows are only marked for the user's own list.
            if (isSelf)
                adapter.markFollowed(newUserId);
        }

        @EventNotifyCenter.MessageHandler(message = 637)
        public void onRecvCancelFollowMsg(long cancelUserId)
        {
            if (isSelf)
                adapter.markUnfollowed(cancelUserId);
        }

        @EventNotifyCenter.MessageHandler(message = 635)
        public void onRecvFollow(long followUserId, boolean isSucc, SimpleBaseInfo object)
        {
            // Unlike 636 and 637, this reply updates rows whatever isSelf is; on failure the toast
            // falls back to the default text when object is null or its msg is empty.
            if (isSucc)
            {
                adapter.markFollowed(followUserId);
            }
            else
            {
                String defaultErr = activity.getString(R.string.subscribe_follow_failed);
                String errStr = (object==null || CollectionUtils.isEmptyString(object.msg))? defaultErr:object.msg;
                Navigator.showToastMessage(activity, errStr);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 671)
        public void onRecvCancelFollow(long cancelUserId, boolean isSucc, SimpleBaseInfo object)
        {
            if (isSucc)
            {
                adapter.markUnfollowed(cancelUserId);
            }
            else
            {
                String defaultErr = activity.getString(R.string.unsubscribe_follow_failed);
                // Same fallback as the follow reply, written with the opposite test.
                String errStr = (object!=null && CollectionUtils.isNotEmptyString(object.msg))? object.msg:defaultErr;
                Navigator.showToastMessage(activity, errStr);
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters so that replies arriving after the screen closes no longer reach its views.
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    protected void onThemeStyleChanged(int themeStyle)
    {
        super.onThemeStyleChanged(themeStyle);

        // Redraws the rows so that they pick up the new theme.
        if (adapter!=null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        super.initThemeBuilder(builder);
        builder.backgroundColor(android.R.id.content, R.attr.backgroundDefault);

        // Binding the adapter lets the list's colors follow theme switches.
        ListViewColorSetter listViewSetter = new ListViewColorSetter(listView.getRefreshableView());
        listViewSetter.bindAdapter(adapter);
        builder.addSetter(listViewSetter);
    }
}
