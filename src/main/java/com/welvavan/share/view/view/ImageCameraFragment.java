/*
 * Shows the device's images grouped by folder in an expandable sticky-header list, which starts
 * collapsed with one header row per folder and expands to rows of up to three images. onCreate
 * registers a callback with EventNotifyCenter and onDestroy removes it. Message 514 makes the
 * fragment reload the folder map from ShareManager. onCreateView builds the adapter and list,
 * shows the loading state, reads whatever map ShareManager already holds, then asks ShareManager
 * to load image info. Selection lives on the ImageMsg objects inside the adapter's ImageLines.
 * clearSelection resets both the model and the visible checkboxes. getCheckedImages reads only the
 * visible checkboxes.
 */
package com.welvavan.share.view.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.res.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.share.event.ShareEvent;
import com.welvavan.share.view.manager.ShareManager;
import com.welvavan.share.view.service.model.ImageLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ImageCameraFragment extends BaseFragment {

    protected ExpandableStickyListHeadersListView listView;
    TextView noDataText;
    LinearLayout noDataLayout;
    ProgressBar loadProgressBar;
    ImageView noDataImage;
    Context mContext;
    ImageStickListAdapter adapter;

    /**
     * Invoked for message 514 of ShareEvent; passing false means an empty map now shows the
     * no-content state instead of the spinner.
     */
    private CallbackHandler notifyCallback = new CallbackHandler() {
        
        @EventNotifyCenter.MessageHandler(message = 514)
        public void onRecvImageInfo() {
            loadData(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy, so the callback is registered exactly for the
        // fragment's lifetime.
        EventNotifyCenter.add(ShareEvent.class, notifyCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.image_camera_gridview, container, false);
        mContext = contextView.getContext();
        listView = (ExpandableStickyListHeadersListView) contextView.findViewById(R.id.list);
        // The adapter must exist before setupListView, which attaches it to the list.
        adapter = new ImageStickListAdapter(mContext);
        setupListView();
        noDataText = (TextView) contextView.findViewById(R.id.no_data_text);
        noDataLayout = (LinearLayout) contextView.findViewById(R.id.no_data_layout);
        loadProgressBar = (ProgressBar) contextView.findViewById(R.id.load_progress_bar);
        noDataImage = (ImageView) contextView.findViewById(R.id.no_data_image);

        // showLoading comes first so that, if the map is still empty, loadData(true) keeps the
        // spinner rather than reporting no content before ShareManager has loaded anything.
        showLoading();
        loadData(true);
        ShareManager.getInstance().loadImageInfo(mContext);
        return contextView;
    }

    /**
     * Loading state: the placeholder layout and spinner are visible, while the empty-state image
     * and the list are hidden.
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
        EventNotifyCenter.remove(notifyCallback);
    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void setUserVisible(boolean visible) {

    }

    @Override
    public void clearSelection() {
        if (adapter != null && adapter.getCount() > 0) {
            // Clears the model first; first is dereferenced unconditionally, while second and
            // third may be null in a folder's last line.
            for (ImageLine imageLine : adapter.getImageLines()) {
                imageLine.first.setSelect(false);
                if(imageLine.second != null)
                    imageLine.second.setSelect(false);
                if(imageLine.third != null)
                    imageLine.third.setSelect(false);
            }
            // Only on-screen rows need their checkboxes reset by hand; rows bound later take their
            // checked state from the model in bindImage.
            if (listView != null && listView.getVisibility() == View.VISIBLE) {
                int count = listView.getChildCount();
                if (count > 0) {
                    for (int childIndex = 0; childIndex < count; childIndex++) {
                        View child = listView.getChildAt(childIndex);
                        Object tag = child.getTag();
                        // Children whose tag is not an ItemHolder, such as untagged collapsed
                        // placeholders, are skipped.
                        if (tag instanceof ImageStickListAdapter.ItemHolder) {
                            ImageStickListAdapter.ItemHolder holder = (ImageStickListAdapter.ItemHolder) tag;
                            // Cells made INVISIBLE for missing images are left alone.
                            if (holder.cell1Layout.getVisibility() == View.VISIBLE) {
                                holder.cell1Holder.checkBox.setChecked(false);
                            }
                            if (holder.cell2Layout.getVisibility() == View.VISIBLE) {
                                holder.cell2Holder.checkBox.setChecked(false);
                            }
                            if (holder.cell3Layout.getVisibility() == View.VISIBLE) {
                                holder.cell3Holder.checkBox.setChecked(false);
                            }
                        }
                    }
                }
            }
            // Rebinds the rows so every view reflects the cleared flags.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isSelectable() {
        // Always false, whatever the value of multiSelect.
        return false;
    }

    @Override
    public List<ImageView> getCheckedImages() {
        // Stays null when multiSelect is off, the list is hidden or it has no children, so callers
        // must handle null. Checked images in rows scrolled off screen are not collected.
        List<ImageView> images = null;
        if (multiSelect && listView != null && listView.getVisibility() == View.VISIBLE) {
            int count = listView.getChildCount();
            if (count > 0) {
                images = new ArrayList<ImageView>();
                for (int childIndex = 0; childIndex < count; childIndex++) {
                    View child = listView.getChildAt(childIndex);
                    Object tag = child.getTag();
                    if (tag instanceof ImageStickListAdapter.ItemHolder) {
                        ImageStickListAdapter.ItemHolder holder = (ImageStickListAdapter.ItemHolder) tag;
                        if (holder.cell1Layout.getVisibility() == View.VISIBLE
                                && holder.cell1Holder.checkBox.isChecked()) {
                            images.add(holder.cell1Holder.image);
                        }
                        if (holder.cell2Layout.getVisibility() == View.VISIBLE
                                && holder.cell2Holder.checkBox.isChecked()) {
                            images.add(holder.cell2Holder.image);
                        }
                        if (holder.cell3Layout.getVisibility() == View.VISIBLE
                                && holder.cell3Holder.checkBox.isChecked()) {
                            images.add(holder.cell3Holder.image);
                        }
                    }
                }
            }
        }
        return images;
    }

    private void setupListView() {
        listView.setAdapter(adapter);
        // Matches the adapter's default of expanded == false; the header click below makes this
        // same call when collapsing.
        listView.aOQ();

        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                    boolean currentlySticky) {

                // Collapsed rows are folders, so itemPosition is a folder index. After
                // setExpanded(true) recomputes the section starts, getPositionForItem maps that
                // index to the folder's first line. For folders A (3 lines) and B (2 lines),
                // clicking B at position 1 selects row 3.
                if (listView.isHeaderCollapsed(headerId)) {
                    // user clicked on collapsed section
                    listView.aOP();
                    adapter.setExpanded(true);
                    listView.setSelection(adapter.getPositionForItem(itemPosition));
                } else {
                    // user clicked on expanded section
                    int section = adapter.getSectionForItem(itemPosition);
                    listView.aOQ();
                    adapter.setExpanded(false);
                    listView.setSelection(section);
                }
            }
        });
    }

    /**
     * first is true only for the call from onCreateView; the event callback passes false.
     */
    private void loadData(boolean first) {
        Map<String, List<ImageLine>> data = ShareManager.getInstance().getImageFolders();
        if (StringUtils.isEmptyMap(data)) {
            if (first) {
                showLoading();
            } else {
                // A later empty result means loading has finished, so the no-content image and
                // text replace the spinner.
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadProgressBar.setVisibility(View.GONE);
                noDataImage.setVisibility(View.VISIBLE);
                noDataText.setText(getString(R.string.file_no_content));
            }
        } else {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // setData flattens the map and recomputes the section tables for the adapter's current
            // mode.
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }
}
