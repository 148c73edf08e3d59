/*
 * Backs a list of gift-zone rows, each pairing a game and its download controls with a nested list
 * of gifts. getView hands each position to createItemView, which reuses or inflates a row and lets
 * the parent bindItem fill the common game fields. It then applies the card background, the badge,
 * the download and exposure statistics, and a fresh nested gift adapter. getCount, getItem,
 * getView and the two book-status methods all read the same items list. setItems replaces that
 * list's content, and updateBookStatus edits one game in place before redrawing.
 */
package com.welvavan.tencentgame.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.data.game.DownloadOriginStatistics;
import com.welvavan.data.game.book.AppBookInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.resource.ResourceBadgeUtils;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.tencentgame.data.ZoneChosenListItem;
import com.welvavan.tencentgame.statistics.TencentZoneDownloadStat;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsInfo;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.HtImageView;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class TenZoneGiftZoneAdapter extends AbstractGameDownloadItemAdapter {

    /**
     * Only setItems writes this list, and only when the input is non-empty; an empty or null input
     * keeps the current rows but still triggers a redraw.
     */
    private List<ZoneChosenListItem> items = new ArrayList<>();

    public TenZoneGiftZoneAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Adds the nested gift list, the detail text and the game card container to the fields the
     * parent holder already declares.
     */
    private class GiftItemHolder extends GameItemViewHolder {
        public RecyclerView giftListView;
        public TextView detailInfoView;
        public ConstraintLayout gameLayout;
        public HtImageView crackBadgeView;
    }

    /**
     * Attached to every game row, so downloads started from this list are attributed to this page
     * and page path.
     */
    private DownloadOriginStatistics createStatistics() {
        DownloadOriginStatistics statistics = new DownloadOriginStatistics();
        statistics.page = "page_tencent_zone";
        statistics.pagepath = "首页-腾讯专区-礼包精选";

        return statistics;
    }

    /**
     * The id passes through CollectionUtils.nullToEmptyString before it goes into the stat,
     * together with the fixed values used for this list.
     */
    public TencentZoneDownloadStat createDownloadStat(String id) {
        return new TencentZoneDownloadStat(4, 201,
                303, CollectionUtils.nullToEmptyString(id), 513);
    }

    /**
     * Uses the holder pattern: a recycled convertView carries its GiftItemHolder as its tag, so
     * the view lookups run only when a new row is inflated.
     */
    private View createItemView(final View convertView,ZoneChosenListItem item, int position) {
        GiftItemHolder holder = null;
        View view = convertView;
        // On first inflate every sub-view is looked up once, and the rank and smart-download tip
        // are hidden because this list never shows them.
        if (view == null) {
            holder = new GiftItemHolder();
            view = mInflater.inflate(R.layout.item_zone_gift_list, null);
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
            holder.detailInfoView = (TextView) view.findViewById(R.id.tv_detail_info);
            holder.giftListView = (RecyclerView) view.findViewById(R.id.rv_zone_gift_list);
            holder.gameLayout = (ConstraintLayout) view.findViewById(R.id.ly_game);
            holder.hotTag = (HtImageView) view.findViewById(R.id.iv_crack_badge);

            // The plain tag must hold the holder, since the else branch casts it back. The keyed
            // setTag calls further down use separate slots and do not replace it.
            view.setTag(holder);
        }
        else {
            holder = (GiftItemHolder) view.getTag();
        }

        // The parent binds the shared game fields for this position, and the steps below then
        // override what this list shows differently.
        bindItem(holder, item.gameInfo, position, showRank);

        holder.englishNameText.setVisibility(View.GONE);

        // 背景颜色
        Drawable drawable = DrawableUtils.createSolidDpRadiusDrawable(
                activity, Color.parseColor(ThemeUtils.isDayMode() ? "#F4F4F4" : "#424242"), 8);
        // The background is rebuilt on every bind, so a change between day and night mode shows
        // once rows are redrawn.
        holder.gameLayout.setBackgroundDrawable(drawable);

        // A null id means the tag maps to no badge. The explicit GONE keeps a recycled row from
        // showing the previous row's badge.
        Integer id = ResourceBadgeUtils.getBadgeResId(item.tencentTag);
        if (id != null) {
            holder.hotTag.setVisibility(View.VISIBLE);
            holder.hotTag.setBackgroundResource(id);
        } else {
            holder.hotTag.setVisibility(View.GONE);
        }

        // 设置当前分组下载数据
        item.gameInfo.originSta = createStatistics();
        item.gameInfo.tencentZoneDownloadStat = createDownloadStat(item.tencentId);
        // The zone record is stamped with the bind time and stored on the row view under its own
        // key, next to the game exposure info.
        TencentZoneStatisticsInfo zoneInfo = new TencentZoneStatisticsInfo(4,
                201,
                303, 11, item.tencentId,
                System.currentTimeMillis(), 0, 0);
        view.setTag(R.id.zone_exposure_save, zoneInfo);

        ExposureInfo gameInfo = new ExposureInfo(item.gameInfo.appid, item.gameInfo.getAppTitle());
        view.setTag(R.id.game_exposure_save_data, gameInfo);

        // 设置当前礼包数据
        holder.splitItem.setVisibility(CollectionUtils.sizeOf(item.giftVO) == 0 ? View.GONE : View.VISIBLE);
        // A new layout manager and gift adapter are created on each bind, so a recycled row never
        // keeps the previous item's gifts.
        holder.giftListView.setLayoutManager(new LinearLayoutManager(activity));
        TenZoneGiftInfoAdapter giftInfoAdapter = new TenZoneGiftInfoAdapter(activity, item.tencentId);
        holder.giftListView.setAdapter(giftInfoAdapter);
        giftInfoAdapter.setGifts(item.giftVO);

        return view;
    }

    @Override
    public void updateBookStatus(long appId, int status) {
        // The scan stops at the first game with a matching appid, updates only that game and
        // redraws once. If no game matches, nothing is redrawn.
        for (int i = 0; i < getCount(); i++) {
            GameInfo gameInfo = getItem(i).gameInfo;
            if (gameInfo.appid == appId) {
                gameInfo.appBook.setUserBookStatus(status);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public ZoneChosenListItem getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<ZoneChosenListItem> items) {
        if (CollectionUtils.isNotEmptyCollection(items)) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setItems changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZoneChosenListItem item = getItem(position);
        return createItemView(convertView, item, position);
    }

    @Override
    public void refreshAppBookStatus() {
        // Sends one status request for each game that has book info and whose canAppBook is true;
        // this method itself redraws nothing.
        for (int i = 0; i < getCount(); i++) {
            GameInfo item = getItem(i).gameInfo;
            AppBookInfo appBookInfo = item.appBook;
            if (appBookInfo != null) {
                if (appBookInfo.canAppBook()) {
                    ResourceRequester.getInstance().requestAppBookStatus(item.appid);
                }
            }
        }
    }
}
