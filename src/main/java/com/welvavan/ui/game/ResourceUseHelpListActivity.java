/*
 * Lists the help entries of one category for one app, with the category title shown in the title
 * bar. onCreate sets the layout, registers the handler, and reads the app id, category id and
 * title from saved state or from the intent. It then builds the title bar and list, binds
 * pull-to-refresh, sends the first request and calls hideLoadingState. Responses reach
 * callbackHandler, which ignores other tags and switches between content and empty through the
 * base class. onSaveInstanceState writes the same three keys that readArguments reads, so a
 * recreated activity keeps its category.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.UseHelpListResp;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.game.UseHelpAdapter;
import com.simple.colorful.ThemeUtils;

/**
 * - 分类内各使用帮助列表页面
 */
public class ResourceUseHelpListActivity extends HTBaseLoadingActivity {

    /**
     * These keys name the intent extras a caller supplies and also the saved-state entries written
     * in onSaveInstanceState.
     */
    public static final String EXTRA_APP_ID = "PARAM_APP_ID";
    public static final String EXTRA_CATEGORY_ID = "PARAM_CATEGORY_ID";
    public static final String EXTRA_CATEGORY_TITLE = "PARAM_CATEGORY_TITLE";

    private PullToRefreshListView listView;
    private UseHelpAdapter adapter;

    private long appId;
    private int categoryId;
    private String categoryTitle;

    /**
     * Set from toString in the constructor so responses can be matched to this activity's own
     * requests.
     */
    private String requestTag;

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4668)
        public void onReceiveUseHelpList(String tag, boolean succ, UseHelpListResp info, String msg) {
            // Responses tagged for other requesters are ignored.
            if (!requestTag.equals(tag)) return;
            listView.onRefreshComplete();
            if (succ && info != null) {

                // The adapter is replaced only when contentList is present. Otherwise its earlier
                // items stay, and the empty check below looks at them. For example, after 5 items
                // were shown, a refresh with null data still shows those 5.
                if (info.data != null && info.data.contentList != null) {
                    adapter.setInfos(info.data.contentList);
                }

                if (CollectionUtils.isEmptyCollection(adapter.getInfos())) {
                    showEmpty();
                } else {
                    showContent();
                }
            } else {
                // On failure the empty view is shown only while the loading state is 0; the toast
                // with msg appears in every failure case.
                if (getLoadingState() == 0) {
                    showEmpty();
                }
                Navigator.showToastMessage(ResourceUseHelpListActivity.this, msg);
            }
        }
    };

    public ResourceUseHelpListActivity() {
        super();
        requestTag = this.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initListView looks up the list view.
        setContentView(R.layout.activity_resource_use_help_list);

        // Registered before the first requestData call in loadInitialData, and removed again in
        // onDestroy.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        // Must run before initTitleBar and initListView, which use categoryTitle, categoryId and
        // appId.
        readArguments(savedInstanceState);

        initTitleBar();
        initListView();
        bindRefreshListener();

        loadInitialData();
        hideLoadingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the intent-extra keys so readArguments can read saved state and the intent
        // the same way.
        outState.putLong(EXTRA_APP_ID, appId);
        outState.putInt(EXTRA_CATEGORY_ID, categoryId);
        outState.putString(EXTRA_CATEGORY_TITLE, categoryTitle);
    }

    private void bindRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
    }

    private void loadInitialData() {
        requestData();
    }

    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved state wins over the intent. Missing ids become 0 and a missing title becomes
            // null.
            appId = savedInstanceState.getLong(EXTRA_APP_ID, 0);
            categoryId = savedInstanceState.getInt(EXTRA_CATEGORY_ID, 0);
            categoryTitle = savedInstanceState.getString(EXTRA_CATEGORY_TITLE);
        } else {
            appId = getIntent().getLongExtra(EXTRA_APP_ID, 0);
            categoryId = getIntent().getIntExtra(EXTRA_CATEGORY_ID, 0);
            categoryTitle = getIntent().getStringExtra(EXTRA_CATEGORY_TITLE);
        }
    }

    private void initTitleBar() {
        // The dm and msg layouts are hidden and the back button text cleared, leaving the header
        // free for the category title.
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        backButton.setText("");

        TextView titleView = new TextView(this);
        titleView.setText(categoryTitle);
        titleView.setTextColor(ThemeUtils.getColor(this, R.attr.textColorTitleBarWhite));
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        // -1 is MATCH_PARENT for width and height, so the centered title fills the header.
        themeHeader.addView(titleView, -1, -1);
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // The adapter is given the category id and app id along with the context.
        adapter = new UseHelpAdapter(this, categoryId, appId);
        listView.setAdapter(adapter);
    }

    @Override
    protected View getLoadingHeaderView() {
        TextView emptyView = new TextView(this);
        emptyView.setText("暂时没有相关的使用帮助哦");
        emptyView.setTextColor(Color.parseColor("#969696"));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_view, 0, 0);
        emptyView.setCompoundDrawablePadding(DisplayUtils.dipToPx(this, 16));
        return emptyView;
    }

    @Override
    protected void onRetry() {
        // After the base class's retry handling, the same category request is sent again.
        super.onRetry();

        requestData();
    }

    private void requestData() {
        // Tagged with requestTag; the result comes back through callbackHandler.
        ResourceRequester.getInstance().requestUseHelpList(requestTag, appId, categoryId);
    }
}
