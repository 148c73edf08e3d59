/*
 * Shows a three-column grid of hot topics for one module and opens a browser, topic detail or
 * topic list when an item is tapped. onCreate reads the module id and title from the intent or the
 * saved bundle, then setupViews builds the toolbar, views, adapter and listeners, registers the
 * event callback and sends the first request. Each request goes through TopicRequests under this
 * activity's requestTag, and the answer arrives later in hotTopicCallback, which keeps the list in
 * hotTopicList so taps can look items up by position. Pull-to-refresh and onRetry resend the same
 * request, and onDestroy unregisters the callback.
 */
package com.welvavan.ui.game.subarea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.subarea.HotTopicList;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.game.subarea.adapter.HotTopicAdapter;
import com.welvavan.utils.ToastUtil;

/**
 * 热门话题
 */
public class HotTopicActivity extends HTBaseLoadingActivity {

    public static final String TAG = "HotTopicActivity";
    public static final String PARAM_MODULE_ID = "PARAM_MODULE_ID";
    public static final String PARAM_TITLE = "PARAM_TITLE";

    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private HotTopicAdapter adapter;
    /**
     * Stamped once per instance; the callback drops any reply whose tag differs, so a list fetched
     * for another screen does not replace this one.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());
    private long moduleId;
    private String title;
    /**
     * Last successful response; item clicks index its topicList by adapter position, so it has to
     * stay the list that was handed to the adapter.
     */
    private HotTopicList hotTopicList;

    /**
     * Order matters: views must be found before the adapter is attached and listeners are set on
     * them, and the callback is registered before the first request so the reply has a receiver
     * when it arrives.
     */
    private void setupViews() {
        initToolbar();
        findViews();
        initAdapter();
        setListeners();
        registerCallbacks();
        requestHotTopicList();
        hideLoadingState();
    }

    private void registerCallbacks() {
        EventNotifyCenter.add(StatusCodes.class, hotTopicCallback);
    }

    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestHotTopicList();
            }
        });
        adapter.setOnItemClickListener(new HotTopicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position comes from the adapter, whose items were set from
                // hotTopicList.topicList, so both share the same indexes.
                HotTopicList.HotTopicItem hotTopicItem = hotTopicList.topicList.get(position);
                try {
                    // callJump chooses the target and callParam carries its arguments as strings:
                    // 14 passes callParam[0] to openDefaultBrowser, 1 passes it to openBrowser, 2
                    // reads a category id, a topic id and a flag, and 3 reads a topic id plus a
                    // second string; any other value does nothing.
                    switch (hotTopicItem.callJump) {
                        case 14:
                            Navigator.openDefaultBrowser(context, hotTopicItem.callParam.get(0));
                            break;
                        case 1:
                            Navigator.openBrowser(context, hotTopicItem.callParam.get(0), null);
                            break;
                        case 2: {
                            long categoryId = Long.parseLong(hotTopicItem.callParam.get(0));
                            long topicId = Long.parseLong(hotTopicItem.callParam.get(1));
                            // Only the exact value 1 sets the flag; for example "1" gives true,
                            // while "0" or "2" give false.
                            boolean serfRefrence = Long.parseLong(hotTopicItem.callParam.get(2)) == 1;
                            Navigator.openTopicDetailFromList(context, categoryId, topicId, serfRefrence, "", "");
                            break;
                        }
                        case 3: {
                            long topicId = Long.parseLong(hotTopicItem.callParam.get(0));
                            Navigator.openRecommendTopicList(context, topicId, hotTopicItem.callParam.get(1), "", "");
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // A callParam that is too short or holds a non-numeric id throws inside the
                    // switch, and the tap is only logged instead of crashing the activity.
                    Logger.error(TAG, "parse HotTopicItem err " + e);
                }
            }
        });
    }

    private void initToolbar() {
        setBackTitle(title);
        dmLayout.setVisibility(View.GONE);
    }

    private void findViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_topic_list);
    }

    private void initAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new HotTopicAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void requestHotTopicList() {
        TopicRequests.getInstance().requestHotTopicList(requestTag, moduleId);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        requestHotTopicList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_topic);
        context = this;

        // A fresh launch reads the intent; after recreation the values written in
        // onSaveInstanceState are used instead. A missing module id becomes 0.
        if (savedInstanceState == null) {
            moduleId = getIntent().getLongExtra(PARAM_MODULE_ID, 0);
            title = getIntent().getStringExtra(PARAM_TITLE);
        } else {
            moduleId = savedInstanceState.getLong(PARAM_MODULE_ID, 0);
            title = savedInstanceState.getString(PARAM_TITLE);
        }

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the callback from touching the views of a destroyed activity.
        EventNotifyCenter.remove(hotTopicCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(PARAM_MODULE_ID, moduleId);
        outState.putString(PARAM_TITLE, title);
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler hotTopicCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4619)
        public void onRecvHotTopicList(String requestTag, HotTopicList hotTopicList) {

            // Replies carrying another tag are ignored before any UI change, including the refresh
            // spinner.
            if (!HotTopicActivity.this.requestTag.equals(requestTag)) {
                return;
            }

            // The spinner is stopped on both success and failure.
            swipeRefreshLayout.setRefreshing(false);
            if (hotTopicList != null && hotTopicList.isSucc()) {
                HotTopicActivity.this.hotTopicList = hotTopicList;
                adapter.setItems(hotTopicList.topicList, true);
                // The switch to content, or to empty below, happens only when getLoadingState()
                // returns 0; other states are left unchanged.
                if (getLoadingState() == 0) {
                    showContent();
                }
            } else {
                // On failure the previous hotTopicList and adapter items stay as they were; a
                // server message is shown as a toast only when it is non-empty.
                if (hotTopicList != null && CollectionUtils.isNotEmptyString(hotTopicList.msg)) {
                    ToastUtil.showShortWithContext(context, hotTopicList.msg);
                }
                if (getLoadingState() == 0) {
                    showEmpty();
                }
            }
        }
    };
}
