/*
 * Lists recently added tool apps in a sticky-header list, grouped under headers that show each
 * game's timeInterval text. Games arrive through updateGames, which either appends or replaces.
 * getHeaderId hashes timeInterval so that neighbouring games with the same text share one header.
 * getView sets up the row holder, picks the divider colour for day or night mode, and at group
 * ends swaps the in-group divider for a bottom divider by comparing each game with the next. It
 * then hands the shared download-row binding to the inherited bindItem.
 */
package com.welvavan.ui.itemadapter.game;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ToolLatestPutAwayAdapter extends AbstractGameDownloadItemAdapter implements ThemeAware,
        StickyListHeadersAdapter {

    /**
     * Backing list for getItem, getCount and the header lookups; positions index it directly, so
     * an out-of-range position throws.
     */
    private List<GameInfo> games = new ArrayList<>();

    public ToolLatestPutAwayAdapter(Activity activity, String pageIdent) {
        super(activity, pageIdent);
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
    }

    @Override
    public GameInfo getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is replaced or reordered.
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive games whose timeInterval strings hash equally get equal ids and so sit under
        // one header; timeInterval must not be null.
        return getItem(position).timeInterval.hashCode();
    }

    public void updateGames(List<GameInfo> gameList, boolean clean) {
        // A null list is ignored; clean set to true replaces the contents, and false appends to
        // them.
        if (gameList == null) {
            return;
        }
        if (clean) {
            games.clear();
        }
        games.addAll(gameList);
        notifyDataSetChanged();
    }

    @Override
    public void updateHeader(@NonNull View view, int position) {
        GameInfo info = getItem(position);
        // Tags the header view with the app id and title of the game at this position, under the
        // exposure key.
        view.setTag(R.id.game_exposure_save_data, new ExposureInfo(info.appid, info.getAppTitle()));
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final ToolLatestPutAwayAdapter.TimeHeaderHolder holder;
        if (convertView == null) {
            holder = new ToolLatestPutAwayAdapter.TimeHeaderHolder();
            convertView = mInflater.inflate(R.layout.item_tool_latest_put_away_time, null);
            holder.timeText = convertView.findViewById(R.id.tv_create_time);
            convertView.setTag(holder);
        } else {
            holder = (ToolLatestPutAwayAdapter.TimeHeaderHolder) convertView.getTag();
        }
        GameInfo info = getItem(position);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.timeText.getLayoutParams();
        // Only the first header gets a 12dp top gap; all others are reset to zero because header
        // views are recycled.
        if (position == 0) {
            params.setMargins(0, DisplayUtils.dipToPx(activity, 12), 0, 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        holder.timeText.setLayoutParams(params);
        holder.timeText.setText(info.timeInterval);
        return convertView;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolLatestPutAwayAdapter.GameViewHolder holder;
        GameInfo gameInfo = getItem(position);
        if (convertView == null) {
            holder = new ToolLatestPutAwayAdapter.GameViewHolder();
            convertView = mInflater.inflate(R.layout.item_latest_tool, null);
            holder.rankLayout = convertView.findViewById(R.id.appRankLayout);
            holder.rankText = convertView.findViewById(R.id.apprank);
            holder.titleText = convertView.findViewById(R.id.nick);
            holder.qualityTag = convertView.findViewById(R.id.tv_movie_clear);
            holder.gameIcon = convertView.findViewById(R.id.avatar);
            holder.actionButton = convertView.findViewById(R.id.btn_download);
            holder.progressBar = convertView.findViewById(R.id.ProgressDown);
            holder.statusText = convertView.findViewById(R.id.TextviewHint);
            holder.downloadSizeText = convertView.findViewById(R.id.TextviewProgress);
            holder.percentText = convertView.findViewById(R.id.tv_percent);
            holder.infoText = convertView.findViewById(R.id.TextviewSize);
            holder.categoryText = convertView.findViewById(R.id.TextviewCategory);
            holder.descText = convertView.findViewById(R.id.TextviewShortDesc);
            holder.contentLayout = convertView;
            holder.hotTag = convertView.findViewById(R.id.iv_crack_badge);
            // Rank views and the smart-download tip are hidden once, when the row is created.
            holder.rankLayout.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.GONE);
            holder.smartDownloadLayout = convertView.findViewById(R.id.tv_wifi_down_smart_tip);
            holder.smartDownloadLayout.setVisibility(View.GONE);
            holder.descriptionPanel = convertView.findViewById(R.id.cl_description_container);
            holder.progressPanel = convertView.findViewById(R.id.RlyDownProgress);
            holder.splitItem = convertView.findViewById(R.id.split_item);
            holder.splitBottom = convertView.findViewById(R.id.split_item_2);
            holder.englishNameText = convertView.findViewById(R.id.tv_english_name);
            convertView.setTag(holder);
        } else {
            holder = (ToolLatestPutAwayAdapter.GameViewHolder) convertView.getTag();
        }
        // The divider colour is chosen on every bind, so rows follow a theme switch.
        if (ThemeUtils.isDayMode()) {
            holder.splitItem.setBackgroundColor(activity.getResources().getColor(R.color.topic_filter_shadow_color));
        } else {
            holder.splitItem.setBackgroundColor(activity.getResources().getColor(R.color.color_split_dim_tertiary_night));
        }
        int size = getCount();
        int next = position + 1;
        // The last row compares with itself, so it always counts as mid-group and keeps the
        // in-group divider.
        if (size <= next) {
            next = position;
        }
        GameInfo nextInfo = getItem(next);
        // Example with intervals A, A, B: row 0 sees A then A and shows splitItem. Row 1 sees A
        // then B, so it hides splitItem while keeping its space, and shows splitBottom with a 26dp
        // top margin before the next header.
        if (gameInfo.timeInterval.hashCode() != nextInfo.timeInterval.hashCode()) {
            holder.splitItem.setVisibility(View.INVISIBLE);
            holder.splitBottom.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams splitBottomParams = (ConstraintLayout.LayoutParams) holder.splitBottom.getLayoutParams();
            splitBottomParams.setMargins(0, DisplayUtils.dipToPx(activity, 26), 0, 0);
        } else {
            holder.splitItem.setVisibility(View.VISIBLE);
            holder.splitBottom.setVisibility(View.GONE);
        }
        // bindItem and showRank are inherited; bindItem fills the shared download-row fields of
        // the holder.
        bindItem(holder, gameInfo, position, showRank);
        return convertView;
    }

    private static class TimeHeaderHolder {

        TextView timeText;
    }

    /**
     * Adds the group-end divider to the inherited holder fields.
     */
    private static class GameViewHolder extends AbstractGameDownloadItemAdapter.GameItemViewHolder {

        View splitBottom;
    }
}
