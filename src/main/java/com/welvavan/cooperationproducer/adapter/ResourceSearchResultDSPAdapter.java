/*
 * Shows search-result games in a list, with a block of games from a DSP bid list spliced into the
 * results. setSearchResults loads each page of results. When the DSP config turns the scene on, it
 * inserts placeholder rows at a configured position. setDspGameList later swaps those placeholders
 * for the converted DSP games, or stores them for the next search if no search has run yet.
 * adapterItems is what the list shows, while gameInfos and dspInfoByAppId hold the converted DSP
 * games and map each appid back to its bid entry. Clicks on DSP games report the click URL or open
 * the DSP detail screen; other games open the resource screen.
 */
package com.welvavan.cooperationproducer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.DSPGameDetailActivity;
import com.welvavan.cooperationproducer.data.DSPGameGlobalConfig;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.cooperationproducer.data.DataPlaceholder;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.manager.CooperationGameProducerManager;
import com.welvavan.module.GameInfo;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ThemeAware with an empty applyTheme, so theme colours are read only when drawables
 * are built in initSizes, bindTitleWithTag and EmptyHolder.
 */
public class ResourceSearchResultDSPAdapter extends AbstractGameDownloadItemAdapter implements ThemeAware {

    /**
     * Mixed rows: GameInfo entries and DataPlaceholder markers; getCount, getItem and
     * getItemViewType all read this list.
     */
    private List<Object> adapterItems = new ArrayList<>();
    private Drawable shortDescBackground;
    private int listItemWidth;

    /**
     * Raw bid entries from the last successful setDspGameList, kept in the same order as their
     * converted copies in gameInfos.
     */
    private List<DSPGameListInfo.DSPGameInfo> dspGameInfos = new ArrayList<>();
    List<GameInfo> gameInfos = new ArrayList<>();
    /**
     * Keyed by converted appid; if two bid entries share an appid, the later one wins, and any
     * game whose appid is here is treated as a DSP game on click.
     */
    Map<Long, DSPGameListInfo.DSPGameInfo> dspInfoByAppId = new HashMap<>();

    /**
     * Set by setSearchResults and cleared by reset; setDspGameList rewrites the visible rows only
     * while this is true.
     */
    boolean searchStarted = false;

    public ResourceSearchResultDSPAdapter(Activity a, String category) {
        super(a, category);
        initSizes();
    }

    // Returns the loaded DSP games, or the given number of placeholders while they are not loaded yet
    private List<Object> createItemsWithPlaceholders(int num) {
        // With no DSP games loaded this yields num placeholders (none when num is zero or
        // negative); once loaded it yields all DSP games regardless of num.
        List<Object> objects = new ArrayList<>();
        if (CollectionUtils.isEmptyCollection(gameInfos)) {
            for (int i = 0; i < num; i++) {
                objects.add(new DataPlaceholder());
            }
        } else {
            objects.addAll(gameInfos);
        }
        return objects;
    }

    private void clearAllData() {
        dspGameInfos.clear();
        gameInfos.clear();
        dspInfoByAppId.clear();
    }

    public ResourceSearchResultDSPAdapter(Activity a) {
        super(a);
        initSizes();
    }

    private void initSizes() {
        // Width left for the title after taking 192dp off the screen width; e.g. a 1080px screen
        // at density 3 gives 1080 - 576 = 504px.
        listItemWidth = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dipToPx(activity, 192);
        smallCoverWidth = DisplayUtils.dipToPx(activity, 70);
        smallCoverHeight = DisplayUtils.dipToPx(activity, 70);
        boolean dayMode = ThemeUtils.isDayMode();
        // First stop is a green tint, second the plain row colour; both are picked from the theme
        // at construction, so a later theme switch does not recolour this gradient.
        int[] bgColor = new int[]{
                dayMode ? Color.parseColor("#E2FEC1") : Color.parseColor("#405628"),
                dayMode ? Color.parseColor("#FFFFFF") : Color.parseColor("#3E3E3E")
        };
        shortDescBackground = DrawableUtils.createHorizontalGradient(bgColor, 0);
    }

    private void bindTitleWithTag(GameItemViewHolder holder, String title, String tag) {
        holder.titleText.setText(title);
        // The title is shrunk to its measured text width but capped at two thirds of
        // listItemWidth, so the tag label right after it stays visible; with 504px the cap is
        // 336px.
        int maxNickTvWidth = (int) (listItemWidth * 2.0f / 3);
        int currentNickWidth = (int) Layout.getDesiredWidth(title, 0, title.length(), holder.titleText.getPaint());
        ConstraintLayout.LayoutParams nickParams = (ConstraintLayout.LayoutParams) holder.titleText.getLayoutParams();
        nickParams.width = Math.min(currentNickWidth, maxNickTvWidth);
        holder.titleText.setLayoutParams(nickParams);

        boolean dayMode = ThemeUtils.isDayMode();
        Drawable drawable = dayMode
                ? DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#FFA735"), 3)
                : DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#E68231"), 3);
        holder.nickLabel.setBackground(drawable);
        holder.nickLabel.setText(tag);
        holder.nickLabel.setVisibility(View.VISIBLE);
    }

