/*
 * Feeds the search list from one mixed list of GameInfo objects and keyword strings.
 * getItemViewType gives each item one of two row layouts by checking whether it is a GameInfo;
 * every other item is cast to String. Game rows are filled by the inherited bindItem with the
 * download button hidden. Tapping a game row turns it into a RecommendGameInfo for
 * ItemClickListener.onGameClick, and tapping a keyword row passes the string to onKeywordClick.
 * The list is changed only through setItems and clearItems, and both redraw the list.
 */
package com.welvavan.ui.bbs.topic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.data.topic.RecommendGameInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.module.GameInfo;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class RecommendGameSearchAdapter extends AbstractGameDownloadItemAdapter
        implements GroupThemeable {
    public static final String TAG = "GameFuzzySearchAdapter";
    public static final int VIEW_TYPE_GAME = 0;
    public static final int VIEW_TYPE_FUZZY = 1;

    private ItemClickListener itemClickListener;
    /**
     * Holds GameInfo and String items in display order. getView casts every non-GameInfo item to
     * String.
     */
    private List<Object> items = new ArrayList<>();

    public RecommendGameSearchAdapter(Activity activity) {
        super(activity);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * With clear false the new items are appended after the existing ones. The activity always
     * passes true, which replaces the whole list.
     */
    public void setItems(boolean clear, @NonNull List<Object> items) {
        if (clear) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType can return, so the ListView recycles rows only
        // between rows of the same layout.
        return 2;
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
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Anything that is not a GameInfo gets the keyword row.
        return (item instanceof GameInfo) ? VIEW_TYPE_GAME : VIEW_TYPE_FUZZY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        View view;
        // Recycled rows only come from rows of the same view type, so the holder cast on the tag
        // below matches the layout.
        if (getItemViewType(position) == VIEW_TYPE_GAME) {
            GameItemViewHolder holder;
            if (convertView == null) {
                holder = new GameItemViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_home_game_new, null);
                holder.rankLayout = (RelativeLayout) convertView.findViewById(R.id.appRankLayout);
                holder.rankText = (TextView) convertView.findViewById(R.id.apprank);
                holder.titleText = (TextView) convertView.findViewById(R.id.nick);
                holder.qualityTag = (TextView) convertView.findViewById(R.id.tv_movie_clear);
                holder.gameIcon = (PaintView) convertView.findViewById(R.id.avatar);
                holder.actionButton = (Button) convertView.findViewById(R.id.btn_download);
                holder.smartDownloadLayout = (TextView) convertView.findViewById(R.id.tv_wifi_down_smart_tip);
                holder.progressBar = (StateProgressBar) convertView.findViewById(R.id.ProgressDown);
                holder.statusText = (TextView) convertView.findViewById(R.id.TextviewHint);
                holder.downloadSizeText = (TextView) convertView.findViewById(R.id.TextviewProgress);
                holder.percentText = (TextView) convertView.findViewById(R.id.tv_percent);
                holder.infoText = (TextView) convertView.findViewById(R.id.TextviewSize);
                holder.categoryText = (TextView) convertView.findViewById(R.id.TextviewCategory);
                holder.descText = (TextView) convertView.findViewById(R.id.TextviewShortDesc);
                holder.contentLayout = convertView;
                holder.hotTag = convertView.findViewById(R.id.iv_crack_badge);
                // The rank views are hidden once when the row is inflated.
                holder.rankLayout.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.GONE);
                holder.descriptionPanel = convertView.findViewById(R.id.cl_description_container);
                holder.progressPanel = convertView.findViewById(R.id.RlyDownProgress);
                holder.splitItem = convertView.findViewById(R.id.split_item);
                holder.englishNameText = (TextView) convertView.findViewById(R.id.tv_english_name);
                convertView.setTag(holder);
            } else {
                holder = (GameItemViewHolder) convertView.getTag();
            }
            view = convertView;

            final GameInfo gameInfo = (GameInfo) item;
            // showRank and mInflater come from the base adapter.
            bindItem(holder, gameInfo, position, showRank);
            // The listener is set again on every bind because a recycled row must report the game
            // at its current position, not the one it was first built for.
            holder.contentLayout.findViewById(R.id.ly_game).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        RecommendGameInfo info = new RecommendGameInfo();
                        info.appID = gameInfo.appid;
                        info.title = gameInfo.getAppTitle();
                        info.category = gameInfo.categoryname;
                        info.categoryColor = gameInfo.categoryColor;
                        try {
                            // If appsize is not a number, the exception is swallowed and size
                            // keeps its default value.
                            info.size = Float.parseFloat(gameInfo.appsize);
                        } catch (NumberFormatException e) {

                        }
                        info.icon = gameInfo.applogo;
                        itemClickListener.onGameClick(info);
                    }
                }
            });
            // This runs after bindItem, so the download button stays hidden whatever bindItem
            // sets.
            holder.actionButton.setVisibility(View.INVISIBLE);
        } else {
            FuzzyViewHolder holder;
            final String keyword = (String) item;
            if (convertView == null) {
                holder = new FuzzyViewHolder();
                convertView = mInflater.inflate(R.layout.listitem_search_fuzzy, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_fuzzy_name);
                holder.rootView = convertView;
                convertView.setTag(holder);
            } else {
                holder = (FuzzyViewHolder) convertView.getTag();
            }
            holder.nameText.setText(keyword);
            // The click listener is re-set on every bind so the tap reports this row's keyword.
            holder.rootView.findViewById(R.id.ll_fuzzy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onKeywordClick(keyword);
                    }
                }
            });
            view = convertView;
        }
        return view;
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {

    }

    /**
     * Caches the keyword row's views so a recycled row skips findViewById.
     */
    private static class FuzzyViewHolder {
        View rootView;
        TextView nameText;
    }

    /**
     * Implemented by the activity: a keyword tap starts a paged search, and a game tap returns the
     * game to the caller.
     */
    public interface ItemClickListener {
        void onKeywordClick(String keyword);
        void onGameClick(@NonNull RecommendGameInfo info);
    }
}
