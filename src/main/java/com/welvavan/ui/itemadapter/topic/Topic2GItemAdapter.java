/*
 * Binds a topic list in two row styles: pinned rows for notices and weighted topics, and normal
 * rows with author, time, counters, an optional audit badge and a sending-in-progress state.
 * getItemViewType picks the style from each TopicItem. getView inflates or reuses the matching
 * layout with its holder, then bindTopItem or bindOtherItem fills it. The list is the caller's own
 * instance and is cleared in place. The flags hideStats, showAuditState and sortType change how
 * normal rows are filled, and setSortType does not refresh, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.welvavan.ui.itemadapter.topic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class Topic2GItemAdapter extends BaseAdapter implements ThemeAware {

    /**
     * View type values returned by getItemViewType. Both stay below the count of 3 from
     * getViewTypeCount, which the framework requires.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_OTHER = 2;

    /**
     * The caller's list, not a copy. Every element must be a TopicItem, because it is cast when
     * binding.
     */
    private List<Object> topics;
    private LayoutInflater inflater = null;
    private Context context;

    /**
     * Set only through the constructors.
     */
    private boolean hideStats = false;
    private boolean showAuditState = false;
    /**
     * Ordinal of a topic list menu entry. Only the create-time value changes behavior: normal rows
     * then show the creation time instead of the active time.
     */
    private int sortType = UtilsMenu.MENU_TOPIC_LIST.FILTER_ACTIVE_TIME.ordinal();

    /**
     * Views of a pinned row, cached in the row's tag.
     */
    public static class TopItemHolder {
        public EmojiTextView title;
        public TextView tag;
        public TextView topTag;
        public View split;
    }

    /**
     * Views of a normal row. progressing takes the place of bottomLayout while a post is being
     * sent.
     */
    public static class OtherItemHolder {
        public View divider;
        public TextView flag;
        public EmojiTextView title;
        public EmojiTextView nick;
        public TextView publishTime;
        public TextView hitNum;
        public TextView praiseNum;
        public TextView commentNum;
        public TextView topTag;
        public TextView auditState;
        public View bottomLayout;
        public TextView progressing;
    }

    public Topic2GItemAdapter(Context context, ArrayList<Object> posts) {
        this.topics = posts;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Each constructor chains to the shorter one and adds one flag.
     */
    public Topic2GItemAdapter(Context context, ArrayList<Object> posts, boolean hideStats) {
        this(context, posts);
        this.hideStats = hideStats;
    }

    public Topic2GItemAdapter(Context context, ArrayList<Object> posts, boolean hideStats, boolean showAuditState) {
        this(context, posts, hideStats);
        this.showAuditState = showAuditState;
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        // A null setter is ignored.
        if (setter == null) {
            return;
        }
        setter.background(R.id.item_container_top, R.attr.listSelector)
                .background(R.id.item_container_other, R.attr.listSelector)
                .backgroundColor(R.id.item_split_top, R.attr.splitColor)
                .textColor(R.id.title_top, android.R.attr.textColorSecondary)
                .backgroundColor(R.id.item_split_other, R.attr.splitColor)
                .backgroundColor(R.id.topicListLine, R.attr.splitColorDim)
                .textColor(R.id.title, R.attr.topicListTitleNormalColor)
                .textColor(R.id.hit_num, R.attr.topicListHitNormalColor)
                .childCompoundDrawable(R.id.hit_num, R.attr.drawableViewCount, 1)
                .textColor(R.id.comment_num, R.attr.topicListHitNormalColor)
                .childCompoundDrawable(R.id.comment_num, R.attr.drawableCommentCount, 1)
                .textColor(R.id.tv_send_topic_progressing, R.attr.textColorTopicHotCount)
                .textColor(R.id.tv_tag, R.attr.topic_list_notice_text)
                .background(R.id.tv_tag, R.attr.bg_topic_list_notice)
                .background(R.id.tv_tag, R.attr.bg_topic_list_stick);
    }

    /**
     * Clears the shared list in place, so the caller's list is emptied too.
     */
    public void clear() {
        if (topics != null) {
            topics.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * 需要区分置顶和公告等项目
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        TopicItem item = (TopicItem) getItem(position);
        // Notice and weighted topics both use the pinned layout; every other topic uses the normal
        // one.
        if (item.isNotice() || item.isWeight()) {
            return TYPE_TOP;
        }
        return TYPE_OTHER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is worked out before convertView is used. The ListView only offers a recycled
        // view of the same type, which makes the holder casts below match.
        int type = getItemViewType(position);
        View view = null;
        TopItemHolder holderTop = null;
        OtherItemHolder holderOther = null;
        TopicItem item = (TopicItem) getItem(position);
        if (type == TYPE_TOP) {
            if (convertView == null) {
                holderTop = new TopItemHolder();
                view = inflater.inflate(R.layout.listitem_topic_top, null);
                holderTop.title = (EmojiTextView) view.findViewById(R.id.title_top);
                holderTop.tag = (TextView) view.findViewById(R.id.tv_tag);
                holderTop.topTag = (TextView) view.findViewById(R.id.user_top_tag);
                holderTop.split = view.findViewById(R.id.item_split_top);
                view.setTag(holderTop);
            } else {
                view = convertView;
                holderTop = (TopItemHolder) view.getTag();
            }
            bindTopItem(holderTop, item, position);
        } else {
            if (convertView == null) {
                holderOther = new OtherItemHolder();
                view = inflater.inflate(R.layout.listitem_topic2g_other, null);
                holderOther.divider = view.findViewById(R.id.topicListLine);
                holderOther.flag = (TextView) view.findViewById(R.id.topic_flag);
                holderOther.title = (EmojiTextView) view.findViewById(R.id.title);
                holderOther.nick = (EmojiTextView) view.findViewById(R.id.nick);
                holderOther.publishTime = (TextView) view.findViewById(R.id.publish_time);
                holderOther.hitNum = (TextView) view.findViewById(R.id.hit_num);
                holderOther.praiseNum = (TextView) view.findViewById(R.id.praise_num);
                holderOther.commentNum = (TextView) view.findViewById(R.id.comment_num);
                holderOther.topTag = (TextView) view.findViewById(R.id.user_top_tag_other);
                holderOther.auditState = (TextView) view.findViewById(R.id.audit_state_w);
                holderOther.bottomLayout = view.findViewById(R.id.ll_right_bottom_layout);
                holderOther.progressing = (TextView) view.findViewById(R.id.tv_send_topic_progressing);

                view.setTag(holderOther);
            } else {
                view = convertView;
                holderOther = (OtherItemHolder) view.getTag();
            }
            bindOtherItem(holderOther, item);
        }

        return view;
    }

    private void bindOtherItem(OtherItemHolder holder, TopicItem item) {
        // The divider line is shown only when getLine() is 1.
        if (item.getLine() == 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        // The flag text is a span that TopicSpanBuilder builds from the whole item.
        holder.flag.setText(TopicSpanBuilder.buildTitleSpan(context, item));
        holder.title.setEmojiTextScaled(item.getTitle());

        // A non-empty user remark wins over the nickname, and the result is then cut by
        // limitLength with a limit of 8.
        String nick = CollectionUtils.isNotEmptyString(item.getUserInfo().userRemark) ? item.getUserInfo().userRemark
                : item.getUserInfo().nick;
        nick = StringUtils.limitLength(nick, 8);
        holder.nick.setEmojiTextScaled(nick);
        if (sortType == UtilsMenu.MENU_TOPIC_LIST.FILTER_CREATE_TIME.ordinal()) {
            holder.publishTime.setText(DateUtils.formatShortDateChinese(item.getCreateTime()));
        } else {
            holder.publishTime.setText(DateUtils.formatShortDateChinese(item.getActiveTime()));
        }

        // With stats hidden, the three counters are set to empty strings rather than hidden, so
        // the views keep their space.
        if (!hideStats) {
            holder.hitNum.setText(Long.toString(item.getHit()));
        } else {
            holder.hitNum.setText("");
        }
        if (!hideStats) {
            holder.praiseNum.setText(Long.toString(item.getPraise()));
        } else {
            holder.praiseNum.setText("");
        }
        if (!hideStats) {
            holder.commentNum.setText(Long.toString(item.getCommentCount()));
        } else {
            holder.commentNum.setText("");
        }
        applyTopTag(item.isPostTop(), holder.topTag);
        // The badge is made visible before applyAuditState, which may hide it again. This lets a
        // recycled row that was hidden earlier show a badge.
        if (showAuditState) {
            holder.auditState.setVisibility(View.VISIBLE);
            applyAuditState(holder.auditState, item);
        } else {
            holder.auditState.setVisibility(View.GONE);
        }
        // A negative post id marks a topic that is still being sent: the progress text replaces
        // the bottom counters layout.
        if (item.getPostID() < 0) {
            holder.bottomLayout.setVisibility(View.GONE);
            holder.progressing.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.progressing.setVisibility(View.GONE);
        }
    }

    /**
     * Only pinned items reach here, so one of the two tag branches always applies. The separator
     * is hidden on the last list position; for example, in a list of 5 items a pinned item at
     * position 4 has no split line.
     */
    private void bindTopItem(TopItemHolder holder, TopicItem item, int position) {
        holder.title.setEmojiTextScaled(item.getTitle());
        if (item.isNotice()) {
            holder.tag.setBackgroundDrawable(ThemeUtils.getAttrDrawable(context, R.attr.bg_topic_list_notice));
            holder.tag.setText(context.getString(R.string.notice));
        } else if (item.isWeight()) {
            holder.tag.setBackgroundDrawable(ThemeUtils.getAttrDrawable(context, R.attr.bg_topic_list_stick));
            holder.tag.setText(context.getString(R.string.stick));
        }
        applyTopTag(item.isPostTop(), holder.topTag);
        if (position == getCount() - 1) {
            holder.split.setVisibility(View.GONE);
        } else {
            holder.split.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown only for topics marked as top. Each bind builds a new drawable from two transparent
     * colors, the color #5ca3e1 and a 2dp value.
     */
    private void applyTopTag(boolean isTop, TextView topTag) {
        if (isTop) {
            topTag.setVisibility(View.VISIBLE);
            topTag.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(Color.TRANSPARENT, Color.TRANSPARENT,
                    Color.parseColor("#5ca3e1"), DisplayUtils.dpToPx(context, 2)));
        } else {
            topTag.setVisibility(View.GONE);
        }
    }

    /**
     * Statuses 2, 6 and 7 get the audit_reject text and colors, and status 1 gets the auditing
     * ones. Any other status hides the badge.
     */
    private void applyAuditState(TextView tvState, TopicItem item) {
        if (item.getStatus() == 6 || item.getStatus() == 2 || item.getStatus() == 7) {
            tvState.setText(R.string.audit_reject);
            tvState.setTextColor(ThemeUtils.getAttrColor(context, R.attr.textColorAuditReject));
            tvState.setBackgroundDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableAuditReject));
        } else if (item.getStatus() == 1) {
            tvState.setText(R.string.auditing);
            tvState.setTextColor(ThemeUtils.getAttrColor(context, R.attr.textColorAuditing));
            tvState.setBackgroundDrawable(ThemeUtils.getAttrDrawable(context, R.attr.drawableAuditing));
        } else {
            tvState.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the value; rows change on their next bind.
     */
    public void setSortType(int type) {
        sortType = type;
    }
}
