/*
 * Feeds a list with a mixed sequence in which GameInfo entries become download rows and every
 * other entry is cast to String and shown as a tappable suggestion row. getItemViewType separates
 * the two kinds, and getViewTypeCount returning 2 lets the list recycle each kind on its own, so a
 * convertView passed to getView always carries the holder of its own kind. Data arrives through
 * replaceData, which filters entries, appends them and refreshes the list. The inherited bindItem
 * fills game rows, and taps on suggestion rows go to whichever FuzzyItemListener is set.
 */
package com.welvavan.ui.itemadapter.game;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.Themeable;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏模糊搜索适配
 */
public class GameFuzzySearchAdapter extends AbstractGameDownloadItemAdapter implements Themeable {

    public static final String TAG = "GameFuzzySearchAdapter";

    /**
     * Display order equals list order; entries are either GameInfo or String, because getView
     * casts every non-GameInfo entry to String.
     */
    private List<Object> dataList = new ArrayList<>();

    private FuzzyItemListener fuzzyItemListener;

    public static final int VIEW_TYPE_GAME = 0;     // 游戏Item
    /**
     * Both values must stay in the range 0 to getViewTypeCount() minus 1, since the list uses them
     * to index its recycled views.
     */
    public static final int VIEW_TYPE_FUZZY = 1;    // 模糊补填Item

    public GameFuzzySearchAdapter(Activity context) {
        super(context);
    }

