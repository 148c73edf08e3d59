/*
 * Turns a list of topic items into list rows of two layouts. Notice or weighted topics get a
 * compact tagged row, and all others get a full row with author, time and counters. getView picks
 * the layout from getItemViewType, reuses convertView through a holder stored as its tag, and
 * hands off to bindTopItem or bindOtherItem. Selection lives in the inherited selectedIds set. In
 * edit plus select mode each full row shows a checkbox, and its change listener adds or removes
 * that topic's post id. populateSetter gives the theming setter the child views of both layouts to
 * recolor.
 */
package com.welvavan.ui.itemadapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.List;

public class TopicFavor2GItemAdapter extends TopicFavorAbsItemAdapter implements com.simple.colorful.GroupThemeable, CompoundButton.OnCheckedChangeListener{
	/**
	 * Used to resolve theme drawables and strings while binding rows.
	 */
	private Context context;

	private LayoutInflater inflater = null;
	/**
	 * Chooses which timestamp the full row shows, compared by enum ordinal; with this starting
	 * value the active time is shown.
	 */
	private int sortMode = UtilsMenu.MENU_TOPIC_LIST.FILTER_ACTIVE_TIME
			.ordinal();
	private static final int TYPE_TOP = 1;
	private static final int TYPE_OTHER = 2;

	/**
	 * Items must all be TopicItem objects, because every getItem result is cast to TopicItem.
	 * editMode goes into the inherited field that, together with selectMode, controls checkbox
	 * visibility.
	 */
	public TopicFavor2GItemAdapter(Context context, List<Object> items, boolean editMode) {
        super(items);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.editMode = editMode;
	}

