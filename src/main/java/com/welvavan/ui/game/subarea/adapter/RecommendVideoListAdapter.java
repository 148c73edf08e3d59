/*
 * Lays out a flat list of topics as a two-column grid in a list view, where adapter row n pairs
 * the topic at index 2n with the one at 2n+1. getView inflates a row or reuses a recycled one,
 * then bindItem fills each half and hides the right half when the list has an odd count. Each cell
 * sizes its cover from the screen width, loads the video thumbnail parsed from the topic's voice
 * field, and on tap opens the topic detail and optionally reports a click. The category id and
 * stat page and source are passed along on taps only if their setters were called first.
 * updateItems either replaces or appends data, then refreshes the list.
 */
package com.welvavan.ui.game.subarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.welvavan.bbs.R;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class RecommendVideoListAdapter extends BaseAdapter implements ThemeAware
{
    /**
     * Flat list of topics; row n reads indices 2n and 2n+1 from it.
     */
    private List<TopicItem> items = new ArrayList<>();

    private Context context;

    /**
     * Two dips converted to pixels once, then passed as the last argument to each cover image
     * load.
     */
    private int spacing;

    /**
     * Forwarded to the topic detail screen on tap; it stays 0 until setCategoryId is called.
     */
    private long categoryId;

    private String statPage;

    private String statFrom;

    public RecommendVideoListAdapter(Context context)
    {
        this.context = context;
        spacing = DisplayUtils.dipToPx(context, 2);
    }

    // Each row shows two topics side by side.
    @Override
    public int getCount()
    {
        // Rounds up so an odd last topic gets its own row: 5 topics give (5+1)/2 = 3 rows, and the
        // last row has only a left cell.
        return (items.size() + 1) / 2;
    }

    @Override
    public TopicItem getItem(int position)
    {
        // Returns only the left topic of the row, whose index 2n stays in range for every n below
        // getCount().
        return items.get(position * 2);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final TopicItem topicLeft = getItem(position);
        TopicItem topicRight = null;
        // The right topic exists only if its index is inside the list: with 5 topics, row 2 checks
        // 5 < 5 and leaves it null.
        if (position * 2 + 1 < items.size()) {
            topicRight = items.get(position * 2 + 1);
        }

        RowHolder holder;
        View rowView;
        if (convertView == null) {
            holder = new RowHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.item_recommend_video_list, null);
            holder.left = new RowHolder.CellHolder();
            holder.left.container = rowView.findViewById(R.id.ll_container_left);
            holder.left.coverContainer = (RelativeLayout) rowView.findViewById(R.id.rly_cover_container_left);
            holder.left.cover = (PaintView) rowView.findViewById(R.id.pv_cover_left);
            holder.left.title = (EmojiTextView) rowView.findViewById(R.id.tv_title_left);
            holder.right = new RowHolder.CellHolder();
            holder.right.container = rowView.findViewById(R.id.ll_container_right);
            holder.right.coverContainer = (RelativeLayout) rowView.findViewById(R.id.rly_cover_container_right);
            holder.right.cover = (PaintView) rowView.findViewById(R.id.pv_cover_right);
            holder.right.title = (EmojiTextView) rowView.findViewById(R.id.tv_title_right);
            // The holder is kept in the view's tag so that recycled rows skip the findViewById
            // lookups.
            rowView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
            rowView = convertView;
        }

        bindItem(holder.left, topicLeft);
        bindItem(holder.right, topicRight);

        return rowView;
    }

    private void bindItem(RowHolder.CellHolder holder, final TopicItem topic)
    {
        int width, height;
        if (topic == null) {
            // INVISIBLE rather than GONE, so the empty half still takes up its space in the row.
            holder.container.setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.container.setVisibility(View.VISIBLE);
            // Cell width is half of the screen width less 30 dips: a 1080 px screen at density 3
            // gives (1080 - 90) / 2 = 495 px.
            width = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 30)) / 2;
            // Cover height is 60% of the width, so 495 px gives 297 px; it is set on every bind.
            height = (int) (width * 0.6f);
            holder.coverContainer.getLayoutParams().height = height;
        }

        // When the voice string gives no video info, the cover load gets a null URL instead of a
        // thumbnail.
        VideoInfo videoInfo = VideoInfo.convertFromString(topic.getVoice());
        if (videoInfo != null) {
            Navigator.loadImageFixedWithPlaceholder(holder.cover, videoInfo.imgurl, width, height, spacing);
        } else {
            Navigator.loadImageFixedWithPlaceholder(holder.cover, null, width, height, spacing);
        }
        holder.title.setEmojiTextScaled(topic.getTitle());
        // Each bind sets a new listener, which replaces the listener a recycled row held for its
        // earlier topic.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Navigator.openTopicDetailFromList(context, topic.getPostID(), categoryId, true, statPage, statFrom);
                // A click is reported only when setStatInfo supplied a stat page; navigation
                // happens either way.
                if (!CollectionUtils.isEmptyString(statPage)) {
                    StatisticsManager.getInstance().reportTopicClick(statPage, String.valueOf(topic.getPostID()), statFrom);
                }
            }
        });
    }

    @Override
    public void applyTheme(ListViewColorSetter colorSetter)
    {
        // Theme setters find child views by id, so these ids must match the row layout inflated in
        // getView.
        colorSetter.childViewBackgroundDrawable(R.id.ll_container_left, R.attr.listSelector)
                .childViewBackgroundDrawable(R.id.ll_container_right, R.attr.listSelector)
                .childViewImageBrightness(R.id.pv_cover_left, R.attr.valBrightness)
                .childViewImageBrightness(R.id.pv_cover_right, R.attr.valBrightness)
                .childViewTextColor(R.id.tv_title_left, R.attr.textColorDarkTitle)
                .childViewTextColor(R.id.tv_title_right, R.attr.textColorDarkTitle);
    }

    public void updateItems(List<TopicItem> data, boolean clearFirst)
    {
        // With clearFirst true the list is replaced; with false new topics are appended after the
        // current ones.
        if (clearFirst) {
            items.clear();
        }
        // Null or empty data adds nothing, but the list is still notified and may have been
        // cleared.
        if (!CollectionUtils.isEmptyCollection(data)) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setCategoryId(long categoryId)
    {
        this.categoryId = categoryId;
    }

    public void setStatInfo(String statPage, String statFrom)
    {
        this.statPage = statPage;
        this.statFrom = statFrom;
    }

    /**
     * View holder for one row, with one cell holder for each half.
     */
    private static class RowHolder
    {
        CellHolder left;

        CellHolder right;

        static class CellHolder
        {
            View container;

            RelativeLayout coverContainer;

            PaintView cover;

            EmojiTextView title;
        }
    }
}
