/*
 * Shows a paged, pull-to-refresh list of emulator games, filtered by a category and sort order
 * chosen in a header above the list. onCreateView builds the list, uses the category list cached
 * in SettingsManager if there is one (otherwise it shows the loading page), and always asks
 * EmulatorModule for a fresh category list. Category 0 pages come from EmulatorModule's recommend
 * request and the others from ResourceRequester. Replies arrive as events on categoryCallback,
 * which replaces or extends resourceInfo and hands the whole list to the adapter. The handlers
 * registered in onCreate and removed in onDestroy otherwise only redraw rows, and the adapter
 * drives a download-verify overlay through the DownloadDialogCallback methods.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.controller.ControllerEvent;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.FrameworkEvent;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.ModuleEvent;
import com.welvavan.module.game.EmulatorCategoryInfo;
import com.welvavan.module.home.EmulatorModule;
import com.welvavan.module.home.ResourceInfo;
import com.welvavan.module.home.ResourceModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.TabStatistics;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.game.ResourceFilterHeader.CategoryItem;
import com.welvavan.ui.game.ResourceFilterHeader.OnFilterChangedListener;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.ui.itemadapter.game.GameDownloadItemAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.NetPanVerifier;
import com.welvavan.utils.SettingsManager;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 模拟器游戏 列表页
 */
