/*
 * Renders news items as digest cards in one layout: a cover image with rounded top corners, a
 * video tag or image counter, and then title, time and comment count. getView inflates a row and
 * tags it with a holder when no recycled row is passed. bindItem then sets the image and badges,
 * and delegates the texts and click wiring to bindTexts. A click opens the news detail screen with
 * fromPage as the statistics path and then records a statistics event.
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
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.DateUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;

public class NewsDigestItemAdapter extends NewsListAdapter {
    private LayoutInflater inflater = null;
    /**
     * Kept for the dp-to-pixel conversion in loadImage.
     */
    private Context context;

    private String fromPage;/*进入资讯详情的页面名称，此字段需要额外传送给资讯详情页面，作为下载的统计页面的一部分*/

    public NewsDigestItemAdapter(Context context, ArrayList<News> newsList, String fromPage) {
        items = newsList;
        this.context = context;
        this.fromPage = fromPage;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the top two corners are rounded, by 3dp. The placeholder is the same in both themes,
     * while the error drawable follows day or night mode.
     */
    private void loadImage(PaintView paintView, String url) {
        float imgRadius = DisplayUtils.dipToPx(context, 3);
        paintView.setImageUri(UriUtils.toUri(url))
            .applyScaleType(ImageView.ScaleType.CENTER_CROP)
            .setPlaceholderResId(R.drawable.placeholder_home_digest)
            .setErrorResId(ThemeUtils.isDayMode() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal)
            .setFadeDuration(150)
            .setTopLeftRadius(imgRadius)
            .setTopRightRadius(imgRadius)
            .loadImage();
    }

    /**
     * Declared static, so a holder carries no reference to the adapter.
     */
    static private class DigestViewHolder {
        public PaintView videoImageView;
        public TextView imgCountsView;
        public View videoTagView;
        public TextView titleView;
        public TextView timingView;
        public TextView commentCountsView;
        public View splitView;
        public View rootContainerView;
    }

    /**
     * Every branch sets visibility explicitly so a recycled card never keeps badges from its
     * previous item.
     */
    private void bindItem(DigestViewHolder holder, News news) {
        if (news == null)
            return;

        // Cover type "video-1" shows the video tag and hides the counter. The counter then stays
        // hidden even if the cover branch below sets its text, because that branch only ever
        // changes visibility to GONE. For example, a video with imgCount 4 gets the text "4图" but
        // no visible counter.
        if ("video-1".equals(news.coverType)) {
            holder.videoTagView.setVisibility(View.VISIBLE);
            holder.imgCountsView.setVisibility(View.GONE);
        } else {
            holder.videoTagView.setVisibility(View.GONE);
            holder.imgCountsView.setVisibility(View.VISIBLE);
        }

        // Without covers the image becomes INVISIBLE rather than GONE, so it keeps its layout
        // space.
        if (!CollectionUtils.isEmptyCollection(news.covers)) {
            holder.videoImageView.setVisibility(View.VISIBLE);
            loadImage(holder.videoImageView, news.covers.get(0));
            int imgCount = news.imgCount;
            if (imgCount <= 1) {
                holder.imgCountsView.setVisibility(View.GONE);
            } else {
                holder.imgCountsView.setText(String.format("%d图", imgCount));
            }
        } else {
            holder.videoImageView.setVisibility(View.INVISIBLE);
            holder.imgCountsView.setVisibility(View.GONE);
        }

        bindTexts(holder.titleView,
            holder.timingView,
            holder.commentCountsView,
            holder.rootContainerView,
            news);
    }

    /**
     * Fake bold is applied through the title's paint on each bind. The comment count here is the
     * bare number, with no "评论" suffix.
     */
    private void bindTexts(TextView titleView, TextView timingView, TextView commentCountsView, View rootContainerView, final News news) {
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(news.title);
        timingView.setText(DateUtils.formatShortDateChinese(news.publishTime));
        commentCountsView.setText(String.valueOf(news.cmtCount));
        // The statistics event is sent once per click, after navigation to the detail screen has
        // been started.
        rootContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailParameter.NewsDetailParameterBuilder builder = NewsDetailParameter.NewsDetailParameterBuilder.create()
                    .setNewsId(news.infoId)
                    .setDownloadStatisticPage("page_news_detail")
                    .setDownloadStatisticPagepath(fromPage);
                Navigator.openNewsDetail(v.getContext(), builder.build());
                StatisticsManager.getInstance().sendEvent("click_digest_page_news_item_detail");
            }
        });
    }

    @Override
    public News getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The id is the list position, so it follows the row's place in the list rather than the news
     * item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DigestViewHolder holder;
        News news = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_news_digest, null);
            holder = new DigestViewHolder();
            holder.videoImageView = (PaintView) convertView.findViewById(R.id.video_img);
            holder.videoTagView = convertView.findViewById(R.id.iv_video_tag);
            holder.rootContainerView = convertView.findViewById(R.id.rly_content_container);
            holder.splitView = convertView.findViewById(R.id.split_item);
            holder.imgCountsView = (TextView) convertView.findViewById(R.id.img_counts);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.timingView = (TextView) convertView.findViewById(R.id.timing);
            holder.commentCountsView = (TextView) convertView.findViewById(R.id.comment_counts);

            convertView.setTag(holder);
        } else {
            holder = (DigestViewHolder) convertView.getTag();
        }

        bindItem(holder, news);

        return convertView;
    }
}
