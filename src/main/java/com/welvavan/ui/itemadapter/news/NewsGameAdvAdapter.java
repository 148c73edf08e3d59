/*
 * Builds a mixed feed of news items and game adverts for a list, with one row layout per kind.
 * updateData keeps two source lists that accumulate, then rebuilds the visible items from scratch.
 * insertAdverts places one randomly picked advert from each NewsAdvertList at that list's position
 * among the news. getItemViewType splits rows into news and advert by class. getView inflates or
 * reuses the matching layout and hands it to bindNews or bindAdvert, which share loadImage for
 * themed placeholder and error images.
 */
package com.welvavan.ui.itemadapter.news;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.module.home.NewsAdvert;
import com.welvavan.module.home.NewsAdvertList;
import com.welvavan.module.news.News;
import com.welvavan.utils.TimeUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewsGameAdvAdapter extends BaseAdapter {
    /**
     * Ids returned by getItemViewType; any row that is not a News gets TYPE_ADVERT.
     */
    private static final int TYPE_ADVERT = 0x1;
    private static final int TYPE_NEWS = 0X2;

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Rows as displayed, a mix of News and NewsAdvert; this list is replaced by a new one on every
     * updateData.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Source lists that keep growing across updates that don't clear; items is rebuilt from both
     * each time.
     */
    private List<NewsAdvertList> advertLists = new ArrayList<>();
    private List<News> newsList = new ArrayList<>();


    public NewsGameAdvAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The source lists are cleared only when cleanAndReload is true, but items is rebuilt on every
     * call. So even an append re-runs every advert pick, and an advert row may change. Null or
     * empty inputs are skipped, so a call with no new data still re-picks adverts.
     */
    public void updateData(List<NewsAdvertList> advertList, List<News> newsList, boolean cleanAndReload) {
        if (cleanAndReload) {
            this.advertLists.clear();
            this.newsList.clear();
        }
        items.clear();
        if (!StringUtils.isEmpty(advertList)) {
            this.advertLists.addAll(advertList);
        }
        if (!StringUtils.isEmpty(newsList)) {
            this.newsList.addAll(newsList);
        }
        // 将 NewsAdvertList 中的 advertList 放到对应位置
        this.items.addAll(advertLists);
        this.items.addAll(this.newsList);
        // Adding the advert lists first only lets insertAdverts find them; it separates them out
        // again, so their place in items does not matter.
        items = insertAdverts(items);

        notifyDataSetChanged();
    }

    /**
     * Returns a new list. Non-advert items keep their order, then each NewsAdvertList with choices
     * inserts one advert at list.position. Insertions run in list order, so an earlier one shifts
     * the rows after it. A position past the current size places the advert at the end. Empty
     * input gives an empty list.
     */
    private List<Object> insertAdverts(List<Object> data) {
        List<Object> sortData;
        if (StringUtils.isEmpty(data)) {
            sortData = new ArrayList<>();
        } else {
            sortData = new LinkedList<>();
            List<NewsAdvertList> advertData = new LinkedList<>();
            for (Object object : data) {
                if (object instanceof NewsAdvertList) {
                    advertData.add((NewsAdvertList) object);
                } else {
                    sortData.add(object);
                }
            }

            // Lists whose listOnPosition is null or empty add nothing. Example: with news [a,b,c]
            // and lists at positions 1 then 10, the first gives [a,X,b,c] and the second gives
            // [a,X,b,c,Y].
            for (NewsAdvertList list : advertData) {
                if (!StringUtils.isEmpty(list.listOnPosition)) {
                    // The entry is picked from elapsed time rather than a Random: with 3 choices
                    // and 1000 ms elapsed, 1000 % 3 = 1 selects the second entry. Lists of the
                    // same size handled within one millisecond get the same index.
                    long currentSysTime = SystemClock.elapsedRealtime();
                    int randomValue = (int) (currentSysTime % (list.listOnPosition.size()));
                    // Only the upper bound is clamped; a negative position makes add throw
                    // IndexOutOfBoundsException.
                    sortData.add(Math.min(list.position, sortData.size()), list.listOnPosition.get(randomValue));
                }
            }
        }

        return sortData;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        return (object instanceof News) ? TYPE_NEWS : TYPE_ADVERT;
    }

    /**
     * ListView needs every id returned by getItemViewType to be below this count. The ids used are
     * 1 and 2, so 3 is the smallest valid count and id 0 is never returned.
     */
    @Override
    public int getViewTypeCount() {
        /**
         * type basis:
         * 1. advert
         * 2. news
         */
        return 3;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides both the layout and the holder class. ListView hands back only a
        // convertView of the same type, so the tag cast below matches.
        int type = getItemViewType(position);
        Object object = getItem(position);

        if (type == TYPE_NEWS) {
            NewsViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(BbsResources.layout.item_news_big_img, null);
                holder = new NewsViewHolder();
                holder.videoImage = (PaintView) convertView.findViewById(BbsResources.id.video_img);
                holder.videoTagView = convertView.findViewById(BbsResources.id.iv_video_tag);
                holder.rootContainer = convertView.findViewById(BbsResources.id.root_container);
                holder.splitView = convertView.findViewById(BbsResources.id.split_item);
                holder.imgCountView = (TextView) convertView.findViewById(BbsResources.id.img_counts);
                holder.titleView = (TextView) convertView.findViewById(BbsResources.id.title);
                holder.timeView = (TextView) convertView.findViewById(BbsResources.id.timing);
                holder.commentCountView = (TextView) convertView.findViewById(BbsResources.id.comment_counts);
                convertView.setTag(holder);
            } else {
                holder = (NewsViewHolder) convertView.getTag();
            }

            bindNews(holder, (News) object);
        } else {
            AdvertViewHolder holder;
            if (convertView == null) {
                holder = new AdvertViewHolder();
                convertView = mInflater.inflate(BbsResources.layout.item_news_advert, null);
                holder.videoImage = (PaintView) convertView.findViewById(BbsResources.id.video_img);
                holder.rootContainer = convertView.findViewById(BbsResources.id.root_container);
                holder.splitView = convertView.findViewById(BbsResources.id.split_item);
                holder.titleView = (TextView) convertView.findViewById(BbsResources.id.title);
                convertView.setTag(holder);
            } else {
                holder = (AdvertViewHolder) convertView.getTag();
            }

            bindAdvert(holder, (NewsAdvert) object);
        }
        return convertView;
    }

    /**
     * A null advert leaves the row as it was last bound, including its listener. A click opens the
     * app detail tagged with the source "find_game_adv".
     */
    private void bindAdvert(AdvertViewHolder holder, final NewsAdvert advert) {
        if (advert != null) {
            holder.rootContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdNavigator.startAppDetailWithSource(mContext, advert.appID, "find_game_adv");
                }
            });
            holder.titleView.setText(advert.title);
            loadImage(holder.videoImage, advert.image);
        }
    }

    /**
     * Like bindAdvert, a null item leaves the row as it was last bound.
     */
    private void bindNews(NewsViewHolder holder, final News item) {
        if (item != null) {
            holder.titleView.setText(item.title);
            holder.timeView.setText(TimeUtils.formatTime(item.publishTime));
            holder.commentCountView.setText(String.format("%d评论", item.cmtCount));
            holder.rootContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdNavigator.startNewsDetail(v.getContext(), item.infoId);
                }
            });

            // Only coverType "video-1" shows the video tag and hides the image count; any other
            // type shows the count label first.
            if ("video-1".equals(item.coverType)) {
                holder.videoTagView.setVisibility(View.VISIBLE);
                holder.imgCountView.setVisibility(View.GONE);
            } else {
                holder.videoTagView.setVisibility(View.GONE);
                holder.imgCountView.setVisibility(View.VISIBLE);
            }

            // With covers present, the first cover is loaded. The count label stays only for more
            // than one image: imgCount 3 shows "3图", and 1 hides it. With no covers, nothing here
            // touches the image or the count text.
            if (!StringUtils.isEmpty(item.covers)) {
                loadImage(holder.videoImage, item.covers.get(0));
                if (item.imgCount > 1) {
                    holder.imgCountView.setText(String.format("%d图", item.imgCount));
                } else {
                    holder.imgCountView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shared by both row types. The placeholder and error images follow day or night mode at the
     * time of binding, and no corner radius is set.
     */
    private void loadImage(PaintView imageView, String url) {
        imageView.setImageUri(ImageUrlUtils.toUri(url))
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderResId(ThemeUtils.isDayMode() ?
                        BbsResources.drawable.place_holder_normal : BbsResources.drawable.place_holder_night_normal)
                .setErrorResId(ThemeUtils.isDayMode() ?
                        BbsResources.drawable.err_holder_normal : BbsResources.drawable.err_holder_night_normal)
                .setFadeDuration(150)
                .loadImage();
    }

    /**
     * One per inflated news row, stored in the row's tag and read back when the row is reused.
     */
    private static class NewsViewHolder {
        public PaintView videoImage;
        public TextView imgCountView;
        public View videoTagView;
        public View splitView;
        public TextView titleView;
        public TextView timeView;
        public TextView commentCountView;
        public View rootContainer;
    }

    private static class AdvertViewHolder {
        public PaintView videoImage;
        public TextView titleView;
        public View splitView;
        public View rootContainer;
    }
}
