/*
 * Backs a ListView of available app upgrades. Rows are a flat list that mixes upgrade records with
 * marker rows for a divider, the ignored-section header and the show or hide toggle. setData
 * rebuilds that list. getView picks one of two row layouts from the element's type. Item binding
 * reads the live download state from ResourcePool to choose the button label, colour and progress.
 * Clicks start filtered downloads whose outcomes come back through WeakDownloadCallback dialogs.
 * Ignore changes are written to UpgradeInfoMemCache on a background task, which then posts a
 * UI-thread event.
 */
package com.welvavan.ui.download;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.controller.SdCardController;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.identity.IdentityInfo;
import com.welvavan.db.UpgradeInfoMemCache;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileSizeUtils;
import com.welvavan.logger.Logger;
import com.welvavan.manager.AuthManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.UpgradeDbInfo;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.filter.game.GameFilterCallback;
import com.welvavan.resource.filter.game.NoOpGameCallback;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.game.ResourceHelper;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.dialog.MultiUpgradeDialog;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * @description 升级列表页面适配器
 */
public class UpgradeOrderAdapter extends BaseAdapter implements ThemeAware {
    private static final String TAG = "GameUpgradeAdapter";

    /**
     * Used to inflate rows, read resources, launch screens and host dialogs. WeakDownloadCallback
     * reaches it only through the adapter, via its weak reference.
     */
    private Activity activity;
    /**
     * Holds UpgradeDbInfo records and UpgradeTag markers in display order, as built by setData.
     * getView decides the row kind by checking the instance type of each element.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Holds at most one app id. The row click handler clears the set before adding, so expanding
     * one row collapses any other.
     */
    private Set<Long> expandedAppIds = new HashSet<>();
    private ResourceHelper gameActions;
    /**
     * Maps a package name to its candidate upgrade records. setData replaces it. It is passed into
     * download contexts and used to find sibling versions when an item is ignored.
     */
    private Map<String, List<UpgradeDbInfo>> upgradesByPackage = new HashMap<>();
    /**
     * Size of the ignored list as last given to setData. It is kept even when that section is
     * collapsed, so the show/hide row can still print the count.
     */
    private int ignoredCount = 0;
    private String pageTag;
    private IgnoreToggleListener listener;

    /**
     * The update button carries its UpgradeDbInfo as the view tag, set during bindItem. A click
     * with no tag does nothing.
     */
    private View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UpgradeDbInfo upgradeDbInfo = (UpgradeDbInfo) v.getTag();
            if (upgradeDbInfo == null) {
                return;
            }

            GameInfo gameInfo = UpgradeDbInfo.getInfo(upgradeDbInfo);
            // The page tag is written onto the GameInfo before the download starts, so downstream
            // statistics are attributed to this screen.
            gameInfo.tongjiPage = pageTag;

