/*
 * Shows downloaded ringtones from the ring database and reacts when a ring download finishes.
 * reloadData reads every stored ring, turns each one into a RingInfo and an order, clears the play
 * flags and passes the lists to the adapter; it runs when the view is built and on database and
 * download events. When a task finishes, onFinish finds the task's file and, depending on the
 * ring's flag, shows a toast, applies the file as ringtone, notification or alarm, or opens
 * contact ring setting. If the task did not succeed or its file is missing, onFinish removes the
 * ring's database row, task, download entry and file. Handlers live from onCreate to onDestroy,
 * and onDestroy also stops audio playback.
 */
package com.welvavan.ui.download;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvavan.UiHelper;
import com.welvavan.audio.AudioPlayer;
import com.welvavan.audio.RingtoneSetter;
import com.welvavan.bbs.AppAttrs;
import com.welvavan.controller.TaskEvents;
import com.welvavan.controller.resource.ResourceCtrl;
import com.welvavan.controller.resource.bean.ResTaskInfo;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.DbEvents;
import com.welvavan.db.RingDb;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.DownloadManager;
import com.welvavan.framework.base.http.module.ProgressInfo;
import com.welvavan.framework.base.http.toolbox.download.DownloadRecord;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter.MessageHandler;
import com.welvavan.framework.base.utils.ListUtils;
import com.welvavan.module.ModuleEvents;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.ui.area.ring.RingCenterAdapter;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.widget.listview.InnerListView;
import com.simple.colorful.ColorfulTheme;
import com.simple.colorful.setter.ColorSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载中心－铃声下载界面
 */

public class RingDownloadFragment extends BaseThemeFragment {

    private static final String TAG = "RingDownloadFragment";

    /**
     * ringInfos is built from dbRingInfos in the same order. taskInfos holds only rings that give an
     * order, so it is not index-aligned with either list.
     */
    private List<RingInfo> ringInfos = new ArrayList<RingInfo>();
    private List<RingDbInfo> dbRingInfos = new ArrayList<RingDbInfo>();
    private List<Order> taskInfos = new ArrayList<Order>();
    /**
     * Scratch list reused by collectRingTasks. reloadData copies its contents into taskInfos, so
     * clearing it on the next call does not affect the copy.
     */
    private List<Order> activeTasks = new ArrayList<Order>();

    private RingCenterAdapter ringAdapter;
    private InnerListView listView;
    private RelativeLayout emptyTipView;
    private Context mContext;
    /**
     * Elapsed-realtime time of the last progress redraw. A value of 0 means there has been none
     * yet, so the first progress event redraws at once.
     */
    private long lastNotifyTime = 0;

