/*
 * Backs a sticky-header list of games, caching looked-up child views in a holder per row and
 * leaving row content to the inherited bindItem. The caller's sort type decides both the row view
 * type and how rows are grouped under headers. Sorts 1 and 2 group rows by each game's
 * timeInterval text and show that text in the header. Any other sort puts every row under one
 * header whose visible part is hidden. When exposure tracking is on, each row and header view is
 * tagged with the game's id and title for the exposure statistics code.
 */
package com.welvavan.ui.itemadapter.game;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.module.GameInfo;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GameRecommendAdapter extends AbstractGameDownloadItemAdapter implements ThemeAware, StickyListHeadersAdapter
{
    private static final String TAG = "GameRecommendAdapter";

    /**
     * Read on every getItemViewType and getHeaderId call; setting it does not notify, so a new
     * value shows only after the list is next rebound.
     */
    private int sortType = 0;

    private List<GameInfo> games = new ArrayList<>();

    /**
     * Private and not reassigned in this class, so rows and headers are always tagged with
     * exposure data.
     */
    private boolean exposureEnabled = true;

    private int itemStyle;

    private int fromType;

    public GameRecommendAdapter(Activity activity)
    {
        super(activity);
    }

    public GameRecommendAdapter(Activity activity, String preTag)
    {
        super(activity, preTag);
    }

    public void clearGames()
    {
        games.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. With isRefresh the new games replace the current ones; otherwise
     * they are appended, so a page of 20 added to 40 gives 60 rows.
     */
    public void addGames(List<GameInfo> games, boolean isRefresh)
    {
        if (games == null)
            return;
        if (isRefresh)
            this.games.clear();

        this.games.addAll(games);
        notifyDataSetChanged();
    }

    public void setSortType(int type)
    {
        sortType = type;
    }

    public void setItemStyle(int style)
    {
        itemStyle = style;
    }

    public void setFromType(int type)
    {
        fromType = type;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Two types are declared, but only one is in use at a time, because the type depends on
        // sortType alone.
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position is ignored: every row has type 1 under sorts 1 and 2, and type 0 otherwise.
        switch (sortType)
        {
        case 1:
        case 2:
            return 1;
        }
        return 0;
    }

    @Override
    public int getCount()
    {
        return (games == null) ? 0 : games.size();
    }

    @Override
    public Object getItem(int position)
    {
        return games.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final GameInfo game = (GameInfo) getItem(position);

        View view = convertView;
        GameItemViewHolder holder;
        // A new view is inflated only when none is recycled, and its children are looked up once
        // into the holder. The rank views and the smart-download tip are hidden here, at creation,
        // and are not touched again in this method.
        if (view == null)
        {
            view = mInflater.inflate(R.layout.listitem_home_game_new, null);
            holder = new GameItemViewHolder();
            holder.rankLayout = (RelativeLayout) view.findViewById(R.id.appRankLayout);
            holder.rankText = (TextView) view.findViewById(R.id.apprank);
            holder.titleText = (TextView) view.findViewById(R.id.nick);
            holder.qualityTag = (TextView) view.findViewById(R.id.tv_movie_clear);
            holder.gameIcon = (PaintView) view.findViewById(R.id.avatar);
            holder.actionButton = (Button) view.findViewById(R.id.btn_download);
            holder.progressBar = (StateProgressBar) view.findViewById(R.id.ProgressDown);
            holder.statusText = (TextView) view.findViewById(R.id.TextviewHint);
            holder.downloadSizeText = (TextView) view.findViewById(R.id.TextviewProgress);
            holder.percentText = (TextView) view.findViewById(R.id.tv_percent);
            holder.infoText = (TextView) view.findViewById(R.id.TextviewSize);
            holder.categoryText = (TextView) view.findViewById(R.id.TextviewCategory);
            holder.descText = (TextView) view.findViewById(R.id.TextviewShortDesc);
            holder.contentLayout = view;
            holder.hotTag = view.findViewById(R.id.iv_crack_badge);
            holder.rankLayout.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.GONE);
            holder.smartDownloadLayout = (TextView) view.findViewById(R.id.tv_wifi_down_smart_tip);
            holder.smartDownloadLayout.setVisibility(View.GONE);
            holder.descriptionPanel = view.findViewById(R.id.cl_description_container);
            holder.progressPanel = view.findViewById(R.id.RlyDownProgress);
            holder.splitItem = view.findViewById(R.id.split_item);
            holder.englishNameText = (TextView) view.findViewById(R.id.tv_english_name);
            view.setTag(holder);
        } else
        {
            holder = (GameItemViewHolder) view.getTag();
        }
        // showRank is inherited; bindItem fills the cached views from the game at this position.
        bindItem(holder, game, position, showRank);
        if (exposureEnabled) {
            // The exposure data is stored under its own key, so it does not replace the holder
            // stored with setTag.
            view.setTag(R.id.game_exposure_save_data, new ExposureInfo(game.appid, game.getAppTitle()));
        }

        return view;
    }

    @Override
    public void applyTheme(ListViewColorSetter setter)
    {
        // Maps child view ids to theme attributes, so a theme switch can recolor rows already on
        // screen, including both header variants.
        setter.setChildBackgroundDrawable(R.id.ly_game, R.attr.listSelector).setChildTextColor(R.id.appRankLayout, android.R.attr.textColorSecondary)
                .setChildTextColor(R.id.nick, R.attr.textColorSixthNew)
                .setChildTextColor(R.id.tv_wifi_noopsyche_tip, R.attr.colorDownButtonGreen).setChildBackgroundColor(R.id.split_item, R.attr.splitColor)
                .setChildBackgroundColor(R.id.header_view_show, R.attr.splitColorDim).setChildBackgroundColor(R.id.header_view_hide, R.attr.splitColor);
    }

    @Override
    public long getHeaderId(int position)
    {
        // Under sorts 1 and 2 the id is the hash of the game's timeInterval text, so neighbouring
        // games with equal text share one header. Every other sort returns 1, which puts all rows
        // under a single header.
        switch (sortType)
        {
        case 1:
        case 2:
            GameInfo gameInfo = (GameInfo) getItem(position);
            return gameInfo.timeInterval.hashCode();
        }
        return 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        TimeHeaderHolder holder;
        if (view == null)
        {
            holder = new TimeHeaderHolder();
            view = mInflater.inflate(R.layout.item_resource_game_time, null);
            holder.headerShow = view.findViewById(R.id.header_view_show);
            holder.publishTimeView = (TextView) view.findViewById(R.id.tv_publish_time);
            holder.headerHide = view.findViewById(R.id.header_view_hide);
            view.setTag(holder);
        } else
        {
            holder = (TimeHeaderHolder) view.getTag();
        }
        final GameInfo game = (GameInfo) getItem(position);
        // Type 1 shows the header part with the time text; otherwise only the alternate part is
        // visible and no time text appears.
        if (getItemViewType(position) == 1)
        {
            holder.headerShow.setVisibility(View.VISIBLE);
            holder.headerHide.setVisibility(View.GONE);
            holder.publishTimeView.setText(game.timeInterval);
        } else
        {
            holder.headerShow.setVisibility(View.GONE);
            holder.headerHide.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches the header's two alternate parts and its time text view.
     */
    private static class TimeHeaderHolder
    {
        View headerShow;

        View headerHide;

        TextView publishTimeView;
    }

    @Override
    public void updateHeader(@NonNull View view, int position) {
        // Tags the header view with the exposure data of the game at this position, as getView
        // does for rows.
        final GameInfo game = (GameInfo) getItem(position);
        if (exposureEnabled) {
            view.setTag(R.id.game_exposure_save_data, new ExposureInfo(game.appid, game.getAppTitle()));
        }
    }
}