            // When LabFeatures reports no support, the click has no effect at all.
            if (LabFeatures.isSupported()) {
                // Context for a button-triggered update: silent, updatable, forced, not served
                // from cache, and carrying the package-to-upgrades map so the pool has the
                // candidate versions.
                ResourceContext context = ResourceContext.Builder.obtain().setGameInfo(gameInfo).setSilent(true)
                        .setUpdatable(true).setForceUpdate(true).setFromCache(false).setUpgrades(upgradesByPackage)
                        .build();
                ResourcePool.getInstance().downloadGameFiltered(context, new WeakDownloadCallback(
                        UpgradeOrderAdapter.this, gameInfo));

                // The update counters and event are sent only when the GameInfo's resume flag is
                // false.
                if (!gameInfo.resume) {
                    reportUpdate(upgradeDbInfo);
                    StatisticsManager.getInstance().sendEvent("click_download_manager_game_item_update");
                }
                // Updating an item that is currently ignored clears its ignored mark in the
                // background. The reload event then follows.
                if (UpgradeInfoMemCache.getInstance().isIgnored(upgradeDbInfo)) {
                    saveUpgradeInfo(upgradeDbInfo, null, false);
                }
            }
        }
    };

    /**
     * Bound to the wifi-wait strip. It looks up the waiting game by app id and shows the free CDN
     * dialog only when SmartDownloadHandler still holds one.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UpgradeDbInfo upgradeDbInfo = (UpgradeDbInfo) v.getTag();
            if (upgradeDbInfo == null) {
                return;
            }
            GameInfo gameInfo = SmartDownloadHandler.getInstance().findWaitingGame(upgradeDbInfo.appid);

            if (gameInfo != null) {
                SmartDownloadHandler.getInstance().showFreeCdnDialog(activity, gameInfo);
            }
        }
    };

    /**
     * Receives the choice made in the MultiUpgradeDialog that onUpgradeChoice opens. It is not
     * private, so the static callback class can hand it to that dialog.
     */
    MultiUpgradeDialog.MultiUpgradeDialogAdapter.OnUpgradeClickListener multiDialogListener = new MultiUpgradeDialog.MultiUpgradeDialogAdapter.OnUpgradeClickListener() {
        @Override
        public void onUpgradeClick(Object data, List<Object> allData, MultiUpgradeDialog dialog) {
            if (dialog == null) {
                return;
            }
            // The dialog is dismissed before the data is checked, so an invalid selection still
            // closes it.
            dialog.dismiss();
            if (data == null || !(data instanceof UpgradeDbInfo)) {
                return;
            }
            UpgradeDbInfo selectInfo = (UpgradeDbInfo) data;
            // Collects every listed record whose app id differs from the chosen one. Example: the
            // list holds A with id 10, B with id 11 and C with id 10, and A is chosen; the result
            // is [B].
            List<UpgradeDbInfo> others = new ArrayList<>();
            if (allData != null) {
                for (Object obj : allData) {
                    if (obj instanceof UpgradeDbInfo) {
                        UpgradeDbInfo otherInfo = (UpgradeDbInfo) obj;
                        if (otherInfo.appid != selectInfo.appid) {
                            others.add(otherInfo);
                        }
                    }
                }
            }

            // The download is started first. Then the chosen record and the others are all written
            // with the ignored flag false; the third setIgnored argument is true only for the
            // chosen one.
            updateGameInfo(selectInfo);
            saveUpgradeInfo(selectInfo, others, false);
        }
    };

    /**
     * Each adapter gets its own ResourceHelper, used by updateGameInfo for checked downloads.
     */
    public UpgradeOrderAdapter(Activity activity, String pageTag) {
        this.activity = activity;
        this.pageTag = pageTag;
        gameActions = new ResourceHelper();
    }

    /**
     * 更新升级信息列表使用的提示标记类
     */
    static class UpgradeTag {
        /**
         * Marker kinds for non-data rows. setData adds SPLIT only when both the main list and the
         * expanded ignored section are non-empty.
         */
        static final int TYPE_SPLIT = -1;
        static final int TYPE_HEADER = 0;
        static final int TYPE_SHOW_IGNORE = 1;
        static final int TYPE_HIDE_IGNORE = 2;

        /**
         * One of the TYPE_ constants. bindTag treats any value other than SHOW, HIDE and SPLIT as
         * the header.
         */
        int type;

        /**
         * 构造方法
         *
         * @param type 类型
         */
        UpgradeTag(int type) {
            this.type = type;
        }
    }

    /**
     * Item缓存类
     */
    static class ItemViewHolder {
        /**
         * View references found once per inflated upgrade row and reused when ListView recycles
         * that view.
         */
        public LinearLayout containerLayout;
        public RelativeLayout upgradeContainer;
        public PaintView avatar;
        public EmojiTextView nickView;
        public TextView sizeView;
        public TextView versionView;
        public TextView progressSizeView;
        public TextView percentView;
        public TextView stateView;
        public StateProgressBar progressBar;
        public Button downloadButton;
        public LinearLayout gameDescLayout;
        public RelativeLayout progressLayout;
        public CheckedTextView upgradeInfoView;
        public ImageView arrowView;
        public LinearLayout optionsLayout;
        public RelativeLayout detailLayout;
        public RelativeLayout openLayout;
        public RelativeLayout ignoreLayout;
        public LinearLayout wifiLayout;
    }

    /**
     * 提示Item缓存类
     */
    static class TagViewHolder {
        /**
         * All four marker kinds share one layout. bindTag shows exactly one of the split block,
         * the tag header or the ignore toggle row.
         */
        public View splitBlock;
        public View tagLayout;
        public View ignoreLayout;
        public TextView ignoreView;
        public ImageView arrowView;
    }

    /**
     * 添加或更新
     *
     * @param items             待添加项
     * @param ignoredItems      忽略项
     * @param packageUpgradeMap 可选包
     * @param ignoredCollapsed  忽略项是否收起
     */
    public void setData(List<UpgradeDbInfo> items, List<UpgradeDbInfo> ignoredItems,
                        Map<String, List<UpgradeDbInfo>> packageUpgradeMap, boolean ignoredCollapsed) {
        // The count is taken before the list is rebuilt. A null ignored list counts as zero.
        this.ignoredCount = ignoredItems == null ? 0 : ignoredItems.size();
        // Rebuilds the whole list. Example with two updates and three ignored records: expanded
        // gives [u1, u2, SPLIT, HEADER, g1, g2, g3, HIDE], eight rows; collapsed gives [u1, u2,
        // SHOW], three rows; with no ignored records it gives [u1, u2].
        this.items.clear();
        this.items.addAll(items);
        if (!CollectionUtils.isEmptyCollection(ignoredItems)) {
            if (!ignoredCollapsed) {
                if (!CollectionUtils.isEmptyCollection(items)) {
                    this.items.add(new UpgradeTag(UpgradeTag.TYPE_SPLIT));
                }
                this.items.add(new UpgradeTag(UpgradeTag.TYPE_HEADER));
                this.items.addAll(ignoredItems);
                this.items.add(new UpgradeTag(UpgradeTag.TYPE_HIDE_IGNORE));
            } else {
                this.items.add(new UpgradeTag(UpgradeTag.TYPE_SHOW_IGNORE));
            }
        }
        // Clearing before putAll drops packages from the previous call. The list values are copied
        // by reference, not duplicated.
        upgradesByPackage.clear();
        upgradesByPackage.putAll(packageUpgradeMap);
        // Forces ListView to re-query getCount and rebind every visible row from the new list.
        notifyDataSetChanged();
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public void setIgnoreListener(IgnoreToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Maps view ids in both row layouts to theme attributes, so a theme switch can recolour
     * already inflated rows.
     */
    @Override
    public void applyTheme(ListViewColorSetter setter) {
        setter.brightness(R.id.avatar, R.attr.valBrightness)
                .backgroundDrawable(R.id.ll_upgrade_container, R.attr.listSelector)
                .textColor(R.id.nick, R.attr.textColorSixthNew)
                .backgroundDrawable(R.id.rly_upgrade_detail, R.attr.listSelector)
                .backgroundDrawable(R.id.rly_upgrade_open, R.attr.listSelector)
                .backgroundDrawable(R.id.rly_upgrade_ignore, R.attr.listSelector)
                .backgroundColor(R.id.item_split_top, R.attr.splitColor)
                .backgroundColor(R.id.item_split_bottom, R.attr.splitColor)
                .backgroundColor(R.id.ll_upgrade_bg, R.attr.backgroundRingSetting);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Object object = getItem(position);
        if (object instanceof UpgradeDbInfo) {
            ItemViewHolder holder = null;
            // getViewTypeCount is not overridden, and BaseAdapter reports one type by default.
            // ListView may therefore offer a tag-row view for an upgrade row, so a recycled view
            // is reused only when its holder type matches.
            if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
                holder = new ItemViewHolder();
                // The row is inflated with no parent, so the layout params of its root come from
                // ListView, not from the XML root.
                convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_upgrade_task, null);

                holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.ll_upgrade_container);
                holder.upgradeContainer = (RelativeLayout) convertView.findViewById(R.id.rly_upgrade_container);
                holder.avatar = (PaintView) convertView.findViewById(R.id.avatar);
                holder.nickView = (EmojiTextView) convertView.findViewById(R.id.nick);
                holder.versionView = (TextView) convertView.findViewById(R.id.tv_version);
                holder.sizeView = (TextView) convertView.findViewById(R.id.size);
                holder.percentView = (TextView) convertView.findViewById(R.id.tv_percent);
                holder.progressSizeView = (TextView) convertView.findViewById(R.id.DownlistItemProgSize);
                holder.stateView = (TextView) convertView.findViewById(R.id.DownlistItemState);
                holder.progressBar = (StateProgressBar) convertView.findViewById(R.id.DownlistItemProgress);
                holder.downloadButton = (Button) convertView.findViewById(R.id.btn_download);
                holder.gameDescLayout = (LinearLayout) convertView.findViewById(R.id.ll_game_desc);
                holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.rly_progress);
                holder.upgradeInfoView = (CheckedTextView) convertView.findViewById(R.id.tv_upgrade_info);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
                holder.optionsLayout = (LinearLayout) convertView.findViewById(R.id.ll_upgrade_options);
                holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.rly_upgrade_detail);
                holder.openLayout = (RelativeLayout) convertView.findViewById(R.id.rly_upgrade_open);
                holder.ignoreLayout = (RelativeLayout) convertView.findViewById(R.id.rly_upgrade_ignore);
                holder.wifiLayout = (LinearLayout) convertView.findViewById(R.id.ll_wifi_noopsyche_download);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // Binding runs on every getView call, because recycled views still carry the previous
            // item's text, listeners and tags.
            bindItem(holder, (UpgradeDbInfo) object);
        } else {
            TagViewHolder holder = null;
            if (convertView == null || !(convertView.getTag() instanceof TagViewHolder)) {
                holder = new TagViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_upgrade_tag, null);
                holder.splitBlock = convertView.findViewById(R.id.split_block_1);
                holder.tagLayout = convertView.findViewById(R.id.ll_tag);
                holder.ignoreLayout = convertView.findViewById(R.id.ll_ignore);
                holder.ignoreView = (TextView) convertView.findViewById(R.id.tv_ignore);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }
            // Anything that is not an UpgradeDbInfo is cast to UpgradeTag; setData adds only these
            // two types.
            bindTag(holder, (UpgradeTag) object);
        }
        return convertView;
    }

    /**
     * 绑定
     *
     * @param holder Item缓存类
     * @param item   item数据
     */
    private void bindItem(ItemViewHolder holder, final UpgradeDbInfo item) {
        // A null record leaves the recycled view as it was.
        if (item == null) {
            return;
        }

        Navigator.loadAvatar(holder.avatar, item.applogo, Navigator.dipToPx(activity, 3));
        holder.nickView.setEmojiTextScaled(item.apptitle);
        // The version line reads installed name, then "->", then the offered name. Example: 1.2.0
        // installed and 1.3.0 offered gives "1.2.0->1.3.0"; selected is set so the text can
        // marquee.
        String oldVersion = AndroidApkPackage.getInstalledVersionName(activity, item.packname);
        String version = oldVersion + "->" + item.appversion;
        holder.versionView.setText(version);
        holder.versionView.setSelected(true);
        // The size field is shown as stored, with " MB" appended and no unit conversion.
        holder.sizeView.setText(item.appsize + " MB");
        // Tags are reset on each bind so the shared click listeners act on the item now shown in
        // this recycled view.
        holder.downloadButton.setTag(item);
        holder.downloadButton.setOnClickListener(updateClickListener);
        holder.wifiLayout.setTag(item);
        holder.wifiLayout.setOnClickListener(detailClickListener);
        holder.wifiLayout.setBackgroundDrawable(AbstractGameDownloadItemAdapter.createButtonBackground(activity,
                activity.getResources().getColor(R.color.home_gdown_state_green)));
        // Accordion toggle. Tapping the expanded row collapses all rows; tapping any other row
        // expands only that one. A full redraw then applies the new state.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedAppIds.contains(item.appid)) {
                    expandedAppIds.clear();
                } else {
                    expandedAppIds.clear();
                    expandedAppIds.add(item.appid);
                }
                notifyDataSetChanged();
            }
        });

        // Collapsed rows cap the notes at two lines; an expanded row has no cap.
        holder.upgradeInfoView.setMaxLines(
                expandedAppIds.contains(item.appid) ? Integer.MAX_VALUE : 2);
        // The detail, open and ignore options appear only for an expanded row whose ignore field
        // is 0, so ignored records never offer them.
        if (item.ignore == 0 && expandedAppIds.contains(item.appid)) {
            holder.optionsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.optionsLayout.setVisibility(View.GONE);
        }
        if (expandedAppIds.contains(item.appid)) {
            holder.arrowView.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.ic_home_downcenter_option_close));

            if (!CollectionUtils.isEmptyString(item.releaseNotes)) {
                // Concatenating with a String converts the Spanned from Html.fromHtml to plain
                // text, so only the decoded characters reach the view, not its styling.
                holder.upgradeInfoView.setText("新版特性：\n" + Html.fromHtml(item.releaseNotes.trim()));
                holder.upgradeInfoView.setSingleLine(false);
            } else {
                holder.upgradeInfoView.setText("新版特性：" + activity.getResources().getString(R.string.upgrade_desc_none));
            }
        } else {
            holder.arrowView.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.ic_home_downcenter_option_open));
            if (!CollectionUtils.isEmptyString(item.releaseNotes)) {
                holder.upgradeInfoView.setText("新版特性：" + Html.fromHtml(item.releaseNotes.trim()));
                holder.upgradeInfoView.setSingleLine(true);
            } else {
                holder.upgradeInfoView.setText("新版特性：" + activity.getResources().getString(R.string.upgrade_desc_none));
            }
        }

        // Shared by the card body and the detail button. It opens the resource screen with fixed
        // statistics page names, then counts a detail visit.
        View.OnClickListener detailOpener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceActivityParameter.ResourceActivityParameterBuilder parameterBuilder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                        .setGameId(item.appid)
                        .setAstrictTeenagers(UpgradeDbInfo.getInfo(item).isTeenagers)
                        .setTongjiPage("gdetail_download_center")
                        .setDownloadStatisticPage("page_download_center")
                        .setDownloadStatisticPagepath("更新列表");
                Navigator.openResourceActivity(activity, parameterBuilder.build());
                reportDetailCount();
            }
        };
        holder.upgradeContainer.setOnClickListener(detailOpener);
        holder.detailLayout.setOnClickListener(detailOpener);
        // Launches the installed app by package name, then counts the open.
        holder.openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidApkPackage.launchApp(activity, item.packname);
                reportOpen();
            }
        });
        holder.ignoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this record and any sibling versions of the same package as ignored, then
                // reports the ignore.
                saveUpgradeAndOthers(item, true);
                reportIgnore(item);
            }
        });
        // The download state is bound first and the wifi state second. For games waiting on wifi,
        // the wifi binding overrides the button visibility, layouts and progress that the download
        // binding set.
        bindDownloadAction(holder, item);
        bindWifiState(holder, item);
    }

    /**
     * 绑定
     *
     * @param holder Item缓存类
     * @param tag    提示项数据
     */
    private void bindTag(TagViewHolder holder, final UpgradeTag tag) {
        // SHOW and HIDE both show the toggle row with the ignored count and differ only in text
        // and arrow. SPLIT shows the spacer, and anything else shows the section header.
        if (tag.type == UpgradeTag.TYPE_SHOW_IGNORE) {
            holder.splitBlock.setVisibility(View.GONE);
            holder.tagLayout.setVisibility(View.GONE);
            holder.ignoreLayout.setVisibility(View.VISIBLE);
            holder.ignoreView.setText(activity.getString(R.string.upgrade_showIgnore, ignoredCount));
            holder.arrowView.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.ic_home_downcenter_upgrade_ignore_open));
        } else if (tag.type == UpgradeTag.TYPE_HIDE_IGNORE) {
            holder.splitBlock.setVisibility(View.GONE);
            holder.tagLayout.setVisibility(View.GONE);
            holder.ignoreLayout.setVisibility(View.VISIBLE);
            holder.ignoreView.setText(activity.getString(R.string.upgrade_hideIgnore, ignoredCount));
            holder.arrowView.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.ic_home_downcenter_upgrade_ignore_close));
        } else if (tag.type == UpgradeTag.TYPE_SPLIT) {
            holder.splitBlock.setVisibility(View.VISIBLE);
            holder.tagLayout.setVisibility(View.GONE);
            holder.ignoreLayout.setVisibility(View.GONE);
        } else {
            holder.splitBlock.setVisibility(View.GONE);
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.ignoreLayout.setVisibility(View.GONE);
        }
        // Only the two toggle kinds get a click handler. Other kinds clear it so a recycled view
        // does not keep a stale one.
        if (tag.type == UpgradeTag.TYPE_SHOW_IGNORE || tag.type == UpgradeTag.TYPE_HIDE_IGNORE) {
            holder.ignoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    // Passes false for the SHOW row and true for the HIDE row. Nothing happens if
                    // no listener was set.
                    listener.onIgnoreToggled(tag.type != UpgradeTag.TYPE_SHOW_IGNORE);
                }
            });
        } else {
            holder.ignoreLayout.setOnClickListener(null);
        }
    }

    /**
     * 保存其它升级信息
     *
     * @param item 升级项
     */
    private void saveUpgradeAndOthers(UpgradeDbInfo item, final boolean ignore) {
        // Looks for other candidate records of the same package. Example: package p maps to [A id
        // 10, B id 11] and A is ignored; the result is saveUpgradeInfo(A, [B], true).
        if (upgradesByPackage.containsKey(item.packname)) {
            final List<UpgradeDbInfo> datas = upgradesByPackage.get(item.packname);
            if (datas != null && datas.size() > 1) {
                List<UpgradeDbInfo> others = new ArrayList<>();
                for (Object object : datas) {
                    if (object instanceof UpgradeDbInfo) {
                        UpgradeDbInfo temp = (UpgradeDbInfo) object;
                        if (temp.appid != item.appid) {
                            others.add(temp);
                        }
                    }
                }
                // The early return keeps the single-record save below from running a second time.
                saveUpgradeInfo(item, others, true);
                return;
            }
        }
        // Reached when the package is absent or has at most one candidate; only the item itself is
        // written.
        saveUpgradeInfo(item, null, true);
    }

    /**
     * 绑定下载按钮状态
     *
     * @param holder Item缓存类
     * @param item   item数据
     */
    private void bindDownloadAction(ItemViewHolder holder, UpgradeDbInfo item) {
        // The download state is bound only when LabFeatures reports support.
        if (LabFeatures.isSupported()) {
            bindDownloadState(holder, item);
        }

    }

    /**
     * 判断是否提供启动按钮
     *
     * @param holder Item缓存类
     * @param item   item数据
     */
    private void bindInstalledState(ItemViewHolder holder, UpgradeDbInfo item) {
        // Runs after the caller has set a label and replaces it only for an installed package. A
        // newer version on offer gives an enabled update label; otherwise the label is an enabled
        // open.
        if (AndroidApkPackage.isInstalled(activity, item.packname)) {
            if (AndroidApkPackage.hasNewerVersion(activity, item.packname, item.versionCode)) {
                setButtonStyle(holder.downloadButton, R.string.update, true);
            } else {
                setButtonStyle(holder.downloadButton, R.string.open, true);
            }
        }
    }

    /**
     * 绑定进度
     *
     * @param holder         Item缓存类
     * @param cur            当前完成尺寸
     * @param per            百分比
     * @param detail         详细信息
     * @param progressCur    条形进度当前完成尺寸
     * @param progressTotal  条形进度总尺寸
     * @param progressStatus 条形进度状态
     */
    private void bindProgress(ItemViewHolder holder, String cur, String per, String detail, long progressCur,
                              long progressTotal, boolean progressStatus) {
        // StringUtils converts the long byte counts into an int pair for the progress bar: first
        // is progress, second is max.
        Pair<Integer, Integer> pair = StringUtils.toProgressPair(progressCur, progressTotal);

        holder.progressSizeView.setText(cur);
        holder.percentView.setText(per);
        holder.stateView.setText(detail);
        holder.progressBar.setMax(pair.second);
        holder.progressBar.setProgress(pair.first);
        // A true status draws the bar stopped; callers pass true for error and pause.
        holder.progressBar.setStopped(progressStatus);
    }

    /**
     * 绑定下载状态
     *
     * @param holder Item缓存类
     * @param item   item数据
     */
    private void bindDownloadState(ItemViewHolder holder, UpgradeDbInfo item) {
        // Picks the progress drawables and status colour by whether the record's cdnUrls3 is a
        // free CDN download.
        GameInfo gameInfo = UpgradeDbInfo.getInfo(item);
        boolean isNoopsyche = GameInfo.isFreeCdnDownload(gameInfo.cdnUrls3);
        if (isNoopsyche) {
            // 免费cdn荧光色进度条
            holder.progressBar.setDrawables(
                    ThemeUtils.getAttrDrawable(activity, R.attr.homeGdownProgressFreeCdnRun),
                    ThemeUtils.getAttrDrawable(activity, R.attr.homeGdownProgressStop));
            holder.stateView.setTextColor(activity.getResources().getColor(R.color.home_gdetail_down_yellow));
        } else {
            holder.progressBar.setDrawables(
                    ThemeUtils.getAttrDrawable(activity, R.attr.homeGdownProgressRun),
                    ThemeUtils.getAttrDrawable(activity, R.attr.homeGdownProgressStop));
            holder.stateView.setTextColor(activity.getResources().getColor(R.color.text_color_tertiary_new));
        }
        // The pool's current state for this game decides which branch below fills the row.
        ResourceState resourceState = ResourcePool.getInstance().getGameState(gameInfo);

        // Size and percent strings are built only when the total is known. Otherwise they stay
        // empty and blank the text views.
        String curText = "";
        String perText = "";
        if (resourceState.getDownloadTotal() > 0) {
            curText = StringUtils.formatProgressSize(resourceState.getDownloadProgress(), resourceState.getDownloadTotal());
            perText = StringUtils.formatPercent(resourceState.getDownloadProgress(), resourceState.getDownloadTotal(), 2);
        }
        // Idle: shows the button area with an enabled update label, which bindInstalledState may
        // then turn into open.
        if (resourceState.getState() == ResourceState.State.INIT) {
            this.showButtons(holder);
            this.setButtonStyle(holder.downloadButton, R.string.update, true);
            this.bindInstalledState(holder, item);
        } else if (resourceState.getState() == ResourceState.State.WAITING
                || resourceState.getState() == ResourceState.State.PREPARE
                || resourceState.getState() == ResourceState.State.DOWNLOAD_START
                || resourceState.getState() == ResourceState.State.CONNECTING) {
            // Queued or connecting states show the progress area with a disabled waiting button
            // and an empty 0/100 bar.
            this.showProgress(holder);
            this.setButtonStyle(holder.downloadButton, R.string.waiting, false);
            this.bindProgress(holder, curText, perText, activity.getResources().getString(R.string.waiting),
                    0, 100, false);
        } else if (resourceState.getState() == ResourceState.State.CONNECTING_FAILURE) {
            this.showProgress(holder);
            this.setButtonStyle(holder.downloadButton, R.string.waiting, false);
            // After a connection failure, real progress is shown only if a total is already known;
            // otherwise the bar is empty 0/100 with blank texts.
            if (resourceState.getDownloadTotal() > 0) {
                this.bindProgress(holder, curText, perText,
                        activity.getResources().getString(R.string.download_network_connecting_failure),
                        resourceState.getDownloadProgress(), resourceState.getDownloadTotal(), false);
            } else {
                this.bindProgress(holder, "", "",
                        activity.getResources().getString(R.string.download_network_connecting_failure),
                        0, 100, false);
            }
        } else if (resourceState.getState() == ResourceState.State.FILE_DELETE
                || resourceState.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
            // A deleted download file shows an enabled download label, subject to the same
            // installed check.
            this.showButtons(holder);
            this.setButtonStyle(holder.downloadButton, R.string.download, true);
            this.bindInstalledState(holder, item);
        } else if (resourceState.getState() == ResourceState.State.DOWNLOAD_ERROR) {
            this.showProgress(holder);
            this.setButtonStyle(holder.downloadButton, R.string.resume, true);
            // The status text comes from a string resource chosen by the error code. The bar keeps
            // the partial progress, drawn stopped, with blank size and percent texts.
            int errorMsgId = ErrorMessageUtils.getErrorMessageId(resourceState.getErrCode());
            this.bindProgress(holder, "", "", activity.getResources().getString(errorMsgId),
                    resourceState.getDownloadProgress(), resourceState.getDownloadTotal(), true);
        } else if (resourceState.getState() == ResourceState.State.DOWNLOAD_PAUSE) {
            // Paused keeps the real progress, drawn stopped, and offers resume.
            this.showProgress(holder);
            this.setButtonStyle(holder.downloadButton, R.string.resume, true);
            this.bindProgress(holder, curText, perText, activity.getResources().getString(R.string.download_paused),
                    resourceState.getDownloadProgress(), resourceState.getDownloadTotal(), true);
        } else if (resourceState.getState() == ResourceState.State.UNZIP_NOT_START) {
            this.showButtons(holder);
            this.setButtonStyle(holder.downloadButton, R.string.unzip, true);
        } else if (resourceState.getState() == ResourceState.State.UNZIP_START) {
            this.showButtons(holder);
            this.setButtonStyle(holder.downloadButton, R.string.download_unzip_starting, false);
        } else if (resourceState.getState() == ResourceState.State.UNZIP_PROGRESSING) {
            this.showProgress(holder);
            // Unzip percent is truncated to an int, and a zero total leaves it at 0. Example: 30
            // of 120 units gives 30 / 120 * 100 = 25, shown as "25%".
            int per = 0;
            if (resourceState.getUnzipTotal() != 0) {
                per = (int) ((float) resourceState.getUnzipProgress() / resourceState.getUnzipTotal() * 100);
            }
            this.setButtonStyle(holder.downloadButton, R.string.download_unzipping_2, false);
            this.bindProgress(holder, "", per + "%",
                    activity.getResources().getString(R.string.download_unzipping),
                    resourceState.getUnzipProgress(), resourceState.getUnzipTotal(), false);
        } else if (resourceState.getState() == ResourceState.State.INSTALLING_TO_VIRTUAL_APP) {
            this.showButtons(holder);
            this.setButtonStyle(holder.downloadButton, R.string.installing, false);
        } else if (resourceState.getState() == ResourceState.State.READ_SUCCESS) {
            this.showProgress(holder);
            this.setButtonStyle(holder.downloadButton, R.string.waiting, false);
            this.bindProgress(holder, curText, perText, activity.getResources().getString(R.string.download_read_success),
                    resourceState.getDownloadProgress(), resourceState.getDownloadTotal(), false);
        } else if (resourceState.getState() == ResourceState.State.SUCCESS) {
            // After success the label is install for app-type downloads and open for others. The
            // installed check can still replace it.
            this.showButtons(holder);
            if (GameInfo.isAppType(item.downFileType)) {
                this.setButtonStyle(holder.downloadButton, R.string.install, true);
            } else {
                this.setButtonStyle(holder.downloadButton, R.string.open, true);
            }
            this.bindInstalledState(holder, item);
        } else {
            // Remaining states are treated as active downloads. A known total shows speed and an
            // enabled pause. For free CDN the status is the CDN tip, a space, then the speed, for
            // example the tip followed by "1.5 MB/s".
            if (resourceState.getDownloadTotal() > 0) {
                this.showProgress(holder);
                String speed = FileSizeUtils.formatSize(resourceState.getSpeed()) + "/s";
                this.setButtonStyle(holder.downloadButton, R.string.pause, true);
                String status = isNoopsyche ?
                        activity.getString(R.string.free_cdn_download_tip) + " " + speed : speed;
                this.bindProgress(holder, curText, perText, status, resourceState.getDownloadProgress(),
                        resourceState.getDownloadTotal(), false);
            } else {
                // Active but with no total yet, the row shows the same disabled waiting look as
                // the queued states.
                this.showProgress(holder);
                this.setButtonStyle(holder.downloadButton, R.string.waiting, false);
                this.bindProgress(holder, curText, perText, activity.getResources().getString(R.string.waiting),
                        0, 100, false);
            }
        }
    }

    /**
     * wifi状态下载
     *
     * @param holder Item缓存类
     * @param item   item数据
     */
    private void bindWifiState(ItemViewHolder holder, UpgradeDbInfo item) {
        // Games held by SmartDownloadHandler show the wifi strip in place of the button. INVISIBLE
        // keeps the button's space so the layout does not shift, and the bar is drawn stopped with
        // the saved progress.
        GameInfo gameInfo = UpgradeDbInfo.getInfo(item);
        if (SmartDownloadHandler.getInstance().containsGame(gameInfo)) {
            holder.wifiLayout.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.INVISIBLE);
            holder.gameDescLayout.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.stateView.setText(R.string.download_waiting_wifi);
            ResourceState resourceState = ResourcePool.getInstance().getGameState(gameInfo);
            if (resourceState.getDownloadTotal() > 0) {
                holder.progressSizeView.setText(StringUtils.formatProgressSize(resourceState.getDownloadProgress(), resourceState.getDownloadTotal()));
                holder.percentView.setText(StringUtils.formatPercent(resourceState.getDownloadProgress(), resourceState.getDownloadTotal(), 2));
                Pair<Integer, Integer> pair = StringUtils.toProgressPair(resourceState.getDownloadProgress(), resourceState.getDownloadTotal());
                holder.progressBar.setMax(pair.second);
                holder.progressBar.setProgress(pair.first);
                holder.progressBar.setStopped(true);
            } else {
                // With no known total the texts are cleared and the bar reset to 0 of 100.
                holder.progressSizeView.setText("");
                holder.percentView.setText("");
                holder.progressBar.setProgress(0);
                holder.progressBar.setMax(100);
            }
        } else {
            // Only the strip and the button are toggled here; the description and progress areas
            // keep what bindDownloadState chose.
            holder.wifiLayout.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示升级项进度布局
     *
     * @param holder Item缓存类
     */
    private void showProgress(ItemViewHolder holder) {
        // Progress area and description area are mutually exclusive; showButtons is the inverse.
        holder.gameDescLayout.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示升级项按钮布局
     *
     * @param holder Item缓存类
     */
    private void showButtons(ItemViewHolder holder) {
        holder.gameDescLayout.setVisibility(View.VISIBLE);
        holder.progressLayout.setVisibility(View.GONE);
    }

    /**
     * 保存升级信息
     *
     * @param item   升级项
     * @param others 其它项
     * @param toast  是否忽略
     */
    private void saveUpgradeInfo(final UpgradeDbInfo item, final List<UpgradeDbInfo> others,
                                 final boolean toast) {
        // The records are written off the UI thread. The others are written first with a false
        // third argument, then the item with true. Example: item A, others [B], toast true gives
        // setIgnored(B, true, false) then setIgnored(A, true, true).
        AsyncTaskCenter.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (others != null) {
                    for (UpgradeDbInfo temp : others) {
                        UpgradeInfoMemCache.getInstance().setIgnored(temp, toast, false);
                    }
                }
                UpgradeInfoMemCache.getInstance().setIgnored(item, toast, true);
            }
        }, new AsyncTaskCenter.Callback2() {
            @Override
            public void onCallback() {
                // The callback runs after the writes, so the event posted on the UI thread is seen
                // only once the cache has changed.
                Logger.info(TAG, "send EVENT_RELOAD_UPGRADE");
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 772);
            }
        });
    }

    /**
     * 设置升级项按钮信息
     *
     * @param button 按钮
     * @param id     文字信息
     * @param enable 是否可用
     */
    private void setButtonStyle(Button button, int id, boolean enable) {
        // Colour rules: any disabled button is grey. Enabled waiting and unzipping labels are
        // grey. Enabled resume, pause, update, install and unzip are yellow. Any other enabled
        // label, such as open or download, is green. Example: (open, true) gives green and
        // (update, false) gives grey.
        button.setText(id);
        button.setClickable(enable);
        int colorIndex = R.color.home_gdown_state_green;
        if (enable) {
            if (id == R.string.waiting || id == R.string.download_unzipping_2) {
                colorIndex = R.color.home_gdown_state_grey;
            } else if (id == R.string.resume || id == R.string.pause || id == R.string.update
                    || id == R.string.install || id == R.string.unzip) {
                colorIndex = R.color.home_gdown_state_yellow;
            }
        } else {
            colorIndex = R.color.home_gdown_state_grey;
        }
        // The background drawable and the text share the chosen colour.
        button.setBackgroundDrawable(AbstractGameDownloadItemAdapter.createButtonBackground(activity,
                activity.getResources().getColor(colorIndex)));
        button.setTextColor(activity.getResources().getColor(colorIndex));
    }

    /**
     * 下载升级项
     *
     * @param item 升级项
     */
    public void startUpdate(UpgradeDbInfo item) {
        // Public entry for starting an update from outside the list. Unlike the button path, it is
        // not silent, not updatable, passes no upgrades map and sets no page tag. It also reports
        // every time and leaves the ignored mark alone.
        if (LabFeatures.isSupported()) {
            ResourceContext context = ResourceContext.Builder.obtain().setGameInfo(UpgradeDbInfo.getInfo(item))
                    .setSilent(false).setUpdatable(false).setForceUpdate(true).setFromCache(false).build();
            ResourcePool.getInstance().downloadGameFiltered(context, new WeakDownloadCallback(this,
                    UpgradeDbInfo.getInfo(item)));

            StatisticsManager.getInstance().sendEvent("click_download_manager_game_item_update");
            reportUpdate(item);
        }
    }

    /**
     * 详情页入口次数
     */
    private void reportDetailCount() {
        // Sends one detail-visit count.
        Properties properties = StatisticsManager.createProperties("detail-count");
        StatisticsManager.getInstance().sendCount(properties);
    }

    /**
     * 忽略次数和应用
     *
     * @param item 升级项
     */
    private void reportIgnore(UpgradeDbInfo item) {
        // The ignore count is always sent. The detailed record and event follow only when package,
        // version and title are all non-null.
        Properties properties = StatisticsManager.createProperties("ignore-count");
        StatisticsManager.getInstance().sendCount(properties);

        if (item != null && item.packname != null && item.appversion != null && item.apptitle != null) {
            properties = StatisticsManager.createProperties("ignore");
            properties.put("packagename", item.packname);
            properties.put("versioncode", item.appversion);
            properties.put("title", item.apptitle);
            properties.put("appid", item.appid);
            StatisticsManager.getInstance().sendProperties(properties);
            StatisticsManager.getInstance().sendEvent("click_download_manager_game_item_ignore_update");
        }
    }

    /**
     * 打开按钮
     */
    private void reportOpen() {
        // Sends the open count and the open-click event.
        Properties properties = StatisticsManager.createProperties("open");
        StatisticsManager.getInstance().sendCount(properties);
        StatisticsManager.getInstance().sendEvent("click_download_manager_game_item_open");
    }

    /**
     * 升级次数和应用
     *
     * @param item 升级项
     */
    private void reportUpdate(UpgradeDbInfo item) {
        // Mirrors reportIgnore for updates. The detailed properties are also written to the log.
        Properties properties = StatisticsManager.createProperties("update-count");
        StatisticsManager.getInstance().sendCount(properties);

        if (item != null && item.packname != null && item.appversion != null && item.apptitle != null) {
            properties = StatisticsManager.createProperties("update");
            properties.put("packagename", item.packname);
            properties.put("versioncode", item.appversion);
            properties.put("title", item.apptitle);
            properties.put("appid", item.appid);
            Logger.info(TAG, "properties json" + properties);
            StatisticsManager.getInstance().sendProperties(properties);
        }
    }

    /**
     * 统计并下载升级项
     *
     * @param item 升级项
     */
    private void updateGameInfo(UpgradeDbInfo item) {
        // Used for a version picked in MultiUpgradeDialog. It downloads through ResourceHelper's
        // own callback rather than WeakDownloadCallback, then redraws the list.
        reportUpdate(item);

        GameInfo gameInfo = UpgradeDbInfo.getInfo(item);
        gameInfo.tongjiPage = pageTag;

        GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, gameInfo);
        gameActions.downloadChecked(gameInfo, false, callback);
        notifyDataSetChanged();
    }

    /**
     * 监听忽略按钮
     */
    public static interface IgnoreToggleListener {

        /**
         * 可见状态切换
         *
         * @param expand 可见状态
         */
        void onIgnoreToggled(boolean expand);
    }

    /**
     * 弱引用适配器的下载过滤回调
     */
    private static class WeakDownloadCallback extends NoOpGameCallback {

        /**
         * The game this callback was created for. onCloudListAmbiguous retries its download.
         */
        private GameInfo gameInfo;
        /**
         * Weak, so the download pool holding this callback does not keep the adapter or its
         * Activity alive. Each handler checks for a cleared reference.
         */
        private WeakReference<UpgradeOrderAdapter> adapterRef;

        /**
         * Returns true, letting the download go on, when the adapter is gone or no identity info
         * exists. It returns false after showing a dialog for an unverified identity, or for a
         * verified one whose isAdult is 0. The statistics event is sent before these checks on
         * every call.
         */
        @Override
        public boolean shouldProceed() {
            UpgradeOrderAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return true;
            }

            final Activity activity = adapter.activity;
            StatisticsManager.getInstance().sendEvent("click_nonage_user_real_name");
            final IdentityInfo identity = AuthManager.getInstance().getIdentityInfo();
            if (identity != null) {
                // Unverified identity: the confirm button opens authentication and closes the
                // dialog when a phone is bound. Otherwise it opens phone binding and leaves the
                // dialog up.
                if (identity.isIdentify == 0) {
                    final TitleMessageDialog titleDialog = new TitleMessageDialog(activity);
                    titleDialog.setTitle(R.string.dialog_title_nick_change_comfirm);
                    titleDialog.centerMessage();
                    titleDialog.setMessage("为响应国家出版的\n【防止未成年人沉迷网络游戏通知】\n你需要进行实名认证方可正常使用");
                    titleDialog.setConfirmText("实名认证");
                    titleDialog.showSafely();
                    titleDialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (identity.isBind == 1) {
                                Navigator.openAuthentication(activity, false);
                                titleDialog.cancel();
                            } else {
                                Navigator.openBindingPhone(activity, 6);
                            }
                        }
                    });
                    return false;
                } else if (identity.isIdentify == 1) {
                    // Verified but not adult: the right button opens authentication with true and
                    // the left one only closes the dialog.
                    if (identity.isAdult == 0) {
                        final ThreeChoiceDialog adultDialog = new ThreeChoiceDialog(activity);
                        adultDialog.setTitle(R.string.dialog_title_nick_change_comfirm);
                        adultDialog.setMessageText("根据相关政策要求、为保护未成年身心健康成长，该游戏不提供下载服务");
                        adultDialog.centerMessage();
                        adultDialog.setLeftText(activity.getString(R.string.cancel));
                        adultDialog.setLeftTextColor(Color.parseColor("#969696"));
                        adultDialog.setRightText("查看");
                        adultDialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                            @Override
                            public void onLeftChoice() {
                                adultDialog.dismiss();
                            }

                            @Override
                            public void onRightChoice() {
                                Navigator.openAuthentication(activity, true);
                                adultDialog.cancel();
                            }

                            @Override
                            public void onCenterChoice() {
                                // do nothing, just need implement
                            }
                        });
                        adultDialog.showSafely();
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Callers pass the adapter and the game; only the adapter is held weakly.
         */
        private WeakDownloadCallback(UpgradeOrderAdapter adapter, GameInfo gameInfo) {
            adapterRef = new WeakReference<>(adapter);
            this.gameInfo = gameInfo;
        }

        /**
         * Shows the unknown-sources dialog for this game, if the adapter still exists.
         */
        @Override
        public void onInstallerPermissionDenied(GameInfo info) {
            UpgradeOrderAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            ResourceHelper.showUnknownSourcesDialog(adapter.activity, info);
        }

        @Override
        public void onFileReady(GameInfo info, File file) {
            // Unlike the other handlers, this one goes on when the adapter is gone, passing a null
            // Activity to openDownloadedFile. The install event is sent either way.
            UpgradeOrderAdapter adapter = adapterRef.get();
            Activity activity = adapter == null ? null : adapter.activity;
            ResourceHelper.openDownloadedFile(activity, file, info);
            StatisticsManager.getInstance().sendEvent("click_download_manager_game_item_install");
        }

        @Override
        public void onDocumentTreeDenied(GameInfo info) {
            // Shows the data-directory permission dialog for this game.
            UpgradeOrderAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            ResourceHelper.showDataDirPermissionDialog(adapter.activity, info);
        }

        @Override
        public void onObbNotWritable(GameInfo info) {
            // Shows the OBB-directory permission dialog for this game.
            UpgradeOrderAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            ResourceHelper.showObbDirPermissionDialog(adapter.activity, info);
        }

        @Override
        public void onRedirectToStoragePath(GameInfo info, final String path, String showPath) {
            // The dialog shows showPath to the user, but confirming stores path as the new
            // download path; cancelling changes nothing.
            UpgradeOrderAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            final Activity activity = adapter.activity;
            final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
            dialog.setTitle("温馨提示");
            dialog.setMessageText("下载该游戏需要存放在外部路径下，需将路径改为" + showPath + "(加载游戏去该目录找)，您也可以在设置页修改下载路径！");
            dialog.setLeftText("取消");
            dialog.setRightText("确定");
            dialog.setLeftTextColor(ThemeUtils.getAttrColor(activity, R.attr.textColorTertiaryNew));
            dialog.setRightTextColor(ThemeUtils.getAttrColor(activity, R.attr.textColorDialogTitle));
            dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                @Override
                public void onLeftChoice() {
                    dialog.dismiss();
                }

                @Override
                public void onRightChoice() {
                    dialog.dismiss();
                    SdCardController.getInstance().setDownloadPath(path);
                }

                @Override
                public void onCenterChoice() {
                    // do nothing, just need implement
                }
            });
            dialog.showSafely();
        }

        @Override
        public void onUpgradeChoice(GameInfo info, List<UpgradeDbInfo> upgradeDbInfos) {
            // Wraps the candidate records in a List of Object for MultiUpgradeDialog. The user's
            // pick comes back through the adapter's multiDialogListener.
            UpgradeOrderAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            final Activity activity = adapter.activity;
            List<Object> objects = new ArrayList<>();
            objects.addAll(upgradeDbInfos);

            MultiUpgradeDialog dialog = new MultiUpgradeDialog(activity, adapter.multiDialogListener,
                    ThemeUtils.getThemeMode());
            dialog.addItems(objects);
            dialog.show(null, "有多个版本，请选择");
        }

        @Override
        public void onCategoryBlocked() {
            // The left button only closes the dialog; the right one opens the juvenile-mode screen
            // with true and cancels the dialog.
            UpgradeOrderAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            final Activity activity = adapter.activity;
            final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
            dialog.setTitle(R.string.dialog_title_nick_change_comfirm);
            dialog.setMessageText("当前处于青少年模式，暂不提供应用下载");
            dialog.centerMessage();
            dialog.setLeftText(activity.getString(R.string.confirm));
            dialog.setLeftTextColor(Color.parseColor("#969696"));
            dialog.setRightText("关闭青少年模式");
            dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                @Override
                public void onLeftChoice() {
                    dialog.dismiss();
                }

                @Override
                public void onRightChoice() {
                    Navigator.openJuvenileModel(activity, true);
                    dialog.cancel();
                }

                @Override
                public void onCenterChoice() {
                    // do nothing, just need implement
                }
            });
            dialog.showSafely();
        }

        @Override
        public void onEmulatorStorageDenied(GameInfo info) {
            // The parent handling runs before the adapter check, so it happens even when the
            // adapter is gone.
            super.onEmulatorStorageDenied(info);

            UpgradeOrderAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            final Activity activity = adapter.activity;
            String message = activity.getString(R.string.download_not_rw_permission_tip);
            PermissionUtils.requestStoragePermission(activity, message, 1);
        }

        @Override
        public void onProgress(GameInfo info, long need, long available) {
            // Receives the needed and available byte counts. Both are logged with the download
            // path, and the user gets a short low-space toast.
            UpgradeOrderAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            final Activity activity = adapter.activity;
            Logger.debug(TAG, "downloads path " + SdCardController.getInstance().getDownloadPath());
            Logger.error(TAG, "手机空间不足，无法下载  need space: " + need + "  availableSpace  :" + available);
            ToastUtil.showShortWithContext(activity, "空间不足了，请清理空间再下载");
        }

        @Override
        public void onSdCardNotAccessible(GameInfo info) {
            // Shows only a short toast; nothing else about the game changes.
            UpgradeOrderAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            final Activity activity = adapter.activity;
            ToastUtil.showShortWithContext(activity, "当前没有网络，请稍后重试!");
        }

        @Override
        public void onCloudListAmbiguous(GameInfo info) {
            // The confirm button retries the same game: silent, not updatable, forced, not from
            // cache, with the adapter's current upgrades map and a fresh WeakDownloadCallback.
            // Cancel only closes the dialog.
            UpgradeOrderAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            final Activity activity = adapter.activity;
            final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
            dialog.setTitle("温馨提示");
            dialog.setMessageText(activity.getResources().getString(R.string.download_incompatibility_tip));
            dialog.setLeftText("取消");
            dialog.setRightText("确定");
            dialog.setLeftTextColor(ThemeUtils.getAttrColor(activity, R.attr.textColorTertiaryNew));
            dialog.setRightTextColor(ThemeUtils.getAttrColor(activity, R.attr.textColorDialogTitle));
            dialog.setListener(
                    new ThreeChoiceDialog.ChoiceListener() {
                        @Override
                        public void onLeftChoice() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightChoice() {
                            dialog.dismiss();

                            ResourceContext context = ResourceContext.Builder.obtain().setGameInfo(gameInfo)
                                    .setSilent(true).setUpdatable(false).setForceUpdate(true).setFromCache(false)
                                    .setUpgrades(adapterRef.get().upgradesByPackage).build();

                            ResourcePool.getInstance().downloadGameFiltered(context,
                                    new WeakDownloadCallback(adapterRef.get(), gameInfo));
                        }

                        @Override
                        public void onCenterChoice() {
                            // do nothing, just need implement
                        }
                    });
            dialog.showSafely();
        }
    }
}
