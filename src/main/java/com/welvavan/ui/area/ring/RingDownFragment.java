/*
 * Hosts the favourite and downloaded ringtone list and keeps it in step with events. onCreate
 * registers three handlers with EventNotifyCenter and requests the favourite list and the stored
 * downloads. Results may arrive before the view exists, so handlers update favorList and
 * downloadList and touch the adapter only once onCreateView has built it. Database change events
 * re-run the download query, and download task events only redraw rows, since the adapter reads
 * each ring's state from ResourcePool on bind. onDestroy removes the handlers added in onCreate.
 */
package com.welvavan.ui.area.ring;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.db.DbCodes;
import com.welvavan.db.RingDbManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.ring.BellsInfo;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.module.area.ring.RingManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class RingDownFragment extends BaseThemeFragment {
    /**
     * Argument key under which newInstance stores the tag later passed to the adapter.
     */
    private static final String ARG_TAG_KEY = "ARG_RING_DOWN";
    private RingDownAdapter adapter;
    private ListView listView;
    private List<RingInfo> favorList = new ArrayList<RingInfo>();
    private List<RingInfo> downloadList = new ArrayList<RingInfo>();
    /**
     * Raw rows from the last successful download query.
     */
    private List<RingDbInfo> dbInfos = new ArrayList<RingDbInfo>();
    private String ringTag;
    private TextView noticeView;
    private int playingId;
    private int playCounted = 0;

    /**
     * The tag travels in the arguments Bundle, so it is still there when the system re-creates the
     * fragment.
     */
    public static RingDownFragment newInstance(String ringTag) {
        RingDownFragment fragment = new RingDownFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG_KEY, ringTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ringTag = getArguments().getString(ARG_TAG_KEY);
        }
        // Handlers are registered before the loads start, so replies to those loads can be
        // delivered; each handler is removed again in onDestroy.
        EventNotifyCenter.add(EventCodes.class, ringInfoCallback);
        EventNotifyCenter.add(DbCodes.class, downloadCallback);
        EventNotifyCenter.add(ControllerCodes.class, taskCallback);
        loadRingData();
    }

    private void loadRingData() {
        RingManager.getInstance().requestRingFavorList();
        // The Object is only userdata for this query; the later re-queries pass null.
        RingDbManager.getInstance().queryDownloadRingInfosAsync(new Object());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes2.include_ring_down_list, container, false);
        listView = (ListView) view.findViewById(AppResources.IdRes2.listview_ring_down);
        noticeView = (TextView) view.findViewById(AppResources.IdRes2.tv_notice);
        // The empty-state notice shows only when both lists are empty; each data handler
        // recomputes it.
        noticeView.setVisibility(favorList.isEmpty() && downloadList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new RingDownAdapter(getActivity(), ringTag);
        // Builds the list from whatever data has already arrived; isFullData true makes the
        // adapter rebuild its cached lists from these.
        adapter.updateData(favorList, downloadList, true);
        listView.setAdapter(adapter);
        return view;
    }

    private CallbackHandler ringInfoCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 550)
        public void onRecvRingInfo(BellsInfo bellsInfo) {
            // A null result keeps the earlier rows and the notice as they were; an empty one clears
            // the favourites.
            if (bellsInfo == null || bellsInfo.ringlist == null) {
                return;
            }
            favorList.clear();
            // The fragment now holds the list from bellsInfo itself; the adapter copies its
            // contents in updateData.
            favorList = bellsInfo.ringlist;
            // Before onCreateView the data is only stored; the view is built from it later.
            if (adapter == null) {
                return;
            }
            noticeView.setVisibility(favorList.isEmpty() && downloadList.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.updateData(favorList, downloadList, true);
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 551)
        public void playCount(int ringId) {
            if (adapter != null) {
                // Stores the given ring id and redraws all rows.
                playingId = ringId;
                adapter.notifyDataSetChanged();
            }
        }
    };

    private CallbackHandler downloadCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 9)
        public void onRecvDownloadInfo(boolean succeed, List<RingDbInfo> data, Object userdata) {
            // A failed query keeps the previous download rows.
            if (!succeed || data == null) {
                return;
            }
            Logger.info(this, "onRecvDownloadInfo data = " + data);
            downloadList.clear();
            dbInfos = data;
            // Each database row is converted to a RingInfo, then resetRingStates clears playing
            // and everClick, so a reload starts with every row showing the play icon.
            for (RingDbInfo info : dbInfos) {
                downloadList.add(RingDbInfo.getRingInfo(info));
            }
            downloadList = resetRingStates(downloadList);
            if (adapter == null) {
                return;
            }
            noticeView.setVisibility(favorList.isEmpty() && downloadList.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.updateData(favorList, downloadList, true);
            adapter.notifyDataSetChanged();
        }

        // This handler and the next three ignore their arguments and re-run the same download
        // query that loadRingData starts.
        @EventNotifyCenter.MessageHandler(message = 10)
        public void onRecvDownloadInfo(boolean succ, int id, Object context) {
            RingDbManager.getInstance().queryDownloadRingInfosAsync(null);
        }

        @EventNotifyCenter.MessageHandler(message = 8)
        public void onRecvSaveInfo(boolean succ, RingDbInfo info, Object context) {
            RingDbManager.getInstance().queryDownloadRingInfosAsync(null);
        }

        @EventNotifyCenter.MessageHandler(message = 11)
        public void onRecvUpdateDownloadStatus(boolean succ, int id, int status, Object context) {
            RingDbManager.getInstance().queryDownloadRingInfosAsync(null);
        }

        @EventNotifyCenter.MessageHandler(message = 12)
        public void onRecvUpdatePath(boolean succ, int id, String filePath, Object context) {
            RingDbManager.getInstance().queryDownloadRingInfosAsync(null);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(ringInfoCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(taskCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private CallbackHandler taskCallback = new CallbackHandler() {
        // Every task event only redraws; progress, completion and file state are read from
        // ResourcePool when rows are rebound.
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
     * Time of the last throttled redraw; 0 means no redraw has happened yet.
     */
    private long lastRefreshTime = 0L;

    /**
     * Redraws at most once per 5 seconds: the first call redraws at once; then, with the last
     * redraw at 10000 ms, a call at 12000 is dropped and one at 15001 redraws. Progress in between
     * is not shown until a later call or another event.
     */
    public void onDownloadProgress(String url, ProgressInfo pro) {
        if (lastRefreshTime == 0L) {
            adapter.notifyDataSetChanged();
            lastRefreshTime = SystemClock.elapsedRealtime();
            return;
        }

        long curr = SystemClock.elapsedRealtime();
        if (curr - lastRefreshTime > 5000) {
            lastRefreshTime = curr;
            adapter.notifyDataSetChanged();
            return;
        }
    }

    /**
     * Returns a new list holding the same RingInfo objects, with playing and everClick cleared on
     * each of them.
     */
    private List<RingInfo> resetRingStates(List<RingInfo> infos) {
        List<RingInfo> tmpInfos = new ArrayList<RingInfo>();
        for (RingInfo info : infos) {
            info.everClick = false;
            info.playing = false;
            tmpInfos.add(info);
        }
        return tmpInfos;
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // Registers the adapter so its applyTheme mapping is applied to the list's rows, and gives
        // the notice text the secondary text colour.
        ListViewThemeSetter setter = new ListViewThemeSetter(listView);
        setter.addThemeable(adapter);
        builder.addSetter(setter)
                .textColor(noticeView, android.R.attr.textColorSecondary);
    }
}
