/*
 * Shows one game-recommend tab as a pull-to-refresh list. newInstance puts a
 * ResourceGameRecommendTabEntry into the arguments. onCreate restores the entry, registers three
 * event handlers and builds a request key, and onCreateView binds the views and a
 * GameCategoryAdapter. lazyLoadData then asks ResourceRepository for the list, and the result
 * comes back asynchronously through EventNotifyCenter to onRecvSpecialGameList. The other handlers
 * only reload or redraw the adapter on login, booking, install, download and order events, and
 * onDestroy removes all three handlers. tabEntry and context must be set in onCreate before the
 * view is built, because setupListAdapter and requestData read them.
 */
package com.welvavan.module.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.BaseGameList;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.controller.ResultCodes;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.ResourceGameRecommendTabInfo.ResourceGameRecommendTabEntry;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.game.GameCategoryAdapter;

/**
 * 资源-游戏-推荐专用页Fragment
 */
public class ResourceGameRecommendSpecialFragment extends BaseThemeFragment {

    /**
     * The same key is used for the arguments and for saved state, so onCreate finds the entry the
     * same way in both cases.
     */
    private static final String PARAM_TAB_ENTRY_KEY = "PARAM_GAME_RECOMMEND_TAB_ENTRY";

    protected BaseLoadingLayout loadingLayout;
    protected PullToRefreshListView pullToRefreshList;

    /**
     * Captured in onCreate; setupListAdapter uses it to inflate the footer.
     */
    private Context context;

    private GameCategoryAdapter categoryAdapter;
    /**
     * An end-of-list tip row. It starts invisible and is shown 100 ms after the first successful
     * result.
     */
    private View footerView;

    private ResourceGameRecommendTabEntry tabEntry;

    private String requestKey;

    private void bindViews(View view) {
        loadingLayout = view.findViewById(R.id.base_loading_layout);
        pullToRefreshList = view.findViewById(R.id.list);
    }

    /**
     * 创建fragment实例
     *
     * @return fragment对象
     */
    public static ResourceGameRecommendSpecialFragment newInstance(@NonNull final ResourceGameRecommendTabEntry entry) {
        ResourceGameRecommendSpecialFragment fragment = new ResourceGameRecommendSpecialFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(PARAM_TAB_ENTRY_KEY, entry);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void initView(View view) {
        bindViews(view);
        setupListAdapter();
        setListeners();
    }

    private void setListeners() {
        // Pull-to-refresh and the failure page's retry both call the same requestData. requestData
        // sends only the key and the tab path, with no page index, so each call asks for the whole
        // list again.
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                requestData();
            }
        });
    }

    /**
     * 发起数据请求
     */
    private void requestData() {
        // Returns nothing. The result arrives later in the handler for message 20747, tagged with
        // requestKey.
        ResourceRepository.getInstance().requestGameCategoryList(requestKey, tabEntry.path);
    }

    private void setupListAdapter() {
        // Inflated with a null parent. The footer is added before setAdapter, which is the order
        // older ListView releases require for footers.
        footerView = LayoutInflater.from(context).inflate(R.layout.foot_resource_comment, null);
        ((TextView) footerView.findViewById(R.id.tv_bottom_tip)).setText("翻到底了O ～");
        pullToRefreshList.getRefreshableView().addFooterView(footerView);
        // Hidden at first, so the tip does not sit under a loading or empty list;
        // onRecvSpecialGameList makes it visible.
        footerView.setVisibility(View.INVISIBLE);
        categoryAdapter = new GameCategoryAdapter(getActivity(), "gdetail_resource_game");
        categoryAdapter.setOriginStatistics("page_resource_game_label", "", "", "", "", tabEntry
                .title, "");
        pullToRefreshList.setAdapter(categoryAdapter);
    }

    @Override
    protected void lazyLoadData() {
        // The loading page stays up until onRecvSpecialGameList switches to either the content or
        // the failure page.
        loadingLayout.showLoadingPage();
        requestData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // Registered before any view exists, so an event can arrive while categoryAdapter is still
        // null; that is why nearly every handler checks it.
        EventNotifyCenter.add(StatusCodes.class, appEventHandler);
        EventNotifyCenter.add(DownloadEvents.class, noopsycheHandler);
        EventNotifyCenter.add(ResultCodes.class, downloadHandler);

        // Saved state takes precedence over the arguments. The fragment must be created through
        // newInstance, because tabEntry is used right after this block.
        if (savedInstanceState != null) {
            tabEntry = savedInstanceState.getParcelable(PARAM_TAB_ENTRY_KEY);
        } else {
            Bundle arguments = getArguments();
            tabEntry = arguments.getParcelable(PARAM_TAB_ENTRY_KEY);
        }
        // long + String concatenates: a time of 1000 with sort "3" gives "10003", and a null sort
        // gives "1000null". A result whose key differs is dropped in onRecvSpecialGameList.
        requestKey = System.currentTimeMillis() + tabEntry.sort;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.include_default_loading_pull_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(appEventHandler);
        EventNotifyCenter.remove(noopsycheHandler);
        EventNotifyCenter.remove(downloadHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, so download or install states that changed while the
        // fragment was paused are shown.
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the entry under the same key, so onCreate after recreation reads it from saved
        // state.
        outState.putParcelable(PARAM_TAB_ENTRY_KEY, tabEntry);
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler appEventHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String key) {
            if (categoryAdapter != null) {
                categoryAdapter.onReload();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appId, AppBookStatus appBookStatus) {
            // Only a non-null, successful status updates the adapter; any other reply is ignored.
            if (appBookStatus != null && appBookStatus.isSucc()) {
                if (categoryAdapter != null) {
                    categoryAdapter.updateBookStatus(appId, appBookStatus.getBookStatus());
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appId, int bookStatus) {
            if (categoryAdapter != null) {
                categoryAdapter.updateBookStatus(appId, bookStatus);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 20747)
        public void onRecvSpecialGameList(String key, BaseGameList baseGameList) {
            // Results tagged with another key belong to another request and are dropped before
            // this fragment's views are touched.
            if (!requestKey.equals(key)) {
                return;
            }
            // The refresh spinner is stopped before the success check, so it ends on both the
            // failure path and the success path.
            pullToRefreshList.onRefreshComplete();
            if (baseGameList == null || !baseGameList.isSucc()) {
                // The failure page's retry is wired in setListeners to requestData.
                loadingLayout.showFailedPage();
                return;
            }
            loadingLayout.showContent();
            categoryAdapter.updateList(baseGameList.app_list, true);
            // The footer is revealed only once; the 100 ms post lets the list lay out the new rows
            // before the tip appears below them.
            if (footerView.getVisibility() != View.VISIBLE) {
                footerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footerView.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        }

        /**
         * 以下三个事件只用来更新UI无其他逻辑
         */
        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String pkg, long mSoftId) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String pkg, long mSoftId) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String pkg, long mSoftId) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler noopsycheHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean succ) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String filename) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String filename) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String filename) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String filename) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        // 订单状态改变
        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String filename) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String filename) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String filename) {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }

        // This is an event handler, not the pull-to-refresh callback of the same name, and it
        // requests no data.
        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (categoryAdapter != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }
    };
}