    public static RingDownloadFragment newInstance() {
        RingDownloadFragment f = new RingDownloadFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists. Handlers that reload or redraw therefore
        // depend on onCreateView having set listView, emptyTipView and ringAdapter.
        EventNotifyCenter.add(ModuleEvents.class, ringPlayCountHandler);
        EventNotifyCenter.add(DbEvents.class, ringDownloadInfoHandler);
        EventNotifyCenter.add(DownloadEvents.class, ringProgressHandler);
        EventNotifyCenter.add(TaskEvents.class, ringTaskStateHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppAttrs.Layouts.fragment_ring_download, container, false);
        mContext = getActivity();
        listView = (InnerListView) rootView.findViewById(AppAttrs.ViewIds.listViewData);
        emptyTipView = (RelativeLayout) rootView.findViewById(AppAttrs.ViewIds.noResTip);
        // Created without an initial list; data arrives later through setDownloadData and setData
        // in reloadData.
        ringAdapter = new RingCenterAdapter(getActivity(), null, false, TAG);
        listView.setAdapter(ringAdapter);
        rootView.findViewById(AppAttrs.ViewIds.btnGoRes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the ring center and finishes the hosting activity.
                UiHelper.startRingCenter(getActivity(), 0);
                getActivity().finish();
            }
        });
        reloadData();
        return rootView;
    }

    private void reloadData() {
        // Clearing first keeps repeated reloads from appending duplicate rows.
        clearCache();
        dbRingInfos.addAll(RingDb.getInstance().getAllRings()); // 查找所有数据
        // Each ring is converted to a RingInfo twice: once inside collectRingTasks to build its
        // order, and once in the loop below for display.
        taskInfos.addAll(collectRingTasks(dbRingInfos)); // 获取铃声对应的下载任务
        for (RingDbInfo dbInfo : dbRingInfos) { // 获取所有Ring的数据
            RingInfo ringInfo = RingDbInfo.getRingInfo(dbInfo); // 获取Ring相关信息
            ringInfos.add(ringInfo);

        }
        // The empty check uses ringInfos, which has one entry per database row, so a ring that
        // produced no order still counts as present.
        if (ListUtils.isEmpty(ringInfos)) {
            listView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);

            // resetRingStates returns a new list, so the field is re-pointed. The elements are the
            // same objects, now with everClick and playing cleared.
            ringInfos = resetRingStates(ringInfos); // 重置铃声信息
            // Orders and raw database rows reach the adapter before the display list is set.
            ringAdapter.setDownloadData(taskInfos, dbRingInfos, true);
            ringAdapter.setData(null, ringInfos, true);
        }
    }

    /**
     * Changes each RingInfo in place and copies the references into a fresh list; an empty input
     * gives an empty list.
     */
    private List<RingInfo> resetRingStates(List<RingInfo> ringInfos) {
        List<RingInfo> downloadInfos = new ArrayList<RingInfo>();
        for (RingInfo info : ringInfos) {
            info.everClick = false;
            info.playing = false;
            downloadInfos.add(info);
        }
        return downloadInfos;
    }

    // 收集铃声下载任务
    private List<Order> collectRingTasks(List<RingDbInfo> dbInfos) {
        // The same list object is returned on every call, so reloadData copies it with addAll
        // before any later call clears it.
        activeTasks.clear();
        for (RingDbInfo info : dbInfos) {
            RingInfo ringInfo = RingDbInfo.getRingInfo(info);
            Order order = OrderFactory.createRingOrder(ringInfo);// 任务信息
            // createRingOrder can give null; such rings are left out, which is why taskInfos can
            // be shorter than dbRingInfos.
            if (order != null) {
                activeTasks.add(order);
            }
        }
        return activeTasks;
    }

    private void clearCache() {
        dbRingInfos.clear();
        ringInfos.clear();
        taskInfos.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(ringPlayCountHandler);
        EventNotifyCenter.remove(ringDownloadInfoHandler);
        EventNotifyCenter.remove(ringProgressHandler);
        EventNotifyCenter.remove(ringTaskStateHandler);
        // Stops the player from AudioPlayer.getInstance() so a preview does not keep playing after
        // this screen is destroyed.
        AudioPlayer.getInstance().stop();
    }

    /**
     * Marks the ring id from the event as current and redraws the rows; no data is reloaded.
     */
    private CallbackHandler ringPlayCountHandler = new CallbackHandler() {
        @MessageHandler(message = 551)
        public void playCount(int ringID) {
            if (ringAdapter != null) {
                ringAdapter.setCurrentRingId(ringID);
                ringAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Each database event here rebuilds the list; the payloads are only read for the path log.
     */
    private CallbackHandler ringDownloadInfoHandler = new CallbackHandler() {
        @MessageHandler(message = 10)
        public void onRecvDelDownloadInfo(boolean succ, int appid, Object context) {
            reloadData();
        }

        @MessageHandler(message = 8)
        public void onRecvSaveInfo(boolean succ, RingDbInfo info, Object context) {
            reloadData();
        }

        @MessageHandler(message = 11)
        public void onRecvUpdateDownloadStatus(boolean succ, int id, int newstatus, Object context) {
            reloadData();
        }

        @MessageHandler(message = 12)
        public void onRecvUpdatePath(boolean succ, int id, String filePath, Object context) {
            Logger.error(TAG, "onRecvUpdatePath succ = " + succ + ", id = " + id + ", filepath = " + filePath);
            reloadData();
        }
    };

    /**
     * Progress events only redraw, through the 5000 ms throttle in refreshProgress. Terminal
     * download events below rebuild fully.
     */
    private CallbackHandler ringProgressHandler = new CallbackHandler() {
        @MessageHandler(message = 258)
        public void onProgress(String url, String savePath, ProgressInfo progress) {
            if (ringAdapter != null) {
                refreshProgress(url, progress);
            }
        }

        @MessageHandler(message = 256)
        public void onDownloadSucc(String url, String savePath) {
            reloadData();
        }

        @MessageHandler(message = 259)
        public void onDownloadCancel(String url, String savePath) {
            reloadData();
        }

        @MessageHandler(message = 257)
        public void onDownloadError(String url, String savePath, Object errinfo) {
            reloadData();
        }

        @MessageHandler(message = 261)
        public void onReload() {
            reloadData();
        }
    };

    private CallbackHandler ringTaskStateHandler = new CallbackHandler() {

        @MessageHandler(message = 258)
        public void onFinish(String url) {
            // The finished URL must match a stored ring; otherwise the event is ignored, including
            // the final redraw.
            RingDbInfo dbInfo = RingDb.getInstance().findByUrl(url);
            if (dbInfo != null) {
                RingInfo ringInfo = RingDbInfo.getRingInfo(dbInfo);
                // The task is looked up by the same URL and a fixed type code. If no task is
                // found, nothing is applied or deleted, but the adapter still redraws.
                ResTaskInfo taskInfo = ResourceCtrl.getInstance().findTask(url, 20);

                if (taskInfo != null) {
                    // The target path comes from the task's dir and filename. Success needs both
                    // the SUCC state and an existing file on disk.
                    File file = new File(taskInfo.dir, taskInfo.filename);
                    String destPath = file.getAbsolutePath();

                    if (taskInfo.state == ResTaskInfo.State.SUCC.ordinal() && file.exists()) {

                        // The ring's flag selects one action. A value that matches none of the
                        // five checks does nothing after a successful download.
                        if (ringInfo.flag == 0) {
                            UiHelper.showToast(getActivity(), "铃声下载完成！");
                        }
                        else if (ringInfo.flag == 1) {
                            RingtoneSetter.getInstance().setAsRingtone(getActivity(), destPath);
                        }
                        else if (ringInfo.flag == 16) {
                            Logger.info(this, "ringnewfragment0908ioiyhkuigkjiug3");
                            RingtoneSetter.getInstance().setAsNotification(getActivity(), destPath);
                        }
                        else if (ringInfo.flag == 256) {
                            RingtoneSetter.getInstance().setAsAlarm(getActivity(), destPath);
                        }
                        else if (ringInfo.flag == 4096) {
                            // This branch takes its path from the DownloadManager record for the
                            // stored downUrl rather than from destPath.
                            DownloadRecord record = DownloadManager.getInstance().getRecord(dbInfo.downUrl);
                            String filePath = new File(record.dir, record.name).getAbsolutePath();
                            UiHelper.startContactRingSetting(getActivity(), filePath, ringInfo);
                        }

                    } else {
                        // Cleanup runs in this order: database row, resource task, download
                        // manager entry by URL, then the file if it exists.
                        Logger.warn(this, "download ring error!");
                        UiHelper.showErrorToast(getActivity(), "设置失败,请重试！");
                        // 数据库删除ID
                        RingDb.getInstance().deleteById(ringInfo.id);
                        ResourceCtrl.getInstance().deleteTask(taskInfo);
                        // 下载管理删除url
                        DownloadManager.getInstance().remove(url);
                        // 文件删除路径
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

                // Redraws in both the success and the failure case, so the rows reflect the
                // applied or removed ring.
                if (ringAdapter != null) {
                    ringAdapter.notifyDataSetChanged();
                }
            }
        }

        @MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (ringAdapter != null) {
                ringAdapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (ringAdapter != null) {
                ringAdapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 259)
        public void onDownloadErrorRetry(String oldUrl, String newUrl, long errid) {
        }

        @MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (ringAdapter != null) {
                ringAdapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (ringAdapter != null) {
                ringAdapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (ringAdapter != null) {
                ringAdapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (ringAdapter != null) {
                ringAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * url and progress are not read; the method only throttles redraws to one per more than 5000
     * ms. Example: a redraw at 20000 ms, an event at 24000 is dropped (4000 ms), and one at 25001
     * redraws (5001 ms). Dropped events are not replayed, so the shown progress can lag until the
     * next event or reload.
     */
    public void refreshProgress(String url, ProgressInfo progress) {
        if (lastNotifyTime == 0) {
            ringAdapter.notifyDataSetChanged();
            lastNotifyTime = SystemClock.elapsedRealtime();
        } else {
            long curr = SystemClock.elapsedRealtime();
            long timeout = curr - lastNotifyTime;
            if (timeout > 5000L) {
                lastNotifyTime = curr;
                ringAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The list setter is bound only once the adapter exists. The empty tip's background is bound
     * by view id, so it needs no lookup here.
     */
    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        if (ringAdapter != null) {
            ColorSetter viewGroupSetter = new ColorSetter(listView);
            viewGroupSetter.bindAdapter(ringAdapter);
            builder.setter(viewGroupSetter);
        }
        builder.backgroundColor(AppAttrs.ViewIds.noResTip, AppAttrs.AttrIds.splitColorDim3);
    }
}
