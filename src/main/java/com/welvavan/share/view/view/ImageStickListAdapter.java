/*
 * Adapts a map from folder name to ImageLine lists for the sticky-header list in two modes. When
 * collapsed, each folder is one row: the row itself is an empty View, and its header shows the
 * folder thumbnail and image count. When expanded, each ImageLine (up to three images) is a row,
 * grouped under a header by headerId. setData flattens the map into folderNames and imageLines in
 * key order. Whenever the data or the mode changes, sectionStarts and sectionLabels are rebuilt,
 * because the SectionIndexer methods and the fragment's scroll mapping read them. Tapping an image
 * toggles its ImageMsg flag and mirrors it into ShareManager's selected records, keyed by path.
 */
package com.welvavan.share.view.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.app.res.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.share.RapidShareApplication;
import com.welvavan.share.dao.SelectRecode;
import com.welvavan.share.util.ClickUtil;
import com.welvavan.share.util.DimenUtil;
import com.welvavan.share.util.FileViewUtil;
import com.welvavan.share.view.manager.ShareManager;
import com.welvavan.share.view.model.ImageMsg;
import com.welvavan.share.view.service.ImageUrls;
import com.welvavan.share.view.service.model.ImageLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ImageStickListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    protected static final String TAG = "ImageStickListAdapter";

    /**
     * Null until setData; the constructor's compute calls loop over an empty folderNames and so
     * never read it.
     */
    Map<String, List<ImageLine>> sectionData = null;
    /**
     * Key order of the last map given to setData; it fixes both section order and the order in
     * which lines are flattened.
     */
    private List<String> folderNames = new ArrayList<String>();
    private List<ImageLine> imageLines = new ArrayList<ImageLine>();
    /**
     * Row index at which each folder's section begins in the current mode.
     */
    private int[] sectionStarts;
    private String[] sectionLabels;
    private LayoutInflater mInflater;
    private boolean expanded = false;

    Context mContext;

    public ImageStickListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        sectionStarts = computeSectionStarts();
        sectionLabels = computeSectionLabels();
    }

    public void setData(Map<String, List<ImageLine>> s_data) {
        this.sectionData = s_data;
        this.folderNames.clear();
        // The map's keySet iteration order becomes the section order.
        this.folderNames.addAll(s_data.keySet());
        imageLines.clear();
        for (String folderName : folderNames) {
            // Each key's list is appended whole; a null list would make addAll throw
            // NullPointerException.
            imageLines.addAll(s_data.get(folderName));
        }
        // Labels are sized from the starts, so the starts must be computed first.
        this.sectionStarts = computeSectionStarts();
        this.sectionLabels = computeSectionLabels();
        this.notifyDataSetChanged();
    }

    public List<ImageLine> getImageLines() {
        return imageLines;
    }

    public List<String> getFolderNames() {
        return folderNames;
    }

    @Override
    public int getCount() {
        // Returns 0 when no lines exist, even if folders exist but all their lists are empty.
        if (StringUtils.isEmpty(imageLines)) {
            return 0;
        } else if (!expanded) {
            return folderNames.size();
        } else {
            return imageLines.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns a folder name String when collapsed and an ImageLine when expanded; callers cast
        // according to the mode.
        return !expanded ? folderNames.get(position) : imageLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        long id;
        // When collapsed, each row gets its folder's hash as its own header. When expanded,
        // consecutive lines sharing headerId share one header.
        if (!expanded) {
            String header = folderNames.get(position);
            id = header.hashCode();
        } else {
            ImageLine item = (ImageLine) getItem(position);
            id = item.headerId;
        }
        return id;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        FolderHolder holder;
        String headText;

        if (convertView == null) {
            holder = new FolderHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.image_folder_unselect, null);
            holder.folderBackground = (LinearLayout) convertView.findViewById(R.id.folder_bg);
            holder.folderRow = (RelativeLayout) convertView.findViewById(R.id.folder_rl);
            holder.imageFrame = (FrameLayout) convertView.findViewById(R.id.image_frame);
            holder.folderImage = (PaintView) convertView.findViewById(R.id.image_folder);
            holder.folderName = (TextView) convertView.findViewById(R.id.folder_name);
            holder.folderSize = (TextView) convertView.findViewById(R.id.folder_size);
            holder.indicator = (View) convertView.findViewById(R.id.image_indicator);
            holder.dividerTop = (View) convertView.findViewById(R.id.divider_line_top);
            holder.dividerBottom = (View) convertView.findViewById(R.id.divider_line_buttom);
            holder.divider = (View)convertView.findViewById(R.id.divider_line);
            
            convertView.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }

        // Either way headText is a folder name, used as the key into sectionData for the count and
        // thumbnail.
        if (expanded) {
            ImageLine item = (ImageLine) getItem(position);
            headText = item.folderName;
        } else
            headText = (String) getItem(position);

        bindFolderRow(holder, headText, sectionData.get(headText));

        return convertView;
    }

    @Override
    public void h(@NonNull View header, int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;

        // In collapsed mode, only an empty placeholder item view is built; header rows represent folders.
        if (!expanded) {
            // A fresh, untagged View on every call; the folder is drawn entirely by the header.
            return new View(mContext);
        }

        // A recycled view may be a collapsed placeholder with no ItemHolder tag, so it is
        // re-inflated.
        if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
            holder = new ItemHolder();
            convertView = mInflater.inflate(R.layout.item_image_expandlist, null);
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.layout);

            holder.cell1Holder = new ImageHolder();
            holder.cell1Layout = (LinearLayout) convertView.findViewById(R.id.layout_1);
            bindHolderViews(holder.cell1Layout, holder.cell1Holder);

            holder.cell2Holder = new ImageHolder();
            holder.cell2Layout = (LinearLayout) convertView.findViewById(R.id.layout_2);
            bindHolderViews(holder.cell2Layout, holder.cell2Holder);

            holder.cell3Holder = new ImageHolder();
            holder.cell3Layout = (LinearLayout) convertView.findViewById(R.id.layout_3);
            bindHolderViews(holder.cell3Layout, holder.cell3Holder);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        if (sectionData != null) {
            // When expanded, getCount equals imageLines.size(), so position indexes imageLines
            // directly.
            ImageLine imageLine = imageLines.get(position);
            bindItemRow(holder, imageLine);
        }
        return convertView;
    }

    /**
     * Switching mode changes how many rows each folder takes, so the section tables are rebuilt
     * before the list is notified.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        this.sectionStarts = computeSectionStarts();
        this.sectionLabels = computeSectionLabels();
        notifyDataSetChanged();
    }

    public void bindFolderRow(FolderHolder holder, String headText, final List<ImageLine> itemList) {

        // Header views are recycled across modes, so each branch sets every visibility, colour and
        // text size it relies on.
        if (!expanded) { // expand is false,operation FolderHolder
            holder.folderBackground.setBackgroundColor(Color.WHITE);
            holder.imageFrame.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.GONE);
            holder.indicator.setVisibility(View.GONE);
            holder.folderSize.setVisibility(View.VISIBLE);
            holder.folderSize.setText("( " + countImages(itemList) + " )");
            holder.folderName.setText(headText);
            holder.folderName.setTextColor(Color.parseColor("#DD000000"));
            holder.folderName.setTextSize(16);

            if (!StringUtils.isEmpty(itemList)) {
                // The folder thumbnail is the first image of its first line. A positive thumbnail
                // id is passed with kind 2; otherwise the image id is passed with kind 1.
                ImageMsg imageMsg = itemList.get(0).first;
                String url;
                int id = imageMsg.getThumbnailId();
                if (id > 0) {
                    url = ImageUrls.buildUrl(Integer.toString(imageMsg.getThumbnailId()), 2);
                } else {
                    url = ImageUrls.buildUrl("" + imageMsg.getId(), 1);
                }
                
                // Loaded as a 120 dp square, center-cropped, with a placeholder and a type-2 error
                // icon.
                holder.folderImage
                .uri(Uri.parse(url))
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .resize((int)DimenUtil.dpToPx(RapidShareApplication.getInstance().getApplicationContext().getResources(), 120), 
                        (int)DimenUtil.dpToPx(RapidShareApplication.getInstance().getApplicationContext().getResources(), 120))
                .context(mContext)
                .placeholder(R.drawable.explorer_icon_background)
                .errorHolder(FileViewUtil.getTypeIcon(2))
                .load();
            }

        } else {
            holder.imageFrame.setVisibility(View.GONE);
            holder.folderSize.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
            holder.indicator.setVisibility(View.VISIBLE);
            holder.folderName.setText(headText + " ( " + countImages(itemList) + " )");
            holder.folderName.setTextColor(Color.parseColor("#ff504f4d"));
            holder.folderName.setTextSize(15);
            holder.folderBackground.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }

    }

    /**
     * Treats every line except the last as full. For 4 lines whose last has first and second set:
     * (4 − 1) × 3 + 2 = 11.
     */
    public int countImages(final List<ImageLine> itemList) {
        int count = 0;

        if (StringUtils.isEmpty(itemList)) {
            return count;
        }

        ImageLine last = itemList.get(itemList.size() - 1);
        if (last.third != null) {
            count = itemList.size() * 3;
        } else if (last.second != null) {
            count = (itemList.size() - 1) * 3 + 2;
        } else {
            count = (itemList.size() - 1) * 3 + 1;
        }
        return count;
    }

    public void bindItemRow(ItemHolder holder, final ImageLine imageLine) {
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        if (imageLine.first != null) {
            holder.cell1Layout.setVisibility(View.VISIBLE);
            bindImage(holder.cell1Holder, imageLine.first);
            bindSelectListener(holder.cell1Holder, imageLine.first, holder.cell1Layout);
        } else {
            // INVISIBLE rather than GONE keeps the three-column spacing. The no-op listener
            // replaces any selection listener left from a recycled cell.
            holder.cell1Layout.setVisibility(View.INVISIBLE);
            holder.cell1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
        }

        if (imageLine.second != null) {
            holder.cell2Layout.setVisibility(View.VISIBLE);
            bindImage(holder.cell2Holder, imageLine.second);
            bindSelectListener(holder.cell2Holder, imageLine.second, holder.cell2Layout);
        } else {
            holder.cell2Layout.setVisibility(View.INVISIBLE);
            holder.cell2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
        }

        if (imageLine.third != null) {
            holder.cell3Layout.setVisibility(View.VISIBLE);
            bindImage(holder.cell3Holder, imageLine.third);
            bindSelectListener(holder.cell3Holder, imageLine.third, holder.cell3Layout);
        } else {
            holder.cell3Layout.setVisibility(View.INVISIBLE);
            holder.cell3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
        }

    }

    /**
     * Each tap that ClickUtil.canClick() allows flips the model flag, syncs the checkbox, then
     * adds or removes a SelectRecode and calls notifyDeviceScan.
     */
    public void bindSelectListener(ImageHolder holder, final ImageMsg imageMsg, LinearLayout layout) {
        final ImageHolder holder1 = holder;
        // Tags the cell layout with the image name.
        layout.setTag(imageMsg.getName());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.canClick()) {
                    imageMsg.setSelect(!imageMsg.isSelect());
                    if (imageMsg.isSelect()) {
                        holder1.checkBox.setChecked(true);
                    } else {
                        holder1.checkBox.setChecked(false);
                    }

                    // A new record is built on every tap; removal only needs its storage path as
                    // the key.
                    SelectRecode recode = new SelectRecode();
                    recode.setFileType(2);
                    recode.setStoragePath(imageMsg.getPath());
                    recode.setFileName(imageMsg.getName());
                    recode.setFileSize(imageMsg.getSize());
                    recode.setFromFilePosition(2);
                    if (imageMsg.isSelect()) {
                        // Keyed by storage path, so two images with the same path share one entry.
                        ShareManager.getInstance().getSelectedRecords().put(recode.getStoragePath(), recode);
                    } else {
                        ShareManager.getInstance().getSelectedRecords().remove(recode.getStoragePath());
                    }
                    RapidShareApplication.getInstance().notifyDeviceScan();
                }

            }
        });
    }

    public void bindImage(ImageHolder holder, final ImageMsg imageMsg) {
        String url;
        // The checkbox is always set from the model, so recycled rows cannot show a stale check.
        if (imageMsg.isSelect()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        int id = imageMsg.getThumbnailId();
        if (id > 0) {
            url = ImageUrls.buildUrl(Integer.toString(imageMsg.getThumbnailId()), 2);
        } else {
            url = ImageUrls.buildUrl("" + imageMsg.getId(), 1);
        }

        // The image is loaded only when expanded, which is the only mode in which getView reaches
        // bindItemRow.
        if (expanded) {
            holder.image
            .uri(Uri.parse(url))
            .scaleType(ImageView.ScaleType.CENTER_CROP)
            .resize((int)DimenUtil.dpToPx(RapidShareApplication.getInstance().getApplicationContext().getResources(), 120), 
                    (int)DimenUtil.dpToPx(RapidShareApplication.getInstance().getApplicationContext().getResources(), 120))
            .context(mContext)
            .placeholder(FileViewUtil.getTypeIcon(2))
            .errorHolder(FileViewUtil.getTypeIcon(2)).load();
        }
    }

    private void bindHolderViews(View view, ImageHolder holder) {
        holder.image = (PaintView) view.findViewById(R.id.image);
        holder.checkBox = (CheckBox) view.findViewById(R.id.select_chechbox);
    }
    
    /**
     * When collapsed, each folder advances one row, giving 0, 1, 2, and so on. When expanded, a
     * folder advances by its line count, and an empty or missing list still advances by one.
     * Folders A (3 lines) and B (2 lines) expanded give [0, 3].
     */
    private int[] computeSectionStarts() {
        int[] starts;
        ArrayList<Integer> startsList = new ArrayList<Integer>();
        int pos = 0;
        for (String folderName : folderNames) {
            startsList.add(pos);
            // Reached only when folderNames is non-empty, which happens only after setData has set
            // sectionData.
            List<ImageLine> items = sectionData.get(folderName);
            if (StringUtils.isEmpty(items) || !expanded) {
                pos += 1;
            } else {
                pos += items.size();
            }
        }
        starts = new int[startsList.size()];
        for (int i = 0; i < startsList.size(); i++) {
            starts[i] = startsList.get(i);
        }
        return starts;
    }
    

    private String[] computeSectionLabels() {
        // Parallel to sectionStarts: entry i is folderNames[i].
        String[] strings = new String[sectionStarts.length];

        for (int i = 0; i < sectionStarts.length; i++) {
            strings[i] = folderNames.get(i);
        }

        return strings;
    }

    @Override
    public int getPositionForSection(int section) {
        // With no sections this returns 0. An out-of-range section is clamped, so -1 gives the
        // first start and a value too large gives the last.
        if (sectionStarts.length == 0) {
            return 0;
        }
        if (section >= sectionStarts.length) {
            section = sectionStarts.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionStarts[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the last section whose start is at or below position. With starts [0,3],
        // position 2 stops at i = 1 and returns 0, while position 4 falls through and returns 1.
        for (int i = 0; i < sectionStarts.length; i++) {
            if (position < sectionStarts[i]) {
                return i - 1;
            }
        }
        return sectionStarts.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionLabels;
    }

    /**
     * Looks up the folder name at headerPosition and finds its label index. That index is the same
     * unless the name is absent, in which case headerPosition is kept. The method then returns
     * that section's start row.
     */
    public int getPositionForItem(int headerPosition) {
        String item = folderNames.get(headerPosition);
        for (int i = 0; i < sectionLabels.length; i++) {
            if (item.equals(sectionLabels[i])) {
                headerPosition = i;
                break;
            }
        }

        return getPositionForSection(headerPosition);
    }

    public int getSectionForItem(int itemPosition) {
        return getSectionForPosition(itemPosition);
    }

    /**
     * Tag of every expanded row; the fragment reads its cells to clear or collect checked images.
     */
    public class ItemHolder {
        public LinearLayout rowLayout;
        public LinearLayout cell1Layout;
        public LinearLayout cell2Layout;
        public LinearLayout cell3Layout;
        public ImageHolder cell1Holder;
        public ImageHolder cell2Holder;
        public ImageHolder cell3Holder;
    }

    /**
     * Views of a single image cell: the thumbnail and its selection checkbox.
     */
    public class ImageHolder {
        public PaintView image;
        public CheckBox checkBox;
    }

    /**
     * Cached views of a header, whether a collapsed folder row or an expanded section bar.
     */
    protected class FolderHolder {
        RelativeLayout folderRow;
        FrameLayout imageFrame;
        LinearLayout folderBackground;
        View divider;
        PaintView folderImage;
        TextView folderName;
        TextView folderSize;
        View indicator;
        View dividerTop;
        View dividerBottom;
    }

}