    public GameFuzzySearchAdapter(Activity context, String tongJi) {
        super(context, tongJi);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        // Any entry that is not a GameInfo counts as a suggestion row, whatever its class.
        return (obj instanceof GameInfo) ? VIEW_TYPE_GAME : VIEW_TYPE_FUZZY;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move whenever replaceData inserts or clears
        // entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object obj = getItem(position);

        int type = getItemViewType(position);
        if (type == VIEW_TYPE_GAME) {
            // A non-null convertView here came from a game row of the same type, so its tag is a
            // GameItemViewHolder.
            GameItemViewHolder holder = null;
            if (convertView == null) {
                holder = new GameItemViewHolder();
                convertView = mInflater.inflate(AppResources.LayoutRes2.listitem_home_game_2, null);
                holder.rankLayout = (RelativeLayout) convertView.findViewById(AppResources.IdRes2.appRankLayout);
                holder.rankText = (TextView) convertView.findViewById(AppResources.IdRes2.apprank);
                holder.titleText = (TextView) convertView.findViewById(AppResources.IdRes2.nick);
                holder.qualityTag = (TextView) convertView.findViewById(AppResources.IdRes2.tv_movie_clear);
                holder.gameIcon = (PaintView) convertView.findViewById(AppResources.IdRes2.avatar);
                holder.actionButton = (Button) convertView.findViewById(AppResources.IdRes2.btn_download);
                holder.smartDownloadLayout = (LinearLayout) convertView.findViewById(AppResources.IdRes2.ll_wifi_noopsyche_download);
                holder.progressBar = (StateProgressBar) convertView.findViewById(AppResources.IdRes2.ProgressDown);
                holder.statusText = (TextView) convertView.findViewById(AppResources.IdRes2.TextviewHint);
                holder.downloadSizeText = (TextView) convertView.findViewById(AppResources.IdRes2.TextviewProgress);
                holder.percentText = (TextView) convertView.findViewById(AppResources.IdRes2.tv_percent);
                holder.infoText = (TextView) convertView.findViewById(AppResources.IdRes2.TextviewSize);
                holder.categoryText = (TextView) convertView.findViewById(AppResources.IdRes2.TextviewCategory);
                holder.descText = (TextView) convertView.findViewById(AppResources.IdRes2.TextviewShortDesc);
                holder.contentLayout = convertView;
                holder.hotTag = convertView.findViewById(AppResources.IdRes2.iv_crack_badge);
                // The rank views are hidden only once, when the row is first inflated, not on each
                // bind.
                holder.rankLayout.setVisibility(View.GONE);
                holder.rankText.setVisibility(View.GONE);

                holder.descriptionPanel = convertView.findViewById(AppResources.IdRes2.ll_description_container);
                holder.progressPanel = convertView.findViewById(AppResources.IdRes2.RlyDownProgress);
                holder.englishNameText = (TextView) convertView.findViewById(R.id.tv_english_name);
                holder.nickLabel = (TextView) convertView.findViewById(R.id.tv_nick_label);
                holder.shortDescBg = convertView.findViewById(R.id.bg_short_desc);
                holder.splitItem = convertView.findViewById(AppResources.IdRes2.split_item);
                convertView.setTag(holder);
            } else {
                holder = (GameItemViewHolder) convertView.getTag();
            }
            GameInfo game = (GameInfo) obj;
            // showRank is inherited state, passed through unchanged to the shared game-row binder.
            bindItem(holder, game, position, showRank);
        } else {
            // A non-String entry reaching this branch would throw ClassCastException.
            final String key = (String) obj;
            FuzzyViewHolder holder = null;
            if (convertView == null) {
                holder = new FuzzyViewHolder();
                convertView = mInflater.inflate(AppResources.LayoutRes2.listitem_search_fuzzy, null);
                holder.fuzzyNameView = (TextView) convertView.findViewById(AppResources.IdRes2.tv_fuzzy_name);
                holder.itemView = convertView;

                convertView.setTag(holder);
            } else {
                holder = (FuzzyViewHolder) convertView.getTag();
            }

            holder.fuzzyNameView.setText(key);
            // The click target is the inner ll_fuzzy container, not the row itself. A new listener
            // is set on every bind, so a recycled row reports the key it shows now rather than the
            // one it first showed.
            View layoutFuzzyItem = holder.itemView.findViewById(AppResources.IdRes2.ll_fuzzy);
            layoutFuzzyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fuzzyItemListener != null) {
                        fuzzyItemListener.onFuzzyItemClick(key);
                    }
                }
            });
        }


        return convertView;
    }

    /***
     * 替换数据
     */
    public void replaceData(boolean isClear, List<Object> dataList) {
        // With isClear false the new entries go after the existing ones; for example, 3 existing
        // plus 2 accepted gives 5.
        if (isClear) {
            this.dataList.clear();
        }

        List<Object> updateDataList = new ArrayList<>();
        if (dataList != null) {
            for (int i=0; i<dataList.size(); i++) {
                Object object = dataList.get(i);
                // Null entries are dropped, and so are games with a null or empty app title, while
                // strings are kept as they are. For example, [game "A", null, game "", "abc"]
                // becomes [game "A", "abc"].
                if (object != null) {
                    if (object instanceof GameInfo) {
                        GameInfo gameInfo = (GameInfo) object;

                        if (gameInfo == null || CollectionUtils.isNullOrEmpty(gameInfo.getAppTitle())) {
                            continue;
                        }
                    }

                    updateDataList.add(dataList.get(i));
                }

            }
        }


        // Accepted entries are appended in their input order, and the list is refreshed once for
        // the whole batch.
        this.dataList.addAll(updateDataList);

        notifyDataSetChanged();
    }



    /**清空数据*/
    public void clear() {
        this.dataList.clear();

        notifyDataSetChanged();
    }

    /**获取模糊Item点击监听器*/
    public FuzzyItemListener getFuzzyItemListener() {
        return fuzzyItemListener;
    }

    /**
     * 设置模糊补填Item的点击监听接口
     */
    public void setFuzzyItemListener(FuzzyItemListener listener) {
        this.fuzzyItemListener = listener;
    }

    /**
     * Left empty, so theme switches do not recolor these rows through the theme setter.
     */
    @Override
    public void applyTheme(ListViewThemeSetter themeSetter) {
    }


    /**
     * itemView is kept so that the clickable ll_fuzzy child can be looked up again on every bind.
     */
    private static class FuzzyViewHolder {

        TextView fuzzyNameView;

        View itemView;
    }

    public interface FuzzyItemListener {

        /**
         * 点击模糊Item
         */
        void onFuzzyItemClick(String key);
    }
}
