/*
 * Shows the history versions of one app, whose id arrives as a long intent extra, in a list backed
 * by ResourceHistoryVersionAdapter. onCreate wires the views, registers three CallbackHandlers
 * with EventNotifyCenter and asks AppModule for the version list under a tag unique to this
 * instance. The reply arrives through versionListHandler and is accepted only when its tag
 * matches. Every other handled event just calls notifyDataSetChanged, because the adapter reads
 * each row's download and install state afresh when it rebinds. The handlers are removed in
 * onDestroy, so registration and removal must stay paired.
 */
package com.welvavan.ui.game.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.game.BaseGameList;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.AppModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;

import java.util.Properties;

public class ResourceHistoryVersionActivity extends HTBaseLoadingActivity{

    /**
     * Intent extra key holding the app id as a long; a missing extra leaves appId at 0, which is
     * still sent in the request and in the statistics.
     */
    public static final String PARAM_APP_ID = "PARAM_APP_ID";

    private ListView listView;
    private View emptyView;

    private ResourceHistoryVersionAdapter adapter;

    /**
     * Tag sent with the request and compared against each reply, so lists requested by other
     * screens are ignored; it is fixed for this instance, so retries reuse it.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    private long appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_history_version);

        appId = getIntent().getLongExtra(PARAM_APP_ID, 0);

        // Page statistics are reported only on a fresh start, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            Properties properties = StatisticsManager.createPageProperties("app_history_version_page");
            properties.put("appid", String.valueOf(appId));
            StatisticsManager.getInstance().reportProperties(properties);
        }

        initContentViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the handlers added in registerHandlers; without this the notify center would
        // keep calling into a destroyed activity.
        EventNotifyCenter.remove(versionListHandler);
        EventNotifyCenter.remove(downloadHandler);
        EventNotifyCenter.remove(noopsycheHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row on return so install and download state that changed while the page
        // was hidden shows up.
        adapter.notifyDataSetChanged();
    }

    private void findViews(){
        emptyView = findViewById(R.id.tv_bg_empty_tip);
        listView = (ListView) findViewById(R.id.list);
    }

    /**
     * Order matters: findViews must run before initAdapter, which sets the adapter on listView,
     * and the adapter exists before any handler can receive an event or a reply.
     */
    private void initContentViews(){
        initTitle();
        findViews();
        initAdapter();
        registerHandlers();
        requestVersionList();
        hideLoadingState();
    }

    private void registerHandlers(){
        EventNotifyCenter.add(StatusCodes.class, versionListHandler);
        EventNotifyCenter.add(ResultCodes.class, downloadHandler);
        EventNotifyCenter.add(DownloadEvents.class, noopsycheHandler);
    }

    private void initTitle(){
        setBackTitle("更新历史");
        // msgLayout and dmLayout come from the base class and are hidden on this page.
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void initAdapter(){
        adapter = new ResourceHistoryVersionAdapter(this);
        listView.setAdapter(adapter);
    }

    private void requestVersionList(){
        AppModule.getInstance().requestHistoryVersions(requestTag, appId);
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler versionListHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 4637)
        public void onRecvHistoryVersionList(String tag, BaseGameList gameList){
            // Replies carrying another tag belong to other requesters and are dropped.
            if(!requestTag.equals(tag)){
                return;
            }
            if(gameList != null && gameList.isSucc()){
                // An empty list shows the empty tip but still falls through to setData and
                // showContent, so the list is cleared and the content state is shown.
                if(CollectionUtils.isEmptyCollection(gameList.app_list)){
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // Each entry's app id is rewritten in place by GameInfo before the rows are
                    // handed to the adapter.
                    for (int i = 0; i < CollectionUtils.sizeOf(gameList.app_list); ++i) {
                        GameInfo.transferAppIdWhenIsHistory(gameList.app_list.get(i));
                    }
                }

                // clear=true replaces any rows from an earlier reply, for example one received
                // before a retry.
                adapter.setData(gameList.app_list,true);
                showContent();
            } else {
                // A null or unsuccessful reply leaves the adapter's rows as they were and switches
                // to the base class empty state.
                showEmpty();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packageName, long usrId) {

            // Install events carry a package name, but the whole list is redrawn rather than the
            // matching row.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packageName, long usrId) {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long usrId) {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler noopsycheHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean del) {

            // The boolean argument is not used; any such event redraws the list.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadHandler = new CallbackHandler() {

        // Download and order events all redraw the whole list; the url or order passed in is not
        // used to pick a row.
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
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

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String url) {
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

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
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
    };

    @Override
    protected void onRetry() {
        // Repeats the same request under the same tag, so the new reply passes the tag check.
        super.onRetry();
        requestVersionList();
    }

}
