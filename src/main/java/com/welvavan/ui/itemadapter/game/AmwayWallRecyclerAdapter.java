/*
 * Builds a RecyclerView list of ResourceToolRecommend rows with ad slots mixed in. setItems
 * flattens the items into entries and inserts an ad entry wherever isAdPosition allows, and the
 * view type, holder creation and binding all branch on each entry's isAd flag. Ad views are
 * created once per adapter position and cached in adViews, so rebinding reuses the loaded ad
 * instead of loading it again. pausedAdPositions records video ads stopped when their row
 * detached, and later binds use it to keep them paused. releaseAds destroys every cached ad view;
 * setItems clears only the pause set, so cached views stay keyed by position.
 */
package com.welvavan.ui.itemadapter.game;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.pribefen.AdManager;
import com.welvavan.cooperationproducer.pribefen.view.BaseAdsViewHolder;
import com.welvavan.cooperationproducer.pribefen.view.MixBannerAdView;
import com.welvavan.cooperationproducer.pribefen.view.NativeAdRenderer;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.ResourceToolRecommend;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;
import com.pribefen.android.core.render.YFNativeAdView;
import com.pribefen.android.core.render.api.YFNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AmwayWallRecyclerAdapter extends Adapter<ViewHolder>
{
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;
    /**
     * The same id is used as the tag key that stores a NativeAdRenderer on its MixBannerAdView and
     * as the ad container's view id.
     */
    private static final int AD_CONTAINER_TAG = R.id.express_ad_container;

    private final List<AmwayWallEntry> entries = new ArrayList<>();
    private final Activity activity;
    /**
     * Keyed by the ad entry's adapter position, meaning its index in entries.
     */
    private Map<Integer, MixBannerAdView> adViews = new HashMap<>();
    /**
     * Positions whose video ad was stopped on detach; an entry stays until setItems or releaseAds
     * clears the set.
     */
    private final Set<Integer> pausedAdPositions = new HashSet<>();

    public AmwayWallRecyclerAdapter(Activity activity)
    {
        this.activity = activity;
    }

    private boolean isAdPosition(int position)
    {
        // Position counts the items added so far, starting at 1. When tool ads are disabled, or
        // the count is outside 1 to 37, no ad is inserted.
        if (!AdManager.getInstance().isToolsAdEnabled()) {
            return false;
        }

        if (position <= 0 || position > 37) {
            return false;
        }

        if (1 == position) {
            return true;
        }

        // Positions 5, 9 and on up to 37 pass this test, so with 1 there are at most 10 ad slots.
        int index = position - 1;
        return index % 4 == 0;
    }

    public void releaseAds()
    {
        // Each cached ad view is destroyed before the map is emptied.
        if (adViews != null && !adViews.isEmpty()) {
            for (int key : adViews.keySet()) {
                MixBannerAdView adView = adViews.get(key);
                if (adView != null) {
                    adView.destroyAd();
                }
            }
            adViews.clear();
        }
        // The pause set is cleared too, so ads created after a release start unpaused.
        pausedAdPositions.clear();
    }

    @Override
    public int getItemCount()
    {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return entries.get(position).isAd ? TYPE_AD : TYPE_ITEM;
    }

    public void setItems(List<ResourceToolRecommend> items)
    {
        entries.clear();
        pausedAdPositions.clear();
        // With 6 items the entries become item0, ad, item1, item2, item3, item4, ad, item5, so the
        // ads sit at adapter positions 1 and 6.
        for (int i = 0; i < CollectionUtils.size(items); i++) {
            entries.add(new AmwayWallEntry(items.get(i)));
            int currentPosition = i + 1;
            if (isAdPosition(currentPosition)) {
                entries.add(new AmwayWallEntry());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        int viewType = getItemViewType(position);
        AmwayWallEntry entry = entries.get(position);
        if (TYPE_AD == viewType) {
            AmwayWallAdHolder adHolder = (AmwayWallAdHolder) holder;
            // The bound position is recorded so the async render callback and the detach handler
            // can tell which position this holder shows.
            adHolder.position = position;
            bindAdHolder(adHolder, position);
        } else {
            AmwayWallItemHolder itemHolder = (AmwayWallItemHolder) holder;
            bindItemHolder(itemHolder, entry.item);
        }
    }

    private void bindAdHolder(@NonNull AmwayWallAdHolder holder, int position)
    {
        FrameLayout adContainer = holder.adContainer;
        // The container is emptied and the controller reset first, so a recycled holder never
        // keeps another position's ad.
        adContainer.removeAllViews();
        holder.adController = null;

        MixBannerAdView adView = adViews.get(position);
        // The pause state is captured at bind time and passed to the renderer when the ad renders.
        final boolean shouldPause = pausedAdPositions.contains(position);
        if (adView == null) {
            adView = new MixBannerAdView(activity);
            // The view is cached before loading, so rebinding this position while its load is
            // pending reuses it instead of starting a second load.
            adViews.put(position, adView);
            final MixBannerAdView finalAdView = adView;
            adView.loadAd(activity, position, AdManager.bannerSlotId, new MixBannerAdView.NativeRenderCallback() {
                @Override
                public void onRender(YFNativeAd ad)
                {
                    YFNativeAdView yfNativeAdView = new YFNativeAdView(activity);
                    FrameLayout.LayoutParams yfnativeLayoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    yfnativeLayoutParams.gravity = Gravity.CENTER;

                    View customLayout = LayoutInflater.from(activity).inflate(R.layout.pribefen_item_tool_custom_ads,
                            null);
                    yfNativeAdView.addView(customLayout, yfnativeLayoutParams);

                    finalAdView.addView(yfNativeAdView);
                    ad.renderAdContainer(yfNativeAdView, customLayout);

                    final NativeAdRenderer nativeAdRenderer = new NativeAdRenderer();
                    finalAdView.setTag(AD_CONTAINER_TAG, nativeAdRenderer);
                    // The holder may have been rebound elsewhere before rendering finished, so it
                    // takes the controller only if it still shows this position. The tag keeps the
                    // renderer available for later rebinds.
                    if (holder.position == position) {
                        holder.adController = nativeAdRenderer;
                    }
                    nativeAdRenderer.bindAdView(activity, yfNativeAdView, ad, shouldPause,
                            new YFNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdShow(YFNativeAd ad)
                                {

                                }

                                @Override
                                public void onAdClicked(YFNativeAd ad)
                                {
                                }

                                @Override
                                public void onAdClose(YFNativeAd ad)
                                {
                                    // Closing removes the ad content, but the view stays cached in
                                    // adViews under its position.
                                    finalAdView.clearAd(nativeAdRenderer);
                                }
                            });
                }
            });
        } else {
            // On reuse, the renderer saved under the tag becomes the holder's controller.
            Object binder = adView.getTag(AD_CONTAINER_TAG);
            if (binder instanceof NativeAdRenderer) {
                holder.adController = (NativeAdRenderer) binder;
            }
            // A view can have only one parent, so the cached ad view is detached from its previous
            // container before addView below.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // An ad whose video was stopped on detach is not shown again here.
            if (!shouldPause) {
                adView.showLoadedAd(activity);
            }
        }
        adContainer.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void bindItemHolder(AmwayWallItemHolder holder, final ResourceToolRecommend item)
    {
        if (ThemeUtils.isDayMode()) {
            holder.splitView.setBackgroundColor(activity.getResources().getColor(R.color.topic_filter_shadow_color));
        } else {
            holder.splitView
                    .setBackgroundColor(activity.getResources().getColor(R.color.color_split_dim_tertiary_night));
        }

        holder.applySize.setText(String.format("%s M", item.appSize));
        holder.freshName.setText(item.app_title);
        holder.freshOrder.setText(item.short_desc);
        holder.cover.setImageUri(UriUtils.resolveUrl(item.cover_image))
                .setPlaceholderResId(R.drawable.bg_def_tencent_fresh_game_page).setErrorResId(R.drawable.bg_def_tencent_fresh_game_page)
                .setRadius(DisplayUtils.dp(activity, 8)).loadImage();
        holder.freshCover.setImageUri(UriUtils.resolveUrl(item.app_logo))
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setRadius(DisplayUtils.dp(activity, 8)).loadImage();
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ResourceActivityParameter.ResourceActivityParameterBuilder classify =
                        ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                                .setGameId(item.app_id).setDownloadStatisticPage("page_resource_tool")
                                .setDownloadStatisticPagepath("安利墙");
                Navigator.openResourceActivity(activity, classify.build());
            }
        });
        // Exposure data for the row is attached under game_exposure_save_data for any code that
        // reads that tag.
        ExposureInfo exposureInfo = new ExposureInfo(item.app_id, item.app_title);
        holder.itemView.setTag(R.id.game_exposure_save_data, exposureInfo);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Ad entries get the mixed banner layout with its express_ad_container, and all other
        // entries get the wall item layout.
        if (TYPE_AD == viewType) {
            View adView = LayoutInflater.from(activity).inflate(R.layout.pribefen_item_mixbanner_ad, parent, false);
            return new AmwayWallAdHolder(adView);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.item_amway_wall_layout, parent, false);
        return new AmwayWallItemHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
        if (!(holder instanceof AmwayWallAdHolder)) {
            return;
        }
        AmwayWallAdHolder adHolder = (AmwayWallAdHolder) holder;
        // A position of -1 means the holder was never bound, so there is nothing to pause.
        if (adHolder.position < 0) {
            return;
        }
        BaseAdsViewHolder adController = adHolder.adController;
        // Only video ads are stopped here; their position is recorded, so the next bind keeps them
        // paused and skips showLoadedAd.
        if (adController != null && adController.isVideoAd()) {
            adController.finishVideoPlayback();
            pausedAdPositions.add(adHolder.position);
        }
    }

    private static class AmwayWallItemHolder extends ViewHolder
    {
        PaintView cover;
        PaintView freshCover;
        TextView freshName;
        TextView freshOrder;
        TextView applySize;
        View splitView;
        View containerLayout;

        AmwayWallItemHolder(@NonNull View itemView)
        {
            super(itemView);
            cover = itemView.findViewById(R.id.pv_cover);
            freshCover = itemView.findViewById(R.id.pv_fresh_cover);
            freshName = itemView.findViewById(R.id.tv_fresh_name);
            freshOrder = itemView.findViewById(R.id.tv_fresh_order);
            splitView = itemView.findViewById(R.id.v_split);
            applySize = itemView.findViewById(R.id.tv_apply_size);
            containerLayout = itemView.findViewById(R.id.cl_container_layout);
        }
    }

    private static class AmwayWallAdHolder extends ViewHolder
    {
        FrameLayout adContainer;
        NativeAdRenderer adController;
        /**
         * Stays at -1 until the first bind, and is then updated on every bind.
         */
        int position = -1;

        AmwayWallAdHolder(@NonNull View itemView)
        {
            super(itemView);
            adContainer = itemView.findViewById(R.id.express_ad_container);
        }
    }

    /**
     * An ad entry carries a null item, and an item entry always carries its item.
     */
    private static class AmwayWallEntry
    {
        public final ResourceToolRecommend item;
        public final boolean isAd;

        AmwayWallEntry()
        {
            this.isAd = true;
            this.item = null;
        }

        AmwayWallEntry(@NonNull ResourceToolRecommend item)
        {
            this.isAd = false;
            this.item = item;
        }
    }
}
