/*
 * Feeds a list view with news rows in two layouts: items whose coverType names a picture or video
 * variant get a small-image layout, and all others get a text-only layout. getView asks
 * getItemViewType for the row's type and inflates the matching layout only when no recycled view
 * is passed in. It keeps the found subviews in a holder stored as the view's tag, then binds the
 * NewsInfo at that position. Both binders end in bindText, which fills the title, formatted time
 * and comment count and makes the whole row open that item's detail screen.
 */
package com.welvavan.ui.itemadapter.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.ListUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.ConfigHolder;
import com.welvavan.module.news.NewsInfo;
import com.welvavan.utils.TimeFormatter;
import com.welvavan.Navigator;
import com.simple.colorful.ColorfulHelper;
import com.simple.colorful.setter.ColorSetter;
import com.simple.colorful.Colorable;

import java.util.ArrayList;

public class NewsSimpleItemAdapter extends NewsListAdapter implements Colorable {
    /**
     * Row type codes returned by getItemViewType; pic and video rows share one layout and holder
     * class but keep separate codes.
     */
    private static final int TYPE_PIC = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_NO_IMG = 3;

    private LayoutInflater mInflater = null;
    /**
     * Held by reference from the constructor; getCount treats null as an empty list.
     */
    private ArrayList<NewsInfo> newsList;
    private Context mContext;

    @Override
    public Object getItem(int pos) {
        return getNewsItem(pos);
    }

    public NewsSimpleItemAdapter(Context context, ArrayList<NewsInfo> data) {
        newsList = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: coverType "pic-2" gives TYPE_PIC, "video-1" gives TYPE_VIDEO, and anything
        // else, null included, falls through to TYPE_NO_IMG.
        NewsInfo info = getNewsItem(position);
        if ("pic-3".equals(info.coverType)
            || "pic-1".equals(info.coverType)
            || "pic-2".equals(info.coverType)) {
            return TYPE_PIC;
        }
        if ("video-2".equals(info.coverType)
            || "video-1".equals(info.coverType)) {
            return TYPE_VIDEO;
        }
        return TYPE_NO_IMG;
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects each type code to lie between 0 and this count minus one; the codes run
        // from 1 to 3, so the count is the highest code plus one, which is 4.
        return TYPE_NO_IMG + 1;
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    public NewsInfo getNewsItem(int pos) {
        return newsList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        final NewsInfo item = getNewsItem(position);
        // Both image kinds go through the small-image layout; only bindSmallImage tells them
        // apart, by the exact coverType.
        if (type == TYPE_PIC || type == TYPE_VIDEO) {
            SmallImageHolder holder;
            // ListView hands back only a view that was built for the same item view type, so the
            // tag on a recycled view is the holder class this branch expects.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_news_small_img, null);
                holder = new SmallImageHolder();
                holder.videoImg = (PaintView) view.findViewById(R.id.video_img);
                holder.splitItem = view.findViewById(R.id.split_item);
                holder.rootContainer = view.findViewById(R.id.root_container);
                holder.videoTag = view.findViewById(R.id.iv_video_tag);
                holder.imgCounts = (TextView) view.findViewById(R.id.img_counts);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.timing = (TextView) view.findViewById(R.id.timing);
                holder.commentCounts = (TextView) view.findViewById(R.id.comment_counts);
                view.setTag(holder);
            } else {
                holder = (SmallImageHolder) view.getTag();
            }

            bindSmallImage(holder, item);

        } else {
            NoImageHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_news_no_img, null);
                holder = new NoImageHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.rootContainer = view.findViewById(R.id.root_container);
                holder.timing = (TextView) view.findViewById(R.id.timing);
                holder.commentCounts = (TextView) view.findViewById(R.id.comment_counts);
                holder.splitItem = view.findViewById(R.id.split_item);

                view.setTag(holder);
            } else {
                holder = (NoImageHolder) view.getTag();
            }

            bindNoImage(holder, item);
        }

        return view;
    }

    private void bindSmallImage(SmallImageHolder holder, final NewsInfo item) {
        if (item != null) {
            // Only "video-2" shows the video badge; "video-1" and every pic type show the
            // image-count label instead.
            if ("video-2".equals(item.coverType)) {
                holder.videoTag.setVisibility(View.VISIBLE);
                holder.imgCounts.setVisibility(View.GONE);
            } else {
                holder.videoTag.setVisibility(View.GONE);
                holder.imgCounts.setVisibility(View.VISIBLE);
            }
            // With no covers, the image view and count label keep whatever they showed before,
            // including state left by a recycled row.
            if (!ListUtils.isEmpty(item.covers)) {
                loadCover(holder.videoImg, item.covers.get(0));
                // Example: imgCount 3 shows "3图"; at 1 or less the label is hidden, even if the
                // branch above made it visible.
                if (item.imgCount > 1) {
                    holder.imgCounts.setText(String.format("%d图", item.imgCount));
                } else {
                    holder.imgCounts.setVisibility(View.GONE);
                }
            }

            bindText(holder.title, holder.timing, holder.commentCounts, holder.rootContainer, item);
        }
    }

    private void bindNoImage(NoImageHolder holder, final NewsInfo item) {
        if (item != null) {
            bindText(holder.title, holder.timing, holder.commentCounts, holder.rootContainer, item);
        }
    }

    private void loadCover(PaintView imageView, String cover) {
        // The placeholder and error drawables are picked from the day or night set at bind time,
        // so rows bound before a mode switch keep the old drawables until they are bound again.
        imageView.setImageUri(ImageUrlUtils.parse(cover)).applyScaleType(ImageView.ScaleType.CENTER_CROP)
            .setPlaceholderResId(ColorfulHelper.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
            .setErrorResId(ColorfulHelper.isDayMode() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal)
            .setFadeDuration(150).ignoreParam(mContext).loadImage();
    }

    private void bindText(TextView title, TextView time, TextView commentCounts, View rootContainer, final NewsInfo item) {
        title.setText(item.title);
        time.setText(TimeFormatter.format(item.publishTime));
        // The count goes through %d, so an imgCount or cmtCount of 0 still shows as "0图" or "0评论".
        commentCounts.setText(String.format("%d评论", item.cmtCount));

        // A fresh listener is set on every bind and replaces the previous one, so a recycled row
        // opens the item it now shows rather than the one it was built for.
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.welvavan.ActivityLauncher.openNewsDetail(view.getContext(), item.infoId);
            }
        });
    }

    /**
     * Caches the subviews of the small-image layout; splitItem is looked up here but never bound.
     */
    private static class SmallImageHolder {
        public PaintView videoImg;
        public View splitItem;
        public View rootContainer;
        public View videoTag;
        public TextView imgCounts;
        public TextView title;
        public TextView timing;
        public TextView commentCounts;
    }

    private static class NoImageHolder {
        public TextView title;
        public PaintView videoImg;
        public TextView timing;
        public TextView commentCounts;
        public View splitItem;
        public View rootContainer;
    }

    @Override
    public void applyColor(ColorSetter setter) {

    }
}
