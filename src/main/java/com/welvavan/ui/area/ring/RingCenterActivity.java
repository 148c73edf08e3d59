/*
 * Shows the ring library. It is a list combining favourite rings requested from the server with
 * rings recorded as downloads in the local database, plus a notice shown when both are empty.
 * onCreate registers four event handlers and sends both requests. The ring handler replaces
 * ringList; the database handler rebuilds the download records, their RingInfo copies and the
 * order list; each then passes favourites and downloads together to the adapter. Every database
 * change event (save, delete, status or path update) triggers a full re-query rather than a patch.
 * Progress and order events redraw the list, with progress redraws throttled, and a finished order
 * can apply the file as a ring setting.
 */
package com.welvavan.ui.area.ring;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.audio.AudioPlayer;
import com.welvavan.audio.AudioSettingHelper;
import com.welvavan.bbs.R;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.DbCodes;
import com.welvavan.db.RingDbManager;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter.MessageHandler;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.ring.BellsInfo;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.module.area.ring.RingManager;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.statistics.RingStatistics;
import com.welvavan.ui.base.HTBaseActivity;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RingCenterActivity extends HTBaseActivity
{
    /**
     * Used as the log tag and also handed to the adapter's constructor.
     */
    private static final String TAG = "RingCenterActivity";

    private ListView ringListView;
    private RingCenterAdapter adapter;

    private TextView noticeView;

    /**
     * Favourite rings from the last server response that carried a list.
     */
    private List<RingInfo> ringList = new ArrayList<RingInfo>();
    /**
     * RingInfo copies of the database download records with their click and playing flags cleared,
     * rebuilt on each database result.
     */
    private List<RingInfo> downloadedRingList = new ArrayList<RingInfo>();
    /**
     * Download records from the database; replaced by the very list object the database event
     * carries, not by a copy.
     */
    private List<RingDbInfo> downloadInfoList = new ArrayList<RingDbInfo>();

    /**
     * One order for each download record for which OrderFactory returned an order; passed to the
     * adapter together with the records.
     */
    private List<Order> orderList = new ArrayList<Order>();

    /**
     * Elapsed-realtime milliseconds of the last progress-driven redraw; 0 means there has not been
     * one yet.
     */
    private long lastProgressRefresh = 0;

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_favor);
        // All four handlers are registered before loadRingData sends its requests, so their
        // answers have a listener.
        EventNotifyCenter.add(EventCodes.class, ringCallback);
        EventNotifyCenter.add(DbCodes.class, downloadCallback);
        EventNotifyCenter.add(FrameworkEvents.class, progressCallback);
        EventNotifyCenter.add(ControllerCodes.class, orderCallback);

        activity = this;
        setBackTitle("铃声库");

        loadRingData();

        noticeView = (TextView) findViewById(R.id.tv_notice);

        ringListView = (ListView) findViewById(R.id.listview_ring_center);
        adapter = new RingCenterAdapter(activity, RingStatistics.RingSource.LIB_SOURCE, TAG);
        ringListView.setAdapter(adapter);

        // Evaluated against the lists as they stand now; each response handler evaluates it again.
        updateNoticeVisibility();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(ringCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(progressCallback);
        EventNotifyCenter.remove(orderCallback);
        AudioPlayer.getInstance().stop();
    }

    private void loadRingData()
    {
        RingManager.getInstance().requestRingFavorList();
        RingDbManager.getInstance().queryDownloadRingInfosAsync(new Object());
    }

    private CallbackHandler ringCallback = new CallbackHandler()
    {
        @SuppressWarnings("unused")
        @MessageHandler(message = 550)
        public void onRecvRingInfo(BellsInfo info)
        {
            // A null response keeps the current list; an empty one clears it.
            if (info != null && info.ringlist != null)
            {
                ringList.clear();
                ringList.addAll(info.ringlist);
                // The adapter always gets favourites together with the current downloads, so
                // either response alone redraws both sections.
                adapter.setData(ringList, downloadedRingList, true);
            }
            updateNoticeVisibility();
        }

        @MessageHandler(message = 549)
        public void onRingFavorCheck(int ringId)
        {
            if (adapter != null)
            {
                // Both this event and playCount only mark a ring as current in the adapter and
                // redraw; neither ring list is changed.
                adapter.setCurrentRingId(ringId);
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 551)
        public void playCount(int ringId)
        {
            if (adapter != null)
            {
                adapter.setCurrentRingId(ringId);
                adapter.notifyDataSetChanged();
            }
        }
    };

    private CallbackHandler downloadCallback = new CallbackHandler()
    {
        @MessageHandler(message = 9)
        public void onRecvDownloadInfo(boolean boolDbProcess,
                                       List<RingDbInfo> ringInfoList, Object extraData)
        {
            // A failed database result leaves the current downloads in place.
            if (boolDbProcess && ringInfoList != null)
            {
                Logger.d(TAG, "onRecvDownloadInfo data = " + ringInfoList);

                // The clear empties the old record list, which is then dropped for the list
                // carried by the event.
                downloadedRingList.clear();
                orderList.clear();
                downloadInfoList.clear();

                // From here the field and the event share one list object, so changes made through
                // either are seen by both.
                downloadInfoList = ringInfoList;

                // Orders are built first because setDownloadData receives the orders and the
                // records together.
                collectOrders(downloadInfoList);

                adapter.setDownloadData(orderList, downloadInfoList, true);

                for (RingDbInfo dbInfo : downloadInfoList)
                {
                    downloadedRingList.add(RingDbInfo.getRingInfo(dbInfo));
                }

                // Freshly loaded downloads never start out marked as clicked or playing.
                downloadedRingList = resetRingStates(downloadedRingList);

                // Favourites are passed again with the rebuilt downloads so the adapter's combined
                // list stays in step.
                adapter.setData(ringList, downloadedRingList, true);
            }

            updateNoticeVisibility();
        }

        @MessageHandler(message = 10)
        public void onRecvDelDownloadInfo(boolean boolDbProcess, int ringId,
                                          Object extraData)
        {
            // Each change is answered by re-reading all downloads, whatever its success flag; null
            // is passed here where loadRingData passes a new object.
            RingDbManager.getInstance().queryDownloadRingInfosAsync(null);
        }

        @MessageHandler(message = 8)
        public void onRecvSaveInfo(boolean boolDbProcess, RingDbInfo ringInfo,
                                   Object extraData)
        {
            RingDbManager.getInstance().queryDownloadRingInfosAsync(null);
        }

        @MessageHandler(message = 11)
        public void onRecvUpdateDownloadStatus(boolean boolDbProcess,
                                               int ringId, int status, Object extraData)
        {
            RingDbManager.getInstance().queryDownloadRingInfosAsync(null);
        }

        @MessageHandler(message = 12)
        public void onRecvUpdatePath(boolean boolDbProcess, int ringId,
                                     String path, Object extraData)
        {
            RingDbManager.getInstance().queryDownloadRingInfosAsync(null);
        }
    };

    private CallbackHandler progressCallback = new CallbackHandler()
    {
        @MessageHandler(message = 258)
        public void onProgress(String url, String filePath, ProgressInfo progressInfo)
        {
            if (adapter != null)
            {
                // Only progress redraws are throttled; success, cancel, error and reload redraw at
                // once.
                onDownloadProgress(url, progressInfo);
            }
        }

        @MessageHandler(message = 256)
        public void onDownloadSucc(String url, String filePath)
        {
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 259)
        public void onDownloadCancel(String url, String filePath)
        {
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 257)
        public void onDownloadError(String url, String filePath, Object extraData)
        {
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 261)
        public void onReload()
        {
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Changes the given rings in place and returns the same objects in a new list in the same
     * order; an empty input gives an empty list.
     */
    private List<RingInfo> resetRingStates(List<RingInfo> ringList)
    {
        List<RingInfo> ringInfoList = new ArrayList<RingInfo>();
        for (RingInfo ringInfo : ringList)
        {
            ringInfo.everClick = false;
            ringInfo.playing = false;
            ringInfoList.add(ringInfo);
        }

        return ringInfoList;
    }

    /**
     * Appends to orderList without clearing it, so callers clear it first as onRecvDownloadInfo
     * does; records for which the factory gives null get no order, so the two lists can differ in
     * length.
     */
    private void collectOrders(List<RingDbInfo> downloadList)
    {
        for (RingDbInfo ringDbInfo : downloadList)
        {
            RingInfo ringInfo = RingDbInfo.getRingInfo(ringDbInfo);

            Order order = OrderFactory.createRingOrder(ringInfo);
            if (order != null)
            {
                orderList.add(order);
            }
        }
    }

    private void updateNoticeVisibility()
    {
        // The notice shows only when there are neither favourites nor download records; a null
        // list counts as empty.
        if (CollectionUtils.isNullOrEmpty(downloadInfoList) && CollectionUtils.isNullOrEmpty(ringList))
        {
            noticeView.setVisibility(View.VISIBLE);
        }
        else
        {
            noticeView.setVisibility(View.GONE);
        }
    }

    public void onDownloadProgress(String url, ProgressInfo progressInfo)
    {
        // Refresh at once the first time, then at most every five seconds
        if (lastProgressRefresh == 0)
        {
            adapter.notifyDataSetChanged();
            lastProgressRefresh = SystemClock.elapsedRealtime();
        }
        else
        {
            long curr = SystemClock.elapsedRealtime();
            // A first event at 1000 ms redraws and stores 1000; an event at 4000 is skipped; one
            // at 6001 redraws, since 5001 exceeds 5000, and stores 6001. A gap of exactly 5000 ms
            // does not redraw.
            if (curr - lastProgressRefresh > 5000L)
            {
                lastProgressRefresh = curr;
                adapter.notifyDataSetChanged();
            }
        }
    }

    private CallbackHandler orderCallback = new CallbackHandler()
    {
        @MessageHandler(message = 3858)
        public void onRefresh()
        {
            // Unlike the other handlers in this class, the adapter is checked for null before
            // every redraw.
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 515)
        public void onOrderError(String url)
        {
            RingDbInfo tempInfo = ResInfoMemCache.getInstance().getRingInfoByUrl(url);
            // The cache lookup is by URL, and the check on downUrl lets through only events for
            // that exact download.
            if (tempInfo != null && tempInfo.downUrl.equals(url))
            {
                ActivityLauncher.showToastError(activity, "铃声下载失败!");

            }
        }

        @MessageHandler(message = 518)
        public void onOrderFinish(String url)
        {
            RingDbInfo tempInfo = ResInfoMemCache.getInstance().getRingInfoByUrl(url);
            if (tempInfo != null && tempInfo.downUrl.equals(url))
            {
                RingInfo ringInfo = RingDbInfo.getRingInfo(tempInfo);
                ResourceState resourceState = ResourcePool.getInstance().getRingState(ringInfo);
                File file = resourceState.getCompletedFile();

                // Success needs the pool to report SUCCESS and the completed file to be non-null
                // and present on disk.
                if (resourceState.getState() == ResourceState.State.SUCCESS && file != null && file.exists())
                {
                    String path = file.getAbsolutePath();
                    // Each flag value selects one action for the finished file; a flag matching
                    // none of these values leads to no action.
                    if (ringInfo.flag == 0)
                    {
                        ActivityLauncher.showToastInfo(activity, "铃声下载完成！");
                    }
                    else if (ringInfo.flag == 0x0001)
                    {
                        AudioSettingHelper.getInstance().setRingtone(activity, path);
                    }
                    else if (ringInfo.flag == 0x0010)
                    {
                        AudioSettingHelper.getInstance().setSmsRing(activity, path);
                    }
                    else if (ringInfo.flag == 0x0100)
                    {
                        AudioSettingHelper.getInstance().setAlarm(activity, path);
                    }
                    else if (ringInfo.flag == 0x01000)
                    {
                        ActivityLauncher.openRingContacts(activity, path, ringInfo);
                    }
                }
                else
                {
                    // On failure a retry toast is shown, the order is cancelled through the stream
                    // manager and the ring is removed from the memory cache by its id.
                    Logger.error(this, "download ring error!");
                    ActivityLauncher.showToastError(activity, "设置失败,请重试！");

                    Order order = OrderFactory.createRingOrder(ringInfo);
                    StreamManager.getInstance().cancelOrder(order, true);
                    ResInfoMemCache.getInstance().removeById(ringInfo.id);
                }

                // Redraws after either outcome so the row shows the order's final state.
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        super.initThemeBuilder(builder);

        // Theme changes reach the list through this setter, which is given both the list view and
        // its adapter.
        ListViewThemeSetter listViewThemeSetter = new ListViewThemeSetter(ringListView);
        listViewThemeSetter.bindAdapter(adapter);

        builder.addSetter(listViewThemeSetter)
                .backgroundColor(android.R.id.content, R.attr.backgroundDefault)
                .textColor(noticeView, android.R.attr.textColorSecondary);
    }
}
