package com.welvavan.ui.itemadapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.utils.DateUtils;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.List;

/**
 * Rows of a user's comments (CommentItem): the comment, the topic it was written under and when.
 * In the audit list each row also shows that the comment waits for review.
 */
public class ProfileCommentItemAdapter extends BaseAdapter implements GroupThemeable {

    private final LayoutInflater inflater;
    private final List<?> items;
    private final boolean auditing;

    public ProfileCommentItemAdapter(Context context, List<?> items, boolean auditing) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.auditing = auditing;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_profile_comment, parent, false);
        }
        CommentItem item = (CommentItem) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getText());
        TopicItem topic = item.getTopicItem();
        ((TextView) convertView.findViewById(R.id.tv_topic_title)).setText(topic == null ? "" : "原帖：" + topic.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(DateUtils.formatRelativeDate(item.getCreateTime()));
        convertView.findViewById(R.id.tv_audit_state).setVisibility(auditing ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        setter.textColor(R.id.tv_content, android.R.attr.textColorPrimary)
                .textColor(R.id.tv_topic_title, android.R.attr.textColorSecondary)
                .textColor(R.id.tv_time, android.R.attr.textColorTertiary)
                .textColor(R.id.tv_audit_state, android.R.attr.textColorTertiary);
    }
}
