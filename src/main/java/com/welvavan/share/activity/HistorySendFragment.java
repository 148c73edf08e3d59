/*
 * Shows the transfer history as a list of sent and received file records copied from
 * SocketManager. onCreate registers recordCallback with EventNotifyCenter and builds a main-looper
 * Handler, and onCreateView inflates the layout and starts in the loading state. When the history
 * becomes visible and the multiSelect flag is still false, requestHistory posts a delayed
 * loadRecords call, and ResultListener then posts reloadRecords to refill the shared records list,
 * mark time-group heads and switch between list and empty layouts. Later events either rebuild
 * rows or only refresh the progress text of rows on screen through refreshVisibleHolders. Tapping
 * a row opens a RecordPopup offering open, delete and resend.
 */
package com.welvavan.share.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.exception.NoAvailableDiskSpaceException;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ToastCompat;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.logger.Logger;
import com.welvavan.share.RapidShareApplication;
import com.welvavan.share.dao.FileRecode;
import com.welvavan.share.dao.SelectRecode;
import com.welvavan.share.event.ShareEvent;
import com.welvavan.share.translate.manager.DownloadState;
import com.welvavan.share.translate.manager.socket.SocketManager;
import com.welvavan.share.util.DimenUtil;
import com.welvavan.share.util.FileViewUtil;
import com.welvavan.share.util.IntentUtil;
import com.welvavan.share.util.RecordHelper;
import com.welvavan.share.util.ResultCallback;
import com.welvavan.share.view.manager.IconManager;
import com.welvavan.share.view.manager.ShareManager;
import com.welvavan.share.view.popup.DeleteConfirmDialog;
import com.welvavan.share.view.popup.RecordPopup;
import com.welvavan.share.view.service.ImageUrls;
import com.welvavan.share.view.view.BaseFragment;
import com.share.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The records list is shared by the adapter, the event callbacks and getCheckedImages, and
 * onTrimMemory can set it to null, so every reader checks it for null before indexing.
 */
public class HistorySendFragment extends BaseFragment {

