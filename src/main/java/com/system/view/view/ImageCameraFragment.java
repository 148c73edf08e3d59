/*
 * Shows images from ShareDataManager's file map as rows grouped under sticky headers that can be
 * expanded and collapsed. An event handler is registered in onCreate and removed in onDestroy, and
 * it reloads the list whenever message 514 arrives. refreshContent switches the screen between a
 * loading state, an empty state and the list. Selection is read, and cleared, through the
 * ExpandRowHolder tags of the rows now on screen; clearing also resets the select flags in the
 * adapter's lines.
 */
package com.system.view.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.shareapp.ishare.R;
import com.system.translate.TranslateEventCodes;
import com.system.view.manager.ShareDataManager;
import com.system.view.service.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ImageCameraFragment extends BaseFragment {

    protected ExpandableStickyListHeadersListView listView;

    TextView noDataText;
    ImageView noDataImage;
    LinearLayout noDataLayout;
    ProgressBar loadProgressBar;

    /**
     * Created in onCreateView, so it is still null before the view exists; clearSelection checks
     * for that.
     */
    ImageStickListAdapter adapter;

    Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the remove call in onDestroy, so the handler stays registered for the
        // fragment's whole lifetime.
        EventNotifyCenter.add(TranslateEventCodes.class, callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {

        View contextView = inflater.inflate(R.layout.image_camera_gridview, container, false);
        mContext = contextView.getContext();
        listView = (ExpandableStickyListHeadersListView) contextView.findViewById(R.id.list);
        adapter = new ImageStickListAdapter(mContext);
        // The adapter must exist before setupListView, because the header click listener reads it.
        setupListView();

        noDataText = (TextView) contextView.findViewById(R.id.no_data_text);
        noDataLayout = (LinearLayout) contextView.findViewById(R.id.no_data_layout);
        loadProgressBar = (ProgressBar) contextView.findViewById(R.id.load_progress_bar);
        noDataImage = (ImageView) contextView.findViewById(R.id.no_data_image);

        // The loading state is shown first; refreshContent(true) keeps it if the map is still
        // empty and only switches to the list when data is there.
        showLoading();

        refreshContent(true);

        // Called after refreshContent has already read the file map.
        ShareDataManager.getInstance().clearFileCache();

        return contextView;
    }

    /**
     * The layout with the progress bar and "loading" text stays visible while the list is hidden.
     */
    private void showLoading() {
        noDataLayout.setVisibility(View.VISIBLE);
        loadProgressBar.setVisibility(View.VISIBLE);
        noDataImage.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        noDataText.setText(getString(R.string.item_loading));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so the handler gets no more messages once the fragment
        // is gone.
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void clearSelection() {

        // With no adapter or no rows there is nothing to clear.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        
        //尝试清空所有adapter的checked
        for(ImageLoader.ImageLine data : adapter.getLines()){
            // Each line holds up to three entries. Only second and third are null-checked; first
            // is assumed present.
            data.first.setSelect(false);
            if(data.second != null)
            {
                data.second.setSelect(false);
            }
            if(data.third != null)
            {
                data.third.setSelect(false);
            }
        }
        
        // Rows already on screen are unchecked directly, and only in columns that are visible; the
        // data flags above cover rows bound later.
        if (listView != null && listView.getVisibility() == View.VISIBLE) {
            int childCount = listView.getChildCount();
            
            View listitem = null;
            ImageStickListAdapter.ExpandRowHolder itemholder = null;

            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    listitem = listView.getChildAt(i);
                    Object o = listitem.getTag();
                    // Children whose tag is not an ExpandRowHolder are skipped.
                    if (o instanceof ImageStickListAdapter.ExpandRowHolder) {
                        itemholder = (ImageStickListAdapter.ExpandRowHolder) o;
                        if (itemholder.column1.getVisibility() == View.VISIBLE) {
                            itemholder.itemHolder1.checkBox.setChecked(false);
                        }
                        if (itemholder.column2.getVisibility() == View.VISIBLE) {
                            itemholder.itemHolder2.checkBox.setChecked(false);
                        }
                        if (itemholder.column3.getVisibility() == View.VISIBLE) {
                            itemholder.itemHolder3.checkBox.setChecked(false);
                        }
                    }
                }
            }
        }  
            
        //刷新adapter
        adapter.notifyDataSetChanged();
    }
    

    @Override
    public boolean isSelectable() {
        // Always false, whatever the value of selectMode.
        return false;
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisibleToUser) {

    }

    @Override
    public List<ImageView> getCheckedImages() {
        
        // Returns null, not an empty list, when not in select mode, when the list is hidden or
        // missing, or when it has no children, so callers must handle null.
        if (!selectMode || listView == null || listView.getVisibility() != View.VISIBLE) {
            return null;
        }
        
        int childCount = listView.getChildCount();
        
        if(childCount <= 0)
        {
            return null;
        }
        
        // Only rows now laid out on screen are checked, so a checked image scrolled out of view is
        // not in the result.
        List<ImageView> list = new ArrayList<ImageView>();
        
        View listitem = null;
        ImageStickListAdapter.ExpandRowHolder itemholder = null;
        for (int i = 0; i < childCount; i++) {
            listitem = listView.getChildAt(i);
            Object o = listitem.getTag();
            if (o instanceof ImageStickListAdapter.ExpandRowHolder) {
                itemholder = (ImageStickListAdapter.ExpandRowHolder) o;
                if (itemholder.column1.getVisibility() == View.VISIBLE) {
                    if(itemholder.itemHolder1.checkBox.isChecked())
                    {
                        list.add(itemholder.itemHolder1.thumbnail);
                    }
                }
                if (itemholder.column2.getVisibility() == View.VISIBLE) {
                    if(itemholder.itemHolder2.checkBox.isChecked())
                    {
                        list.add(itemholder.itemHolder2.thumbnail);
                    }
                }
                if (itemholder.column3.getVisibility() == View.VISIBLE) {
                    if(itemholder.itemHolder3.checkBox.isChecked())
                    {
                        list.add(itemholder.itemHolder3.thumbnail);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onTrimMemory(int level) {

    }

    // Clicking a header toggles between the expanded and the collapsed list
    private void setupListView() {
       
        listView.setAdapter(adapter);
        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {

            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                    boolean currentlySticky) {
                // When collapsed, it expands and scrolls to the clicked item's expanded position.
                // When expanded, it reads the section index before collapsing and then scrolls to
                // that section.
                if (!adapter.isExpanded()) {
                    adapter.setExpanded(true);
                    listView.setSelection(adapter.getPositionForItem(itemPosition));
                } else {
                    int section = adapter.getSectionForItem(itemPosition);
                    adapter.setExpanded(false);
                    listView.setSelection(section);
                }
            }
        });
    }

    private CallbackHandler callbackHandler = new CallbackHandler() {
        // EventNotifyCenter calls this for message 514. Passing false means an empty map shows the
        // "no content" state instead of the loading state.
        @EventNotifyCenter.MessageHandler(message = 514)
        public void onRecvImageInfo() {
            refreshContent(false);
        }

    };


    /**
     * createView is true only for the first load from onCreateView; later refreshes come from the
     * event handler.
     */
    private void refreshContent(boolean createView) {

        Map<String, List<ImageLoader.ImageLine>> map = ShareDataManager.getInstance().getFileMap();

        if (CollectionUtils.isNullOrEmpty(map)) {
            if (createView) {
                showLoading();
            } else {
                // The empty state hides the progress bar and shows the no-data image and text.
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadProgressBar.setVisibility(View.GONE);
                noDataImage.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.file_no_content));
            }

        } else {

            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // New data is given to the adapter before notifyDataSetChanged so the rebuilt rows use
            // it.
            adapter.setData(map);
            adapter.notifyDataSetChanged();
        }
    }

}
