/*
 * Extends the fuzzy search list so DSP bid games can be placed among search results. search builds
 * the list: the matched game, a block of DSP rows before or after it as DSPGameGlobalConfig says,
 * then the solr strings. While bids are still loading, that block holds DataPlaceholder rows,
 * drawn as grey skeleton rows with their own view type. showDspGameList converts the bids to
 * GameInfo and, once a search is shown, swaps the placeholders for them. dspGameInfoMap, keyed by
 * appid, links rows back to their bids, so download clicks report the bid's click_url and row
 * clicks open DSPGameDetailActivity. reset clears the data between searches.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.DSPGameDetailActivity;
import com.welvavan.cooperationproducer.data.DSPGameGlobalConfig;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.cooperationproducer.data.DataPlaceholder;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.manager.CooperationGameProducerManager;
import com.welvavan.module.GameInfo;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.ui.itemadapter.game.GameFuzzySearchAdapter;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameFuzzySearchDSPAdapter extends GameFuzzySearchAdapter {

    /**
     * Bids from the last successful showDspGameList. gameInfos holds their conversions in the same
     * order, and dspGameInfoMap maps each converted appid to its bid. clearData empties all three
     * together. If two bids share an appid, the map keeps the later one while gameInfos keeps
     * both.
     */
    private List<DSPGameListInfo.DSPGameInfo> dspGameList = new ArrayList<>();
    List<GameInfo> gameInfos = new ArrayList<>();
    Map<Long, DSPGameListInfo.DSPGameInfo> dspGameInfoMap = new HashMap<>();
    /**
     * Set by search and cleared by reset. showDspGameList only rewrites the shown list while this
     * is true, meaning placeholders may be on screen.
     */
    boolean searching = false;

    private Drawable background;
    /**
     * Pixel width the title may take. bindPlainTitle uses all of it, and bindTitleAndTag caps the
     * title at two thirds of it.
     */
    private int textWidth;

    public GameFuzzySearchDSPAdapter(Activity activity) {
        super(activity);
        initStyle();
    }

    public GameFuzzySearchDSPAdapter(Activity activity, String simple) {
        super(activity, simple);
        initStyle();
    }

    private void initStyle() {
        // Example: a 1080px-wide screen at density 3 gives 1080 − 192×3 = 504px.
        textWidth = DisplayUtils.getScreenWidth(activity) - Navigator.dipToPx(activity, 192);
        smallCoverWidth = DisplayUtils.dipToPx(activity, 70);
        smallCoverHeight = DisplayUtils.dipToPx(activity, 70);

        // The description gradient is picked from the theme once, at construction, and reused by
        // every bindItem call.
        if (ThemeUtils.isDayMode()) {
            background = DrawableUtils.createHorizontalGradient(new int[]{Color.parseColor("#E2FEC1"),
                    Color.parseColor("#FFFFFF")}, 0);
        } else {
            background = DrawableUtils.createHorizontalGradient(new int[]{Color.parseColor("#405628"),
                    Color.parseColor("#3E3E3E")}, 0);
        }
    }

    // Loaded DSP games if there are any, otherwise empty slots to be filled once they arrive.
    private List<Object> createPlaceholders(int count) {
        // When games are already loaded, count is ignored and all of them are returned. For
        // example, count 3 with 5 loaded games gives 5 rows, and count 0 with none loaded gives an
        // empty list.
        List<Object> result = new ArrayList<>();

        if (CollectionUtils.isEmptyCollection(gameInfos)) {
            for (int i = 0; i < count; i++) {
                result.add(new DataPlaceholder());
            }
        } else {
            result.addAll(gameInfos);
        }

        return result;
    }

    private void clearData() {
        dspGameList.clear();
        gameInfos.clear();
        dspGameInfoMap.clear();
    }

    private void bindTitleAndTag(AbstractGameDownloadItemAdapter.GameItemViewHolder holder, String appTitle, String appTag) {
        holder.titleText.setText(appTitle);
        // Title width is min(measured text width, two thirds of textWidth), leaving room for the
        // tag label. With textWidth 504 the cap is 336, so a title measuring 400px gets 336 and
        // one measuring 200px gets 200.
        int maxWidth = (int) (textWidth * 2.0f / 3.0f);
        int realWidth = (int) (Layout.getDesiredWidth(appTitle, 0, appTitle.length(),
                holder.titleText.getPaint()));
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) holder.titleText.getLayoutParams();
        params.width = Math.min(realWidth, maxWidth);
        holder.titleText.setLayoutParams(params);

        Drawable background;
        if (ThemeUtils.isDayMode()) {
            // Tag label background: a solid fill with a 3dp corner radius, its colour chosen by
            // theme.
            background = DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#FFA735"), 3);
        } else {
            background = DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#E68231"), 3);
        }
        holder.nickLabel.setBackground(background);
        holder.nickLabel.setText(appTag);
        holder.nickLabel.setVisibility(View.VISIBLE);
    }

    private void bindPlainTitle(AbstractGameDownloadItemAdapter.GameItemViewHolder holder, String appTitle) {
        // Sets the full textWidth and hides the tag label, undoing what bindTitleAndTag may have
        // set if this row view was bound before.
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) holder.titleText.getLayoutParams();
        params.width = textWidth;
        holder.titleText.setLayoutParams(params);

        holder.titleText.setText(appTitle);
        holder.nickLabel.setVisibility(View.GONE);
    }

    @Override
    public void replaceData(boolean isFuzzy, List<Object> list) {
        super.replaceData(isFuzzy, list);
    }

    @Override
    protected void onDownloadClick(@NonNull GameInfo app) {
        // After the normal download handling, games that came from a bid also report that bid's
        // click_url. Other games are not in the map, so nothing is reported for them.
        super.onDownloadClick(app);

        DSPGameListInfo.DSPGameInfo gameInfo = dspGameInfoMap.get(app.appid);
        if (gameInfo != null) {
            CooperationGameProducerManager.getInstance().reportUrl(gameInfo.click_url);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder rows get type 2. getViewTypeCount adds one type for them, and ListView needs
        // every type to be below that count.
        return getItem(position) instanceof DataPlaceholder ? 2 : super.getItemViewType(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        getItem(i);

        // A skeleton layout is inflated only when no view is supplied. A supplied view is returned
        // unchanged, since placeholder rows carry no data. EmptyHolder is used only to paint the
        // theme backgrounds when the view is inflated.
        if (2 == getItemViewType(i)) {
            if (view == null) {
                view = mInflater.inflate(R.layout.item_game_show_empty_holder, null);
                new EmptyHolder(view);
            }
        } else {
            return super.getView(i, view, viewGroup);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    public void reset() {
        searching = false;
        clearData();
    }

    public void showDspGameList(DSPGameListInfo gameListInfo) {
        // Clears first so old bids never mix with new ones. A null or failed result leaves the
        // adapter with no DSP data and leaves the shown list unchanged.
        clearData();

        if (gameListInfo != null && gameListInfo.isSuccess()) {
            dspGameList.addAll(gameListInfo.bidList);
            // Each bid is converted to a GameInfo, and the map is keyed by the converted game's
            // appid.
            for (int i = 0; i < CollectionUtils. sizeOf(dspGameList); ++i) {
                DSPGameListInfo.DSPGameInfo gameInfo = dspGameList.get(i);
                GameInfo convertedGame = DSPGameListInfo.covertToGameInfo(gameInfo);
                gameInfos.add(convertedGame);
                dspGameInfoMap.put(convertedGame.appid, gameInfo);
            }

            if (searching) {
                // Replace the placeholder slots of the shown list with the loaded games.
                List<Object> originList = new ArrayList<>();
                boolean inserted = false;
                for (int i = 0; i < getCount(); ++i) {
                    Object item = getItem(i);
                    if (item instanceof DataPlaceholder) {
                        if (!inserted) {
                            originList.addAll(gameInfos);
                            inserted = true;
                        }
                    } else {
                        originList.add(item);
                    }
                }

                // When nothing is shown, the list is left alone instead of being replaced with an
                // empty one.
                if (CollectionUtils.isNotEmptyCollection(originList)) {
                    replaceData(true, originList);
                }
            }
        }
    }

    public void search(@Nullable GameInfo game, @Nullable List<String> solrList) {
        searching = true;
        // With neither a game nor solr strings, replaceData gets null and no placeholders are
        // built.
        if (null == game && CollectionUtils.isEmptyCollection(solrList)) {
            replaceData(true, null);
            return;
        }

        List<Object> matchList = new ArrayList<>();
        List<Object> gameList = new ArrayList<>();
        if (game != null) {
            gameList.add(game);
        }

        // Example with the DSP scene open, dspFuzzySolrNum 3 and no games loaded: index 1 gives
        // [P, P, P, game, solr…], and any other index gives [game, P, P, P, solr…]. If the config
        // is missing or the scene is closed, there are no DSP rows at all.
        DSPGameGlobalConfig dspConfig = CooperationGameProducerManager.getInstance().getDspConfig();
        if (dspConfig != null && dspConfig.isOpenDspFuzzySolrScene()) {
            List<Object> placeHolders = createPlaceholders(dspConfig.dspFuzzySolrNum);
            if (1 == dspConfig.dspFuzzySolrIndex) {
                matchList.addAll(placeHolders);
                matchList.addAll(gameList);
            } else {
                matchList.addAll(gameList);
                matchList.addAll(placeHolders);
            }
        } else {
            matchList.addAll(gameList);
        }

        if (CollectionUtils.isNotEmptyCollection(solrList)) {
            matchList.addAll(solrList);
        }
        replaceData(true, matchList);
    }

    /**
     * Holds the skeleton row's blocks and paints each with the theme grey at its own corner
     * radius: 20dp avatar, 5dp nick, 3dp category and description, 66dp button.
     */
    private static class EmptyHolder {
        View avatar;
        View nick;
        View category;
        View shortDesc;
        View downButton;

        public EmptyHolder(View view) {
            avatar = view.findViewById(R.id.view_holder_avatar);
            nick = view.findViewById(R.id.view_holder_nick);
            category = view.findViewById(R.id.view_holder_category);
            shortDesc = view.findViewById(R.id.view_holder_short_desc);
            downButton = view.findViewById(R.id.view_holder_down);
            applyBackgrounds(view.getContext());
        }

        private void applyBackgrounds(Context context) {
            int color = Color.parseColor(ThemeUtils.isDayMode() ? "#F0F0F0" : "#4F4F4F");
            avatar.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, color, 20));
            nick.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, color, 5));
            category.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, color, 3));
            shortDesc.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, color, 3));
            downButton.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, color, 66));
        }
    }

    /**
     * Fixed at 20 items.
     */
    protected int getItemLimit() {
        return 20;
    }

    @Override
    public void bindItem(AbstractGameDownloadItemAdapter.ViewHolder viewHolder, final GameInfo gameInfo, int position, int viewType) {
        // After the base binding, this sets the title, with a tag for BT SDK games, and picks one
        // description in this order: original name, the short description for cooperation producer
        // games, the welfare description, or none.
        super.bindItem(viewHolder, gameInfo, position, viewType);
        AbstractGameDownloadItemAdapter.GameItemViewHolder holder = (AbstractGameDownloadItemAdapter.GameItemViewHolder) viewHolder;

        String appTitle = gameInfo.getAppTitle();
        if (gameInfo.appIsBtSdkGame()) {
            // The split gives a name and a tag. An empty tag falls back to the plain title, which
            // uses the unsplit appTitle.
            Pair<String, String> titleAndTag = StringUtils.splitBtGameTitle(appTitle);
            if (CollectionUtils.isEmptyString(titleAndTag.second)) {
                bindPlainTitle(holder, appTitle);
            } else {
                bindTitleAndTag(holder, titleAndTag.first, titleAndTag.second);
            }
        } else {
            bindPlainTitle(holder, appTitle);
        }

        // Info and English-name texts are always hidden, and the description band always gets the
        // theme gradient from initStyle.
        holder.infoText.setVisibility(View.GONE);
        holder.englishNameText.setVisibility(View.GONE);
        holder.shortDescBg.setBackground(background);

        if (CollectionUtils.isNotEmptyString(gameInfo.appEname)) {
            holder.shortDescBg.setVisibility(View.VISIBLE);
            holder.descText.setVisibility(View.VISIBLE);
            // A fixed prefix label is followed by appEname. In this branch the category visibility
            // set by the base binding is left as it was.
            holder.descText.setText("原名：" + gameInfo.appEname);
        } else {
            if (gameInfo.isCooperationProducerGame()) {
                holder.categoryText.setVisibility(View.GONE);
                holder.shortDescBg.setVisibility(View.VISIBLE);
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(gameInfo.shortdesc);
            } else {
                if (CollectionUtils.isNotEmptyString(gameInfo.categoryname)) {
                    holder.categoryText.setVisibility(View.VISIBLE);
                } else {
                    holder.categoryText.setVisibility(View.GONE);
                }

                if (CollectionUtils.isNotEmptyString(gameInfo.appWelfareDesc)) {
                    holder.shortDescBg.setVisibility(View.VISIBLE);
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText(gameInfo.appWelfareDesc);
                } else {
                    holder.shortDescBg.setVisibility(View.GONE);
                    holder.descText.setVisibility(View.GONE);
                }
            }
        }

        // The split line is always hidden for this adapter's rows.
        holder.splitItem.setVisibility(View.GONE);

        // A game tied to a bid opens DSPGameDetailActivity. Any other game opens the resource page
        // with the statistics fields kept by the superclass, and only that path calls
        // reportClickStatistics.
        holder.contentLayout.findViewById(R.id.ly_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DSPGameListInfo.DSPGameInfo dspGameInfo = dspGameInfoMap.get(gameInfo.appid);
                if (dspGameInfo != null) {
                    DSPGameDetailActivity.launch(activity, dspGameInfo);
                } else {
                    ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter. ResourceActivityParameterBuilder.create()
                            .setGameId(gameInfo.appid)
                            .setAstrictTeenagers(gameInfo.isTeenagers)
                            .setTongjiPage(tongjiPage)
                            .setResourceSearchStatisticKey(searchKey)
                            .setBookChannel(bookChannel);

                    // Without originStatistics, the builder has no download statistic fields, and
                    // the page opens with only the game id, teenager flag, page, search key and
                    // channel.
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
                    reportClickStatistics();
                }
            }
        });
    }
}