public class ResourceEmulatorFragment extends BaseLoadingFragment
        implements AbstractGameDownloadItemAdapter.DownloadDialogCallback
{
    /**
     * The size of every page request. It is also the threshold the reply handlers use: a reply
     * whose start is above 20 counts as a later page and is appended.
     */
    private final static int PAGE_SIZE = 20;

    /**
     * Stays null until a category list arrives from the cache or the server. categoryCallback
     * builds the filter only while this is still null, so later category replies refresh the cache
     * but not the header.
     */
    private EmulatorCategoryInfo categoryInfo;
    /**
     * 0 selects the "精选游戏" entry that fillCategoryFilter prepends, which reload and loadNextPage
     * serve from the recommend request. Page replies for any other id are dropped.
     */
    private int categoryId = 0;
    /**
     * Takes the value 1 or 2 from fillOrderFilter once a filter is picked. It is sent, and checked
     * in replies, only for non-zero categories.
     */
    private int orderId = 0;
    private CategoryItem selectedCategory;
    private CategoryItem selectedOrder;

    private GameDownloadItemAdapter downloadAdapter;
    private PullToRefreshListView listView;
    private ResourceFilterHeader filterHeader;
    private LoadMoreHelper scrollListener;
    private View loadingView;
    private View readyDownloadView;

    /**
     * Holds the accumulated list for the current filter. Its start is the offset for the next page
     * and more > 0 means there are further pages. The field is nulled on every filter change.
     */
    private ResourceInfo resourceInfo;
    private View patchLayout;
    private PaintView patchImage;
    private EditText patchEditText;
    private Button patchCancelButton;
    private Button patchConfirmButton;
    /**
     * Set by showVerifyDialog and read by patchClickListener when the image or confirm button is
     * clicked.
     */
    private NetPanVerifier.VerifyInfo patchInfo;
    private String patchCode;

    /**
     * Receives the category list, page replies for both request kinds, and virtual-app install
     * events.
     */
    private CallbackHandler categoryCallback = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 593)
        public void onRecvEmulatorCategory(boolean succ, EmulatorCategoryInfo category, String msg)
        {
            // A successful list is always cached, but the filter setup and first load below run
            // only when no list was loaded before.
            if (succ) {
                SettingsManager.getInstance().setEmulatorCategory(category);
                if (ResourceEmulatorFragment.this.categoryInfo == null) {
                    ResourceEmulatorFragment.this.categoryInfo = category;
                    setupFilter();
                    showContentPage();
                    reload();
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else if (getPageState() == 0) {
                showFailedPage();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 539)
        public void onRecvResourceInfo(ResourceInfo list, long addstype, long type, long hastab)
        {
            // The loading UI is reset before the filter check, so a reply that is then ignored
            // still ends the spinners and re-arms LoadMoreHelper.
            scrollListener.reset();
            listView.onRefreshComplete();
            loadingView.setVisibility(View.GONE);

            // The reply must match the current filter: addstype equals categoryId, hastab equals
            // orderId, and type is 1, the value reload and loadNextPage send. A late reply for a
            // filter the user has left is therefore discarded instead of overwriting the list.
            if (categoryId != addstype || 1L != type || hastab != orderId) {
                return;
            }

            if (downloadAdapter != null && list != null && list.isSucc()) {
                // 非第一页时追加数据
                if (list.start > PAGE_SIZE) {
                    // An appended page arriving after a filter change has nothing to attach to and
                    // is dropped.
                    if (resourceInfo == null)
                        return;
                    resourceInfo.start = list.start;
                    resourceInfo.more = list.more;
                    resourceInfo.gameapps.addAll(list.gameapps);
                } else {
                    resourceInfo = list;
                }

                // The adapter always receives the full accumulated list, not just the new page.
                downloadAdapter.updateData(resourceInfo.gameapps, resourceInfo.postList, true);
            } else {
                ActivityLauncher.showToastError(getActivity(), "加载失败，请下拉重试");
            }
        }

        @EventNotifyCenter.MessageHandler(message = 594)
        public void onRecvEmulatorRecommend(boolean succ, int type, ResourceInfo list, String msg)
        {
            scrollListener.reset();
            listView.onRefreshComplete();
            loadingView.setVisibility(View.GONE);

            // Recommend replies apply only while category 0 is selected. Otherwise they only end
            // the loading UI above.
            if (categoryId != 0)
                return;

            if (succ) {
                scrollListener.reset();
                if (list.start > PAGE_SIZE) {
                    if (resourceInfo == null)
                        return;
                    resourceInfo.start = list.start;
                    resourceInfo.more = list.more;
                    resourceInfo.gameapps.addAll(list.gameapps);
                } else {
                    resourceInfo = list;
                }

                downloadAdapter.updateData(resourceInfo.gameapps, resourceInfo.postList, true);
            } else {
                // On failure the load-more footer shows its error state and the server message is
                // toasted.
                scrollListener.showError();
                ActivityLauncher.showToastError(getActivity(), msg);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String apkName, long appId)
        {
            // All three install handlers only redraw the rows so the adapter can show the changed
            // install state.
            if (ResourceEmulatorFragment.this.downloadAdapter != null) {
                ResourceEmulatorFragment.this.downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String apkName, long appId)
        {
            if (ResourceEmulatorFragment.this.downloadAdapter != null) {
                ResourceEmulatorFragment.this.downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String apkName, long appId)
        {
            if (ResourceEmulatorFragment.this.downloadAdapter != null) {
                ResourceEmulatorFragment.this.downloadAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Every handler in this and the next callback only calls notifyDataSetChanged. The null check
     * matters because registration happens in onCreate, before onCreateView creates the adapter.
     */
    private CallbackHandler downloadCallback = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean started)
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }
    };

    private CallbackHandler taskCallback = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order)
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String url)
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url)
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String url)
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh()
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url)
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url)
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url)
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url)
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url)
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url)
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url)
        {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers on three event classes. Because this happens before the view exists, handlers
        // may run while the views are not yet created.
        EventNotifyCenter.add(ModuleEvent.class, categoryCallback);
        EventNotifyCenter.add(FrameworkEvent.class, downloadCallback);
        EventNotifyCenter.add(ControllerEvent.class, taskCallback);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws rows on return because download state may have changed while the fragment was
        // paused.
        if (downloadAdapter != null)
            downloadAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout has the pull-to-refresh list, a loading view, and two overlays: the
        // ready-download view and the verify (patch) panel.
        View contentView =
                inflater.inflate(R.layout.include_resource_game_recommend, container, false);
        loadingView = contentView.findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);

        listView = (PullToRefreshListView) contentView.findViewById(R.id.game_listview);
        filterHeader = new ResourceFilterHeader(getActivity());
        // The filter header is added as a list header, so it scrolls with the games.
        listView.getRefreshableView().addHeaderView(filterHeader);

        // setupList must run before the lines below, since reload's replies and the later
        // setDownloadDialogCallback need downloadAdapter and scrollListener.
        setupList();

        categoryInfo = SettingsManager.getInstance().getEmulatorCategory();
        // Without a cached list the loading page stays until categoryCallback receives one. With a
        // cache the filter and first page load at once.
        if (categoryInfo == null) {
            showLoadingPage();
        } else {
            setupFilter();
            reload();
            loadingView.setVisibility(View.VISIBLE);
        }
        // Always fetched. When a cache was used, the reply only refreshes the cache and leaves the
        // header as built.
        EmulatorModule.getInstance().requestEmulatorCategory();

        readyDownloadView = contentView.findViewById(R.id.rly_readyDownload);
        readyDownloadView.setVisibility(View.GONE);
        downloadAdapter.setDownloadDialogCallback(this);
        // The statistics page tag is "emulator_cate" at first, and onFilterChanged later replaces
        // it with "emulator_<categoryId>".
        downloadAdapter.setTongjiPage("emulator_cate");
        patchLayout = contentView.findViewById(R.id.rly_patch);
        patchImage = (PaintView) contentView.findViewById(R.id.iv_patch);
        patchEditText = (EditText) contentView.findViewById(R.id.tv_patch);
        patchConfirmButton = (Button) contentView.findViewById(R.id.btn_patch);
        patchCancelButton = (Button) contentView.findViewById(R.id.btn_patchcancle);
        patchImage.setOnClickListener(patchClickListener);
        patchConfirmButton.setOnClickListener(patchClickListener);
        patchCancelButton.setOnClickListener(patchClickListener);

        // The fragment shows no title bar of its own.
        setTitleBarVisible(false);

        return contentView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters all three callbacks added in onCreate, so events stop reaching this
        // fragment.
        EventNotifyCenter.remove(categoryCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(taskCallback);
    }

    private void setupList()
    {
        // The initial tag, "emulator_0", matches the default category 0.
        String tongjiPage = String.format("emulator_%d", 0);
        downloadAdapter = new GameDownloadItemAdapter(getActivity(), tongjiPage);
        downloadAdapter.setOriginStatistics("emulator",
                getActivity().getString(R.string.recommend_game), "", "", "");

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // A pull hides the separate loading view, so only the pull-to-refresh indicator
                // shows, then reloads from the first page.
                loadingView.setVisibility(View.GONE);
                reload();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            }
        });
        listView.setAdapter(downloadAdapter);

        // Paging is driven by scrolling: onLoadMore calls loadNextPage when hasMore allows it, and
        // the page handlers call reset after each reply.
        scrollListener = new LoadMoreHelper(listView.getRefreshableView());
        scrollListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener()
        {

            @Override
            public void onLoadMore()
            {
                loadNextPage();
            }

            @Override
            public boolean hasMore()
            {
                // With no data yet, such as right after a filter change, nothing more is loaded
                // until the first page arrives.
                if (resourceInfo == null) {
                    scrollListener.reset();
                    return false;
                }

                return resourceInfo.more > 0;
            }

        });
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Builds the two filter groups, category as group 0 and order as group 1, and reacts to
     * changes by reloading from scratch.
     */
    private void setupFilter()
    {
        fillCategoryFilter();
        fillOrderFilter();
        // The order group starts hidden, matching the default category 0, which has no ordering.
        filterHeader.setGroupVisible(1, false);

        filterHeader.setOnFilterChangedListener(new OnFilterChangedListener()
        {
            @Override
            public void onFilterChanged()
            {
                // The previous ids are kept only to report the change to TabStatistics.
                int preCateId = ResourceEmulatorFragment.this.categoryId;
                int preOrderId = ResourceEmulatorFragment.this.orderId;

                SparseArray<CategoryItem> filterItems = filterHeader.getSelectedTags();
                // If the header returns no selection, the previous selections and ids remain and
                // the reload below repeats the old filter.
                if (filterItems != null) {
                    ResourceEmulatorFragment.this.selectedCategory = filterItems.get(0);
                    ResourceEmulatorFragment.this.selectedOrder = filterItems.get(1);
                }

                if (selectedCategory != null && selectedOrder != null) {
                    ResourceEmulatorFragment.this.categoryId = selectedCategory.id;
                    ResourceEmulatorFragment.this.orderId = selectedOrder.id;

                    TabStatistics.reportEmulatorTabChange(preCateId, categoryId, preOrderId, orderId);
                }

                // The adapter is cleared and resourceInfo nulled before reloading. Late pages for
                // the old filter then have nothing to append to, and hasMore returns false until
                // the new first page comes in.
                downloadAdapter.clear();
                downloadAdapter.setTongjiPage(String.format("emulator_%d", categoryId));

                resourceInfo = null;
                loadingView.setVisibility(View.VISIBLE);
                reload();

                // 精选游戏不显示排序
                if (categoryId == 0) {
                    filterHeader.setGroupVisible(1, false);
                } else {
                    filterHeader.setGroupVisible(1, true);
                }

                // Labels are looked up with "<group>_<id>" keys. For example, category 7 with
                // order 2 uses "0_7" and "1_2".
                String cateName = filterHeader.getSelectedValue("0_" + categoryId);
                String orderName = filterHeader.getSelectedValue("1_" + orderId);
                Logger.v("ResourceEmulatorFragment", "cateName " + cateName + ", orderName " + orderName);
                downloadAdapter.setOriginStatistics("emulator", cateName, "", orderName, "");

                Properties eventProperty = StatisticsManager.createEventProperties("emulator");
                eventProperty.put("cateid", String.valueOf(categoryId));
                eventProperty.put("orderid", String.valueOf(orderId));
                eventProperty.put("catename", cateName);
                eventProperty.put("ordername", orderName);
                StatisticsManager.getInstance().sendEvent(eventProperty);
            }

        });

        if (filterHeader.getChildCount() > 0) {
            filterHeader.showDivider();
        }

        // Runs once after the header is laid out. It pads the loading view down by the header
        // height so the spinner sits below the header, then removes itself, using
        // removeOnGlobalLayoutListener from API 16 and the older removeGlobalOnLayoutListener
        // before that.
        filterHeader.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    @SuppressLint("NewApi")
                    public void onGlobalLayout()
                    {
                        int headerHeight = filterHeader.getHeight();
                        loadingView.setPadding(0, headerHeight, 0, 0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            filterHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            filterHeader.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }

    /**
     * Prepends the selected "精选游戏" item with id 0 before the first server category. For example, 3
     * server categories give 4 items. An empty categorylist never enters the loop, so the group
     * then gets no items at all.
     */
    private void fillCategoryFilter()
    {
        ArrayList<CategoryItem> filterItems = new ArrayList<CategoryItem>();
        for (int i = 0; i < categoryInfo.categorylist.size(); i++) {
            if (i == 0) {
                CategoryItem item;
                item = new CategoryItem("精选游戏", 0, true);
                filterItems.add(item);
            }
            EmulatorCategoryInfo.EmulatorCategory category = categoryInfo.categorylist.get(i);
            CategoryItem item = new CategoryItem(category.catename, category.cateid, false);
            filterItems.add(item);
        }

        filterHeader.addCategory(filterItems);
    }

    /**
     * Two fixed sort options with ids 1 and 2, the first marked selected.
     */
    private void fillOrderFilter()
    {
        ArrayList<CategoryItem> filterItems = new ArrayList<CategoryItem>();

        CategoryItem item = new CategoryItem("最近更新", 1, true);
        filterItems.add(item);

        item = new CategoryItem("最多下载", 2, false);
        filterItems.add(item);

        filterHeader.addCategory(filterItems);
    }

    // 分类 0 为精选游戏，走推荐接口
    private void reload()
    {
        // The first page always starts at offset 0. For non-zero categories the 1L type is the
        // value onRecvResourceInfo checks for.
        if (categoryId == 0) {
            EmulatorModule.getInstance().requestEmulatorRecommend(0, PAGE_SIZE);
        } else {
            com.welvavan.module.home.ResourceRequester.getInstance().requestResourceCatData(categoryId, 1L, orderId, 0, PAGE_SIZE);
        }
    }

    private void loadNextPage()
    {
        // Uses the start of the last reply as the offset, or 0 when no data is held.
        int start = resourceInfo != null ? resourceInfo.start : 0;
        if (categoryId == 0) {
            EmulatorModule.getInstance().requestEmulatorRecommend(start, PAGE_SIZE);
        } else {
            com.welvavan.module.home.ResourceRequester.getInstance().requestResourceCatData(categoryId, 1L, orderId, start, PAGE_SIZE);
        }
    }

    @Override
    public void showReadyDialog(boolean show)
    {
        // Shows or hides the ready-download overlay at the adapter's request.
        if (readyDownloadView != null)
            readyDownloadView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showVerifyDialog(NetPanVerifier.VerifyInfo info, String AppImg, String productCode, boolean show)
    {
        // Hiding clears the held verify data. Showing stores it for patchClickListener and loads
        // AppImg into the panel image, with a day or night placeholder.
        if (!show) {
            patchInfo = null;
            patchCode = null;
            patchLayout.setVisibility(View.GONE);
        } else {
            patchInfo = info;
            patchCode = productCode;
            patchLayout.setVisibility(View.VISIBLE);
            patchImage.setImageUri(Uri.parse(AppImg))
                    .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal :
                            R.drawable.place_holder_night_normal)
                    .loadImage();
        }
    }

    @Override
    protected void onRetry()
    {
        // Besides the base retry, the category list is requested again, and its reply goes through
        // onRecvEmulatorCategory.
        super.onRetry();
        EmulatorModule.getInstance().requestEmulatorCategory();
    }

    private View.OnClickListener patchClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The image click starts verification again with the held info. Confirm submits the
            // typed text with the held info and product code, then hides the panel. Cancel only
            // hides it and leaves patchInfo and patchCode set.
            if (v.getId() == R.id.iv_patch) {
                downloadAdapter.startVerify(patchInfo);
            } else if (v.getId() == R.id.btn_patch) {
                String patchCardId = patchEditText.getText().toString();
                downloadAdapter.submitVerifyCode(patchInfo, patchCardId, patchCode);
                patchLayout.setVisibility(View.GONE);
            } else if (v.getId() == R.id.btn_patchcancle) {
                patchLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        super.configureTheme(builder);

        // The list rows and the header titles are themed as groups, with their child views taken
        // from the adapter and the header.
        GroupThemeSetter lvTheme = new GroupThemeSetter(listView.getRefreshableView());
        lvTheme.populateFrom(downloadAdapter);
        GroupThemeSetter headerTitles = new GroupThemeSetter(filterHeader);
        headerTitles.bindAdapter(filterHeader);

        builder.addSetter(lvTheme)
                .addSetter(headerTitles);
    }

    @Override
    protected void onThemeApplied(int theme)
    {
        super.onThemeApplied(theme);

        // Rows are redrawn so they pick up the new theme.
        if (downloadAdapter != null)
            downloadAdapter.notifyDataSetChanged();
    }

}
