/*
 * Renders a list of news items in two row layouts, one with a cover thumbnail and one text-only,
 * chosen per item by whether its covers list is non-empty. getView asks getItemViewType for the
 * layout, inflates a row and tags it with a matching holder only when no recycled row is passed,
 * and then hands the holder to the bind method for that layout. Both bind methods wire a row click
 * that opens the news detail screen and forward fromPage as the download statistics page path. The
 * item list is inherited from NewsListAdapter and filled by updateItems.
 */
package com.welvavan.ui.itemadapter.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvavan.utils.DateUtils;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;

public class NewsDefaultItemAdapter extends NewsListAdapter implements GroupThemeable {
    private static final int TYPE_SMALL_IMG = 1;
    private static final int TYPE_NO_IMG = 2;
    private LayoutInflater inflater = null;
    /**
     * Pixel value of 3dp, passed to setRadius in loadImage to round the thumbnail corners.
     */
    private int imageWidth;

    private String fromPage;/*进入资讯详情的页面名称，此字段需要额外传送给资讯详情页面，作为下载的统计页面的一部分*/

    public NewsDefaultItemAdapter(Context context, ArrayList<News> newsList, String fromPage) {
        // The caller's list is kept by reference, so later updateItems calls clear and extend that
        // same list object.
        items = newsList;
        inflater = LayoutInflater.from(context);
        imageWidth = DisplayUtils.dipToPx(context, 3);
        this.fromPage = fromPage;
    }

    /**
     * Loads the url with center crop, 3dp rounded corners and a 150 ms fade; the placeholder and
     * error drawables are picked by ThemeUtils.isDayMode at the moment of binding.
     */
    private void loadImage(PaintView paintView, String url) {
        paintView.setImageUri(UriUtils.toUri(url))
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setErrorResId(ThemeUtils.isDayMode() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal)
                .setRadius(imageWidth)
                .setFadeDuration(150)
                .loadImage();
    }

    /**
     * Caches the child views of item_news_small_img and is stored as the row's tag, so a recycled
     * row skips the findViewById lookups.
     */
    private class SmallImageViewHolder {
        public PaintView videoImageView;
        public TextView imgCountsView;
        public ImageView videoTagView;
        public TextView titleView;
        public TextView commentCountsView;
        public TextView timingView;
        public View splitView;
        public View rootContainerView;
    }

    private class NoImageViewHolder {
        public TextView titleView;
        public TextView commentCountsView;
        public TextView timingView;
        public View splitView;
        public View rootContainerView;
    }

