/*
 * Shows game rows in a sticky-header list, optionally grouped under publish-time headers. Row
 * content is drawn by the inherited `bindItem`, using the inherited `mInflater` and `showRank`;
 * this class supplies the data list, the header logic and exposure tags. When `displayMode` is 1
 * or 2, each row's header id is the hash of its `timeInterval`, so adjacent rows with the same
 * interval share one visible header. In any other mode, all rows report header id 1 and that
 * header is collapsed. While `exposureEnabled` is true, row views and header views carry an
 * `ExposureInfo` tag for the game they show.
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

public class GameCategoryAdapter extends AbstractGameDownloadItemAdapter implements ThemeAware, StickyListHeadersAdapter {

    private static final String TAG = "GameRecommendAdapter";

    private List<GameInfo> gameList = new ArrayList<>();

    /**
     * Modes 1 and 2 turn on the time headers; 0 and every other value turn them off.
     * `setDisplayMode` does not notify the adapter, so a change shows only at the next redraw.
     */
    private int displayMode = 0;

    private boolean exposureEnabled = true;

    @Override
    public long getHeaderId(int i) {
        // Equal `timeInterval` strings give equal ids, which is how the sticky-header list groups
        // adjacent rows under one header.
        if (displayMode == 1 || displayMode == 2) {
            String timeInterval = ((GameInfo) getItem(i)).timeInterval;
            return timeInterval.hashCode();
        } else {
            return 1;
        }
    }

    @Override
    public void updateHeader(@NonNull View view, int i) {
        GameInfo gameResourceItem = (GameInfo) getItem(i);
        // The header view gets the same exposure tag as a row, built from the item the header is
        // currently showing.
        if (exposureEnabled) {
            ExposureInfo exposureInfo = new ExposureInfo(gameResourceItem.appid, gameResourceItem.getAppTitle());
            view.setTag(R.id.game_exposure_save_data, exposureInfo);
        }
    }

    @Override
    public View getHeaderView(final int i, View view, ViewGroup viewgroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Header views are inflated once and reused; the holder caches the two views the
            // binding touches.
            view = mInflater.inflate(R.layout.item_game_time_shaft, null);
            viewHolder.headerView = view.findViewById(R.id.header_view_show);
            viewHolder.publishTimeText = (TextView) view.findViewById(R.id.tv_publish_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        GameInfo gameResourceItem = (GameInfo) getItem(i);
        int viewType = getItemViewType(i);

        // The view type depends only on `displayMode`, so headers are visible exactly in modes 1
        // and 2. Otherwise the header is set to `GONE`, so the single shared header takes no
        // space.
        if (viewType == 1) {
            viewHolder.headerView.setVisibility(View.VISIBLE);
            viewHolder.publishTimeText.setText(gameResourceItem.timeInterval);
        } else {
            viewHolder.headerView.setVisibility(View.GONE);
        }
        return view;
    }

    public GameCategoryAdapter(Activity activity) {
        super(activity);
    }

    public GameCategoryAdapter(Activity activity, String s) {
        super(activity, s);
    }

    public void clearList() {
        gameList.clear();
        notifyDataSetChanged();
    }

    /**
     * Null input is ignored without clearing or notifying. Refresh replaces the contents;
     * otherwise new games are appended.
     */
    public void updateList(List<GameInfo> list, boolean isRefresh) {
        if (list == null) {
            return;
        }

        if (isRefresh) {
            this.gameList.clear();
        }

        this.gameList.addAll(list);
        notifyDataSetChanged();
    }

    public void setDisplayMode(int type) {
        this.displayMode = type;
    }

    @Override
    public int getItemViewType(int i) {
        // Every row gets the same type, chosen by mode; `getViewTypeCount` returns 2 so both
        // possible values are valid.
        if (displayMode == 1 || displayMode == 2) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        if (gameList == null) {
            return 0;
        }
        return gameList.size();
    }

    @Override
    public Object getItem(int i) {
        return gameList.get(i);
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        GameItemViewHolder holder;
        final GameInfo item = (GameInfo) getItem(index);

        if (view == null) {
            holder = new GameItemViewHolder();
            view = mInflater.inflate(R.layout.listitem_home_game_new, null);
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
            // Rank views and the smart-download tip are hidden once, when the row is inflated.
            holder.rankLayout.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.GONE);
            holder.smartDownloadLayout = (TextView) view.findViewById(R.id.tv_wifi_down_smart_tip);
            holder.smartDownloadLayout.setVisibility(View.GONE);
            holder.descriptionPanel = view.findViewById(R.id.cl_description_container);
            holder.progressPanel = view.findViewById(R.id.RlyDownProgress);
            holder.splitItem = view.findViewById(R.id.split_item);
            holder.englishNameText = (TextView) view.findViewById(R.id.tv_english_name);
            view.setTag(holder);
        } else {
            holder = (GameItemViewHolder) view.getTag();
        }

        // `bindItem` fills in icon, title and download state. The split line is hidden afterwards,
        // so this class overrides whatever `bindItem` set for it.
        bindItem(holder, item, index, showRank);
        holder.splitItem.setVisibility(View.GONE);

        // The exposure data is stored under its own tag key, so it does not overwrite the holder
        // kept in the view's default tag.
        if (exposureEnabled) {
            ExposureInfo exposureInfo = new ExposureInfo(item.appid, item.getAppTitle());
            view.setTag(R.id.game_exposure_save_data, exposureInfo);
        }

        return view;
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        // Registers the header's publish-time text color and header background so they follow
        // theme switches.
        setter.childViewTextColor(R.id.tv_publish_time, R.attr.textColorProfileDetailTitle)
                .childViewBackground(R.id.header_view_show, R.attr.backgroundTopicDetail);
    }

    private static class ViewHolder {

        TextView publishTimeText;

        View headerView;

    }
}
