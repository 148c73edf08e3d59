package com.welvavan.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.profile.TopicFavorAbsItemAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.TopicSpanBuilder;

import java.util.ArrayList;

/**
 * The topics of one favorite group (USER_POST_GROUP_ID, titled USER_POST_GROUP_TITLE) of a user
 * (USER_POST_ID); a tap opens the topic.
 */
public class TopicFavorActivity extends HTBaseActivity {

    private static final int PAGE_SIZE = 20;

    private final BbsTopic topicList = new BbsTopic();
    private final ArrayList<Object> posts = new ArrayList<>();
    private final String requestTag = String.valueOf(System.currentTimeMillis());
    private long userId;
    private long groupId;
    private PullToRefreshListView listView;
    private TopicFavorAbsItemAdapter adapter;
    private LoadMoreHelper loadMoreHelper;
    private TextView emptyTipView;

    private final CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 615)
        public void onRecvFavorTopicList(boolean succ, String start, BbsTopic result, long userID, String tag) {
            if (userID != userId || !requestTag.equals(tag)) {
                return;
            }
            setLoadingVisible(false);
            listView.onRefreshComplete();
            if (!succ || result == null || !result.isSucc()) {
                loadMoreHelper.showError();
                Navigator.showToastMessage(TopicFavorActivity.this,
                        result == null ? getString(R.string.loading_failed_please_retry) : result.msg);
                return;
            }
            loadMoreHelper.reset();
            topicList.start = result.start;
            topicList.more = result.more;
            if (start == null || start.equals("0")) {
                posts.clear();
            }
            if (result.posts != null) {
                posts.addAll(result.posts);
            }
            emptyTipView.setVisibility(posts.isEmpty() && result.more == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_topic_favor);
        dmLayout.setVisibility(View.GONE);
        userId = getIntent().getLongExtra("USER_POST_ID", 0);
        groupId = getIntent().getLongExtra("USER_POST_GROUP_ID", 0);
        backButton.setMaxEms(9);
        backButton.setEllipsize(TextUtils.TruncateAt.END);
        setBackTitle(getIntent().getStringExtra("USER_POST_GROUP_TITLE"));

        listView = (PullToRefreshListView) findViewById(R.id.list);
        emptyTipView = (TextView) findViewById(R.id.tv_no_resource_tip);
        emptyTipView.setText(R.string.my_topic_favor_list_empty);
        adapter = TopicSpanBuilder.createFavorAdapter(this, posts, false);
        listView.setAdapter(adapter);
        listView.setPullToRefreshEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof TopicItem) {
                    TopicItem topic = (TopicItem) item;
                    Navigator.openTopicDetail(TopicFavorActivity.this, topic.getPostID(), false);
                }
            }
        });
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ProfileManager.getInstance().requestGroupTopics(topicList.start, PAGE_SIZE, userId, groupId, requestTag);
            }

            @Override
            public boolean hasMore() {
                return topicList.more > 0;
            }
        });
        listView.setOnScrollListener(loadMoreHelper);

        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        setLoadingVisible(true);
        ProfileManager.getInstance().requestGroupTopics("0", PAGE_SIZE, userId, groupId, requestTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }
}
