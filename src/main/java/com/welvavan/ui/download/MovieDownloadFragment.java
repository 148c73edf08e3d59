/*
 * Shows a download list built from the download database. Each stored download record is matched
 * to its resource task, only tasks with resType 1 or 2 are kept, and these are split into finished
 * and unfinished groups for the adapter. reloadData rebuilds everything; it runs once when the
 * view is created and again on database, download and module events. Task-state events only redraw
 * the adapter. Handlers are registered in onCreate and removed in onDestroy, and progress-driven
 * reloads and unzip redraws are throttled by two separate timestamps. An empty result hides the
 * list behind a tip view whose button leaves for a resource screen.
 */
package com.welvavan.ui.download;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.UiHelper;
import com.welvavan.bbs.AppAttrs;
import com.welvavan.controller.TaskEvents;
import com.welvavan.controller.resource.ResourceCtrl;
import com.welvavan.controller.resource.bean.ResTaskInfo;
import com.welvavan.db.DbEvents;
import com.welvavan.db.DownloadDb;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.http.module.ProgressInfo;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter.MessageHandler;
import com.welvavan.framework.base.utils.ListUtils;
import com.welvavan.module.DownloadInfo;
import com.welvavan.module.ModuleEvents;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.game.DownloadTaskItemAdapter;
import com.welvavan.widget.listview.InnerListView;
import com.simple.colorful.ColorfulTheme;
import com.simple.colorful.setter.ColorSetter;

import java.util.ArrayList;
import java.util.List;

public class MovieDownloadFragment extends BaseThemeFragment {

    private static final String TAG = "MovieDownloadFragment";

    private View contentView;
    private Context mContext;
    /**
     * Cleared and refilled on every reload, then handed whole to the adapter so it can link tasks
     * to their download records.
     */
    private List<DownloadInfo> dbDownloadInfos = new ArrayList<DownloadInfo>();
    private List<ResTaskInfo> taskInfos = new ArrayList<ResTaskInfo>();
    /**
     * The unfinished and finished lists hold the split of taskInfos by state and are cleared and
     * refilled on every reload.
     */
    private List<ResTaskInfo> unfinishedTasks = new ArrayList<ResTaskInfo>();
    private List<ResTaskInfo> finishedTasks = new ArrayList<ResTaskInfo>();
    /**
     * Scratch list reused by collectActiveTasks. reloadData copies its contents into taskInfos, so
     * clearing it on the next call does not empty taskInfos.
     */
    private List<ResTaskInfo> activeTasks = new ArrayList<ResTaskInfo>();
    private DownloadTaskItemAdapter taskAdapter;
    private InnerListView listView;
    private RelativeLayout emptyTipView;
    /**
     * Chooses which screen the empty-state button opens; it starts false.
     */
    private boolean hasMovieRes = false;
    /**
     * Elapsed-realtime time of the last throttled redraw. A value of 0 means there has been no
     * redraw yet, so the first call always goes through.
     */
    private long lastNotifyTime = 0;
    /**
     * Elapsed-realtime time of the last throttled reload, kept apart from lastNotifyTime so
     * reloads and redraws do not suppress each other.
     */
    private long lastRefreshTime = 0;

