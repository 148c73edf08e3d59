/*
 * Shows zone special items as cards in a ViewPager that pages endlessly. getCount reports a huge
 * count whenever items exist, and each page index is folded back onto the item list with a modulo.
 * Each card gets an exposure record and an ExposureInfo as view tags, and a click listener that
 * opens the resource page and reports a click record. setItems replaces the data. Because
 * getItemPosition always answers POSITION_NONE, every notifyDataSetChanged makes the pager rebuild
 * its pages through instantiateItem and destroyItem.
 */
package com.welvavan.tencentgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import android.support.v4.view.PagerAdapter;

import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.Navigator;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.tencentgame.data.ZoneSpecialItem;
import com.welvavan.tencentgame.statistics.TencentZoneStatReporter;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsInfo;

import java.util.ArrayList;
import java.util.List;

public class TenZoneBannerPagerAdapter extends PagerAdapter {

    /**
     * Backing list, owned by the adapter; setItems copies into it rather than keeping the caller's
     * list.
     */
    private List<ZoneSpecialItem> items = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;

    /**
     * Public list of card views. It is filled only while it holds fewer views than there are
     * items, so with 3 items only the first three cards ever created are kept here, whatever their
     * page index.
     */
    public List<View> cardViews = new ArrayList<>();

    public void setItems(List<ZoneSpecialItem> items) {
        // A null or empty list leaves the current items in place, but the pager is still notified.
        if (CollectionUtils.isNotEmptyCollection(items)) {
            this.items.clear();
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that no existing page is still valid, so after a data
        // change all pages are destroyed and rebuilt with the new items.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the BannerCardHolder returned by instantiateItem, so its root view is what
        // gets removed.
        container.removeView(((BannerCardHolder) object).itemView);
    }

    // Endless paging: positions wrap around the item list
    @Override
    public int getCount() {
        return CollectionUtils.sizeOf(items) > 0 ? Integer.MAX_VALUE : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int id) {
        // The holder constructor both inflates the card and adds it to the container, which
        // PagerAdapter requires of instantiateItem.
        BannerCardHolder holder = new BannerCardHolder(id, container);
        if (CollectionUtils.sizeOf(cardViews) < CollectionUtils.sizeOf(items)) {
            cardViews.add(holder.itemView);
        }
        return holder;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are matched by identity: a view belongs to the holder whose itemView it is.
        return object instanceof BannerCardHolder && view == ((BannerCardHolder) object).itemView;
    }

    private class BannerCardHolder {
        private final View itemView;

        PaintView cover;

        public BannerCardHolder(int position, ViewGroup parent) {
            // Context and inflater are taken from the first container seen and reused for every
            // later card.
            if (inflater == null) {
                context = parent.getContext();
                inflater = LayoutInflater.from(parent.getContext());
            }
            // Inflated without attaching so that the addView on the next line is the only place
            // the card joins the pager.
            itemView = inflater.inflate(R.layout.item_zone_card, parent, false);
            parent.addView(itemView);

            cover = itemView.findViewById(R.id.pv_cover);

            // Maps the virtual page index onto the list, e.g. page 7 with 3 items gives 7 % 3 = 1,
            // the second item.
            final int realPosition = position % items.size();

            final ZoneSpecialItem item = items.get(realPosition);

            TencentZoneStatisticsInfo zoneInfo =
                    new TencentZoneStatisticsInfo(2, 103, 303, 1,
                            item.tencentId, System.currentTimeMillis(), 0, 0);
            // The exposure record carries this card's creation time.
            itemView.setTag(R.id.zone_exposure_save, zoneInfo);

            ExposureInfo data = new ExposureInfo(item.appId, item.appTitle);
            itemView.setTag(R.id.game_exposure_save_data, data);

            cover.setImageUri(UriUtils.parseUri(item.pictureUrl))
                    .setPlaceholderResId(R.drawable.bg_def_tencent_recommend_banner)
                    .setErrorResId(R.drawable.bg_def_tencent_recommend_banner)
                    .setRadius(DisplayUtils.dipToPx(context, 8))
                    .loadImage();

            // The listener closes over the item resolved above, so a click always refers to the
            // card's own item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This record travels with the navigation parameters. It is separate from the
                    // click record reported below.
                    TencentZoneStatisticsInfo zoneInfo =
                            new TencentZoneStatisticsInfo(3, 103, 303, 1,
                                    item.tencentId, System.currentTimeMillis(), 0, 0);
                    ResourceActivityParameter param = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                            .setGameId(item.appId)
                            .setAstrictTeenagers(item.isTeenagers)
                            .setDownloadStatisticPage("page_tencent_zone")
                            .setDownloadStatisticPagepath("\u9996\u9875-\u817e\u8baf\u4e13\u533a-\u5c0f\u7f16\u529b\u8350")
                            .setZoneStatisticsInfo(zoneInfo).build();
                    Navigator.openResourceCuz(v.getContext(), param, false);

                    final TencentZoneStatisticsInfo clickCountInfo =
                            new TencentZoneStatisticsInfo(2, 103, 303, 2,
                                    item.tencentId, System.currentTimeMillis(), 0, 0);
                    // The click is reported after navigation has started, and with its own
                    // timestamp.
                    TencentZoneStatReporter.getInstance().reportSingleInfo(clickCountInfo);
                }
            });

        }
    }

}
