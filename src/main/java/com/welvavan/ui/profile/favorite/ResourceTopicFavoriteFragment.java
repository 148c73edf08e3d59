/*
 * Shows a pull-to-refresh, paged list of the resource topics that one user has favorited. Each
 * request goes through ResourceRequester with this instance's tag. The reply arrives later in
 * favoriteCallback, which drops replies carrying any other tag. A reply for offset 0 replaces the
 * held package, and any other offset appends to it. LoadMoreHelper watches scrolling and asks
 * hasMore and onLoadMore, which take the next offset from the held package. The callback is
 * registered in onCreateView and removed in onDestroyView, so replies are only handled while a
 * view exists.
 */
package com.welvavan.ui.profile.favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.topic.TopicType;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.module.topic.ResourceTopicDetail;
import com.welvavan.module.topic.ResourceTopicPackage;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.game.ResourceTopicAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;

public class ResourceTopicFavoriteFragment extends BaseLoadingFragment {
    /**
     * Key for the user id argument. onCreate reads it through getArguments(), which is null unless
     * arguments were set, so create the fragment with newInstance.
     */
    public static final String ARG_USER_ID = "PARAM_USER_ID";

    /**
     * Page size sent with every request, whatever the offset.
     */
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView refreshListView;
    private TextView emptyTipView;
    private ResourceTopicAdapter adapter;
    private LoadMoreHelper loadMoreHelper;
    /**
     * Tag taken from the creation time in milliseconds and sent with every request, so each
     * fragment only handles replies to its own requests.
     */
    private String requestTag = String.valueOf(System.currentTimeMillis());

    private long userId;
    /**
     * Accumulated pages. It is null until the first successful reply; its start and more fields
     * drive load-more.
     */
    private ResourceTopicPackage topicPackage;

    private CallbackHandler favoriteCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4628)
        public void onRecvFavoriteList(String tag, int start, ResourceTopicPackage rtp) {
            if (!requestTag.equals(tag)) {
                return;
            }

            // Both the pull-to-refresh header and the load-more footer are reset before the result
            // is checked, so neither spinner stays on after a failure.
            refreshListView.onRefreshComplete();
            loadMoreHelper.reset();
            if (rtp == null || !rtp.isSucc()) {
                loadMoreHelper.showError();
                // While the page state is 0, a failure replaces the fragment with the failed page;
                // otherwise the loaded list stays and only a toast is shown.
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    // Default toast says the data request failed and asks to retry. A non-empty
                    // message from the server is used instead.
                    String msg = "数据请求失败,请重试";
                    if (rtp != null && !CollectionUtils.isEmptyString(rtp.msg)) {
                        msg = rtp.msg;
                    }
                    ToastUtil.showShort(msg);
                }
                return;
            }

            showContentPage();
            // start is the offset the request was sent with. The first reply (0) becomes
            // topicPackage; a later one sent with topicPackage.start, say 20, is appended, and
            // start and more are taken from the reply.
            if (start != 0) {
                topicPackage.start = rtp.start;
                topicPackage.more = rtp.more;
                topicPackage.topiclist.addAll(rtp.topiclist);
            } else {
                topicPackage = rtp;
            }
            // The adapter always receives the whole accumulated list, not only the newest page.
            adapter.setTopics(topicPackage.topiclist);
            showEmptyTip(CollectionUtils.isEmptyCollection(topicPackage.topiclist));
        }
    };

    private void showEmptyTip(boolean isShow) {
        String tip;
        // The wording depends on whether the listed user is the signed-in user: "you" for your own
        // list, "TA" for someone else's.
        if (userId == SessionManager.getInstance().getUserId()) {
            tip = "你还没有收藏任何专题";
        }else {
            tip = "TA还没有收藏任何专题";
        }
        emptyTipView.setText(tip);
        emptyTipView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void requestFavoriteTopics(int start) {
        // Fire-and-forget; the result only arrives through onRecvFavoriteList.
        ResourceRequester.getInstance().requestResourceTopicFavoriteList(requestTag, userId, start, PAGE_SIZE);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // A retry restarts from offset 0, so the reply replaces any held package.
        requestFavoriteTopics(0);
    }

    public static ResourceTopicFavoriteFragment newInstance(long userId) {
        ResourceTopicFavoriteFragment fragment = new ResourceTopicFavoriteFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_USER_ID, userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once per fragment instance, before any view or request exists.
        userId = getArguments().getLong(ARG_USER_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_resource_topic_favorite, container, false);
        emptyTipView = (TextView) contentView.findViewById(R.id.tv_no_favorite_tip);
        refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.game_listview);

        adapter = new ResourceTopicAdapter(getActivity());
        adapter.setOnTopicClickListener(new ResourceTopicAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(ResourceTopicDetail topicDetail) {
                TopicType type = topicDetail.isToolTopic()? TopicType.TOOL: TopicType.GAME;
                UIHelper.startResourceTopicDetail(getContext(),
                        (int) topicDetail.topicid,
                        topicDetail.topictitle,
                        type,
                        "空间-我的收藏-专题");
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh always asks for offset 0, which replaces the list instead of
                // appending.
                requestFavoriteTopics(0);
            }
        });
        refreshListView.setAdapter(adapter);
        refreshListView.getRefreshableView().setSelector(getResources().getDrawable(R.color.transparent));

        loadMoreHelper = new LoadMoreHelper(refreshListView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Offset 0 is used when nothing has loaded yet.
                int start = topicPackage == null ? 0 : topicPackage.start;
                requestFavoriteTopics(start);
            }

            @Override
            public boolean hasMore() {
                if (topicPackage == null) {
                    // With no package loaded, the footer is reset and no more pages are reported.
                    loadMoreHelper.reset();
                    return false;
                }

                // Any positive more value from the server means another page can be requested.
                return (topicPackage.more > 0);
            }
        });
        refreshListView.setOnScrollListener(loadMoreHelper);

        // Registered with each new view, before the first request, and removed in onDestroyView.
        EventNotifyCenter.add(StatusCodes.class, favoriteCallback);
        // The loading page stays up until the callback calls showContentPage or showFailedPage.
        requestFavoriteTopics(0);
        showLoadingPage();
        setTitleBarVisible(false);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this removal, a reply arriving after the view is gone would touch released
        // views.
        EventNotifyCenter.remove(favoriteCallback);
    }
}
