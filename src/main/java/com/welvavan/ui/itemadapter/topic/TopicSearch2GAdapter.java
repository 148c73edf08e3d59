/*
 * Shows topic search results in a compact row layout: the title with the search keyword
 * highlighted, a flag span, the author name, the active time and the category. Callers set the
 * keyword with setKeyword and the results with setItems or clear, and the last two notify the
 * list. getView then reuses rows through the view holder, and bindView fills each row from the
 * current item and keyword.
 */
package com.welvavan.ui.itemadapter.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileSizeUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class TopicSearch2GAdapter extends BaseAdapter implements GroupThemeable{
    private Context context;
    /**
     * Owned by the adapter, and setItems adds the entries into it, so later changes to the
     * caller's list do not reach it.
     */
    private List<TopicItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Read on every bind, so a new keyword shows only on rows bound after the change.
     */
    private String keyword = "";

    private static class TopicSearch2GViewHolder{
        //标题
        EmojiTextView title;
        //加精版规版活锁等等
        TextView flag;
        //昵称
        EmojiTextView nick;
        //发布时间
        TextView publishTime;
        //分类
        TextView category;
    }

    public TopicSearch2GAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private void bindView(TopicSearch2GViewHolder holder, TopicItem item){
        // The title is highlighted through FileSizeUtils.highlightKeyword, using the theme's
        // keyword color, and is set with plain setText.
        holder.title.setText(FileSizeUtils.highlightKeyword(item.getTitle(), keyword, ThemeUtils.getColor(context, R.attr.topic_search_keyword_title)));
        // The flag span comes from TopicSpanBuilder, built from the whole item.
        holder.flag.setText(TopicSpanBuilder.buildTitleSpan(context, item));
        // The user's remark wins over the nickname, and the result is cut with a limit of 8.
        String name = CollectionUtils.isNotEmptyString(item.getUserInfo().userRemark) ? item.getUserInfo().userRemark : item.getUserInfo().nick;
        String nick = StringUtils.truncate(name, 8);
        holder.nick.setEmojiText(nick);
        holder.publishTime.setText(DateUtils.formatShortDateChinese(item.getActiveTime()));
        TopicCategory category = item.getCategory();
        // When there is no category the view is hidden. Otherwise the title is wrapped in 【】: a
        // category titled Help shows as 【Help】.
        if(category != null){
            holder.category.setVisibility(View.VISIBLE);
            holder.category.setText("【" + category.getTitle() + "】");
        }else{
            holder.category.setVisibility(View.GONE);
        }
    }

    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list leaves the items and the view untouched. Otherwise, with isClear the list is
     * replaced and without it the new items are appended, and either way the view is notified.
     */
    public void setItems(List<TopicItem> topics, boolean isClear){
        if (topics == null)return;
        if (isClear){
            items.clear();
        }
        items.addAll(topics);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list; any other out-of-range position still throws from
        // List.get.
        return items.size() == 0 ? null : items.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicSearch2GViewHolder holder;
        if (convertView == null){
            holder = new TopicSearch2GViewHolder();
            convertView = inflater.inflate(R.layout.item_2g_topic_search,null);
            holder.title = (EmojiTextView) convertView.findViewById(R.id.tv_title_2g);
            holder.flag = (TextView) convertView.findViewById(R.id.tv_topic_flag_2g);
            holder.nick = (EmojiTextView) convertView.findViewById(R.id.tv_nick_2g);
            holder.publishTime = (TextView) convertView.findViewById(R.id.tv_publish_time_2g);
            holder.category = (TextView) convertView.findViewById(R.id.tv_category_2g);
            convertView.setTag(holder);
        }else{
            holder = (TopicSearch2GViewHolder) convertView.getTag();
        }
        TopicItem item = (TopicItem) getItem(position);
        bindView(holder,item);
        return convertView;
    }

    /**
     * Does not notify the list, so the highlight changes only when rows are next bound, for
     * example after setItems.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {

    }
}
