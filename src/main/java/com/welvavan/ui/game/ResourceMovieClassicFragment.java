/*
 * Shows a pull-to-refresh, pageable list of downloadable resources for one fixed category and
 * type, and keeps each row's download and install state current. Pages are requested from
 * HomeResourceModule on first creation, on pull-down, on retry, and when LoadMoreHelper reports
 * the end of the list. Replies arrive asynchronously in resourceCallback, which either replaces or
 * extends resourceInfo and pushes it into the adapter. Download and task events arrive through two
 * more handlers, registered in onCreate and removed in onDestroy, and mostly just redraw the
 * adapter. The adapter calls back into the fragment to show a ready-download overlay and a
 * verification-code panel, whose buttons hand the entered code back to the adapter.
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
import com.welvavan.bbs.AppResources.DrawableRes2;
import com.welvavan.bbs.AppResources.IdRes2;
import com.welvavan.bbs.AppResources.LayoutRes2;
import com.welvavan.bbs.AppResources.StringRes2;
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
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.NetPanVerifier;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewThemeSetter;

public class ResourceMovieClassicFragment extends BaseLoadingFragment implements AbstractGameDownloadItemAdapter.DownloadDialogCallback {

    /**
     * Bundle keys; RESOURCE_DATA carries the whole loaded ResourceInfo across a state save so the
     * list can be rebuilt without a new request.
     */
    private final static String KEY_TYPE_ID = "TYPE_ID";
    private final static String KEY_CAT_ID = "CAT_ID";
    private final static String KEY_RESOURCE_DATA = "RESOURCE_DATA";

    private static final int PAGE_SIZE = 20; // 每次加载的数据数量

    private PullToRefreshListView listView;
    private GameDownloadItemAdapter adapter;
    private LoadMoreHelper listScrollHelper;
    private View readyDownloadView;
    private PaintView patchImage;
    private EditText patchInput;
    private Button patchConfirmButton;
    private Button patchCancelButton;
    private View patchLayout;
    /**
     * Verification request currently on screen, set by showVerifyDialog and read by
     * patchClickListener; both are null after showVerifyDialog is called with show false.
     */
    private NetPanVerifier.VerifyInfo patchInfo;
    private String patchExtra;

    // 当前的分类ID
    private static long catId = 52;
    /**
     * These ids are static, so every instance of the fragment shares them; onRecvResourceInfo
     * drops any reply whose catId or typeId differ from them.
     */
    private static long typeId = 1;
    private static long orderType = 1;
    /**
     * Accumulated list state: the start offset and more value from the latest reply plus every
     * item loaded so far; null until a first successful reply or a restore from saved state.
     */
    private ResourceInfo resourceInfo;

    /**
     * Copies the current static ids into the arguments; with the defaults that is CAT_ID 52 and
     * TYPE_ID 1.
     */
    public static ResourceMovieClassicFragment newInstance() {
        ResourceMovieClassicFragment f = new ResourceMovieClassicFragment();

        Bundle args = new Bundle();
        args.putLong(KEY_CAT_ID, catId);
        args.putLong(KEY_TYPE_ID, typeId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(this, "resource recommend create");

        // Each handler object is registered against its own event class and removed again in
        // onDestroy, so events stop reaching the fragment once it is destroyed.
        EventNotifyCenter.add(EventCodes.class, resourceCallback);
        EventNotifyCenter.add(FrameworkEvents.class, downloadCallback);
        EventNotifyCenter.add(ControllerCodes.class, taskCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until onCreateView has run; the redraw shows any download state that
        // changed while the fragment was not resumed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.debug(this, "resource recommend detroy");

        EventNotifyCenter.remove(resourceCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(taskCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes2.include_resource_game_recommend, container, false);

        listView = (PullToRefreshListView) v.findViewById(IdRes2.game_listview);

        // The statistics tag is built from the category id, e.g. catId 52 gives "cate_52".
        String tongjiPage = String.format("cate_%d", catId);
        adapter = new GameDownloadItemAdapter(getActivity(), tongjiPage);
        adapter.setOriginStatistics("movie", getActivity().getString(StringRes2.movie_update), "", getActivity()
                .getString(StringRes2.movie_classic), "");

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always asks for the first page, offset 0 with PAGE_SIZE items.
                HomeResourceModule.getInstance().requestResourceCatData(catId, typeId, 1, 0, PAGE_SIZE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listView.setAdapter(adapter);

        listScrollHelper = new LoadMoreHelper(listView.getRefreshableView());
        listScrollHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page starts at the offset stored from the last reply, or at 0 when
                // nothing has been loaded yet.
                int start = 0;
                if (resourceInfo != null) {
                    start = resourceInfo.start;
                }
                HomeResourceModule.getInstance().requestResourceCatData(catId, typeId, 1, start,
                        PAGE_SIZE);
                // 注：这里不能更新start,start应该由返回数据来更新
            }

            @Override
            public boolean hasMore() {
                // With no data yet the helper is reset and false returned, so no load-more request
                // fires before a first reply; after that, loading continues only while the last
                // reply's more is positive.
                boolean flag = false;
                if (resourceInfo == null) {
                    listScrollHelper.reset();
                } else if (resourceInfo.more > 0) {
                    flag = true;
                }
                return flag;
            }
        });
        listView.setOnScrollListener(listScrollHelper);
        readyDownloadView = v.findViewById(IdRes2.rly_readyDownload);
        readyDownloadView.setVisibility(View.GONE);
        adapter.setDownloadDialogCallback(this);

        // On recreation the saved ResourceInfo is reused and the content page shown at once,
        // before the null check, so a null saved value leaves an empty list until the user
        // refreshes.
        if (savedInstanceState == null) {
            // 第一次请求数据
            HomeResourceModule.getInstance().requestResourceCatData(catId, typeId, 1, 0, PAGE_SIZE);
            showLoadingPage();
        } else {
            showContentPage();
            resourceInfo = savedInstanceState.getParcelable(KEY_RESOURCE_DATA);
            if (resourceInfo != null) {
                adapter.updateData(resourceInfo.gameapps, resourceInfo.postList, true);
            }
        }

        patchLayout = v.findViewById(IdRes2.rly_patch);
        patchImage = (PaintView) v.findViewById(IdRes2.iv_patch);
        patchInput = (EditText) v.findViewById(IdRes2.tv_patch);
        patchConfirmButton = (Button) v.findViewById(IdRes2.btn_patch);
        patchCancelButton = (Button) v.findViewById(IdRes2.btn_patchcancle);

        // One listener serves the image, confirm and cancel views and branches on the clicked
        // view's id.
        patchImage.setOnClickListener(patchClickListener);
        patchConfirmButton.setOnClickListener(patchClickListener);
        patchCancelButton.setOnClickListener(patchClickListener);

        setTitleBarVisible(false);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The whole accumulated list is saved so onCreateView can restore it without refetching.
        outState.putParcelable(KEY_RESOURCE_DATA, resourceInfo);
        outState.putLong(KEY_CAT_ID, catId);
        outState.putLong(KEY_TYPE_ID, typeId);
    }

    public void onIdle() {

    }

    @Override
    public void showReadyDialog(boolean bVisible) {
        if (readyDownloadView != null) {
            readyDownloadView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showVerifyDialog(NetPanVerifier.VerifyInfo info, String code, String access_code, boolean show) {
        // Hiding clears the stored info and access code; showing stores them for
        // patchClickListener and loads the code image from the given uri, with a placeholder
        // picked by day or night mode.
        if (!show) {
            patchInfo = null;
            patchExtra = null;
            patchLayout.setVisibility(View.GONE);
        } else {
            patchInfo = info;
            patchExtra = access_code;
            patchLayout.setVisibility(View.VISIBLE);
            patchImage.setImageUri(Uri.parse(code))
                    .setPlaceholderResId(ThemeUtils.isDayMode() ? DrawableRes2.place_holder_normal :
                            DrawableRes2.place_holder_night_normal)
                    .loadImage();
        }
    }

    private CallbackHandler resourceCallback = new CallbackHandler() {

        // A reply is used only if its catId and typeId equal the static fields and its orderId is
        // 1; anything else is dropped before touching the list.
        @EventNotifyCenter.MessageHandler(message = 539)
        public void onRecvResourceInfo(ResourceInfo info, long catId, long typeId, long orderId) {
            if (ResourceMovieClassicFragment.catId != catId)
                return;
            if (ResourceMovieClassicFragment.typeId != typeId)
                return;
            if (orderId != 1)
                return;

            Logger.info(ResourceMovieClassicFragment.this, "onRecvRecommendInfo info = " + info);

            // The pull-to-refresh indicator is stopped for every accepted reply, whether it
            // succeeded or failed.
            listView.onRefreshComplete();

            if (adapter != null && info != null && info.isSucc()) {
                listScrollHelper.reset();

                // Example: a reply with start 40 updates the stored offset and more and appends
                // its gameapps to the existing list, while postList keeps its earlier value; a
                // reply with start 20 or less, such as the first page, replaces resourceInfo
                // entirely. The append branch relies on resourceInfo already holding an earlier
                // page.
                if (info.start > 20) {
                    resourceInfo.start = info.start;
                    resourceInfo.more = info.more;
                    resourceInfo.gameapps.addAll(info.gameapps);
                } else {
                    resourceInfo = info;
                }

                // The adapter always receives the full accumulated lists, not just the newest
                // page.
                adapter.updateData(resourceInfo.gameapps, resourceInfo.postList, true);
                showContentPage();
            } else if (getPageState() == 0) {
                showFailedPage();
            } else {
                listScrollHelper.showError();
                ActivityLauncher.showToastError(getActivity(), "数据请求失败，请下拉刷新重试");
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packageName, long appId) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packageName, long appId) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long appId) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

    };

    private CallbackHandler downloadCallback = new CallbackHandler() {

        // Download events are forwarded to the adapter by url; the path argument is not used, and
        // cancel and error both end in onDownloadFailed.
        @EventNotifyCenter.MessageHandler(message = 258)
        public void onProgress(String url, String path, ProgressInfo info) {
            if (adapter != null)
                adapter.onProgress(url, info);
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onDownloadSucc(String url, String path) {
            if (adapter != null)
                adapter.onDownloadFinished(url);
        }

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onDownloadCancel(String url, String path) {
            // Logger gets the anonymous handler as its tag here, not the fragment.
            Logger.info(this, "recv download cancel url = " + url);
            if (adapter != null)
                adapter.onDownloadFailed(url);
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onDownloadError(String url, String path, Object e) {
            if (adapter != null)
                adapter.onDownloadFailed(url);
        }

    };

    private CallbackHandler taskCallback = new CallbackHandler() {

        // Every handler in this object ignores its arguments and redraws the whole list; it is
        // registered under ControllerCodes, while downloadCallback uses FrameworkEvents, even
        // though some message numbers are the same.
        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String taskID) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String taskID) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String taskID) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String taskID) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String taskID) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String taskID) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String id) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onRetry() {
        super.onRetry();
        HomeResourceModule.getInstance().requestResourceCatData(catId, typeId, 1, 0, PAGE_SIZE);
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // Wraps the inner ListView and binds the adapter so a theme switch restyles the rows;
        // listView is used without a null check, so this must run after onCreateView has set it.
        ListViewThemeSetter listViewTheme = new ListViewThemeSetter(listView.getRefreshableView());
        listViewTheme.bindAdapter(adapter);
        builder.addSetter(listViewTheme);
    }

    @Override
    protected void onThemeApplied(int newTheme) {
        super.onThemeApplied(newTheme);
        // Redraws rows after a theme change so item views pick up the new colours.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener patchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the image asks the adapter to start verification again with the stored info,
            // which can give a new code image.
            if (v.getId() == IdRes2.iv_patch) {
                adapter.startVerify(patchInfo);
            } else if (v.getId() == IdRes2.btn_patch) {
                // Confirm sends the typed text with the stored info and access code, then hides
                // the panel.
                String patchNum = patchInput.getText().toString();
                adapter.submitVerifyCode(patchInfo, patchNum, patchExtra);
                patchLayout.setVisibility(View.GONE);
            } else if (v.getId() == IdRes2.btn_patchcancle) {
                // Cancel only hides the panel; patchInfo and patchExtra keep their values until
                // the next showVerifyDialog call.
                patchLayout.setVisibility(View.GONE);
            }
        }
    };

}
