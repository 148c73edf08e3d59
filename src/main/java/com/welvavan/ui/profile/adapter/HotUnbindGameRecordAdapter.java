/*
 * Shows the unbound games' icons as a RecyclerView with single selection tracked by game id
 * instead of position. selectedId (-1 for none) is changed by an icon tap, by selectFirstItem or
 * by clearSelection, and each change redraws every icon so the highlight moves. getSelectedItem
 * resolves the id against the current list, and only a tap that changes the selection notifies the
 * listener. The owning adapter sets the items and listener, then reads the selection to choose
 * which cover to show.
 */
package com.welvavan.ui.profile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.ui.profile.data.HotGameRecordUnbindItem;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class HotUnbindGameRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HotGameRecordUnbindItem> items = new ArrayList<>();
    /**
     * Selection is matched by id, so it survives setItems whenever the same id is present in the
     * new list.
     */
    private int selectedId = -1;
    private Context context;
    private OnItemSelectedListener listener;
    private Drawable selectedBackground;
    private Drawable normalBackground;

    public HotUnbindGameRecordAdapter(Context context) {
        this.context = context;
        int radius = 6;
        // Colour 0 is fully transparent, so the selected icon has no overlay while every other
        // icon gets the translucent dark one.
        selectedBackground = DrawableUtils.createSolidDpRadiusDrawable(context, 0, radius);
        normalBackground = DrawableUtils.createSolidDpRadiusDrawable(this.context, Color.parseColor("#33000000"), radius);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((GameIconViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_hot_unbind_game_record, null);
        return new GameIconViewHolder(itemView);
    }

    /**
     * Copies the list into the adapter's own list; a null or empty list just empties it, and
     * selectedId is left untouched.
     */
    public void setItems(List<HotGameRecordUnbindItem> items) {
        this.items.clear();
        if (CollectionUtils.isNotEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedId = -1;
        notifyDataSetChanged();
    }

    /**
     * Linear scan for the first item whose id equals selectedId; returns null when the selection
     * is cleared or no item matches.
     */
    public HotGameRecordUnbindItem getSelectedItem() {
        for (HotGameRecordUnbindItem item : items) {
            if (selectedId == item.id) {
                return item;
            }
        }
        return null;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing on an empty list, so the selection stays as it was.
     */
    public void selectFirstItem() {
        if (CollectionUtils.isNotEmpty(items)) {
            selectedId = items.get(0).id;
            notifyDataSetChanged();
        }
    }

    private void bindItem(GameIconViewHolder viewHolder, int position) {
        final HotGameRecordUnbindItem item = items.get(position);
        int iconRadius = DisplayUtils.dipToPx(context, 6);
        viewHolder.gameIcon.setImageUri(UriUtils.toUri(item.galleryIcon))
                .setRadius(iconRadius)
                .setPlaceholderResId(ThemeUtils.isDayMode() ?
                        R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .loadImage();
        // Only the overlay background marks the selection; the icon image itself is the same
        // either way.
        if (item.id == selectedId) {
            viewHolder.iconFilter.setBackground(selectedBackground);
        } else {
            viewHolder.iconFilter.setBackground(normalBackground);
        }
        viewHolder.iconFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the icon that is already selected does nothing, so the listener only
                // hears about real changes.
                if (selectedId != item.id) {
                    selectedId = item.id;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            }
        });
    }

    /**
     * Called with the newly selected item after the icons have been told to redraw.
     */
    protected interface OnItemSelectedListener {
        void onItemSelected(HotGameRecordUnbindItem unbindItem);
    }

    private static class GameIconViewHolder extends RecyclerView.ViewHolder {

        PaintView gameIcon;
        View iconFilter;

        public GameIconViewHolder(@NonNull View itemView) {
            super(itemView);
            this.gameIcon = itemView.findViewById(R.id.pv_game_icon);
            this.iconFilter = itemView.findViewById(R.id.view_game_icon_filter);
        }
    }

}
