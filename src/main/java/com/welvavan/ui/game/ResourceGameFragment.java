/*
 * Shows a filterable, paged game list. The view is built, filter conditions are requested from
 * ResourceModule, and the filter handler fills the category, tag and order rows of
 * ResourceFilterHeader before issuing the first page request. List responses arrive through
 * EventNotifyCenter and are matched against requestTag. Filter changes, pull-to-refresh and
 * ScrollLoadHelper all drive reload or loadMore, which share cateId, tagId, orderId and
 * resourceList. Download, order and install events only redraw the adapter, while a verification
 * panel is shown and answered through the adapter's dialog callback.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welvavan.bbs.AppResources;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DateUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.GameInfo;
import com.welvavan.module.game.GameFilterConditionInfo;
import com.welvavan.module.game.ResourceListInfo;
import com.welvavan.module.home.ResourceModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.TabStatistics;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.ui.itemadapter.game.GameRecommendAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.NetPanVerifier;
import com.welvavan.utils.ScrollLoadHelper;
import com.welvavan.utils.ToastUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import se.emilsjolander.stickylistheaders.PullToRefreshStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as the adapter's DownloadDialogCallback, toggling the ready overlay and the verification
 * panel. When there is no saved state, onCreate reads getArguments() without a null check, so
 * instances need an arguments bundle, which newInstance supplies.
 */
public class ResourceGameFragment extends BaseLoadingFragment implements AbstractGameDownloadItemAdapter.DownloadDialogCallback {
    private static final String TAG = "ResourceGameFragment";
    /**
     * Used as the size of every list request and as the threshold that separates a first page from
     * an appended page in onRecvGameList.
     */
    private static final int PAGE_SIZE = 20;

    private static final AtomicInteger REQUEST_SEQ = new AtomicInteger();
    /**
     * Unique per instance: the creation time is joined with a process-wide counter, so two
     * fragments created in the same millisecond still get different tags. onRecvGameList drops any
     * response carrying another tag.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis()) + "_" + REQUEST_SEQ.incrementAndGet();
    private Context mContext;
    private View loadingView;
    private PullToRefreshStickyListHeadersListView listView;
    private ResourceFilterHeader filterHeader;
    private GameRecommendAdapter adapter;
    private ScrollLoadHelper loadMoreListener;
    private View readyDownloadView;
    private View patchPanel;
    private PaintView patchImage;
    private EditText patchInput;
    private Button patchConfirmButton;
    private Button patchCancelButton;
    /**
     * cateId and tagId start at 0, the id given to the leading "all" entries that setupCateFilter
     * and setupTagFilter prepend.
     */
    private int cateId = 0;
    private int tagId = 0;
    /**
     * -1 means no order chosen yet. setupOrderFilter replaces it with the first server order when
     * it matches no server entry.
     */
    private int orderId = -1;
    /**
     * Passed to adapter.setShowRank. The filter listener sets it to 0 or 1, while setupOrderFilter
     * copies it from the chosen order's showrank.
     */
    private int showRank = 0;

    /**
     * Makes the filter response take effect once. After it is cleared, a later response falls to
     * the else branch, which shows the failed page only when getPageState() returns 0.
     */
    private boolean firstLoad = true;
    private GameFilterConditionInfo filterCondition;
    /**
     * Accumulated pages for the current filters. It is null before the first response and after a
     * filter change, which makes hasMore return false and causes late appended pages to be
     * dropped.
     */
    private ResourceListInfo resourceList;
    /**
     * These three hold the last selections and keep them when getSelectedTags returns null.
     */
    private ResourceFilterHeader.CategoryItem cateFilter;
    private ResourceFilterHeader.CategoryItem tagFilter;
    private ResourceFilterHeader.CategoryItem orderFilter;

    // 补丁相关
    private NetPanVerifier.VerifyInfo patchInfo;
    private String patchCode;

