/*
 * Mixes ad rows into the topic detail adapter's page list. On notifyDataSetChanged, rebuildItems
 * copies the parent's page list into displayItems. It keeps the leading topic and empty-comment
 * rows unchanged, then adds an AdPlaceholder after every interval-th item counted from the first
 * other row. getCount, getItem and getView all work on displayItems. Ad rows go through getAdView
 * and bindAdView, which keep one MixBannerAdView per display position in adViews and move it into
 * whichever recycled container shows that position. Positions whose video ad was finished on
 * detach are kept in shownAdPositions, so rebinding does not show those ads again.
 */
package com.welvavan.cooperationproducer.pribefen.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.pribefen.AdManager;
import com.welvavan.cooperationproducer.pribefen.view.BaseAdsViewHolder;
import com.welvavan.cooperationproducer.pribefen.view.MixBannerAdView;
import com.welvavan.cooperationproducer.pribefen.view.TopicDetailAdsViewHolder;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.CommentEmpty;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.ui.itemadapter.topic.TopicDetailItemAdapter;
import com.pribefen.android.core.render.YFNativeAdView;
import com.pribefen.android.core.render.api.YFNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class YFanTopicDetailWrapperAdapter extends TopicDetailItemAdapter {

    /**
     * Comes from setTopicCategory, or from the first page item in updateCategoryId while still 0.
     * It decides, through AdManager, whether any ads are inserted.
     */
    private long categoryId;
    private final Activity activity;

    // Ad container ID for tagging
    private static final int adContainerId = R.id.express_ad_container;

    // Pre-computed display items list
    private final ArrayList<Object> displayItems = new ArrayList<>();

    /**
     * displayItems starts empty, so the adapter reports no rows until the first
     * notifyDataSetChanged rebuilds it.
     */
    public YFanTopicDetailWrapperAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }
    // View type constants - extend parent's types
    private static final int TYPE_FIRST_TOPIC = 0;
    /**
     * The types must stay within 0 to TYPE_AD, because getViewTypeCount returns TYPE_AD + 1 and
     * the list view expects every type to be below that count.
     */
    private static final int TYPE_OTHER = 1;
    private static final int TYPE_TOPIC = 2;
    private static final int TYPE_COMMENT_EMPTY = 3;
    private static final int TYPE_AD = 4;

    /**
     * Clears the recycled container and its controller first, so a holder never keeps the ad
     * controller of the position it showed before. A position without a node gets a new one, which
     * loads with the topic detail slot ID and builds its layout in the render callback. An
     * existing node is moved here and shown again unless its position is recorded in
     * shownAdPositions.
     */
    private void bindAdView(AdViewHolder holder, int position) {
        if (activity == null) {
            return;
        }

        FrameLayout container = holder.adContainer;
        container.removeAllViews();
        holder.adController = null;
        MixBannerAdView node = adViews.get(position);
        // Read before any loading and passed to bindTopicAd. For an existing node, it also decides
        // whether showLoadedAd is called.
        boolean wasShown = shownAdPositions.contains(position);
        if (node == null) {
            node = new MixBannerAdView(activity);
            adViews.put(position, node);
            MixBannerAdView finalNode = node;
            node.loadAd(activity, position, AdManager.topicDetailSlotId, new MixBannerAdView.NativeRenderCallback() {
                @Override
                public void onRender(YFNativeAd yfNativeAd) {
                    YFNativeAdView yfNativeAdView = new YFNativeAdView(activity);
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    flp.gravity = Gravity.CENTER;
                    View adsLayout =
                            LayoutInflater.from(activity).inflate(R.layout.pribefen_item_bbs_topic_detail_custom_ads, null);
                    yfNativeAdView.addView(adsLayout, flp);
                    finalNode.addView(yfNativeAdView);
                    yfNativeAd.renderAdContainer(yfNativeAdView, adsLayout);
                    TopicDetailAdsViewHolder adsViewHolder = new TopicDetailAdsViewHolder();
                    // Stored on the node so that a later bind of the same position can recover the
                    // controller in the else branch.
                    finalNode.setTag(adContainerId, adsViewHolder);
                    // The render callback can arrive after this recycled holder has been rebound
                    // to another position. The controller is attached only if the holder still
                    // shows this one.
                    if (holder.position == position) {
                        holder.adController = adsViewHolder;
                    }
                    adsViewHolder.bindTopicAd(activity, yfNativeAdView, yfNativeAd, wasShown, new YFNativeAd.AdInteractionListener() {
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
            // A node whose ad has not rendered yet has no tag, so holder.adController stays null.
            Object adController = node.getTag(adContainerId);
            if (adController instanceof TopicDetailAdsViewHolder) {
                holder.adController = (TopicDetailAdsViewHolder) adController;
            }
            // The view already exists, just add it to the new container
            ViewParent parent = node.getParent();
            // addView throws when the child still has a parent, so the node is first removed from
            // the container that showed it last.
            if (parent != null) {
                ((ViewGroup) parent).removeView(node);
            }
            if (!wasShown) {
                node.showLoadedAd(activity);
            }
        }

        // The width fills the container and the height follows the ad content.
        container.addView(node, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    /**
     * Inflates the ad row once for each recycled view and keeps its AdViewHolder in the view tag.
     * The position is written before binding so that bindAdView and the render callback can
     * compare against it.
     */
    private View getAdView(int position, View convertView, ViewGroup parent) {
        AdViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pribefen_item_mixbanner_ad, parent, false);
            holder = new AdViewHolder();
            holder.adContainer = convertView.findViewById(R.id.express_ad_container);
            convertView.setTag(holder);
            // Registered once per inflated row. On detach, a video ad is finished and its position
            // is recorded, so the next bind of that position skips showLoadedAd.
            convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {

                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // 视图被removeView时，如果是视频，需要将视频处理完成。
                    AdViewHolder holder = (AdViewHolder) view.getTag();
                    // The position stays -1 until the holder is first bound, and the controller
                    // stays null until its ad renders.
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

    // Map to hold ad views
    private final Map<Integer, MixBannerAdView> adViews = new HashMap<>();
    /**
     * adViews holds one ad node per display position and keeps it across rebuilds until
     * releaseAds. This set holds the positions whose video ad was finished on detach and is
     * cleared on every rebuild.
     */
    private final Set<Integer> shownAdPositions = new HashSet<>();
    // ViewHolder for ad views
    private static class AdViewHolder {
        FrameLayout adContainer;
        int position = -1;
        /**
         * Null until the ad for the position this holder shows has rendered.
         */
        TopicDetailAdsViewHolder adController;
    }

    /**
     * Counts items from adStartIndex inclusive. With an interval of 5 and adStartIndex 2, ads
     * follow source items 6, 11 and so on. Returns false for every item while post detail ads are
     * disabled for categoryId.
     */
    private boolean shouldInsertAd(int adStartIndex, int position) {
        if (!AdManager.getInstance().isPostDetailAdEnabled(categoryId)) {
            return false;
        }
        int sequentialTopicCount = position - adStartIndex + 1;
        int adInsertInterval = AdManager.getInstance().getBbsInsertInterval();
        return sequentialTopicCount > 0 && sequentialTopicCount % adInsertInterval == 0;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_AD + 1;
    }

    /**
     * Uses the same rules as the private overload but reads displayItems. Position 0 is therefore
     * the first display row, and placeholders map to TYPE_AD.
     */
    @Override
    public int getItemViewType(int position) {
        Object cell = getItem(position);
        if (cell instanceof AdPlaceholder) {
            return TYPE_AD;
        }

        boolean isTopic = cell instanceof TopicItem;

        if (isTopic && position == 0) {
            return TYPE_FIRST_TOPIC;
        } else if (isTopic) {
            return TYPE_TOPIC;
        } else if (cell instanceof CommentEmpty) {
            return TYPE_COMMENT_EMPTY;
        } else {
            return TYPE_OTHER;
        }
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

    @Override
    public long getItemId(int position) {
        // IDs are display positions, so they shift whenever ad rows are inserted or removed ahead
        // of an item.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public void setTopicCategory(TopicCategory category) {
        super.setTopicCategory(category);
        // A null category keeps the previous categoryId.
        if (category != null) {
            categoryId = category.getCategoryID();
        }
    }

    /**
     * Fills categoryId only while it is still 0, using the first page item when that item is a
     * TopicItem with a category. An ID already set is never replaced here.
     */
    private void updateCategoryId() {
        ArrayList<Object> items = getPageList();
        if (categoryId == 0 && items != null && !items.isEmpty()) {
            Object firstItem = items.get(0);
            if (firstItem instanceof TopicItem) {
                TopicItem topicItem = (TopicItem) firstItem;
                if (topicItem.getCategory() != null) {
                    categoryId = topicItem.getCategory().getCategoryID();
                }
            }
        }
    }

    /**
     * The first pass copies items up to the first one classified as TYPE_OTHER, which marks where
     * ad counting starts. Without such an item the page is shown without ads. The second pass
     * copies the rest and appends a placeholder after each item for which shouldInsertAd holds.
     */
    private void rebuildItems() {
        updateCategoryId();
        ArrayList<Object> items = getPageList();

        ArrayList<Object> rebuiltItems = new ArrayList<>();
        int itemCount = items == null ? 0 : items.size();
        int articleStartIndex = -1;

        int commentIndex = 0;
        while (commentIndex < itemCount) {
            Object cell = items.get(commentIndex);
            // Classified by source index, so only a topic at source index 0 counts as the first
            // topic.
            int itemType = getItemViewType(cell, commentIndex);
            if (itemType == TYPE_OTHER) {
                articleStartIndex = commentIndex;
                break;
            }

            rebuiltItems.add(cell);
            commentIndex++;
        }

        if (articleStartIndex < 0) {
            displayItems.clear();
            displayItems.addAll(rebuiltItems);
            shownAdPositions.clear();
            return;
        }

        for (int i = articleStartIndex; i < itemCount; ++i) {
            Object topic = items.get(i);
            rebuiltItems.add(topic);
            if (shouldInsertAd(articleStartIndex, i)) {
                // The placeholder stores its own index in the rebuilt list. With 2 leading rows
                // and an interval of 5, the first ad follows 5 copied items, so the list holds 7
                // rows and the placeholder sits at index 7.
                int position = CollectionUtils.sizeOf(rebuiltItems);
                rebuiltItems.add(new AdPlaceholder(position));
            }
        }

        displayItems.clear();
        displayItems.addAll(rebuiltItems);
        // shownAdPositions is cleared while adViews keeps its nodes. A cached node at a position
        // in the new list will therefore call showLoadedAd on its next bind.
        shownAdPositions.clear();
    }

    /**
     * Applies the same rules as getItemViewType(int) without the placeholder check. It is used on
     * source items during rebuildItems.
     */
    private int getItemViewType(Object cell, int position) {
        boolean isTopic = cell instanceof TopicItem;

        if (isTopic && position == 0) {
            return TYPE_FIRST_TOPIC;
        } else if (isTopic) {
            return TYPE_TOPIC;
        } else if (cell instanceof CommentEmpty) {
            return TYPE_COMMENT_EMPTY;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // displayItems is rebuilt before super notifies, so the list view reads the new count and
        // items.
        rebuildItems();
        super.notifyDataSetChanged();
    }

    /**
     * Destroys every cached ad node and empties displayItems, so getCount returns 0 until the next
     * notifyDataSetChanged.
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
        displayItems.clear();
    }

    // Ad placeholder class
    private static class AdPlaceholder {
        /**
         * The row's own index in displayItems. equals and hashCode depend on it alone.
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
