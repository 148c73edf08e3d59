/*
 * Shows a pull-to-refresh list of recommended game resources, with a header that holds slide
 * banners and tab buttons, a "ready to download" view and a verification-code panel. Requests go
 * out through the HomeResourceModule singleton, and replies come back later as events through
 * EventNotifyCenter to the CallbackHandler fields registered in onCreate. Those handlers merge
 * pages into resourceInfo and push them into gameAdapter, and they switch the base page between
 * loading, content and failed states. The adapter calls back through DownloadDialogCallback to
 * show the verification panel. The panel's clicks hand the stored patchInfo and patchCode back to
 * the adapter, and many download and order events only make the adapter redraw its rows.
 */
package com.welvavan.ui.game;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.HTApplication;
import com.welvavan.ToastUtil;
import com.welvavan.bbs.R;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.game.HintVirus;
import com.welvavan.data.news.AreaCheckInfo;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.home.HomeResourceModule;
import com.welvavan.module.home.NewsGameInfo;
import com.welvavan.module.home.ResourceInfo;
import com.welvavan.module.home.SpecialModuleRequests;
import com.welvavan.module.home.TabBtnInfo;
import com.welvavan.module.home.TabBtnItem;
import com.welvavan.module.home.TabSlideInfo;
import com.welvavan.statistics.StatEventNames;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.ui.itemadapter.game.GameDownloadItemAdapter;
import com.welvavan.ui.itemadapter.news.NewsGameAdvAdapter;
import com.welvavan.utils.AppHintHolder;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.NetPanVerifier;
import com.welvavan.utils.DraftPrefs;

import java.util.List;

/**
 * Implements the adapter's DownloadDialogCallback so the adapter can show or hide this fragment's
 * ready-download view and verification panel.
 */
public class ResourceRecommendFragment extends BaseLoadingFragment implements AbstractGameDownloadItemAdapter.DownloadDialogCallback {
    private static final String TAG = "ResourceRecommendFragment";

    private PullToRefreshListView pullRefreshList;
    private View readyDownloadView;
    private LoadMoreHelper scrollLoader;
    /**
     * Pages of recommendations merged so far; null until the first successful reply. Its start is
     * the offset for the next page request, and more > 0 means another page can be loaded.
     */
    private ResourceInfo resourceInfo;

    private GameDownloadItemAdapter gameAdapter;
    private NewsGameAdvAdapter newsAdvAdapter;
    private NewsGameInfo newsGameInfo;
    private GameRecommendTitle titleView;
    private TabSlideInfo tabSlideInfo;
    /**
     * Kept after a successful reply so that onThemeApplied can rebind the header buttons.
     */
    private TabBtnInfo tabBtnInfo;

    private View patchPanel;
    private PaintView patchImage;
    private EditText patchInput;
    private Button patchConfirmButton;
    private Button patchCancelButton;

    /**
     * Used as the request page size and as the merge threshold in the reply handlers: a reply
     * whose start is above 20 is appended, and any other reply replaces the list.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set in showVerifyDialog and read by the panel's click listener, so the adapter gets back the
     * same info and code it asked to show. Both are cleared when no patch is needed.
     */
    private NetPanVerifier.VerifyInfo patchInfo;
    private String patchCode;

    // 创建资源推荐页面
    public static ResourceRecommendFragment createInstance() {
        return new ResourceRecommendFragment();
    }

