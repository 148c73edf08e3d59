/*
 * Lists the resources a user has favored, with pull-to-refresh, paging in blocks of PAGE_SIZE,
 * inline download progress and a verify-code panel. Requests go out through HomeResourceModule and
 * the answers come back as events on three CallbackHandlers, registered in onCreate and removed in
 * onDestroy. The handler for message 542 keeps the merged result in resourceInfo, and the
 * load-more helper reads it for the next start offset and for whether more exists. Download and
 * task events only make the adapter redraw. The adapter calls back into showReadyDialog and
 * showVerifyDialog, and the patch views finish verification by passing the typed code back to it.
 */
package com.welvavan.ui.profile;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.data.UserSessionManager;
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

public class ResourceFavorFragment extends BaseLoadingFragment implements AbstractGameDownloadItemAdapter.DownloadDialogCallback {

    /**
     * Block size for every request, and also the threshold the 542 handler uses to decide whether
     * a response replaces the held list or extends it.
     */
    private static final int PAGE_SIZE = 20;
    private static final String ARG_USER_ID = "USER_ID";

    private GameDownloadItemAdapter gameAdapter;
    private PullToRefreshListView listView;
    private LoadMoreHelper loadMoreListener;
    private View readyDownloadView;
    private View mContent;
    private TextView emptyTipView;

    /**
     * Whose favorites are shown. Each response's tag is matched against it, so answers meant for
     * another user are ignored.
     */
    private long userId;

    /**
     * Result accumulated across pages, null until the first successful response. Its start is the
     * offset of the next load-more request, and more > 0 means further pages exist.
     */
    private ResourceInfo resourceInfo;

    public static ResourceFavorFragment newInstance(long userId) {
        ResourceFavorFragment fragment = new ResourceFavorFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_USER_ID, userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(this, "resource favor create");
        // The handlers are registered here, so they are already in place when onCreateView sends
        // the first request.
        EventNotifyCenter.add(EventCodes.class, resourceInfoHandler);
        EventNotifyCenter.add(FrameworkEvents.class, downloadHandler);
        EventNotifyCenter.add(ControllerCodes.class, taskHandler);
        // After recreation the id is read back from the state written in onSaveInstanceState;
        // otherwise it comes from the newInstance arguments. A missing value becomes 0.
        if (savedInstanceState == null) {
            userId = getArguments().getLong(ARG_USER_ID, 0);
        } else {
            userId = savedInstanceState.getLong(ARG_USER_ID, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the fragment returns, so download states that changed while it was
        // paused are shown.
        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(this, "resource favor detroy");
        EventNotifyCenter.remove(resourceInfoHandler);
        EventNotifyCenter.remove(downloadHandler);
        EventNotifyCenter.remove(taskHandler);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContent = inflater.inflate(R.layout.include_resource_game_recommend, container, false);
        listView = (PullToRefreshListView) mContent.findViewById(R.id.game_listview);
        emptyTipView = (TextView) mContent.findViewById(R.id.tv_no_resource_tip);

        gameAdapter = new GameDownloadItemAdapter(getActivity(), "favorite_0");
        gameAdapter.setOriginStatistics("collection", "", "", "", "");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh always asks again from offset 0. A response whose start is at
                // most PAGE_SIZE then replaces the held data instead of being appended.
                HomeResourceModule.getInstance().requestResourceFavor(0, PAGE_SIZE, userId);
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        }); 
        listView.setAdapter(gameAdapter);
        loadMoreListener = new LoadMoreHelper(listView.getRefreshableView());
        loadMoreListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // With no held result the request starts at 0. Otherwise it starts at the last
                // merged response's start, so start 40 there requests the block from 40 onward.
                int start = 0;
                if (resourceInfo != null) {
                    start = resourceInfo.start;
                }
                HomeResourceModule.getInstance().requestResourceFavor(start, PAGE_SIZE, userId);
            }

