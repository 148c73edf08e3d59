/*
 * Lets the user pick one topic from a favorite group and returns it to the caller as an activity
 * result. onCreate reads the group id and title from the intent, registers callbackHandler, builds
 * the list and requests the group's first page through ProfileManager. Replies arriving as event
 * 615 either replace or extend topicList.posts, the list the adapter reads, and LoadMoreHelper
 * requests further pages using the saved cursor. Tapping a topic in state 2 shows a toast instead
 * of returning it. The handler is unregistered in onDestroy.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.profile.TopicFavorAbsItemAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.TopicSpanBuilder;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;

public class ChooseTopicFavorActivity extends HTBaseLoadingActivity {

    /**
     * Result-intent key for the chosen TopicItem.
     */
    public static final String EXTRA_CURRENT_SELECTED = "EXTRA_CURRENT_SELECTED";
    /**
     * Intent extra naming the group whose topics are listed; groupId is 0 when it is absent.
     */
    public static final String CHOOSE_POST_GROUP_ID = "CHOOSE_POST_GROUP_ID";
    public static final String CHOOSE_POST_GROUP_TITLE = "CHOOSE_POST_GROUP_TITLE";
    public static final int REQUEST_CHOOSE_POST = 5444;
    private final static int pageSize = 20;
    private long userId;
    /**
     * Timestamp-based tag fixed in onCreate; only replies with this tag and the current user id
     * are handled.
     */
    private String requestTag;

    private String groupTitle;
    private long groupId;

    private PullToRefreshListView listView;
    protected LoadMoreHelper pullHelper;

    private TopicFavorAbsItemAdapter adapter;
    private TextView emptyTipView;

    /**
     * posts is shared with the adapter, so it is changed in place and never reassigned.
     */
    private BbsTopic topicList = new BbsTopic();


    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {


        @EventNotifyCenter.MessageHandler(message = 615)
        public void onRecvFavorTopicList(boolean succ, String category, BbsTopic topicList, long userID, String tag) {
            // Drops replies meant for other users or for other instances of this screen.
            if (userID != userId || !tag.equals(requestTag))
                return;

            listView.onRefreshComplete();

            if (succ && adapter != null && topicList != null && topicList.isSucc()) {
                showContent();
                pullHelper.reset();

                // Saves the cursor from the reply: start is sent back as the category of the next
                // page request, and more feeds hasMore.
                ChooseTopicFavorActivity.this.topicList.start = topicList.start;
                ChooseTopicFavorActivity.this.topicList.more = topicList.more;
                // A null or "0" category marks the first page, whose posts replace the old ones
                // and which recomputes the empty tip; later pages are appended and leave the tip
                // as it was.
                if (category == null || category.equals("0")) {
                    ChooseTopicFavorActivity.this.topicList.posts.clear();
                    ChooseTopicFavorActivity.this.topicList.posts.addAll(topicList.posts);

                    // The tip is shown only when the first page has no posts and more is 0; an
                    // empty page that still reports more keeps it hidden.
                    if (!CollectionUtils.isEmptyCollection(ChooseTopicFavorActivity.this.topicList.posts) || ChooseTopicFavorActivity.this.topicList.more != 0) {
                        emptyTipView.setVisibility(View.GONE);
                    } else {
                        emptyTipView.setVisibility(View.VISIBLE);
                        Drawable drawable = ThemeUtils.getAttrDrawable(ChooseTopicFavorActivity.this, R.attr.drawable_no_favor_info);
                        emptyTipView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        emptyTipView.setText(R.string.my_topic_favor_list_empty);
                    }
                } else {
                    ChooseTopicFavorActivity.this.topicList.posts.addAll(topicList.posts);
                }

                adapter.notifyDataSetChanged();
            } else {
                // With state 0 nothing has loaded yet, so the empty page is shown; otherwise
                // existing rows stay and an error footer plus a toast appear.
                int status = getLoadingState();
                if (status == 0) {
                    showEmpty();
                } else {
                    pullHelper.showError();

                    // Uses the server's message when a reply exists, else the generic retry
                    // string.
                    String msg = topicList == null ? getResources().getString(R.string.loading_failed_please_retry) : topicList.msg;

                    Navigator.showToastMessage(ChooseTopicFavorActivity.this, msg);
                }
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_topic_favor);
        userId = SessionManager.getInstance().getUserId();
        requestTag = String.valueOf(System.currentTimeMillis());
        // Registered before the first request below, so that request's reply can be received.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        Intent intent = getIntent();
        if (intent != null) {
            // groupId and groupTitle stay 0 and null when there is no intent.
            groupId = intent.getLongExtra(CHOOSE_POST_GROUP_ID, 0);
            groupTitle = intent.getStringExtra(CHOOSE_POST_GROUP_TITLE);
        }

        // The group title in the back button is cut to about nine ems with a trailing ellipsis.
        backButton.setMaxEms(9);
        backButton.setEllipsize(TextUtils.TruncateAt.END);
        setBackTitle(groupTitle);

        // Builds the adapter and pullHelper, both of which the handler needs on a successful
        // reply.
        findViews();

        hideLoadingState();
        loadFirstPageFavorTopics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the add in onCreate, so no events reach this activity after it is destroyed.
        EventNotifyCenter.remove(callbackHandler);
    }


    @Override
    protected void onRetry() {
        super.onRetry();

        // A retry reloads page one, which replaces the posts on success.
        loadFirstPageFavorTopics();
    }

    private void findViews() {
        listView = (PullToRefreshListView) findViewById(R.id.list);
        emptyTipView = (TextView) findViewById(R.id.tv_no_resource_tip);
        setupListView();
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder tb) {
        super.initThemeBuilder(tb);

        // When an adapter exists it is cast to ThemeAware and attached to a color setter for the
        // inner list; the empty tip and footer views are themed regardless.
        if (adapter != null) {
            ListViewColorSetter setter = new ListViewColorSetter(listView.getRefreshableView());
            setter.setThemeAware((ThemeAware) adapter);
            tb.setter(setter);
        }

        tb.textColor(R.id.tv_no_resource_tip, android.R.attr.textColorTertiary)
                .compoundDrawable(R.id.tv_no_resource_tip, R.attr.drawable_no_favor_info, 0)
                .background(R.id.tv_cancel_favor, R.attr.bg_topic_favor_footer_text)
                .background(R.id.rly_topic_footer, R.attr.bg_topic_favor_footer);
    }

    private void setupListView() {
        // The adapter is built over topicList.posts itself, so later changes to that list show
        // after notifyDataSetChanged.
        adapter = TopicSpanBuilder.createFavorAdapter(this, (ArrayList) topicList.posts, false);
        listView.setAdapter(adapter);

        // Pull-down refresh is disabled; only load-more adds rows.
        listView.setPullToRefreshEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Positions are shifted by one, so pos 1 maps to posts.get(0).
                TopicItem item = topicList.posts.get(pos - 1);
                // A topic in state 2 cannot be chosen; the user gets a toast and the screen stays
                // open.
                if (item.getState() == 2) {
                    Navigator.showToastMessage(ChooseTopicFavorActivity.this, "\u8be5\u5185\u5bb9\u5df2\u5931\u6548");
                    return;
                }

                Intent intent = new Intent();
                Bundle extra = new Bundle();
                extra.putParcelable(EXTRA_CURRENT_SELECTED, item);
                intent.putExtras(extra);
                // Returns the chosen topic as a parcelable under EXTRA_CURRENT_SELECTED, then
                // closes.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        pullHelper = new LoadMoreHelper(listView.getRefreshableView());
        pullHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreFavorTopics();
            }

            @Override
            public boolean hasMore() {
                if (topicList == null) {
                    pullHelper.reset();
                    return false;
                } else {
                    // Load-more continues while the last reply reported a more value above zero.
                    return topicList.more > 0;
                }
            }
        });
        listView.setOnScrollListener(pullHelper);
    }

    private void loadFirstPageFavorTopics() {
        // "0" requests the first page of groupId, and the handler treats that category as a
        // replacement.
        ProfileManager.getInstance().requestGroupTopics("0", pageSize, userId, groupId, requestTag);
    }

    private void loadMoreFavorTopics() {
        String category = topicList.start;
        // The start stored from the last reply acts as the cursor for the next page.
        ProfileManager.getInstance().requestGroupTopics(category, pageSize, userId, groupId, requestTag);
    }
}
