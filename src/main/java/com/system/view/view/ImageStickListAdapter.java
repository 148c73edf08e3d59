/*
 * Shows a folder-grouped list of images in a sticky-header list that has two modes, switched by
 * setExpanded. When collapsed, each folder is one row whose header shows a cover thumbnail and an
 * image count. When expanded, each ImageLine of up to three images is one row under a sticky
 * folder header. setData flattens the folder map into lines and rebuilds the section tables, which
 * map folders to list positions for SectionIndexer. Tapping an image cell toggles its selection
 * and records it in the shared SelectManager map, keyed by storage path.
 */
package com.system.view.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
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

import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.StringUtils;
import com.shareapp.ishare.R;
import com.system.translate.dao.SelectRecode;
import com.system.util.AppContext;
import com.system.util.ClickUtil;
import com.system.util.DensityUtil;
import com.system.util.FileUtils;
import com.system.view.dao.ImageMessage;
import com.system.view.manager.SelectManager;
import com.system.view.service.ImageLoader.ImageLine;
import com.system.view.service.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ImageStickListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    protected static final String TAG = "ImageStickListAdapter";
    /**
     * Used to inflate header views and to create the empty collapsed rows.
     */
    Context mContext;
    /**
     * Stays null until setData is called; header binding looks up each folder's lines here.
     */
    Map<String, List<ImageLine>> folderMap = null;
    private LayoutInflater mInflater;
    /**
     * Folder order comes from the map's key-set iteration order at setData time, and both the
     * section tables and the flattened lines follow that same order.
     */
    private List<String> folderNames = new ArrayList<>();
    /**
     * All folders' lines joined in folder order, so in expanded mode position p is lines.get(p).
     */
    private List<ImageLine> lines = new ArrayList<>();
    /**
     * Selects the mode: false gives one row per folder, true gives one row per ImageLine.
     */
    private boolean expanded = false;
    private int[] sectionIndices; // start position of each folder section
    private String[] sectionLetters; // folder name of each section

    /**
     * folderNames is still empty here, so both builders return empty arrays without touching the
     * null folderMap.
     */
    public ImageStickListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        sectionIndices = buildSectionIndices();
        sectionLetters = buildSectionLetters();
    }

    /**
     * Every key must map to a non-null list, because addAll is given each value directly. The
     * section tables are rebuilt before notifying, so the list never sees positions that do not
     * match the new data.
     */
    public void setData(Map<String, List<ImageLine>> folderMap) {
        this.folderMap = folderMap;
        this.folderNames.clear();
        this.folderNames.addAll(folderMap.keySet());
        this.lines.clear();
        for (String folderName : folderNames) {
            this.lines.addAll(folderMap.get(folderName));
        }
        this.sectionIndices = buildSectionIndices();
        this.sectionLetters = buildSectionLetters();
        notifyDataSetChanged();
    }

    public List<ImageLine> getLines() {
        return this.lines;
    }

    public List<String> getFolderNames() {
        return this.folderNames;
    }

    @Override
    public int getCount() {
        // Whenever StringUtils reports the lines empty the count is 0, even in collapsed mode with
        // folders present. Otherwise it is the folder count when collapsed and the line count when
        // expanded.
        return StringUtils.isEmpty(this.lines) ? 0 : !this.expanded ? this.folderNames.size() :
            this.lines.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a String when collapsed and an ImageLine when expanded, and callers cast
        // according to the mode.
        return !this.expanded ? this.folderNames.get(position) : lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is the id, so ids are not stable across setData or mode changes.
        return position;
    }

    /**
     * StickyListHeaders puts adjacent rows with equal ids under one header. When collapsed, each
     * folder name hashes to its own header. When expanded, rows are grouped by ImageLine.folderHash.
     */
    @Override
    public long getHeaderId(int position) {
        long id = 0;
        if (!expanded) {
            id = this.folderNames.get(position).hashCode();
        } else {
            ImageLine imageLine = ((ImageLine) getItem(position));
            id = imageLine.folderHash;
        }
        return id;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        FolderHolder holder;
        if (convertView == null) {
            holder = new FolderHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.image_folder_unselect, null);
            holder.folderBackground = (LinearLayout) convertView.findViewById(R.id.folder_bg);
            holder.folderRow = (RelativeLayout) convertView.findViewById(R.id.folder_rl);
            holder.imageFrame = (FrameLayout) convertView.findViewById(R.id.image_frame);
            holder.thumbnail = (PaintView) convertView.findViewById(R.id.image_folder);
            holder.folderNameView = (TextView) convertView.findViewById(R.id.folder_name);
            holder.folderSizeView = (TextView) convertView.findViewById(R.id.folder_size);
            holder.indicator = convertView.findViewById(R.id.image_indicator);
            holder.dividerTop = convertView.findViewById(R.id.divider_line_top);
            holder.dividerBottom = convertView.findViewById(R.id.divider_line_buttom);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }
        String folderName;
        if (expanded) {
            ImageLine imageLine = ((ImageLine) getItem(position));
            folderName = imageLine.folderName;
        } else {
            folderName = ((String) getItem(position));
        }
        bindFolderView(holder, folderName, folderMap.get(folderName));
        return convertView;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Section positions depend on the mode, so they are recomputed before the list redraws.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        this.sectionIndices = buildSectionIndices();
        this.sectionLetters = buildSectionLetters();
        notifyDataSetChanged();
    }

    /**
     * Both branches set every visibility they touch, because a recycled header may come from the
     * other mode.
     */
    public void bindFolderView(FolderHolder holder, String folderName, List<ImageLine> itemList) {
        if (!this.expanded) {//图片列表时候，展示文件夹和次文件夹下的图片数目、和封面图片
            holder.folderBackground.setBackgroundColor(Color.WHITE);
            holder.imageFrame.setVisibility(View.VISIBLE);
            holder.dividerLine.setVisibility(View.VISIBLE);
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.GONE);
            holder.indicator.setVisibility(View.GONE);
            holder.folderSizeView.setVisibility(View.VISIBLE);
            // The count is the number of images, not lines; see countItems.
            holder.folderSizeView.setText("( " + countItems(itemList) + " )");

            holder.folderNameView.setText(folderName);
            holder.folderNameView.setTextColor(Color.parseColor("#DD000000"));
            holder.folderNameView.setTextSize(16);
            // The cover is the first image of the folder's first line, so that line's first image must
            // be non-null. A positive thumbnail id loads URI kind 2 for the thumbnail; otherwise
            // kind 1 is loaded for the image id.
            if (!StringUtils.isEmpty(itemList)) {
                ImageLine imageLine = itemList.get(0);
                ImageMessage imageMsg = imageLine.first;
                int thumbnailId = imageMsg.getThumbnailId();
                String iconPath = thumbnailId > 0 ? ThumbnailLoader.buildUri("" + imageMsg.getThumbnailId(),
                    2) : ThumbnailLoader.buildUri("" + imageMsg.getId(),
                    1);
                holder.thumbnail.setImageUri(Uri.parse(iconPath))
                        .applyScaleType(ImageView.ScaleType.CENTER_CROP).setResizeOptions((int) DensityUtil.dipToPx(AppContext.getInstance().getApplicationContext().getResources(),
                        120.0f), (int) DensityUtil.dipToPx(AppContext.getInstance().getApplicationContext().getResources(), 120.0f))
                        .setPlaceholderResId(R.drawable.explorer_icon_background)
                        .setErrorResId(FileUtils.getLoadingIconRes(2))
                        .loadImage();

            }
        } else {//文件展开时候，文件头
            // The expanded header carries no thumbnail; the count is shown inside the name text
            // instead.
            holder.imageFrame.setVisibility(View.GONE);
            holder.folderSizeView.setVisibility(View.GONE);
            holder.dividerLine.setVisibility(View.GONE);
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
            holder.indicator.setVisibility(View.VISIBLE);
            holder.folderNameView.setText(folderName + " ( " + countItems(itemList) + " )");
            holder.folderNameView.setTextColor(Color.parseColor("#ff504f4d"));
            holder.folderNameView.setTextSize(15);
            holder.folderBackground.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }
    }

    /**
     * Counts images from the number of lines and from which slots the last line fills. For
     * example, 4 lines whose last line has first and second set give (4 - 1) * 3 + 2 = 11. A list
     * that StringUtils reports empty gives 0.
     */
    public int countItems(List<ImageLine> itemList) {
        if (StringUtils.isEmpty(itemList)) {
            return 0;
        }
        int total = 0;
        // each line holds up to three images; only the last one may be partly filled
        ImageLine lastImageLine = itemList.get(itemList.size() - 1);
        if (lastImageLine.third != null) {
            total = itemList.size() * 3;
        } else if (lastImageLine.second != null) {
            total = (itemList.size() - 1) * 3 + 2;
        } else {
            total = (itemList.size() - 1) * 3 + 1;
        }
        return total;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // item rows exist only in expanded mode
        if (this.expanded) {
            ExpandRowHolder holder;
            if (convertView == null) {
                holder = new ExpandRowHolder();
                convertView = mInflater.inflate(R.layout.item_image_expandlist, null);
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.itemHolder1 = new ImageItemHolder();
                holder.column1 = (LinearLayout) convertView.findViewById(R.id.layout_1);
                bindItemViews(holder.column1, holder.itemHolder1);
                holder.itemHolder2 = new ImageItemHolder();
                holder.column2 = (LinearLayout) convertView.findViewById(R.id.layout_2);
                bindItemViews(holder.column2, holder.itemHolder2);
                holder.itemHolder3 = new ImageItemHolder();
                holder.column3 = (LinearLayout) convertView.findViewById(R.id.layout_3);
                bindItemViews(holder.column3, holder.itemHolder3);
                convertView.setTag(holder);
            } else {
                holder = (ExpandRowHolder) convertView.getTag();
            }
            // Without data the recycled or new row is returned unbound.
            if (folderMap == null) {
                return convertView;
            }
            ImageLine imageLine = lines.get(position);
            bindExpandRow(holder, imageLine);
            return convertView;
        }
        // collapsed rows are their folder headers only
        return new View(mContext);
    }

    /**
     * Each of the three slots is bound when present and made INVISIBLE when absent, so a partial
     * last line keeps its column widths.
     */
    public void bindExpandRow(ExpandRowHolder holder, ImageLine imageLine) {
        // Setting a listener makes the root clickable, so taps in the gaps are taken here and do
        // nothing.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        if (imageLine.first != null) {
            holder.column1.setVisibility(View.VISIBLE);
            ImageMessage imageMsg = imageLine.first;
            bindItem(holder.itemHolder1, imageMsg);
            bindItemClick(holder.itemHolder1, imageMsg, holder.column1);
        } else {
            holder.column1.setVisibility(View.INVISIBLE);
            // Replaces any listener left on this column by a recycled row with one that does
            // nothing.
            holder.column1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
        }
        if (imageLine.second != null) {
            holder.column2.setVisibility(View.VISIBLE);
            ImageMessage imageMsg = imageLine.second;
            bindItem(holder.itemHolder2, imageMsg);
            bindItemClick(holder.itemHolder2, imageMsg, holder.column2);
        } else {
            holder.column2.setVisibility(View.INVISIBLE);
            holder.column2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
        }
        if (imageLine.third != null) {
            holder.column3.setVisibility(View.VISIBLE);
            ImageMessage imageMsg = imageLine.third;
            bindItem(holder.itemHolder3, imageMsg);
            bindItemClick(holder.itemHolder3, imageMsg, holder.column3);
        } else {
            holder.column3.setVisibility(View.INVISIBLE);
            holder.column3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
        }
    }

    /**
     * The listener captures this holder and image, so rebinding a recycled column must call this
     * again to point the tap at the new image.
     */
    public void bindItemClick(final ImageItemHolder holder,
                              final ImageMessage imageMsg,
                              final LinearLayout view) {
        view.setTag(imageMsg.getName());
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ClickUtil throttles taps; a rejected tap changes neither the selection nor the
                // map.
                if (!ClickUtil.isClickAllowed()) {
                    return;
                }
                // The image object's flag is the selection state that bindItem reads when the row
                // is rebound, and the checkbox is only kept in step with it.
                imageMsg.setSelect(!imageMsg.isSelect());
                if (imageMsg.isSelect()) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
                // The record is keyed by storage path, so two images with the same path share one
                // entry in the selected map.
                SelectRecode selectRecode = new SelectRecode();
                selectRecode.setFileType(2);
                selectRecode.setStoragePath(imageMsg.getPath());
                selectRecode.setFileID(imageMsg.getId());
                selectRecode.setFileName(imageMsg.getName());
                selectRecode.setFileSize(imageMsg.getSize());
                selectRecode.setFromFilePosition(2);
                if (imageMsg.isSelect()) {
                    SelectManager.getInstance().getSelectedFiles().put(selectRecode.getStoragePath(), selectRecode);
                } else {
                    SelectManager.getInstance().getSelectedFiles().remove(selectRecode.getStoragePath());
                }
                // Runs after the map is updated, so listeners see the new selection.
                AppContext.getInstance().notifySelectionChanged();
            }
        });
    }

    /**
     * The thumbnail URI is chosen as for the folder cover: the thumbnail id with kind 2 if it is
     * positive, or else the image id with kind 1.
     */
    public void bindItem(ImageItemHolder holder, ImageMessage imageMsg) {
        if (imageMsg.isSelect()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        String iconPath;
        int thumbnailId = imageMsg.getThumbnailId();
        if (thumbnailId > 0) {
            iconPath = ThumbnailLoader.buildUri("" + imageMsg.getThumbnailId(), 2);
        } else {
            iconPath = ThumbnailLoader.buildUri("" + imageMsg.getId(), 1);
        }

        // From getView this is only reached in expanded mode, so the check always passes on that
        // path.
        if (expanded) {
            holder.thumbnail.setImageUri(Uri.parse(iconPath))
                    .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setResizeOptions((int) DensityUtil.dipToPx(AppContext.getInstance().getApplicationContext().getResources(), 120.0f),
                            (int) DensityUtil.dipToPx(AppContext.getInstance().getApplicationContext().getResources(), 120.0f))
                    .setPlaceholderResId(FileUtils.getLoadingIconRes(2))
                    .setErrorResId(FileUtils.getLoadingIconRes(2))
                    .loadImage();
        }
    }

    /**
     * Looks inside one column, so the same ids resolve to that column's own image and checkbox.
     */
    private void bindItemViews(View view, ImageItemHolder holder) {
        holder.thumbnail = (PaintView) view.findViewById(R.id.image);
        holder.checkBox = (CheckBox) view.findViewById(R.id.select_chechbox);
    }

    /**
     * Holds the start position of each folder in list positions. For example, folders of 2 and 3
     * lines give [0, 2] when expanded and [0, 1] when collapsed, where each folder takes one row.
     */
    private int[] buildSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<>();
        int position = 0;
        for (String folderName : folderNames) {
            sectionIndices.add(position);
            List<ImageLine> items = folderMap.get(folderName);
            if (!StringUtils.isEmpty(items) && expanded) {
                position = position + items.size();
            } else {
                position = position + 1;
            }
        }
        int[] results = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            results[i] = sectionIndices.get(i);
        }
        return results;
    }

    /**
     * Must run after buildSectionIndices, because its length sizes the array. Entry i is folder
     * i's name.
     */
    private String[] buildSectionLetters() {
        String[] letters = new String[sectionIndices.length];
        for (int i = 0; i < sectionIndices.length; i++) {
            letters[i] = folderNames.get(i);
        }
        return letters;
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionIndices.length == 0) {
            return 0;
        }
        if (section >= sectionIndices.length) {
            section = sectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return sectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {
                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    /**
     * itemPosition is a folder index, not a list position. The folder's section is found by name
     * and then mapped to its first list position. With starts [0, 2, 5], folder 2 gives position
     * 5.
     */
    public int getPositionForItem(int itemPosition) {
        String folderName = folderNames.get(itemPosition);
        int section = itemPosition;
        for (int i = 0; i < sectionLetters.length; i++) {
            if (folderName.equals(sectionLetters[i])) {
                section = i;
                break;
            }
        }
        return getPositionForSection(section);
    }

    /**
     * Treats itemPosition as a list position, unlike getPositionForItem.
     */
    public int getSectionForItem(int itemPosition) {
        int section = getSectionForPosition(itemPosition);
        return section;
    }

    /**
     * Caches the header views found once per inflated header so that recycled headers skip
     * findViewById.
     */
    protected class FolderHolder {

        RelativeLayout folderRow;
        PaintView thumbnail;
        TextView folderNameView;
        View dividerLine;
        View dividerTop;
        View dividerBottom;
        TextView folderSizeView;
        View indicator;
        LinearLayout folderBackground;
        FrameLayout imageFrame;
    }

    /**
     * Caches one expanded row: the clickable root and three columns, each paired with its own
     * image holder.
     */
    public class ExpandRowHolder {

        public LinearLayout rootLayout;
        public ImageItemHolder itemHolder1;
        public LinearLayout column1;
        public ImageItemHolder itemHolder2;
        public LinearLayout column2;
        public ImageItemHolder itemHolder3;
        public LinearLayout column3;
    }

    /**
     * Cached views for one image cell: its thumbnail and its selection checkbox.
     */
    public class ImageItemHolder {

        public PaintView thumbnail;
        public CheckBox checkBox;
    }
}
