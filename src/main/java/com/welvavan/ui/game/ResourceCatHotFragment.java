/*
 * Lists the resources of one category and type, requested from HomeResourceModule with order type
 * 2 in pages of 20 and shown through GameDownloadItemAdapter, which also shows per-item download
 * state. Three handlers are registered in onCreate and removed in onDestroy. One takes list
 * replies (message 539) and virtual-app install events, and the other two forward download and
 * task events so that rows redraw. Category, type and the loaded ResourceInfo are saved with the
 * instance state, and on re-creation they are restored in place of a new request. When the adapter
 * asks for a verification code, a panel collects it and hands it back to the adapter.
 */
package com.welvavan.ui.game;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.home.HomeResourceModule;
import com.welvavan.module.home.ResourceInfo;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.ui.itemadapter.game.GameDownloadItemAdapter;
import com.welvavan.utils.NetPanVerifier;
import com.welvavan.utils.ScrollLoadHelper;
import com.simple.colorful.setter.GroupThemeSetter;

public class ResourceCatHotFragment extends BaseLoadingFragment implements AbstractGameDownloadItemAdapter.DownloadDialogCallback {

    /**
     * The argument keys are reused as saved-state keys, so onCreate reads the ids under the same
     * names from either Bundle.
     */
    private final static String CAT_ID_KEY = "CAT_ID";
    private final static String TYPE_ID_KEY = "TYPE_ID";
    private final static String RESOURCE_DATA_KEY = "RESOURCE_DATA";

    private PullToRefreshListView gameListView;
    private GameDownloadItemAdapter downloadAdapter;
    private long categoryId;
    private long typeId;
    private View readyDownloadView;

    private static final int PAGE_SIZE = 20;
    /**
     * Holds the data accumulated across pages. It is null until a first successful reply or a
     * restore, and hasMore, onLoadMore and onSaveInstanceState read it.
     */
    private ResourceInfo resourceInfo;
    private ScrollLoadHelper scrollHelper;

    private View patchLayout;
    private PaintView patchImage;
    private EditText patchInput;
    private Button patchConfirmButton;
    private Button patchCancelButton;
    /**
     * Kept from showVerifyDialog until the panel's click handler uses them, and set to null when
     * no verification is needed.
     */
    private NetPanVerifier.VerifyInfo patchInfo;
    private String patchCode;

    /**
     * The ids go into the arguments Bundle, which onCreate reads back when no saved state is
     * present.
     */
    public static ResourceCatHotFragment newInstance(long catId, long typeId) {
        ResourceCatHotFragment fragment = new ResourceCatHotFragment();
        Bundle args = new Bundle();
        args.putLong(CAT_ID_KEY, catId);
        args.putLong(TYPE_ID_KEY, typeId);
        fragment.setArguments(args);

        return fragment;
    }