	/**Log tag*/
	private static final String TAG = "HistorySendFragment";
	/**布局所在的context*/
	Context mContext;
	RecordHelper recordHelper;
	/**历史记录列表*/
	ListView listView;
	/**历史记录数据项*/
	List<FileRecode> records = null;
	/**历史记录列表适配器*/
	RecordAdapter adapter;
	/**布局主View*/
	View rootView;
	/**布局listLayout*/
	LinearLayout listLayout;
	/**布局noDataLayout*/
	LinearLayout noDataLayout;
	/**布局noDataText*/
	TextView noDataText;
	/**布局loadProgressBar*/
	ProgressBar loadProgressBar;
	/**布局noDataImage*/
	ImageView noDataImage;
	/**待选择条目下标*/
	int selectedPosition = -1;
	int itemLimit = 1000;
	/**最近一次同步历史记录的时间*/
	private long lastSyncTime = 0;
	/**记录更多操作popupView*/
	RecordPopup sharePopup = null;
	/**消息通知对象*/
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the remove in onDestroy, so record events reach recordCallback from creation
		// until destruction, including periods when no view exists.
		EventNotifyCenter.add(ShareEvent.class, recordCallback);
		// Bound to the main looper, so the delayed load, the reload after a result and the popup
		// runnables all run on the UI thread, and onDestroy can cancel every one of them at once.
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		/**布局文件对象*/
		rootView=inflater.inflate(R.layout.fragment_history_send, container, false);
		// mContext comes from the inflated view and is later used for image loading and toasts,
		// and it is cast to FragmentActivity when the delete dialog is built.
		mContext = rootView.getContext();
		// Must run after rootView is assigned, because initView looks up every child view through
		// it.
		initView();
		return rootView;
	}
	
	/**
	 * 初始化所需模块
	 */
	private void initView(){
		recordHelper = new RecordHelper();
		// Starts as an empty list rather than null, so the adapter reports zero rows until the
		// first reload fills it.
		records = new ArrayList<FileRecode>();
		
		listView =(ListView)rootView.findViewById(R.id.recode_list);
		listView.setVerticalScrollBarEnabled(true);
		// The adapter holds no copy of its own; it reads the fragment's records field on every
		// call, so replacing or clearing that list changes what it shows.
		adapter = new RecordAdapter();
		listView.setAdapter(adapter);

		noDataLayout = (LinearLayout)rootView.findViewById(R.id.no_data_layout);
		listLayout = (LinearLayout)rootView.findViewById(R.id.list_layout);
		noDataText = (TextView)rootView.findViewById(R.id.no_data_text);
		loadProgressBar = (ProgressBar)rootView.findViewById(R.id.load_progress_bar);
		noDataImage = (ImageView)rootView.findViewById(R.id.no_data_image);
		// The view stays in the loading state until reloadRecords calls updateEmptyState.
		showLoading();
	}
	
	/**
	 * 显示加载框
	 */
	public void showLoading(){
		// Each view is null-checked because showLoading is public and can run before onCreateView
		// has looked the views up.
		if(noDataLayout != null){
			noDataLayout.setVisibility(View.VISIBLE);
		}
		
		if(noDataText != null){
			// The loading message reuses the same text view that later shows the no-history
			// message.
			noDataText.setText(getContext().getString(R.string.item_loading));
		}

		if(listLayout != null){
			listLayout.setVisibility(View.GONE);
		}
		
		if(loadProgressBar != null){
			loadProgressBar.setVisibility(View.VISIBLE);
		}
		
		if(noDataImage != null){
			noDataImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示历史记录
	 */
	private void updateEmptyState(){
		if(records != null){
			// A null list, which exists only after onTrimMemory, leaves the layouts untouched; an
			// empty one shows the no-history text and image and hides the spinner.
			int size = records.size();
			if(size > 0){
				showList();
			}else{
				listLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText(getContext().getString(R.string.no_history));
				loadProgressBar.setVisibility(View.GONE);
				noDataImage.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 显示列表内容
	 */
	public void showList(){
		listLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		loadProgressBar.setVisibility(View.VISIBLE);
		noDataImage.setVisibility(View.GONE);
	}
	
	/**
	 * 延迟请求历史记录，列表为空且需要刷新时先显示加载框
	 */
	private void requestHistory(){
		// The loading placeholder appears only when nothing is listed and SocketManager reports
		// that a refresh is due since lastSyncTime; otherwise the current rows stay on screen
		// while the fetch runs.
		if((records == null || records.size() == 0) && SocketManager.getInstance().needRefresh(lastSyncTime)){
			showLoading();
		}
		if(handler != null){
			// The load is posted 500 ms later on the main thread; if handler is still null,
			// nothing is requested at all.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The result comes back through a new ResultListener, which triggers the
					// actual list rebuild.
					SocketManager.getInstance().loadRecords(new ResultListener(),lastSyncTime);
				}
			}, 500l);
		}
	}
	
	/**
	 * 数据请求回调
	 */
	class ResultListener implements ResultCallback {

		@Override
		public void onResult(Object result) {
			// The result object itself is ignored; only the time of the callback is stored, and
			// the next requestHistory passes it on.
			lastSyncTime = System.currentTimeMillis();
	 		if(handler != null){
	 			// reloadRecords touches the adapter and views, so it is posted to the main-thread
	 			// handler instead of running in the callback.
	 			handler.post(new Runnable() {
					@Override
					public void run() {
						reloadRecords();
					}
				});
	 		}
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here stops record events from rebuilding rows of a destroyed fragment.
		EventNotifyCenter.remove(recordCallback);
		if(handler != null){
			// A null token removes every pending runnable, including a delayed load that has not
			// yet fired.
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * 更新所有可见条目
	 * @param isStateChanged
	 */
	public void refreshVisibleHolders(boolean isStateChanged){
		// Only on-screen children are walked; the class of the holder in each child's tag picks
		// the sender or receiver binder, and holder.position is the adapter position it was last
		// bound to. With isStateChanged true the whole row is rebound, otherwise only the
		// downloading or waiting progress text is updated, so a change to finished or failed needs
		// true to show.
		if(listView != null){
			int allCount = listView.getChildCount();
			for(int i=0;i<allCount;i++){
				View view = listView.getChildAt(i);
				if(view != null){
					Object obj = view.getTag();
					//接收
					if(obj instanceof ReceiverHolder){
						ReceiverHolder holder = (ReceiverHolder)obj;
						
						if(adapter != null){
							if(isStateChanged){
								adapter.bindReceiverView(view, holder.position, holder);
							}else{
								adapter.bindReceiverTimeState(holder, holder.position);
							}
						}
						
					// 接收带时间	
					}else if(obj instanceof ReceiverTimeHolder){
						ReceiverTimeHolder holder = (ReceiverTimeHolder)obj;

						if(adapter != null){
							if(isStateChanged){
								adapter.bindReceiverView(view, holder.position, holder);
							}else{
								adapter.bindReceiverTimeState(holder, holder.position);
							}
						}
						
					// 发送	
					}else if(obj instanceof SenderHolder){
						SenderHolder holder = (SenderHolder)obj;
						
						if(adapter != null){
							if(isStateChanged){
								adapter.bindSenderView(view, holder.position, holder);
							}else{
								adapter.bindSenderTimeState(holder, holder.position);
							}
						}
						
					// 发送带时间	
					}else if(obj instanceof SenderTimeHolder){
						SenderTimeHolder holder = (SenderTimeHolder)obj;

						if(adapter != null){
							if(isStateChanged){
								adapter.bindSenderView(view, holder.position, holder);
							}else{
								adapter.bindSenderTimeState(holder, holder.position);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 显示操作项pop
	 * @param position 历史记录项下标
	 * @param record 历史记录实体类
	 * @param view  
	 * @param imgView
	 */
	public void showPopup(final int position,final FileRecode record,View view,ImageView imgView){

		// Only one popup exists at a time; an open one is closed before the next is built.
		if(sharePopup != null && sharePopup.isShowing()){
			sharePopup.close();
			sharePopup = null;
		}
		
		// The three listeners are passed in the order open, delete, resend.
		sharePopup = new RecordPopup(getActivity(), record);
		
		sharePopup.setClickListeners(new View.OnClickListener() {//打开
			
			@Override
			public void onClick(View arg0) {
				openRecord(record);
			}
		}, new View.OnClickListener() {//删除
			
			@Override
			public void onClick(View arg0) {
				// Only a received record whose download finished asks for confirmation first;
				// every other record is removed at once with the flag set to false.
				if(!record.isSender() && record.getDownLoadState() == DownloadState.FINISHED){
					showConfirmDialog(record);
				}else{
					SocketManager.getInstance().removeRecord(record, false);
				}
			}
		}, new View.OnClickListener() {//重传
			
			@Override
			public void onClick(View arg0) {
				// Resend stores the position for getCheckedImages, copies the record's fields into
				// a new SelectRecode and puts it into ShareManager's selected map keyed by storage
				// path, so resending the same path replaces the earlier entry.
				selectedPosition = position;
				SelectRecode selectRecord = new SelectRecode();
				selectRecord.setFileType(record.getFileType());
				selectRecord.setStoragePath(record.getStoragePath());
				selectRecord.setFileName(record.getFileName());
				selectRecord.setFileSize(record.getFilesize());
				selectRecord.setApkPkgName(record.getApkPkgName());
				selectRecord.setFromFilePosition(5);
				ShareManager.getInstance().getSelectedRecords().put(selectRecord.getStoragePath(),selectRecord);
				// The application is notified only after the selection map has been updated.
				RapidShareApplication.notifyShareStopped();
			}
		});
		
		// The popup is anchored to the view passed in, which the binders set to the tapped row's
		// content layout.
		sharePopup.showAsPopup(view);
	}
	
	/**
	 * 接收完成的记录点击删除时，弹出确认对话框
	 * @param record
	 */
	private void showConfirmDialog(final FileRecode record){
		// mContext must be a FragmentActivity here; the cast throws otherwise.
		DeleteConfirmDialog dialog = new DeleteConfirmDialog((FragmentActivity)mContext);
		dialog.setClickListeners(new View.OnClickListener() {//确定
			
			@Override
			public void onClick(View arg0) {
				// Confirm passes true to removeRecord; the cancel listener below also removes the
				// record, passing false.
				SocketManager.getInstance().removeRecord(record, true);
			}
		},new View.OnClickListener() {//取消
			
			@Override
			public void onClick(View arg0) {
				SocketManager.getInstance().removeRecord(record, false);
			}
		});
		
		dialog.showDialog();
	}
	
	/**
	 * 重新加载历史记录数据
	 */
	private void reloadRecords(){
		try{
			// The existing list instance is cleared and reused because the adapter reads this same
			// field; it is recreated only after onTrimMemory set it to null.
			if(records != null){
				records.clear();
			}else{
				records = new ArrayList<FileRecode>();
			}
			// addAll copies the element references returned by SocketManager.getRecords into the
			// local list.
			records.addAll(SocketManager.getInstance().getRecords());
			// Group heads are marked before the adapter is notified, because getItemViewType reads
			// the isTimeFirst flag of each row.
			if(records.size()> 0){
				markTimeFirst();
			}
			// The adapter is notified before updateEmptyState picks between the list and empty
			// layouts; any exception in these steps is caught and only its message is logged.
			notifyDataSetChanged();
			updateEmptyState();
		}catch(Exception e){
			Logger.error(this, e.getMessage());
		}
	}
	
	/**
	 * 刷新记录数据
	 * @param isStateChanged
	 */
	private void refreshRecords(boolean isStateChanged){
		// Unlike reloadRecords, nothing happens while records is null, and the empty/list layout
		// is not re-evaluated.
		if(records != null){
			records.clear();
			records.addAll(SocketManager.getInstance().getRecords());
			// Unlike reloadRecords, markTimeFirst runs here without a size check; it returns early
			// on an empty list.
			markTimeFirst();
			notifyDataSetChanged();
			// Visible rows are rebound explicitly after the adapter notification; with false only
			// their progress text changes.
			refreshVisibleHolders(isStateChanged);
		}
	}
	
	@SuppressLint("NewApi")
	private void notifyDataSetChanged(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 标记每个时间分组的首个item
	 */
	private void markTimeFirst(){
		// Records are walked in list order and the first of each run of equal display times is
		// flagged; display times A, A, B, A give true, false, true, true, since a repeat that is
		// not adjacent starts a new group.
		String tempTime = "";
		if(records != null && records.size() > 0){
			for(FileRecode record : records){
				String displayTime = record.getDisplayTime();
				// Any record equal to the previous display time is a follower and gets no header.
				if(tempTime.equals(displayTime)){
					record.setTimeFirst(false);
				}else{
					tempTime = displayTime;
					record.setTimeFirst(true);
				}
			}
		}
	}
	
	/**
	 * Views shared by both sender layouts, so bindSenderView and bindSenderTimeState can take
	 * either holder through this base type.
	 */
	class SenderBase{
		RelativeLayout contentLayout;
		PaintView senderImage;
		TextView receiverNick;
		PaintView fileTypeIcon_s;
		ImageView fileTagIcon_s;
		TextView fileName_s;
		TextView fileSize_s;
		TextView processText_s;
		RelativeLayout moreLayout;
	}
	
	class SenderHolder extends SenderBase{
		/**
		 * Written after each bind and read by refreshVisibleHolders and getCheckedImages to map a
		 * recycled row back to its record.
		 */
		int position;
	}
	
	class SenderTimeHolder extends SenderBase{
		int position;
		/**
		 * Header button of the grouped sender layout; it shows the record's display time.
		 */
		Button groupName;
	}
	
	/**
	 * Views shared by both receiver layouts, so bindReceiverView and bindReceiverTimeState can
	 * take either holder through this base type.
	 */
	class ReceiverBase{
		RelativeLayout receiveContent;
		PaintView senderImage;
		TextView receiverNick;
		PaintView fileTypeIcon;
		ImageView fileTagIcon;
		TextView senderNick;
		TextView fileName;
		TextView fileSize;
		TextView processText;
		TextView processOperate;
		ProgressBar progressBar;
		RelativeLayout moreLayout;
	}
	
	class ReceiverHolder extends ReceiverBase{
		/**
		 * Written after each bind and read by refreshVisibleHolders and getCheckedImages.
		 */
		int position;
	}
	
	class ReceiverTimeHolder extends ReceiverBase{
		int position;
		Button groupName;
	}
	
	/**
	 * 打开记录
	 * @param record
	 */
	private void openRecord(FileRecode record){
		// Dispatch is by file type: type 1 launches or installs a package, types 13 through 23 and
		// type 7 go to a resolved intent, and every other type goes to
		// RapidShareApplication.openFile with the stored path.
		Intent intent;
		if(record.getFileType() == 1){
			// An apk state of 2 launches the package by name; any other state starts the install
			// intent for the stored path with request code 1002.
			if (record.getApkState() == 2) {
				RapidShareApplication.launchApp(record.getApkPkgName());
			} else {
				if (record.getApkState() == 0) {
					intent = IntentUtil.getInstallIntent(record.getStoragePath());
					startActivityForResult(intent, 1002);
				} else if(record.getApkState() == 1){
					intent = IntentUtil.getInstallIntent(record.getStoragePath());
					startActivityForResult(intent, 1002);
				} else {
					intent = IntentUtil.getInstallIntent(record.getStoragePath());
					startActivityForResult(intent, 1002);
				}
			}
		}else {
			// Types 13 through 23 each map to an intent built from the type number alone, not from
			// the record's path.
			if (record.getFileType() == 13
					|| record.getFileType() == 14
					|| record.getFileType() == 15
					|| record.getFileType() == 16
					|| record.getFileType() == 17
					|| record.getFileType() == 18
					|| record.getFileType() == 19
					|| record.getFileType() == 20
					|| record.getFileType() == 21
					|| record.getFileType() == 22
					|| record.getFileType() == 23) {
				intent = IntentUtil.getFileTypeIntent(record.getFileType());
				// resolveActivityInfo returns null when no activity can handle the intent, so the
				// toast replaces an ActivityNotFoundException from startActivity.
				if (intent.resolveActivityInfo(AppConfig.getInstance().getAppContext().getPackageManager(),0) != null) {
					mContext.startActivity(intent);
				} else {
					ToastCompat.makeText(mContext, getContext().getString(R.string.folder_found_fail), 1).show();
				}
			} else {
				// Type 7 builds its intent from the file name rather than the storage path, with
				// the same resolve check.
				if(record.getFileType() == 7){
					intent = IntentUtil.getFolderIntent(record.getFileName());
					if (intent.resolveActivityInfo(AppConfig.getInstance().getAppContext().getPackageManager(),0) != null) {
						mContext.startActivity(intent);
					} else {
						ToastCompat.makeText(mContext, getContext().getString(R.string.folder_found_fail), 1).show();
					}
				}else{
					RapidShareApplication.openFile(record.getStoragePath(), record.getFileType());
				}
			}
		}
	}
	
	/**
	 * 适配器
	 */
	class RecordAdapter extends BaseAdapter{

		boolean isBusy = false;
		
		public void setBusy(boolean isBusy){
			this.isBusy = isBusy;
		}
		
		@Override
		public int getCount() {
			// Reports zero rows while records is null after onTrimMemory.
			return records != null ? records.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the record; callers index records directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			// The type comes from two flags, sender or receiver and group head or not, giving one
			// of four layouts; a head row carries a time header button.
			if(records != null && position < getCount()){
				FileRecode his = records.get(position);
				if(his != null){
					if(his.isSender()){
						if (his.isTimeFirst()) {
							return TYPE_SENDER_TIME;
						} else {
							return TYPE_SENDER;
						}
					}else{
						if (his.isTimeFirst()) {
							return TYPE_RECEIVER_TIME;
						} else {
							return TYPE_RECEIVER;
						}
					}
				}
			}
			
			// 0 matches no case in getView, so for an out-of-range position or null record getView
			// returns convertView unchanged.
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			// A recycled convertView may carry a holder of another kind, so each create method
			// checks the tag's class and inflates a fresh row on mismatch.
			switch(viewType){
			case TYPE_SENDER://发送
				convertView = createSenderView(viewType,position,convertView,parent);
				break;
			case TYPE_RECEIVER://接收
				convertView = createReceiverView(viewType,position,convertView,parent);
				break;
			case TYPE_SENDER_TIME://带时间发送
				convertView = createSenderTimeView(viewType,position,convertView,parent);
				break;
			case TYPE_RECEIVER_TIME://带时间接收
				convertView = createReceiverTimeView(viewType,position,convertView,parent);
				break;
			default:
				break;
			}
			return convertView;
		}
		
		/**
		 * The four codes only need to differ from each other and from the fallback 0.
		 */
		private static final int TYPE_SENDER = 0x1001;//发送类型文件
		private static final int TYPE_RECEIVER = 0x1002;//接收类型
		private static final int TYPE_SENDER_TIME = 0x1003;//带时间显示的发送文件
		private static final int TYPE_RECEIVER_TIME = 0x1004;//带时间显示的接收文件
		
		private View createSenderView(int viewType,int position,View convertView,ViewGroup parent){
			SenderHolder holder = null;
			
			if(convertView != null){
				Object obj = convertView.getTag();
				if(obj instanceof SenderHolder){
					holder = (SenderHolder)obj;
				}
			}
			
			// A fresh row is inflated only when convertView was null or its tag was not a
			// SenderHolder.
			if(holder == null){
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_record_sender_1, parent, false);
				holder = new SenderHolder();
				initSenderViews(holder, convertView);
				convertView.setTag(holder);
			}
			bindSenderView(convertView,position,holder);
			// The position is stored after binding; the click listener captures the position
			// argument itself, not this field.
			holder.position = position;
			return convertView;
		}
		
		private View createSenderTimeView(int viewType,int position,View convertView,ViewGroup parent){
			SenderTimeHolder holder = null;
			
			if(convertView != null){
				Object obj = convertView.getTag();
				if(obj instanceof SenderTimeHolder){
					holder = (SenderTimeHolder)obj;
				}
			}
			
			if(holder == null){
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_record_sender, parent, false);
				holder = new SenderTimeHolder();
				holder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.layout_sender_content);
				
				initSenderViews(holder, convertView);
				holder.groupName = (Button)convertView.findViewById(R.id.group_name);
				convertView.setTag(holder);
			}
			
			bindSenderView(convertView,position,holder);
			
			// This layout is chosen only for group-head records, so the header text is normally
			// set; the check guards against the list changing between type lookup and bind.
			if(records != null && position < records.size()){
				FileRecode record = records.get(position);
				if(record != null){
					if(record.isTimeFirst()){
						holder.groupName.setText(record.getDisplayTime());
					}
				}
			}
			holder.position = position;
			return convertView;
		}
		
		
		/**
		 * Sender layouts use ids without the _1 suffix used by the receiver layouts.
		 */
		public void initSenderViews(SenderBase holder, View view){
			holder.contentLayout = (RelativeLayout)view.findViewById(R.id.layout_sender_content);
			holder.senderImage = (PaintView)view.findViewById(R.id.sender_image);
			holder.receiverNick = (TextView)view.findViewById(R.id.receiver_nick);
			holder.fileTypeIcon_s = (PaintView)view.findViewById(R.id.file_type_icon);
			holder.fileTagIcon_s = (ImageView)view.findViewById(R.id.file_tag_icon);
			holder.fileName_s = (TextView)view.findViewById(R.id.file_name);
			holder.fileSize_s = (TextView)view.findViewById(R.id.file_size);
			holder.processText_s = (TextView)view.findViewById(R.id.process);
			holder.moreLayout = (RelativeLayout)view.findViewById(R.id.more_layout);
		}
		
		public void bindSenderView(View convertView,int position,SenderBase holder){
			// A position past the end or a null record leaves the row showing whatever it was last
			// bound to.
			if(records != null && position < records.size()){
				FileRecode record = records.get(position);
				if(record != null){
					// The listener is rebuilt on every bind so a recycled row opens the popup for
					// its current record and position; the popup itself is posted to the main
					// handler.
					holder.contentLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(handler != null){
								handler.post(new Runnable() {
									@Override
									public void run() {
										showPopup(position, record, holder.contentLayout, holder.fileTypeIcon_s);
									}
								});
							}
						}
					});
					
					// The avatar URL comes from IconManager's icon for the sender icon value,
					// loaded as a 40 dp square, center-cropped, with cat_5 shown while loading and
					// on error.
					String url = ImageUrls.buildSizedUrl(""+IconManager.getInstance().getIcon(record.getSenderIcon()), 5);
					holder.senderImage.uri(UriUtils.parse(url)).defaults().scaleType(ImageView.ScaleType.CENTER_CROP)
							.resize(
									(int)DimenUtil.dipToPx(mContext.getResources(), 40.0F), 
									(int)DimenUtil.dipToPx(mContext.getResources(), 40.0F))
							.placeholder(R.drawable.cat_5).error(R.drawable.cat_5)
							.with(mContext).load();
					
					holder.receiverNick.setText(getContext().getString(R.string.send_file_to) + record.getReceiverNick());
					
					ImageUrls.loadFileIcon(getActivity(), holder.fileTypeIcon_s, record.getFileType(), 
							record.getApkPkgName(), record.getStoragePath(), record.getFileID());
					// A zero resource id means the type has no tag icon, so the view is hidden
					// instead of keeping a recycled image.
					if(FileViewUtil.getTagIconRes(record.getFileType()) != 0){
						holder.fileTagIcon_s.setVisibility(View.VISIBLE);
						holder.fileTagIcon_s.setImageResource(FileViewUtil.getTagIconRes(record.getFileType()));
					}else{
						holder.fileTagIcon_s.setVisibility(View.GONE);
					}
					
					holder.fileName_s.setText(record.getFileName());
					holder.fileSize_s.setText(FileViewUtil.formatFileSize(record.getFilesize()));
					
					// FINISHED hides the status area; DOWNLOADING shows the percentage in orange,
					// for example 42 becomes "42%"; FAILED shows gray failure text.
					if(record.getDownLoadState() == DownloadState.FINISHED){
						holder.moreLayout.setVisibility(View.GONE);
					}else if(record.getDownLoadState() == DownloadState.DOWNLOADING){//传输中
						holder.moreLayout.setVisibility(View.VISIBLE);
						holder.processText_s.setText(record.getDownloadProcess() + "%");
						holder.processText_s.setTextColor(getResources().getColor(R.color.text_orange));
					}else if(record.getDownLoadState() == DownloadState.FAILED){//失败
						holder.moreLayout.setVisibility(View.VISIBLE);
						holder.processText_s.setText(getContext().getString(R.string.send_file_failed));
						holder.processText_s.setTextColor(getResources().getColor(R.color.text_grew_8f8f8f));
					} else{
						// Any other state shows zipping progress or the waiting text.
						holder.moreLayout.setVisibility(View.VISIBLE);
						Logger.info(TAG, "unzip file, record = " + record.toString());
						if(record.isZipping()){//打包中
							holder.processText_s.setText(getContext().getString(R.string.file_zip)+ " "
									+record.getZipProgress()+"%");
							holder.processText_s.setTextColor(getResources().getColor(R.color.text_orange));
						}else{//发送等待中
							holder.processText_s.setText(getContext().getString(R.string.send_file_wait));
							holder.processText_s.setTextColor(getResources().getColor(R.color.text_grew_8f8f8f));
						}
						// The zip-failed check runs last so its text overwrites the zipping or
						// waiting text set just above.
						if(record.isZipFail()){//zip file failed 
							holder.processText_s.setText(getContext().getString(R.string.file_zip_failed));
							holder.processText_s.setTextColor(getResources().getColor(R.color.text_orange));
						}
					}

				}
			}
		}

		public void bindSenderTimeState(SenderBase holder,int position){
			if(records != null && position < records.size()){
				FileRecode record = records.get(position);
				if(record != null){
					// A lighter update used for progress events: only DOWNLOADING and state 0 rows
					// are touched, and finished or failed rows keep what the last full bind set.
					if(record.getDownLoadState() == DownloadState.DOWNLOADING){//传输中
						holder.moreLayout.setVisibility(View.VISIBLE);
						holder.processText_s.setText(record.getDownloadProcess() + "%");
						holder.processText_s.setTextColor(AppConfig.getInstance().getAppContext().getResources().getColor(R.color.text_orange));
					}else if(record.getDownLoadState() == 0){
						
						holder.moreLayout.setVisibility(View.VISIBLE);
						Logger.info(TAG, "unzip file, record = " + record.toString());
						if(record.isZipping()){//打包中
							holder.processText_s.setText(getContext().getString(R.string.file_zip)+ " "
									+record.getZipProgress()+"%");
							holder.processText_s.setTextColor(getResources().getColor(R.color.text_orange));
						}else{//发送等待中
							holder.processText_s.setText(getContext().getString(R.string.send_file_wait));
							holder.processText_s.setTextColor(getResources().getColor(R.color.text_grew_8f8f8f));
						}
						if(record.isZipFail()){//zip file failed 
							holder.processText_s.setText(getContext().getString(R.string.file_zip_failed));
							holder.processText_s.setTextColor(getResources().getColor(R.color.text_orange));
						}
					
					}
				}
			}
		}
		
		/**
		 * Same reuse rule as the sender rows, using item_record_rec_1 and a ReceiverHolder.
		 */
		private View createReceiverView(int viewType,int position,View convertView,ViewGroup parent){
			ReceiverHolder holder = null;
			
			if(convertView != null){
				Object obj = convertView.getTag();
				if(obj instanceof ReceiverHolder){
					holder = (ReceiverHolder)obj;
				}
			}
			
			if(holder == null){
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_record_rec_1, parent, false);
				holder = new ReceiverHolder();
				initReceiverViews(holder, convertView);
				convertView.setTag(holder);
			}
			bindReceiverView(convertView,position,holder);
			holder.position = position;
			return convertView;
		}
		
		private View createReceiverTimeView(int viewType,int position,View convertView,ViewGroup parent){
			ReceiverTimeHolder holder = null;
			
			if(convertView != null){
				Object obj = convertView.getTag();
				if(obj instanceof ReceiverTimeHolder){
					holder = (ReceiverTimeHolder)obj;
				}
			}
			
			if(holder == null){
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_record_rec, parent, false);
				holder = new ReceiverTimeHolder();
				
				initReceiverViews(holder, convertView);
				holder.groupName = (Button)convertView.findViewById(R.id.group_name);
				convertView.setTag(holder);
			}
			
			bindReceiverView(convertView,position,holder);
			
			if(records != null && position < records.size()){
				FileRecode record = records.get(position);
				if(record != null){
					if(record.isTimeFirst()){
						holder.groupName.setText(record.getDisplayTime());
					}
				}
			}
			holder.position = position;
			return convertView;
		}
		
		/**
		 * Receiver layouts use ids with the _1 suffix, except more_layout, process_operate and
		 * progressBar_1, which follow their own names.
		 */
		public void initReceiverViews(ReceiverBase holder, View view){
			holder.receiveContent = (RelativeLayout)view.findViewById(R.id.layout_receive_content);
			holder.senderImage = (PaintView)view.findViewById(R.id.sender_image_1);
			holder.receiverNick = (TextView)view.findViewById(R.id.receiver_nick_1);
			holder.fileTypeIcon = (PaintView)view.findViewById(R.id.file_type_icon_1);
			holder.fileTagIcon = (ImageView)view.findViewById(R.id.file_tag_icon_1);
			holder.fileName = (TextView)view.findViewById(R.id.file_name_1);
			holder.fileSize = (TextView)view.findViewById(R.id.file_size_1);
			holder.processText = (TextView)view.findViewById(R.id.process_1);
			holder.moreLayout = (RelativeLayout)view.findViewById(R.id.more_layout);
			holder.processOperate = (TextView)view.findViewById(R.id.process_operate);
			holder.progressBar = (ProgressBar)view.findViewById(R.id.progressBar_1);
			holder.senderNick = (TextView)view.findViewById(R.id.sender_nick_1);
		}
		
		public void bindReceiverView(View convertView,int position,ReceiverBase holder){
			try{
				// All of this bind is inside a try, so a failure for one row only logs its message
				// and leaves the row partly bound.
				if(records != null && position < records.size()){
					final FileRecode record = records.get(position);
					if(record != null){
						
						// Like the sender rows, the listener is rebuilt per bind and the popup is
						// posted to the main handler.
						holder.receiveContent.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if(handler != null){
									handler.post(new Runnable() {
										@Override
										public void run() {
											showPopup(position, record, holder.receiveContent, holder.fileTypeIcon);
										}
									});
								}
							}
						});
						
						String url = ImageUrls.buildSizedUrl(""+IconManager.getInstance().getIcon(record.getSenderIcon()), 5);
						holder.senderImage.uri(UriUtils.parse(url)).defaults().scaleType(ImageView.ScaleType.CENTER_CROP)
								.resize(
										(int)DimenUtil.dipToPx(mContext.getResources(), 40.0F), 
										(int)DimenUtil.dipToPx(mContext.getResources(), 40.0F))
								.placeholder(R.drawable.cat_5).error(R.drawable.cat_5)
								.with(mContext).load();
						holder.receiverNick.setText(getContext().getString(R.string.send_file_from) + record.getSenderNick());
						holder.senderNick.setText(record.getSenderNick());
						
						// The tag icon is hidden first and shown again only for finished records
						// that have one, so a recycled row does not keep an older icon.
						holder.fileTagIcon.setVisibility(View.GONE);
						
						// The action button reads the record's state when tapped, not when bound:
						// a finished record is opened, any other state removes the record with
						// false.
						holder.processOperate.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if(handler != null){
									handler.post(new Runnable() {
										@Override
										public void run() {
											if(record.getDownLoadState() == DownloadState.FINISHED){
												openRecord(record);
											}else{
												SocketManager.getInstance().removeRecord(record, false);
											}
										}
									});
								}
							}
						});
						
						// Only finished records load the real file icon through ImageUrls; other
						// states show the static type icon from FileViewUtil.
						if(record.getDownLoadState() == DownloadState.FINISHED){
							ImageUrls.loadFileIcon(getActivity(), holder.fileTypeIcon, record.getFileType(), 
									record.getApkPkgName(), record.getStoragePath(), record.getFileID());
							
							if(FileViewUtil.getTagIconRes(record.getFileType()) != 0){
								holder.fileTagIcon.setVisibility(View.VISIBLE);
								holder.fileTagIcon.setImageResource(FileViewUtil.getTagIconRes(record.getFileType()));
							}
							
							//按钮可打开、安装、升级
							if(record.getFileType() == 1){//应用
								// Button labels by apk state: 2 is open, 0 is install, 1 is
								// upgrade, and any other value falls back to install.
								if(record.getApkState() == 2){
									holder.processOperate.setText(getContext().getString(R.string.send_file_open));
								}else if(record.getApkState() == 0){
									holder.processOperate.setText(getContext().getString(R.string.send_file_install));
								}else if(record.getApkState() == 1){
									holder.processOperate.setText(getContext().getString(R.string.send_file_upgrade));
								}else{
									holder.processOperate.setText(getContext().getString(R.string.send_file_install));
								}
							}else{
								holder.processOperate.setText(getContext().getString(R.string.send_file_open));
							}
							
							
							
							// The progress bar and status area are hidden, then re-shown only
							// while unzipping or after an unzip failure; the failure check comes
							// second so its text wins.
							holder.progressBar.setVisibility(View.GONE);
							holder.moreLayout.setVisibility(View.GONE);
							
							if(record.isUnzip()){//unzip file
								holder.moreLayout.setVisibility(View.VISIBLE);
								holder.processText.setText(getContext().getString(R.string.file_unzip)
										+ record.getUnZipProgress()+ "%");
								holder.processText.setTextColor(getResources().getColor(R.color.text_orange));
							}
							
							if (record.isUnzipFail()) {
								holder.moreLayout.setVisibility(View.VISIBLE);
								holder.processText.setText(getContext().getString(R.string.file_unzip_failed));
								holder.processText.setTextColor(getResources().getColor(R.color.text_orange));
							}
							holder.processOperate.setTextColor(getResources().getColor(R.color.text_orange));
						}else if(record.getDownLoadState() == DownloadState.FAILED){
							// A failed download shows gray failure text and relabels the action
							// button as delete.
							holder.fileTypeIcon.setImageResource(FileViewUtil.getTypeIconRes(record.getFileType()));
							holder.moreLayout.setVisibility(View.VISIBLE);
							holder.processText.setText(getContext().getString(R.string.send_file_failed));
							holder.processText.setTextColor(getResources().getColor(R.color.text_grew_8f8f8f));
							holder.processOperate.setText(getContext().getString(R.string.operate_delete));
							holder.progressBar.setVisibility(View.GONE);
							holder.processOperate.setTextColor(getResources().getColor(R.color.text_grew_8f8f8f));
						}else if(record.getDownLoadState() == DownloadState.DOWNLOADING){
							// The same percentage drives both the text and the progress bar, for
							// example 42 gives "42%" and a bar at 42.
							holder.fileTypeIcon.setImageResource(FileViewUtil.getTypeIconRes(record.getFileType()));
							holder.processText.setVisibility(View.VISIBLE);
							holder.processText.setText(record.getDownloadProcess() + "%");
							holder.processText.setTextColor(getResources().getColor(R.color.text_orange));
							
							holder.processOperate.setText(getContext().getString(R.string.pop_cancel));
							holder.processOperate.setTextColor(getResources().getColor(R.color.text_grew_8f8f8f));
							holder.progressBar.setVisibility(View.VISIBLE);
							holder.progressBar.setProgress(record.getDownloadProcess());
						}else{
							// Any state not handled above shows the waiting text with a cancel
							// label and no progress bar.
							holder.fileTypeIcon.setImageResource(FileViewUtil.getTypeIconRes(record.getFileType()));
							holder.processText.setVisibility(View.VISIBLE);
							holder.processText.setText(getContext().getString(R.string.send_file_wait));
							holder.processText.setTextColor(getResources().getColor(R.color.text_grew_8f8f8f));
							holder.processOperate.setText(getContext().getString(R.string.pop_cancel));
							holder.processOperate.setTextColor(getResources().getColor(R.color.text_grew_8f8f8f));
							holder.progressBar.setVisibility(View.GONE);
						}
						
						// Name and formatted size are set in every state, after the branches
						// above.
						holder.fileName.setText(record.getFileName());
						holder.fileSize.setText(FileViewUtil.formatFileSize(record.getFilesize()));
					}
				}
			}catch(Exception e){
				Logger.error(this, e.getMessage());
			}
		}

		public void bindReceiverTimeState(ReceiverBase holder,int position){
			// Only DOWNLOADING and state 0 rows are updated; other states are left as the last
			// full bind set them.
			if(records != null && position < records.size()){
				FileRecode record = records.get(position);
				if(record != null){
					if(record.getDownLoadState() == DownloadState.DOWNLOADING){
						holder.processText.setVisibility(View.VISIBLE);
						holder.processText.setText(record.getDownloadProcess() + "%");
						holder.processText.setTextColor(getResources().getColor(R.color.text_orange));
						
						holder.processOperate.setText(getContext().getString(R.string.pop_cancel));
						holder.processOperate.setTextColor(getResources().getColor(R.color.text_grew_8f8f8f));
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.progressBar.setProgress(record.getDownloadProcess());
					}else if(record.getDownLoadState() == 0){//等待
						holder.processText.setVisibility(View.VISIBLE);
						holder.processText.setText(getContext().getString(R.string.send_file_wait));
						holder.processText.setTextColor(getResources().getColor(R.color.text_grew_8f8f8f));
						
						holder.processOperate.setText(getContext().getString(R.string.pop_cancel));
						holder.processOperate.setTextColor(getResources().getColor(R.color.text_grew_8f8f8f));
						holder.progressBar.setVisibility(View.GONE);
					}
				}
				
			}
		}
		
	}
	
	/**
	 * 事件回调
	 */
	private CallbackHandler recordCallback = new CallbackHandler() {

		@EventNotifyCenter.MessageHandler(message = 1283)
		public void onRefreshRecord() {
			// SocketManager refreshes its state before the list is recopied, then every visible
			// row is fully rebound.
			SocketManager.getInstance().refreshState();
			refreshRecords(true);
		}
		
		@EventNotifyCenter.MessageHandler(message = 1284)
		public void onRefreshProgress() {
			// A progress tick recopies the list but only updates the progress text of rows on
			// screen.
			refreshRecords(false);
		}
		
		@EventNotifyCenter.MessageHandler(message = 1285)
		public void onRecordOperate() {
			// A full reload, which also re-evaluates the empty or list layout.
			reloadRecords();
		}

		@EventNotifyCenter.MessageHandler(message = 1286)
		public void onRecordInitData() {
		}

		@EventNotifyCenter.MessageHandler(message = 1025)
		public void onFileZipProgress() {
			// Zip progress changes the status text, so visible rows are fully rebound.
			refreshRecords(true);
		}

		@EventNotifyCenter.MessageHandler(message = 1026)
		public void onFileUnzipProgress() {
			refreshRecords(true);
		}

		@EventNotifyCenter.MessageHandler(message = 1027)
		public void onFileUnzipFinish(String dstPath, FileRecode record,
				boolean isDir) {
			// Rows are refreshed first; the toast naming the destination path appears only when
			// the unzipped target is a directory.
			refreshRecords(true);
			if (isDir) {
				ToastCompat.makeText(mContext, record.getFileName() + "已经成功解压到" + dstPath,
						1).show();
			}
		}

		@EventNotifyCenter.MessageHandler(message = 1028)
		public void onHpkUnzipProgress() {
			refreshRecords(true);
		}

		@EventNotifyCenter.MessageHandler(message = 1030)
		public void onHpkUnzipError(Throwable t) {
			// Rows are rebound so the unzip-failed text shows.
			refreshRecords(true);
			
			if (t instanceof NoAvailableDiskSpaceException) {
			}
		}

		@EventNotifyCenter.MessageHandler(message = 1029)
		public void onHpkUnzipFinish(FileRecode record) {
			// The toast names the record passed with the event.
			refreshRecords(true);
			ToastCompat.makeText(mContext, record.getFileName() + "解压成功",
					1).show();
		}

	};
	
	
	@Override
	public void onResume() {
		// multiSelect works as a loaded-while-visible flag: a load starts only once per visible
		// period and only when ShareManager.historyVisible is true.
		if(ShareManager.historyVisible && !multiSelect){
			multiSelect = true;
			startLoad();
		}
		super.onResume();
	}

	public void startLoad() {
		requestHistory();
	}

	@Override
	public void onPause() {
		// Clearing the flag lets the next resume or visibility change load again; any open popup
		// is closed.
		if (multiSelect) {
			multiSelect = false;
			dismissPopup();
		}
		super.onPause();
	}

	/**
	 * 关闭更多操作pop
	 */
	private void dismissPopup(){
		if(sharePopup != null && sharePopup.isShowing()){
			sharePopup.close();
			sharePopup = null;
		}
	}
	
	@Override
	public boolean isSelectable() {
		// The history list always reports itself as not selectable.
		return false;
	}

	@Override
	public void setUserVisible(boolean isVisible) {
		Logger.debug(this,"isVisible :" + isVisible);
		// The static flag is read by onResume and onTrimMemory to tell whether the history is on
		// screen.
		ShareManager.historyVisible = isVisible;
		if (isVisible) {
			if (!multiSelect) {
				multiSelect = true;
				startLoad();
			}
		} else {
			if (multiSelect) {
				multiSelect = false;
				dismissPopup();
			}
		}
		// Called on every visibility change, whichever branch ran above.
		SocketManager.getInstance().refreshState();
	}

	@Override
	public void clearSelection() {
		// -1 is the no-selection value that getCheckedImages checks for.
		selectedPosition = -1;
	}

	@Override
	public List<ImageView> getCheckedImages() {
		List<ImageView> imgviews = null;
		// Returns null when nothing is selected or the list is hidden or has no children;
		// otherwise a list that is empty when the selected row is off screen.
		if (selectedPosition >= 0 && listView != null
				&& listView.getVisibility() == View.VISIBLE) {
			int itemCount = listView.getChildCount();
			if (itemCount > 0) {
				imgviews = new ArrayList<ImageView>();
				for (int i = 0; i < itemCount; i++) {
					View itemView = listView.getChildAt(i);
					if (itemView != null) {
						Object tag = itemView.getTag();
						if (tag instanceof ReceiverHolder) {
							ReceiverHolder temp = (ReceiverHolder) tag;
							// Rows are matched by the position stored at bind time, and the
							// file-type icon of each match is returned.
							if (temp.position == selectedPosition) {
								imgviews.add(temp.fileTypeIcon);
							}
							// 接收带时间
						} else if (tag instanceof ReceiverTimeHolder) {
							ReceiverTimeHolder temp = (ReceiverTimeHolder) tag;
							if (temp.position == selectedPosition) {
								imgviews.add(temp.fileTypeIcon);
							}
							// 发送
						} else if (tag instanceof SenderHolder) {
							SenderHolder temp = (SenderHolder) tag;
							if (temp.position == selectedPosition) {
								imgviews.add(temp.fileTypeIcon_s);
							}
							// 发送带时间
						} else if (tag instanceof SenderTimeHolder) {
							SenderTimeHolder temp = (SenderTimeHolder) tag;
							if (temp.position == selectedPosition) {
								imgviews.add(temp.fileTypeIcon_s);
							}
						}
					}
				}
			}

		}
		return imgviews;
	}

	@Override
	public void onTrimMemory(int level) {
		// The level is ignored; rows are dropped only while the history is not visible and not
		// loaded, and the null list makes getCount 0 until reloadRecords recreates it.
		if (!ShareManager.historyVisible) {
			if (!multiSelect) {
				if (records != null) {
					records.clear();
					records = null;
					notifyDataSetChanged();
				}
			}
		}

	}
}
