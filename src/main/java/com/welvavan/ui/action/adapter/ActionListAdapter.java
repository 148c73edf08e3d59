/*
 * Binds activity entries to list rows, each with a title, a start date, a cover sized to the
 * screen width and a status label, and sends row taps to the matching detail screen. The owner
 * pushes data through updateData, and getView reuses row views through an ItemHolder kept in the
 * view tag before bindItem fills them. Tapping a row opens a target chosen by the entry's type,
 * logs a statistics event and reports a click count to ActionManager. As a ThemeAware adapter it
 * also supplies the applyTheme rules that a ListViewColorSetter applies on theme switches.
 */
package com.welvavan.ui.action.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.action.ActionInfo;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.action.ActionManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.DateUtils;
import com.welvavan.widget.Constants;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActionListAdapter extends BaseAdapter implements ThemeAware {
    private static final String TAG = "ActionListAdapter";

    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter's own list of rows; updateData adds the given entries into it rather than
     * keeping the caller's list.
     */
    private List<ActionInfo> items = new ArrayList<ActionInfo>();

    public ActionListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * With replace true the rows become exactly data; with false, data is appended.
     * notifyDataSetChanged then redraws the list in both cases.
     */
    public void updateData(List<ActionInfo> data, boolean replace) {
        if (replace) {
            items.clear();
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of indexing when there are no rows.
        if (items.size() == 0) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        View itemView;
        if (null == convertView) {
            holder = new ItemHolder();
            itemView = inflater.inflate(R.layout.item_action_list_info, null);
            holder.topMarginView = itemView.findViewById(R.id.view_top_margin);
            holder.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            holder.timeView = (TextView) itemView.findViewById(R.id.tv_time);
            holder.coverView = (PaintView) itemView.findViewById(R.id.pv_action_item_cover);
            holder.statusView = (TextView) itemView.findViewById(R.id.tv_status);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ItemHolder) itemView.getTag();
        }
        final ActionInfo info = (ActionInfo) getItem(position);
        bindItem(holder, info, position);
        // A new listener is set on every bind, so the captured info always matches the row that
        // the recycled view now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(info);
                StatisticsManager.getInstance().onEvent("click_action_list_item");
                // 点击计数
                ActionManager.getInstance().requestClickCount("detail",info.id);
            }
        });
        return itemView;
    }

    /**
     * Picks the screen by comparing info.type with Constants.ActionType values, and a type that
     * matches none of them does nothing. Game, news and topic entries carry their target id as
     * text in jump_mode. A NumberFormatException from parsing it is logged, and the tap then opens
     * nothing.
     */
    private void handleItemClick(ActionInfo info) {
        try {
            if (info.type == Constants.ActionType.GAME.Value()) {
                final ResourceActivityParameter gAction = ResourceActivityParameter.ResourceActivityParameterBuilder
                		.create()
                        .setGameId(Long.parseLong(info.jump_mode))
                        .setTongjiPage("gdetail_action_list")
                        .setDownloadStatisticPage("page_action_list")
                        .build();
                Navigator.openResourceActivity(context, gAction);
            } else if (info.type == Constants.ActionType.NEWS.Value()) {
                NewsDetailParameter detailSerializable = NewsDetailParameter.NewsDetailParameterBuilder
                		.create()
                        .setNewsId(Long.parseLong(info.jump_mode))
                        .setDownloadStatisticPage("page_news_detail")
                        .setDownloadStatisticPagepath("发现页活动列表")
                        .build();
                Navigator.openNewsDetail(context, detailSerializable);
            } else if (info.type == Constants.ActionType.TOPIC.Value()) {
                // A non-empty voice string is what marks the topic as having a vote when it is
                // opened.
                boolean has_vote = false;
                if (!CollectionUtils.isEmptyString(info.voice)) {
                    has_vote = true;
                }
                Navigator.openTopicDetail(context, Long.parseLong(info.jump_mode), has_vote);
            } else if (info.type == Constants.ActionType.ACTION_DETAIL.Value()
                    || info.type == Constants.ActionType.ADVERT.Value()) {
                // Activity-detail and advert entries open by the entry's own id instead of
                // jump_mode.
                Navigator.openActionDetailById(context, info.id, false);
            }

        } catch (NumberFormatException exp) {
            Logger.error(TAG, "action list data parse error is " + exp);
        }
    }

    private static class ItemHolder {
        View topMarginView;
        TextView titleView;
        TextView timeView;
        TextView statusView;
        PaintView coverView;
    }

    private void bindItem(ItemHolder holder, ActionInfo info, int position) {
        // Only the first row shows the top margin view. The others hide it, so recycled views
        // don't keep it.
        if (0 == position) {
            holder.topMarginView.setVisibility(View.VISIBLE);
        } else {
            holder.topMarginView.setVisibility(View.GONE);
        }
        holder.titleView.getPaint().setFakeBoldText(true);
        holder.titleView.setText(info.title);
        // startTime is treated as epoch milliseconds for the Date.
        holder.timeView.setText(DateUtils.formatDate("yyyy年MM月dd日", new Date(info.startTime)));

    	// Width is the screen width less 24dp. For example, on a 1080px screen at 3px per dp this
    	// gives 1080 - 72 = 1008px, and the integer arithmetic below gives a height of 5*1008/12 =
    	// 420px.
    	int imgWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 24);
    	//5/12 为封面比例
    	int imgHeight = (int) Math.floor(5*imgWidth/12);

    	ViewGroup.LayoutParams params = holder.coverView.getLayoutParams();
    	params.width = imgWidth;
    	params.height = imgHeight;
    	holder.coverView.setLayoutParams(params);

    	// Only the top two corners are rounded, by 3dp, and the placeholder shows until the
    	// picture from picture_url loads.
    	float topRoundCoverCorner = DisplayUtils.dipToPx(context, 3);
    	holder.coverView.setPlaceholderResId(R.drawable.placeholder_home_digest)
    			.setImageUri(UriUtils.parse(info.picture_url))
    			.enableAutoAnimated().setTopLeftRadius(topRoundCoverCorner)
    			.setTopRightRadius(topRoundCoverCorner).loadImage();


        // Status 1 shows the join-in label and 2 shows the ended label. Any other value also shows
        // ended, but is logged as a warning.
        if (info.activityStatus == 1) {
            holder.statusView.setText(context.getResources().getString(R.string.action_join_in));
            holder.statusView.setTextColor(
                    ThemeUtils.getThemeColor(context, R.attr.item_action_status_join_in));
        } else if (info.activityStatus == 2) {
            holder.statusView.setText(context.getResources().getString(R.string.action_ended));
            holder.statusView.setTextColor(
                    ThemeUtils.getThemeColor(context, R.attr.item_action_status_ended));
        } else {
            holder.statusView.setText(context.getResources().getString(R.string.action_ended));
            holder.statusView.setTextColor(
                    ThemeUtils.getThemeColor(context, R.attr.item_action_status_ended));
            Logger.warn(TAG, "action status is error " + info.activityStatus);
        }
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        // These ids and attributes are what ListViewColorSetter recolors on each row when the
        // theme changes: the row background, the cover brightness and the title color.
        setter.background(R.id.rly_action_content_view, R.attr.bgListSelectorR3dp)
                .brightness(R.id.pv_action_item_cover, R.attr.valBrightness)
                .textColor(R.id.tv_title, R.attr.item_action_list_title);
    }
}
