/*
 * Shows the help categories for one app in a pull-to-refresh list inside a BaseLoadingLayout, with
 * the app id taken from the fragment arguments. The callback handler is registered in onCreate and
 * removed in onDestroy. onViewCreated reads the id, builds the views, binds the retry and pull
 * listeners, installs the empty view and shows the loading page. Each request goes through
 * ResourceRequester with this instance's tag. The matching response comes back through
 * callbackHandler, which fills the adapter and picks the content, empty or failed page, or shows a
 * toast.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.UseHelpCategoryList;
import com.welvavan.module.game.UseHelpCategoryListResp;
import com.welvavan.module.game.UserHelpCompat;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.game.UseHelpCategoryAdapter;

import java.util.List;

/**
 * 资源页面-使用帮助页
 */
public class ResourceUseHelpFragment extends BaseThemeFragment {

    private static final String TAG = "ResourceUseHelpFragment";

    /**
     * newInstance writes the app id under this key and readArguments reads it back, so both must
     * use the same key.
     */
    private static final String APP_ID_KEY = "appId";

    private BaseLoadingLayout loadingLayout;
    private PullToRefreshListView listView;
    private UseHelpCategoryAdapter adapter;

    /**
     * Stays 0 when the fragment has no arguments; it is passed to the adapter and to every
     * request.
     */
    private long appId;
    /**
     * Set once in the constructor from this instance's toString, so callbackHandler can pick out
     * the responses to this fragment's own requests.
     */
    private String requestTag;

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {
        // Called by EventNotifyCenter with the tag the request was sent with, a success flag, the
        // parsed response and a message text.
        @EventNotifyCenter.MessageHandler(message = 4667)
        public void onReceiveUseHelpCategoryList(String tag, boolean succ, UseHelpCategoryListResp info, String msg) {
            // Responses to requests made with any other tag are dropped before any view is
            // touched.
            if (!requestTag.equals(tag)) return;
            // Ends the pull indicator on success and on failure alike, so a pull-to-refresh never
            // stays spinning.
            listView.onRefreshComplete();
            if (succ && info != null) {
                // The raw category data is converted into the compat item list that the adapter
                // takes.
                List<UserHelpCompat> data = UseHelpCategoryList.convertToUseHelpCompatList(info.data);
                adapter.setCategories(data);

                if (CollectionUtils.isEmptyCollection(data)) {
                    // Page 2 is the empty view given to setCustomView.
                    loadingLayout.setState(2);
                } else {
                    loadingLayout.showContent();
                }
            } else {
                // While the layout still reports state 0, the failed page with its retry action is
                // shown. In any other state the current page stays and msg is only shown as a
                // toast.
                if (loadingLayout.getState() == 0) {
                    loadingLayout.showFailedPage();
                } else {
                    Navigator.showToastMessage(getContext(), msg);
                }
            }
        }
    };

    public ResourceUseHelpFragment() {
        super();
        // Runs before onCreate registers the handler, so requestTag is never null when a response
        // is compared.
        requestTag = this.toString();
    }

    /**
     * Storing the id in the arguments Bundle lets the framework restore it when it recreates the
     * fragment.
     */
    public static ResourceUseHelpFragment newInstance(long appId) {
        ResourceUseHelpFragment fragment = new ResourceUseHelpFragment();
        Bundle args = new Bundle();

        args.putLong(APP_ID_KEY, appId);

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resource_use_help, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove call in onDestroy so the handler is only registered during the
        // fragment's lifetime.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the adapter is built with appId, the listeners attach to views that
        // initViews finds, and showEmptyView needs loadingLayout.
        readArguments();
        initViews(view);
        bindListeners();

        showEmptyView();
        // The loading page stays up until callbackHandler picks another page.
        loadingLayout.showLoadingPage();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            appId = arguments.getLong(APP_ID_KEY);
        }
    }

    private void initViews(View root) {
        loadingLayout = (BaseLoadingLayout) root.findViewById(R.id.layout_root);
        listView = (PullToRefreshListView) root.findViewById(R.id.listview);
        adapter = new UseHelpCategoryAdapter(getContext(), appId);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        // Retry and pull-to-refresh both send the same request again; the result again arrives at
        // callbackHandler.
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                requestData();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        requestData();
    }

    private void requestData() {
        ResourceRequester.getInstance().requestUseHelpCategories(requestTag, appId);
    }

    private void showEmptyView() {
        // Builds a gray, centered text with the empty icon above it, padded by 16dp converted to
        // pixels. It becomes the custom view that the success path shows through setState(2).
        TextView emptyView = new TextView(getContext());
        emptyView.setText("暂时没有相关的使用帮助哦");
        emptyView.setTextColor(Color.parseColor("#969696"));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_view, 0, 0);
        emptyView.setCompoundDrawablePadding(DisplayUtils.dipToPx(getContext(), 16));

        loadingLayout.setCustomView(emptyView);
    }
}
