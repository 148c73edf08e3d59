/*
 * Shows paged user search results with follow state in a list. startSearch stores the word and
 * asks ProfileManager for the first page. Replies and follow changes arrive as messages to
 * callbackHandler, which is registered in onCreateView and removed in onDestroyView. Each reply's
 * type decides whether it replaces the list or appends to it, and searchInfo keeps the cursor and
 * more flag that LoadMoreHelper reads. Replies carry no tag, so every user search reply that
 * arrives while registered is applied.
 */
package com.welvavan.ui.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.profile.UserSearchInfo;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.profile.UserSearchAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;

public class UserSearchFragment extends BaseLoadingFragment {

    public static final String ARG_SEARCH_WORD = "search_word";
    private String searchWord;
    private boolean userVisible;
    protected PullToRefreshListView listView;
    protected LoadMoreHelper loadMoreHelper;
    private UserSearchAdapter adapter = null;
    private View rootView;
    private Activity activity;
    private RelativeLayout emptyTipLayout;

    /**
     * Page size for every request, both the first page and each load-more page.
     */
    private final int pageSize = 20;
    
    /**
     * Null until the first reply arrives; after that it holds the start cursor and more flag read
     * by loadMore and hasMore.
     */
    private UserSearchInfo searchInfo = null;

    public UserSearchFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the word is restored; the list stays empty until the next search.
        if (savedInstanceState != null) {
            searchWord = savedInstanceState.getString(ARG_SEARCH_WORD);
        }
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_search, container, false);

        hideTitleBar();
        initViews();

        // Registered after initViews, because every handler method uses listView, adapter or
        // emptyTipLayout.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        return rootView;
    }

    private void hideTitleBar() {
        View titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setVisibility(View.GONE);
    }

    private void initViews() {
        emptyTipLayout = (RelativeLayout) rootView.findViewById(R.id.rly_show_no_user);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        adapter = new UserSearchAdapter(activity);

        listView.setAdapter(adapter);
        // Pull-to-refresh is off, so more pages come only from loadMoreHelper.
        listView.setPullToRefreshEnabled(false);

        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(
                new LoadMoreHelper.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadMore();
                    }

                    @Override
                    public boolean hasMore() {
                        // Paging continues while the last reply's more value is positive and a
                        // word is set. After clearSearch the word is null, so the helper is reset
                        // and reports no more pages even though searchInfo keeps its old values.
                        if (searchInfo != null && searchWord != null)
                            return searchInfo.more > 0 ? true : false;
                        else {
                            loadMoreHelper.reset();
                            return false;
                        }
                    }
                });
        listView.setOnScrollListener(loadMoreHelper);
    }

    @Override
    protected void onThemeApplied(int mode) {
        super.onThemeApplied(mode);
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

    @Override
    protected void onRetry() {
        super.onRetry();

        // Retry always requests the first page for the stored word.
        ProfileManager.getInstance().requestSearchUsers(0, pageSize, searchWord);
    }

    private void loadMore() {
        // Continues from the last reply's start, or from 0 before any reply.
        int start = searchInfo != null ? searchInfo.start : 0;
        ProfileManager.getInstance().requestSearchUsers(start, pageSize, searchWord);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_SEARCH_WORD, searchWord);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        // A type above 0 appends the users and updates only the cursor and more flag; 0 or below
        // replaces both the list and searchInfo. For example, a reply with type 1 adds its users
        // after those already shown.
        @EventNotifyCenter.MessageHandler(message = 672)
        public void onRecvList(boolean isSuccess, UserSearchInfo infoResp, int type) {
            listView.onRefreshComplete();
            setProgressVisible(false);
            if (isSuccess) {
                loadMoreHelper.reset();
                if (type > 0) {
                    // If an append arrives before any other reply, the whole reply becomes
                    // searchInfo.
                    if (searchInfo == null) {
                        searchInfo = infoResp;
                    } else {
                        searchInfo.start = infoResp.start;
                        searchInfo.more = infoResp.more;
                    }
                    adapter.setData(infoResp.users, false);
                } else {
                    searchInfo = infoResp;
                    // The empty tip is set only by replacing replies; appends never change it.
                    if (CollectionUtils.isEmptyCollection(infoResp.users)) {
                        emptyTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyTipLayout.setVisibility(View.GONE);
                    }
                    adapter.setData(infoResp.users, true);
                }
                showContentPage();
            } else {
                // The toast appears only while the fragment is visible; a reply message is turned
                // into text by ErrorMessageUtils in place of the generic string.
                if (userVisible) {
                    String msg = getResources().getString(R.string.loading_failed_please_retry);
                    if (infoResp != null && CollectionUtils.isNotEmptyString(infoResp.msg))
                        msg = ErrorMessageUtils.getErrorMessage(infoResp.code, infoResp.msg);
                    Navigator.showToastInfo(activity, msg);
                }
                // When getPageState returns 0 the whole page switches to failed; otherwise only
                // the load-more footer shows the error.
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    loadMoreHelper.showError();
                }
            }
        }

        // On success the adapter marks that user's row as followed; on failure a toast shows the
        // reply's own message, or a stock string when there is none.
        @EventNotifyCenter.MessageHandler(message = 635)
        public void onRecvFollow(long followedUserID, boolean isSuccess, SimpleBaseInfo info) {
            if (isSuccess) {
                adapter.markFollowed(followedUserID);
            } else {
                String msg = activity.getString(R.string.subscribe_follow_failed);
                if (info != null && !CollectionUtils.isEmptyString(info.msg)) {
                    msg = info.msg;
                }
                Navigator.showToastInfo(activity, msg);
            }
        }

        // This variant only marks the row as followed and has no failure path.
        @EventNotifyCenter.MessageHandler(message = 636)
        public void onRecvFollow(long followedUserID) {
            adapter.markFollowed(followedUserID);
        }

        // Mirrors the follow handler: unmarks the row on success and toasts on failure, preferring
        // the reply's message.
        @EventNotifyCenter.MessageHandler(message = 671)
        public void onRecvCancelFollow(long followedUserID, boolean isSuccess, SimpleBaseInfo info) {
            if (isSuccess) {
                adapter.markUnfollowed(followedUserID);
            } else {
                String msg = activity.getString(R.string.unsubscribe_follow_failed);
                if (info != null && CollectionUtils.isNotEmptyString(info.msg)) {
                    msg = info.msg;
                }
                Navigator.showToastInfo(activity, msg);
            }
        }

        // Only unmarks the row and has no failure path.
        @EventNotifyCenter.MessageHandler(message = 637)
        public void onRecvCancelFollowMsg(long followedUserID) {
            adapter.markUnfollowed(followedUserID);
        }

    };

    /**
     * Requests the page at start 0 and shows loading; the reply's type then decides how its users
     * are applied.
     */
    public void startSearch(String keyword) {
        searchWord = keyword;
        ProfileManager.getInstance().requestSearchUsers(0, pageSize, searchWord);
        showLoadingPage();
    }

    /**
     * Drops the word, empties the list and hides the tip; searchInfo is kept, but hasMore ignores
     * it while the word is null.
     */
    public void clearSearch() {
        searchWord = null;
        adapter.setData(null, true);
        emptyTipLayout.setVisibility(View.GONE);
    }
}