            @Override
            public boolean hasMore() {
                // With nothing loaded yet, the helper is reset and false is returned, so no
                // load-more fires before the first page. Once data is loaded, more > 0 decides.
                if (resourceInfo == null) {
                    loadMoreListener.reset();
                } else {
                    return resourceInfo.more > 0;
                }
                return false;
            }

        });
        // The helper receives the list's scroll events, and the load-more callbacks above depend
        // on that.
        listView.setOnScrollListener(loadMoreListener);
        readyDownloadView = mContent.findViewById(R.id.rly_readyDownload);
        // The ready-download panel starts hidden; the adapter toggles it through showReadyDialog.
        readyDownloadView.setVisibility(View.GONE);
        gameAdapter.setDownloadDialogCallback(this);

        // These views form the verify panel that showVerifyDialog reveals; clickListener handles
        // their taps.
        patchView = mContent.findViewById(R.id.rly_patch);
        patchImage = (PaintView) mContent.findViewById(R.id.iv_patch);
        patchInput = (EditText) mContent.findViewById(R.id.tv_patch);
        patchConfirmButton = (Button) mContent.findViewById(R.id.btn_patch);
        patchCancelButton = (Button) mContent.findViewById(R.id.btn_patchcancle);

        patchImage.setOnClickListener(clickListener);
        patchConfirmButton.setOnClickListener(clickListener);
        patchCancelButton.setOnClickListener(clickListener);

        setTitleBarVisible(false);

        // The first page is requested from offset 0 while the loading page covers the list. The
        // 542 handler later swaps in either the content or the failure page.
        HomeResourceModule.getInstance().requestResourceFavor(0, PAGE_SIZE, userId);
        showLoadingPage();
        return mContent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the id so onCreate can restore it after the fragment is recreated.
        outState.putLong(ARG_USER_ID, userId);
    }

    private CallbackHandler resourceInfoHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 542)
        public void onRecvResourceInfo(ResourceInfo info, long tag) {
            // Each response carries the requested user id as its tag, and responses for any other
            // id are dropped.
            if (tag == userId) {
                Logger.info(ResourceFavorFragment.this, "onRecvResourceInfo info = " + info);
                // The refresh spinner stops on every matching response, whether it succeeded or
                // failed, before the code branches.
                listView.onRefreshComplete();
                // On failure with page state 0, the whole-page failure view is shown, and its
                // retry calls onRetry. In any other state the rows already shown stay in place,
                // and only the load-more error and a toast appear.
                if (gameAdapter == null || info == null || !info.isSucc()) {
                    if (getPageState() == 0) {
                        showFailedPage();
                    } else {
                        loadMoreListener.showError();
                        ActivityLauncher.showToastError(getActivity(), "数据请求失败，请下拉刷新重试");
                    }
                    return;
                }

                showContentPage();

                loadMoreListener.reset();

                // A response whose start is above PAGE_SIZE (20) counts as a later page: its
                // gameapps are appended and its start and more are copied over. A start of 20 or
                // less replaces the held result outright. For example, start 40 extends the list,
                // while start 20 replaces it.
                if (info.start > PAGE_SIZE) {
                    ResourceFavorFragment.this.resourceInfo.start = info.start;
                    ResourceFavorFragment.this.resourceInfo.more = info.more;
                    ResourceFavorFragment.this.resourceInfo.gameapps.addAll(info.gameapps);
                } else {
                    ResourceFavorFragment.this.resourceInfo = info;
                }
                // The adapter always receives the whole accumulated lists, not just the page that
                // arrived.
                gameAdapter.updateData(ResourceFavorFragment.this.resourceInfo.gameapps,
                        ResourceFavorFragment.this.resourceInfo.postList, true);

                // Emptiness is judged after the update, from the adapter's count. The tip text
                // differs depending on whether the list is the signed-in user's own.
                if (gameAdapter.getCount() == 0) {
                    emptyTipView.setVisibility(View.VISIBLE);
                    Drawable d = ThemeUtils.getDrawable(getActivity(),
                            R.attr.drawable_no_favor_info);
                    emptyTipView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                    if(userId == UserSessionManager.getInstance().getUserid()){
                        emptyTipView.setText(R.string.my_game_favor_list_empty);
                    }else{
                        emptyTipView.setText(R.string.ta_game_favor_list_empty);
                    }
                    
                } else {
                    emptyTipView.setVisibility(View.GONE);
                }

            }
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packageName, long pluginId) {
            // Each of these three install events only redraws the rows.
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packageName, long pluginId) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long pluginId) {
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }

    };
    @Override
    public void showReadyDialog(boolean visible) {
        // The adapter calls this through DownloadDialogCallback, and the null check covers a call
        // made before onCreateView has found the view.
        if (readyDownloadView != null) {
            readyDownloadView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    private CallbackHandler downloadHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onProgress(String url, String localName, ProgressInfo info) {
            if (gameAdapter != null) {
                // The url lets the adapter update the matching row with the progress info.
                gameAdapter.onProgress(url, info);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onDownloadSucc(String url, String path) {
            if (gameAdapter != null) {
                gameAdapter.onDownloadFinished(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onDownloadCancel(String url, String fileName) {
            Logger.info(this, "recv download cancel url = " + url);
            if (gameAdapter != null) {
                // A cancel is handed to onDownloadFailed in the same way as the error event below.
                gameAdapter.onDownloadFailed(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onDownloadError(String url, String localName, Object extra) {
            if (gameAdapter != null) {
                gameAdapter.onDownloadFailed(url);
            }
        }
    };
    
    /**
     * These handlers listen on ControllerCodes, so their ids 256 to 258 are distinct from the same
     * numbers handled on FrameworkEvents above. Every message here only redraws the rows.
     */
    private CallbackHandler taskHandler = new CallbackHandler() {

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

    private PaintView patchImage;
    private EditText patchInput;
    private Button patchConfirmButton;
    private Button patchCancelButton;
    private View patchView;
    /**
     * patchInfo and patchCode hold the pending verification between showVerifyDialog and the
     * confirm tap.
     */
    private NetPanVerifier.VerifyInfo patchInfo;
    private String patchCode;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_patch) {
                // Tapping the image asks the adapter to start verification again with the held
                // info.
                gameAdapter.startVerify(patchInfo);
            } else if (v.getId() == R.id.btn_patch) {
                // Confirm sends the typed text together with the held info and code, then hides
                // the panel. Cancel only hides it, leaving patchInfo and patchCode set until the
                // next showVerifyDialog.
                String patchNum = patchInput.getText().toString();
                gameAdapter.submitVerifyCode(patchInfo, patchNum, patchCode);
                patchView.setVisibility(View.GONE);
            } else if (v.getId() == R.id.btn_patchcancle) {
                patchView.setVisibility(View.GONE);
            }
        }
    };

	@Override
	public void showVerifyDialog(NetPanVerifier.VerifyInfo info, String url, String code, boolean show) {
	    // Hiding clears the held info and code. Showing stores them, then loads the image from url
	    // with a placeholder that follows day or night mode.
	    if(!show){
	        patchInfo = null;
	        patchCode = null;
	        patchView.setVisibility(View.GONE);
	    } else {
	        patchInfo = info;
	        patchCode = code;
            patchView.setVisibility(View.VISIBLE);
            patchImage.setImageUri(Uri.parse(url)).
                    setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                            : R.drawable.place_holder_night_normal).loadImage();
	    }
	}
	
    @Override
    protected void onRetry() {
        super.onRetry();
        // Retry from the failure page reloads the first page from offset 0.
        HomeResourceModule.getInstance().requestResourceFavor(0, PAGE_SIZE, userId);
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        // The list's theme setter is added only once the list and adapter exist; the empty tip's
        // text color and drawable are themed in every case.
        if (gameAdapter != null && listView != null) {
            ListViewThemeSetter lvSetter = new ListViewThemeSetter(listView.getRefreshableView());
            lvSetter.bindAdapter(gameAdapter);
            builder.addSetter(lvSetter);
        }
        builder.textColor(R.id.tv_no_resource_tip, android.R.attr.textColorTertiary)
        .compoundDrawable(R.id.tv_no_resource_tip, R.attr.drawable_no_favor_info, 0);
    }

    @Override
    protected void onThemeApplied(int theme) {
        super.onThemeApplied(theme);
    }

}
