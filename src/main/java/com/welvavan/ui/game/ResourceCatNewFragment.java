/*
 * Shows a pull-to-refresh, paged list of resource items for one category and type id pair, with
 * per-item download state and a verification-code panel. Requests go through HomeResourceModule
 * with order type 1 and page size 20, and the reply arrives asynchronously in resourceHandler,
 * which filters by catId, typeId and order type, merges or replaces the held ResourceInfo and
 * pushes it into the adapter. The three CallbackHandlers are registered in onCreate and removed in
 * onDestroy, while the adapter and views exist only from onCreateView, so each handler checks the
 * adapter for null. The adapter calls back through DownloadDialogCallback to show the ready panel
 * and the verify panel, whose buttons feed the typed code back to the adapter.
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
import com.welvavan.bbs.R;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter.MessageHandler;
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
import com.simple.colorful.setter.GroupThemeSetter;

public class ResourceCatNewFragment extends BaseLoadingFragment implements AbstractGameDownloadItemAdapter.DownloadDialogCallback {

    /**
     * Number of items asked for per request; also the threshold in onRecvResourceInfo that
     * separates a first page from a later one.
     */
    private static final int PAGE_SIZE = 20;
    
    private final static String TYPE_ID_KEY = "TYPE_ID";
    private final static String CAT_ID_KEY = "CAT_ID";



    /**
     * Taken from the newInstance arguments or, after recreation, from the saved state; they decide
     * which data replies this fragment accepts.
     */
    private long catId;
    private long typeId;

    private GameDownloadItemAdapter downloadAdapter;
    private PullToRefreshListView listView;
    private LoadMoreHelper loadMoreHelper;


    private final static String RESOURCE_DATA_KEY = "RESOURCE_DATA";

    /**
     * Accumulated data for the pages loaded so far; null until the first successful reply or a
     * restore. Its start field is the offset for the next load-more request and its more field
     * drives hasMore.
     */
    private ResourceInfo resourceInfo;

    private View readyDownloadView;
    private View patchView;
    private PaintView patchImage;
    private EditText patchInput;
    private Button patchConfirmButton;
    private Button patchCancelButton;

    /**
     * Set only while the verify panel is shown by showVerifyDialog and cleared when it is hidden;
     * the panel's click listener passes them back to the adapter.
     */
    private NetPanVerifier.VerifyInfo patchInfo;
    private String patchVersion;

    /**
     * Receives the category data reply and virtual-app install updates; the install callbacks only
     * redraw the rows.
     */
    private CallbackHandler resourceHandler = new CallbackHandler() {

        @MessageHandler(message = 539)
        public void onRecvResourceInfo(ResourceInfo resourceInfo, long catId, long typeId, long orderType) {
            // Replies for other categories, types or order types are ignored; order type 1 matches
            // the value every request in this class sends.
            if (ResourceCatNewFragment.this.catId == catId) {
                if (ResourceCatNewFragment.this.typeId == typeId && orderType == 1L) {
                    Logger.debug(ResourceCatNewFragment.this,"onRecvRecommendInfo info = "+resourceInfo);
                    // The refresh indicator is stopped on success and failure alike.
                    listView.onRefreshComplete();
                    if (downloadAdapter != null && resourceInfo != null && resourceInfo.isSucc()) {
                        loadMoreHelper.reset();
                        // later pages are appended to the data already shown
                        if (resourceInfo.start > PAGE_SIZE) {
                            // With a reply start of 40, greater than 20, only start, more and the
                            // item list of the held object change; its other fields stay as they
                            // were from the earlier pages.
                            ResourceCatNewFragment.this.resourceInfo.start = resourceInfo.start;
                            ResourceCatNewFragment.this.resourceInfo.more = resourceInfo.more;
                            ResourceCatNewFragment.this.resourceInfo.gameapps.addAll(resourceInfo.gameapps);
                        } else {
                            // A reply start of 20 or less is treated as a first page and replaces
                            // all held data.
                            ResourceCatNewFragment.this.resourceInfo = resourceInfo;
                        }

                        // postList always comes from the held object, so after an appended page it
                        // is still the first page's list.
                        downloadAdapter.updateData(ResourceCatNewFragment.this.resourceInfo.gameapps, ResourceCatNewFragment.this.resourceInfo.postList,true);

                        showContentPage();
                    } else {
                        // Page state 0 gets the full failed page; in any other state the shown
                        // list is kept, the load-more footer shows an error and an error toast is
                        // shown.
                        if (getPageState() == 0) {
                            showFailedPage();
                        } else {
                            loadMoreHelper.showError();
                            ActivityLauncher.showToastError(getActivity(), "数据请求失败，请下拉刷新重试");
                        }
                    }
                }
            }
        }
        
        @MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String strUrl, long appId) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }
        
        @MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String strUrl, long appId) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }
        
        @MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String strUrl, long appId) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }
        
    };
    
    /**
     * Forwards download progress and outcome to the adapter by URL; a cancel is passed to
     * onDownloadFailed just like an error.
     */
    private CallbackHandler downloadHandler = new CallbackHandler() {

        @MessageHandler(message = 258)
        public void onProgress(String url, String path, ProgressInfo progress) {
            if (downloadAdapter != null) {
                downloadAdapter.onProgress(url, progress);
            }
        }
        

        @MessageHandler(message = 256)
        public void onDownloadSucc(String url, String path) {
            if (downloadAdapter != null) {
                downloadAdapter.onDownloadFinished(url);
            }
        }
        
        @MessageHandler(message = 259)
        public void onDownloadCancel(String url, String path) {
            Logger.debug(this,"recv download cancel url = "+url);
            if (downloadAdapter != null) {
                downloadAdapter.onDownloadFailed(url);
            }
        }
        

        @MessageHandler(message = 257)
        public void onDownloadError(String url, String path, Object arg) {
            if (downloadAdapter != null) {
                downloadAdapter.onDownloadFailed(url);
            }
        }
    };
    
    
    /**
     * Added under ControllerCodes rather than FrameworkEvents, so its message numbers are
     * registered separately from downloadHandler's; each callback only triggers
     * notifyDataSetChanged and ignores its arguments.
     */
    private CallbackHandler taskHandler = new CallbackHandler() {
        
        @MessageHandler(message = 3858)
        public void onRefresh() {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }
        
        @MessageHandler(message = 258)
        public void onFinish(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }
        
        @MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }
        
        @MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }
        
        @MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }
        
        @MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }
        
        
        @MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
        }

        
    };

    /**
     * The ids travel in the argument bundle, which the system keeps when it recreates the
     * fragment.
     */
    public static ResourceCatNewFragment newInstance(long catId, long typeId) {
        ResourceCatNewFragment fragment = new ResourceCatNewFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(CAT_ID_KEY, catId);
        bundle.putLong(TYPE_ID_KEY, typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info(this, "resource recommend create");

        // Handlers are registered before any view exists, so callbacks can arrive while
        // downloadAdapter is still null.
        EventNotifyCenter.add(EventCodes.class, resourceHandler);
        EventNotifyCenter.add(FrameworkEvents.class, downloadHandler);
        EventNotifyCenter.add(ControllerCodes.class, taskHandler);
        // After recreation the ids are read from the values written in onSaveInstanceState.
        if (savedInstanceState == null) {
            catId = getArguments().getLong(CAT_ID_KEY);
            typeId = getArguments().getLong(TYPE_ID_KEY);
        } else {
            catId = savedInstanceState.getLong(CAT_ID_KEY);
            typeId = savedInstanceState.getLong(TYPE_ID_KEY);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on each return to the foreground so download and install state shown is
        // current.
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(this,"resource recommend detroy");
        EventNotifyCenter.remove(resourceHandler);
        EventNotifyCenter.remove(downloadHandler);
        EventNotifyCenter.remove(taskHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.include_resource_game_recommend, container, false);

        listView = (PullToRefreshListView)view.findViewById(R.id.game_listview);

        // Statistics page tag built from the category id, for example catId 36 gives "cate_36".
        String tongjiPage = String.format("cate_%d", this.catId);

        downloadAdapter = new GameDownloadItemAdapter(getActivity(),tongjiPage);
        
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh asks again from offset 0.
                HomeResourceModule.getInstance().requestResourceCatData(ResourceCatNewFragment.this.catId, ResourceCatNewFragment.this.typeId, 
                        1, 0, PAGE_SIZE);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        listView.setAdapter(downloadAdapter);
        // Only these three category ids set movie origin statistics labels on the adapter; other
        // categories leave them unset.
        if(this.catId == 36L){
            downloadAdapter.setOriginStatistics("movie", getActivity().getString(R.string.movie_update),"",getActivity().getString(R.string.movie_update),"");
        }else if(this.catId == 52L){
            downloadAdapter.setOriginStatistics("movie", getActivity().getString(R.string.movie_classic),"",getActivity().getString(R.string.movie_update),"");
        }else if(this.catId == 10L){
            downloadAdapter.setOriginStatistics("movie", getActivity().getString(R.string.movie_hd),"",getActivity().getString(R.string.movie_update),"");
        }

        // The helper wraps the inner ListView and is installed as its scroll listener below; it
        // consults hasMore and calls onLoadMore.
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page starts at the start value of the last merged reply, or at 0 when
                // nothing is held.
                int start = resourceInfo == null ? 0 : resourceInfo.start;
                HomeResourceModule.getInstance().requestResourceCatData(catId, typeId, 1, start, PAGE_SIZE);
            }

            @Override
            public boolean hasMore() {
                // With no data held the helper is reset and false is returned; otherwise any
                // positive more value allows another request.
                boolean hasMore = false;
                if (resourceInfo == null) {
                    loadMoreHelper.reset();
                } else if (resourceInfo.more > 0) {
                    hasMore = true;
                }

                return hasMore;
            }
        });

        listView.setOnScrollListener(loadMoreHelper);
        
        readyDownloadView = view.findViewById(R.id.rly_readyDownload);
        // The ready panel starts hidden and is toggled only through showReadyDialog.
        readyDownloadView.setVisibility(View.GONE);
        
        downloadAdapter.setDownloadDialogCallback(this);
        

        // A fresh start requests the first page and shows the loading page; a restore shows
        // content at once from the saved parcel and sends no request, leaving the list empty when
        // no data was saved.
        if (savedInstanceState == null) {
            HomeResourceModule.getInstance().requestResourceCatData(catId, typeId, 1, 0, PAGE_SIZE);
            showLoadingPage();
        } else {
            showContentPage();
            resourceInfo = savedInstanceState.getParcelable(RESOURCE_DATA_KEY);
            if (resourceInfo != null) {
                downloadAdapter.updateData(resourceInfo.gameapps, resourceInfo.postList, true);
            }
        }

        patchView = view.findViewById(R.id.rly_patch);
        patchImage = (PaintView)view.findViewById(R.id.iv_patch);
        patchInput = (EditText)view.findViewById(R.id.tv_patch);
        patchConfirmButton = (Button)view.findViewById(R.id.btn_patch);
        patchCancelButton = (Button)view.findViewById(R.id.btn_patchcancle);
        
        patchImage.setOnClickListener(clickListener);
        patchConfirmButton.setOnClickListener(clickListener);
        patchCancelButton.setOnClickListener(clickListener);
        setTitleBarVisible(false);
        return view;
    }
    

    
    /**
     * Tapping the image calls startVerify again with the current patchInfo; confirm submits the
     * typed code with patchVersion and hides the panel; cancel only hides it.
     */
    private View.OnClickListener clickListener= new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.iv_patch)
            {
                downloadAdapter.startVerify(patchInfo);
            }else if(v.getId()==R.id.btn_patch) {
                String inputCode = patchInput.getText().toString(); 
                downloadAdapter.submitVerifyCode(patchInfo, inputCode,patchVersion);
                patchView.setVisibility(View.GONE);
            }else if(v.getId()==R.id.btn_patchcancle) {
                patchView.setVisibility(View.GONE);
            }
            
        }
    };
    

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // resourceInfo may be null here, in which case onCreateView skips updating the adapter on
        // restore.
        outState.putParcelable(RESOURCE_DATA_KEY, resourceInfo);
        outState.putLong(CAT_ID_KEY, catId);
        outState.putLong(TYPE_ID_KEY, typeId);
    }

    public void noOp(){

    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // A retry from the failed page starts again at offset 0, like the first load.
        HomeResourceModule.getInstance().requestResourceCatData(catId, typeId, 1, 0, PAGE_SIZE);
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // Dereferences listView and downloadAdapter, which are assigned in onCreateView.
        GroupThemeSetter listViewThemeSetter = new GroupThemeSetter(listView.getRefreshableView());
        listViewThemeSetter.populateFrom(downloadAdapter);
        builder.addSetter(listViewThemeSetter);
    }

    @Override
    protected void onThemeApplied(int mode) {
        super.onThemeApplied(mode);
        // Rows are redrawn after a theme switch so items take the new mode.
        if (downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
    }

	@Override
	public void showReadyDialog(boolean show) {
		if (readyDownloadView != null) {
			readyDownloadView.setVisibility(show? View.VISIBLE : View.GONE);
		}
		
	}

    @Override
    public void showVerifyDialog(NetPanVerifier.VerifyInfo info, String imgUrl, String vode,boolean show) {
        // Hiding clears patchInfo and patchVersion; showing stores them, reveals the panel and
        // loads the image at imgUrl with a day or night placeholder chosen from the current mode.
        if(show == false){
            patchInfo = null;
            patchVersion = null;
            patchView.setVisibility(View.GONE);
        }else {
            patchInfo = info;
            patchVersion = vode;
            patchView.setVisibility(View.VISIBLE);
            patchImage.setImageUri(Uri.parse(imgUrl))
                    .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                    .loadImage();
        }
    }
}
