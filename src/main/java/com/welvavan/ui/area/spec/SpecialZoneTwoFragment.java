/*
 * Shows a pageable, pull-to-refresh list of one special zone's articles, with a header showing the
 * zone's name and description. Data is requested through SpecialZoneManager, and replies arrive on
 * callbackHandler, which is registered with EventNotifyCenter in onCreate and removed in
 * onDestroy. Refresh asks for offset 0, while scroll-loading asks from zoneInfo.start as long as
 * more is positive. The last zoneInfo and the zone id are saved with the instance state, so a
 * recreated view can show the saved data without a new request.
 */
package com.welvavan.ui.area.spec;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.spec.SpecialZoneInfoTwo;
import com.welvavan.module.area.spec.SpecialZoneManager;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.utils.ScrollLoadHelper;

public class SpecialZoneTwoFragment extends BaseFragment{
	
	private static final String KEY_DESC = "SPECIAL_DESC";
	private static final String KEY_TITLE = "SPECIAL_TITLE";
	private static final String KEY_ID = "SPECIAL_ID";
	private static final String KEY_DATA = "SPECIAL_DATA";
	
	/**
	 * Page size for every request. The reply handler also compares the reply's start against it to
	 * choose between merging and replacing.
	 */
	private static final int PAGE_SIZE = 40;

	private ViewGroup mContainer;
	private int specialId;
	private PullToRefreshListView listView;
	private SpecialZoneTwoAdapter adapter;

	private TextView titleView;
	private TextView descView;
	
	private ScrollLoadHelper loadHelper;
	/**
	 * Accumulated reply that the adapter, header and load-more checks all read. It stays null
	 * until the first successful reply, or until a saved reply is restored.
	 */
	private SpecialZoneInfoTwo zoneInfo;
	
	public static SpecialZoneTwoFragment newInstance(int id, String title, String desc){
		SpecialZoneTwoFragment fragment = new SpecialZoneTwoFragment();
		Bundle bundle =  new Bundle();
		bundle.putInt(KEY_ID, id);
		bundle.putString(KEY_TITLE, title);
		bundle.putString(KEY_DESC, desc);
		fragment.setArguments(bundle);
		return fragment;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventNotifyCenter.add(EventCodes.class, callbackHandler);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventNotifyCenter.remove(callbackHandler);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter is created anew each time the view is built, so its rows come either from
		// the restored zoneInfo or from a fresh request.
		View view = inflater.inflate(AppResources.layout.fragment_special_zone_1, container,false);
		listView = (PullToRefreshListView)view.findViewById(AppResources.id.listview);
		listView.getRefreshableView().setSelector(new ColorDrawable(getResources().
				getColor(AppResources.color.transparent)));
		mContainer = (ViewGroup) view.findViewById(AppResources.id.container);
		
		View header = inflater.inflate(AppResources.layout.layout_special_zone_head_1, null);
		titleView = (TextView) header.findViewById(AppResources.id.title);
		descView = (TextView) header.findViewById(AppResources.id.desc);

		listView.getRefreshableView().addHeaderView(header);
		adapter = new SpecialZoneTwoAdapter(getActivity());
		listView.setAdapter(adapter);
		
		// On first creation the id comes from the arguments. After recreation the id is read from
		// the saved state instead.
		if(savedInstanceState==null){
			specialId = getArguments().getInt(KEY_ID);

			SpecialZoneManager.getInstance().requestSpecialZoneTwo(specialId, 0, PAGE_SIZE);
		}else{
			specialId = savedInstanceState.getInt(KEY_ID);
			zoneInfo = savedInstanceState.getParcelable(KEY_DATA);
			// Nothing was saved, for example when no reply had arrived, so the first page is
			// requested again.
			if (null == zoneInfo) {
				SpecialZoneManager.getInstance().requestSpecialZoneTwo(specialId, 0, PAGE_SIZE);
			} else {
				adapter.setItems(zoneInfo.articlelist, true);
				titleView.setText(zoneInfo.topic.name);
				descView.setText(zoneInfo.topic.desc);
				setHeaderTitle(zoneInfo.topic.name);
			}
		}
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				SpecialZoneManager.getInstance().requestSpecialZoneTwo(specialId, 0, PAGE_SIZE);
			}
		}) ;
		loadHelper = new ScrollLoadHelper(listView.getRefreshableView());
		loadHelper.setLoadMoreListener(new ScrollLoadHelper.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more does nothing until a first page exists, because the next offset comes
				// from zoneInfo.start.
				if(null!=zoneInfo){
					SpecialZoneManager.getInstance().requestSpecialZoneTwo(specialId, zoneInfo.start, PAGE_SIZE);
				}
			}

			@Override
			public boolean hasMore() {
				// Without data the helper is reset and reports that there is nothing more to load.
				if(null==zoneInfo){
					loadHelper.reset();
					return false;
				}
				return zoneInfo.more>0;
			}
		});
		listView.setOnScrollListener(loadHelper);
		return view;
	}
	
	/**
	 * Looks up the title view in the hosting activity's layout rather than in this fragment's
	 * view.
	 */
	private void setHeaderTitle(String title){
		TextView nameView = (TextView) getActivity().findViewById(AppResources.id.header_title);
		nameView.setText(title);
	}

	private CallbackHandler callbackHandler = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 519)
		public void onRecvSpecialZoneTwo(SpecialZoneInfoTwo zoneInfo) {
			// Stops the refresh indicator and resets the load helper on every reply, before the
			// success check, so a failed reply also ends the loading state.
			Logger.info(SpecialZoneTwoFragment.this, "onRecvSpecialZoneOne info = " + zoneInfo);
			listView.onRefreshComplete();
			loadHelper.reset();
			if(null!=adapter){
				if (zoneInfo.isSucc()) {
					// A reply whose start is above 40, such as 80, is treated as a following page:
					// its articles are appended to the current zoneInfo, and its start and more
					// values replace the old ones. A reply with start 40 or less replaces zoneInfo
					// entirely.
					if (zoneInfo.start > PAGE_SIZE) {
						SpecialZoneTwoFragment.this.zoneInfo.start = zoneInfo.start;
						SpecialZoneTwoFragment.this.zoneInfo.more = zoneInfo.more;
						SpecialZoneTwoFragment.this.zoneInfo.articlelist.addAll(zoneInfo.articlelist);
					} else {
						SpecialZoneTwoFragment.this.zoneInfo = zoneInfo;
					}
					titleView.setText(SpecialZoneTwoFragment.this.zoneInfo.topic.name);
					descView.setText(SpecialZoneTwoFragment.this.zoneInfo.topic.desc);
					// Flush is true because the list already holds every accumulated article, so
					// appending it again would show duplicates.
					adapter.setItems(SpecialZoneTwoFragment.this.zoneInfo.articlelist, true);
					setHeaderTitle(SpecialZoneTwoFragment.this.zoneInfo.topic.name);
				}
			}
			
	     }
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// zoneInfo may be null here. The restore path in onCreateView then issues a fresh request.
		outState.putParcelable(KEY_DATA, zoneInfo);
		outState.putInt(KEY_ID, specialId);
	}

}