    private CallbackHandler gameEventHandler = new CallbackHandler() {

        // setupFilters runs before reload because setupOrderFilter may replace an orderId of -1
        // with a server order, so the first list request already carries a valid order. The
        // central loading view is shown after the request and hidden again by onRecvGameList.
        @EventNotifyCenter.MessageHandler(message = 585)
        public void onRecvGameFilter(boolean succ, GameFilterConditionInfo filterCon, String tag) {
            if (succ && filterCon != null && firstLoad) {
                firstLoad = !firstLoad;
                filterCondition = filterCon;
                setupFilters();

                showContentPage();
                reload();
                loadingView.setVisibility(View.VISIBLE);
            } else if (getPageState() == 0) {
                showFailedPage();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 586)
        public void onRecvGameList(boolean succ, String tag, ResourceListInfo info) {
            // The refresh indicator, the load-more helper and the loading view are reset before
            // the tag check, so a response with a foreign tag still clears them.
            listView.onRefreshComplete();
            loadMoreListener.reset();
            loadingView.setVisibility(View.GONE);
            if (!requestTag.equals(tag)) {
                return;
            }
            if (succ && info != null) {
                // A response with start above PAGE_SIZE counts as a later page and is appended;
                // start of PAGE_SIZE or less replaces the list. With PAGE_SIZE 20, start 40
                // appends and start 20 replaces. A later page that arrives after a filter change
                // cleared resourceList is dropped.
                if (info.start > PAGE_SIZE) {
                    if (resourceList == null) {
                        return;
                    }
                    resourceList.start = info.start;
                    resourceList.more = info.more;
                    // Appends into the stored list itself, so adapter.addGames below receives
                    // every page loaded so far.
                    resourceList.gameapps.addAll(info.gameapps);
                } else {
                    resourceList = info;
                }
                // Recomputes timeInterval for the whole accumulated list, earlier pages included.
                // orderId 1 formats updateTime, orderId 4 formats createTime, and other orders
                // leave the field unchanged.
                if (!CollectionUtils.isNullOrEmpty(resourceList.gameapps)) {
                    for (GameInfo game : resourceList.gameapps) {
                        if (orderId == 1) {
                            game.timeInterval = formatPublishTime(game.updateTime);
                        } else if (orderId == 4) {
                            game.timeInterval = formatPublishTime(game.createTime);
                        }
                    }
                }
                adapter.addGames(resourceList.gameapps, true);
            } else {
                // The footer load error is shown only when rows are already visible. An empty list
                // gets only the toast.
                if (resourceList != null && !CollectionUtils.isNullOrEmpty(resourceList.gameapps)) {
                    loadMoreListener.showLoadError();
                }

                String msg = mContext.getString(AppResources.StringRes2.loading_failed_please_retry);

                // The default retry text is replaced by ErrorMessageUtils' text built from the
                // response code and message, but only when a response object with a non-empty msg
                // came back.
                if (info != null && CollectionUtils.isNotEmpty(info.msg)) {
                    msg = ErrorMessageUtils.getErrorMessage(info.code, info.msg);
                }
                ToastUtils.show(msg);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packageName, long pluginId) {
            // Handlers are registered in onCreate, before onCreateView creates the adapter, so
            // each of them checks for null before redrawing.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packageName, long pluginId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long pluginId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Ignores its argument and only rebinds rows so download state shown in the list is refreshed.
     */
    private CallbackHandler downloadEventHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean isMobileAvailable) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Each handler ignores its arguments and only calls notifyDataSetChanged, so every order,
     * download or unzip event re-renders the visible rows.
     */
    private CallbackHandler orderEventHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Tapping the image calls startVerify with the stored patchInfo. Confirm submits the typed
     * text together with patchInfo and patchCode, then hides the panel. Cancel hides the panel
     * without clearing the stored values.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.IdRes2.iv_patch) {
                adapter.startVerify(patchInfo);
            } else if (v.getId() == AppResources.IdRes2.btn_patch) {
                String subject = patchInput.getText().toString();
                adapter.submitVerifyCode(patchInfo, subject, patchCode);
                patchPanel.setVisibility(View.GONE);
            } else if (v.getId() == AppResources.IdRes2.btn_patchcancle) {
                patchPanel.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        EventNotifyCenter.add(EventCodes.class, gameEventHandler);
        EventNotifyCenter.add(FrameworkEvents.class, downloadEventHandler);
        EventNotifyCenter.add(ControllerCodes.class, orderEventHandler);

        // On restore the argument is not read, so orderId keeps its initial -1 and
        // setupOrderFilter later falls back to the first server order.
        if (savedInstanceState == null) {
            orderId = getArguments().getInt("order_type", -1);
        }
    }

    /**
     * Redraws on return so download or install changes made while paused appear in the rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(AppResources.LayoutRes2.fragment_resource_game_recommend, null);

        loadingView = root.findViewById(AppResources.IdRes2.loading);
        loadingView.setVisibility(View.GONE);

        listView = (PullToRefreshStickyListHeadersListView) root.findViewById(AppResources.IdRes2.game_listview);
        filterHeader = new ResourceFilterHeader(getActivity());
        ((StickyListHeadersListView) listView.getRefreshableView()).addHeaderView(filterHeader);
        setupListView();

        readyDownloadView = root.findViewById(AppResources.IdRes2.rly_readyDownload);
        readyDownloadView.setVisibility(View.GONE);
        adapter.setDownloadDialogCallback(this);
        adapter.setTongjiPage("game_cate");

        patchPanel = root.findViewById(AppResources.IdRes2.rly_patch);
        patchImage = (PaintView) root.findViewById(AppResources.IdRes2.iv_patch);
        patchInput = (EditText) root.findViewById(AppResources.IdRes2.tv_patch);
        patchConfirmButton = (Button) root.findViewById(AppResources.IdRes2.btn_patch);
        patchCancelButton = (Button) root.findViewById(AppResources.IdRes2.btn_patchcancle);
        patchImage.setOnClickListener(clickListener);
        patchConfirmButton.setOnClickListener(clickListener);
        patchCancelButton.setOnClickListener(clickListener);

        setTitleBarVisible(false);

        ResourceModule.getInstance().requestGameFilterCondition();
        showLoadingPage();
        return root;
    }

    private void setupListView() {
        // Tags the initial page as cate_0, matching the starting cateId of 0. The statistics
        // defaults use the all-category, all-tag and recent-update strings.
        String tongjiPage = String.format("cate_%d", Integer.valueOf(0));
        adapter = new GameRecommendAdapter(getActivity(), tongjiPage);
        adapter.setOriginStatistics("game", getActivity().getString(AppResources.StringRes2.all_category), getString(AppResources.StringRes2.all_tag),
                getString(AppResources.StringRes2.recent_update), "");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyListHeadersListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // A pull reloads from offset 0 and hides the central loading view, because the
                // pull indicator already shows progress.
                reload();
                loadingView.setVisibility(View.GONE);
            }
        });
        ((StickyListHeadersListView) listView.getRefreshableView()).setAdapter(adapter);
        // The helper watches the wrapped inner list and is installed as its scroll listener below,
        // calling loadMore when a further page is needed.
        loadMoreListener = new ScrollLoadHelper(((StickyListHeadersListView) listView.getRefreshableView()).getWrappedList());
        loadMoreListener.setLoadMoreListener(new ScrollLoadHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public boolean hasMore() {
                if (resourceList == null) {
                    loadMoreListener.reset();
                } else if (resourceList.more > 0) {
                    return true;
                }
                return false;
            }
        });
        ((StickyListHeadersListView) listView.getRefreshableView()).setOnScrollListener(loadMoreListener);
    }

    /**
     * Rows are added as category, tag, then order. The listener reads selections at keys 0, 1 and
     * 2 and builds value keys with the prefixes 0_, 1_ and 2_ in that same order.
     */
    private void setupFilters() {
        if (filterCondition != null) {
            setupCateFilter();
            setupTagFilter();
            setupOrderFilter();
            filterHeader.setOnFilterChangedListener(new ResourceFilterHeader.OnFilterChangedListener() {
                @Override
                public void onFilterChanged() {
                    // Previous ids are kept only for the tab-change statistics report.
                    int preCateId = cateId;
                    int preTagId = tagId;
                    int preOrderId = orderId;
                    SparseArray<ResourceFilterHeader.CategoryItem> checkedFilters = filterHeader.getSelectedTags();
                    if (checkedFilters != null) {
                        cateFilter = checkedFilters.get(0);
                        tagFilter = checkedFilters.get(1);
                        orderFilter = checkedFilters.get(2);
                    }
                    // Ids change only when all three rows have a selection. Otherwise the old ids
                    // stay, but the list is still cleared and reloaded with them.
                    if (cateFilter != null && tagFilter != null && orderFilter != null) {
                        cateId = cateFilter.id;
                        tagId = tagFilter.id;
                        orderId = orderFilter.id;
                        // showRank becomes 1 if any selected item has a non-zero extra, for
                        // example category 0, tag 0 and order 1 give 1, and 0 only when all three
                        // are 0.
                        showRank = (cateFilter.extra == 0
                                && tagFilter.extra == 0
                                && orderFilter.extra == 0) ? 0 : 1;
                        adapter.setSortType(orderId);


                        TabStatistics.reportGameTabChange(preCateId, cateId,
                                preTagId, tagId,
                                preOrderId, orderId);
                    }

                    // Clearing resourceList before reload means an appended page from the old
                    // filters is dropped on arrival and hasMore answers false until the new first
                    // page lands.
                    adapter.clearGames();
                    adapter.setTongjiPage(String.format("cate_%d", Integer.valueOf(cateId)));
                    adapter.setShowRank(showRank);
                    resourceList = null;
                    loadingView.setVisibility(View.VISIBLE);
                    reload();
                    updateHeaderVisibility();

                    // Looks up display names by row prefix and id, for example "0_12" for category
                    // id 12, and then reports them with the ids as statistics.
                    String cateName = filterHeader.getSelectedValue("0_" + cateId);
                    String tagName = filterHeader.getSelectedValue("1_" + tagId);
                    String orderName = filterHeader.getSelectedValue("2_" + orderId);
                    Logger.d(TAG, "cateName " + cateName + ", tagName " + tagName + ", orderName " + orderName);
                    Logger.d(TAG, "cateId " + cateId + ", tagId " + tagId + ", orderId " + orderId);
                    adapter.setOriginStatistics("game", cateName, tagName, orderName, "");
                    Properties properties = StatisticsManager.createProperties("game");
                    properties.put("cateid", String.valueOf(cateId));
                    properties.put("tagid", String.valueOf(tagId));
                    properties.put("orderid", String.valueOf(orderId));
                    properties.put("catename", cateName);
                    properties.put("tagname", tagName);
                    properties.put("ordername", orderName);
                    StatisticsManager.getInstance().report(properties);
                }
            });
            // Runs once at setup with the orderId that setupOrderFilter just settled.
            updateHeaderVisibility();
            // Pads the loading view by the header's measured height so the spinner sits below the
            // filter rows. The listener removes itself after the first layout, using the API 16
            // method name when available and the older one otherwise.
            filterHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    int height = filterHeader.getHeight();
                    loadingView.setPadding(0, height, 0, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        filterHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        filterHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Orders 1 and 4 hide the divider. Any other order shows it, but only once the header holds
     * child views.
     */
    private void updateHeaderVisibility() {
        if (orderId == 4 || orderId == 1) {
            filterHeader.hideDivider();
        } else if (filterHeader.getChildCount() > 0) {
            filterHeader.showDivider();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(gameEventHandler);
        EventNotifyCenter.remove(downloadEventHandler);
        EventNotifyCenter.remove(orderEventHandler);
    }

    /**
     * A non-empty category list gets a leading checked "all" entry with id 0. For example,
     * categories A(5) and B(7) become all(0, checked), A(5), B(7). An empty list passes an empty
     * row to addCategory.
     */
    private void setupCateFilter() {
        if (filterCondition != null && filterCondition.catelist != null) {
            ArrayList<ResourceFilterHeader.CategoryItem> filters = new ArrayList<>();
            for (int i = 0; i < filterCondition.catelist.size(); ++i) {
                // 加个"全分类"条目
                if (i == 0) {
                    ResourceFilterHeader.CategoryItem filter = new ResourceFilterHeader.CategoryItem("全部分类", 0, true, 0);
                    filters.add(filter);
                }
                GameFilterConditionInfo.CateInfo category = filterCondition.catelist.get(i);
                ResourceFilterHeader.CategoryItem filter = new ResourceFilterHeader.CategoryItem(category.catename, category.cateid, false, category.showrank);
                filters.add(filter);
            }
            filterHeader.addCategory(filters);
        }
    }

    /**
     * Built the same way as the category row, with a checked "all" entry of id 0 first when the
     * tag list is non-empty.
     */
    private void setupTagFilter() {
        if (filterCondition != null && filterCondition.taglist != null) {
            ArrayList<ResourceFilterHeader.CategoryItem> filters = new ArrayList<>();
            for (int i = 0; i < filterCondition.taglist.size(); ++i) {
                if (i == 0) {
                    ResourceFilterHeader.CategoryItem filter = new ResourceFilterHeader.CategoryItem("全部标签", 0, true, 0);
                    filters.add(filter);
                }
                GameFilterConditionInfo.CateInfo category = filterCondition.taglist.get(i);
                ResourceFilterHeader.CategoryItem filter = new ResourceFilterHeader.CategoryItem(category.catename, category.cateid, false, category.showrank);
                filters.add(filter);
            }
            filterHeader.addCategory(filters);
        }
    }

    /**
     * The order row has no "all" entry. The item whose type equals orderId is checked and its
     * showrank applied. With orderId -1 and types [1, 4], nothing matches, so the block below
     * picks type 1 and checks the first item. If several entries share the matching type, each is
     * checked and the last one's showrank wins.
     */
    private void setupOrderFilter() {
        if (filterCondition != null && filterCondition.orderlist != null) {
            ArrayList<ResourceFilterHeader.CategoryItem> filters = new ArrayList<>();
            boolean find = false; // 看当前排序选择是不是在服务器定义的排序条目里
            for (int i = 0; i < filterCondition.orderlist.size(); ++i) {
                GameFilterConditionInfo.OrderInfo category = filterCondition.orderlist.get(i);
                ResourceFilterHeader.CategoryItem filter = new ResourceFilterHeader.CategoryItem(category.title, category.type, false, category.showrank);
                if (orderId != -1 && orderId == category.type) {
                    find = true;
                    showRank = category.showrank;
                    adapter.setShowRank(showRank);
                    adapter.setSortType(orderId);
                    filter.checked = true;
                }
                filters.add(filter);
            }
            // The size check guards both get(0) calls. With an empty order list, orderId keeps its
            // value and nothing is checked.
            if (!find && CollectionUtils.sizeOf2(filterCondition.orderlist) > 0) {
                GameFilterConditionInfo.OrderInfo category = filterCondition.orderlist.get(0);
                orderId = category.type;
                showRank = category.showrank;
                adapter.setShowRank(showRank);
                adapter.setSortType(orderId);
                filters.get(0).checked = true;
            }
            filterHeader.addCategory(filters);
        }
    }

    /**
     * Always requests from offset 0, so the response replaces the list rather than appending.
     */
    private void reload() {
        ResourceModule.getInstance().requestResourceList(requestTag, cateId, tagId, orderId,
                0, PAGE_SIZE);
    }

    /**
     * Sends the start value stored from the last response as the next offset, or 0 when nothing is
     * loaded.
     */
    private void loadMore() {
        int start = resourceList != null ? resourceList.start : 0;
        ResourceModule.getInstance().requestResourceList(requestTag, cateId, tagId, orderId,
                start, PAGE_SIZE);
    }

    @Override
    public void showReadyDialog(boolean boolInfo) {
        if (readyDownloadView != null) {
            readyDownloadView.setVisibility(boolInfo ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showVerifyDialog(NetPanVerifier.VerifyInfo info, String str, String code, boolean isShow) {
        if (!isShow) {
            patchInfo = null;
            patchCode = null;
            patchPanel.setVisibility(View.GONE);
        } else {
            patchInfo = info;
            patchCode = code;
            patchPanel.setVisibility(View.VISIBLE);
            patchImage.setImageUri(Uri.parse(str))
                    .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ?
                            AppResources.DrawableRes2.place_holder_normal :
                            AppResources.DrawableRes2.place_holder_night_normal)
                    .loadImage();
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        ResourceModule.getInstance().requestGameFilterCondition();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        GroupThemeSetter bodySetter = new GroupThemeSetter((ViewGroup) listView.getRefreshableView());
        bodySetter.bindAdapter(adapter);
        GroupThemeSetter headerSetter = new GroupThemeSetter(filterHeader);
        headerSetter.bindAdapter(filterHeader);
        builder.addSetter(bodySetter).addSetter(headerSetter);
    }

    @Override
    protected void onThemeApplied(int theme) {
        super.onThemeApplied(theme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Converts a seconds timestamp to milliseconds. Any time at or after now, or on today's date,
     * gives the today label. The previous day in the same year and month gives 昨天. Another day in
     * the current year gives month and day, such as 3月5日, and an earlier year adds the year before
     * them.
     */
    public static String formatPublishTime(long timeStamp){
        timeStamp *= 1000L; // in mill second
        long curTimeStamp = System.currentTimeMillis();
        if (timeStamp >= curTimeStamp) {
            return "今日营业中";
        }

        String formatTime;
        int publishYear = DateUtils.getYear(timeStamp);
        int publishMonth = DateUtils.getMonth(timeStamp);
        int publishDay = DateUtils.getDay(timeStamp);
        int curYear = DateUtils.getYear(curTimeStamp);
        int curMonth = DateUtils.getMonth(curTimeStamp);
        int curDay = DateUtils.getDay(curTimeStamp);
        if (curYear == publishYear && curMonth == publishMonth && curDay == publishDay) {
            formatTime = "今日营业中";
        } else if (curYear == publishYear && curMonth == publishMonth && curDay - 1 == publishDay) {
            formatTime =  "昨天";
        } else if (curYear == publishYear) {
            formatTime = publishMonth + "月" + publishDay + "日";
        } else {
            formatTime = publishYear + "年" + publishMonth + "月" + publishDay + "日";
        }
        return formatTime;
    }

    /**
     * Stores the order under the order_type key that onCreate reads into orderId.
     */
    public static ResourceGameFragment newInstance(int orderType) {
        ResourceGameFragment fragment = new ResourceGameFragment();
        Bundle args = new Bundle();
        args.putInt("order_type", orderType);
        fragment.setArguments(args);
        return fragment;
    }
}
