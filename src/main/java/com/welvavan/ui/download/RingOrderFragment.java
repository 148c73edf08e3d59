/*
 * Shows the user's downloaded ringtones as a list rebuilt from the in-memory ring cache. Four
 * event handlers are registered with EventNotifyCenter in onCreate and removed in onDestroy.
 * Database events and finished, failed or cancelled downloads call refreshList, which rebuilds
 * three parallel lists and hands them to RingOrderAdapter; unzip, order and progress events only
 * redraw the rows already held. A ring download result carrying this fragment's requestTag is
 * routed by the ring's flag to a toast, a system ring setter or the contact picker. refreshList
 * does nothing until onCreateView has created the adapter and views.
 */
package com.welvavan.ui.download;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvavan.Navigator;
import com.welvavan.audio.AudioSettingManager;
import com.welvavan.audio.RingPlayer;
import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.DbEvents;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DownloadProgress;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.listview.InnerListView;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.setter.ListViewColorSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RingOrderFragment extends BaseThemeFragment {

	private static final String TAG = "RingOrderFragment";
	
	private RingOrderAdapter adapter;
	private InnerListView ringListView;
	private RelativeLayout emptyView;
	
	private List<RingInfo> ringInfos = new ArrayList<>();
	private List<RingDbInfo> ringDbInfos = new ArrayList<>();
	private List<Order> orders = new ArrayList<>();
	
	/**
	 * Creation time in milliseconds, given to the adapter in onCreateView; onRecvDownloadResult
	 * drops any result whose tag differs, so results from other screens never set rings here.
	 */
	private final String requestTag = String.valueOf(System.currentTimeMillis());
	
	/**
	 * Handles ring download results and play events; registered under StatusCodes.
	 */
	private CallbackHandler ringCallback = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 4359)
		public void onRecvDownloadResult(boolean isSucc, String tag, RingInfo ringInfo, File savePath) {
			if (!requestTag.equals(tag)) {
				return;
			}
			if (isSucc) {
				String filePath = savePath.getAbsolutePath();
				// The flag picks the action on the saved file: 0 only shows a toast, 1 sets the
				// phone ring, 16 the SMS ring, 256 the alarm, 4096 opens contact assignment; any
				// other value does nothing.
				int which = ringInfo.flag;
				if (which == 0) {
					ToastUtil.showShortWithContext(getActivity(), "铃声下载完成！");
				} else if (which == 1) {
					AudioSettingManager.getInstance().setPhoneRing(getActivity(), filePath);
				} else if (which == 16) {
					AudioSettingManager.getInstance().setSmsRing(getActivity(), filePath);
				} else if (which == 256) {
					AudioSettingManager.getInstance().setAlarmRing(getActivity(), filePath);
				} else if (which == 4096) {
					Navigator.openRingContacts(getActivity(), filePath, ringInfo);
				}
			} else {
				Logger.error(TAG, "download ring error!");
				ToastUtil.showShortWithContext(getActivity(), "下载失败,请重试！");
			}
		}
		
		@EventNotifyCenter.MessageHandler(message = 551)
		public void playCount(int resId) {
			if (adapter != null) {
				adapter.setSelectedRingId(resId);
				adapter.notifyDataSetChanged();
			}
		}
		
	};

	/**
	 * Any save, delete, status or path change in the download database triggers a full
	 * refreshList, whatever the succ flag says.
	 */
	private CallbackHandler dbCallback = new CallbackHandler() {
		
		@EventNotifyCenter.MessageHandler(message = 10)
		public void onRecvDelDownloadInfo(boolean succ, int rowsAffected, Object o) {
			refreshList();
		}

		@EventNotifyCenter.MessageHandler(message = 8)
		public void onRecvSaveInfo(boolean succ, RingDbInfo info, Object o) {
			refreshList();
		}

		@EventNotifyCenter.MessageHandler(message = 11)
		public void onRecvUpdateDownloadStatus(boolean succ, int id, int rowsAffected, Object o) {
			refreshList();
		}

		@EventNotifyCenter.MessageHandler(message = 12)
		public void onRecvUpdatePath(boolean succ, int id, String path, Object o) {
			refreshList();
		}
		
	};
	
	/**
	 * Finished, failed, cancelled and reload events rebuild the whole list; progress events only
	 * redraw, throttled by refreshOnProgress.
	 */
	private CallbackHandler downloadCallback = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 259)
		public void onDownloadCancel(String url, String path) {
			refreshList();
		}

		@EventNotifyCenter.MessageHandler(message = 257)
		public void onDownloadError(String url, String path, Object error) {
			refreshList();
		}

		@EventNotifyCenter.MessageHandler(message = 256)
		public void onDownloadSucc(String url, String path) {
			refreshList();
		}

		@EventNotifyCenter.MessageHandler(message = 258)
		public void onProgress(String url, String path, DownloadProgress progress) {
			if (adapter != null) {
				refreshOnProgress(url, progress);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 261)
		public void onReload() {
			refreshList();
		}
	};

	/**
	 * Unzip and order events redraw rows from data the adapter already has, without rereading the
	 * cache.
	 */
	private CallbackHandler orderCallback = new CallbackHandler() {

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

		@EventNotifyCenter.MessageHandler(message = 518)
		public void onOrderFinish(String url) {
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

	/**
	 * Elapsed realtime of the last progress redraw; 0 means none yet, so the first progress event
	 * redraws at once.
	 */
	private long lastRefreshTime = 0;
	
	/**
	 * Empties the lists in place so refreshList can refill them from a fresh cache snapshot.
	 */
	private void clearLists() {
    	ringDbInfos.clear();
    	ringInfos.clear();
    	orders.clear();
    }
	
	public static RingOrderFragment newInstance() {
		return new RingOrderFragment();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handlers are registered before any view exists, so events can arrive while adapter is
        // null; each handler checks adapter or goes through refreshList's null guard.
        EventNotifyCenter.add(StatusCodes.class, ringCallback);
        EventNotifyCenter.add(DbEvents.class, dbCallback);
        EventNotifyCenter.add(DownloadEvents.class, downloadCallback);
        EventNotifyCenter.add(ResultCodes.class, orderCallback);
   }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ring_download, container, false);
		ringListView = (InnerListView) view.findViewById(R.id.listViewData);
		emptyView = (RelativeLayout) view.findViewById(R.id.noResTip);
		// Gets the same requestTag that onRecvDownloadResult filters on.
		adapter = new RingOrderAdapter(getActivity(), "page_ring_download", false, requestTag);
		ringListView.setAdapter(adapter);
		// First fill; later fills come only from the event handlers.
		refreshList();
		return view;
	}
    
    /**
     * Builds one Order per cached ring through OrderFactory; a null from the factory adds nothing,
     * so orders can hold fewer entries than ringDbInfos.
     */
    private void addOrders(List<RingDbInfo> infos) {
    	for (RingDbInfo info : infos) {
			Order o = OrderFactory.createRingOrder(RingDbInfo.getRingInfo(info));
			if (o != null) {
				orders.add(o);
			}
		}
    }
    
    /**
     * Clears everClick and playing on every entry so rebuilt rows start unclicked and silent; the
     * same RingInfo objects are changed and returned in a new list in the same order.
     */
    private List<RingInfo> resetRingInfos(List<RingInfo> ringInfos) {
    	List<RingInfo> list = new ArrayList<>();
    	for (RingInfo info : ringInfos) {
    		info.everClick = false;
    		info.playing = false;
    		list.add(info);
    	}
    	return list;
    }
    
    private void refreshList() {
    	// Before onCreateView the views are null, so early events are dropped instead of failing.
    	if (adapter == null || ringListView == null || emptyView == null) {
    		return;
    	}
    	clearLists();
    	// Fresh snapshot on each refresh; ringInfos is derived one-for-one from it, so index i in
    	// both lists refers to the same ring.
    	ringDbInfos.addAll(ResInfoMemCache.getInstance().getRingInfos());
    	addOrders(ringDbInfos);
    	for (RingDbInfo info : ringDbInfos) {
    		ringInfos.add(RingDbInfo.getRingInfo(info));
    	}
		// With an empty cache only visibility changes; the adapter keeps whatever data it was last
		// given.
		if (CollectionUtils.isEmptyCollection(ringInfos)) {
			ringListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			ringListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			ringInfos = resetRingInfos(ringInfos);
			adapter.setDownloadData(orders, ringDbInfos, true);
			adapter.setRings(null, ringInfos, true);
		}
    }
    
    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder themeBuilder) {
		super.configureTheme(themeBuilder);
		// The list setter needs the adapter, so it is added only once onCreateView has run; the
		// other setters target views by id.
		if (adapter != null) {
			ListViewColorSetter setter = new ListViewColorSetter(ringListView);
			setter.setAdapter(adapter);
			themeBuilder.addSetter(setter);
		}
		themeBuilder.backgroundColor(R.id.listViewData, R.attr.normalBackgroundNew)
				.textColor(R.id.tv_ring_empty, R.attr.textColorTertiaryNew)
				.compoundDrawable(R.id.tv_ring_empty, R.attr.backgroundDownloadRingEmpty, 0)
				.backgroundColor(R.id.ring_root_container, R.attr.normalBackgroundTertiary);
	}
    
    // Refreshes the list at once on the first progress event, then at most once every 5 seconds.
    public void refreshOnProgress(String key, DownloadProgress progress) {
        if (lastRefreshTime == 0) {
            adapter.notifyDataSetChanged();
            lastRefreshTime = SystemClock.elapsedRealtime();
        } else {
            long now = SystemClock.elapsedRealtime();
            // Strictly more than 5000 ms: with the last redraw at 10000, an event at 15000 is
            // skipped and one at 15001 redraws.
            if (now - lastRefreshTime > 5 * 1000) {
                lastRefreshTime = now;
                adapter.notifyDataSetChanged();
            }
        }
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters all four handlers added in onCreate, then stops the shared RingPlayer so
        // playback ends with the screen.
        EventNotifyCenter.remove(ringCallback);
        EventNotifyCenter.remove(dbCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(orderCallback);
        RingPlayer.getInstance().stop();
    }

}
