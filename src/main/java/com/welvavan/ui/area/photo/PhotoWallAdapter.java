/*
 * Lays out photo-wall albums three to a list row, loading each album's logo and name into one of
 * three fixed cells. getCount turns the item count into a row count, and getView maps each row to
 * the three item indexes it covers, hiding the cells past the end. Each thumbnail carries its
 * absolute item index as a tag. The shared touch listener uses that tag to tint the cell while it
 * is pressed and, on release, opens the album viewer with the whole item list. Items arrive
 * through updateItems.
 */
package com.welvavan.ui.area.photo;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.module.area.photo.PhotoWallInfo;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * One entry per album in display order; thumbnail tags hold indexes into this list.
     */
    private List<PhotoWallInfo.PhotoWallItemInfo> items = new ArrayList<PhotoWallInfo.PhotoWallItemInfo>();

    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            ImageView view = (ImageView) v;
            // The tag set in getView is the item's index in items, not the row position.
            final int index = (Integer) view.getTag();
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                // Returning true below consumes the down event, and that is what lets the view
                // receive the later up or cancel event.
                case MotionEvent.ACTION_DOWN:
                {
                    view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                    view.invalidate();
                }
                break;
                case MotionEvent.ACTION_UP:
                    // Passes the full list and the tapped index, so the viewer can move between
                    // neighbouring albums.
                    ActivityLauncher.openPhotoAlbum(mContext, items, index);
                    // falls through to clear the pressed tint
                case MotionEvent.ACTION_CANCEL:
                {
                    view.getDrawable().clearColorFilter();
                    view.invalidate();
                }
                break;
                default:
                    break;
            }
            return true;
        }
    };

    public PhotoWallAdapter(Context context)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Appends to the current list, optionally clearing it first. Clearing or non-empty data
     * triggers a refresh.
     */
    public void updateItems(List<PhotoWallInfo.PhotoWallItemInfo> data, boolean clear)
    {
        // With clear set and null or empty data, the list ends up empty.
        if (clear)
        {
            items.clear();
            notifyDataSetChanged();
        }
        if (data != null && data.size() > 0)
        {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        // Rounds up to whole rows: 6 items give 2 rows, 7 give 2 + 1 = 3, and an empty list gives
        // 0.
        if (items.size() % 3 == 0)
        {
            return items.size() / 3;
        }
        return (items.size() / 3 + 1);
    }

    @Override
    public Object getItem(int i)
    {
        return getItemInfo(i);
    }

    public PhotoWallInfo.PhotoWallItemInfo getItemInfo(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_photo_wall, parent, false);
            holder = new ViewHolder();
            holder.container1 = convertView.findViewById(R.id.container1);
            holder.thumb1 = (PaintView) convertView.findViewById(R.id.thumb1);
            holder.name1 = (TextView) convertView.findViewById(R.id.name1);
            holder.container2 = convertView.findViewById(R.id.container2);
            holder.thumb2 = (PaintView) convertView.findViewById(R.id.thumb2);
            holder.name2 = (TextView) convertView.findViewById(R.id.name2);
            holder.container3 = convertView.findViewById(R.id.container3);
            holder.thumb3 = (PaintView) convertView.findViewById(R.id.thumb3);
            holder.name3 = (TextView) convertView.findViewById(R.id.name3);
            // One third of the screen width after 10dp is taken off; on a 1080px screen where 10dp
            // is 30px, that is 1050 / 3 = 350px. It is computed only for newly inflated rows, and
            // recycled rows keep the height they were given.
            int height = (int) ((DisplayUtils.getScreenWidth(mContext) - DisplayUtils.convertDpToPixel(10f, mContext)) / 3.0f);
            holder.thumb1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            holder.thumb2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            holder.thumb3.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row r covers items 3r to 3r+2; with 7 items, row 2 starts at 6, so only its first cell
        // is filled.
        int newPosition = position * 3;
        if (newPosition < items.size())
        {
            holder.container1.setVisibility(View.VISIBLE);
            PhotoWallInfo.PhotoWallItemInfo item = items.get(newPosition);
            holder.container1.setTag(newPosition);
            // The placeholder follows the day or night theme that is current at bind time, and the
            // logo is cropped to fill the cell with rounded corners.
            holder.thumb1.setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).applyScaleType(ImageView.ScaleType.CENTER_CROP).setRadius(8.0f).setImageUri(ImageUrlUtils.parseLogoUri(item.logo)).loadImage();
            holder.name1.setText(item.name);
            // The listener and the tag are set again on every bind because a recycled row may have
            // shown other items.
            holder.thumb1.setOnTouchListener(touchListener);
            holder.thumb1.setTag(newPosition);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
            holder.container1.setVisibility(View.INVISIBLE);
        }

        if (newPosition + 1 < items.size())
        {
            holder.container2.setVisibility(View.VISIBLE);
            PhotoWallInfo.PhotoWallItemInfo item = items.get(newPosition + 1);
            holder.container2.setTag(newPosition + 1);
            holder.thumb2.setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).applyScaleType(ImageView.ScaleType.CENTER_CROP).setRadius(8.0f).setImageUri(ImageUrlUtils.parseLogoUri(item.logo)).loadImage();
            holder.name2.setText(item.name);
            holder.thumb2.setOnTouchListener(touchListener);
            holder.thumb2.setTag(newPosition + 1);
        }
        else
        {
            holder.container2.setVisibility(View.INVISIBLE);
        }

        if (newPosition + 2 < items.size())
        {
            holder.container3.setVisibility(View.VISIBLE);
            PhotoWallInfo.PhotoWallItemInfo item = items.get(newPosition + 2);
            holder.container3.setTag(newPosition + 2);
            holder.thumb3.setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).applyScaleType(ImageView.ScaleType.CENTER_CROP).setRadius(8.0f).setImageUri(ImageUrlUtils.parseLogoUri(item.logo)).loadImage();
            holder.name3.setText(item.name);
            holder.thumb3.setOnTouchListener(touchListener);
            holder.thumb3.setTag(newPosition + 2);
        }
        else
        {
            holder.container3.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the three cells' views of one inflated row, so recycled rows skip the findViewById
     * lookups.
     */
    private class ViewHolder
    {
        public View container1;
        public PaintView thumb1;
        public TextView name1;
        public View container2;
        public PaintView thumb2;
        public TextView name2;
        public View container3;
        public PaintView thumb3;
        public TextView name3;
    }

}