	/**
	 * Notice or weight maps to TYPE_TOP, even when both are set; every other topic maps to
	 * TYPE_OTHER.
	 */
	@Override
	public int getItemViewType(int position) {
        TopicItem info = (TopicItem) getItem(position);
		if (info.isNotice() || info.isWeight())
			return TYPE_TOP;
		else
			return TYPE_OTHER;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public long getItemId(int position) {
		return 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type decides which holder class convertView's tag is cast to, so a recycled view
		// must come from a row of the same type for the casts below to hold.
		int type = getItemViewType(position);
        TopicItem topicItem = (TopicItem) getItem(position);
		switch (type) {
		case TYPE_TOP:
			TopHolder topHolder;
			if (convertView == null) {
				topHolder = new TopHolder();
				convertView = inflater.inflate(R.layout.listitem_topic_top, null);
				topHolder.titleText = (EmojiTextView) convertView
						.findViewById(R.id.title_top);
				topHolder.tagText = (TextView) convertView
						.findViewById(R.id.tv_tag);
				topHolder.splitLine = convertView
						.findViewById(R.id.item_split_top);
				// The holder is cached as the view's tag, so later binds of this recycled view
				// skip the findViewById lookups.
				convertView.setTag(topHolder);
			} else {
				topHolder = (TopHolder) convertView.getTag();
			}
			bindTopItem(topHolder, topicItem, position);
			break;
		case TYPE_OTHER:
			OtherHolder otherHolder;
			if (convertView == null) {
				otherHolder = new OtherHolder();
				convertView = inflater.inflate(R.layout.listitem_topic2g_other, null);
				otherHolder.divider = convertView.findViewById(R.id.topicListLine);
				otherHolder.topicFlag = (TextView) convertView
						.findViewById(R.id.topic_flag);
				otherHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_favor);
				otherHolder.titleText = (EmojiTextView) convertView
						.findViewById(R.id.title);
				otherHolder.nickText = (EmojiTextView) convertView
						.findViewById(R.id.nick);
				otherHolder.publishTimeText = (TextView) convertView
						.findViewById(R.id.publish_time);
				otherHolder.hitNumText = (TextView) convertView
						.findViewById(R.id.hit_num);
				otherHolder.praiseNumText = (TextView) convertView
						.findViewById(R.id.praise_num);
				otherHolder.commentNumText = (TextView) convertView
						.findViewById(R.id.comment_num);
				otherHolder.auditStateText = (TextView) convertView
						.findViewById(R.id.audit_state_w);
				otherHolder.bottomLayout = convertView
						.findViewById(R.id.ll_right_bottom_layout);
				otherHolder.progressingText = (TextView) convertView
						.findViewById(R.id.tv_send_topic_progressing);
				convertView.setTag(otherHolder);
			} else {
				otherHolder = (OtherHolder) convertView.getTag();
			}
			bindOtherItem(otherHolder, topicItem);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * The tag label and background come from notice first, then weight. This is only called for
	 * TYPE_TOP rows, so one of the two branches always applies.
	 */
	private void bindTopItem(TopHolder holder, final TopicItem entry,
			final int pos) {
		holder.titleText.setEmojiTextScaled(entry.getTitle());
		if (entry.isNotice()) {
			holder.tagText.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.bg_topic_list_notice));
			holder.tagText.setText(context.getString(R.string.notice));
		} else if (entry.isWeight()) {
			holder.tagText.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.bg_topic_list_stick));
			holder.tagText.setText(context.getString(R.string.stick));
		}
		// The split line is hidden only under the final row: with 10 items, position 9 hides it
		// and positions 0 to 8 show it.
		if (pos == getCount() - 1) {
			holder.splitLine.setVisibility(View.GONE);
		} else {
			holder.splitLine.setVisibility(View.VISIBLE);
		}

	}

	private void bindOtherItem(OtherHolder holder, final TopicItem entry) {
		// The divider shows only when getLine returns exactly 1.
		if (1 == entry.getLine()) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		// A state of 2 strips the row down to a 12-size title. Any other state shows the topic
		// flag, nick, time and counters with a 15-size title.
		final int STATE_CHECK_POST_SYNCING = 2;
		if (entry.getState() != STATE_CHECK_POST_SYNCING) {
			holder.topicFlag.setVisibility(View.VISIBLE);
			holder.nickText.setVisibility(View.VISIBLE);
			holder.publishTimeText.setVisibility(View.VISIBLE);
			holder.hitNumText.setVisibility(View.VISIBLE);
			holder.commentNumText.setVisibility(View.VISIBLE);

			holder.titleText.setTextSize(15);
            holder.topicFlag.setText(TopicSpanBuilder.buildTitleSpan(context, entry));
			// The nickname is passed to truncate with a limit of 8 before it is displayed.
			String nickname = StringUtils.truncate(
					entry.getUserInfo().nick, 8);
            holder.nickText.setEmojiTextScaled(nickname);

			// Both timestamps go through the same short date formatter; only the source field
			// differs.
			if (sortMode == UtilsMenu.MENU_TOPIC_LIST.FILTER_CREATE_TIME
					.ordinal()) {
				holder.publishTimeText.setText(DateUtils.formatShortDateChinese(entry.getCreateTime()));
            } else {
                holder.publishTimeText.setText(DateUtils.formatShortDateChinese(entry.getActiveTime()));
            }
            // The counters are longs, shown as plain decimal strings.
            holder.hitNumText.setText(Long.toString(entry.getHit()));
            holder.praiseNumText.setText(Long.toString(entry.getPraise()));
            holder.commentNumText.setText(Long.toString(entry.getCommentCount()));
		} else {
			holder.topicFlag.setVisibility(View.GONE);
			holder.nickText.setVisibility(View.GONE);
			holder.publishTimeText.setVisibility(View.GONE);
			holder.hitNumText.setVisibility(View.GONE);
			holder.commentNumText.setVisibility(View.GONE);
			holder.titleText.setTextSize(12);
		}

        // The title is set in both branches, after its size has been chosen above.
        holder.titleText.setEmojiTextScaled(entry.getTitle());

		if (this.editMode && this.selectMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// The listener is detached before setChecked. Otherwise, restoring the state of a
			// recycled checkbox would fire onCheckedChanged with the previous row's tag and change
			// selectedIds.
			holder.checkBox.setOnCheckedChangeListener(null);
			holder.checkBox.setChecked(this.selectedIds.contains(entry.getPostID()));
			// The tag carries the entry, so onCheckedChanged can read its post id.
			holder.checkBox.setTag(entry);
			holder.checkBox.setOnCheckedChangeListener(this);

			// The checkbox takes neither clicks nor focus, so touches go to the row. On rebind its
			// state follows selectedIds through setChecked.
			holder.checkBox.setClickable(false);
			holder.checkBox.setFocusable(false);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.auditStateText.setVisibility(View.GONE);
		}
		
		// A negative post id swaps the bottom stats layout for the progress text; zero or a
		// positive id shows the stats.
		if (entry.getPostID() < 0) {
			holder.bottomLayout.setVisibility(View.GONE);
			holder.progressingText.setVisibility(View.VISIBLE);
		}
		else{
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.progressingText.setVisibility(View.GONE);
		}
	}

    /**
     * Reads the post id from the tag set in bindOtherItem. Checking adds the id and unchecking
     * removes it; adding a duplicate or removing an absent id leaves the set unchanged.
     */
    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //noinspection ConstantConditions
        long id = ((TopicItem)buttonView.getTag()).getPostID();
        if (isChecked) {
            this.selectedIds.add(id);
        } else {
            this.selectedIds.remove(id);
        }
	}

	/**
	 * Views of the top-row layout, looked up once per inflated view.
	 */
	public static class TopHolder {
		public EmojiTextView titleText;
		public TextView tagText;
		public View splitLine;
	}

	/**
	 * Views of the full-row layout, looked up once per inflated view and reused on every rebind.
	 */
	public static class OtherHolder {
		public View divider;
		public TextView topicFlag;
		public CheckBox checkBox;
		public EmojiTextView titleText;
		public EmojiTextView nickText;
		public TextView publishTimeText;
		public TextView hitNumText;
		public TextView praiseNumText;
		public TextView commentNumText;
		public TextView auditStateText;
		public View bottomLayout;
		public TextView progressingText;
	}

	/**
	 * Registers, for each child view id across both row layouts, which theme attribute gives its
	 * background, text color or compound drawable. A null setter is ignored.
	 */
	@Override
	public void populateSetter(GroupThemeSetter setter) {
		if (setter == null) return;
		setter.
				childBackgroundDrawable(R.id.item_container_top, R.attr.listSelector).
				childBackgroundDrawable(R.id.item_container_other, R.attr.listSelector).
				childBackgroundColor(R.id.item_split_top, R.attr.splitColor).
				childTextColor(R.id.title_top, android.R.attr.textColorSecondary).
				childBackgroundColor(R.id.item_split_other, R.attr.splitColor).
				childBackgroundColor(R.id.topicListLine, R.attr.splitColorDim).
				childTextColor(R.id.title, android.R.attr.textColorSecondary).
				childTextColor(R.id.nick, android.R.attr.textColorTertiary).
				childTextColor(R.id.publish_time, android.R.attr.textColorTertiary).
				childTextColor(R.id.hit_num, android.R.attr.textColorTertiary).
				childCompoundDrawable(R.id.hit_num, R.attr.drawableViewCount, 1).
				childTextColor(R.id.comment_num, android.R.attr.textColorTertiary).
				childCompoundDrawable(R.id.comment_num, R.attr.drawableCommentCount, 1).
				childTextColor(R.id.tv_send_topic_progressing,R.attr.textColorTopicHotCount).
				childTextColor(R.id.tv_tag, R.attr.topic_list_notice_text).
				childBackgroundDrawable(R.id.tv_tag, R.attr.bg_topic_list_notice).
				childBackgroundDrawable(R.id.tv_tag, R.attr.bg_topic_list_stick);
	}
}