    private CallbackHandler recommendCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 539)
        public void onRecvResourceInfo(ResourceInfo info, long catId, long TypeId, long orderType) {

            // Replies come for any category, type and order, so only those matching this
            // fragment's ids and order type 2 are handled.
            if (categoryId == catId && typeId == TypeId && orderType == 2) {
                Logger.debug(ResourceCatHotFragment.this, "onRecvRecommendInfo info = " + info);
                gameListView.onRefreshComplete();
                // A null reply or one whose isSucc is false falls into the failure branch below.
                if (downloadAdapter != null && info != null && info.isSucc()) {
                    scrollHelper.reset();

                    // a start beyond the first page means this response is appended
                    if (info.start > PAGE_SIZE) {
                        resourceInfo.start = info.start;
                        resourceInfo.more = info.more;
                        resourceInfo.gameapps.addAll(info.gameapps);
                    } else {
                        resourceInfo = info;
                    }

                    downloadAdapter.updateData(resourceInfo.gameapps, resourceInfo.postList, true);
                    showContentPage();
                } else {
                    // With page state 0 a failure shows the failed page; otherwise the loaded list
                    // stays, the list foot shows an error and a toast asks for a pull-to-refresh.
                    if (getPageState() == 0) {
                        showFailedPage();
                    } else {
                        scrollHelper.showLoadError();
                        ActivityLauncher.showToastError(getActivity(), "数据请求失败，请下拉刷新重试");
                    }
                }
            }
        }

        // The three install events only redraw the rows so that the adapter re-reads each app's
        // state.
        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String appVersCode, long appId) {
            if (downloadAdapter != null)
                downloadAdapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String appVersCode, long appId) {
            if (downloadAdapter != null)
                downloadAdapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String appVersCode, long appId) {
            if (downloadAdapter != null)
                downloadAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Download events registered under FrameworkEvents are forwarded by URL so the adapter updates
     * the matching row; a cancel is treated like an error.
     */
    private CallbackHandler downloadCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 258)
        public void onProgress(String url, String path, ProgressInfo info) {
            if (downloadAdapter != null) {
                downloadAdapter.onProgress(url, info);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onDownloadSucc(String url, String path) {
            if (downloadAdapter != null) {
                downloadAdapter.onDownloadFinished(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onDownloadCancel(String url, String path) {
            Logger.debug(this, "recv download cancel url = " + url);
            if (downloadAdapter != null) {
                downloadAdapter.onDownloadFailed(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onDownloadError(String url, String path, Object e) {
            if (downloadAdapter != null) {
                downloadAdapter.onDownloadFailed(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onReload() {
            if (downloadAdapter != null) {
                downloadAdapter.onReload();
            }
        }
    };

    /**
     * Registered under ControllerCodes, apart from downloadCallback's FrameworkEvents
     * registration, even where message numbers match; every event here redraws all rows.
     */
    private CallbackHandler taskCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info(this, "resource recommend create");
        EventNotifyCenter.add(EventCodes.class, recommendCallback);
        EventNotifyCenter.add(FrameworkEvents.class, downloadCallback);
        EventNotifyCenter.add(ControllerCodes.class, taskCallback);

        // A fresh creation reads the ids from the arguments; a re-creation reads what
        // onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            categoryId = getArguments().getLong(CAT_ID_KEY);
            typeId = getArguments().getLong(TYPE_ID_KEY);
        } else {
            categoryId = savedInstanceState.getLong(CAT_ID_KEY);
            typeId = savedInstanceState.getLong(TYPE_ID_KEY);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return to the foreground so they show the current download and
        // install state.
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(this, "resource recommend detroy");
        EventNotifyCenter.remove(recommendCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(taskCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.LayoutRes.include_resource_game_recommend, container, false);
        gameListView = (PullToRefreshListView) v.findViewById(AppResources.IdRes.game_listview);
        // The statistics page name is built from the category id; for example category 36 gives
        // "cate_36".
        String tongjiPage = String.format("cate_%d", categoryId);
        downloadAdapter = new GameDownloadItemAdapter(getActivity(), tongjiPage);
        gameListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-to-refresh requests the first page again, with start 0.
                HomeResourceModule.getInstance().requestResourceCatData(categoryId, typeId, 2, 0, PAGE_SIZE);
            }
        });
        gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        gameListView.setAdapter(downloadAdapter);
        // Three category ids get movie origin statistics with their own update label and the
        // shared hot label; any other id sets none here.
        if (categoryId == 36) {
            downloadAdapter.setOriginStatistics("movie", getActivity().getString(AppResources.StringRes.movie_update), "",
                    getActivity().getString(AppResources.StringRes.movie_hot), "");
        } else if (categoryId == 52) {
            downloadAdapter.setOriginStatistics("movie", getActivity().getString(AppResources.StringRes.movie_classic), "",
                    getActivity().getString(AppResources.StringRes.movie_hot), "");
        } else if (categoryId == 10) {
            downloadAdapter.setOriginStatistics("movie", getActivity().getString(AppResources.StringRes.movie_hd), "",
                    getActivity().getString(AppResources.StringRes.movie_hot), "");
        }
        scrollHelper = new ScrollLoadHelper(gameListView.getRefreshableView());
        scrollHelper.setLoadMoreListener(new ScrollLoadHelper.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Continues from the start offset of the last reply, or from 0 if nothing has
                // loaded.
                int start = resourceInfo == null ? 0 : resourceInfo.start;
                HomeResourceModule.getInstance().requestResourceCatData(categoryId, typeId, 2, start, PAGE_SIZE);
            }

            @Override
            public boolean hasMore() {
                // Without data the loader is reset and no further page is requested.
                if (resourceInfo == null) {
                    scrollHelper.reset();
                    return false;
                } else {
                    return resourceInfo.more > 0;
                }
            }

        });
        gameListView.setOnScrollListener(scrollHelper);

        readyDownloadView = v.findViewById(AppResources.IdRes.rly_readyDownload);
        readyDownloadView.setVisibility(View.GONE);
        downloadAdapter.setDownloadDialogCallback(this);

        // A fresh view requests page one and shows loading. A restored view shows content at once
        // from the saved ResourceInfo, and with nothing saved the list stays empty until a refresh
        // or a scroll.
        if (savedInstanceState == null) {
            HomeResourceModule.getInstance().requestResourceCatData(categoryId, typeId, 2, 0, PAGE_SIZE);
            showLoadingPage();
        } else {
            showContentPage();
            resourceInfo = savedInstanceState.getParcelable(RESOURCE_DATA_KEY);
            if (resourceInfo != null) {
                downloadAdapter.updateData(resourceInfo.gameapps, resourceInfo.postList, true);
            }
        }

        //patch
        patchLayout = v.findViewById(AppResources.IdRes.rly_patch);
        patchImage = (PaintView) v.findViewById(AppResources.IdRes.iv_patch);
        patchInput = (EditText) v.findViewById(AppResources.IdRes.tv_patch);
        patchConfirmButton = (Button) v.findViewById(AppResources.IdRes.btn_patch);
        patchCancelButton = (Button) v.findViewById(AppResources.IdRes.btn_patchcancle);
        patchImage.setOnClickListener(patchClickListener);
        patchConfirmButton.setOnClickListener(patchClickListener);
        patchCancelButton.setOnClickListener(patchClickListener);

        // The title bar is hidden here.
        setTitleBarVisible(false);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate for the ids and in onCreateView for the data.
        outState.putParcelable(RESOURCE_DATA_KEY, resourceInfo);
        outState.putLong(CAT_ID_KEY, categoryId);
        outState.putLong(TYPE_ID_KEY, typeId);
    }

    public void clearState() {
    }

    @Override
    public void showReadyDialog(boolean show) {
        // Null until onCreateView has run, so a call that comes earlier does nothing.
        if (readyDownloadView != null) {
            readyDownloadView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示或隐藏验证码面板
     */
    @Override
    public void showVerifyDialog(NetPanVerifier.VerifyInfo info, String url, String code, boolean neeVerify) {
        // Hiding clears the stored info and code; showing loads the image from url, with a
        // placeholder picked by day or night theme.
        if (!neeVerify) {
            patchInfo = null;
            patchCode = null;
            patchLayout.setVisibility(View.GONE);
        } else {
            patchInfo = info;
            patchCode = code;
            patchLayout.setVisibility(View.VISIBLE);

            int nrres = com.simple.colorful.ThemeUtils.isDayMode() ? AppResources.DrawableRes.place_holder_normal
                    : AppResources.DrawableRes.place_holder_night_normal;
            patchImage.setImageUri(Uri.parse(url)).setPlaceholderResId(nrres).loadImage();
        }
    }

    private View.OnClickListener patchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tap on the image calls startVerify again with the stored info. Confirm submits the
            // typed code with the stored code and hides the panel, and cancel only hides it,
            // keeping patchInfo.
            if (v.getId() == AppResources.IdRes.iv_patch) {
                downloadAdapter.startVerify(patchInfo);
            } else if (v.getId() == AppResources.IdRes.btn_patch) {
                String code = patchInput.getText().toString();
                downloadAdapter.submitVerifyCode(patchInfo, code, patchCode);
                patchLayout.setVisibility(View.GONE);
            } else if (v.getId() == AppResources.IdRes.btn_patchcancle) {
                patchLayout.setVisibility(View.GONE);
            }

        }
    };

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retries with the same request as the first load.
        HomeResourceModule.getInstance().requestResourceCatData(categoryId, typeId, 2, 0, PAGE_SIZE);
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        PullToRefreshListView refreshListView = gameListView;
        // The setter is filled from the adapter, so list items follow theme switches too.
        GroupThemeSetter listViewSetter = new GroupThemeSetter(refreshListView.getRefreshableView());
        listViewSetter.populateFrom(downloadAdapter);
        builder.addSetter(listViewSetter);
    }

    @Override
    protected void onThemeApplied(int anim) {
        super.onThemeApplied(anim);
        // Redraws the rows once the theme has been applied.
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
    }
}