    public static MovieDownloadFragment newInstance() {
        MovieDownloadFragment f = new MovieDownloadFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists. Any handler that reaches reloadData
        // therefore relies on onCreateView having set listView, emptyTipView and taskAdapter.
        EventNotifyCenter.add(DbEvents.class, downloadInfoHandler);
        EventNotifyCenter.add(DownloadEvents.class, downloadProgressHandler);
        EventNotifyCenter.add(ModuleEvents.class, wapDownloadHandler);
        EventNotifyCenter.add(TaskEvents.class, taskStateHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide noResTip, listViewData, btnGoRes, tip1 and tip2. configureTheme
        // looks up the last three later through contentView.
        contentView = inflater.inflate(AppAttrs.Layouts.activity_download_center, container, false);
        mContext = getActivity();
        emptyTipView = (RelativeLayout) contentView.findViewById(AppAttrs.ViewIds.noResTip);
        listView = (InnerListView) contentView.findViewById(AppAttrs.ViewIds.listViewData);
        taskAdapter = new DownloadTaskItemAdapter(getActivity());
        listView.setAdapter(taskAdapter);
        contentView.findViewById(AppAttrs.ViewIds.btnGoRes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With hasMovieRes false the button opens a fixed resource category instead of the
                // resource home. In either case the hosting activity is finished afterwards.
                if (hasMovieRes) {
                    UiHelper.startResourceHome(getActivity(), 0);
                } else {
                    UiHelper.startResourceCategory(getActivity(), 1, 36, "电影");
                }
                getActivity().finish();
            }
        });
        // Filling the list right away means the first frame already shows the stored downloads or
        // the empty tip.
        reloadData();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes each of the four registrations made in onCreate.
        EventNotifyCenter.remove(downloadInfoHandler);
        EventNotifyCenter.remove(wapDownloadHandler);
        EventNotifyCenter.remove(downloadProgressHandler);
        EventNotifyCenter.remove(taskStateHandler);
        Logger.info(TAG, "destroy GameDownloadFragment...");
    }

    @Override
    public void onResume() {
        super.onResume();
        // taskAdapter is null until onCreateView runs. Resuming only redraws rows and does not
        // query the database again.
        if (taskAdapter != null){
            taskAdapter.notifyDataSetChanged(); // 刷新列表
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void reloadData() {
        // Clearing first means repeated events replace the lists instead of appending duplicates.
        clearCache();
        dbDownloadInfos.addAll(DownloadDb.getInstance().getAllDownloadInfos()); // 查找所有数据
        // Only records whose task is found and has resType 1 or 2 survive. taskInfos can therefore
        // be shorter than dbDownloadInfos and is not index-aligned with it.
        taskInfos.addAll(collectActiveTasks(dbDownloadInfos));
        // When nothing qualifies, the adapter is not updated; only the visibility swap happens.
        if (ListUtils.isEmpty(taskInfos)) {
            listView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            for (ResTaskInfo taskInfo : taskInfos) {
                // Every state other than SUCC goes to the unfinished group. Order within each
                // group follows the order of dbDownloadInfos.
                if (taskInfo.state == ResTaskInfo.State.SUCC.ordinal()) {// 成功
                    finishedTasks.add(taskInfo);
                } else { // 未完成
                    unfinishedTasks.add(taskInfo);
                }
            }
            // The full record list is passed, including records whose tasks were filtered out.
            taskAdapter.setDownloadInfos(dbDownloadInfos); // 关联任务和下载信息
            taskAdapter.setTasks(unfinishedTasks, finishedTasks, true);
        }
    }

    private void clearCache() {
        dbDownloadInfos.clear();
        taskInfos.clear();
        unfinishedTasks.clear();
        finishedTasks.clear();
    }

    // 收集资源类型为1或2的下载任务
    private List<ResTaskInfo> collectActiveTasks(List<DownloadInfo> dbInfos) {
        // The same list object is returned on every call, so the caller must copy it, as
        // reloadData does with addAll, before the next call clears it.
        activeTasks.clear();
        for (DownloadInfo dbInfo : dbInfos) {
            // Null records are skipped. Each lookup uses the record's URL and file type.
            if (dbInfo != null) {
                ResTaskInfo taskInfo = ResourceCtrl.getInstance()
                        .findTask(dbInfo.downloadingUrl, dbInfo.downFileType);
                if (taskInfo != null && (taskInfo.resType == 1 || taskInfo.resType == 2)) {
                    activeTasks.add(taskInfo);
                }
            }
        }
        return activeTasks;
    }

    /**
     * Redraw throttle: the first call redraws at once, and later calls redraw only when more than
     * 2000 ms have passed since the last redraw. Example: a redraw at 10000 ms, a call at 11500 is
     * dropped (1500 ms), and a call at 12001 redraws (2001 ms). Dropped calls are not replayed
     * later.
     */
    public void notifyDataSetChanged() {
        if (lastNotifyTime == 0) {
            taskAdapter.notifyDataSetChanged(); // 刷新列表
            lastNotifyTime = SystemClock.elapsedRealtime();
        } else {
            long curr = SystemClock.elapsedRealtime();
            long timeout = curr - lastNotifyTime;
            if (timeout > 2000L) {
                lastNotifyTime = curr;
                taskAdapter.notifyDataSetChanged(); // 刷新列表
            }
        }
    }

    /**
     * Applies the same 2000 ms rule to full reloads. Example: a reload at 5000 ms, a progress
     * event at 6800 is skipped, and one at 7100 reloads. The first call reloads at once.
     */
    public void refreshThrottled() {
        if (lastRefreshTime == 0) {
            reloadData();
            lastRefreshTime = SystemClock.elapsedRealtime();
        } else {
            long curr = SystemClock.elapsedRealtime();
            long timeout = curr - lastRefreshTime;
            if (timeout > 2000L) {
                lastRefreshTime = curr;
                reloadData();
            }
        }
    }

    /**
     * Any module event rebuilds the list; its arguments are not read.
     */
    private CallbackHandler wapDownloadHandler = new CallbackHandler() {
        @MessageHandler(message = 534)
        public void onWapDownload(final String appid, final String url, final String name) {
            reloadData();
        }
    };

    /**
     * Database results: message 2 is ignored, and each other handler here triggers a full rebuild
     * without using its payload except for the path log.
     */
    private CallbackHandler downloadInfoHandler = new CallbackHandler() {
        @MessageHandler(message = 2)
        public void onRecvDownloadInfo(boolean succ, List<DownloadInfo> data, Object context) {
        }

        @MessageHandler(message = 3)
        public void onRecvDownloadInfo(boolean succ, long appid, Object context) {
            reloadData();
        }

        @MessageHandler(message = 1)
        public void onRecvSaveInfo(boolean succ, DownloadInfo info, Object context) {
            reloadData();
        }

        @MessageHandler(message = 4)
        public void onRecvUpdateDownloadStatus(boolean succ, long appid, int newstatus, Object context) {
            reloadData();
        }

        @MessageHandler(message = 5)
        public void onRecvUpdatePath(boolean succ, long appid, String filePath, Object context) {
            Logger.error(getActivity(),
                    "onRecvUpdatePath succ = " + succ + ", appid = " + appid + ", filepath = " + filePath);
            reloadData();
        }

    };

    /**
     * Progress events go through the 2000 ms reload throttle. Success, cancel, error and reload
     * events rebuild at once, so final states are always applied.
     */
    private CallbackHandler downloadProgressHandler = new CallbackHandler() {
        @MessageHandler(message = 258)
        public void onProgress(String url, String savePath, ProgressInfo progress) {
            refreshThrottled();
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

    /**
     * Task-state events only redraw existing rows and reuse the lists built by the last
     * reloadData.
     */
    private CallbackHandler taskStateHandler = new CallbackHandler() {
        @MessageHandler(message = 258)
        public void onFinish(String url) {
            taskAdapter.notifyDataSetChanged();
        }

        @MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            taskAdapter.notifyDataSetChanged();
        }

        @MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            taskAdapter.notifyDataSetChanged();
        }

        @MessageHandler(message = 259)
        public void onDownloadErrorRetry(String oldUrl, String newUrl, long errid) {
            taskAdapter.notifyDataSetChanged();
        }

        @MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            taskAdapter.notifyDataSetChanged();
        }

        @MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            // Unzip progress is the one task event routed through the 2000 ms redraw throttle
            // rather than redrawing every time.
            MovieDownloadFragment.this.notifyDataSetChanged();
        }

        @MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            taskAdapter.notifyDataSetChanged();
        }

        @MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            taskAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The list setter is added only once the adapter exists. The text and background bindings
     * below dereference contentView, so this needs onCreateView to have run.
     */
    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        if (taskAdapter != null) {
            ColorSetter viewGroupSetter = new ColorSetter(listView);
            viewGroupSetter.bindAdapter(taskAdapter);
            builder.setter(viewGroupSetter);
        }
        Button goRes = (Button) contentView.findViewById(AppAttrs.ViewIds.btnGoRes);
        builder.textColor(((TextView) contentView.findViewById(AppAttrs.ViewIds.tip1)), android.R.attr.textColorSecondary)
                .textColor(((TextView) contentView.findViewById(AppAttrs.ViewIds.tip2)), android.R.attr.textColorSecondary)
                .textColor(goRes, android.R.attr.textColorPrimaryInverse)
                .backgroundColor(AppAttrs.ViewIds.noResTip, AppAttrs.AttrIds.splitColorDim3)
                .backgroundDrawable(goRes, AppAttrs.AttrIds.backgroundButtonSolidGreen);
    }

    @Override
    protected void onThemeApplied(int theme) {
        super.onThemeApplied(theme);
        // Redraws the rows after a theme switch; the adapter is null until the view has been
        // created.
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        }
    }
}
