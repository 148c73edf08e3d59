/*
 * Shows the history of files sent and received over the transfer connection as a list whose rows
 * come from ConnectManager.getFileRecodes. When the fragment becomes visible or resumes,
 * loadRecords waits 500 ms and then registers a RefreshCallback with ConnectManager. Its onResult
 * posts reloadRecords to the main thread, which copies the records, marks the first record of each
 * time group, notifies the adapter and switches between the list and the empty-state views. Events
 * from EventNotifyCenter reach callbackHandler, which either reloads everything or rebuilds the
 * shared records list and rebinds only the rows on screen. Tapping a row opens a
 * RecordOperatePopupWindow whose three actions open the file, update its transfer state or select
 * it for sharing.
 */
package com.welvavan.ui.transfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.Toast;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources.ColorRes2;
import com.welvavan.bbs.AppResources.DrawableRes2;
import com.welvavan.bbs.AppResources.IdRes2;
import com.welvavan.bbs.AppResources.LayoutRes2;
import com.welvavan.bbs.AppResources.StringRes2;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.exception.NoAvailableDiskSpaceException;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.FormatUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.translate.dao.FileRecode;
import com.system.translate.dao.SelectRecode;
import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.socket.ConnectManager;
import com.system.util.DensityUtils;
import com.system.util.FileUtils;
import com.system.util.IntentUtils;
import com.system.util.ResultCallback;
import com.system.util.ShareHelper;
import com.system.util.ViewAnimHelper;
import com.system.view.manager.ShareDataManager;
import com.system.view.manager.ShareDeviceManager;
import com.system.view.popupwindow.DeleteConfirmPopupWindow;
import com.system.view.popupwindow.RecordOperatePopupWindow;
import com.system.view.service.ThumbnailLoader;
import com.system.view.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HistorySendFragment extends BaseFragment {
	private static final String TAG = "HistorySendFragment";
	
	
	View rootView;
	Context mContext;
	ListView recordList;
	/**
	 * Holds the rows the adapter reads directly. It is created in initViews, refilled in place by
	 * reloadRecords and refreshRecords, and set to null by onTrimMemory, so every reader checks it
	 * for null first.
	 */
	List<FileRecode> records=null;
	HistoryAdapter adapter;
	
	/**
	 * These empty-state views are toggled by showLoading, refreshEmptyState and showRecordList;
	 * only showLoading checks them for null.
	 */
	LinearLayout noDataLayout,listLayout;
	TextView noDataText;
	ProgressBar progressBar;
	ImageView noDataImage;
	ViewAnimHelper dataHelper;
	/**
	 * Index into records of the row chosen through the popup's select action; -1 means no row is
	 * chosen. getCheckedImages reads it and clearSelection resets it.
	 */
	int selectedPosition=-1;

	/**
	 * Bound to the main looper, so runnables posted from callbacks and click listeners touch views
	 * on the UI thread. onDestroy empties its queue.
	 */
	private Handler handler;
	
	int maxRecords=1000;
    /**
     * Stays 0 until the first RefreshCallback result and is then stamped on every result.
     * requestRecords passes it to both cleanExpired and setRecordListener.
     */
    private long lastLoadTime = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and removed in onDestroy, so events can arrive while the view is
		// not yet created or is hidden. Handlers that read records do nothing while it is null.
		EventNotifyCenter.add(TranslateEventCodes.class, callbackHandler);
		handler = new Handler(Looper.getMainLooper());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(LayoutRes2.fragment_history_send,container, false);
		// This context is later used for toasts and resources, and showRetryDialog casts it to
		// Activity.
		mContext=rootView.getContext();
		initViews();
		return rootView;
	}

	private void initViews() {
		dataHelper = new ViewAnimHelper();
		// The list is created before the adapter is attached, so the adapter starts with a count
		// of 0 rather than reading a null list.
		records=new ArrayList<FileRecode>();
		recordList=(ListView) rootView.findViewById(IdRes2.recode_list);
		recordList.setVerticalScrollBarEnabled(true);
		adapter=new HistoryAdapter();
		recordList.setAdapter(adapter);
		
		noDataLayout=(LinearLayout) rootView.findViewById(IdRes2.no_data_layout);
		listLayout=(LinearLayout) rootView.findViewById(IdRes2.list_layout);
		noDataText=(TextView) rootView.findViewById(IdRes2.no_data_text);
		progressBar=(ProgressBar) rootView.findViewById(IdRes2.load_progress_bar);
		noDataImage=(ImageView) rootView.findViewById(IdRes2.no_data_image);
		// The screen stays in the loading state until the first reloadRecords call runs
		// refreshEmptyState.
		showLoading();
	}

    /**
     * Reuses the no-data layout as a loading screen, with a spinner and the loading text and
     * without the image. The null checks let it run before onCreateView has set up the views.
     */
    public void showLoading() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        if (noDataText != null) {
            noDataText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.item_loading));
        }
        if (listLayout != null) {
            listLayout.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (noDataImage != null) {
            noDataImage.setVisibility(View.GONE);
        }
    }
	
	/**
	 * When records is null nothing changes, so the previous state stays on screen. A non-empty
	 * list shows the rows; an empty one shows the no-history text and image and hides the spinner.
	 */
	private void refreshEmptyState() {
		if(records!=null){
			int n=records.size();
			if(n>0){
				showRecordList();
			}else {
				listLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.no_history));
				progressBar.setVisibility(View.GONE);
				noDataImage.setVisibility(View.VISIBLE);
			}
		}
	}

    /**
     * Unlike showLoading this has no null checks, so it must only run after initViews.
     */
    public void showRecordList() {
        listLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        noDataImage.setVisibility(View.GONE);
    }
	
	/**
	 * Shows the loading state when there is nothing to show yet, then asks for the records after a short delay.
	 */
	private void requestRecords() {
	    // The loading screen appears only when there are no rows to show and cleanExpired returns
	    // true for lastLoadTime. Otherwise the current rows stay visible while the new request is
	    // made.
	    if ((records == null ||records.size() == 0) && ConnectManager.getInstance().cleanExpired(lastLoadTime)) {
	        showLoading();
	    }

		if (this.handler != null) {
			// Registration is delayed by 500 ms, and each call posts a new RefreshCallback.
			// onDestroy removes any registration still pending on the handler.
			this.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ConnectManager.getInstance().setRecordListener(new RefreshCallback(), lastLoadTime);
				}
			}, 500);
		}
	}
	
	/**
	 * Ignores the result object and uses only the fact that it was called. It posts reloadRecords
	 * to the main looper so that views are touched on the UI thread, whatever thread calls
	 * onResult.
	 */
	class RefreshCallback implements ResultCallback{
		@Override
		public void onResult(Object result) {
            // Stamped before the reload is posted, so the next requestRecords passes this time to
            // cleanExpired and setRecordListener.
            lastLoadTime = System.currentTimeMillis();
			if(HistorySendFragment.this.handler!=null){
				HistorySendFragment.this.handler.post(new Runnable() {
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
    	// Unregisters from events first, then drops every pending runnable, including a delayed
    	// listener registration or a reload that has not run yet.
    	EventNotifyCenter.remove(callbackHandler);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
    
    
    /**
     * Rebinds only the child views the ListView currently has attached, never the whole list, and
     * does not call notifyDataSetChanged. Each child's tag holder gives the index in records it
     * was last bound to. With action true the row is fully bound; with false only its progress
     * text, operate button and bar are updated. For example, if rows 10 to 15 are on screen, only
     * those six are rebound from the freshly rebuilt records.
     */
    public void refreshVisibleItems(boolean action){
		
		if(recordList!=null){
			int allCount=recordList.getChildCount();
			for(int i=0;i<allCount;i++){
				View view=recordList.getChildAt(i);
				if(view!=null){
					Object obj=view.getTag();
					// Plain and time holders of one direction share a base class, so both go to
					// the same bind method. The subclass check is still needed because position is
					// declared only on the subclasses.
					if(obj instanceof ReceivePlainHolder){
						final ReceivePlainHolder holder=(ReceivePlainHolder)obj;
						if(adapter!=null){
							if(action){
								adapter.bindReceiveItem(view, holder.position, holder);
							}else{
								adapter.bindReceiveStatus(holder, holder.position);
							}
						}
					}else if(obj instanceof ReceiveTimeHolder){
						final ReceiveTimeHolder holder=(ReceiveTimeHolder)obj;
						if(adapter!=null){
							if(action){
								adapter.bindReceiveItem(view, holder.position, holder);
							}else{
								adapter.bindReceiveStatus(holder, holder.position);
							}
						}
					}else if(obj instanceof SendPlainHolder){
						final SendPlainHolder holder=(SendPlainHolder)obj;
						if(adapter!=null){
							if(action){
								adapter.bindSendItem(view, holder.position, holder);
							}else{
								adapter.bindSendStatus(holder, holder.position);
							}
						}
					}else if(obj instanceof SendTimeHolder){
						final SendTimeHolder holder=(SendTimeHolder)obj;
						if(adapter!=null){
							if(action){
								adapter.bindSendItem(view, holder.position, holder);
							}else{
								adapter.bindSendStatus(holder, holder.position);
							}
						}
					}
				}
			}

		}
	}
    
    
    /**
     * Each method is dispatched by the message number in its annotation. Numbers 1283 and 1285
     * change which records exist, while the zip and unzip numbers rebind visible rows with a full
     * bind.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {
    	@EventNotifyCenter.MessageHandler(message = 1283)
    	public void onRefreshRecord() {
    			// clearRecords is called on ConnectManager before refreshRecords reads
    			// getFileRecodes from it.
    			ConnectManager.getInstance().clearRecords();
    			refreshRecords(true);
    	}
    	
    	@EventNotifyCenter.MessageHandler(message = 1284)
    	public void onRefreshProgress() {
    			// A status-only rebind, used for frequent progress updates so that avatars and
    			// thumbnails are not reloaded.
    			refreshRecords(false);
    	}
    	
    	@EventNotifyCenter.MessageHandler(message = 1285)
    	public void onRecordOperate() {
    		// Uses reloadRecords instead of refreshRecords so the adapter is notified and the
    		// empty state is recomputed when rows are added or removed.
    		reloadRecords();

    	}
    	
    	@EventNotifyCenter.MessageHandler(message = 1286)
    	public void onRecordInitData() {

    	}
    	
		@EventNotifyCenter.MessageHandler(message = 1025)
		public void onFileZipProgress() {
			refreshRecords(true);
		}

		@EventNotifyCenter.MessageHandler(message = 1026)
		public void onFileUnzipProgress() {
			refreshRecords(true);
		}

		@EventNotifyCenter.MessageHandler(message = 1027)
		public void onFileUnzipFinish(String dest, FileRecode record, boolean isOpen) {
			refreshRecords(true);
			// The toast naming the file and the destination is shown only when isOpen is set; the
			// rows are refreshed either way.
			if(isOpen){
				Toast.makeText(mContext, record.getFileName()+"已经成功解压到"+ dest,Toast.LENGTH_LONG).show();
			}
		}
		
		@EventNotifyCenter.MessageHandler(message = 1028)
		public void onHpkUnzipProgress() {
			refreshRecords(true);
		}
		@EventNotifyCenter.MessageHandler(message = 1030)
		public void onHpkUnzipError(Throwable err) {
			refreshRecords(true);
			// Only a disk-space failure produces a message, which includes the size formatted by
			// FormatUtils. Any other error just refreshes the rows.
			if (err instanceof NoAvailableDiskSpaceException) {
				ActivityLauncher.showToastError(mContext, "解压失败，空间不够啦！"
						+ FormatUtils.formatSize(((NoAvailableDiskSpaceException) err).getSize()));
			}
		}
		@EventNotifyCenter.MessageHandler(message = 1029)
		public void onHpkUnzipFinish(FileRecode record) {
			refreshRecords(true);
			Toast.makeText(mContext, record.getFileName()+"解压成功",Toast.LENGTH_LONG).show();
		}
    	
    };
    /**
     * The single popup this fragment tracks. showPopup replaces it and dismissPopup clears it only
     * if it is showing.
     */
    RecordOperatePopupWindow popuww=null;
    /**
     * Closes a popup that is still showing before building a new one, so at most one operate popup
     * is open at a time. The three listeners are, in order, open, change state and select.
     */
    public void showPopup(final int position,final FileRecode record, View view,ImageView imageView) {
    	if(popuww!=null){
    	    if(popuww.isShowing()){
    	    	popuww.closePopup();
            	popuww=null;
    	    }
    	}
    	
    	popuww=new RecordOperatePopupWindow(getActivity(), record);

		popuww.setClickListeners(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// open
				openRecord(record);
			}
        	
        }, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A finished received record first asks for confirmation through showRetryDialog.
				// Sent records, and received ones in any other state, call updateRecodeState with
				// false directly.
				if(!record.isSender() && record.getDownLoadState()==ConnectionActions.STATE_FINISHED){
					showRetryDialog(record);
				}else{
					ConnectManager.getInstance().updateRecodeState(record,false);
				}
			}
        	
        }, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stores the row index so getCheckedImages can later find the icon of the visible
				// row at that position.
				selectedPosition=position;
			
				// Copies the fields the selection needs from the record into a new SelectRecode,
				// with 5 as its from-file position.
				SelectRecode rec=new SelectRecode();
				rec.setFileType(record.getFileType());
				rec.setStoragePath(record.getStoragePath());
				rec.setFileID(record.getFileID());
				rec.setFileName(record.getFileName());
				rec.setFileSize(record.getFilesize());
				rec.setApkPkgName(record.getApkPkgName());
				rec.setFromFilePosition(5);
				// The selection map is keyed by storage path, so selecting the same file again
				// replaces its earlier entry before event 1289 is sent.
				ShareDataManager.getInstance().getSelectRecords().put(rec.getStoragePath(), rec);
				ShareHelper.getInstance().notifyEvent1289();
			}
        });
		popuww.showNearView(view);
    	
    }
    
	/**
	 * The first button calls updateRecodeState with true and the second with false. mContext must
	 * be an Activity, or the cast throws ClassCastException.
	 */
	private void showRetryDialog(final FileRecode record) {
		DeleteConfirmPopupWindow delwindow=new DeleteConfirmPopupWindow((Activity)mContext);
		delwindow.setClickListeners(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ConnectManager.getInstance().updateRecodeState(record, true);
			}		
		},new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ConnectManager.getInstance().updateRecodeState(record, false);
			}
		});
		delwindow.showCentered();
		}	
    
   /**
    * Reuses the list, or creates it again after onTrimMemory set it to null, and copies in
    * everything from getFileRecodes. Time marking and adapter notification happen only when the
    * copy is non-empty; if it is empty, refreshEmptyState hides the list layout instead.
    * Exceptions are caught and only their message is logged.
    */
   private void reloadRecords(){
	   try {
		   if(records!=null){
		   records.clear();
	   }else{
		   records=new ArrayList<FileRecode>();
	   }
		
		records.addAll(ConnectManager.getInstance().getFileRecodes());
		if(records.size()>0){
			markTimeFirst();
			notifyDataSetChanged();
		}
		refreshEmptyState();
		
	} catch (Exception ex) {
		Logger.error(this, ex.getMessage());
	}
   }
   
   /**
    * Does nothing while records is null. Otherwise it rebuilds the contents and rebinds only the
    * visible rows without notifying the adapter, so the ListView's row count is not refreshed
    * here.
    */
   private void refreshRecords(boolean action){
	   if(records!=null){
		   records.clear();

			records.addAll(ConnectManager.getInstance().getFileRecodes());
			markTimeFirst();
			refreshVisibleItems(action);
		
	   }
   }
   	@SuppressLint("NewApi")
	private void notifyDataSetChanged(){
   		// The adapter is null until initViews runs.
   		if(adapter!=null){
   			adapter.notifyDataSetChanged();
   		}
	}
	/**
	 * Marks a record as time-first when its display time differs from that of the record before
	 * it. This relies on records with the same time being adjacent. For example, times A, A, B, A
	 * give true, false, true, true. The flag decides whether getItemViewType chooses the
	 * time-header layout or the plain one.
	 */
	private void markTimeFirst(){
		String currentTime="";
		if(records!=null && records.size()>0){
			for(FileRecode r:records){
				String displayTime=r.getDisplayTime();
				if(currentTime.equals(displayTime)){
					r.setTimeFirst(false);
				}else{
					r.setTimeFirst(true);
				    currentTime=displayTime;
				}
			}
		}
	}
	
	private void openRecord(FileRecode his){
		// For an APK, state 2 opens the installed app by package name. Every other state,
		// including 0, 1 and unknown values, starts the install intent with request code 1002.
		if(his.getFileType()==1){
			if(his.getApkState()==2){
				ShareHelper.getInstance().openApp(his.getApkPkgName());
			}else if(his.getApkState()==0){
            	Intent i = IntentUtils.getInstallIntent(his.getStoragePath());
            	startActivityForResult(i, 1002);
            }else if(his.getApkState()==1){
            	Intent i = IntentUtils.getInstallIntent(his.getStoragePath());
            	startActivityForResult(i, 1002);
            }else{
            	Intent i = IntentUtils.getInstallIntent(his.getStoragePath());
            	startActivityForResult(i, 1002);
			}
		}else if(his.getFileType()==13 || his.getFileType()==14 || his.getFileType()==15
				|| his.getFileType()==16 || his.getFileType()==17 || his.getFileType()==18
				|| his.getFileType()==19 || his.getFileType()==20 || his.getFileType()==21
				|| his.getFileType()==22 || his.getFileType()==23){
			// File types 13 to 23 map to a type-specific intent. It is started only if some
			// activity resolves it, which avoids ActivityNotFoundException; otherwise a toast is
			// shown.
			Intent intent=IntentUtils.getFileTypeIntent(his.getFileType());
			
			if(intent.resolveActivityInfo(AppContext.getInstance().getAppContext().getPackageManager(), 0)!=null){
            	mContext.startActivity(intent);
            }else{
            	Toast.makeText(mContext, ShareHelper.getInstance().getApplicationContext().getString(StringRes2.folder_found_fail),Toast.LENGTH_LONG).show();
            }
		}else if(his.getFileType()==7){
			// Type 7 builds its intent from the file name rather than the storage path, with the
			// same resolve check.
			Intent intent=IntentUtils.getFolderIntent(his.getFileName());
			if(intent.resolveActivityInfo(AppContext.getInstance().getAppContext().getPackageManager(), 0)!=null){
            	mContext.startActivity(intent);
            }else{
            	Toast.makeText(mContext, ShareHelper.getInstance().getApplicationContext().getString(StringRes2.folder_found_fail),Toast.LENGTH_LONG).show();
            }
		}else{
			// Every other type is handed to ShareHelper.openFile with its path and type.
			ShareHelper.getInstance().openFile(his.getStoragePath(),his.getFileType());
		}
	}
	
    @Override public void onResume() {
		// Loads only when the visibility callback has marked the fragment as shown. The inherited
		// selectMode flag is set before loading, so a resume and a visibility change together
		// trigger one load, not two.
		if(ShareDataManager.initialized){
			 if(!selectMode){
		    		selectMode=true;
		    		loadRecords();
		    	}
		}
		super.onResume();
	}
    
    public void loadRecords(){
    	requestRecords();
    	
    }

	/**
	 * Clearing selectMode here lets the next resume or visibility change load again. The operate
	 * popup is closed so it does not outlive the pause.
	 */
	@Override public void onPause() {
		if(selectMode){
    		selectMode=false;
    		dismissPopup();
    	}
		super.onPause();
	}
	
	private void dismissPopup(){
    	if(popuww!=null){
    	    if(popuww.isShowing()){
    	    	popuww.closePopup();
            	popuww=null;
    	    }
    	}
	}
	
	@Override
	public boolean isSelectable() {
		return false;
	}
	@Override
	public void onUserVisibilityChanged(boolean isVisibleToUser) {
		Logger.info(this, "isVisible :" + isVisibleToUser);
		ShareDataManager.initialized=isVisibleToUser;
		if(isVisibleToUser){
			if(!selectMode){
	    		selectMode=true;
	    		loadRecords();
	    	}
		}else{
			if(selectMode){
	    		selectMode=false;
	    		dismissPopup();
	    	}
		}
		
		// Runs on every visibility change in both directions. Because loadRecords only posts a 500
		// ms delayed registration, this clear happens before that registration executes.
		ConnectManager.getInstance().clearRecords();
	}
	@Override
	public void clearSelection() {
		selectedPosition=-1;
		
	}
	@Override
	public List<ImageView> getCheckedImages() {
		List<ImageView> images=null;
		if(selectedPosition>=0 && recordList!=null && recordList.getVisibility()==View.VISIBLE){
			int allCount=recordList.getChildCount();
			if(allCount>0){
				images=new ArrayList<ImageView>();
				for(int i=0;i<allCount;i++){
					View view=recordList.getChildAt(i);
					if(view!=null){
						Object obj=view.getTag();
						if(obj instanceof ReceivePlainHolder){
							final ReceivePlainHolder holder=(ReceivePlainHolder)obj;
							if(holder.position==selectedPosition){
								images.add(holder.fileTypeIcon);
							}
						}else if(obj instanceof ReceiveTimeHolder){
							final ReceiveTimeHolder holder=(ReceiveTimeHolder)obj;
							if(holder.position==selectedPosition){
								images.add(holder.fileTypeIcon);
							}
						}else if(obj instanceof SendPlainHolder){
							final SendPlainHolder holder=(SendPlainHolder)obj;
							if(holder.position==selectedPosition){
								images.add(holder.fileTypeIcon);
							}
						}else if(obj instanceof SendTimeHolder){
							final SendTimeHolder holder=(SendTimeHolder)obj;
							if(holder.position==selectedPosition){
								images.add(holder.fileTypeIcon);
							}
						}
					}
				}
			}
			
		}
		return images;
	}
	
	 @Override
    public void onTrimMemory(int level) {
        // Drops the rows only while the fragment is hidden and not in select mode. With records
        // null, getCount returns 0, refreshRecords does nothing and reloadRecords creates a new
        // list.
        if (!ShareDataManager.initialized && !selectMode) {
            if (records != null) {
                records.clear();
                records = null;
            }
        }
    }
	
	 
	/**
	 * Reads the fragment's records field directly, so every change to that list must be followed
	 * by notifyDataSetChanged or refreshVisibleItems to reach the screen.
	 */
	class HistoryAdapter extends BaseAdapter{
		
		/**
		 * getViewTypeCount is not overridden, so BaseAdapter reports one type and a recycled view
		 * may belong to any of the four layouts. Each newXxxView method therefore checks the tag's
		 * holder class before reusing a view.
		 */
		private static final int TYPE_SEND_PLAIN = 0x1001;
		private static final int TYPE_RECEIVE_PLAIN = 0x1002;
		private static final int TYPE_SEND_TIME = 0x1003;
		private static final int TYPE_RECEIVE_TIME = 0x1004;
		
		boolean isBusy=false;
		
		public void setBusy(boolean busy){
			this.isBusy=busy;
		}
		
		@Override
		public int getCount() {
			return records!=null?records.size():0;
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the record; callers index records directly.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			// An out-of-range position or a null record gives 0, which matches no case in getView,
			// so the passed-in view is returned unchanged.
			if(records==null||position>=getCount()){
				return 0;
			}
			final FileRecode his=records.get(position);
			if(his!=null){
				// For example, a sent record flagged as time-first gives TYPE_SEND_TIME, and a
				// received record that is not flagged gives TYPE_RECEIVE_PLAIN.
				return his.isSender() ? (his.isTimeFirst()? TYPE_SEND_TIME:TYPE_SEND_PLAIN) : (his.isTimeFirst()? TYPE_RECEIVE_TIME:TYPE_RECEIVE_PLAIN);
			}
			return 0;
		}
		@Override
		public View getView(int position, View view,
				ViewGroup parent) {
			int type = getItemViewType(position);
			switch (type) {
				case TYPE_SEND_PLAIN:
					view=newSendPlainView(type,position,view,parent);
					break;
				case TYPE_RECEIVE_PLAIN:
					view=newReceivePlainView(type,position,view,parent);
					break;
				case TYPE_SEND_TIME:
					view=newSendTimeView(type,position,view,parent);		
					break;
				case TYPE_RECEIVE_TIME:
					view=newReceiveTimeView(type,position,view,parent);
					break;
				default:
					break;
				}
			
			return view;
		}
		
		/**
		 * Reuses the view only when its tag is a SendPlainHolder; otherwise it inflates a new row
		 * and caches its children. The position is stored after binding so refreshVisibleItems and
		 * getCheckedImages can map the row back to records.
		 */
		private View newSendPlainView(int type,final int position,View view,
				ViewGroup parent){
			SendPlainHolder holder=null;
			if(view!=null){
				Object obj=view.getTag();
				if(obj instanceof SendPlainHolder){
					holder=(SendPlainHolder)obj;
				}
			}
			
			if(holder ==null){
				view=LayoutInflater.from(getActivity()).inflate(LayoutRes2.item_record_sender_1, parent, false);
				holder=new SendPlainHolder();
				bindSendViews(holder, view);
				view.setTag(holder);
			}
			bindSendItem(view, position, holder);
			
			holder.position=position;
		
			return view;
		}
		
		/**
		 * Same as the plain variant but with the time-header layout, which also caches the
		 * group-name button.
		 */
		private View newSendTimeView(int type,final int position,View view,
				ViewGroup parent){
			SendTimeHolder holder=null;
			if(view!=null){
				Object obj=view.getTag();
				if(obj instanceof SendTimeHolder){
					holder=(SendTimeHolder)obj;
				}
			}
			
			if(holder ==null){
				view=LayoutInflater.from(getActivity()).inflate(LayoutRes2.item_record_sender, parent, false);
				holder=new SendTimeHolder();
				holder.sendContent=(RelativeLayout) view.findViewById(IdRes2.layout_sender_content);
				bindSendViews(holder, view);
				holder.groupNameButton=(Button) view.findViewById(IdRes2.group_name);
				view.setTag(holder);
			}
			bindSendItem(view, position, holder);
			if(records!=null && position<records.size()){
				final FileRecode his=records.get(position);
				if(his!=null){
					// The header text is set only for time-first records, since the button is not
					// cleared in any other case.
					if(his.isTimeFirst()){
						holder.groupNameButton.setText(his.getDisplayTime());
					}
				}
			}
			
			holder.position=position;
		
			return view;
		}
		
		/**
		 * Both send layouts use the same child ids, so one lookup serves the plain and the time
		 * holders.
		 */
		public void bindSendViews(SendHolder holder,View view){
			holder.sendContent=(RelativeLayout) view.findViewById(IdRes2.layout_sender_content);
			holder.senderImage=(PaintView) view.findViewById(IdRes2.sender_image);
			holder.receiverNickText=(TextView) view.findViewById(IdRes2.receiver_nick);
			holder.fileTypeIcon=(PaintView) view.findViewById(IdRes2.file_type_icon);
			holder.fileTagIcon=(ImageView) view.findViewById(IdRes2.file_tag_icon);
			holder.fileNameText=(TextView) view.findViewById(IdRes2.file_name);
			holder.fileSizeText=(TextView) view.findViewById(IdRes2.file_size);
			holder.processText=(TextView) view.findViewById(IdRes2.process);
			holder.moreLayout=(RelativeLayout) view.findViewById(IdRes2.more_layout);
		}
		
		
		/**
		 * Fully binds a sent row: click listener, receiver avatar, file icon and tag, name, size
		 * and transfer state. Out-of-range positions and null records are skipped. The click
		 * listener is replaced on every bind, so a recycled view opens the popup for its current
		 * record.
		 */
		public void bindSendItem(View view,final int position,final SendHolder holder){
			if(records!=null && position<records.size()){
				final FileRecode record=records.get(position);
				if(record!=null){
					holder.sendContent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (HistorySendFragment.this.handler != null) {
								// Posting defers opening the popup until the current click
								// dispatch has finished.
								HistorySendFragment.this.handler.post(new Runnable() {
								@Override
								public void run() {
									showPopup(position,record,holder.sendContent,holder.fileTypeIcon);
								}
					        	});
							}
						}
					});
					
					String imgUri = ThumbnailLoader.buildUri(""+ShareDeviceManager.getInstance().getIconResourceAt(record.getSenderIcon()),5);
					// Both sides are 40 dp; at a density of 3.0 that is 120 px. The same
					// placeholder and error drawable is used while loading and on failure.
					holder.senderImage.setImageUri(ImageUrlUtils.toUri(imgUri))
					.applyScaleType(ImageView.ScaleType.CENTER_CROP)
					.setResizeOptions((int)DensityUtils.dpToPx(mContext.getResources(), 40.0F), (int)DensityUtils.dpToPx(mContext.getResources(), 40.0F))
					.setPlaceholderResId(DrawableRes2.cat_5).setErrorResId(DrawableRes2.cat_5).loadImage();
					
					holder.receiverNickText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_to)+record.getReceiverNick());
					ThumbnailLoader.setIcon(getActivity(), holder.fileTypeIcon,record.getFileType(), record.getApkPkgName(), record.getStoragePath(), record.getFileID());
					// A resource id of 0 means the type has no tag icon, so the view is hidden;
					// otherwise a recycled row could keep another type's tag.
					if(FileUtils.getTagIconRes(record.getFileType())!=0){
						holder.fileTagIcon.setVisibility(View.VISIBLE);
						holder.fileTagIcon.setImageResource(FileUtils.getTagIconRes(record.getFileType()));
					}else{
						holder.fileTagIcon.setVisibility(View.GONE);
					}
					
					holder.fileNameText.setText(record.getFileName());
					holder.fileSizeText.setText(FileUtils.formatFileSize(record.getFilesize()));
					// A finished send hides the status area. A send in progress shows the percent
					// in orange, for example 42 shown as "42%". A failed send shows the failure
					// text in grey.
					if(record.getDownLoadState()==ConnectionActions.STATE_FINISHED){
						holder.moreLayout.setVisibility(View.GONE);
					}else if(record.getDownLoadState()==ConnectionActions.STATE_PROGRESS){
						holder.moreLayout.setVisibility(View.VISIBLE);
						holder.processText.setText(record.getDownloadProcess()+"%");
						holder.processText.setTextColor(getResources().getColor(ColorRes2.text_orange));
					}else if(record.getDownLoadState()==ConnectionActions.STATE_FAILED){//失败
						holder.moreLayout.setVisibility(View.VISIBLE);
						holder.processText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_failed));
						holder.processText.setTextColor(getResources().getColor(ColorRes2.text_grew_8f8f8f));
					}else{
						holder.moreLayout.setVisibility(View.VISIBLE);
						Logger.debug(TAG, "unzip file, record = " + record.toString());
						if(record.isZipping()){
							holder.processText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.file_zip) + " " + record.getZipProgress() + "%");
							holder.processText.setTextColor(getResources().getColor(ColorRes2.text_orange));
						} else {
							holder.processText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_wait));
							holder.processText.setTextColor(getResources().getColor(ColorRes2.text_grew_8f8f8f));
						}
						
						// Checked after the zipping branch, so a zip failure overrides whichever
						// text was just set.
						if(record.isZipFail()){
							holder.processText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.file_zip_failed));
							holder.processText.setTextColor(getResources().getColor(ColorRes2.text_orange));
						}
					}
				}
			}
		}
		/**
		 * The status-only update used by refreshVisibleItems(false). It touches only the progress
		 * state and state 0, so a finished or failed row keeps its last full binding until
		 * bindSendItem runs again.
		 */
		public void bindSendStatus(SendHolder holder,final int position){
			if(records!=null && position<records.size()){
				FileRecode record=records.get(position);
				if(record!=null){
					
					if(record.getDownLoadState()==ConnectionActions.STATE_PROGRESS){
						holder.moreLayout.setVisibility(View.VISIBLE);
						holder.processText.setText(record.getDownloadProcess()+"%");
						holder.processText.setTextColor(AppContext.getInstance().getAppContext().getResources().getColor(ColorRes2.text_orange));
					}else if(record.getDownLoadState()==0){
						holder.moreLayout.setVisibility(View.VISIBLE);
						Logger.debug(TAG, "unzip file, record = " + record.toString());
						if(record.isZipping()){
							holder.processText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.file_zip) + " " + record.getZipProgress() + "%");
							holder.processText.setTextColor(getResources().getColor(ColorRes2.text_orange));
						} else {
							holder.processText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_wait));
							holder.processText.setTextColor(getResources().getColor(ColorRes2.text_grew_8f8f8f));
						}
						
						if(record.isZipFail()){
							holder.processText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.file_zip_failed));
							holder.processText.setTextColor(getResources().getColor(ColorRes2.text_orange));
						}
					}
				
				}
			}
		}
		/**
		 * The receive counterpart of newSendPlainView, inflating the plain receive layout when the
		 * recycled view's tag is not a ReceivePlainHolder.
		 */
		private View newReceivePlainView(int type,final int position,View view,
				ViewGroup parent){
			ReceivePlainHolder holder=null;
			if(view!=null){
				Object obj=view.getTag();
				if(obj instanceof ReceivePlainHolder){
					holder=(ReceivePlainHolder)obj;
				}
			}
			
			if(holder ==null){
				view=LayoutInflater.from(getActivity()).inflate(LayoutRes2.item_record_rec_1, parent, false);
				holder=new ReceivePlainHolder();
				bindReceiveViews(holder, view);
				view.setTag(holder);
			}
			bindReceiveItem(view, position, holder);
			holder.position=position;
			
			return view;
		}
		
		/**
		 * Adds the group-name button to the receive holder and sets the header text for time-first
		 * records.
		 */
		private View newReceiveTimeView(int type,int position,View view,
				ViewGroup parent){
			ReceiveTimeHolder holder=null;
			if(view!=null){
				Object obj=view.getTag();
				if(obj instanceof ReceiveTimeHolder){
					holder=(ReceiveTimeHolder)obj;
				}
			}
			
			if(holder ==null){
				view=LayoutInflater.from(getActivity()).inflate(LayoutRes2.item_record_rec, parent, false);
				holder=new ReceiveTimeHolder();
				bindReceiveViews(holder, view);
				holder.groupNameButton=(Button) view.findViewById(IdRes2.group_name);
				view.setTag(holder);
			}
			bindReceiveItem(view, position, holder);
			if(records!=null && position<records.size()){
				final FileRecode his=records.get(position);
				if(his!=null){
					if(his.isTimeFirst()){
						holder.groupNameButton.setText(his.getDisplayTime());
					}
				}
			}
			holder.position=position;
		
			return view;
		}
		
		/**
		 * Receive layouts use their own ids for most children, plus the operate text, progress bar
		 * and sender nickname that send rows lack.
		 */
		public void bindReceiveViews(ReceiveHolder holder,View view){
			holder.receiveContent=(RelativeLayout) view.findViewById(IdRes2.layout_receive_content);
			holder.senderImage=(PaintView) view.findViewById(IdRes2.sender_image_1);
			holder.receiverNickText=(TextView) view.findViewById(IdRes2.receiver_nick_1);
			holder.fileTypeIcon=(PaintView) view.findViewById(IdRes2.file_type_icon_1);
			holder.fileTagIcon=(ImageView) view.findViewById(IdRes2.file_tag_icon_1);
			holder.fileNameText=(TextView) view.findViewById(IdRes2.file_name_1);
			holder.fileSizeText=(TextView) view.findViewById(IdRes2.file_size_1);
			holder.processText=(TextView) view.findViewById(IdRes2.process_1);
			holder.moreLayout=(RelativeLayout) view.findViewById(IdRes2.more_layout);
			
			holder.operateText=(TextView) view.findViewById(IdRes2.process_operate);
			holder.progressBar=(ProgressBar) view.findViewById(IdRes2.progressBar_1);
			holder.senderNickText=(TextView) view.findViewById(IdRes2.sender_nick_1);
		}
		

		
		
		/**
		 * Fully binds a received row and logs the message of any exception instead of throwing it.
		 * The operate text opens the file once the transfer has finished and otherwise calls
		 * updateRecodeState with false. Icon, label and color then follow the download state.
		 */
		public void bindReceiveItem(View view,final int position,final ReceiveHolder holder){
			try {
				if(records!=null && position<records.size()){
				final FileRecode record=records.get(position);
				if(record!=null){
					
					holder.receiveContent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (HistorySendFragment.this.handler != null) {
								HistorySendFragment.this.handler.post(new Runnable() {
								@Override
								public void run() {
									showPopup(position,record,holder.receiveContent,holder.fileTypeIcon);
								}
					        	});
							}
						}
					});
					
					
					String imgUri = ThumbnailLoader.buildUri(""+ShareDeviceManager.getInstance().getIconResourceAt(record.getSenderIcon()),5);
					holder.senderImage.setImageUri(ImageUrlUtils.toUri(imgUri))
					.applyScaleType(ImageView.ScaleType.CENTER_CROP)
					.setResizeOptions((int)DensityUtils.dpToPx(mContext.getResources(), 40.0F), (int)DensityUtils.dpToPx(mContext.getResources(), 40.0F))
					.setPlaceholderResId(DrawableRes2.cat_5).setErrorResId(DrawableRes2.cat_5).loadImage();
					
					holder.receiverNickText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_from)+record.getSenderNick());
					holder.senderNickText.setText(record.getSenderNick());
					// The tag icon is hidden first and shown again only in the finished branch
					// when a non-zero resource exists, so recycled rows do not keep a stale tag.
					holder.fileTagIcon.setVisibility(View.GONE);
					
					holder.operateText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (HistorySendFragment.this.handler != null) {
								HistorySendFragment.this.handler.post(new Runnable() {
									@Override
									public void run() {
										// The state is read when the posted runnable runs, not
										// when the row was bound.
										if(record.getDownLoadState()==ConnectionActions.STATE_FINISHED){
											openRecord(record);
										}else{
											ConnectManager.getInstance().updateRecodeState(record,false);
										}
									}
						        });
							}
						}
					});
					// Only finished receives load a real thumbnail; every other state uses the
					// static icon for the file type.
					if(record.getDownLoadState()==ConnectionActions.STATE_FINISHED){//接收成功
						ThumbnailLoader.setIcon(getActivity(), holder.fileTypeIcon,record.getFileType(), record.getApkPkgName(), record.getStoragePath(), record.getFileID());
						if(FileUtils.getTagIconRes(record.getFileType())!=0){
							holder.fileTagIcon.setVisibility(View.VISIBLE);
							holder.fileTagIcon.setImageResource(FileUtils.getTagIconRes(record.getFileType()));
						}
						
						// These labels match the branches in openRecord: state 2 opens the app, 1
						// upgrades, and 0 or any other value installs.
						if(record.getFileType()==1){
							if(record.getApkState()==2){
								holder.operateText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_open));
							}else if(record.getApkState()==0){
								holder.operateText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_install));
							}else if(record.getApkState()==1){
								holder.operateText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_upgrade));
							}else{
								holder.operateText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_install));
							}
						}else{
							holder.operateText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_open));
						}
						// The status area is hidden and then shown again only while unzipping or
						// after an unzip failure. The failure check comes second, so its text
						// wins.
						holder.progressBar.setVisibility(View.GONE);
						holder.moreLayout.setVisibility(View.GONE);
						if (record.isUnzip()) {
							holder.moreLayout.setVisibility(View.VISIBLE);
							holder.processText.setText(
									ShareHelper.getInstance().getApplicationContext().getString(StringRes2.file_unzip)
											+ record.getUnZipProgress() + "%");
							holder.processText.setTextColor(getResources().getColor(ColorRes2.text_orange));
						}

						if (record.isUnzipFail()) {
							holder.moreLayout.setVisibility(View.VISIBLE);
							holder.processText.setText(ShareHelper.getInstance().getApplicationContext()
									.getString(StringRes2.file_unzip_failed));
							holder.processText.setTextColor(getResources().getColor(ColorRes2.text_orange));
						}

						holder.operateText.setTextColor(getResources().getColor(ColorRes2.text_orange));
						
					}else if(record.getDownLoadState()==ConnectionActions.STATE_FAILED){//失败
						holder.fileTypeIcon.setImageResource(FileUtils.getFileIconRes(record.getFileType()));
						holder.moreLayout.setVisibility(View.VISIBLE);
						holder.processText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_failed));
						holder.processText.setTextColor(getResources().getColor(ColorRes2.text_grew_8f8f8f));
						holder.operateText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.operate_delete));
						holder.progressBar.setVisibility(View.GONE);
						holder.operateText.setTextColor(getResources().getColor(ColorRes2.text_grew_8f8f8f));
					}else if(record.getDownLoadState()==ConnectionActions.STATE_PROGRESS){//进度中

						holder.fileTypeIcon.setImageResource(FileUtils.getFileIconRes(record.getFileType()));
						
						holder.processText.setVisibility(View.VISIBLE);
						holder.processText.setText(record.getDownloadProcess()+"%");
						holder.processText.setTextColor(getResources().getColor(ColorRes2.text_orange));
						
						holder.operateText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.pop_cancel));
						holder.operateText.setTextColor(getResources().getColor(ColorRes2.text_grew_8f8f8f));
						holder.progressBar.setVisibility(View.VISIBLE);
						// The bar and the text both show getDownloadProcess, so they stay in step.
						holder.progressBar.setProgress(record.getDownloadProcess());
					}else{
						holder.fileTypeIcon.setImageResource(FileUtils.getFileIconRes(record.getFileType()));
						
						holder.processText.setVisibility(View.VISIBLE);
						holder.processText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_wait));
						holder.processText.setTextColor(getResources().getColor(ColorRes2.text_grew_8f8f8f));
						
						holder.operateText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.pop_cancel));
						holder.operateText.setTextColor(getResources().getColor(ColorRes2.text_grew_8f8f8f));
						holder.progressBar.setVisibility(View.GONE);

					}
					holder.fileNameText.setText(record.getFileName());
					holder.fileSizeText.setText(FileUtils.formatFileSize(record.getFilesize()));
				}
			}
			} catch (Exception ex) {
				Logger.error(this, ex.getMessage());
			}
		}
		/**
		 * The status-only update for received rows. Like bindSendStatus it handles only the
		 * progress state and state 0, leaving finished and failed rows as they were last fully
		 * bound.
		 */
		public void bindReceiveStatus(ReceiveHolder holder,final int position){
			if(records!=null && position<records.size()){
				FileRecode record=records.get(position);
				if(record!=null){

					if(record.getDownLoadState()==ConnectionActions.STATE_PROGRESS){
						holder.processText.setVisibility(View.VISIBLE);
						holder.processText.setText(record.getDownloadProcess()+"%");
						holder.processText.setTextColor(getResources().getColor(ColorRes2.text_orange));
						holder.operateText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.pop_cancel));
						holder.operateText.setTextColor(getResources().getColor(ColorRes2.text_grew_8f8f8f));
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.progressBar.setProgress(record.getDownloadProcess());
					}else if(record.getDownLoadState()==0){
						holder.processText.setVisibility(View.VISIBLE);
						holder.processText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.send_file_wait));
						holder.processText.setTextColor(getResources().getColor(ColorRes2.text_grew_8f8f8f));
						
						holder.operateText.setText(ShareHelper.getInstance().getApplicationContext().getString(StringRes2.pop_cancel));
						holder.operateText.setTextColor(getResources().getColor(ColorRes2.text_grew_8f8f8f));
						holder.progressBar.setVisibility(View.GONE);

					}
				}
			}
		}
		
		
	}
	
	/**
	 * A view cache filled by bindReceiveViews and shared by both receive layouts. position lives
	 * only in the subclasses, which is how refreshVisibleItems and getCheckedImages tell the row
	 * types apart.
	 */
	class ReceiveHolder{
		RelativeLayout receiveContent;
		PaintView senderImage;
		TextView receiverNickText;
		PaintView fileTypeIcon;
		ImageView fileTagIcon;
		TextView fileNameText;
		TextView fileSizeText;
		TextView processText;
		TextView operateText,senderNickText;
		ProgressBar progressBar;
		RelativeLayout moreLayout;
		
	}
	/**
	 * position is the index in records this row was last bound to.
	 */
	class ReceivePlainHolder extends ReceiveHolder{
		int position;
	}
	
	/**
	 * Adds the header button of the time-first receive layout.
	 */
	class ReceiveTimeHolder extends ReceiveHolder{
		Button groupNameButton;
		int position;
	}
	
	/**
	 * A view cache filled by bindSendViews and shared by both send layouts; its subclasses add the
	 * bound position.
	 */
	class SendHolder{
		RelativeLayout sendContent, moreLayout;
		PaintView senderImage;
		TextView receiverNickText;
		PaintView fileTypeIcon;
		ImageView fileTagIcon;
		TextView fileNameText;
		TextView fileSizeText;
		TextView processText;
		
	}
	
	/**
	 * position is the index in records this row was last bound to.
	 */
	class SendPlainHolder extends SendHolder{
		int position;
	}
	
	/**
	 * Adds the header button of the time-first send layout.
	 */
	class SendTimeHolder extends SendHolder{
		Button groupNameButton;
		int position;
	}

}
