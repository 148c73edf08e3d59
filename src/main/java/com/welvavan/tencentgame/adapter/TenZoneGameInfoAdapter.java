/*
 * Binds zone game rows for a ListView. Each row is drawn by the shared download-row logic and then
 * given zone-specific description, category and badge views. getView hands every row to
 * bindGameView, which reuses the cached holder of a recycled view. It tags the row with exposure
 * data, runs the inherited bindItem and then overrides the zone fields. It also sets a click
 * listener that reports a click and opens the resource page. The data lives in gameItems:
 * setGameItems fills it, and the booking methods and refreshVisibleItems walk it.
 * refreshVisibleItems rebinds rows already on screen in place, without a full data-set refresh.
 */
package com.welvavan.tencentgame.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.book.AppBookInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.Navigator;
import com.welvavan.resource.ResourceBadgeUtils;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.tencentgame.data.TenCentZoneGameItem;
import com.welvavan.tencentgame.statistics.TencentZoneDownloadStat;
import com.welvavan.tencentgame.statistics.TencentZoneStatReporter;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsInfo;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for zone game rows, built on the shared download-row adapter and re-themed through
 * populateSetter(GroupThemeSetter).
 */
public class TenZoneGameInfoAdapter extends AbstractGameDownloadItemAdapter implements com.simple.colorful.GroupThemeable {

    /**
     * Rows in display order. getCount, getItem and the booking loops all index into this list.
     */
    private List<TenCentZoneGameItem> gameItems = new ArrayList<>();

    public TenZoneGameInfoAdapter(Activity activity) {
        // An empty page tag is passed to the base adapter when none is given.
        this(activity, "");
    }

    public TenZoneGameInfoAdapter(Activity activity, String pageTag) {
        super(activity, pageTag);
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        setter.childBackgroundDrawable(R.id.ly_game, R.attr.listSelector)
                .childBrightness(R.id.avatar, R.attr.valBrightness)
                .childBrightness(R.id.iv_crack_badge, R.attr.valBrightness)
                .childTextColor(R.id.nick, R.attr.textColorSixthNew)
                .childBackgroundColor(R.id.split_item, R.attr.splitColor)
                .childTextColor(R.id.tv_label_title, R.attr.homeGameLabelTitle)
                .childTextColor(R.id.tv_subject_title, R.attr.homeGameLabelTitle)
                .childBrightness(R.id.pv_cover, R.attr.valBrightness)
                .childTextColor(R.id.tv_digest_title, R.attr.homeGameLabelTitle)
                .childTextColor(R.id.tv_content, R.attr.homeGameLabelTitle)
                .childBackgroundColor(R.id.home_split, R.attr.splitColorDim);
    }