    // 创建Fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppContext.getInstance().isDebug()) {
            Logger.v(TAG, "resource recommend create");
        }

        // Each handler is registered with the class of its event codes here and removed in
        // onDestroy. Replies are therefore delivered for the fragment's whole life, not only while
        // its view exists.
        EventNotifyCenter.add(EventCodes.class, resourceCallback);
        EventNotifyCenter.add(ControllerCodes.class, orderCallback);
        EventNotifyCenter.add(FrameworkEvents.class, downloadCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(resourceCallback);
        EventNotifyCenter.remove(orderCallback);
        EventNotifyCenter.remove(downloadCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return to the screen so download or install state that changed while
        // paused is shown; gameAdapter is only set in onCreateView.
        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_resource_game_recommend, container, false);
        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.game_listview);
        pullRefreshList.getRefreshableView().setSelector(R.color.transparent);//选择器透明处理

        gameAdapter = new GameDownloadItemAdapter(getActivity(), StatisticsManager.SOURCE_HOME_RECOMMEND);
        //从游戏这里进入,则来源修改为"home"
        gameAdapter.setOriginStatistics("home", "", "", "", "");
        gameAdapter.setDownloadDialogCallback(this);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull asks for banners, buttons and the first page again, which replaces rather
                // than appends the list.
                reload();

                HomeResourceModule.getInstance().requestLimitSize();
            }
        });

        titleView = new GameRecommendTitle(getActivity());
        // The header is added before setAdapter, which some ListView versions require for headers
        // to show.
        pullRefreshList.getRefreshableView().addHeaderView(titleView);
        pullRefreshList.setAdapter(gameAdapter);

        scrollLoader = new LoadMoreHelper(pullRefreshList.getRefreshableView());
        scrollLoader.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Continues from the offset reported by the last merged reply, or from 0 if
                // nothing is loaded yet.
                int start = resourceInfo == null ? 0 : resourceInfo.start;
                HomeResourceModule.getInstance().requestResourceRecommend(start, PAGE_SIZE);
                StatisticsManager.getInstance().logEvent(StatEventNames.REQUEST_RESOURCE_LIST_COUNT);
            }

            @Override
            public boolean hasMore() {
                //初始resourceInfo为null
                if (resourceInfo == null) {
                    scrollLoader.reset();
                    return false;
                }
                return resourceInfo.more > 0;
            }
        });
        // The helper is the scroll listener, so reaching the list's end runs onLoadMore when
        // hasMore is true.
        pullRefreshList.setOnScrollListener(scrollLoader);

        readyDownloadView = view.findViewById(R.id.rly_readyDownload);
        // Stays hidden until the adapter calls showReadyDialog with true.
        readyDownloadView.setVisibility(View.GONE);

        patchPanel = view.findViewById(R.id.rly_patch);
        patchImage = (PaintView) view.findViewById(R.id.iv_patch);
        patchInput = (EditText) view.findViewById(R.id.tv_patch);
        patchConfirmButton = (Button) view.findViewById(R.id.btn_patch);
        patchCancelButton = (Button) view.findViewById(R.id.btn_patchcancle);

        // All three panel views share one listener, which branches on the view id.
        patchImage.setOnClickListener(patchClickListener);
        patchConfirmButton.setOnClickListener(patchClickListener);
        patchCancelButton.setOnClickListener(patchClickListener);

        // Requests are sent before the loading page is shown. The handlers read page state 0 as
        // "still loading" to choose between the failed page and a toast.
        setTitleBarVisible(false);
        loadInitialData();
        showLoadingPage();

        return view;
    }

    // 加载初始化数据
    private void loadInitialData() {
        // 标签幻灯片
        HomeResourceModule.getInstance().requestTabSlide();

        // Tab按钮数据
        HomeResourceModule.getInstance().requestTabBtn();

        // 统计资源列表请求
        StatisticsManager.getInstance().logEvent(StatEventNames.REQUEST_RESOURCE_LIST_COUNT);

        // 请求地区
        HomeResourceModule.getInstance().requestAreaCheck();
        // 小米渠道不在此处请求资源推荐
        if (!HTApplication.getChannel().equals("floor_xiaomi")) {
            // On the floor_xiaomi channel the plain recommendation request is skipped here;
            // onRetry sends the MiUi variant instead.
            HomeResourceModule.getInstance().requestResourceRecommend(0, PAGE_SIZE);
        }
        // 请求病毒提示信息
        if (!DraftPrefs.getInstance().getBoolean("show_hint_virus_tip", false)
                && AppHintHolder.getInstance().getHintVirus() == null) {
            // Asked only when the stored flag is false and no hint is cached yet. The 1540 handler
            // caches the result, so later loads skip this request.
            SpecialModuleRequests.requestVirusHint();
        }
    }

    // 重新加载资源推荐
    private void reload() {
        // Unlike loadInitialData, this skips the area check, the virus hint and the channel check,
        // and always asks for the first page.
        HomeResourceModule.getInstance().requestTabSlide();
        HomeResourceModule.getInstance().requestTabBtn();
        HomeResourceModule.getInstance().requestResourceRecommend(0, PAGE_SIZE);

        // 统计资源列表请求
        StatisticsManager.getInstance().logEvent(StatEventNames.REQUEST_RESOURCE_LIST_COUNT);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // loadInitialData skips the recommendation request on floor_xiaomi, so the MiUi request
        // below fills that gap on retry.
        loadInitialData();
        if (HTApplication.getChannel().equals("floor_xiaomi")) {
            // 请求资源推荐模块
            HomeResourceModule.getInstance().requestMiUiResourceRecommend(0, PAGE_SIZE);
        }
    }

    /**
     * Receives the list, news, banner, tab button, hint, area and virtual-app install replies;
     * each method's message number picks the event it handles.
     */
    private CallbackHandler resourceCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 533)
        public void onRecvResourceInfo(boolean succ, ResourceInfo ri) {
            // The pull spinner is stopped before the result is checked, so it ends on both success
            // and failure.
            pullRefreshList.onRefreshComplete();
            // Success needs the event flag, a non-null reply that reports success itself, and an
            // existing adapter; anything else takes the failure branch.
            if (succ && gameAdapter != null && ri != null && ri.isSucc()) {
                // Resets the loader so that the next scroll to the end can request another page.
                scrollLoader.reset();
                // 0 表示页面仍在加载中
                if (getPageState() == 0) {
                    showContentPage();
                }
                // Example: the first page is requested at 0. A reply with start 20 is not above
                // PAGE_SIZE and replaces resourceInfo. A later reply with start 40 updates the
                // offset and more flag and appends its games.
                if (ri.start > PAGE_SIZE) {
                    resourceInfo.start = ri.start;
                    resourceInfo.more = ri.more;
                    resourceInfo.gameapps.addAll(ri.gameapps);
                } else {
                    resourceInfo = ri;
                }

                // When the reply carries news recommendations, their list is handed to the adapter
                // with the games and posts; otherwise only games and posts are shown.
                if (resourceInfo.newsRecommend != null) {
                    gameAdapter.updateDataWithNews(resourceInfo.gameapps, resourceInfo.postList, resourceInfo.newsRecommend.list, true);
                } else {
                    gameAdapter.updateData(resourceInfo.gameapps, resourceInfo.postList, true);
                }

            } else {
                // On failure the loader shows its error state. While still loading, the failed
                // page (with retry) is shown; once content is visible, only a toast appears and
                // the list stays.
                scrollLoader.showError();
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    ToastUtil.showToastError(getActivity(), getResources().getString(R.string.loading_failed_please_retry));
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1034)
        public void onRecvNewsGameInfo(boolean succ, NewsGameInfo ri) {
            pullRefreshList.onRefreshComplete();
            if (succ && newsAdvAdapter != null) {
                scrollLoader.reset();
                if (getPageState() == 0) {
                    showContentPage();
                }
                // Same merge rule as the resource list: start above PAGE_SIZE appends to
                // newsGameInfo, otherwise the reply replaces it.
                if (ri.start > PAGE_SIZE) {
                    newsGameInfo.start = ri.start;
                    newsGameInfo.more = ri.more;
                    newsGameInfo.list.addAll(ri.list);
                } else {
                    newsGameInfo = ri;
                }
                newsAdvAdapter.updateData(newsGameInfo.adverts, newsGameInfo.list, true);
            } else {
                scrollLoader.showError();
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    ToastUtil.showToastError(getActivity(), getResources().getString(R.string.loading_failed_please_retry));
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1037)
        public void onFindGameToggle(boolean switchFlag) {
        }

        @EventNotifyCenter.MessageHandler(message = 579)
        public void onRecvTabSlideInfo(TabSlideInfo ati) {
            // Banner replies also end the pull and reset the loader, since a pull requests banners
            // alongside the list.
            scrollLoader.reset();
            pullRefreshList.onRefreshComplete();
            if (ati != null && ati.isSucc()) {
                tabSlideInfo = ati;
                titleView.bindSlideBanners(tabSlideInfo.getSlidelist());

            } else {
                // A failed banner reply shows the failed page only while still loading; after
                // content is visible it is ignored.
                if (getPageState() == 0) {
                    showFailedPage();
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 769)
        public void onRecvTabBtnInfo(TabBtnInfo bti) {
            scrollLoader.reset();
            pullRefreshList.onRefreshComplete();
            if (bti != null && bti.isSucc()) {
                tabBtnInfo = bti;
                // Binds the buttons to the header, then logs whether a movie tab is among them.
                titleView.bindTabButtons(tabBtnInfo.nav_list);
                reportMovieTab(tabBtnInfo.nav_list);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1540)
        public void onRecvHintVirusInfo(boolean suc, HintVirus info) {
            if (suc && info != null) {
                // Caching the hint stops loadInitialData from requesting it again.
                AppHintHolder.getInstance().setHintVirus(info);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1040)
        public void onRecvAreaCheckInfo(boolean isSucc, AreaCheckInfo info) {
            // The area flag both labels the header and is passed to the adapter as its category
            // id.
            if (isSucc && info != null) {
                //显示地区
                titleView.setSourceFlag(info.getFlag());

                // 刷新资源列表
                gameAdapter.setCategoryId(info.getFlag());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String pkg, long id) {
            // The install events for virtual apps only redraw rows so each row picks up its new
            // install state.
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String pkg, long id) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String pkg, long id) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }
    };

    //显示准备下载状态
    @Override
    public void showReadyDialog(boolean isXiaomi) {
        if (readyDownloadView != null) {
            // The view is shown only when isXiaomi is true; any other call hides it.
            readyDownloadView.setVisibility(isXiaomi ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showVerifyDialog(NetPanVerifier.VerifyInfo info, String codeUrl, String code, boolean needPatch) {
        // Without a patch, the stored info and code are dropped and the panel hidden. With one,
        // they are kept for the click listener, and the code image is loaded from codeUrl with a
        // day or night placeholder.
        if (!needPatch) {
            patchInfo = null;
            patchCode = null;
            patchPanel.setVisibility(View.GONE);
        } else {
            patchInfo = info;
            patchCode = code;
            patchPanel.setVisibility(View.VISIBLE);

            patchImage.setImageUri(Uri.parse(codeUrl)).setPlaceholderResId(
                    com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal
            ).loadImage();
        }
    }

    private View.OnClickListener patchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_patch) {
                // Tapping the code image hands the stored info back to the adapter's startVerify.
                gameAdapter.startVerify(patchInfo);
            } else if (v.getId() == R.id.btn_patch) {
                // Sends the typed text with the stored code, then hides the panel. The text field
                // is not cleared here, so the text is still there the next time the panel opens.
                String vertCode = patchInput.getText().toString();
                gameAdapter.submitVerifyCode(patchInfo, vertCode, patchCode);
                patchPanel.setVisibility(View.GONE);
            } else if (v.getId() == R.id.btn_patchcancle) {
                // Cancel only hides the panel; patchInfo and patchCode stay until the next
                // showVerifyDialog.
                patchPanel.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Registered under FrameworkEvents; it only redraws rows when the download event arrives,
     * whatever the started flag says.
     */
    private CallbackHandler downloadCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean started) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Registered under ControllerCodes. Every handler ignores its argument and redraws the
     * adapter, so each row re-reads its own order, unzip or download state.
     */
    private CallbackHandler orderCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String url) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String url) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        // The group setter is added only once onCreateView has built the list and adapter.
        // populateFrom lets the adapter's rows take part in theme switching.
        if (gameAdapter != null && pullRefreshList != null) {
            com.simple.colorful.setter.GroupThemeSetter setter = new com.simple.colorful.setter.GroupThemeSetter(pullRefreshList.getRefreshableView());
            setter.populateFrom(gameAdapter);
            builder.addSetter(setter);
        }

        // Colors for the header's split lines and title texts; the ids are looked up in the view
        // tree the builder themes.
        builder.backgroundColor(R.id.split_top, R.attr.splitColorDim)
                .textColor(R.id.tv_home_movie, R.attr.textColorTitleBarWhite)
                .textColor(R.id.tv_home_game, R.attr.textColorTitleBarWhite)
                .textColor(R.id.tv_home_Res, R.attr.textColorTitleBarWhite)
                .textColor(R.id.tv_home_digest, R.attr.textColorTitleBarWhite)
                .backgroundColor(R.id.view_divider, R.attr.splitColorDim)
                .backgroundColor(R.id.block_split_top, R.attr.splitColor)
                .backgroundColor(R.id.block_split_bottom, R.attr.splitColor);
    }

    @Override
    protected void onThemeApplied(int theme) {
        super.onThemeApplied(theme);

        // Rows are redrawn after a theme change so they pick up the new colors.
        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        }

        if (newsAdvAdapter != null) {
            newsAdvAdapter.notifyDataSetChanged();
        }

        // Header buttons are rebuilt from the cached reply and then themed; before any button
        // reply arrives this step is skipped.
        if (tabBtnInfo != null) {
            titleView.bindTabButtons(tabBtnInfo.nav_list);
            titleView.refreshTheme();
        }
    }

    /**
     * 上报电影Tab控件
     */
    private void reportMovieTab(List<TabBtnItem> btnlist) {
        // Scans the whole list for a tab with id 6. A null or empty list counts as no movie tab,
        // so exactly one of the two events is logged per button reply.
        boolean getMovie = false;
        if (!CollectionUtils.isNullOrEmpty(btnlist)) {
            for (TabBtnItem tabBtnItem : btnlist) {
                if (tabBtnItem.tabid == 6) {
                    getMovie = true;
                }
            }
        }
        Logger.v(TAG, "Get movie " + getMovie);

        if (getMovie) {
            StatisticsManager.getInstance().logEvent("home_movie_tab_yes");
        } else {
            StatisticsManager.getInstance().logEvent("home_movie_tab_no");
        }
    }
}
