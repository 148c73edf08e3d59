/*
 * Backs a ranked game list. setGames or appendGames copy GameInfo rows into the adapter's own list
 * and trigger a redraw. getView then inflates or reuses a row, binds it through the superclass,
 * and overlays a rank marker for the row's position. Clicks go to at most one GameClickListener
 * and are dropped when none is set.
 */
package com.welvavan.btpage.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.statistics.gameexposure.ExposureInfo;

import java.util.ArrayList;
import java.util.List;

public class RankGameAdapter extends BTBaseGameAdapter {

    /**
     * onGameClicked feeds onGameClick, and onDetailOpened feeds onGameLongClick.
     */
    public interface GameClickListener {

        void onGameClick(GameInfo game);
        void onGameLongClick(GameInfo game);
    }

    /**
     * Positions index straight into this list, so getItem throws for any position past its end.
     */
    protected final ArrayList<GameInfo> games = new ArrayList<>();

    private final boolean rankEnabled = true;
    private final int iconSize;
    private final int contentWidth;

    private GameClickListener listener;

    public RankGameAdapter(Activity activity) {
        super(activity);

        iconSize = Navigator.dipToPx(activity, 18);
        // Text width left after taking 212 dp off the screen width; e.g. if 212 dp is 636 px on a
        // 1080 px screen, 444 px remain.
        contentWidth = DisplayUtils.getScreenWidth(activity) - Navigator.dipToPx(activity, 212);
    }

    @Override
    protected void bindCategoryAndWelfare(ViewHolder holder, GameInfo game, int position) {
        // Set before branching, so every case shows the category.
        holder.categoryView.setText(game.getCategoryname());

        if (game.appIsBtSdkGame()) {

            super.bindCategoryAndWelfare(holder, game, position);

        } else if (CollectionUtils.isNotEmptyString(game.appEname)) {

            // Visibility is set in both this branch and the else branch because a recycled row may
            // keep another game's state.
            holder.shortDescBackgroundView.setVisibility(View.VISIBLE);
            holder.shortDescView.setVisibility(View.VISIBLE);
            holder.shortDescView.setText("原名：" + game.appEname);

        } else {

            holder.shortDescBackgroundView.setVisibility(View.GONE);
            holder.shortDescView.setVisibility(View.GONE);
        }
    }

    public void appendGames(@NonNull List<GameInfo> games) {

        // Duplicates are kept, so a game passed twice shows twice with two ranks.
        this.games.addAll(games);
        notifyDataSetChanged();
    }

    public void setGames(@NonNull List<GameInfo> games) {

        // Clearing first makes this a full replace; an empty list empties the adapter.
        this.games.clear();
        this.games.addAll(games);
        notifyDataSetChanged();
    }

    public void setGameClickListener(GameClickListener listener) {
        this.listener = listener;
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
        // Ids are positions, so they change whenever setGames replaces or reorders rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
        // The holder is built once per inflated row and kept as its tag, so reuses skip
        // findViewById.
        if (convertView == null) {

            holder = new RankViewHolder();

            convertView = inflater.inflate(R.layout.item_bt_rank_game, parent, false);
            initViewHolder(holder, convertView);
            holder.rankNumber = (TextView) convertView.findViewById(R.id.tv_rank_num);

            convertView.setTag(holder);

        } else {

            holder = (RankViewHolder) convertView.getTag();
        }

        // Runs before binding, so bindItem and the rank styling can still overwrite what it sets.
        onBindItemView(convertView);

        GameInfo game = (GameInfo) getItem(position);

        bindItem(holder, game, position);
        applyRankStyle(holder, game, position);

        // Refreshed on every bind so a recycled view reports its current game.
        convertView.setTag(R.id.game_exposure_save_data, new ExposureInfo(game.appid, game.getAppTitle()));

        return convertView;
    }

    @Override
    int getContentWidth() {
        return contentWidth;
    }

    @Override
    protected void onDetailOpened(GameInfo game) {
        if (listener != null) {
            listener.onGameLongClick(game);
        }
    }

    @Override
    protected void onGameClicked(GameInfo game) {
        if (listener != null) {
            listener.onGameClick(game);
        }
    }

    protected void onBindItemView(@NonNull View view) {
    }

    /**
     * Every branch sets size, background and text, so a recycled row never keeps another
     * position's badge. Example: position 4 gets wrap-content size, no background and the text 5;
     * position 999 and later show an ellipsis.
     */
    private void applyRankStyle(RankViewHolder holder, GameInfo game, int position) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rankNumber.getLayoutParams();

        switch (position) {

            case 0: {

                params.width = iconSize;
                params.height = iconSize;
                holder.rankNumber.setBackgroundResource(R.drawable.ic_bt_rank_1);
                holder.rankNumber.setText("");
                break;
            }

            case 1: {

                params.width = iconSize;
                params.height = iconSize;
                holder.rankNumber.setBackgroundResource(R.drawable.ic_bt_rank_2);
                holder.rankNumber.setText("");
                break;
            }

            case 2: {

                params.width = iconSize;
                params.height = iconSize;
                holder.rankNumber.setBackgroundResource(R.drawable.ic_bt_rank_3);
                holder.rankNumber.setText("");
                break;
            }

            default: {

                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                holder.rankNumber.setBackgroundResource(0);
                holder.rankNumber.setText(position >= 999 ? "..." : String.valueOf(position + 1));
                break;
            }
        }

        // Assigning the params back makes the view use the new size.
        holder.rankNumber.setLayoutParams(params);
    }

    private static class RankViewHolder extends ViewHolder {

        public TextView rankNumber;
    }
}
