/*
 * Lists the gifts of one zone in a RecyclerView. Each row shows an icon that follows the day or
 * night theme, an outlined receive button, the gift name, and its contents joined into one line.
 * setGifts copies in a new list. bindGift fills a GiftViewHolder and wires the receive button. A
 * click by a user who is not logged in only asks for login. Otherwise the click reports a
 * statistics record with the zone id and asks TencentZoneResourceModule for a gift code, using a
 * timestamp-based order id.
 */
package com.welvavan.tencentgame.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.Navigator;
import com.welvavan.tencentgame.data.ZoneGiftInfoItem;
import com.welvavan.tencentgame.module.TencentZoneResourceModule;
import com.welvavan.tencentgame.statistics.TencentZoneStatReporter;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsInfo;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class TenZoneGiftInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Zone id sent in every receive-click record, fixed when the adapter is created.
     */
    private final String tencentId;
    private List<ZoneGiftInfoItem> gifts = new ArrayList<>();

    /**
     * The parameter tecentId is stored as tencentId.
     */
    public TenZoneGiftInfoAdapter(Context context, String tecentId) {
        this.context = context;
        this.tencentId = tecentId;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_zone_gift_info_list, parent, false);
        return new GiftViewHolder(view);
    }

    public void setGifts(List<ZoneGiftInfoItem> gifts) {
        // A null or empty list keeps the current gifts but still triggers a redraw.
        if (CollectionUtils.isNotEmptyCollection(gifts)) {
            this.gifts.clear();
            this.gifts.addAll(gifts);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type check guards the cast, since the adapter is declared over plain ViewHolders.
        if (holder instanceof GiftViewHolder) {
            bindGift((GiftViewHolder) holder, position);
        }
    }

    private void bindGift(GiftViewHolder holder, int position) {
        final ZoneGiftInfoItem gift = gifts.get(position);
        Drawable mBgOff;
        // ThemeUtils.isDayMode() picks the icon: ic_zone_gift when true, the night variant otherwise.
        if (ThemeUtils.isDayMode()) {
            mBgOff = holder.itemView.getResources().getDrawable(R.drawable.ic_zone_gift);
        } else {
            mBgOff = holder.itemView.getResources().getDrawable(R.drawable.ic_zone_gift_night);
        }
        holder.icon.setBackgroundDrawable(mBgOff);
        // The outlined button background is built in code from the green state colour and
        // transparent, with 1 dp and 11 dp sizes converted to pixels for the screen density.
        Drawable bgOff = DrawableUtils.createStrokeSolidDrawable(
                context.getResources().getColor(R.color.home_gdown_state_green),
                DisplayUtils.dipToPx(context, 1),
                context.getResources().getColor(R.color.transparent),
                DisplayUtils.dipToPx(context, 11));
        holder.receiveButton.setBackgroundDrawable(bgOff);

        // For a null gift the title and contents are not set, so a recycled holder keeps the text
        // of its previous gift.
        if (gift != null) {
            holder.titleView.setText(gift.name);
            holder.infoView.setText(formatContents(gift.content));
        }

        holder.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in only gets the login prompt. No statistic is reported
                // and no code is requested.
                if (!SessionManager.getInstance().isLoggedIn()) {
                    Navigator.requireLogin(v.getContext());
                    return;
                }

                TencentZoneStatisticsInfo zoneStatInfo =
                        new TencentZoneStatisticsInfo(4, 201, 303, 16,
                                tencentId, System.currentTimeMillis(), 0, 0);
                TencentZoneStatReporter.getInstance().reportSingleInfo(zoneStatInfo);
                // The order id is the click time in milliseconds, written as a decimal string.
                final String orderId = String.valueOf(System.currentTimeMillis());
                if (gift != null) {
                    // The request goes to the module singleton. This adapter does not handle its
                    // result.
                    TencentZoneResourceModule.getInstance().requestGiftCode(orderId, gift.gift_id);
                }
            }
        });
    }

    // Joins the entries as "name*count, name*count"
    private String formatContents(List<ZoneGiftInfoItem.ContentLog> contents) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Entries (a, 10) and (b, 2) build "a*10, b*2, ".
        for (ZoneGiftInfoItem.ContentLog log : contents) {
            builder.append(log.name).append("*").append(log.count).append(",").append(" ");
        }
        // An empty list returns early. Otherwise the trim below would ask for a sequence ending at
        // index -2.
        if (builder.length() == 0) {
            return "";
        }
        // Drops the trailing comma and space, so "a*10, b*2, " becomes "a*10, b*2".
        return builder.subSequence(0, builder.length() - 2).toString();
    }

    private class GiftViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView titleView;
        private final TextView infoView;
        private final Button receiveButton;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public GiftViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_zone_gift);
            titleView = itemView.findViewById(R.id.tv_gift_game_title);
            infoView = itemView.findViewById(R.id.tv_gift_info);
            receiveButton = itemView.findViewById(R.id.btn_gift_receive);
        }
    }

}
