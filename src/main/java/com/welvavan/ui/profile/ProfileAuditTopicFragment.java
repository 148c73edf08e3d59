/*
 * Shows a pull-to-refresh, paged list of topics for one user id, fetched through ProfileManager,
 * and opens the topic audit screen when a row is tapped. The request calls return nothing that is
 * read here; list results come in through the callback handler, which is registered with
 * EventNotifyCenter in onCreateView and removed in onDestroyView. The handler for message 610
 * merges each page into topicData, whose start and more fields drive the next-page request and
 * LoadMoreHelper's hasMore check. The handler for message 619 drops a deleted post from the same
 * list. After every change the adapter is notified, and the empty tip is shown only when the
 * adapter has no rows.
 */
package com.welvavan.ui.profile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.EventCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.TopicHelper;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;

public class ProfileAuditTopicFragment extends BaseLoadingFragment {

    /**
     * Rows asked for in each request, both for a reload and for every further page.
     */
    private static final int PAGE_SIZE = 20;

    private static final String ARG_USER_ID_KEY = "ARG_USER_ID";

    private BaseAdapter listAdapter;
    private PullToRefreshListView listView;
    private TextView emptyTipView;

    private long userId;
    /**
     * Holds the merged post list shown by the adapter plus the paging cursor: start is passed back
     * as the next request's offset, and more above zero means another page exists.
     */
    private BbsTopic topicData = new BbsTopic();

    protected LoadMoreHelper loadMoreScroller;

    private View mContent;

    private CallbackHandler callbackHandler = new CallbackHandler() {

        // A start of null or "0" means a fresh load, so the list is replaced; any other start
        // appends. For example, reload() asks with "0" and the reply clears and refills the list;
        // if that reply carries start "20", loadNextPage() then sends "20" and the following page
        // is appended after the first rows.
        @EventNotifyCenter.MessageHandler(message = 610)
        public void onRecvAuditTopicList(boolean succ, String start, BbsTopic info) {
            // Stops the pull spinner on success and on failure alike, so a failed refresh does not
            // leave it spinning.
            listView.onRefreshComplete();
            if (succ && listAdapter != null && info != null && info.isSucc()) {
                showContentPage();
                // Resets the load-more footer so that a further page can be requested after this
                // one.
                loadMoreScroller.reset();
                topicData.start = info.start;
                topicData.more = info.more;
                if (start == null || start.equals("0")) {
                    topicData.posts.clear();
                    topicData.posts.addAll(info.posts);
                } else {
                    topicData.posts.addAll(info.posts);
                }
                listAdapter.notifyDataSetChanged();
                if (listAdapter.getCount() == 0) {
                    emptyTipView.setVisibility(View.VISIBLE);
                } else {
                    emptyTipView.setVisibility(View.GONE);
                }
            } else {
                // With a nonzero page state the failure shows as a footer error plus a toast and
                // the rows already loaded stay; otherwise the whole page switches to the failed
                // state, from which onRetry reloads. A null result falls back to the generic retry
                // message.
                if (getPageState() != 0) {
                    loadMoreScroller.showError();
                    String msg = info == null ? getResources().getString(R.string.loading_failed_please_retry) : info.msg;
                    ActivityLauncher.showToastError(getActivity(), msg);
                } else {
                    showFailedPage();
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 619)
        public void onRecTopicDeleteCallback(boolean succ, long post_id) {
            if (succ) {
                int pos = -1;
                for (int i = 0; i < topicData.posts.size(); i++) {
                    TopicItem data = topicData.posts.get(i);
                    if (data.getPostID() == post_id) {
                        pos = i;
                        break;
                    }
                }
                if (pos >= 0) {
                    topicData.posts.remove(pos);
                    listAdapter.notifyDataSetChanged();
                    if (listAdapter.getCount() == 0) {
                        emptyTipView.setVisibility(View.VISIBLE);
                    } else {
                        emptyTipView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Stores the user id in the arguments so it comes back with the fragment; onCreate reads it,
     * and without arguments userId stays 0.
     */
    public static ProfileAuditTopicFragment newInstance(long userId) {
        ProfileAuditTopicFragment fragment = new ProfileAuditTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_USER_ID_KEY, userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.userId = getArguments().getLong(ARG_USER_ID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContent = inflater.inflate(R.layout.include_default_pulllist, container, false);
        listView = (PullToRefreshListView) mContent.findViewById(R.id.list);
        emptyTipView = (TextView) mContent.findViewById(R.id.tv_no_resource_tip);

        initEmptyTip();
        initListView();

        // Registered before the first request so that the handler is in place before the reload's
        // result can be delivered.
        EventNotifyCenter.add(EventCodes.class, callbackHandler);
        reload();
        showLoadingPage();
        setTitleBarVisible(false);

        return mContent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the add in onCreateView so that later events do not reach this destroyed
        // view's widgets.
        EventNotifyCenter.remove(callbackHandler);
    }

    private void initEmptyTip() {
        Drawable drawable = ThemeUtils.getDrawable(getActivity(), R.attr.drawable_topic_audit_list_empty);
        emptyTipView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        emptyTipView.setText(R.string.my_topic_audit_list_empty);
    }

    private void initListView() {
        // topicData.posts is the list handed to the adapter; both handlers edit that list and then
        // call notifyDataSetChanged.
        listAdapter = TopicHelper.createCompactTopicAdapter(getActivity(), (ArrayList) topicData.posts);
        listView.setAdapter(listAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through parent.getAdapter() rather than listAdapter so the position still
                // matches if the list wraps the adapter with header rows.
                TopicItem data = (TopicItem) parent.getAdapter().getItem(position);
                ActivityLauncher.openTopicAudit(getActivity(), data.getPostID(), data.getStatus());
            }
        });

        loadMoreScroller = new LoadMoreHelper(listView.getRefreshableView());
        loadMoreScroller.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public boolean hasMore() {
                boolean more = false;
                if (topicData == null) {
                    loadMoreScroller.reset();
                } else {
                    more = topicData.more > 0;
                }

                return more;
            }
        });
        listView.setOnScrollListener(loadMoreScroller);
    }

    private void loadNextPage() {
        // Continues from the cursor saved by the last successful reply rather than from a page
        // number.
        ProfileManager.getInstance().requestUserTopics(topicData.start, PAGE_SIZE, userId);
    }

    private void reload() {
        ProfileManager.getInstance().requestUserTopics("0", PAGE_SIZE, userId);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        reload();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        if (listAdapter != null && listAdapter instanceof com.simple.colorful.GroupThemeable) {
            GroupThemeSetter themeSetter = new GroupThemeSetter(listView.getRefreshableView());
            themeSetter.populateFrom((com.simple.colorful.GroupThemeable) listAdapter);
            builder.addSetter(themeSetter);
        }

        builder.textColor(R.id.tv_no_resource_tip, R.attr.textColorTertiaryNew);
        builder.compoundDrawable(R.id.tv_no_resource_tip, R.attr.drawable_topic_audit_list_empty, 0);
    }

    @Override
    protected void onThemeApplied(int themeId) {
        super.onThemeApplied(themeId);
        // Redraws every row so item views pick up the new theme.
        listAdapter.notifyDataSetChanged();
    }
}
