/*
 * Renders a news list in which each row's layout is chosen from the item's coverType string: one
 * large cover, three covers in a row, one small cover, or text only. The two video kinds reuse the
 * large and small image layouts. getView maps the position to a view type and inflates the
 * matching layout only when no recycled row is given. It caches the child views in a holder stored
 * as the row's tag and hands that holder to a per-layout bind method. Every bind method ends in
 * bindCommonFields, which fills the title, date and comment count and makes the row open the news
 * detail.
 */
package com.welvavan.ui.itemadapter.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.news.News;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.DateUtils;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

public class NewsWifiItemAdapter extends NewsListAdapter implements ThemeAware {

    private static final String TAG = "NewsWifiItemAdapter";

    /**
     * View type codes returned by getItemViewType start at 1, and getViewTypeCount returns 7, so
     * every code from 1 to 6 stays below the count as ListView requires.
     */
    private static final int TYPE_BIG_IMAGE_PIC = 1;
    private static final int TYPE_TRIPLE_IMAGE = 2;
    private static final int TYPE_SMALL_IMAGE_PIC = 3;
    private static final int TYPE_BIG_IMAGE_VIDEO = 4;
    private static final int TYPE_SMALL_IMAGE_VIDEO = 5;
    private static final int TYPE_NO_IMAGE = 6;

    /**
     * Used for dp-to-pixel and screen-width lookups while binding; the inflater is created once
     * from it in the constructor.
     */
    private Context context;
    private LayoutInflater inflater = null;

    public NewsWifiItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Maps the title, comment count and divider view ids to theme attributes for the colorful
     * setter; every row layout looks these same ids up, so one mapping covers all four layouts.
     */
    @Override
    public void applyTheme(ListViewColorSetter colorSetter) {
        colorSetter
                .textColor(R.id.title, R.attr.textColorSixthNew)
                .textColor(R.id.comment_counts, R.attr.textColorTopicDetailContent)
                .backgroundColor(R.id.split_item, R.attr.splitColorTertiary);
    }

    @Override
    public News getItem(int i) {
        // Unlike getCount there is no null or bounds check here, so callers must pass a position
        // below getCount.
        return items.get(i);
    }

    @Override
    public int getCount() {
        // A null inherited list reports zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        News news = getItem(position);

        // The literal is the receiver of equals, so a null coverType falls through to
        // TYPE_NO_IMAGE; for example "pic-2" gives TYPE_TRIPLE_IMAGE and "pic-9" gives
        // TYPE_NO_IMAGE.
        if ("pic-1".equals(news.coverType)) {
            return TYPE_BIG_IMAGE_PIC;
        } else if ("pic-2".equals(news.coverType)) {
            return TYPE_TRIPLE_IMAGE;
        } else if ("pic-3".equals(news.coverType)) {
            return TYPE_SMALL_IMAGE_PIC;
        } else if ("video-1".equals(news.coverType)) {
            return TYPE_BIG_IMAGE_VIDEO;
        } else if ("video-2".equals(news.coverType)) {
            return TYPE_SMALL_IMAGE_VIDEO;
        }

        return TYPE_NO_IMAGE;
    }

