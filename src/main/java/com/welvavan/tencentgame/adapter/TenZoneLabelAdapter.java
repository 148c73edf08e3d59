/*
 * Drives a row of selectable zone labels, with at most one position marked as selected. Each bind
 * sizes the logo to fit five per screen width, fills the title, logo and badge, and attaches
 * exposure tags. For the position equal to selectedIndex it also shows the triangle marker and
 * calls the listener with that item. A click stores the new index, reports a click record and
 * redraws all rows, and that redraw is what notifies the listener of the new selection. The
 * listener therefore has to be set before the selected position is first bound.
 */
package com.welvavan.tencentgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.resource.ResourceBadgeUtils;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.tencentgame.data.ZoneChosenListItem;
import com.welvavan.tencentgame.statistics.TencentZoneStatReporter;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsInfo;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class TenZoneLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static class ZoneLabelHolder extends RecyclerView.ViewHolder {
        private final PaintView logoView;
        private final TextView titleView;
        private final ImageView triangleTagView;
        private final View gameTagView;

        public ZoneLabelHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.pv_zone_logo);
            titleView = itemView.findViewById(R.id.tv_zone_title);
            triangleTagView = itemView.findViewById(R.id.img_triangle_tag);
            gameTagView = itemView.findViewById(R.id.img_zone_game_tag);
        }
    }

    private List<ZoneChosenListItem> items = new ArrayList<>();
    private Context context;
    /**
     * Starts at 0, so the first label is selected and reported on the first bind; updateItems does
     * not change it.
     */
    private int selectedIndex = 0;

    /**
     * Called from bindItem rather than from the click itself, so it fires each time the selected
     * row is rebound, for example when it is scrolled back into view or after any
     * notifyDataSetChanged.
     */
    public OnZoneClickListener listener;

    public interface  OnZoneClickListener {
        void onZoneSelected(ZoneChosenListItem item);
    }

    public TenZoneLabelAdapter(Context context) {
        this.context = context;
    }

    private void bindItem(ZoneLabelHolder viewHolder, final int position) {
        final ZoneChosenListItem item = items.get(position);

        // Reset to GONE first because holders are recycled, then shown only for the selected
        // position.
        viewHolder.triangleTagView.setVisibility(View.GONE);
        if (position == selectedIndex) {
            viewHolder.triangleTagView.setVisibility(View.VISIBLE);
            listener.onZoneSelected(item);
        }

        Integer id = ResourceBadgeUtils.getBadgeResId(item.tencentTag);
        if (id != null) {
            viewHolder.gameTagView.setVisibility(View.VISIBLE);
            viewHolder.gameTagView.setBackgroundResource(id);
        } else {
            viewHolder.gameTagView.setVisibility(View.GONE);
        }

        TencentZoneStatisticsInfo zoneInfo = new TencentZoneStatisticsInfo(2,
                201,
                303, 11, item.tencentId,
                System.currentTimeMillis(), 0, 0);
        viewHolder.itemView.setTag(R.id.zone_exposure_save, zoneInfo);

        ExposureInfo gameInfo = new ExposureInfo(item.gameInfo.appid, item.gameInfo.getAppTitle());
        viewHolder.itemView.setTag(R.id.game_exposure_save_data, gameInfo);

        viewHolder.titleView.setText(item.gameInfo.getAppTitle());

        if (ThemeUtils.isDayMode()) {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.home_game_label_title));
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.home_game_label_title_night));
        }

        viewHolder.logoView.setImageUri(UriUtils.parseUri(item.gameInfo.applogo))
                .setRadius(DisplayUtils.dipToPx(context, 8))
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .loadImage();

        // The position is captured at bind time. Because the click redraws everything, every row
        // is rebound with current positions right afterwards.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;

                TencentZoneStatisticsInfo zoneInfo = new TencentZoneStatisticsInfo(2,
                        201,
                        303, 12, item.tencentId,
                        System.currentTimeMillis(), 0, 0);
                TencentZoneStatReporter.getInstance().reportSingleInfo(zoneInfo);

                notifyDataSetChanged();
            }
        });
    }

    /**
     * Fits five logos in the screen width, minus 32dp of outer margin and four 7dp gaps. At 3 px
     * per dp on a 1080 px screen: (1080 - 96 - 4*21) / 5 = 180 px for both width and height.
     */
    private void adjustItemSize(ZoneLabelHolder holder) {
        Context context = holder.itemView.getContext();
        int margin = DisplayUtils.dipToPx(context, 32);
        int margin4 = DisplayUtils.dipToPx(context, 7);
        int width = (DisplayUtils.getScreenWidth(context) - margin - margin4 * 4) / 5;
        ViewGroup.LayoutParams layoutParams = holder.logoView.getLayoutParams();
        layoutParams.height = layoutParams.width = width;
        holder.logoView.setLayoutParams(layoutParams);
    }

    /**
     * With refresh true the list is cleared first; otherwise new items are appended. A null or
     * empty input adds nothing, but the adapter still redraws.
     */
    public void updateItems(List<ZoneChosenListItem> newItems, boolean refresh) {
        if (refresh) {
            items.clear();
        }

        if (CollectionUtils.isNotEmptyCollection(newItems)) {
            items.addAll(newItems);
        }

        this.notifyDataSetChanged();
    }

    public void setOnZoneClickListener(OnZoneClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ZoneLabelHolder) {
            ZoneLabelHolder holder = (ZoneLabelHolder) viewHolder;
            // The logo size is recomputed before every bind, so a recycled holder always matches
            // the current screen width.
            adjustItemSize(holder);
            bindItem(holder, i);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_zone_label_item, null);
        ZoneLabelHolder holder = new ZoneLabelHolder(view);
        return holder;
    }
}
