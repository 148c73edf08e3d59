/*
 * Backs a picture chooser grid with an optional camera cell at position 0, followed by square
 * thumbnails of PictureUnit items that each carry a check mark toggle. Selection lives in the list
 * passed to the constructor, which toggleSelection edits directly, caps at maxSelect and reports
 * to the listener. New data and added pictures also go to the PictureLoader singleton before the
 * local list changes, and every data change ends in notifyDataSetChanged.
 */
package com.welvavan.ui.itemadapter.picture;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.picture.PictureLoader;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.ui.picture.PictureChooserFragment;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器Adapter
 */
public class PictureAdapter extends BaseAdapter {

    public static final String TAG = "PictureAdapter";
    private static final int VIEW_TYPE_CAMERA = 0;
    private static final int VIEW_TYPE_PICTURE = 1;

    private Context context;
    private LayoutInflater inflater;
    private boolean showCamera = false;
    private final int maxSelect;
    /**
     * The caller's list is stored, not copied, so selections made here are visible to whoever
     * passed it in.
     */
    private final ArrayList<PictureUnit> selected;
    /**
     * Pixel edge length of each square cell; while it is 0 or less, thumbnails are not loaded and
     * an error is logged instead.
     */
    private int thumbSize;
    private List<PictureUnit> items;
    private PictureChooserFragment.PictureSelectorListener listener;
    private boolean showCheckbox;
    private boolean useEditedPath = false;

    public PictureAdapter(Context context, boolean showCamera, int maxSelect, @NonNull ArrayList<PictureUnit> selected) {
        items = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.showCamera = showCamera;
        this.maxSelect = maxSelect;
        this.selected = selected;
    }

    /**
     * Inserts the picture at the front of the loader's full and selected lists and of this grid.
     * It is not added to the constructor's selected list, so its check mark follows that list
     * alone.
     */
    public void addPicture(PictureUnit pictureUnit) {
        PictureLoader.getInstance().getAllPictures().add(0, pictureUnit);
        PictureLoader.getInstance().getSelectedPictures().add(0, pictureUnit);
        items.add(0, pictureUnit);
        notifyDataSetChanged();
    }

    public void setUseEditedPath(boolean useEditedPath) {
        this.useEditedPath = useEditedPath;
    }

    public void setData(List<PictureUnit> data, boolean isRefresh) {
        // The loader receives the same batch and refresh flag before the local list is updated.
        PictureLoader.getInstance().addSelectedPictures(data, isRefresh);
        if (isRefresh) {
            items.clear();
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = items != null ? items.size() : 0;
        // The camera cell adds one position, so 10 pictures give 11 cells.
        return showCamera ? count + 1 : count;
    }

    @Override
    public Object getItem(int position) {
        // Shifts past the camera cell: with the camera shown, position 1 maps to items index 0,
        // and position 0 would map to -1, so callers must not request it.
        position = showCamera ? position - 1 : position;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return showCamera ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera) {
            if (position == 0) {
                return VIEW_TYPE_CAMERA;
            }
        }

        return VIEW_TYPE_PICTURE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (showCamera && position == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_grid_camera, parent, false);
            }

            // Inflating with the parent gives the view AbsListView layout params, which this cast
            // needs; the cell is resized only when its height differs from thumbSize.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (params.height != thumbSize) {
                params.width = thumbSize;
                params.height = thumbSize;
            }
        } else {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_pic_grid, parent, false);
                holder = new ViewHolder();
                holder.image = (PaintView) convertView.findViewById(R.id.image);
                holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if (params.height != thumbSize) {
                params.width = thumbSize;
                params.height = thumbSize;
            }

            PictureUnit item = (PictureUnit) getItem(position);

            Uri uri;
            // The edited copy is shown only when that option is on and its path exists; otherwise
            // the original local file is used.
            if (useEditedPath && FileUtils.isPathExists(item.editedLocalPath)) {
                uri = Uri.fromFile(new File(item.editedLocalPath));
            } else {
                uri = Uri.fromFile(new File(item.localPath));
            }

            if (thumbSize > 0) {
                // Decoding is capped at 320 x 320 and forced static, whatever the value of
                // thumbSize.
                holder.image.setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).
                        applyScaleType(ImageView.ScaleType.CENTER_CROP).
                        setResizeOptions(320, 320).
                        setImageUri(uri).
                        setForceStatic().
                        ignoreParam(context).
                        loadImage();
            } else {
                Logger.error(TAG, "item size is invalid");
            }

            // With the checkbox off the check image is hidden; with it on, the icon shows whether
            // the item is in the selected list.
            if (showCheckbox) {
                if (selected.contains(item)) {
                    holder.checkImage.setImageResource(R.drawable.icon_picture_choose_selected);
                } else {
                    holder.checkImage.setImageResource(R.drawable.icon_picture_choose_unselect);
                }
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }

            // The listener captures the adapter position, which toggleSelection maps back to an
            // item through getItem.
            holder.checkImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleSelection(position);
                }
            });

        }

        return convertView;
    }

    public void setOnSelectListener(PictureChooserFragment.PictureSelectorListener listener) {
        this.listener = listener;
    }

    public void setShowCheckbox(boolean show) {
        showCheckbox = show;
    }

    /**
     * Ignores the camera cell. Removing a picture always succeeds and notifies, but adding works
     * only while fewer than maxSelect pictures are selected. For example, with maxSelect 9 and 9
     * chosen, the listener gets onMaxSelectedReached(9) and nothing changes.
     */
    public void toggleSelection(int pos) {
        if (this.showCamera && pos == 0) {
            return;
        }

        PictureUnit item = (PictureUnit) getItem(pos);

        // remove and the contains check in getView both depend on PictureUnit equality.
        if (selected.remove(item)) {
            if (listener != null) {
                listener.onPictureRemoved(item);
            }
            notifyDataSetChanged();

        } else {
            if (selected.size() < maxSelect) {
                selected.add(item);

                if (listener != null) {
                    listener.onPictureAdded(item);
                }
                notifyDataSetChanged();

            } else {
                if (listener != null) {
                    listener.onMaxSelectedReached(maxSelect);
                }
            }
        }
    }

    static class ViewHolder {

        public PaintView image;
        public ImageView checkImage;
    }
}
