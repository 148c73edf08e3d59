/*
 * Lists games under sticky headers keyed by each game's timeInterval string. getHeaderView shows
 * that string. getView reuses or inflates a row, gives it the shared rounded background, binds it
 * through the superclass and tags it with exposure data. b sets the same tag on a caller's view.
 * setGames and appendGames copy rows into the adapter.
 */
package com.welvavan.btpage.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TodayFirstPublishAdapter extends BTBaseGameAdapter implements StickyListHeadersAdapter {

    private final boolean stickyEnabled = true;
    private final ArrayList<GameInfo> games = new ArrayList<>();

    private final Drawable itemBackground;
    private final int contentWidth;

    public TodayFirstPublishAdapter(Activity activity) {
        super(activity);

        // One rounded drawable is built once, dark in night mode and white otherwise, and set on
        // every inflated row.
        itemBackground = nightMode
                ? DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#3E3E3E"), 14)
                : DrawableUtils.createSolidDpRadiusDrawable(activity, Color.WHITE, 14);

        // E.g. if 220 dp is 660 px on a 1080 px screen, rows get 420 px for text.
        contentWidth = DisplayUtils.getScreenWidth(activity) - Navigator.dipToPx(activity, 220);
    }

    public void appendGames(@NonNull List<GameInfo> games) {

        this.games.addAll(games);
        notifyDataSetChanged();
    }

    public void setGames(@NonNull List<GameInfo> games) {

        this.games.clear();
        this.games.addAll(games);
        notifyDataSetChanged();
    }

    /**
     * Tags the view with the exposure data getView would set for this position; an out-of-range
     * position throws from the list lookup.
     */
    public void b(@NonNull View view, int position) {

        GameInfo game = (GameInfo) getItem(position);

        view.setTag(R.id.game_exposure_save_data, new ExposureInfo(game.appid, game.getAppTitle()));
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {

            holder = new HeaderViewHolder();

            convertView = inflater.inflate(R.layout.item_bt_today_first_publish_header, parent, false);
            holder.backgroundView = convertView.findViewById(R.id.iv_date_background);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            // Set once at inflation, since the paint stays with the view across reuses.
            holder.dateView.getPaint().setFakeBoldText(true);

            convertView.setTag(holder);

        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        GameInfo game = (GameInfo) getItem(position);
        holder.dateView.setText(game.timeInterval);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {

        GameInfo game = (GameInfo) getItem(position);
        // Equal timeInterval strings give equal ids, and the sticky list draws a header only where
        // the id changes between neighbouring rows, so games with the same timeInterval need to be
        // adjacent to share one header.
        return game.timeInterval.hashCode();
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {

            holder = new ItemViewHolder();

            convertView = inflater.inflate(R.layout.item_bt_today_first_publish_game, parent, false);
            initViewHolder(holder, convertView);
            holder.itemBackgroundView = convertView.findViewById(R.id.item_background);
            // Applied only when the row is created; reused rows already hold it.
            holder.itemBackgroundView.setBackground(itemBackground);

            convertView.setTag(holder);

        } else {

            holder = (ItemViewHolder) convertView.getTag();
        }

        GameInfo game = (GameInfo) getItem(position);

        bindItem(holder, game, position);

        // Re-tagged on each bind so a recycled row reports its current game.
        convertView.setTag(R.id.game_exposure_save_data, new ExposureInfo(game.appid, game.getAppTitle()));

        return convertView;
    }

    @Override
    int getContentWidth() {
        return contentWidth;
    }

    private static class HeaderViewHolder {

        View backgroundView;
        TextView dateView;
    }

    private static class ItemViewHolder extends BTBaseGameAdapter.ViewHolder {

        View itemBackgroundView;
    }
}
