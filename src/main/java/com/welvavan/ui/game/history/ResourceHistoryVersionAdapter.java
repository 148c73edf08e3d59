/*
 * Binds each history version of a game to a list row showing version, date, size, release notes,
 * an optional crack description and a download button whose label, colour and progress follow the
 * game's current download state. getView reuses rows through a ViewHolder and calls bindItem. When
 * LabFeatures.isSupported(), bindItem reads the state from ResourcePool, maps it through
 * DownloadStateMapper, and lets updateInstallState override the result from the installed
 * package's version code. Clicks go to two shared listeners that find their GameInfo through the
 * view tag set during binding.
 */
package com.welvavan.ui.game.history;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.core.content.ContextCompat;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.exception.DownloadErrorUtils;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.manager.DownloadStateMapper;
import com.welvavan.module.GameInfo;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.filter.game.GameFilterCallback;
import com.welvavan.resource.ResourcePool;
import com.welvavan.ui.game.ResourceHelper;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceHistoryVersionAdapter extends BaseAdapter{
    
    /**
     * Never null; setData clears and fills it in place, and getItem indexes it directly, so
     * positions must stay below getCount.
     */
    private List<GameInfo> gameList = new ArrayList<>();
    private Activity activity;
    /**
     * One helper shared by all rows; every download click goes through it.
     */
    private ResourceHelper downloadManager;

    public ResourceHistoryVersionAdapter(Activity activity){
        this.activity = activity;
        downloadManager = new ResourceHelper();
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setData replaces or reorders rows.
        return position;
    }

    @Override
    public GameInfo getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public int getCount() {
        return CollectionUtils.sizeOf(gameList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its views in a ViewHolder stored as the tag; a
        // recycled row reuses that holder, so bindItem must reset everything it sets
        // conditionally.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_resource_history_version, null);
            holder.versionText = (TextView) convertView.findViewById(R.id.tv_version);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_download_progress);
            holder.downloadText = (TextView) convertView.findViewById(R.id.tv_download);
            holder.wifiDownloadText = (TextView) convertView.findViewById(R.id.tv_wifi_smart_down);
            holder.updateContent = (TextView) convertView.findViewById(R.id.tv_update_content);
            holder.crackDesc = (TextView) convertView.findViewById(R.id.tv_crackdesc);
            holder.specialExplain = (TextView) convertView.findViewById(R.id.tv_column_special_explain);
            holder.notesDesc = (TextView) convertView.findViewById(R.id.tv_column_notes_desc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindItem(holder, getItem(position));
        return convertView;
    }

    private void bindItem(ViewHolder holder, GameInfo gameInfo){

        StringBuilder sb = new StringBuilder();
        // For appversion 2.3 and appsize 56 this yields "版本2.3", three spaces, the formatted
        // updateTime, two spaces and "56M"; appsize is appended as is, with no unit conversion.
        sb.append("版本").append(gameInfo.appversion).append("   ").append(
                DateUtils.formatUnixDate(gameInfo.updateTime)).append("  ").append(
                gameInfo.appsize).append("M");
        holder.versionText.setText(sb.toString());

        // Empty release notes show a fixed placeholder; otherwise the trimmed notes are rendered
        // as HTML.
        holder.updateContent.setText(CollectionUtils.isEmptyString(gameInfo.releaseNotes)? "无" : Html.fromHtml(gameInfo.releaseNotes.trim()));

        // The tag carries this row's GameInfo to the shared click listener; since rows are
        // recycled, it must be set again on every bind.
        holder.downloadText.setTag(gameInfo);
        holder.downloadText.setOnClickListener(downloadClickListener);

        // An outlined drawable built from a green colour, a transparent colour and two sizes
        // converted from dp to pixels for this screen; it is rebuilt on each bind.
        holder.wifiDownloadText.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(
                ContextCompat.getColor(activity, R.color.color_text_green),
                DisplayUtils.dpToPx(activity, 1),
                ContextCompat.getColor(activity, R.color.transparent),
                DisplayUtils.dpToPx(activity, 10)
        ));
        holder.wifiDownloadText.setTag(gameInfo);
        holder.wifiDownloadText.setOnClickListener(wifiDownloadClickListener);

        holder.notesDesc.getPaint().setFakeBoldText(true);
        if(CollectionUtils.isNotEmptyString(gameInfo.appcrackdesc)){
            holder.specialExplain.getPaint().setFakeBoldText(true);
            holder.specialExplain.setVisibility(View.VISIBLE);
            holder.crackDesc.setVisibility(View.VISIBLE);
            holder.crackDesc.setText(Html.fromHtml(gameInfo.appcrackdesc.trim()));
        } else {
            // recycled rows may still show another version's crack description
            holder.specialExplain.setVisibility(View.GONE);
            holder.crackDesc.setVisibility(View.GONE);
        }

        // Download and Wi-Fi button state is computed only when LabFeatures.isSupported();
        // otherwise those views are left as they are.
        if (LabFeatures.isSupported()) {
            updateDownloadState(holder, gameInfo);
            updateWifiSmartState(holder, gameInfo);
        }
    }
    
    /**
     * With clear=false the rows are appended; a null or empty list adds nothing but still triggers
     * a redraw.
     */
    public void setData(List<GameInfo> data, boolean clear){
        if(clear){
            gameList.clear();
        }
        if(CollectionUtils.isNotEmptyCollection(data)){
            gameList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets label, progress and colours in one place. Example: STYLE_YELLOW with percent 40 gives
     * home_gdetail_down_text_yellow text on the yellow drawable, while percent 0 gives
     * home_gdown_state_yellow. A style value other than the three keeps the green defaults.
     */
    private void setButtonState(ViewHolder viewHolder, String text,
                                @IntRange(from = 0, to = 100) int percent, int buttonStyle) {
        viewHolder.downloadText.setText(text);
        viewHolder.progressBar.setProgress(percent);

        // The text colour depends on whether any progress is drawn. The gray style ignores
        // percent, and its colour and background switch on com.simple.colorful.ThemeUtils.isDayMode().
        int textColorId = percent > 0 ? R.color.home_gdetail_down_text_green : R.color.color_text_green;
        int buttonBgUrlId = R.drawable.bg_resource_history_down_green;
        switch (buttonStyle) {
            case ButtonStyle.STYLE_GREEN:
                break;

            case ButtonStyle.STYLE_YELLOW:
                textColorId = percent > 0 ? R.color.home_gdetail_down_text_yellow : R.color.home_gdown_state_yellow;
                buttonBgUrlId = R.drawable.bg_resource_history_down_yellow;
                break;

            case ButtonStyle.STYLE_GRAY:
                textColorId = com.simple.colorful.ThemeUtils.isDayMode() ? R.color.text_color_fifth_new : R.color.text_color_secondary_new_night;
                buttonBgUrlId = com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.bg_resource_history_down_gray : R.drawable.bg_resource_history_down_gray_night;
                break;
        }

        viewHolder.downloadText.setTextColor(ContextCompat.getColor(activity, textColorId));
        // The chosen drawable becomes the progress bar's progress drawable, so the colour style
        // and the fill level are drawn by the same view.
        viewHolder.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, buttonBgUrlId));
    }

    private void updateInstallState(ViewHolder viewHolder, GameInfo gameInfo, boolean isDownloaded) {
        int versionCode = AndroidApkPackage.getInstalledVersionCode(activity, gameInfo.packname);
        boolean isInstalled = AndroidApkPackage.isAppInstalled(activity, gameInfo.packname);
        // Acts only when the package is installed and a non-negative version code is read;
        // otherwise the label set by the caller stays.
        if (isInstalled && versionCode >= 0) {
            if (versionCode < gameInfo.versionCode) { // 需要更新
                setButtonState(viewHolder, activity.getString(R.string.update), 0, ButtonStyle.STYLE_YELLOW);
            } else if (versionCode == gameInfo.versionCode) { // 已安装
                setButtonState(viewHolder, activity.getString(R.string.open), 0, ButtonStyle.STYLE_GREEN);
            } else {
                if (isDownloaded) {
                    setButtonState(viewHolder, activity.getString(R.string.install), 0, ButtonStyle.STYLE_YELLOW);
                } else {
                    setButtonState(viewHolder, activity.getString(R.string.download), 0, ButtonStyle.STYLE_GREEN);
                }
            }
        }
    }

    private void updateDownloadState(ViewHolder viewHolder, GameInfo gameInfo) {
        ResourceState state = ResourcePool.getInstance().getGameState(gameInfo);

        int progress = 0;
        if (0L != state.getDownloadTotal()) {
            // Float division before scaling keeps the ratio from truncating to 0: 30 of 120 gives
            // 0.25 * 100 = 25. A total of 0 keeps progress at 0 rather than dividing by zero.
            progress = (int) ((float) state.getDownloadProgress() / state.getDownloadTotal() * 100);
        }
        int downloadState = DownloadStateMapper.getInstance().mapResourceState(state);

        // Each mapped value picks a label, progress and style. Values 2, 3 and a resumable 4 show
        // download progress, 6 shows unzip progress, and the rest pass 0.
        switch (downloadState) {
            case 1:
                setButtonState(viewHolder, activity.getString(R.string.waiting), 0, ButtonStyle.STYLE_GRAY);

                break;

            case 2:
                setButtonState(viewHolder, activity.getString(R.string.pause), progress, ButtonStyle.STYLE_YELLOW);

                break;

            case 3:
                setButtonState(viewHolder, activity.getString(R.string.resume), progress, ButtonStyle.STYLE_YELLOW);

                break;

            case 4:
                // Whether the error code allows resuming decides between keeping progress with a
                // resume label and starting again from 0 with retry.
                if (DownloadErrorUtils.isResumable(state.getErrCode())) {
                    setButtonState(viewHolder, activity.getString(R.string.resume), progress, ButtonStyle.STYLE_YELLOW);
                } else {
                    setButtonState(viewHolder, activity.getString(R.string.retry), 0, ButtonStyle.STYLE_YELLOW);
                }

                break;

            case 5:
                setButtonState(viewHolder, activity.getString(R.string.unzip), 0, ButtonStyle.STYLE_YELLOW);

                break;

            case 6:
                // Replaces the download percentage with the unzip percentage, guarded the same way
                // against a zero total.
                if (state.getUnzipTotal() != 0L) {
                    progress = (int) ((float) state.getUnzipProgress() / state.getUnzipTotal() * 100);
                } else {
                    progress = 0;
                }

                setButtonState(viewHolder, activity.getString(R.string.download_unzipping_2), progress, ButtonStyle.STYLE_GRAY);

                break;

            case 7:
                setButtonState(viewHolder, activity.getString(R.string.install), 0, ButtonStyle.STYLE_YELLOW);

                // The install label is only a baseline; updateInstallState may replace it with
                // update, open or install, depending on the installed version.
                updateInstallState(viewHolder, gameInfo, true);

                break;

            default:
                // Same baseline approach, but with isDownloaded false, so a newer installed copy
                // yields a download label.
                setButtonState(viewHolder, activity.getString(R.string.download), 0, ButtonStyle.STYLE_GREEN);

                updateInstallState(viewHolder, gameInfo, false);

                break;
        }
    }

    private void updateWifiSmartState(ViewHolder viewHolder, GameInfo app) {
        // Games held by SmartDownloadHandler show only the Wi-Fi button. INVISIBLE keeps the
        // download button's space in the row, while GONE removes the Wi-Fi button in the other
        // case.
        if (SmartDownloadHandler.getInstance().containsGame(app)) {
            viewHolder.wifiDownloadText.setVisibility(View.VISIBLE);

            viewHolder.progressBar.setVisibility(View.INVISIBLE);
            viewHolder.downloadText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.downloadText.setVisibility(View.VISIBLE);

            viewHolder.wifiDownloadText.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameInfo gameInfo = (GameInfo) v.getTag();
            // A view with no GameInfo tag is logged and the click is ignored.
            if (gameInfo == null) {
                Logger.error(this, "download game error, game info is NULL");
                return;
            }

            // The callback is created per click with the hosting activity and handed to the shared
            // helper.
            GameFilterCallback callback = ResourceHelper.createDownloadCallback(activity, gameInfo);
            downloadManager.download(gameInfo, callback);
        }
    };

    private View.OnClickListener wifiDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameInfo gameInfo = (GameInfo) v.getTag();
            if (gameInfo == null) {
                Logger.error(this, "download game error, game info is NULL");
                return;
            }

            // Opens the dialog for this game instead of starting a download directly.
            SmartDownloadHandler.getInstance().showFreeCdnDialog(activity, gameInfo);
        }
    };

    /**
     * Values passed to setButtonState as buttonStyle.
     */
    private static class ButtonStyle {
        public static final int STYLE_GREEN = 0;
        public static final int STYLE_YELLOW = 1;
        public static final int STYLE_GRAY = 2;
    }

    /**
     * Cached child views of one row, stored as the row's tag so findViewById runs only when a row
     * is inflated.
     */
    private static class ViewHolder {
        TextView versionText;
        ProgressBar progressBar;
        TextView downloadText;
        TextView wifiDownloadText;
        TextView updateContent;
        TextView crackDesc;
        TextView specialExplain;
        TextView notesDesc;
    }
}
