/*
 * Supplies grid cells for a list of VideoMsg entries, each showing a square, centre-cropped
 * thumbnail and, when one is known, its duration. When showCamera is true, position 0 is a
 * separate camera tile and each item sits one position later, which getCount, getItem,
 * getItemViewType and getViewTypeCount all allow for. Every cell is sized to thumbnailSize, and
 * setThumbnailSize redraws the grid so existing cells take on a new size.
 */
package com.welvavan.ui.recorder;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DateUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.system.view.dao.VideoMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoChooseAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_CAMERA = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private Context context;
    private LayoutInflater inflater;
    private List<VideoMsg>items = new ArrayList<>();
    private int thumbnailSize;

    private boolean showCamera = false;

    public VideoChooseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public VideoMsg getItem(int i) {
        // With the camera tile shown, position 3 maps to items index 2. Position 0 must not reach
        // this method, and getView returns before calling it for that position.
        int value = i - (showCamera ? 1 : 0);
        return items.get(value);
    }

    /**
     * Appends to the current list unless clearFirst is set. addAll copies the elements, so later
     * changes to the caller's list do not show here.
     */
    public void updateItems(List<VideoMsg> items, boolean clearFirst) {
        if (clearFirst) {
            this.items.clear();
        }

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = items != null ? items.size() : 0;
        return showCamera ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera && position == 0) {
            return VIEW_TYPE_CAMERA;
        }

        return VIEW_TYPE_ITEM;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The camera tile can reuse the view passed in because getItemViewType keeps camera and
        // item views in separate recycling pools.
        if (showCamera && position == 0) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_grid_camera, viewGroup, false);
            }

            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            // Only the width is compared, which relies on every cell being kept square.
            if (params.width != thumbnailSize) {
                params.height = thumbnailSize;
                params.width = thumbnailSize;
            }

            return view;
        }

        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_pic_grid, viewGroup, false);

            holder = new ViewHolder();
            holder.thumbnail = (PaintView) view.findViewById(R.id.image);
            holder.checkImage = (ImageView) view.findViewById(R.id.check_image);
            holder.durationView = (TextView) view.findViewById(R.id.tv_video_duration);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The cast relies on the cell sitting inside an AbsListView such as a GridView.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
        if (params.width != thumbnailSize) {
            params.height = thumbnailSize;
            params.width = thumbnailSize;
        }

        VideoMsg item = getItem(position);
        Uri uri;
        // A positive thumbnail id loads through the MediaStore video content URI built from the
        // item's own id. Otherwise, the file path is turned into a URI.
        if (item.getThumbnailId() > 0) {
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.getId());
        } else {
            uri = UriUtils.getUriFromFile(new File(item.getPath()));
        }
        // Decoding is resized to thumbnailSize on both sides so the decoded image matches the
        // square cell.
        holder.thumbnail.applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderResId(R.drawable.file_loading_video)
                .setErrorResId(R.drawable.icon_load_error)
                .setResizeOptions(thumbnailSize, thumbnailSize)
                .setImageUri(uri)
                .loadImage();

        // The check mark is always hidden in this adapter.
        holder.checkImage.setVisibility(View.GONE);

        holder.durationView.setVisibility(View.VISIBLE);
        // A zero duration hides the label; any other value is formatted by DateUtils.
        if (0 != item.getDuration()) {
            holder.durationView.setVisibility(View.VISIBLE);
            holder.durationView.setText(DateUtils.formatDuration(item.getDuration()));
        } else {
            holder.durationView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return showCamera ? 2 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public PaintView thumbnail;
        public ImageView checkImage;
        public TextView durationView;
    }
}
