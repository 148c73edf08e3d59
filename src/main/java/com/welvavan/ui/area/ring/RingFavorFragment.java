/*
 * Shows favorite ringtones together with downloaded ones in one list and applies a ringtone once
 * its download finishes. onCreate registers four handlers with EventNotifyCenter and asks
 * RingModule for the favorites, which arrive as message 550. Downloaded records arrive from the
 * database as message 9, which rebuilds downloadedRings, dbInfos and orders together. Every other
 * database change only re-queries, so message 9 stays the single place that rebuilds those lists.
 * Download and order events only redraw the adapter, with progress redraws throttled. onDestroy
 * unregisters the handlers and stops audio playback.
 */
package com.welvavan.ui.area.ring;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.RingApplyHelper;
import com.welvavan.audio.AudioPlayer;
import com.welvavan.audio.RingtoneSetter;
import com.welvavan.bbs.R;
import com.welvavan.controller.ControllerEvent;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.DbEvent;
import com.welvavan.db.RingDbManager;
import com.welvavan.framework.FrameworkEvent;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.logger.Logger;
import com.welvavan.module.ModuleEvent;
import com.welvavan.module.area.ring.BellsInfo;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.module.area.ring.RingModule;
import com.welvavan.resource.ResourceOrderHelper;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.utils.ToastHelper;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RingFavorFragment extends BaseLoadingFragment {

    private static final String TAG = "RingCenterFragment";

    /**
     * Replaced in full by each favorites reply and handed to the adapter together with
     * downloadedRings.
     */
    private List<RingInfo> favorRings = new ArrayList<RingInfo>();
    /**
     * Rebuilt from dbInfos on each successful database query.
     */
    private List<RingInfo> downloadedRings = new ArrayList<RingInfo>();

    /**
     * Holds the list object delivered by the database callback, not a copy; together with
     * favorRings it decides whether the empty notice shows.
     */
    private List<RingDbInfo> dbInfos = new ArrayList<RingDbInfo>();
    /**
     * One Order per database record for which ResourceOrderHelper created one, so it can be
     * shorter than dbInfos.
     */
    private List<Order> orders = new ArrayList<Order>();

    private Activity activity;
    private View mContent;

    private TextView noticeView;
    private ListView mListView;
    private RingCenterAdapter ringAdapter;

    /**
     * Millisecond timestamp taken at construction and given to the adapter; download results
     * carrying any other tag are ignored in onRecvDownloadResult.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    public RingFavorFragment() {
        AppMethodBeat.i(32138);
        AppMethodBeat.o(32138);
    }

    public static RingFavorFragment newInstance() {
        AppMethodBeat.i(32139);
        RingFavorFragment fragment = new RingFavorFragment();
        AppMethodBeat.o(32139);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(32140);
        super.onCreate(savedInstanceState);

        // Handlers are registered before the favorites request is sent, so a reply posted during
        // that request still finds its handler.
        EventNotifyCenter.add(ModuleEvent.class, bellsCallback);
        EventNotifyCenter.add(DbEvent.class, dbCallback);
        EventNotifyCenter.add(FrameworkEvent.class, downloadCallback);
        EventNotifyCenter.add(ControllerEvent.class, orderCallback);

        activity = getActivity();
        loadRingList();
        AppMethodBeat.o(32140);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppMethodBeat.i(32141);
        mContent = inflater.inflate(R.layout.fragment_ring_favor, container, false);
        noticeView = (TextView) mContent.findViewById(R.id.tv_notice);
        mListView = (ListView) mContent.findViewById(R.id.listview_ring_center);
        // The adapter gets requestTag so downloads started from this list report back with the
        // same tag.
        ringAdapter = new RingCenterAdapter(activity, "page_ring_favor", false, requestTag);
        mListView.setAdapter(ringAdapter);

        // Shows the notice while both dbInfos and favorRings are still empty, which holds until
        // data arrives.
        updateEmptyView();
        setProgressVisible(false);
        View view = mContent;
        AppMethodBeat.o(32141);
        return view;
    }

    @Override
    public void onDestroy() {
        AppMethodBeat.i(32142);
        super.onDestroy();

        // Each handler registered in onCreate is removed here, so no more events reach this
        // fragment after it is destroyed.
        EventNotifyCenter.remove(bellsCallback);
        EventNotifyCenter.remove(dbCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(orderCallback);

        // Stops any ringtone preview still playing when the screen goes away.
        AudioPlayer.getInstance().stop();
        AppMethodBeat.o(32142);
    }

    private void loadRingList() {
        AppMethodBeat.i(32143);
        RingModule.getInstance().requestFavorList();
        AppMethodBeat.o(32143);
    }

    /**
     * Returns a new list holding the same RingInfo objects, not clones, so resetting everClick and
     * playing changes the originals as well.
     */
    private List<RingInfo> copyRingInfos(List<RingInfo> infos) {
        AppMethodBeat.i(32144);
        List<RingInfo> downloadInfos = new ArrayList<RingInfo>();
        for (RingInfo ringInfo : infos) {
            ringInfo.everClick = false;
            ringInfo.playing = false;
            downloadInfos.add(ringInfo);
        }
        AppMethodBeat.o(32144);
        return downloadInfos;
    }

    /**
     * Appends to the orders field without clearing it, so the caller must clear orders first or
     * entries would be duplicated.
     */
    private void loadOrders(List<RingDbInfo> dbInfos) {
        AppMethodBeat.i(32145);
        for (RingDbInfo dbInfo : dbInfos) {
            RingInfo ringInfo = RingDbInfo.getRingInfo(dbInfo);
            Order order = ResourceOrderHelper.createOrder(ringInfo);
            if (order != null) {
                orders.add(order);
            }
        }
        AppMethodBeat.o(32145);
    }

    private CallbackHandler bellsCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 550)
        public void onRecvRingInfo(BellsInfo info) {
            AppMethodBeat.i(32122);
            if (info != null) {
                // An empty ring list clears the previous favorites from the screen. The empty
                // notice is re-evaluated below.
                if (info.ringlist != null) {
                    favorRings.clear();
                    favorRings.addAll(info.ringlist);
                    ringAdapter.setData(favorRings, downloadedRings, true);
                }
            }
            updateEmptyView();
            AppMethodBeat.o(32122);
        }

        // Messages 549 and 551 both pass the int to setCurrentRingId and redraw the list.
        @EventNotifyCenter.MessageHandler(message = 549)
        public void onRingFavorCheck(int position) {
            AppMethodBeat.i(32123);
            if (ringAdapter != null) {
                ringAdapter.setCurrentRingId(position);
                ringAdapter.notifyDataSetChanged();
            }
            AppMethodBeat.o(32123);
        }

        @EventNotifyCenter.MessageHandler(message = 551)
        public void playCount(int position) {
            AppMethodBeat.i(32124);
            if (ringAdapter != null) {
                ringAdapter.setCurrentRingId(position);
                ringAdapter.notifyDataSetChanged();
            }
            AppMethodBeat.o(32124);
        }

        @EventNotifyCenter.MessageHandler(message = 4359)
        public void onRecvDownloadResult(boolean succ, String requestTag, RingInfo ringInfo, File file) {
            AppMethodBeat.i(32125);
            // Results for downloads started under another tag are dropped before any toast is
            // shown or any ringtone is set.
            if (!RingFavorFragment.this.requestTag.equals(requestTag)) {
                AppMethodBeat.o(32125);
                return;
            }
            if (succ) {
                // The flag picks the action: 0 only shows a completion toast, 1 sets the file as
                // the ringtone, 16 as the notification sound, 256 as the alarm, and 4096 hands it
                // to RingApplyHelper; any other value does nothing.
                if (ringInfo.flag == 0) {
                    ToastHelper.show(activity, "铃声下载完成！");
                } else if (ringInfo.flag == 1) {
                    RingtoneSetter.getInstance().setAsRingtone(activity, file.getAbsolutePath());
                } else if (ringInfo.flag == 16) {
                    RingtoneSetter.getInstance().setAsNotification(activity, file.getAbsolutePath());
                } else if (ringInfo.flag == 256) {
                    RingtoneSetter.getInstance().setAsAlarm(activity, file.getAbsolutePath());
                } else if (ringInfo.flag == 4096) {
                    RingApplyHelper.applyRing(activity, file.getAbsolutePath(), ringInfo);
                }
            } else {
                // A failed download logs an error and shows a retry toast, whatever the flag.
                Logger.e(TAG, "download ring error!");
                ToastHelper.show(activity, "下载失败,请重试！");
            }
            AppMethodBeat.o(32125);
        }
    };

    private CallbackHandler dbCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 9)
        public void onRecvDownloadInfo(boolean succ, List<RingDbInfo> list, Object obj) {
            AppMethodBeat.i(32126);
            // A failed query leaves the previous lists untouched.
            if (succ && list != null) {
                Logger.d(TAG, "onRecvDownloadInfo data = " + list);
                // The order matters: the old lists are cleared, dbInfos is swapped for the new
                // list, and only then is orders rebuilt from it, so stale records never mix with
                // new ones.
                downloadedRings.clear();
                orders.clear();
                dbInfos.clear();
                dbInfos = list;
                loadOrders(dbInfos);
                ringAdapter.setDownloadData(orders, dbInfos, true);

                // Each database record is converted back to a RingInfo for the combined list.
                for (RingDbInfo ringDbInfo : dbInfos) {
                    downloadedRings.add(RingDbInfo.getRingInfo(ringDbInfo));
                }

                // Resets the click and play flags on the downloaded entries before they are shown.
                downloadedRings = copyRingInfos(downloadedRings);
                ringAdapter.setData(favorRings, downloadedRings, true);
            }
            // Runs even when the query failed, so the notice reflects whatever lists are still
            // held.
            updateEmptyView();
            AppMethodBeat.o(32126);
        }

        // Each change event below (delete, save, status, path) ignores its own arguments and
        // re-queries all download records; the reply comes back as message 9, which rebuilds the
        // lists.
        @EventNotifyCenter.MessageHandler(message = 10)
        public void onRecvDelDownloadInfo(boolean succ, int index, Object o) {
            AppMethodBeat.i(32127);
            RingDbManager.getInstance().queryDownloadRingInfosAsync(null);
            AppMethodBeat.o(32127);
        }

        @EventNotifyCenter.MessageHandler(message = 8)
        public void onRecvSaveInfo(boolean succ, RingDbInfo info, Object obj) {
            AppMethodBeat.i(32128);
            RingDbManager.getInstance().queryDownloadRingInfosAsync(null);
            AppMethodBeat.o(32128);
        }

        @EventNotifyCenter.MessageHandler(message = 11)
        public void onRecvUpdateDownloadStatus(boolean succ, int index, int status, Object o) {
            AppMethodBeat.i(32129);
            RingDbManager.getInstance().queryDownloadRingInfosAsync(null);
            AppMethodBeat.o(32129);
        }

        @EventNotifyCenter.MessageHandler(message = 12)
        public void onRecvUpdatePath(boolean succ, int index, String path, Object o) {
            AppMethodBeat.i(32130);
            RingDbManager.getInstance().queryDownloadRingInfosAsync(null);
            AppMethodBeat.o(32130);
        }
    };

    private CallbackHandler downloadCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onProgress(String url, String msg, ProgressInfo progress) {
            AppMethodBeat.i(32131);
            // ringAdapter stays null until onCreateView, so events arriving before the view exists
            // are skipped.
            if (ringAdapter != null)
                updateProgress(url, progress);
            AppMethodBeat.o(32131);
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onDownloadSucc(String url, String path) {
            AppMethodBeat.i(32132);
            // Success, cancel, error and reload events only redraw; the rows read their download
            // state through the adapter.
            if (ringAdapter != null)
                ringAdapter.notifyDataSetChanged();
            AppMethodBeat.o(32132);
        }

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onDownloadCancel(String url, String msg) {
            AppMethodBeat.i(32133);
            if (ringAdapter != null)
                ringAdapter.notifyDataSetChanged();
            AppMethodBeat.o(32133);
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onDownloadError(String url, String msg, Object e) {
            AppMethodBeat.i(32134);
            if (ringAdapter != null)
                ringAdapter.notifyDataSetChanged();
            AppMethodBeat.o(32134);
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onReload() {
            AppMethodBeat.i(32135);
            if (ringAdapter != null)
                ringAdapter.notifyDataSetChanged();
            AppMethodBeat.o(32135);
        }
    };

    /**
     * Order refresh and order finish events also only redraw the list.
     */
    private CallbackHandler orderCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            AppMethodBeat.i(32136);
            if (ringAdapter != null)
                ringAdapter.notifyDataSetChanged();
            AppMethodBeat.o(32136);
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String orderUrl) {
            AppMethodBeat.i(32137);
            if (ringAdapter != null)
                ringAdapter.notifyDataSetChanged();
            AppMethodBeat.o(32137);
        }
    };

    private void updateEmptyView() {
        AppMethodBeat.i(32146);
        // The notice shows only when both lists are empty; for example 0 downloads and 3 favorites
        // hides it.
        if (CollectionUtils.isEmpty(dbInfos) && CollectionUtils.isEmpty(favorRings)) {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(R.string.my_bell_favor_list_empty);
        } else {
            noticeView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(32146);
    }

    /**
     * Elapsed-realtime milliseconds of the last progress redraw; 0 means none has happened yet. It
     * is never reset, so all downloads share one throttle.
     */
    private long lastProgressRefresh = 0L;

    // Refreshes the list on the first progress event, then at most every 5 seconds.
    public void updateProgress(String url, ProgressInfo progress) {
        AppMethodBeat.i(32147);
        if (lastProgressRefresh == 0) {
            ringAdapter.notifyDataSetChanged();
            lastProgressRefresh = SystemClock.elapsedRealtime();
        } else {
            long curr = SystemClock.elapsedRealtime();
            // The gap must exceed 5000 ms: with the last redraw at 10000, an event at 14000 is
            // skipped, while one at 15001 redraws and stores 15001.
            if (curr - lastProgressRefresh > 5000) {
                lastProgressRefresh = curr;
                ringAdapter.notifyDataSetChanged();
            }
        }
        AppMethodBeat.o(32147);
    }
}