    /**
     * Loads one cover URL into a PaintView with center crop, 3dp rounded corners and a fade
     * duration of 150. The placeholder and error drawables are taken from the day or night set
     * according to the theme at the moment of binding.
     */
    private void loadCover(PaintView holder, String url) {
        holder.setImageUri(UriUtils.getImageUri(url))
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderResId(
                        ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setErrorResId(
                        ThemeUtils.isDayMode() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal)
                .setRadius(DisplayUtils.dipToPx(context, 3))
                .setFadeDuration(150)
                .loadImage();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Picture and video kinds of the same size share one layout and holder, so four layouts
        // serve the six types.
        int type = getItemViewType(position);
        final News news = getItem(position);
        if (type == TYPE_BIG_IMAGE_PIC || type == TYPE_BIG_IMAGE_VIDEO) {
            BigImageHolder holder;
            // A non-null convertView is assumed to come from this same branch; ListView recycles
            // rows per view type, and the tag cast below depends on that.
            if (convertView == null) {
                // Inflating with a null parent means the root's layout_ attributes are not
                // resolved against the list.
                convertView = inflater.inflate(R.layout.item_news_big_img, null);
                holder = new BigImageHolder();
                holder.videoImage = (PaintView) convertView.findViewById(R.id.video_img);
                holder.videoTag = convertView.findViewById(R.id.iv_video_tag);
                holder.rootContainer = convertView.findViewById(R.id.root_container);
                holder.splitItem = convertView.findViewById(R.id.split_item);
                holder.imgCounts = (TextView) convertView.findViewById(R.id.img_counts);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.timing = (TextView) convertView.findViewById(R.id.timing);
                holder.commentCounts = (TextView) convertView.findViewById(R.id.comment_counts);
                // Storing the holder as the tag lets a recycled row skip these findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (NewsWifiItemAdapter.BigImageHolder) convertView.getTag();
            }
            bindBigImageItem(holder, news);
        } else if (type == TYPE_TRIPLE_IMAGE) {
            TripleImageHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_news_triple_imgs, null);
                holder = new TripleImageHolder();
                holder.image1 = (PaintView) convertView.findViewById(R.id.img1);
                holder.image2 = (PaintView) convertView.findViewById(R.id.img2);
                holder.image3 = (PaintView) convertView.findViewById(R.id.img3);
                // The frame container is kept so bindTripleImageItem can size the third slot
                // through it.
                holder.flyContainer = (FrameLayout) convertView.findViewById(R.id.fly_container);
                holder.imgCounts = (TextView) convertView.findViewById(R.id.img_counts);
                holder.splitItem = convertView.findViewById(R.id.split_item);
                holder.rootContainer = convertView.findViewById(R.id.root_container);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.timing = (TextView) convertView.findViewById(R.id.timing);
                holder.commentCounts = (TextView) convertView.findViewById(R.id.comment_counts);
                convertView.setTag(holder);
            } else {
                holder = (NewsWifiItemAdapter.TripleImageHolder) convertView.getTag();
            }
            bindTripleImageItem(holder, news);
        } else if (type == TYPE_SMALL_IMAGE_PIC || type == TYPE_SMALL_IMAGE_VIDEO) {
            SmallImageHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_news_small_img, null);
                holder = new SmallImageHolder();
                holder.videoImage = (PaintView) convertView.findViewById(R.id.video_img);
                holder.splitItem = convertView.findViewById(R.id.split_item);
                holder.rootContainer = convertView.findViewById(R.id.root_container);
                holder.videoTag = convertView.findViewById(R.id.iv_video_tag);
                holder.imgCounts = (TextView) convertView.findViewById(R.id.img_counts);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.timing = (TextView) convertView.findViewById(R.id.timing);
                holder.commentCounts = (TextView) convertView.findViewById(R.id.comment_counts);
                convertView.setTag(holder);
            } else {
                holder = (NewsWifiItemAdapter.SmallImageHolder) convertView.getTag();
            }
            bindSmallImageItem(holder, news);
        } else {
            NoImageHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_news_no_img, null);
                holder = new NoImageHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.rootContainer = convertView.findViewById(R.id.root_container);
                holder.timing = (TextView) convertView.findViewById(R.id.timing);
                holder.commentCounts = (TextView) convertView.findViewById(R.id.comment_counts);
                holder.splitItem = convertView.findViewById(R.id.split_item);
                convertView.setTag(holder);
            } else {
                holder = (NewsWifiItemAdapter.NoImageHolder) convertView.getTag();
            }
            bindNoImageItem(holder, news);
        }

        return convertView;
    }

    /**
     * For "video-1" the video badge shows and the image count hides; otherwise it is the reverse.
     * When covers exist, the first cover is loaded and the count text is set only for more than
     * one image. For example, imgCount 5 gives "5图", while imgCount 1 hides the count again. A
     * null news returns without touching the row.
     */
    private void bindBigImageItem(BigImageHolder holder, final News news) {
        if (news == null) {
            return;
        }

        if ("video-1".equals(news.coverType)) {
            holder.videoTag.setVisibility(View.VISIBLE);
            holder.imgCounts.setVisibility(View.GONE);
        } else {
            holder.videoTag.setVisibility(View.GONE);
            holder.imgCounts.setVisibility(View.VISIBLE);
        }

        // Only the first cover is shown in this layout, even when the list holds more.
        if (!CollectionUtils.isEmptyCollection(news.covers)) {
            loadCover(holder.videoImage, news.covers.get(0));
            if (news.imgCount > 1) {
                holder.imgCounts.setText(String.format("%d图", news.imgCount));
            } else {
                holder.imgCounts.setVisibility(View.GONE);
            }
        }

        bindCommonFields(holder.title, holder.timing, holder.commentCounts, holder.rootContainer, news);
    }

    /**
     * Follows the same rule as bindBigImageItem but is keyed on "video-2", the small video kind
     * that shares this layout.
     */
    private void bindSmallImageItem(SmallImageHolder holder, final News news) {
        if (news == null) {
            return;
        }

        if ("video-2".equals(news.coverType)) {
            holder.videoTag.setVisibility(View.VISIBLE);
            holder.imgCounts.setVisibility(View.GONE);
        } else {
            holder.videoTag.setVisibility(View.GONE);
            holder.imgCounts.setVisibility(View.VISIBLE);
        }
        if (!CollectionUtils.isEmptyCollection(news.covers)) {
            loadCover(holder.videoImage, news.covers.get(0));
            if (news.imgCount > 1) {
                holder.imgCounts.setText(String.format("%d图", news.imgCount));
            } else {
                holder.imgCounts.setVisibility(View.GONE);
            }
        }

        bindCommonFields(holder.title, holder.timing, holder.commentCounts, holder.rootContainer, news);
    }

    /**
     * Text-only rows need just the fields shared by every layout.
     */
    private void bindNoImageItem(NoImageHolder holder, News news) {
        if (news == null) {
            return;
        }

        bindCommonFields(holder.title, holder.timing, holder.commentCounts, holder.rootContainer, news);
    }

    /**
     * Fills the three text views present in all layouts and installs a new row click listener on
     * every bind, so a recycled row opens the news it currently shows, not the one it showed
     * before.
     */
    private void bindCommonFields(TextView titleView, TextView timingView, TextView commentCountsView, View rootContainer, final News news) {
        titleView.setText(news.title);
        // formatRelativeOrDate receives the publish time together with a year-month-day pattern as
        // the date format.
        String relativeDate = DateUtils.formatRelativeOrDate(news.publishTime, "yyyy年MM月dd日");
        timingView.setText(relativeDate);
        // cmtCount is formatted with %d, so it shows as a bare number such as "12".
        commentCountsView.setText(String.format("%d", news.cmtCount));
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is opened by infoId, and the two extra values tag download
                // statistics with the detail page name and its path label.
                NewsDetailParameter.NewsDetailParameterBuilder builder = NewsDetailParameter.NewsDetailParameterBuilder.create().setNewsId(news.infoId)
                        .setDownloadStatisticPage("page_news_detail")
                        .setDownloadStatisticPagepath("资讯");
                Navigator.openNewsDetail(v.getContext(), builder.build());
                StatisticsManager.getInstance().sendEvent("click_news_page_item_detail");
            }
        });
    }

    /**
     * Sizes three square slots, loads up to three covers in order and shows the total image count
     * only when it exceeds three.
     */
    private void bindTripleImageItem(TripleImageHolder holder, final News news) {
        if (news == null) {
            return;
        }

        // three square images share the screen width minus the margins
        int imgSize = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 36)) / 3;

        // For example, a 1080 px wide screen at density 3 turns 36dp into 108 px, so each slot is
        // (1080 - 108) / 3 = 324 px square; integer division drops any remainder.
        ViewGroup.LayoutParams params = holder.image1.getLayoutParams();
        params.width = imgSize;
        params.height = imgSize;

        params = holder.image2.getLayoutParams();
        params.width = imgSize;
        params.height = imgSize;

        // The third slot is sized through its frame container rather than through holder.image3.
        params = holder.flyContainer.getLayoutParams();
        params.width = imgSize;
        params.height = imgSize;

        if (!CollectionUtils.isEmptyCollection(news.covers)) {
            int i = 0;
            // Indices above 2 match no case, so covers beyond the third are skipped.
            for (i = 0; i < news.covers.size(); i++) {
                switch (i) {
                    case 0:
                        loadCover(holder.image1, news.covers.get(i));
                        break;
                    case 1:
                        loadCover(holder.image2, news.covers.get(i));
                        break;
                    case 2:
                        loadCover(holder.image3, news.covers.get(i));
                        break;
                }
            }

            // For example, imgCount 3 hides the count and imgCount 7 shows "7图".
            if (news.imgCount > 3) {
                holder.imgCounts.setVisibility(View.VISIBLE);
                holder.imgCounts.setText(String.format("%d图", news.imgCount));
            } else {
                holder.imgCounts.setVisibility(View.GONE);
            }
        }

        bindCommonFields(holder.title, holder.timing, holder.commentCounts, holder.rootContainer, news);
    }

    /**
     * Caches the large-image layout's views. videoImage holds the cover for both picture and video
     * rows, and splitItem is looked up but not changed during binding.
     */
    private static class BigImageHolder {

        public PaintView videoImage;
        public TextView imgCounts;
        public View videoTag;
        public TextView title;
        public TextView timing;
        public TextView commentCounts;
        public View rootContainer;
        public View splitItem;
    }

    /**
     * Caches the three-image layout's views. flyContainer sizes the third slot, and image3 only
     * receives the third cover.
     */
    private static class TripleImageHolder {

        public PaintView image1;
        public PaintView image2;
        public PaintView image3;
        public TextView imgCounts;
        public TextView title;
        public TextView timing;
        public TextView commentCounts;
        public View splitItem;
        public View rootContainer;
        public View flyContainer;
    }

    /**
     * Caches the small-image layout's views, mirroring BigImageHolder for the small layout.
     */
    private static class SmallImageHolder {

        public PaintView videoImage;
        public TextView imgCounts;
        public View videoTag;
        public TextView title;
        public TextView timing;
        public TextView commentCounts;
        public View splitItem;
        public View rootContainer;
    }

    /**
     * Caches the text-only layout's views. getView assigns every field except coverImage.
     */
    private static class NoImageHolder {

        public PaintView coverImage;
        public TextView title;
        public TextView timing;
        public TextView commentCounts;
        public View splitItem;
        public View rootContainer;
    }
}
