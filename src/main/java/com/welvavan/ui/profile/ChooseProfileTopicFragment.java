/*
 * Shows the signed-in user's topics in a paged list and returns the tapped topic to the hosting
 * activity as a result. onCreateView builds the list, registers callbackHandler with
 * EventNotifyCenter and asks ProfileManager for the first page. Replies arrive as event 609, which
 * fills or extends topicList.posts, the same list the adapter reads. At the end of the list
 * LoadMoreHelper checks hasMore and requests the next page using the cursor saved from the last
 * reply. Event 1041 removes a deleted topic from the list, and onDestroyView unregisters the
 * handler.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.TopicSpanBuilder;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;

public class ChooseProfileTopicFragment extends BaseLoadingFragment {

    /**
     * Bundle key under which the chosen TopicItem is put in the result intent.
     */
    public static final String EXTRA_CURRENT_SELECTED = "EXTRA_CURRENT_SELECTED";
    private final static int pageSize = 20;
    private long userId;
    /**
     * Per-instance tag sent with every request; the handler ignores replies carrying any other
     * tag.
     */
    private String requestTag;

    private PullToRefreshListView listView;
    protected LoadMoreHelper pullHelper;

    private BaseAdapter adapter;

    private View rootView;
    private TextView emptyTipView;

    /**
     * Holds the paging cursor (start, more) and the posts; posts is the list object handed to the
     * adapter, so it is changed in place and never replaced.
     */
    private BbsTopic topicList = new BbsTopic();
    private FragmentActivity activity;


    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {

        // Removes the first post whose id matches postId; an unknown id or an empty list leaves
        // the adapter untouched.
        @EventNotifyCenter.MessageHandler(message = 1041)
        public void onRecvTopicDeleted(long postId) {
            if (CollectionUtils.isEmptyCollection(topicList.posts))
                return;

            TopicItem topicItem = null;
            for (TopicItem t : topicList.posts) {
                if (postId == t.getPostID()) {
                    topicItem = t;
                    break;
                }
            }

            if (topicItem != null) {
                topicList.posts.remove(topicItem);
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 609)
        public void onRecvTopicList(boolean succ, String category, BbsTopic topicList, long userID, String tag) {
            // Replies are broadcast, so a reply for another user id or another request tag, such
            // as one from a second instance of this screen, is dropped before any view is touched.
            if (userID != userId || !tag.equals(requestTag))
                return;
            // The refresh indicator stops whatever the outcome.
            ChooseProfileTopicFragment.this.listView.onRefreshComplete();

            if (succ && adapter != null && topicList != null && topicList.isSucc()) {
                showContentPage();
                pullHelper.reset();

                // The reply's start becomes the cursor that loadMoreTopics sends as the category,
                // and more drives hasMore.
                ChooseProfileTopicFragment.this.topicList.start = topicList.start;
                ChooseProfileTopicFragment.this.topicList.more = topicList.more;
                // A null or "0" category marks a first-page reply, which replaces the posts; any
                // other category is a later page and is appended.
                if (category == null || category.equals("0")) {
                    ChooseProfileTopicFragment.this.topicList.posts.clear();
                    ChooseProfileTopicFragment.this.topicList.posts.addAll(topicList.posts);
                } else {
                    ChooseProfileTopicFragment.this.topicList.posts.addAll(topicList.posts);
                }
                adapter.notifyDataSetChanged();

                // The empty tip depends on the adapter count after the merge, so an empty later
                // page appended after earlier posts keeps the tip hidden.
                if (adapter.getCount() == 0) {
                    emptyTipView.setVisibility(View.VISIBLE);
                    Drawable drawable = ThemeUtils.getAttrDrawable(activity, R.attr.drawable_topic_list_empty);
                    emptyTipView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    emptyTipView.setText(R.string.my_topic_list_empty);
                } else {
                    emptyTipView.setVisibility(View.GONE);
                }
            } else {
                // State 0 means nothing is shown yet, so a full failed page replaces it; otherwise
                // the loaded rows stay and only the footer error and a toast appear.
                int status = getPageState();
                if (status == 0) {
                    showFailedPage();
                } else {
                    pullHelper.showError();

                    // Uses the server's message when a reply object exists, else the generic retry
                    // string.
                    String msg = topicList == null ? getResources().getString(R.string.loading_failed_please_retry) : topicList.msg;

                    Navigator.showToastMessage(activity, msg);
                }
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId and requestTag are fixed here, before any request, and every reply is matched
        // against both.
        userId = SessionManager.getInstance().getUserId();
        requestTag = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.include_default_pulllist, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        emptyTipView = (TextView) rootView.findViewById(R.id.tv_no_resource_tip);

        activity = getActivity();

        // The adapter and pullHelper must exist before the handler is registered and the first
        // request is sent, because a successful reply uses both.
        setupListView();

        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        showLoadingPage();
        loadFirstPageTopics();
        setTitleBarVisible(false);

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the add in onCreateView, so each created view registers once and events stop
        // once the view is gone.
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    protected void onThemeApplied(int id) {
        super.onThemeApplied(id);

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder tb) {
        super.configureTheme(tb);
        // Only a ThemeAware adapter gets a color setter on the inner list view; the empty tip is
        // themed either way.
        if (adapter instanceof ThemeAware) {
            ListViewColorSetter setter = new ListViewColorSetter(listView.getRefreshableView());
            setter.setThemeAware((ThemeAware) adapter);
            tb.setter(setter);
        }

        tb.textColor(R.id.tv_no_resource_tip, android.R.attr.textColorTertiary)
                .compoundDrawable(R.id.tv_no_resource_tip, R.attr.drawable_topic_list_empty, 0);
    }

    @Override
    protected void onRetry() {
        super.onRetry();

        // A retry restarts from the first page, which clears the posts on success.
        loadFirstPageTopics();
    }

    private void setupListView() {
        // The adapter shares topicList.posts, so later clear and addAll calls on that list appear
        // after notifyDataSetChanged.
        adapter = TopicSpanBuilder.createTopicAdapter(activity, (ArrayList) topicList.posts);
        // Pull-down refresh is off; the list only grows through LoadMoreHelper.
        listView.setPullToRefreshEnabled(false);
        listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(R.color.transparent);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent intent = new Intent();
                Bundle extra = new Bundle();
                // The position is shifted by one, so pos 1 returns posts.get(0); that topic goes
                // back as a parcelable in the result and the host activity finishes.
                extra.putParcelable(EXTRA_CURRENT_SELECTED, topicList.posts.get(pos - 1));
                intent.putExtras(extra);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });

        pullHelper = new LoadMoreHelper(listView.getRefreshableView());
        pullHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreTopics();
            }

            @Override
            public boolean hasMore() {
                // A more value above zero means the last reply reported further pages; 0 or less
                // stops load-more.
                if (topicList == null) {
                    pullHelper.reset();
                    return false;
                } else {
                    return topicList.more > 0;
                }
            }
        });
        // pullHelper receives the scroll events, so it can call onLoadMore near the end of the
        // list.
        listView.setOnScrollListener(pullHelper);
    }

    private void loadFirstPageTopics() {
        // "0" as the category asks for the first page, which the handler then treats as a
        // replacement.
        ProfileManager.getInstance().requestFavoriteTopics("0", pageSize, userId, requestTag);
    }

    private void loadMoreTopics() {
        String category = topicList.start;
        ProfileManager.getInstance().requestFavoriteTopics(category, pageSize, userId, requestTag);
    }
}