    @Override
    public void updateBookStatus(long appId, int userBookStatus) {
        // The scan stops at the first game with a matching appid, and the list is only redrawn
        // when a match is found.
        for (int i = 0; i < getCount(); i++) {
            GameInfo app = getItem(i).game;
            if (app.appid == appId) {
                app.appBook.setUserBookStatus(userBookStatus);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void refreshAppBookStatus() {
        // Sends one booking-status request for each game whose booking info exists and can be
        // booked. The replies are not handled here.
        for (int i = 0; i < getCount(); i++) {
            GameInfo app = getItem(i).game;
            AppBookInfo info = app.appBook;
            if (info != null && info.canAppBook()) {
                ResourceRequester.getInstance().requestAppBookStatus(app.appid);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when items are added or removed.
        return position;
    }

    @Override
    public int getCount() {
        return gameItems.size();
    }

    @Override
    public TenCentZoneGameItem getItem(int position) {
        return gameItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TenCentZoneGameItem game = getItem(position);
        // Every row goes through bindGameView, whether its view is new or recycled.
        return bindGameView(convertView, game, position);
    }

    private TencentZoneDownloadStat createDownloadStat(TenCentZoneGameItem item) {
        // The download stat carries the zone item's id together with fixed codes.
        return new TencentZoneDownloadStat(2, 201, 303, item.tencentInfo.id, 514);
    }

    private View bindGameView(View convertView, @NonNull final TenCentZoneGameItem gameItem, int pos) {
        GameItemHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new GameItemHolder();
            // Holder lookups happen only on first inflation. Recycled views get their holder back
            // from the tag instead.
            view = mInflater.inflate(R.layout.item_zone_home_game, null);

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

            // Rank views are hidden only when the row is first inflated, not on each rebind.
            holder.rankLayout.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.GONE);

            holder.smartDownloadLayout = (TextView) view.findViewById(R.id.tv_wifi_down_smart_tip);
            // The smart-download tip is hidden once at creation, like the rank views.
            holder.smartDownloadLayout.setVisibility(View.GONE);

            holder.descriptionPanel = view.findViewById(R.id.cl_description_container);
            holder.progressPanel = view.findViewById(R.id.RlyDownProgress);
            holder.splitItem = view.findViewById(R.id.split_item);
            holder.englishNameText = (TextView) view.findViewById(R.id.tv_english_name);
            holder.descView = view.findViewById(R.id.tv_detail_info);

            view.setTag(holder);
        } else {
            holder = (GameItemHolder) convertView.getTag();
            view = convertView;
        }

        // Rebuilt on every bind, so a recycled row carries the current item's id and the latest
        // bind time, not those of the row it held before.
        TencentZoneStatisticsInfo zoneInfo =
                new TencentZoneStatisticsInfo(2, 202, 303, 1,
                        gameItem.tencentInfo.id, System.currentTimeMillis(), 0, 0);
        view.setTag(R.id.zone_exposure_save, zoneInfo);

        ExposureInfo data = new ExposureInfo(gameItem.game.appid, gameItem.game.getAppTitle());
        view.setTag(R.id.game_exposure_save_data, data);

        // The shared binding runs first. The zone-specific visibility and text set below come
        // after it, so theirs are the last values set for these views.
        bindItem(holder, gameItem.game, pos, showRank);
        // The download stat is attached to the GameInfo only once, so later rebinds keep the same
        // object.
        if (gameItem.game.tencentZoneDownloadStat == null) {
            gameItem.game.tencentZoneDownloadStat = createDownloadStat(gameItem);
        }

        // The English name is hidden on every bind, whatever bindItem did with it.
        holder.englishNameText.setVisibility(View.GONE);

        // An empty or missing description hides the detail view rather than showing blank text.
        if (CollectionUtils.isNotEmptyString(gameItem.tencentInfo.desc)) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(gameItem.tencentInfo.desc);
        } else {
            holder.descView.setVisibility(View.GONE);
        }

        if (CollectionUtils.isNotEmptyString(gameItem.tencentInfo.type)) {
            holder.categoryText.setVisibility(View.VISIBLE);
            holder.categoryText.setText(gameItem.tencentInfo.type);
        } else {
            holder.categoryText.setVisibility(View.GONE);
        }

        // A null resource id means the tag has no badge, and the badge view is hidden.
        Integer tenCentLogo = ResourceBadgeUtils.getBadgeResId(gameItem.tencentInfo.tencentTag);
        if (tenCentLogo != null) {
            holder.hotTag.setVisibility(View.VISIBLE);
            holder.hotTag.setBackgroundResource(tenCentLogo);
        } else {
            holder.hotTag.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled row never opens the game it showed
        // before.
        holder.contentLayout.findViewById(R.id.ly_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported at once. A second record with different codes is passed on
                // with the navigation parameters.
                TencentZoneStatisticsInfo zoneInfo =
                        new TencentZoneStatisticsInfo(2, 202, 303, 2,
                                gameItem.tencentInfo.id, System.currentTimeMillis(), 0, 0);
                TencentZoneStatReporter.getInstance().reportSingleInfo(zoneInfo);
                TencentZoneStatisticsInfo zoneInfo2 =
                        new TencentZoneStatisticsInfo(3, 202, 303, 1,
                                gameItem.tencentInfo.id, System.currentTimeMillis(), 0, 0);
                ResourceActivityParameter param = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                        .setGameId(gameItem.game.appid)
                        .setAstrictTeenagers(gameItem.game.isTeenagers)
                        .setDownloadStatisticPage("page_tencent_zone")
                        .setDownloadStatisticPagepath("\u9996\u9875-\u817e\u8baf\u4e13\u533a-\u70ed\u95e8\u6e38\u620f")
                        .setZoneStatisticsInfo(zoneInfo2).build();
                Navigator.openResourceActivity(activity, param);
            }
        });

        return view;
    }

    private class GameItemHolder extends GameItemViewHolder {
        /**
         * Extra detail view, on top of the fields the base holder already has.
         */
        public TextView descView;
    }

    public void refreshVisibleItems(@Nullable ListView list) {
        if (list == null) {
            return;
        }
        int headerCnt = list.getHeaderViewsCount();
        int firstPos = list.getFirstVisiblePosition();
        int lastPos = list.getLastVisiblePosition();

        // Starting at max(firstPos, headerCnt) skips header rows, e.g. with 1 header and visible
        // rows 0..5 the loop covers 1..5, adapter positions 0..4, and children 1..5.
        for (int i = Math.max(firstPos, headerCnt); i <= lastPos; ++i) {
            final int adapterId = i - headerCnt;
            final View child = list.getChildAt(i - firstPos);
            // The count check skips footers, and the type and tag checks make sure getView reuses
            // this child's holder rather than inflating a new row.
            if (adapterId < getCount() && getItemViewType(adapterId) == 0 && child.getTag() instanceof GameItemViewHolder) {
                // The returned view is the child itself, so the visible row is updated in place.
                getView(adapterId, child, list);
            }
        }
    }

    public void setGameItems(List<TenCentZoneGameItem> data, boolean needClear) {
        // With needClear false the new data is appended, which suits loading later pages.
        if (needClear) {
            gameItems.clear();
        }
        // A null or empty list adds nothing, but the list is still notified, so a clear alone
        // empties the view.
        if (CollectionUtils.isNotEmptyCollection(data)) {
            gameItems.addAll(data);
        }
        notifyDataSetChanged();
    }

}
