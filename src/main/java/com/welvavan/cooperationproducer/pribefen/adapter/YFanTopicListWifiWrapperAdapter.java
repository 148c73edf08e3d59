/*
 * Mixes ad rows into the wifi topic list adapter. The caller's list is kept as sourceItems, and
 * the parent is given displayItems through setItems. On each notifyDataSetChanged, rebuildItems
 * copies the leading notice or weighted topics unchanged and adds an AdPlaceholder after every
 * interval-th item that follows them. Placeholder rows are reported as TYPE_AD and rendered by
 * getAdView and bindAdView, which keep one MixBannerAdView per display position in adViews and
 * move it between recycled containers. Video ads finished on detach are recorded in
 * shownAdPositions so they are not shown again on rebind.
 */
package com.welvavan.cooperationproducer.pribefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.pribefen.AdManager;
import com.welvavan.cooperationproducer.pribefen.view.BaseAdsViewHolder;
import com.welvavan.cooperationproducer.pribefen.view.CustomAdsViewHolder;
import com.welvavan.cooperationproducer.pribefen.view.MixBannerAdView;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.ui.itemadapter.topic.TopicWifiItemAdapter;
import com.pribefen.android.core.render.YFNativeAdView;
import com.pribefen.android.core.render.api.YFNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class YFanTopicListWifiWrapperAdapter extends TopicWifiItemAdapter {

    // Pre-computed display items list
    private final ArrayList<Object> displayItems = new ArrayList<>();

    /**
     * Null when the context is not an Activity. bindAdView then returns without binding anything.
     */
    private final Activity activity;

    /**
     * One ad node per display position, reused across rebinds and rebuilds until releaseAds.
     */
    private final Map<Integer, MixBannerAdView> adViews = new HashMap<>();
    /**
     * Display positions whose video ad was finished when its row detached. Cleared on every
     * rebuild.
     */
    private final Set<Integer> shownAdPositions = new HashSet<>();

    /**
     * Only the reference is kept, so changes the caller makes to this list take effect at the next
     * notifyDataSetChanged.
     */
    private List<Object> sourceItems;
    /**
     * Passed to isTopicListAdEnabled to decide whether this list gets any ads.
     */
    private long listId;
    private static final int TYPE_OTHER2 = 1;
    private static final int TYPE_AD = 4;
    // Ad container ID for tagging
    private static final int adContainerId = R.id.express_ad_container;

    /**
     * The parent starts with null items and is then pointed at displayItems. That list stays empty
     * until the first notifyDataSetChanged.
     */
    public YFanTopicListWifiWrapperAdapter(Context context, ArrayList<Object> items, long listId) {
        super(context, null);
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.sourceItems = items;
        this.listId = listId;
        setItems(displayItems);
    }

    @Override
    public void clearItems() {
        // Ends with super.notifyDataSetChanged, because this class's override would rebuild
        // displayItems from sourceItems and refill the list.
        releaseAds();
        displayItems.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    /**
     * Clears the recycled container and its controller, then attaches this position's node. The
     * node is created and loaded with the wifi list slot ID on first use; otherwise it is moved
     * here and shown again unless its position is recorded in shownAdPositions.
     */
    private void bindAdView(AdViewHolder holder, int position) {
        if (activity == null) {
            return;
        }

        FrameLayout container = holder.adContainer;
        container.removeAllViews();
        holder.adController = null;
        MixBannerAdView node = adViews.get(position);
        boolean wasShown = shownAdPositions.contains(position);
        if (node == null) {
            node = new MixBannerAdView(activity);
            adViews.put(position, node);
            MixBannerAdView finalNode = node;
            // Rendering happens in the callback, which inflates the landscape custom layout inside
            // a native ad view and binds it through CustomAdsViewHolder.
            node.loadAd(activity, position, AdManager.topicListWifiSlotId, new MixBannerAdView.NativeRenderCallback() {
                @Override
                public void onRender(YFNativeAd yfNativeAd) {
                    YFNativeAdView yfNativeAdView = new YFNativeAdView(activity);
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    flp.gravity = Gravity.CENTER;
                    View adsLayout = LayoutInflater.from(activity).inflate(R.layout.pribefen_item_bbs_custom_ads, null);
                    yfNativeAdView.addView(adsLayout, flp);
                    finalNode.addView(yfNativeAdView);
                    yfNativeAd.renderAdContainer(yfNativeAdView, adsLayout);
                    CustomAdsViewHolder adsViewHolder = new CustomAdsViewHolder();
                    // Stored on the node so that a later bind of the same position can hand the
                    // controller to whichever holder shows it.
                    finalNode.setTag(adContainerId, adsViewHolder);
                    // The callback can run after this recycled holder has moved to another
                    // position. The controller is attached only when the positions still match.
                    if (holder.position == position) {
                        holder.adController = adsViewHolder;
                    }
                    adsViewHolder.bindLandscapeAd(activity, yfNativeAdView, yfNativeAd, wasShown, new YFNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdShow(YFNativeAd yfNativeAd) {
                            // do nothing
                        }

                        @Override
                        public void onAdClicked(YFNativeAd yfNativeAd) {
                            // do nothing
                        }

                        @Override
                        public void onAdClose(YFNativeAd yfNativeAd) {
                            // 广告关闭时清理广告
                            finalNode.clearAd(adsViewHolder);
                        }
                    });
                }
            });
        } else {
            // The view already exists, just add it to the new container
            Object adController = node.getTag(adContainerId);
            if (adController instanceof CustomAdsViewHolder) {
                holder.adController = (CustomAdsViewHolder) adController;
            }
            ViewParent parent = node.getParent();
            // addView throws when the child still has a parent, so the node is first detached from
            // the container that showed it last.
            if (parent != null) {
                ((ViewGroup) parent).removeView(node);
            }
            if (!wasShown) {
                node.showLoadedAd(activity);
            }
        }

        container.addView(node, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Inflates the ad row once for each recycled view and keeps its holder in the view tag. The
     * holder's position is updated before every bind so that the render callback can check it.
     */
    private View getAdView(int position, View convertView, ViewGroup parent) {
        AdViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pribefen_item_mixbanner_ad, parent, false);
            holder = new AdViewHolder();
            holder.adContainer = convertView.findViewById(R.id.express_ad_container);
            convertView.setTag(holder);
            // Registered once per inflated row. When the row detaches while showing a video ad,
            // playback is finished and the position is recorded, so the next bind skips
            // showLoadedAd.
            convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    // do nothing
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // 视图被removeView时，如果是视频，需要将视频处理完成。
                    AdViewHolder holder = (AdViewHolder) view.getTag();
                    // The position stays -1 until the holder is first bound.
                    if (holder == null || holder.position < 0) {
                        return;
                    }
                    BaseAdsViewHolder adsViewHolder = holder.adController;
                    if (adsViewHolder == null) {
                        return;
                    }
                    if (adsViewHolder.isVideoAd()) {
                        adsViewHolder.finishVideoPlayback();
                        shownAdPositions.add(holder.position);
                    }
                }
            });
        } else {
            holder = (AdViewHolder) convertView.getTag();
        }
        holder.position = position;
        bindAdView(holder, position);
        return convertView;
    }

    // ViewHolder for ad views
    private static class AdViewHolder {
        FrameLayout adContainer;
        int position = -1;
        /**
         * Null until the ad for the position this holder shows has rendered.
         */
        CustomAdsViewHolder adController;
    }

    /**
     * With 2 pinned topics and an interval of 5, startIndex is 2 and ads follow source items 6, 11
     * and so on. Every item is skipped while ads are disabled for listId.
     */
    private boolean shouldInsertAd(int adStartIndex, int position) {
        if (!AdManager.getInstance().isTopicListAdEnabled(listId)) {
            return false;
        }
        int sequentialTopicCount = position - adStartIndex + 1;
        int adInsertInterval = AdManager.getInstance().getBbsInsertInterval();
        return sequentialTopicCount > 0 && sequentialTopicCount % adInsertInterval == 0;
    }

    /**
     * Placeholders are checked first; every other row keeps the parent's type.
     */
    @Override
    public int getItemViewType(int position) {
        Object cell = getItem(position);
        if (cell instanceof AdPlaceholder) {
            return TYPE_AD;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);

        // Handle ad views
        if (itemType == TYPE_AD) {
            return getAdView(position, convertView, parent);
        } else {
            return super.getView(position, convertView, parent);
        }
    }

    /**
     * A notice or a weighted topic counts as pinned and never starts the ad count.
     */
    private boolean isPinned(TopicItem topic) {
        return topic.isNotice() || topic.isWeight();
    }

    /**
     * The first loop copies pinned topics until it reaches the first item that is not one. Ad
     * counting in the second loop starts from that item.
     */
    private void rebuildItems() {
        ArrayList<Object> result = new ArrayList<>();
        // When every item is pinned, nothing is left for the second pass
        int startIndex = CollectionUtils.sizeOf(sourceItems);
        int itemCount = CollectionUtils.sizeOf(sourceItems);

        for (int i = 0; i < itemCount; ++i) {
            Object cell = sourceItems.get(i);
            // A non-topic item also ends the pinned block.
            if (!(cell instanceof TopicItem) || !isPinned((TopicItem) cell)) {
                startIndex = i;
                break;
            }
            result.add(cell);
        }


        for (int i = startIndex; i < CollectionUtils.sizeOf(sourceItems); ++i) {
            Object cell = sourceItems.get(i);
            result.add(cell);

            if (shouldInsertAd(startIndex, i)) {
                // The placeholder stores its own index in result. With 2 pinned topics and 5
                // following items, result holds 7 rows and the first placeholder sits at index 7.
                int position = CollectionUtils.sizeOf(result);
                result.add(new AdPlaceholder(position));
            }


        }
        // Updated in place, because the parent was given this same list through setItems.
        displayItems.clear();
        displayItems.addAll(result);
        // Positions are reset while adViews keeps its nodes, so a cached node at a reused position
        // is shown again on its next bind.
        shownAdPositions.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        // displayItems is rebuilt before super notifies, so the list view reads the new rows.
        rebuildItems();
        super.notifyDataSetChanged();
    }

    /**
     * Leaves displayItems as they are. A placeholder bound afterwards gets a newly loaded node,
     * since adViews is empty.
     */
    public void releaseAds() {
        if (!adViews.isEmpty()) {
            for (MixBannerAdView holder : adViews.values()) {
                if (holder != null) {
                    holder.destroyAd();
                }
            }
            adViews.clear();
        }
        shownAdPositions.clear();
    }

    // Ad placeholder class
    private static class AdPlaceholder {
        /**
         * The row's own index in displayItems. equals and hashCode compare only this value.
         */
        int position;

        AdPlaceholder(int position) {
            this.position = position;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AdPlaceholder that = (AdPlaceholder) o;
            return position == that.position;
        }

        @Override
        public int hashCode() {
            return Objects.hash(position);
        }
    }
}
