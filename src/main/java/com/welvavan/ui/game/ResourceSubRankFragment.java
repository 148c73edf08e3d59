/*
 * Shows one game ranking as a pull-to-refresh list that loads twenty entries per request. onCreate
 * reads the order info, category list and lazy flag from the arguments or from saved state, then
 * builds a request id. onCreateView wires the views, adapter, listeners and event handlers, and
 * sends the first request unless loading is left to lazyLoadData. Replies arrive through the event
 * center at onRecvGameList, which drops other request ids and then replaces or extends gameList.
 * The other handlers only update booking status or redraw rows, and onDestroy unregisters all
 * three handler groups.
 */
package com.welvavan.ui.game;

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
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.BaseGameList;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.GameFilterConditionInfo;
import com.welvavan.module.game.GameRankInfo;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.statistics.gameexposure.ExposureListViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.statistics.gameexposure.ExposureTrackerProvider;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.game.GameRecommendAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class ResourceSubRankFragment extends BaseLoadingFragment
{
    /**
     * The same keys are used for the fragment arguments and for the saved state, so both branches
     * of onCreate read the same names.
     */
    private static final String KEY_ORDER_INFO = "order_info";
    private static final String KEY_CATE_LIST = "CATE_LIST";
    private static final String KEY_OPEN_LAZY = "EXTRA_OPEN_LAZY";

    /**
     * Page size sent with every request, first page and load-more alike.
     */
    private static final int PAGE_SIZE = 20;

    private Context context;
    private PullToRefreshListView listView;
    private View loadingView;
    private TextView rankingIntro;

    private LoadMoreHelper scrollListener;

    /**
     * Merged result of all pages so far. It stays null until the first successful reply, and its
     * start and more fields drive load-more.
     */
    private BaseGameList gameList;
    private GameRecommendAdapter adapter;

    /**
     * Tag sent with every request and checked on every reply, so lists requested by other
     * listeners of the same event are ignored.
     */
    private String requestId;

    GameRankInfo.OrderInfo orderInfo;
    @NonNull
    List<GameFilterConditionInfo.CateInfo> cateList;

    /**
     * Taken from the first category in createAdapter and sent with every request.
     */
    private int currentCateId = 0;
    /**
     * When true, onCreateView sends no request and lazyLoadData sends the first one instead.
     */
    private boolean openLazy = false;
    /**
     * Supplied by the host in onAttach and may stay null, in which case exposure checks and the
     * exposure scroll listener are skipped.
     */
    ExposureTracker exposureTracker;

    @SuppressLint("HandlerLeak")
    private CallbackHandler appCallbacks = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String act)
        {
            adapter.refreshAppBookStatus();
        }

        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appId, AppBookStatus status)
        {
            // Only successful status replies update a row; null or failed replies are dropped
            // without notice.
            if (status != null && status.isSucc()) {
                adapter.updateBookStatus(appId, status.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appId, int action)
        {
            adapter.updateBookStatus(appId, action);
        }

        @EventNotifyCenter.MessageHandler(message = 4615)
        public void onRecvGameList(String reqId, BaseGameList list, int start)
        {
            // Replies for other request ids end here, before any view state is touched.
            if (!requestId.equals(reqId)) {
                return;
            }

            // The spinners and the load-more flag are reset before success is checked, so a failed
            // reply still ends loading and lets a later scroll try again.
            loadingView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            scrollListener.reset();

            if (list != null && list.isSucc()) {
                // A nonzero start marks a load-more page, so the cursor is copied and the rows are
                // appended. For example, after a first page of 20 with start 20, the next reply is
                // appended and app_list grows to 40. Start 0, from a first load, refresh or retry,
                // replaces the whole list.
                if (start != 0) {
                    gameList.start = list.start;
                    gameList.more = list.more;

                    gameList.app_list.addAll(list.app_list);
                } else {
                    gameList = list;
                }
                // The adapter gets the whole merged list each time, not just the new page.
                adapter.addGames(gameList.app_list, true);

                if (exposureTracker != null) {
                    exposureTracker.checkListView(listView.getRefreshableView());
                }

                // The page state switches only while it is 0; after that, later replies leave the
                // shown page as it is.
                if (getPageState() == 0) {
                    showContentPage();
                }
            } else {
                // Likewise the failed page appears only while the page state is 0; later failures
                // show just a toast.
                if (getPageState() == 0) {
                    showFailedPage();
                }

                String msg = context.getString(R.string.loading_failed_please_retry);
                // A non-empty server message, mapped through its code, replaces the generic retry
                // text.
                if (list != null && CollectionUtils.isNotEmptyString(list.msg)) {
                    msg = ErrorMessageUtils.getErrorMessage(list.code, list.msg);
                }

                ToastUtil.showShort(msg);
            }
        }

        /**
         * 虚拟安装完成
         */
        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String path, long time)
        {
            // Redraws the rows so each item can show its current install state.
            adapter.notifyDataSetChanged();
        }

        /**
         * 虚拟安装失败
         */
        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String path, long time)
        {
            adapter.notifyDataSetChanged();
        }

        /**
         * 虚拟安装中
         */
        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String path, long time)
        {
            adapter.notifyDataSetChanged();
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler noopsycheCallbacks = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean result)
        {
            adapter.notifyDataSetChanged();
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadCallbacks = new CallbackHandler()
    {
        // Every handler in this group ignores its payload and only redraws the list, so rows show
        // the current download, order or unzip state.
        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh()
        {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String taskURL)
        {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String taskURL)
        {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String path)
        {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order)
        {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String orderID)
        {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String orderID)
        {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String path)
        {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String path)
        {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String path)
        {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String path)
        {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String orderId)
        {
            adapter.notifyDataSetChanged();
        }
    };

    public static ResourceSubRankFragment newInstance(GameRankInfo.OrderInfo orderInfo, @NonNull List<GameFilterConditionInfo.CateInfo> cateList, boolean openLazy)
    {
        // A null list fails here, before a fragment is built.
        Preconditions.checkNotNull(cateList);

        ResourceSubRankFragment fragment = new ResourceSubRankFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ORDER_INFO, orderInfo);
        // Copied into an ArrayList because the bundle method takes that type.
        bundle.putParcelableArrayList(KEY_CATE_LIST, new ArrayList<>(cateList));
        bundle.putBoolean(KEY_OPEN_LAZY, openLazy);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context == null) {
            return;
        }

        // The tracker is used only when the host implements the provider interface.
        if (context instanceof ExposureTrackerProvider) {
            exposureTracker = ((ExposureTrackerProvider) context).getTracker();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = getActivity();

        // A first creation reads the arguments; a recreation reads the values written by
        // onSaveInstanceState.
        if (savedInstanceState == null) { // first create
            orderInfo = getArguments().getParcelable(KEY_ORDER_INFO);
            cateList = getArguments().getParcelableArrayList(KEY_CATE_LIST);
            openLazy = getArguments().getBoolean(KEY_OPEN_LAZY, false);
        } else { // recreate, restore from the saved state
            orderInfo = savedInstanceState.getParcelable(KEY_ORDER_INFO);
            cateList = savedInstanceState.getParcelableArrayList(KEY_CATE_LIST);
            openLazy = savedInstanceState.getBoolean(KEY_OPEN_LAZY, false);
        }

        // Current milliseconds followed by the order type, for example 12345 and type 7 giving
        // "123457". orderInfo must not be null here.
        requestId = String.valueOf(System.currentTimeMillis()) + orderInfo.type;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.include_default_pulllist, null);

        // The order matters: createAdapter writes the header text that initViews finds, and the
        // handlers call the adapter, so they are registered only after it exists.
        initViews(root);

        createAdapter();
        setupListeners();

        registerCallbacks();

        if (!openLazy) {
            requestGameList(0);
        }
        // The loading page is shown in both cases; the result handler replaces it later.
        showLoadingPage();
        return root;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregisters the handlers added in registerCallbacks, so that no events reach this
        // fragment after it is destroyed.
        EventNotifyCenter.remove(appCallbacks);
        EventNotifyCenter.remove(noopsycheCallbacks);
        EventNotifyCenter.remove(downloadCallbacks);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Redraws on resume so the rows pick up download or install changes made while the
        // fragment was paused.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putParcelable(KEY_ORDER_INFO, orderInfo);
        outState.putParcelableArrayList(KEY_CATE_LIST, new ArrayList<>(cateList));
        outState.putBoolean(KEY_OPEN_LAZY, openLazy);
    }

    private void initViews(View root)
    {
        loadingView = root.findViewById(R.id.loading);
        listView = root.findViewById(R.id.list);
        // The header is added here, before setupAdapter attaches the adapter, as older platform
        // versions require for ListView headers.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_resource_ranking_header, null);
        rankingIntro = headerView.findViewById(R.id.tv_ranking_introduce);
        listView.getRefreshableView().addHeaderView(headerView);
        setTitleBarVisible(false);
    }

    private void setupAdapter()
    {
        // The statistics origin uses the first category's name and the order title, so cateList
        // must have at least one entry.
        adapter.setOriginStatistics("page_ranking", cateList.get(0).catename, "", "", "",
                orderInfo.title,  "");
        listView.getRefreshableView().setAdapter(adapter);
    }

    private void setupListeners()
    {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                requestGameList(0);
            }
        });

        scrollListener = new LoadMoreHelper(listView.getRefreshableView());
        scrollListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // The next page starts at the cursor from the last reply, or at 0 if none has
                // arrived.
                int start = gameList != null ? gameList.start : 0;
                requestGameList(start);
            }

            @Override
            public boolean hasMore()
            {
                // With no list yet, the helper is reset and no load is reported.
                if (gameList == null) {
                    scrollListener.reset();
                    return false;
                }
                // Any positive more value means the server has further pages.
                return gameList.more > 0;
            }
        });
        // The exposure listener is given to the load-more helper, which is the scroll listener set
        // on the ListView.
        if (exposureTracker != null) {
            scrollListener.setOnScrollListener(new ExposureListViewScrollListener(exposureTracker));
        }
        listView.getRefreshableView().setOnScrollListener(scrollListener);
    }

    private void registerCallbacks()
    {
        // Each handler group is registered against its own code class.
        EventNotifyCenter.add(StatusCodes.class, appCallbacks);
        EventNotifyCenter.add(DownloadEvents.class, noopsycheCallbacks);
        EventNotifyCenter.add(ResultCodes.class, downloadCallbacks);
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        super.configureTheme(builder);
        // Binds the theme setter to the list and its adapter, so existing rows are themed again
        // along with the intro text.
        GroupThemeSetter setter = new GroupThemeSetter(listView.getRefreshableView());
        setter.bindAdapter(adapter);
        builder.brightness(rankingIntro, R.attr.valBrightness).addSetter(setter);
    }

    private void createAdapter()
    {
        setProgressVisible(false);

        // Only the first category is ever requested; the rest of the list is kept but not used
        // here.
        currentCateId = cateList.get(0).cateid;
        adapter = new GameRecommendAdapter(getActivity(), "page_rank");
        adapter.setShowRank(orderInfo.showrank);
        adapter.setFromType(11);

        rankingIntro.setText(orderInfo.rule);
        setupAdapter();
    }

    private void requestGameList(int start)
    {
        // Every request carries the same request id, category and order type, and start gives the
        // item offset.
        ResourceRepository.getInstance().requestResourceRankList(requestId, currentCateId, orderInfo.type, start, PAGE_SIZE);
    }

    @Override
    protected void onRetry()
    {
        super.onRetry();
        // A retry always starts again from the first page.
        requestGameList(0);
    }

    @Override
    protected void lazyLoadData()
    {
        super.lazyLoadData();
        // Sends only when loading was deferred; otherwise onCreateView has already sent the first
        // request.
        if (openLazy) {
            requestGameList(0);
        }
    }
}
