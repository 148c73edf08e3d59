/*
 * Feeds a download-center ListView with label rows and task rows, mixing Order objects, waiting
 * ResDbInfo records and GameInfo entries waiting for Wi-Fi. setData builds displayItems under the
 * "进行中" and "已完成" labels. setLocalInfos supplies the ResDbInfo records that Order rows are matched
 * against by URL. getView picks one of two view types and calls the bind method for the item's
 * class, and each bind method attaches handlers that restart, delete, open the detail page or
 * expand one row's setting panel. Deletes go through deleteTaskFiles, which cancels the order and
 * removes the database row, and through deleteSelectedTasks for batches gathered in
 * pendingDeleteInfos.
 */
package com.welvavan.ui.download;

import android.app.Activity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.controller.stream.channel.HpkPaths;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.compressor.utils.xapk.XapkFileUtils;
import com.welvavan.compressor.utils.zip.ZipTempPaths;
import com.welvavan.data.game.DownloadOriginStatistics;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.identity.IdentityInfo;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileSizeUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.logger.Logger;
import com.welvavan.manager.AuthManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.area.LabelHolder;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.filter.game.GameFilterCallback;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.game.ResourceHelper;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.ImageLoadUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Keeps the row model in displayItems together with the source lists it was built from. ThemeAware
 * lets applyTheme map view ids in the rows to theme attributes.
 */
public class DownloadOrderAdapter extends BaseAdapter implements ThemeAware {
    private static final String TAG = "DownloadTaskItemAdapter";

    Activity activity;

    private LayoutInflater inflater = null;

    /**
     * Holds the app ids whose setting panel is expanded. Every toggle handler clears the set
     * before adding, so it holds at most one id at a time.
     */
    private HashSet<Long> expandedAppIds = new HashSet<>();

    /**
     * Holds the records queued for deleteSelectedTasks, which empties the set when it finishes.
     * Being a set, it collapses records that are equal, so a record matched twice is deleted once.
     */
    private HashSet<ResDbInfo> pendingDeleteInfos = new HashSet<>();

    /**
     * Row model in display order, holding LabelHolder, GameInfo, ResDbInfo and Order objects.
     * getItemViewType maps labels to type 0 and everything else to type 1.
     */
    private List<Object> displayItems = new ArrayList<>();

    /**
     * Holds the records set by setLocalInfos. Order rows find their record here by URL, and an
     * order with no match is neither fully bound nor actionable.
     */
    private List<ResDbInfo> localInfos = new ArrayList<>();
    /**
     * Running plus finished orders, which deleteSelectedTasks searches to find the Order row to
     * drop for a deleted record.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * Copies of the lists passed to setData. bindTagItem uses them to count the tasks shown beside
     * each label.
     */
    private List<Order> runningOrders = new ArrayList<>();
    private List<Order> finishedOrders = new ArrayList<>();
    private List<ResDbInfo> waitingInfos = new ArrayList<>();

    /**
     * Starts or resumes downloads through downloadChecked, called from the action button and every
     * reload handler.
     */
    private ResourceHelper taskController;

    /**
     * Cover sizes in pixels. The 52x62 dp movie size is used for file types 1 and 2, and the 50x50
     * dp size for everything else.
     */
    private int movieCoverWidth;
    private int movieCoverHeight;
    private int coverWidth;
    private int coverHeight;

    /**
     * The activity is kept for inflation, resources, theme lookups and dialogs. The dp sizes are
     * converted once here so that binding does not repeat the work.
     */
    public DownloadOrderAdapter(Activity context) {
        activity = context;
        inflater = LayoutInflater.from(activity);
        taskController = new ResourceHelper();
        movieCoverWidth = DisplayUtils.dpToPx(context, 52);
        movieCoverHeight = DisplayUtils.dpToPx(context, 62);
        coverWidth = DisplayUtils.dpToPx(context, 50);
        coverHeight = DisplayUtils.dpToPx(context, 50);
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        // Each entry pairs a view id inside the label or task rows with the theme attribute that
        // sets its background, brightness, text color or background drawable.
        setter.backgroundColor(R.id.item_split, R.attr.splitColor)
                .brightness(R.id.avatar, R.attr.valBrightness)
                .backgroundColor(R.id.item_tag, R.attr.backgroundRingSetting)
                .textColor(R.id.tv_downtype, R.attr.textColorUserProtocol)
                .textColor(R.id.tv_task_count, R.attr.textColorUserProtocol)
                .textColor(R.id.tv_clear_record, R.attr.textColorGreen)
                .backgroundDrawable(R.id.rly_crack, R.attr.listSelector)
                .textColor(R.id.nick, R.attr.textColorSixthNew)
                .textColor(R.id.tv_movie_clear, android.R.attr.textColorSecondary)
                .textColor(R.id.DownlistItemState, android.R.attr.textColorSecondary)
                .textColor(R.id.DownlistItemProgSize, android.R.attr.textColorSecondary)
                .backgroundDrawable(R.id.ll_download_game_detail, R.attr.listSelector)
                .backgroundDrawable(R.id.ll_download_game_reload, R.attr.listSelector)
                .backgroundDrawable(R.id.ll_download_game_delete, R.attr.listSelector)
                .backgroundColor(R.id.ll_game_download_setting, R.attr.backgroundRingSetting);
    }

