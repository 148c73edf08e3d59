/*
 * Shows one game type's mini-game list with pull-to-refresh and paging on scroll. onCreate reads
 * gameType from the arguments or the saved state, and takes the host activity as context.
 * onCreateView then registers callbackHandler, builds the header, adapter and LoadMoreHelper, and
 * wires the listeners, in that order because setupListeners uses scrollLoader. Requests go through
 * ResourceRequester and come back asynchronously to callbackHandler. A response for start "0"
 * replaces listInfo; later pages extend it, and each time the adapter is reset to the full
 * accumulated list.
 */
package com.welvavan.wechatgame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;

/**
 * @description 游戏圈分类列表
 */
public class WechatGameListFragment extends com.welvavan.ui.base.BaseFragment {
    public static final String gameTypeKey = "PARAM_GAME_TYPE";
    public static final String firstPageStart = "0";

    private Context context;

    //json查询id
    private String requestId = String.valueOf(System.currentTimeMillis());

    private PullToRefreshListView listView;
    private LoadMoreHelper scrollLoader;
    private WechatGameListAdapter adapter;

    //列表数据
    private WechatGameListInfo listInfo;
    //查询的游戏类型
    private int gameType;

    public static WechatGameListFragment newInstance(int gameType){
        Bundle bundle = new Bundle();
        bundle.putInt(gameTypeKey, gameType);
        WechatGameListFragment fragment = new WechatGameListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wechat_game_list, container, false);
        initViews(view);
        return view;
    }

    /**
     * The handler registered here is removed only in onDestroy.
     */
    private void initViews(View view) {
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        findListView(view);
        setupHeader();
        setupListeners();
    }

    private void findListView(View view) {
        listView = view.findViewById(R.id.plv_list);
    }

    private void setupListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstPage();
            }
        });
        scrollLoader.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Continues from the cursor that the last successful response stored in
                // listInfo.start.
                requestPage(listInfo.start);
            }

            @Override
            public boolean hasMore() {
                // Before any successful load there is nothing to page, so the loader is reset and
                // paging reported as off. After that, more above 0 allows another page.
                if (listInfo == null){
                    scrollLoader.reset();
                    return false;
                }
                return listInfo.more >0;
            }
        });
        listView.setOnScrollListener(scrollLoader);
    }

    /**
     * Relies on context and gameType set in onCreate; the adapter uses gameType as its
     * click-report source.
     */
    private void setupHeader() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.header_wechat_game_list, null);
        int[] colors = new int[]{Color.parseColor("#89FAE7"), Color.parseColor("#D8FEF7")};
        headerView.findViewById(R.id.view_gradient_bg).setBackground(DrawableUtils.createOrientedGradient(colors,
                0,
                GradientDrawable.Orientation.TOP_BOTTOM));
        listView.getRefreshableView().addHeaderView(headerView);
        adapter = new WechatGameListAdapter(context, gameType);
        listView.setAdapter(adapter);

        scrollLoader = new LoadMoreHelper(listView.getRefreshableView());
    }

    private void requestFirstPage(){
        requestPage(firstPageStart);
    }
    private void requestPage(String start){
        // Each page asks for 10 items from start, a cursor string; the first page uses "0".
        ResourceRequester.getInstance().requestWechatGameList(requestId, gameType,start,10);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // The first page is fetched from lazyLoadData, not from onCreateView.
        requestFirstPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // On fresh creation gameType comes from the newInstance arguments; after recreation it
        // comes from the bundle written in onSaveInstanceState, under the same key.
        if (savedInstanceState == null){
            Bundle bundle = getArguments();
            gameType = bundle.getInt(gameTypeKey);
        }else{
            gameType = savedInstanceState.getInt(gameTypeKey);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(gameTypeKey, gameType);
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        //小游戏列表的回调
        @EventNotifyCenter.MessageHandler(message = 20740)
        public void onRecvWechatGameList(String requestId, int gameType, String start, WechatGameListInfo listInfo) {
            // requestId is a timestamp taken when the fragment is created. Responses carrying
            // another instance's id, or another gameType, are dropped here.
            if (!WechatGameListFragment.this.requestId.equals(requestId)) {
                return;
            }
            if (WechatGameListFragment.this.gameType != gameType) {
                return ;
            }
            // Ends the pull-to-refresh spinner for every matched response, whether it succeeded or
            // failed.
            listView.onRefreshComplete();
            if (listInfo != null && listInfo.isSucc()) {
                scrollLoader.reset();
                // Example: a first response at start "0" with 10 items is stored whole. The next
                // response with 10 more copies its start and more into the stored object and
                // appends its items, so the adapter receives all 20.
                if(firstPageStart.equals(start)){
                    //刷新返回
                    WechatGameListFragment.this.listInfo = listInfo;
                }else{
                    WechatGameListFragment.this.listInfo.start = listInfo.start;
                    WechatGameListFragment.this.listInfo.more = listInfo.more;
                    WechatGameListFragment.this.listInfo.appInfoList.addAll(listInfo.appInfoList);
                }
                adapter.setEntries(WechatGameListFragment.this.listInfo.appInfoList,true);
            }else{
                // A failed first page only shows a toast and keeps the old rows; a failed later
                // page shows the loader's error state.
                if(firstPageStart.equals(start)){
                    //刷新返回
                    ToastUtil.showShort("加载失败，请刷新试试");
                }else{
                    scrollLoader.showError();
                }
            }
        }
    };
}