    /**
     * getView only routes items with non-empty covers here, so in practice the cover branch always
     * runs. The first cover is shown, and the counter badge appears only for more than one image:
     * imgCount 3 gives "3图", while 1 or 0 hides it. Both branches set visibility because a
     * recycled row may still show the badge from its previous item.
     */
    private void bindSmallImageItem(SmallImageViewHolder holder, final News news) {
        if (news == null)
            return;

        if (!CollectionUtils.isEmptyCollection(news.covers)) {
            loadImage(holder.videoImageView, news.covers.get(0));
            if (news.imgCount > 1) {
                holder.imgCountsView.setVisibility(View.VISIBLE);
                holder.imgCountsView.setText(String.format("%d图", news.imgCount));
            } else {
                holder.imgCountsView.setVisibility(View.GONE);
            }
        }

        holder.videoTagView.setVisibility(View.GONE); // 小图版块永远不显示
        holder.titleView.setText(news.title);
        holder.timingView.setText(DateUtils.formatShortDateChinese(news.publishTime));
        holder.commentCountsView.setText(String.format("%d评论", news.cmtCount));
        // A new listener replaces the old one on every bind, so a recycled row always opens the
        // item it currently shows.
        holder.rootContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail parameters are the item id, a fixed statistics page name, and
                // fromPage as the path.
                NewsDetailParameter.NewsDetailParameterBuilder builder = NewsDetailParameter.NewsDetailParameterBuilder.create()
                        .setNewsId(news.infoId)
                        .setDownloadStatisticPage("page_news_detail")
                        .setDownloadStatisticPagepath(fromPage);
                Navigator.openNewsDetail(v.getContext(), builder.build());
            }
        });
    }

    /**
     * Same binding as the thumbnail row without the image and badge, which the no-image layout
     * does not have.
     */
    private void bindNoImageItem(NoImageViewHolder holder, final News news) {
        if (news == null)
            return;

        holder.titleView.setText(news.title);
        holder.timingView.setText(DateUtils.formatShortDateChinese(news.publishTime));
        holder.commentCountsView.setText(String.format("%d评论", news.cmtCount));
        holder.rootContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailParameter.NewsDetailParameterBuilder builder = NewsDetailParameter.NewsDetailParameterBuilder.create()
                    .setNewsId(news.infoId)
                    .setDownloadStatisticPage("page_news_detail")
                    .setDownloadStatisticPagepath(fromPage);
                Navigator.openNewsDetail(v.getContext(), builder.build());
            }
        });
    }

    /**
     * Maps child view ids to theme attributes, so the title, comment count and divider of the rows
     * recolor when the group theme setter switches day or night mode.
     */
    @Override
    public void populateSetter(GroupThemeSetter setter) {
        setter.childTextColor(R.id.title, R.attr.textColorSixthNew)
              .childTextColor(R.id.comment_counts, R.attr.textColorTopicDetailContent)
              .childBackgroundColor(R.id.split_item, R.attr.splitColorTertiary);
    }

    @Override
    public News getItem(int position) {
        return items.get(position);
    }

    /**
     * A null list counts as empty, so a null passed to the constructor shows no rows.
     */
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * ListView needs every value returned by getItemViewType to be below this count. The types
     * used are 1 and 2, so 3 covers them, and 0 is left unused.
     */
    @Override
    public int getViewTypeCount() {
        // 使用Adapter来处理不同Type的资讯ItemView
        return 3;
    }

    /**
     * Returns TYPE_SMALL_IMG for any item with at least one cover and TYPE_NO_IMG otherwise.
     * ListView only passes getView a recycled row of the same type, which keeps the holder casts
     * in getView valid.
     */
    @Override
    public int getItemViewType(int position) {
        News news = getItem(position);
        if (!CollectionUtils.isEmptyCollection(news.covers)) {
            return TYPE_SMALL_IMG;
        } else {
            return TYPE_NO_IMG;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        News news = getItem(position);

        if (type == TYPE_SMALL_IMG) {
            SmallImageViewHolder holder;
            // Only a fresh row is inflated and given a holder. A recycled row reuses its tag, so
            // the bind methods must reset every view they change.
            if (convertView == null) {
                holder = new SmallImageViewHolder();
                convertView = inflater.inflate(R.layout.item_news_small_img, null);
                holder.videoImageView = (PaintView) convertView.findViewById(R.id.video_img);
                holder.imgCountsView = (TextView) convertView.findViewById(R.id.img_counts);
                holder.videoTagView = (ImageView) convertView.findViewById(R.id.iv_video_tag);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.commentCountsView = (TextView) convertView.findViewById(R.id.comment_counts);
                holder.timingView = (TextView) convertView.findViewById(R.id.timing);
                holder.splitView = convertView.findViewById(R.id.split_item);
                holder.rootContainerView = convertView.findViewById(R.id.root_container);

                convertView.setTag(holder);
            } else {
                holder = (SmallImageViewHolder) convertView.getTag();
            }

            bindSmallImageItem(holder, news);

        } else {
            NoImageViewHolder holder;
            if (convertView == null) {
                holder = new NoImageViewHolder();
                convertView = inflater.inflate(R.layout.item_news_no_img, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.commentCountsView = (TextView) convertView.findViewById(R.id.comment_counts);
                holder.timingView = (TextView) convertView.findViewById(R.id.timing);
                holder.splitView = convertView.findViewById(R.id.split_item);
                holder.rootContainerView = convertView.findViewById(R.id.root_container);

                convertView.setTag(holder);
            } else {
                holder = (NoImageViewHolder) convertView.getTag();
            }

            bindNoImageItem(holder, news);
        }

        return convertView;
    }
}
