/*
 * Shows one page of a URL list in a four-column grid. Page number page covers indices page *
 * pageSize up to the next page boundary, with pageSize 8, so getItem and the click handler
 * translate a row position into an index in the whole list. setImages replaces the list and
 * redraws, and a click opens the photo viewer on the whole list at the tapped image's index.
 * setAlpha pushes one alpha value to the drawable of every image view this adapter has inflated.
 */
package com.welvavan.ui.itemadapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SpaceImageAdapter extends BaseAdapter {
    private ArrayList<String> imageUrls = new ArrayList<>();
    private Context context;
    private int alpha = 255;
    private Set<PaintView> imageViews = new HashSet<>();
    private int page;
    private int pageSize = 8;

    public SpaceImageAdapter(Context ctx, int page) {
        context = ctx;
        this.page = page;
    }

    // Number of images shown on this adapter's page
    @Override public int getCount() {
        // With 20 URLs, page 2 gives 20 <= 24, so 20 - 16 = 4 rows, while page 0 gives 20 > 8, so
        // a full 8 rows.
        if (imageUrls == null) {
            return 0;
        } else {
            if (imageUrls.size() <= (page + 1) * pageSize) {
                return imageUrls.size() - page * pageSize;
            } else {
                return pageSize;
            }
        }
    }

    @Override public long getItemId(int index) {
        return index;
    }

    @Override public String getItem(int position) {
        // Adds the page offset: position 3 on page 1 reads index 11.
        return imageUrls.get(position + page * pageSize);
    }

    @Override public View getView(final int position, View itemView, ViewGroup parent) {
        SpaceImageHolder holder;
        final String item = getItem(position);
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_profile_space_image, parent, false);
            holder = new SpaceImageHolder();
            holder.image = (PaintView) itemView.findViewById(R.id.image_bg);
            itemView.setTag(holder);

            // Only newly inflated views are recorded, so each view appears once when setAlpha
            // walks the set.
            imageViews.add(holder.image);
        } else {
            holder = (SpaceImageHolder) itemView.getTag();
        }
        // Four square cells share the display width after five 9dp gaps. At 1080px and density 3
        // this gives (1080 - 135) / 4 = 236px per side.
        int size = (DisplayUtils.getDisplayWidth(context) - Navigator.dipToPx(context, 9) * 5) / 4;
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;

        holder.image.setPlaceholderResId(ThemeUtils.isDayMode() ?
                R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setImageUriAndFormat(UriUtils.parseUri(item), Config.NetFormat.FORMAT_160)
                .setRadius(DisplayUtils.dipToPx(context, 6))
                .setFadeDuration(0)
                .loadImage();

        // The listener is set again on every bind so a recycled view opens the index of its
        // current row.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openPhotoViewer(context, imageUrls, position + page *pageSize, "");
            }
        });

        return itemView;
    }

    public void setAlpha(int alpha) {
        // An unchanged alpha returns early and skips the loop over every recorded view.
        if (this.alpha == alpha) {
            return;
        }

        this.alpha = alpha;
        for (PaintView imageView : imageViews) {
            imageView.getDrawable().setAlpha(this.alpha);
        }
    }

    /**
     * Copies the given URLs into the adapter's own list and notifies observers so the visible page
     * redraws.
     */
    public void setImages(ArrayList<String> items) {
        imageUrls.clear();
        imageUrls.addAll(items);

        notifyDataSetChanged();
    }

    private class SpaceImageHolder {
        PaintView image;
    }
}