    private void bindPlainTitle(GameItemViewHolder holder, String title) {
        // Restores full width and hides the tag label, since recycled rows may carry the narrow
        // width and label from bindTitleWithTag.
        ConstraintLayout.LayoutParams nickParams = (ConstraintLayout.LayoutParams) holder.titleText.getLayoutParams();
        nickParams.width = listItemWidth;
        holder.titleText.setLayoutParams(nickParams);
        holder.titleText.setText(title);
        holder.nickLabel.setVisibility(View.GONE);
    }

    /**
     * A new search replaces the rows; otherwise the objects are appended, as for a further page of
     * results.
     */
    private void updateItems(List<Object> objects, boolean newSearch) {
        if (newSearch) {
            adapterItems.clear();
        }
        if (CollectionUtils.isNotEmptyCollection(objects)) {
            adapterItems.addAll(objects);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        adapterItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Drops DSP data and the started flag but leaves the visible rows; clearItems is the call that
     * empties the list.
     */
    public void reset() {
        searchStarted = false;
        clearAllData();
    }

    protected int getPageSize() {
        return 20;
    }

    @Override
    public int getViewTypeCount() {
        // Matches getItemViewType, which returns 0 for placeholders and 1 for games, so a recycled
        // convertView always has the layout of its own row kind.
        return 2;
    }

    @Override
    protected void onGameClicked(@NonNull GameInfo game) {
        // After the base handling, a game found in dspInfoByAppId also has its click_url reported.
        super.onGameClicked(game);
        DSPGameListInfo.DSPGameInfo dspGameInfo = dspInfoByAppId.get(game.appid);
        if (dspGameInfo != null) {
            CooperationGameProducerManager.getInstance().reportUrl(dspGameInfo.click_url);
        }
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
    }

    @Override
    public int getCount() {
        return adapterItems.size();
    }

    @Override
    public Object getItem(int position) {
        return adapterItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift whenever placeholders are replaced or rows are
        // inserted.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof DataPlaceholder ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        Object item = getItem(position);
        if (item instanceof GameInfo) {
            if (convertView == null) {
                final GameItemViewHolder gameItemViewHolder = new GameItemViewHolder();

                // Holder fields are looked up once per inflated game row and stored as the view
                // tag for reuse on recycled views.
                view = mInflater.inflate(R.layout.item_resource_search_adapter_new, null);
                gameItemViewHolder.rankLayout = (RelativeLayout) view.findViewById(R.id.appRankLayout);
                gameItemViewHolder.rankText = (TextView) view.findViewById(R.id.apprank);
                gameItemViewHolder.titleText = (TextView) view.findViewById(R.id.nick);
                gameItemViewHolder.qualityTag = (TextView) view.findViewById(R.id.tv_movie_clear);
                gameItemViewHolder.gameIcon = (PaintView) view.findViewById(R.id.avatar);
                gameItemViewHolder.actionButton = (Button) view.findViewById(R.id.btn_download);
                gameItemViewHolder.smartDownloadLayout = (TextView) view.findViewById(R.id.tv_wifi_down_smart_tip);
                gameItemViewHolder.progressBar = (StateProgressBar) view.findViewById(R.id.ProgressDown);
                gameItemViewHolder.statusText = (TextView) view.findViewById(R.id.TextviewHint);
                gameItemViewHolder.downloadSizeText = (TextView) view.findViewById(R.id.TextviewProgress);
                gameItemViewHolder.percentText = (TextView) view.findViewById(R.id.tv_percent);
                gameItemViewHolder.infoText = (TextView) view.findViewById(R.id.TextviewSize);
                gameItemViewHolder.categoryText = (TextView) view.findViewById(R.id.TextviewCategory);
                gameItemViewHolder.descText = (TextView) view.findViewById(R.id.TextviewShortDesc);
                gameItemViewHolder.contentLayout = view;
                gameItemViewHolder.hotTag = view.findViewById(R.id.iv_crack_badge);
                // Rank views are hidden once here and never shown again by this adapter.
                gameItemViewHolder.rankLayout.setVisibility(View.GONE);
                gameItemViewHolder.rankText.setVisibility(View.GONE);

                gameItemViewHolder.descriptionPanel = view.findViewById(R.id.cl_description_container);
                gameItemViewHolder.progressPanel = view.findViewById(R.id.RlyDownProgress);
                gameItemViewHolder.splitItem = view.findViewById(R.id.split_item);
                gameItemViewHolder.englishNameText = (TextView) view.findViewById(R.id.tv_english_name);
                gameItemViewHolder.nickLabel = (TextView) view.findViewById(R.id.tv_nick_label);
                gameItemViewHolder.shortDescBg = view.findViewById(R.id.bg_short_desc);
                view.setTag(gameItemViewHolder);
            } else {
                view = convertView;
            }

            GameInfo gameInfo = (GameInfo) item;
            bindItem((GameItemViewHolder) view.getTag(), gameInfo, position, showRank);
            // Exposure info is re-tagged on every bind so a recycled row reports the game it now
            // shows.
            view.setTag(R.id.game_exposure_save_data, new ExposureInfo(gameInfo.appid, gameInfo.getAppTitle()));
        } else {
            if (convertView == null) {
                view = mInflater.inflate(R.layout.item_game_show_empty_holder, null);
                // The placeholder holder only paints skeleton backgrounds and is not kept as a
                // tag, so recycled placeholders keep the colours set at inflation.
                new EmptyHolder(view);
            } else {
                view = convertView;
            }
            // placeholder
        }
        return view;
    }

    /**
     * Placeholders are added only for a new search or while DSP games are still unloaded, so later
     * pages do not repeat the DSP block.
     */
    public void setSearchResults(List<GameInfo> gameInfoList, boolean clearList) {
        searchStarted = true;
        List<Object> objects = new ArrayList<>();
        if (CollectionUtils.isEmptyCollection(gameInfoList)) {
            // do nothing
        } else {
            objects.addAll(gameInfoList);
            DSPGameGlobalConfig dspGameGlobalConfig = CooperationGameProducerManager.getInstance().getDspConfig();
            if (dspGameGlobalConfig != null && dspGameGlobalConfig.isOpenDspSolrResultScene()
                    && (clearList || CollectionUtils.isEmptyCollection(gameInfos))) {
                // On a new search after DSP games are loaded, this returns the real games, so they
                // are inserted directly without placeholders.
                List<Object> placehold = createItemsWithPlaceholders(dspGameGlobalConfig.dspSolrResultNum);
                if (CollectionUtils.isNotEmptyCollection(placehold)) {
                    // dspSolrResultIndex is 1-based against this page's results and must be at
                    // least 1; index 3 with 10 results inserts at 2, while index 11 or more
                    // appends the block at the end.
                    if (dspGameGlobalConfig.dspSolrResultIndex - 1 >= gameInfoList.size()) {
                        objects.addAll(placehold);
                    } else {
                        objects.addAll(dspGameGlobalConfig.dspSolrResultIndex - 1, placehold);
                    }
                }
            }
        }
        // An empty result still calls updateItems, so with clearList true the list is emptied.
        updateItems(objects, clearList);
    }

    public void setDspGameList(DSPGameListInfo dspGameListInfo) {
        // Earlier DSP data is dropped first, so a failed or null reply leaves no DSP games and
        // later searches fall back to placeholders.
        clearAllData();

        if (dspGameListInfo != null && dspGameListInfo.isSuccess()) {
            dspGameInfos.addAll(dspGameListInfo.bidList);

            // Each bid entry is converted in order, and the appid map is built from the converted
            // game so click lookups use the same id shown in the row.
            for (int i = 0; i < CollectionUtils.sizeOf(dspGameInfos); i++) {
                DSPGameListInfo.DSPGameInfo dspGameInfo = dspGameInfos.get(i);
                GameInfo gameInfo = DSPGameListInfo.covertToGameInfo(dspGameInfo);
                gameInfos.add(gameInfo);
                dspInfoByAppId.put(gameInfo.appid, dspGameInfo);
            }

            // When no search has run yet, the games stay in gameInfos and setSearchResults inserts
            // them directly.
            if (searchStarted) {
                // Replace the placeholders with the loaded DSP games, inserted once at the first placeholder
                List<Object> objects = new ArrayList<>();
                boolean dspAdFilled = false;
                // Rows [A, B, P, P, P, C] with DSP games D1, D2 become [A, B, D1, D2, C]: every
                // DSP game goes in at the first placeholder and the rest are dropped.
                for (int i = 0; i < getCount(); i++) {
                    Object item = getItem(i);
                    if (item instanceof DataPlaceholder) {
                        if (!dspAdFilled) {
                            objects.addAll(gameInfos);
                            dspAdFilled = true;
                        }
                    } else {
                        objects.add(item);
                    }
                }
                // With no rows at all nothing is rebuilt, leaving the empty list as it was.
                if (CollectionUtils.isNotEmptyCollection(objects)) {
                    updateItems(objects, true);
                }
            }
        }
    }

    @Override
    public void bindItem(ViewHolder viewHolder, final GameInfo games, int position, int statIndex) {
        // The base class binds the shared parts first; this override then replaces the title,
        // description and click handling.
        super.bindItem(viewHolder, games, position, statIndex);
        GameItemViewHolder holder = (GameItemViewHolder) viewHolder;

        if (games.appIsBtSdkGame()) {
            // Split titles keep their tag label only when the split yields a non-empty tag;
            // otherwise the full original title is shown plainly.
            Pair<String, String> titleAndTag = StringUtils.splitBtGameTitle(games.getAppTitle());
            if (CollectionUtils.isEmptyString(titleAndTag.second)) {
                bindPlainTitle(holder, games.getAppTitle());
            } else {
                bindTitleWithTag(holder, titleAndTag.first, titleAndTag.second);
            }
        } else {
            bindPlainTitle(holder, games.getAppTitle());
        }

        // Each branch below sets descText and shortDescBg visibility because rows are recycled
        // between games.
        holder.infoText.setVisibility(View.GONE);
        holder.englishNameText.setVisibility(View.GONE);
        holder.shortDescBg.setBackground(shortDescBackground);
        // Description priority: original name first, then the cooperation-producer short
        // description, then the welfare description, else no description.
        if (CollectionUtils.isNotEmptyString(games.appEname)) {
            holder.shortDescBg.setVisibility(View.VISIBLE);
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText("原名："+ games.appEname);
        } else if (games.isCooperationProducerGame()) {
            holder.categoryText.setVisibility(View.GONE);
            holder.shortDescBg.setVisibility(View.VISIBLE);
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(games.shortdesc);
        } else {
            if (CollectionUtils.isNotEmptyString(games.categoryname)) {
                holder.categoryText.setVisibility(View.VISIBLE);
            } else {
                holder.categoryText.setVisibility(View.GONE);
            }
            if (CollectionUtils.isNotEmptyString(games.appWelfareDesc)) {
                holder.shortDescBg.setVisibility(View.VISIBLE);
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(games.appWelfareDesc);
            } else {
                holder.shortDescBg.setVisibility(View.GONE);
                holder.descText.setVisibility(View.GONE);
            }
        }

        holder.splitItem.setVisibility(View.GONE);

        // The listener is set on every bind so it captures the game now in this row.
        holder.contentLayout.findViewById(R.id.ly_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DSPGameListInfo.DSPGameInfo dspGameInfo = dspInfoByAppId.get(games.appid);
                if (dspGameInfo != null) {
                    // DSP games open their detail screen from the bid entry instead of the
                    // resource screen.
                    DSPGameDetailActivity.launch(activity, dspGameInfo);
                } else {
                    ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                            .setGameId(games.appid)
                            .setAstrictTeenagers(games.isTeenagers)
                            .setTongjiPage(tongjiPage)
                            .setResourceSearchStatisticKey(searchKey)
                            .setBookChannel(bookChannel);
                    // Download statistics are copied only when origin statistics were set on the
                    // adapter.
                    if (originStatistics != null) {
                        builder.setDownloadStatisticPage(originStatistics.page)
                                .setDownloadStatisticPagepath(originStatistics.pagepath)
                                .setDownloadStatisticFrom(originStatistics.from)
                                .setDownloadStatisticCate(originStatistics.catename)
                                .setDownloadStatisticTag(originStatistics.tagname)
                                .setDownloadStatisticOrder(originStatistics.ordername)
                                .setDownloadStatisticTopic(originStatistics.topicname);
                    }
                    Navigator.openResourceActivity(activity, builder.build());

                    // Click statistics are reported only for non-DSP games, which already report
                    // click_url through onGameClicked.
                    reportClickStatistics();
                }
            }
        });
    }

    /**
     * Grey rounded skeleton blocks for a placeholder row while DSP games load.
     */
    private static class EmptyHolder {
        View avatarView;
        View nickView;
        View categoryView;
        View shortDescView;

        View downView;

        public EmptyHolder(View view) {
            avatarView = view.findViewById(R.id.view_holder_avatar);
            nickView = view.findViewById(R.id.view_holder_nick);
            categoryView = view.findViewById(R.id.view_holder_category);
            shortDescView = view.findViewById(R.id.view_holder_short_desc);
            downView = view.findViewById(R.id.view_holder_down);
            applyHolderBackground(view.getContext());
        }

        private void applyHolderBackground(Context context) {
            boolean dayMode = ThemeUtils.isDayMode();
            // One grey shade for every block, lighter in day mode and darker at night; only the
            // corner radius differs per block.
            int color = Color.parseColor(dayMode ? "#F0F0F0" : "#4F4F4F");
            avatarView.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, color, 20));
            nickView.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, color, 5));
            categoryView.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, color, 3));
            shortDescView.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, color, 3));
            downView.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, color, 66));
        }
    }


}
