/*
 * Shows the grouped APK entries held by the shared data manager in an always-expanded
 * ExpandableListView, switching between a loading or empty panel and the list. onCreateView binds
 * the views, shows the loading state and calls loadApps(true). The handler registered in onCreate
 * calls loadApps(false) when message 512 arrives, so an empty list at that point shows a
 * no-content message instead of the spinner. loadApps either builds a new adapter through
 * setupList or hands the new data to the existing one. Selection lives both in the ApkMsg flags
 * and in the checkboxes of on-screen rows: clearSelection resets both, while getCheckedImages
 * reads only the on-screen rows.
 */
package com.welvavan.ui.transfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.util.ViewAnimHelper;
import com.system.view.dao.ApkMsg;
import com.system.view.manager.ShareDataManager;
import com.system.view.view.ApkListAdapter;
import com.system.view.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class APPApksListFragment extends BaseFragment{
	
	ApkListAdapter adapter;
	ExpandableListView expandableListView;
	TextView noDataText;
	ProgressBar loadProgressBar;
	ImageView noDataImage;
	LinearLayout noDataLayout;
	ViewAnimHelper viewAnimHelper;
    Context mContext;
    boolean isLoaded = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so loadApps can build the adapter with a context.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Registered once per instance; onDestroy removes the same handler, so the two calls must
    	// stay paired.
    	EventNotifyCenter.add(TranslateEventCodes.class, callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) { 
        View view = inflater.inflate(AppResources.LayoutRes2.item_fragment_apk_list, container, false);

        expandableListView = (ExpandableListView) view.findViewById(AppResources.IdRes2.asset_grid);
        noDataText = (TextView) view.findViewById(AppResources.IdRes2.no_data_text);
        loadProgressBar = (ProgressBar) view.findViewById(AppResources.IdRes2.load_progress_bar);
        noDataImage = (ImageView) view.findViewById(AppResources.IdRes2.no_data_image);
        noDataLayout = (LinearLayout) view.findViewById(AppResources.IdRes2.no_data_layout);
        
        // The helper is kept across view recreation, so it is built only the first time a view is
        // made.
        if (viewAnimHelper == null) {
            viewAnimHelper = new ViewAnimHelper();
        }
        
        setHasOptionsMenu(true);
        // Loading is shown first, so if the manager has no data yet, loadApps(true) leaves the
        // spinner in place rather than showing an empty message.
        showLoading();
        	loadApps(true);
      
        	// Called only after loadApps has already read getApkList for this view.
        	ShareDataManager.getInstance().clearApkCache();
        
        return view;
    }
    
    /**
     * Loading state: the panel shows the spinner and the loading text, and both the image and the
     * list are hidden.
     */
    private void showLoading() {
        noDataLayout.setVisibility(View.VISIBLE);
        loadProgressBar.setVisibility(View.VISIBLE);
        noDataImage.setVisibility(View.GONE);
        expandableListView.setVisibility(View.GONE);
        noDataText.setText(getString(AppResources.StringRes2.item_loading));
    }
    
	/**
	 * Message state: the same panel as showLoading, but with the image in place of the spinner and
	 * the caller's text.
	 */
	public void showMessage(String msg) {
	    noDataLayout.setVisibility(View.VISIBLE);
        loadProgressBar.setVisibility(View.GONE);
        expandableListView.setVisibility(View.GONE);
        noDataImage.setVisibility(View.VISIBLE);
        noDataText.setText(msg);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    	EventNotifyCenter.remove(callbackHandler);
    }
    /**
     * Created with the fragment, before onCreate registers it with the notify center.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 512)
        public void onRecvAppInfo() {
        	Logger.debug(this, "recv app info");
        	// Passes false, so if the list is still empty the user sees the no-content message
        	// rather than an endless spinner.
        	loadApps(false);
        }
    };

    @Override
    public boolean isSelectable() {
        return false;
    }

	@Override
    public void onUserVisibilityChanged(boolean visible) {
    }
    
    @Override   
    public void onTrimMemory (int level){
    }
    
    /**
     * Clears the model flags first, so they are reset even when the list is hidden and the method
     * returns early.
     */
    @Override
    public void clearSelection() {
        //选中信息存储在数据中
        if (adapter == null || CollectionUtils.isNullOrEmpty(adapter.getData())) {
            return;
        }
        for (List<ApkMsg> list : adapter.getData()) {
            for (ApkMsg image : list) {
                image.setSelect(false);
            }
        }
        if (expandableListView == null || expandableListView.getVisibility() != View.VISIBLE) {
            return ;
        }
        // getChildCount counts only the rows currently on screen, so only their checkboxes are
        // unchecked here; the other rows rely on the cleared flags.
        int countChild = expandableListView.getChildCount();
        if (countChild > 0) {
            for (int i = 0; i < countChild; i++) {
                View group = expandableListView.getChildAt(i);
                Object tag = group.getTag();
                // Group headers carry other tags and are skipped; a child row holds up to four
                // cells, and only the cells whose layout is visible are touched.
                if (tag instanceof ApkListAdapter.ChildRowHolder) {
                    ApkListAdapter.ChildRowHolder itemholder = (ApkListAdapter.ChildRowHolder)tag;
                    if (itemholder.layout1.getVisibility() == View.VISIBLE) {
                        itemholder.holder1.checkBox.setChecked(false);
                    }
                    if (itemholder.layout2.getVisibility() == View.VISIBLE) {
                        itemholder.holder2.checkBox.setChecked(false);
                    }
                    if (itemholder.layout3.getVisibility() == View.VISIBLE) {
                        itemholder.holder3.checkBox.setChecked(false);
                    }
                    if (itemholder.layout4.getVisibility() == View.VISIBLE) {
                        itemholder.holder4.checkBox.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Returns null when selectMode is false, when the list is hidden, or when it has no on-screen
     * rows. Example: two visible child rows with 3 checked cells in all give a list of 3
     * ImageViews, in row order and then cell order.
     */
    @Override
    public List<ImageView> getCheckedImages() {
        List<ImageView> list = null;
        if (!selectMode || expandableListView == null || expandableListView.getVisibility() != View.VISIBLE) {
            return list;
        }
        int countChild = expandableListView.getChildCount();
        if (countChild > 0) {
            list = new ArrayList<ImageView>();
            for (int i = 0; i < countChild; i++) {
                View group = expandableListView.getChildAt(i);
                Object tag = group.getTag();
                if (tag instanceof ApkListAdapter.ChildRowHolder) {
                    ApkListAdapter.ChildRowHolder itemholder = (ApkListAdapter.ChildRowHolder)tag;
                    if (itemholder.layout1.getVisibility() == View.VISIBLE && itemholder.holder1.checkBox.isChecked()) {
                        list.add(itemholder.holder1.image);
                    }
                    if (itemholder.layout2.getVisibility() == View.VISIBLE && itemholder.holder2.checkBox.isChecked()) {
                        list.add(itemholder.holder2.image);
                    }
                    if (itemholder.layout3.getVisibility() == View.VISIBLE && itemholder.holder3.checkBox.isChecked()) {
                        list.add(itemholder.holder3.image);
                    }
                    if (itemholder.layout4.getVisibility() == View.VISIBLE && itemholder.holder4.checkBox.isChecked()) {
                        list.add(itemholder.holder4.image);
                    }
                }
            }
        }
        return list;
    }

	/**
	 * A null or empty list keeps the spinner for a new view (isNewView true) and shows
	 * file_no_content otherwise; data hides the panel and shows the list.
	 */
	private void loadApps(boolean isNewView) {
	    //提供应用信息
		List<List<ApkMsg>> applist = ShareDataManager.getInstance().getApkList();
	    if (CollectionUtils.isNullOrEmpty(applist)) {
	        if (isNewView) {
	            showLoading();
            }else {
            	showMessage(getString(AppResources.StringRes2.file_no_content));
            }
	        return;
	    }
	    noDataLayout.setVisibility(View.GONE);
        expandableListView.setVisibility(View.VISIBLE);
	    // A new adapter, and with it setupList, is built only when none exists, when the list view
	    // does not hold it, or when its group count disagrees with its own data size. Otherwise the
	    // new list goes to the existing adapter through setData.
	    if (adapter == null || expandableListView.getExpandableListAdapter() != adapter
	            || adapter.getGroupCount() != adapter.getData().size()) {
	        adapter = new ApkListAdapter(mContext, applist);
	        setupList();
	    } else {
	        adapter.setData(applist);
	    }
       
	}
	
	/**
     * 设置列表参数 
     */
    @SuppressLint("NewApi")
    private void setupList() {
    	expandableListView.setAdapter(adapter);
    	// Every group is expanded, so all entries are visible without tapping a header.
    	int mLength = adapter.getData().size();
    	for (int i = 0; i < mLength; i++) {
    		// From API 11 the two-argument form expands without animation; older versions only
    		// have expandGroup(int).
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    			expandableListView.expandGroup(i, false);
            else
            	expandableListView.expandGroup(i);
		}
    	expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
             
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                //return false表示可以展开，return true表示选中则一直处于选中状态，无法展开
                return true;
            }
        });
    	
        if (viewAnimHelper != null) {
        	// Runs only when a new adapter is set, not on setData updates.
        	viewAnimHelper.animate(expandableListView ,500L, 0L);
        }
    }
}
