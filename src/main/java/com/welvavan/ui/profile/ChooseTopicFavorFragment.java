/*
 * Shows the signed-in user's favorite topics in a paged list and returns the tapped post to the
 * calling activity as its result. onCreateView registers a handler with the event center and
 * requests the first page. Replies come back through that handler, which drops any whose user id
 * or tag differ and then replaces or appends posts in a shared BbsTopic whose posts list backs the
 * adapter. Scrolling near the end asks for the next page from the stored start cursor while the
 * last reply's more value is positive, and onDestroyView unregisters the handler.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.data.UserSession;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtil;
import com.welvavan.module.ModuleEvent;
import com.welvavan.module.profile.ProfileModule;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.profile.TopicFavorAbsItemAdapter;
import com.welvavan.utils.AdapterFactory;
import com.welvavan.utils.LoadMoreScrollListener;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;

public class ChooseTopicFavorFragment extends BaseLoadingFragment {

    /**
     * Posts requested per page, for the first page and for every later page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Extras key under which the chosen post is returned in the result intent.
     */
    public static final String EXTRA_CURRENT_SELECTED = "EXTRA_CURRENT_SELECTED";

    private View mContent;
    private PullToRefreshListView listView;
    private TextView emptyTip;
    protected LoadMoreScrollListener scrollLoader;

    /**
     * Timestamp string set once in onCreate and sent with each request; replies carrying another
     * tag are ignored.
     */
    private String mTag;
    private long userId;

    private TopicFavorAbsItemAdapter adapter;
    /**
     * Holds the paging cursor (start), the more value and the posts list. The adapter is built on
     * this same posts list, so clearing or appending here and then calling notifyDataSetChanged
     * updates the view.
     */
    private BbsTopic favorTopic = new BbsTopic();

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 615)
        public void onRecvFavorTopicList(boolean succ, String start, BbsTopic topic, long uin, String tag) {
            if (uin != userId || !tag.equals(mTag)) {
                return;
            }

            listView.onRefreshComplete();

            // Success needs the callback flag, an adapter, a reply object and the reply's own
            // isSucc; the cursor and more value are copied before the posts so the next scroll
            // load uses this reply's position.
            if (succ && adapter != null && topic != null && topic.isSucc()) {
                showContentPage();
                scrollLoader.onLoadComplete();
                favorTopic.start = topic.start;
                favorTopic.more = topic.more;
                // A start of null or "0" marks a first page, so the list is replaced and the empty
                // tip appears only when nothing came back; any other start appends the page after
                // the existing posts.
                if (start == null || start.equals("0")) {
                    favorTopic.posts.clear();
                    favorTopic.posts.addAll(topic.posts);
                    if (CollectionUtil.isEmpty(favorTopic.posts)) {
                        emptyTip.setVisibility(View.VISIBLE);
                        Drawable drawable = ThemeUtils.getDrawable(getActivity(), R.attr.drawable_no_favor_info);
                        emptyTip.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        emptyTip.setText(R.string.my_topic_favor_list_empty);
                    } else {
                        emptyTip.setVisibility(View.GONE);
                    }
                } else {
                    favorTopic.posts.addAll(topic.posts);
                }
                adapter.notifyDataSetChanged();
            } else {
                // When getPageState() is 0 a failure shows the failed page with retry. Otherwise
                // the loaded list stays, load-more is marked failed, and a toast shows the reply's
                // msg, or a generic retry text when there is no reply.
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    scrollLoader.onLoadFailed();
                    String errTip = (topic != null) ? topic.msg : getResources().getString(R.string.loading_failed_please_retry);
                    com.welvavan.utils.ToastUtil.show(errTip);
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once; replies for any other user id are dropped by the handler.
        userId = UserSession.getInstance().getUserid();
        mTag = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContent = inflater.inflate(R.layout.fragment_topic_favor, container, false);
        initViews();
        // Registered before reload so the first reply has a listener.
        EventNotifyCenter.add(ModuleEvent.class, callbackHandler);
        showLoadingPage();
        reload();
        setTitleBarVisible(false);
        return mContent;
    }

    private void initViews() {
        listView = (PullToRefreshListView) mContent.findViewById(R.id.list);
        emptyTip = (TextView) mContent.findViewById(R.id.tv_no_resource_tip);
        initListView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventNotifyCenter.remove(callbackHandler);
    }

    private void initListView() {
        // The adapter is given favorTopic.posts itself, not a copy made here.
        adapter = AdapterFactory.createTopicFavorAdapter(getActivity(), (ArrayList) favorTopic.posts, false);
        listView.setAdapter(adapter);
        // Pull-down refresh is off; the list grows only through scroll loading.
        listView.setPullToRefreshEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentActivity activity = getActivity();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // position counts the pull-to-refresh header row
                bundle.putParcelable(EXTRA_CURRENT_SELECTED, favorTopic.posts.get(position - 1));
                intent.putExtras(bundle);
                // Hands the chosen post back with RESULT_OK and closes the host activity.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        scrollLoader = new LoadMoreScrollListener(listView.getRefreshableView());
        scrollLoader.setCallback(new LoadMoreScrollListener.Callback() {

            @Override
            public void onLoadData() {
                loadMoreFavors();
            }

            @Override
            public boolean shouldLoadData() {
                // With no topic object, the pending load is marked complete so the scroll listener
                // does not wait on it.
                if (favorTopic == null) {
                    scrollLoader.onLoadComplete();
                    return false;
                }

                // Another page is fetched only while the last successful reply reported more above
                // zero.
                return favorTopic.more > 0;
            }
        });
        listView.setOnScrollListener(scrollLoader);
    }

    private void loadMoreFavors() {
        // Continues from the cursor saved by the last successful reply.
        ProfileModule.getInstance().requestFavorTopicList(favorTopic.start, PAGE_SIZE, userId, mTag);
    }

    private void reload() {
        // A start of "0" asks for the first page, which the handler treats as a replacement.
        ProfileModule.getInstance().requestFavorTopicList("0", PAGE_SIZE, userId, mTag);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retry always restarts from the first page.
        reload();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder colorfulBuilder) {
        super.configureTheme(colorfulBuilder);
        // The adapter exists only after onCreateView, so before that no list color setter is
        // added.
        if (adapter != null) {
            ListViewColorSetter setter = new ListViewColorSetter(listView.getRefreshableView());
            setter.bindAdapter(adapter);
            colorfulBuilder.addSetter(setter);
        }
        // Theme attributes for the empty tip and the footer views, matched by view id.
        colorfulBuilder
            .textColor(R.id.tv_no_resource_tip, android.R.attr.textColorTertiary)
            .compoundDrawable(R.id.tv_no_resource_tip, R.attr.drawable_no_favor_info, 0)
            .background(R.id.tv_cancel_favor, R.attr.bg_topic_favor_footer_text)
            .background(R.id.rly_topic_footer, R.attr.bg_topic_favor_footer);
    }
}