    @Override
    public int getCount() {
        return (CollectionUtils.isEmptyCollection(displayItems)) ? 0 : displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are added or removed above.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only LabelHolder rows get type 0. Order, GameInfo and ResDbInfo rows all share type 1
        // and one ItemViewHolder layout.
        Object obj = getItem(position);
        if (obj instanceof LabelHolder) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // This count must match the two values from getItemViewType, so the ListView keeps
        // separate recycle pools and the holder casts below stay valid.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        int viewType = getItemViewType(position);
        // A recycled convertView comes from the pool of the same view type, so its tag is the
        // holder created for that type.
        if (viewType == 0) {
            LabelHolder labelHolder = (LabelHolder) item;
            TagViewHolder holder;
            if (convertView == null) {
                holder = new TagViewHolder();
                // The layout is inflated without a parent. The looked-up views are stored as the
                // tag so recycled rows skip findViewById.
                convertView = inflater.inflate(R.layout.item_download_task_tag, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_downtype);
                holder.countView = (TextView) convertView.findViewById(R.id.tv_task_count);
                holder.clearRecordLayout = (LinearLayout) convertView.findViewById(R.id.ll_clear_record);
                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }
            bindTagItem(holder, labelHolder);
        } else if (viewType == 1) {
            ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.listitem_down_task, null);
                holder.avatar = (PaintView) convertView.findViewById(R.id.avatar);
                holder.titleView = (EmojiTextView) convertView.findViewById(R.id.nick);
                holder.movieClearView = (TextView) convertView.findViewById(R.id.tv_movie_clear);
                holder.sizeView = (TextView) convertView.findViewById(R.id.size);
                holder.versionView = (TextView) convertView.findViewById(R.id.tv_version);
                holder.categoryView = (TextView) convertView.findViewById(R.id.tv_movie_category);
                holder.descView = (TextView) convertView.findViewById(R.id.tv_movie_actor);
                holder.sizeProgressView = (TextView) convertView.findViewById(R.id.DownlistItemProgSize);
                holder.percentView = (TextView) convertView.findViewById(R.id.tv_percent);
                holder.stateView = (TextView) convertView.findViewById(R.id.DownlistItemState);
                holder.progressBar = (StateProgressBar) convertView.findViewById(R.id.DownlistItemProgress);
                holder.actionButton = (Button) convertView.findViewById(R.id.btn_download);
                holder.wifiDownloadView = (TextView) convertView.findViewById(R.id.tv_wifi_noopsyche_download);
                holder.gameDescLayout = (LinearLayout) convertView.findViewById(R.id.ll_game_desc);
                holder.movieDescLayout = (LinearLayout) convertView.findViewById(R.id.ll_movie_desc);
                holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.rly_progress);
                holder.settingLayout = (LinearLayout) convertView.findViewById(R.id.ll_game_download_setting);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
                holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_download_game_detail);
                holder.reloadLayout = (LinearLayout) convertView.findViewById(R.id.ll_download_game_reload);
                holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.ll_download_game_delete);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // The Wi-Fi download view gets a green button background on every bind, before the
            // item-specific binding decides whether it is visible.
            holder.wifiDownloadView.setBackgroundDrawable(AbstractGameDownloadItemAdapter
                    .createButtonBackground(activity, activity.getResources().getColor(R.color.home_gdown_state_green)));
            // Dispatches on the item's class. An object of any other class leaves the recycled row
            // unbound.
            if (item instanceof Order) {
                bindOrderItem(convertView, holder, (Order) item);
            } else if (item instanceof GameInfo) {
                bindGameInfoItem(convertView, holder, (GameInfo)item);
            } else if (item instanceof ResDbInfo) {
                bindResDbInfoItem(convertView, holder, (ResDbInfo) item);
            }
        }
        return convertView;
    }

    /**
     * Cancels the record's order and deletes its database row by app id, returning at once on a
     * null record. The temporary directory is removed only when removeLocal is set and the built
     * order has a link. A failed directory delete is only logged, and the cancel and database
     * delete still run.
     */
    final void deleteTaskFiles(ResDbInfo info, boolean removeLocal) {
        if (info == null) {
            return;
        }
        Logger.debug(TAG, "delete file ever download");
        // The order is rebuilt from the stored record. It may be null, in which case the
        // temp-directory step is skipped.
        Order order = OrderFactory.createDbGameOrder(info);
        if (order != null && order.getLink() != null) {
            if (removeLocal) {
                // Archive downloads leave a temporary directory that is removed with the local file
                String tmpFile = null;
                // Type 5 maps to the HPK temp directory, 100 to the zip temp directory and 19 to
                // the XAPK temp directory, each derived from the order URL. Other types have no
                // temp directory to remove.
                if (info.downFileType == 5) {
                    tmpFile = HpkPaths.getTempDir(order.getLink().getUrl());
                } else if (info.downFileType == 100) {
                    tmpFile = ZipTempPaths.tempDirFor(order.getLink().getUrl());
                } else if (info.downFileType == 19) {
                    tmpFile = XapkFileUtils.getTmpXapkDir(order.getLink().getUrl());
                }

                if (tmpFile != null) {
                    if (!FileUtils.deleteDirectory(new File(tmpFile))) {
                        Logger.error(TAG, "deleteTask delete directory failed: " + tmpFile);
                    }
                }
            }
        }
        // The cancel runs after the temp directory is gone, and removeLocal is passed on to
        // cancelOrder as well.
        StreamManager.getInstance().cancelOrder(order, removeLocal);
        // The database row is removed by app id, not by URL.
        ResDbManager.getInstance().deleteByAppId(info.appid);
    }

    /**
     * Holds the views of a label row, looked up once when the row is inflated.
     */
    private static class TagViewHolder {
        public TextView titleView;
        public TextView countView;
        public LinearLayout clearRecordLayout;
    }

    /**
     * Holds the views of a task row. One holder type serves Order, GameInfo and ResDbInfo items
     * because they share view type 1, so each bind method sets the visibilities it depends on.
     */
    static class ItemViewHolder {
        public PaintView avatar;
        public EmojiTextView titleView;
        public TextView movieClearView;
        public TextView sizeView;
        public TextView versionView;
        public TextView categoryView;
        public TextView descView;
        public TextView sizeProgressView;
        public TextView percentView;
        public TextView stateView;
        public StateProgressBar progressBar;
        public Button actionButton;
        public TextView wifiDownloadView;
        public LinearLayout gameDescLayout;
        public LinearLayout movieDescLayout;
        public RelativeLayout progressLayout;
        public LinearLayout settingLayout;
        public ImageView arrowView;
        public LinearLayout detailLayout;
        public LinearLayout reloadLayout;
        public LinearLayout deleteLayout;
    }

    /**
     * Shared handler for the action button, which reads the item from the button tag set during
     * binding. A ResDbInfo tag starts that record's download directly. An Order tag is mapped back
     * to its local record by URL, and the tap does nothing when no record matches. Only the Order
     * path reports statistics: pause when gameInfo.resume is set, download otherwise.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof ResDbInfo) {
                ResDbInfo info = (ResDbInfo) tag;
                GameInfo gameInfo = ResDbInfo.getInfo(info);
                GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, gameInfo);
                taskController.downloadChecked(gameInfo, false, callback);
            } else if (tag instanceof Order) {
                Order tagOrder = (Order) tag;
                ResDbInfo targetInfo = null;
                // The first record whose contains() accepts the order URL wins.
                for (ResDbInfo info : localInfos) {
                    if (info.contains(tagOrder.getLink().getUrl())) {
                        targetInfo = info;
                        break;
                    }
                }

                if (targetInfo == null) {
                    return;
                }

                GameInfo gameInfo = ResDbInfo.getInfo(targetInfo);
                GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, gameInfo);
                taskController.downloadChecked(gameInfo, false, callback);

                if (gameInfo.resume) {
                    reportPause();
                } else {
                    reportDownload();
                }
            }
        }
    };

    /**
     * Binds a running or finished order through its matching local record. With no record for the
     * order URL, the method returns after the four visibility resets, before any image, text or
     * listener is set.
     */
    private void bindOrderItem(View convertView, ItemViewHolder holder, final Order tagOrder) {
        holder.wifiDownloadView.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.sizeProgressView.setVisibility(View.VISIBLE);
        holder.percentView.setVisibility(View.VISIBLE);
        ResDbInfo targetInfo = null;
        for (ResDbInfo info : localInfos) {
            if (info.contains(tagOrder.getLink().getUrl())) {
                targetInfo = info;
                break;
            }
        }

        if (targetInfo == null) {
            return;
        }

        final ResDbInfo dbInfo = targetInfo;
        ImageLoadUtils.loadImageResized(holder.avatar,
                                        targetInfo.applogo,
                                        Config.NetFormat.FORMAT_160,
                                        Navigator.dipToPx(activity, 10),
                                        ThemeUtils.isDayTheme() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
                                        ThemeUtils.isDayTheme() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);
        final GameInfo info = ResDbInfo.getInfo(targetInfo);
        // File types 1 and 2 get the taller movie cover and a quality tag, and every other type
        // gets the square cover. Both branches write the size, so a recycled row never keeps the
        // other kind's dimensions.
        if (isPlainFileType(info)) {
            holder.movieClearView.setVisibility(View.VISIBLE);
            setMovieQualityTag(holder.movieClearView, info);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.avatar.getLayoutParams();
            params.height = movieCoverHeight;
            params.width = movieCoverWidth;
            holder.avatar.setLayoutParams(params);
        } else {
            holder.movieClearView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.avatar.getLayoutParams();
            params.height = coverHeight;
            params.width = coverWidth;
            holder.avatar.setLayoutParams(params);
        }

        // The size is shown as appsize followed by " MB". The version goes through
        // StringUtils.truncate with a limit of 12.
        holder.titleView.setEmojiTextScaled(targetInfo.apptitle);
        holder.sizeView.setText(targetInfo.appsize + " MB");
        holder.versionView.setText("版本：" + StringUtils.truncate(targetInfo.appversion, 12));
        holder.categoryView.setText(targetInfo.system);
        holder.descView.setText(info.shortdesc);

        // The order itself becomes the tag, so actionClickListener resolves it back to the record
        // by URL.
        holder.actionButton.setTag(tagOrder);
        holder.actionButton.setOnClickListener(actionClickListener);

        // Cooperation-producer games get no detail entry. All other games open the resource page.
        if (info.isCooperationProducerGame()) {
            holder.detailLayout.setVisibility(View.GONE);
        } else {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameInfo gameInfo = ResDbInfo.getInfo(dbInfo);
                    // History-version entries open the id from GameInfo.getAppIdWhenIsHistory, and
                    // other entries use the stored app id. The teenager flag is passed through to
                    // the page.
                    long appId = gameInfo.isHistoryVersionFlag() ? GameInfo.getAppIdWhenIsHistory(gameInfo) : dbInfo.appid;
                    ResourceActivityParameter.ResourceActivityParameterBuilder builder
                            = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                            .setGameId(appId)
                            .setAstrictTeenagers(gameInfo.isTeenagers)
                            .setTongjiPage("gdetail_download_center")
                            .setDownloadStatisticPage("page_download_center")
                            .setDownloadStatisticPagepath("下载列表");
                    Navigator.openResourceActivity(activity, builder.build());
                    reportDetail();
                }
            });
        }

        final ResDbInfo resDbInfo = targetInfo;
        holder.reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When direct download is on and the category is not 2, the download is simply
                // restarted. Otherwise, missing identity info, a non-zero isIdentify or a non-zero
                // isOnlineOrAdvert makes the handler delete the task first and start a fresh
                // download with download-center origin statistics. Only that path reports the
                // afresh event, and the remaining case just restarts.
                if (AppSettings.getInstance().isDirectDownloadEnabled() && info.category != 2) {
                    GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
                    taskController.downloadChecked(info, false, callback);
                } else {
                    IdentityInfo identityInfo = AuthManager.getInstance().getIdentityInfo();
                    if (identityInfo == null
                            || identityInfo.isIdentify != 0
                            || info.isOnlineOrAdvert != 0) {
                        // Passing true removes local files and the database row before the new
                        // download starts.
                        deleteTaskFiles(resDbInfo, true);
                        info.originSta = createOriginStatistics();
                        GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
                        taskController.downloadChecked(info, false, callback);
                        reportAfreshDownload();
                    } else {
                        GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
                        taskController.downloadChecked(info, false, callback);
                    }
                }
            }
        });

        // Opens a confirmation dialog whose local-file checkbox starts ticked. Confirming queues
        // only this record and runs deleteSelectedTasks, which also drops the matching order row
        // from the list.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int textPrimary = ThemeUtils.getThemeColor(activity, R.attr.textColorDialogTitle);
                final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
                dialog.setTitle("温馨提示");
                dialog.setTitleColor(textPrimary);
                dialog.setMessageText(activity.getResources().getString(R.string.remove_download_task_tip));
                dialog.setLeftText("取消");
                dialog.setLeftTextColor(ThemeUtils.getThemeColor(activity, R.attr.textColorTertiaryNew));
                dialog.setRightText("确定");
                dialog.setRightTextColor(textPrimary);
                dialog.showAdditionalChoice();
                dialog.setAdditionalText("同时删除本地文件");
                dialog.setAdditionalChecked(true);
                dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                    @Override
                    public void onLeftChoice() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightChoice() {
                        // The set is cleared first, so only this record is deleted even if earlier
                        // entries were left in it.
                        pendingDeleteInfos.clear();
                        pendingDeleteInfos.add(dbInfo);
                        deleteSelectedTasks(dialog.isAdditionalChecked());
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterChoice() {

                    }
                });
                dialog.showSafely();
                // The delete statistic is reported when the dialog opens, not when the user
                // confirms.
                reportDelete();
            }
        });

        // The state buttons and progress come from the live resource state, and only when the lab
        // feature is supported.
        bindDownloadItemState(holder, targetInfo);
        // The arrow and the panel follow expandedAppIds. Tapping the game area toggles this id and
        // rebinds every row through notifyDataSetChanged, which collapses any other expanded row.
        holder.arrowView.setImageDrawable(expandedAppIds.contains(dbInfo.appid)
                                  ? activity.getResources().getDrawable(R.drawable.ic_home_downcenter_option_close)
                                  : activity.getResources().getDrawable(R.drawable.ic_home_downcenter_option_open));
        holder.settingLayout.setVisibility(expandedAppIds.contains(dbInfo.appid) ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.ly_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedAppIds.contains(dbInfo.appid)) {
                    expandedAppIds.clear();
                } else {
                    expandedAppIds.clear();
                    expandedAppIds.add(dbInfo.appid);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds a waiting record that has no order yet, using fixed text: the paused state, 0MB of the
     * stored size, 0.00% and a bar at 0 of 100.
     */
    private void bindResDbInfoItem(View convertView, ItemViewHolder holder, final ResDbInfo resDbInfo) {
        holder.wifiDownloadView.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.sizeProgressView.setVisibility(View.VISIBLE);
        holder.percentView.setVisibility(View.VISIBLE);

        ImageLoadUtils.loadImageResized(holder.avatar,
                                        resDbInfo.applogo,
                                        Config.NetFormat.FORMAT_160,
                                        Navigator.dipToPx(activity, 10),
                                        ThemeUtils.isDayTheme() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
                                        ThemeUtils.isDayTheme() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);
        holder.movieClearView.setVisibility(View.GONE);
        holder.titleView.setEmojiTextScaled(resDbInfo.apptitle);
        holder.stateView.setText(R.string.download_paused);
        holder.sizeProgressView.setText("0MB/"+resDbInfo.appsize + "MB");
        holder.percentView.setText("0.00%");
        holder.progressBar.setMax(100);
        holder.progressBar.setProgress(0);

        // The record itself is the tag, so actionClickListener takes its direct-download path.
        holder.actionButton.setTag(resDbInfo);
        holder.actionButton.setOnClickListener(actionClickListener);

        if (expandedAppIds.contains(resDbInfo.appid)) {
            holder.arrowView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_home_downcenter_option_close));
            holder.settingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_home_downcenter_option_open));
            holder.settingLayout.setVisibility(View.GONE);
        }

        GameInfo info = ResDbInfo.getInfo(resDbInfo);
        if (info.isCooperationProducerGame()) {
            holder.detailLayout.setVisibility(View.GONE);
        } else {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the Order row, this opens the stored app id with no history-version
                    // mapping and no teenager flag.
                    ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder
                            .create().setGameId(resDbInfo.appid)
                            .setTongjiPage("gdetail_download_center")
                            .setDownloadStatisticPage("page_download_center")
                            .setDownloadStatisticPagepath("下载列表");
                    Navigator.openResourceActivity(activity, builder.build());
                    reportDetail();
                }
            });
        }

        // Uses the same decision as the Order row's reload. In the re-download path, however, only
        // origin statistics are attached before restarting, and no files are deleted.
        holder.reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameInfo info = ResDbInfo.getInfo(resDbInfo);
                if (AppSettings.getInstance().isDirectDownloadEnabled() && info.category != 2) {
                    GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
                    taskController.downloadChecked(info, false, callback);
                } else {
                    IdentityInfo identityInfo = AuthManager.getInstance().getIdentityInfo();
                    if (identityInfo == null
                            || identityInfo.isIdentify != 0
                            || info.isOnlineOrAdvert != 0) {
                        info.originSta = createOriginStatistics();
                        GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
                        taskController.downloadChecked(info, false, callback);
                        reportAfreshDownload();
                    } else {
                        GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
                        taskController.downloadChecked(info, false, callback);
                    }
                }
            }
        });

        // Uses showRemoveConfirmDialog, which has no local-file checkbox. Confirming only deletes
        // the database row by app id, and this handler makes no list update.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String message = activity.getResources().getString(R.string.remove_download_task_tip);
                showRemoveConfirmDialog(message, new ThreeChoiceDialog.ChoiceListener() {
                    @Override
                    public void onLeftChoice() {
                    }

                    @Override
                    public void onRightChoice() {
                        ResDbManager.getInstance().deleteByAppId(resDbInfo.appid);
                    }

                    @Override
                    public void onCenterChoice() {

                    }
                });
            }
        });

        convertView.findViewById(R.id.ly_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedAppIds.contains(resDbInfo.appid)) {
                    expandedAppIds.clear();
                } else {
                    expandedAppIds.clear();
                    expandedAppIds.add(resDbInfo.appid);
                }
                notifyDataSetChanged();
            }
        });
    }

    // File types 1 and 2 are shown with the movie layout and quality tag
    private boolean isPlainFileType(GameInfo gameInfo) {
        return gameInfo.downFileType == 1
                || gameInfo.downFileType == 2;
    }

    /**
     * Binds a game waiting for Wi-Fi. The action button is made INVISIBLE, which keeps its space,
     * and the Wi-Fi view takes its place. Which reload and delete handlers are attached depends on
     * whether the pool state has a positive download total.
     */
    private void bindGameInfoItem(View convertView, ItemViewHolder holder, final GameInfo info) {
        showProgressLayout(holder);
        holder.wifiDownloadView.setVisibility(View.VISIBLE);
        holder.actionButton.setVisibility(View.INVISIBLE);
        ImageLoadUtils.loadImageResized(holder.avatar,
                                        info.applogo,
                                        Config.NetFormat.FORMAT_160,
                                        Navigator.dipToPx(activity, 10),
                                        ThemeUtils.isDayTheme() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
                                        ThemeUtils.isDayTheme() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);
        holder.movieClearView.setVisibility(View.GONE);
        holder.titleView.setEmojiTextScaled(info.getAppTitle());
        holder.stateView.setText(R.string.download_waiting_wifi);

        // The database record for this app id is used only by the handlers attached in the
        // positive-total branch.
        ResDbInfo resDbInfo = ResDbManager.getInstance().getByAppId(info.appid);
        final ResDbInfo dbInfo = resDbInfo;
        ResourceState state = ResourcePool.getInstance().getGameState(info);
        // With a known total, the size texts and the bar show the reached progress as stopped.
        // progressPair turns the two longs into the int max and progress the bar needs.
        if (state.getDownloadTotal() > 0) {
            updateSizeText(holder, state, true);
            Pair<Integer, Integer> progressPair = StringUtils.progressPair(state.getDownloadProgress(), state.getDownloadTotal());
            holder.progressBar.setMax(progressPair.second);
            holder.progressBar.setProgress(progressPair.first);
            holder.progressBar.setStopped(true);
            holder.reloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppSettings.getInstance().isDirectDownloadEnabled() && info.category != 2) {
                        GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
                        taskController.downloadChecked(info, false, callback);
                    } else {
                        IdentityInfo identityInfo = AuthManager.getInstance().getIdentityInfo();
                        if (identityInfo == null
                                || identityInfo.isIdentify != 0
                                || info.isOnlineOrAdvert != 0) {
                            // In this branch the partial files are deleted and the game leaves the
                            // waiting list before the fresh download starts.
                            deleteTaskFiles(dbInfo, true);
                            SmartDownloadHandler.getInstance().removeWaitingGame(info);
                            info.originSta = createOriginStatistics();
                            GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
                            taskController.downloadChecked(info, false, callback);
                            reportAfreshDownload();
                        } else {
                            GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
                            taskController.downloadChecked(info, false, callback);
                        }
                    }
                }
            });

            // The delete goes through DeleteClickListener, whose dialog can also remove local
            // files.
            holder.deleteLayout.setOnClickListener(new DeleteClickListener(this, dbInfo, info));
        } else {
            // Without a total, the size and percent views are emptied and hidden, and the bar is
            // reset to 0 of 100.
            updateSizeText(holder, state, false);
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress(0);

            holder.reloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppSettings.getInstance().isDirectDownloadEnabled() &&
                            info.category != 2) {
                        GameFilterCallback callback =
                                ResourceHelper.createDownloadCallback(activity, info);
                        taskController.downloadChecked(info, false, callback);
                    } else {
                        IdentityInfo identityInfo = AuthManager.getInstance().getIdentityInfo();
                        if (identityInfo == null
                                || identityInfo.isIdentify != 0
                                || info.isOnlineOrAdvert != 0) {
                            // Here, instead of deleting files, the handler takes the game off the
                            // waiting list and posts event 270 with the network type before the
                            // fresh download.
                            SmartDownloadHandler.getInstance().removeWaitingGame(info);
                            EventNotifyCenter.notifyEvent(DownloadEvents.class, 270,
                                    NetworkUtils.getNetworkType(activity));
                            info.originSta = createOriginStatistics();
                            GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
                            taskController.downloadChecked(info, false, callback);
                            reportAfreshDownload();
                        } else {
                            GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, info);
                            taskController.downloadChecked(info, false, callback);
                        }
                    }
                }
            });

            // Uses the plain confirm dialog without a checkbox. Confirming deletes the database
            // row, removes the waiting game and posts event 270, all keyed on this GameInfo.
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String message = activity.getResources().getString(R.string.remove_download_task_tip);
                    showRemoveConfirmDialog(message, new ThreeChoiceDialog.ChoiceListener() {
                        @Override
                        public void onLeftChoice() {
                        }

                        @Override
                        public void onRightChoice() {
                            ResDbManager.getInstance().deleteByAppId(info.appid);
                            SmartDownloadHandler.getInstance().removeWaitingGame(info);
                            EventNotifyCenter.notifyEvent(DownloadEvents.class, 270,
                                    NetworkUtils.getNetworkType(activity));
                        }

                        @Override
                        public void onCenterChoice() {

                        }
                    });
                }
            });
        }

        // Expansion is keyed by app id, as in the other row kinds, so a GameInfo and a record
        // sharing an id expand together.
        holder.arrowView.setImageDrawable(expandedAppIds.contains(info.appid)
                                  ? activity.getResources().getDrawable(R.drawable.ic_home_downcenter_option_close)
                                  : activity.getResources().getDrawable(R.drawable.ic_home_downcenter_option_open));
        holder.settingLayout.setVisibility(expandedAppIds.contains(info.appid) ? View.VISIBLE : View.GONE);
        if (info.isCooperationProducerGame()) {
            holder.detailLayout.setVisibility(View.GONE);
        } else {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder
                            .create().setGameId(info.appid)
                            .setTongjiPage("gdetail_download_center")
                            .setDownloadStatisticPage("page_download_center")
                            .setDownloadStatisticPagepath("下载列表");
                    Navigator.openResourceActivity(activity, builder.build());
                    reportDetail();
                }
            });
        }

        holder.wifiDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Wi-Fi view hands the game to SmartDownloadHandler's free-CDN dialog.
                SmartDownloadHandler.getInstance().showFreeCdnDialog(activity, info);
            }
        });

        convertView.findViewById(R.id.ly_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedAppIds.contains(info.appid)) {
                    expandedAppIds.clear();
                } else {
                    expandedAppIds.clear();
                    expandedAppIds.add(info.appid);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills a label row. For "进行中", the clear-record link is hidden and the count is the
     * waiting-game count plus running orders plus waiting records; for example, 2 + 3 + 1 shows
     * "(6)". The method then returns before any clear listener is attached. For "已完成" with
     * finished orders, the link is shown with their count.
     */
    private void bindTagItem(TagViewHolder holder, LabelHolder labelHolder) {
        holder.titleView.setText(labelHolder.getLabel());
        if (labelHolder.getLabel().equals("进行中")) {
            holder.clearRecordLayout.setVisibility(View.GONE);
            // The count is written only when at least one of the three sources is non-empty.
            if (!CollectionUtils.isEmptyCollection(SmartDownloadHandler.getInstance().getWaitingGames()) ||
                    !CollectionUtils.isEmptyCollection(waitingInfos) ||
                    !CollectionUtils.isEmptyCollection(runningOrders)) {
                int taskCount = SmartDownloadHandler.getInstance().getWaitingCount() +
                        runningOrders.size() + waitingInfos.size();
                holder.countView.setText("(" + taskCount + ")");
            }
            return;
        } else if (labelHolder.getLabel().equals("已完成")) {
            if (!CollectionUtils.isEmptyCollection(finishedOrders)) {
                holder.clearRecordLayout.setVisibility(View.VISIBLE);
                holder.countView.setText("(" + finishedOrders.size() + ")");
            }
        }

        // Clearing records asks for confirmation with a local-file checkbox ticked by default,
        // then passes the checkbox state to deleteFinishedTasks.
        holder.clearRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
                dialog.setTitleVisible(false);
                dialog.setMessageText(activity.getString(R.string.clear_download_record));
                dialog.setLeftText(activity.getString(R.string.cancel));
                dialog.setRightText(activity.getString(R.string.confirm));
                dialog.showAdditionalChoice();
                dialog.setAdditionalChecked(true);
                dialog.setAdditionalText("同时删除本地文件");
                dialog.setLeftTextColor(ThemeUtils.getThemeColor(activity, R.attr.textColorTertiaryNew));
                dialog.setRightTextColor(ThemeUtils.getThemeColor(activity, R.attr.textColorDialogTitle));
                dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                    @Override
                    public void onLeftChoice() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightChoice() {
                        dialog.dismiss();
                        deleteFinishedTasks(dialog.isAdditionalChecked());
                    }

                    @Override
                    public void onCenterChoice() {

                    }
                });

                dialog.showSafely();
            }
        });
    }

    /**
     * Each of these three helpers shows exactly one of the progress, game-description and
     * movie-description layouts.
     */
    private void showProgressLayout(ItemViewHolder holder) {
        holder.gameDescLayout.setVisibility(View.GONE);
        holder.movieDescLayout.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.VISIBLE);
    }

    private void showGameDescLayout(ItemViewHolder holder) {
        holder.gameDescLayout.setVisibility(View.VISIBLE);
        holder.movieDescLayout.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.GONE);
    }

    private void showMovieDescLayout(ItemViewHolder holder) {
        holder.gameDescLayout.setVisibility(View.GONE);
        holder.movieDescLayout.setVisibility(View.VISIBLE);
        holder.progressLayout.setVisibility(View.GONE);
    }

    /**
     * Maps the pool's state for the game to the row layout, the action button and the progress
     * texts. Free-CDN downloads use their own run drawable and yellow state text. Size and percent
     * strings are built only for a positive total and stay empty otherwise. Reload starts visible
     * and is hidden only in the two branches that set open directly.
     */
    private void bindStateButtons(ItemViewHolder holder, GameInfo info) {
        boolean isFreeCdnDown = GameInfo.isFreeCdnDownload(info.cdnUrls3);
        if (isFreeCdnDown) {
            holder.progressBar.setDrawables(
                    ThemeUtils.getThemeDrawable(activity, R.attr.homeGdownProgressFreeCdnRun),
                    ThemeUtils.getThemeDrawable(activity, R.attr.homeGdownProgressStop));
            holder.stateView.setTextColor(activity.getResources().getColor(R.color.home_gdetail_down_yellow));
        } else {
            holder.progressBar.setDrawables(
                    ThemeUtils.getThemeDrawable(activity, R.attr.homeGdownProgressRun),
                    ThemeUtils.getThemeDrawable(activity, R.attr.homeGdownProgressStop));
            holder.stateView.setTextColor(activity.getResources().getColor(R.color.text_color_tertiary_new));
        }

        ResourceState state = ResourcePool.getInstance().getGameState(info);
        holder.reloadLayout.setVisibility(View.VISIBLE);
        String downloadSize = "";
        String percent = "";
        long downloadTotal = state.getDownloadTotal();
        if (downloadTotal > 0) {
            downloadSize = StringUtils.formatSizeText(state.getDownloadProgress(), state.getDownloadTotal());
            percent = StringUtils.formatPercentText(state.getDownloadProgress(), state.getDownloadTotal(), 2);
        }

        // Before any download, the row shows the description layout with a download button, which
        // updateInstalledButton may change to upgrade or open for an installed package.
        if (state.getState() == ResourceState.State.INIT) {
            showGameDescLayout(holder);
            setActionButton(holder.actionButton, R.string.download, true);
            updateInstalledButton(holder, state, info, false);
        } else if (state.getState() == ResourceState.State.WAITING
                || state.getState() == ResourceState.State.PREPARE
                || state.getState() == ResourceState.State.DOWNLOAD_START
                || state.getState() == ResourceState.State.CONNECTING) {
            showProgressLayout(holder);
            setActionButton(holder.actionButton, R.string.waiting, false);
            // All three sub-branches show the waiting text, and without a total the bar is drawn
            // as 0 of 100.
            if (state.getDownloadTotal() == 0) {
                setProgress(holder, downloadSize, percent,
                        activity.getResources().getString(R.string.waiting),
                        0L, 100L, false);
            } else if (state.getDownloadProgress() == 0) {
                setProgress(holder, downloadSize, percent,
                        activity.getResources().getString(R.string.waiting),
                        state.getDownloadProgress(), state.getDownloadTotal(), false);
            } else {
                setProgress(holder, downloadSize, percent,
                        activity.getResources().getString(R.string.waiting),
                        state.getDownloadProgress(), state.getDownloadTotal(), false);
            }
        } else if (state.getState() == ResourceState.State.CONNECTING_FAILURE) {
            showProgressLayout(holder);
            setActionButton(holder.actionButton, R.string.waiting, false);
            if (state.getDownloadTotal() > 0) {
                setProgress(holder, downloadSize, percent,
                        activity.getResources().getString(R.string.download_network_connecting_failure),
                        state.getDownloadProgress(), state.getDownloadTotal(), false);
            } else {
                setProgress(holder, "", "",
                        activity.getResources().getString(R.string.download_network_connecting_failure),
                        0L, 100L, false);
            }
        } else if (state.getState() == ResourceState.State.FILE_DELETE
                || state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
            // When the files were deleted, an installed package gets upgrade or open, and open
            // also hides reload. Otherwise the row offers download and replaces the size text with
            // the file-deleted string.
            showGameDescLayout(holder);
            if (AndroidApkPackage.isAppInstalled(activity, info.packname)) {
                if (AndroidApkPackage.needUpgrade(activity, info.packname, info.versionCode)) {
                    setActionButton(holder.actionButton, R.string.upgrade, true);
                } else {
                    holder.reloadLayout.setVisibility(View.GONE);
                    setActionButton(holder.actionButton, R.string.open, true);
                }
            } else {
                setActionButton(holder.actionButton, R.string.download, true);
                holder.sizeView.setText(R.string.file_deleted);
            }
        } else if (state.getState() == ResourceState.State.DOWNLOAD_ERROR) {
            showProgressLayout(holder);
            // The error code selects the message string, and the bar is drawn as stopped at the
            // progress reached.
            int errorMessageId = ErrorMessageUtils.getErrorMessageId(state.getErrCode());
            setProgress(holder, "", "", activity.getResources().getString(errorMessageId),
                    state.getDownloadProgress(), state.getDownloadTotal(), true);
            setActionButton(holder.actionButton, R.string.resume, true);
        } else if (state.getState() == ResourceState.State.DOWNLOAD_PAUSE) {
            showProgressLayout(holder);
            setActionButton(holder.actionButton, R.string.resume, true);
            setProgress(holder, downloadSize, percent,
                    activity.getResources().getString(R.string.download_paused),
                    state.getDownloadProgress(), state.getDownloadTotal(), true);
        } else if (state.getState() == ResourceState.State.UNZIP_NOT_START) {
            showGameDescLayout(holder);
            setActionButton(holder.actionButton, R.string.unzip, true);
            updateInstalledButton(holder, state, info, false);
        } else if (state.getState() == ResourceState.State.UNZIP_START) {
            showGameDescLayout(holder);
            setActionButton(holder.actionButton, R.string.download_unzip_starting, false);
        } else if (state.getState() == ResourceState.State.UNZIP_PROGRESSING) {
            showProgressLayout(holder);
            setActionButton(holder.actionButton, R.string.download_unzipping_2, false);
            // The unzip percent is computed here. A zero total gives 0; otherwise 30 of 120 gives
            // 0.25 and shows "25%". The int cast truncates, so 0.999 shows "99%".
            float percentDouble = state.getUnzipTotal() == 0 ? 0 : ((float)state.getUnzipProgress() / state.getUnzipTotal());
            int percentInt = (int)(100 * percentDouble);
            setProgress(holder, "", percentInt + "%",
                    activity.getResources().getString(R.string.download_unzipping),
                    state.getUnzipProgress(), state.getUnzipTotal(), false);
        } else if (state.getState() == ResourceState.State.INSTALLING_TO_VIRTUAL_APP) {
            showGameDescLayout(holder);
            setActionButton(holder.actionButton, R.string.installing, false);
        } else if (state.getState() == ResourceState.State.READ_SUCCESS) {
            showProgressLayout(holder);
            setActionButton(holder.actionButton, R.string.waiting, false);
            setProgress(holder, downloadSize, percent,
                    activity.getResources().getString(R.string.download_read_success),
                    state.getDownloadProgress(), state.getDownloadTotal(), false);
        } else if (state.getState() == ResourceState.State.SUCCESS) {
            // App-type downloads offer install. Other types offer open with reload hidden. Types 1
            // and 2 use the movie description layout.
            boolean showReInstall = false;
            if (GameInfo.isAppType(info.downFileType)) {
                setActionButton(holder.actionButton, R.string.install, true);
                showReInstall = true;
            } else {
                holder.reloadLayout.setVisibility(View.GONE);
                setActionButton(holder.actionButton, R.string.open, true);
            }

            if (isPlainFileType(info)) {
                showMovieDescLayout(holder);
            } else {
                showGameDescLayout(holder);
            }

            // An installed package can still override the button with upgrade or open.
            updateInstalledButton(holder, state, info, showReInstall);
        } else {
            // Any remaining state is treated as downloading. With a total, the row shows a pause
            // button and the speed, prefixed with the free-CDN tip for free-CDN downloads. Without
            // a total, it shows a disabled waiting button.
            if (state.getDownloadTotal() > 0) {
                showProgressLayout(holder);
                setActionButton(holder.actionButton, R.string.pause, true);
                // "/s" is appended to whatever FileSizeUtils.formatSize returns.
                String speed = FileSizeUtils.formatSize(state.getSpeed()) + "/s";
                if (isFreeCdnDown) {
                    speed = activity.getString(R.string.free_cdn_download_tip) + " " + speed;
                }

                setProgress(holder, downloadSize, percent, speed,
                        state.getDownloadProgress(), state.getDownloadTotal(), false);
            } else {
                showProgressLayout(holder);
                setActionButton(holder.actionButton, R.string.waiting, false);
                setProgress(holder, downloadSize, percent,
                        activity.getResources().getString(R.string.waiting),
                        100L, 0L, false);
            }
        }
    }

    /**
     * Sets the text, the clickability and one color for both text and background. Disabled buttons
     * are always grey. Enabled waiting or unzipping labels are grey; download and open are green;
     * pause, resume, upgrade, install and unzip are yellow; any other label keeps the green
     * default.
     */
    private void setActionButton(Button button, final int redId, boolean clickable) {
        button.setText(redId);
        button.setClickable(clickable);

        int textColor = R.color.home_gdown_state_green;
        if (clickable) {
            if (redId == R.string.waiting || redId == R.string.download_unzipping_2) {
                textColor = R.color.home_gdown_state_grey;
            } else if (redId == R.string.download || redId == R.string.open) {
                textColor = R.color.home_gdown_state_green;
            } else if (redId == R.string.pause || redId == R.string.resume || redId == R.string.upgrade
                    || redId == R.string.install || redId == R.string.unzip) {
                textColor = R.color.home_gdown_state_yellow;
            }
        } else {
            textColor = R.color.home_gdown_state_grey;
        }

        button.setBackgroundDrawable(AbstractGameDownloadItemAdapter
                .createButtonBackground(activity, activity.getResources().getColor(textColor)));
        button.setTextColor(activity.getResources().getColor(textColor));
    }

    private void updateInstalledButton(ItemViewHolder holder, ResourceState state, GameInfo info, boolean reInstall) {
        boolean isInstalled = AndroidApkPackage.isAppInstalled(activity, info.packname);
        // Holds the needUpgrade result, so true selects the upgrade label.
        boolean isInstallNewest = false;
        if (isInstalled) {
            isInstallNewest = AndroidApkPackage.needUpgrade(activity, info.packname, info.versionCode);
        }

        // The button is left as the caller set it unless the package is installed.
        if (isInstalled) {
            if (isInstallNewest) {
                setActionButton(holder.actionButton, R.string.upgrade, true);
            } else {
                setActionButton(holder.actionButton, R.string.open, true);
            }
        }
    }

    /**
     * When visible is true, the formatted size and percent are shown. Otherwise both views are
     * emptied and made INVISIBLE, which keeps their space in the layout.
     */
    private void updateSizeText(ItemViewHolder holder, @NonNull ResourceState state, boolean visible) {
        if (visible) {
            holder.sizeProgressView.setVisibility(View.VISIBLE);
            holder.percentView.setVisibility(View.VISIBLE);
            holder.sizeProgressView.setText(StringUtils.formatSizeText(state.getDownloadProgress(), state.getDownloadTotal()));
            holder.percentView.setText(StringUtils.formatPercentText(state.getDownloadProgress(), state.getDownloadTotal(), 2));
        } else {
            holder.sizeProgressView.setText("");
            holder.percentView.setText("");
            holder.sizeProgressView.setVisibility(View.INVISIBLE);
            holder.percentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes the three texts and the bar in one step. progressPair turns the long progress and
     * total into the bar's int progress and max, and stopped is passed to setStopped.
     */
    private void setProgress(ItemViewHolder holder, String sizeTextStr, String percentTextStr,
                             String stateStr, long progress, long total, boolean stopped) {
        Pair<Integer, Integer> progressPair = StringUtils.progressPair(progress, total);
        holder.sizeProgressView.setText(sizeTextStr);
        holder.stateView.setText(stateStr);
        holder.percentView.setText(percentTextStr);
        holder.progressBar.setMax(progressPair.second);
        holder.progressBar.setProgress(progressPair.first);
        holder.progressBar.setStopped(stopped);
    }

    /**
     * Checks appversion for the hd, sd and td strings in that order, so a version containing
     * several gets the first one. With none, the tag keeps the text and background it already had.
     */
    private void setMovieQualityTag(TextView tag, GameInfo info) {
        tag.setVisibility(View.VISIBLE);
        String appVersion = info.appversion;
        if (appVersion.contains(activity.getString(R.string.movie_taste_hd))) {
            tag.setText(R.string.movie_taste_hd);
            tag.setBackgroundResource(R.drawable.bg_movie_type_gao_qing);
        } else if (appVersion.contains(activity.getString(R.string.movie_taste_sd))) {
            tag.setText(R.string.movie_taste_sd);
            tag.setBackgroundResource(R.drawable.bg_movie_type_bd);
        } else if (appVersion.contains(activity.getString(R.string.movie_taste_td))) {
            tag.setText(R.string.movie_taste_td);
            tag.setBackgroundResource(R.drawable.bg_movie_type_ts);
        }
    }

    /**
     * Wraps the caller's listener so each choice is forwarded, when the listener is non-null, and
     * the dialog is then dismissed, so callers need not dismiss it themselves. It has no checkbox
     * and uses one color for the title and both buttons.
     */
    private void showRemoveConfirmDialog(String message, final ThreeChoiceDialog.ChoiceListener listener) {
        int textColor = ThemeUtils.getThemeColor(activity, R.attr.textColorDialogTitle);
        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
        dialog.setTitle("温馨提示");
        dialog.setTitleColor(textColor);
        dialog.setMessageText(message);
        dialog.setLeftText("取消");
        dialog.setLeftTextColor(textColor);
        dialog.setRightText("确定");
        dialog.setRightTextColor(textColor);
        dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onLeftChoice() {
                if (listener != null) {
                    listener.onLeftChoice();
                }
                dialog.dismiss();
            }

            @Override
            public void onRightChoice() {
                if (listener != null) {
                    listener.onRightChoice();
                }
                dialog.dismiss();
            }

            @Override
            public void onCenterChoice() {
                if (listener != null) {
                    listener.onCenterChoice();
                }
                dialog.dismiss();
            }
        });

        dialog.showSafely();
    }

    /**
     * Each report method sends one fixed event name to StatisticsManager.
     */
    private void reportAfreshDownload() {
        StatisticsManager.getInstance().reportEvent("click_download_manager_game_item_afresh_download");
    }

    /**
     * This method is package-private so that DeleteClickListener can call it.
     */
    final void reportDelete() {
        StatisticsManager.getInstance().reportEvent("click_download_manager_game_item_delete");
    }

    private void reportDownload() {
        StatisticsManager.getInstance().reportEvent("click_download_manager_game_item_download");
    }

    private void reportInstall() {
        StatisticsManager.getInstance().reportEvent("click_download_manager_game_item_install");
    }

    private void reportPause() {
        StatisticsManager.getInstance().reportEvent("click_download_manager_game_item_pause");
    }

    private void reportDetail() {
        StatisticsManager.getInstance().reportEvent("click_download_manager_game_item_detail");
    }

    /**
     * Builds the origin statistics for downloads restarted from this screen; callers set them on
     * GameInfo.originSta before calling downloadChecked.
     */
    private DownloadOriginStatistics createOriginStatistics() {
        DownloadOriginStatistics originStatistics = new DownloadOriginStatistics();
        originStatistics.page = "page_download_center";
        originStatistics.pagepath = "下载列表";
        return originStatistics;
    }

    /**
     * Queues every local record whose URL matches a finished order, then deletes them as one
     * batch. A record matching two orders is queued once, and an order with no record queues
     * nothing.
     */
    private void deleteFinishedTasks(boolean deleteLocal) {
        pendingDeleteInfos.clear();
        for (Order order : finishedOrders) {
            for (ResDbInfo info : localInfos) {
                if (info.contains(order.getLink().getUrl())) {
                    pendingDeleteInfos.add(info);
                }
            }
        }

        deleteSelectedTasks(deleteLocal);
    }

    /**
     * For each queued record, deletes its files and database row and drops it from localInfos. It
     * then removes the first order whose URL the record matches from both orders and displayItems.
     * When no order matches, match stays null and remove(null) is called on both lists. The set is
     * cleared at the end, so no record carries over into the next call.
     */
    public void deleteSelectedTasks(boolean deleteLocal) {
        for (ResDbInfo info : pendingDeleteInfos) {
            deleteTaskFiles(info, deleteLocal);
            localInfos.remove(info);
            Order match = null;
            for (Order order : orders) {
                if (info.contains(order.getLink().getUrl())) {
                    match = order;
                    break;
                }
            }

            orders.remove(match);
            displayItems.remove(match);
            notifyDataSetChanged();
        }

        pendingDeleteInfos.clear();
    }

    /**
     * Rebuilds displayItems on every call. With refresh set, the stored orders and source lists
     * are cleared first; without it, new items are appended to them, and the running and finished
     * rows are copied from those stored lists. When nothing is in progress, only the "已完成" section
     * appears, and nothing at all if it is empty too. Otherwise "进行中" leads, followed by Wi-Fi
     * waiting games, waiting records, running orders and then the "已完成" section.
     */
    public void setData(List<GameInfo> waitInstallInfos, List<ResDbInfo> waitingInfos,
                        List<Order> runningOrders, List<Order> finishedOrders, boolean refresh) {
        if (refresh) {
            orders.clear();
            this.waitingInfos.clear();
            this.runningOrders.clear();
            this.finishedOrders.clear();
        }

        displayItems.clear();

        LabelHolder workingLabel = new LabelHolder("进行中");
        LabelHolder finishedLabel = new LabelHolder("已完成");
        if (CollectionUtils.isEmptyCollection(waitInstallInfos)
                && CollectionUtils.isEmptyCollection(waitingInfos)
                && CollectionUtils.isEmptyCollection(runningOrders)) {
            if (!CollectionUtils.isEmptyCollection(finishedOrders)) {
                this.finishedOrders.addAll(finishedOrders);
                orders.addAll(finishedOrders);
                // Indexes 0 and 1 put the label first in the list cleared above.
                displayItems.add(0, finishedLabel);
                displayItems.addAll(1, this.finishedOrders);
            }
        } else {
            displayItems.add(0, workingLabel);
            if (!CollectionUtils.isEmptyCollection(waitInstallInfos)) {
                displayItems.addAll(waitInstallInfos);
            }

            if (!CollectionUtils.isEmptyCollection(waitingInfos)) {
                this.waitingInfos.addAll(waitingInfos);
                displayItems.addAll(waitingInfos);
            }

            if (!CollectionUtils.isEmptyCollection(runningOrders)) {
                this.runningOrders.addAll(runningOrders);
                orders.addAll(runningOrders);
                displayItems.addAll(this.runningOrders);
            }

            if (!CollectionUtils.isEmptyCollection(finishedOrders)) {
                this.finishedOrders.addAll(finishedOrders);
                orders.addAll(finishedOrders);
                displayItems.add(finishedLabel);
                displayItems.addAll(this.finishedOrders);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the lookup records that Order rows need before they can bind or act. infos must not
     * be null, because addAll is called on it.
     */
    public void setLocalInfos(List<ResDbInfo> infos) {
        localInfos.clear();
        localInfos.addAll(infos);
        notifyDataSetChanged();
    }

    /**
     * State binding runs only while LabFeatures reports support. Otherwise no state, progress or
     * action text is set for the row here.
     */
    public void bindDownloadItemState(ItemViewHolder holder, ResDbInfo dbInfo) {
        GameInfo info = ResDbInfo.getInfo(dbInfo);
        if (LabFeatures.isSupported()) {
            bindStateButtons(holder, info);
        }
    }
}
