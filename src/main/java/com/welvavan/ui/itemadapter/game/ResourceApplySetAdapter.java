/*
 * Renders a list in which each row is a titled set of tools. getView inflates or reuses a row, and
 * bindToolSet clears the row's inner LinearLayout and rebuilds one child view per tool through
 * addToolItem. Each child opens the resource screen for its game when tapped. setData fills
 * toolSets, which getCount and getView read, and getView also stores the row's game ids and titles
 * on the view for exposure statistics. Dividers are hidden after the last tool of a set, and the
 * split line is hidden after the last set in the list.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.game.DynamicToolListInfo;
import com.welvavan.module.game.ShortDescribe;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.widget.HtImageView;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class ResourceApplySetAdapter extends BaseAdapter implements ThemeAware {

    /**
     * Caches the three views of a set row so a recycled row skips the findViewById lookups.
     */
    private static class ToolSetHolder {

        public TextView titleText;
        public LinearLayout toolListContainer;
        public View bottomSplit;
    }

    private Context context;

    /**
     * Backing list for the adapter; it starts empty and is changed only by setData.
     */
    private List<DynamicToolListInfo> toolSets = new ArrayList<>();

    public ResourceApplySetAdapter(Context context) {
        this.context = context;
    }

    /**
     * positon is the adapter position of the row and is used only to decide whether this is the
     * final row.
     */
    private void bindToolSet(ToolSetHolder holder, DynamicToolListInfo toolSet, int positon) {
        holder.titleText.setText(toolSet.setTitle);
        // Recycled rows still hold the tool views of the set they showed before, so without this
        // the tools of several sets would pile up in one row.
        holder.toolListContainer.removeAllViews();
        // The last index passes isLast as true so that tool's divider is hidden; with 3 tools,
        // only i = 2 is last.
        int toolCount = CollectionUtils.sizeOf(toolSet.toolList);
        for (int i = 0; i < toolCount; i++) {
            ShortDescribe tool = toolSet.toolList.get(i);
            addToolItem(holder, tool, i == (toolCount - 1));
        }
        // Hides the split under the final set only: with 4 sets, position 3 gives getCount() == 4
        // and GONE. Both branches set visibility because a recycled row may have been the final
        // one before.
        if (getCount() == positon + 1){
            holder.bottomSplit.setVisibility(View.GONE);
        } else {
            holder.bottomSplit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one tool view, appends it to the holder's container, then binds its logo, badge,
     * name, description, divider and click.
     */
    private void addToolItem(ToolSetHolder holder, final ShortDescribe tool, boolean isLast) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_resource_new_tool_dynamic, null);
        holder.toolListContainer.addView(itemView);

        PaintView headerImage = (PaintView) itemView.findViewById(R.id.item_new_tool_dynamic_header_image);
        HtImageView crackHt = (HtImageView) itemView.findViewById(R.id.item_new_tool_dynamic_crack_badge);
        TextView nameText = (TextView) itemView.findViewById(R.id.item_new_tool_dynamic_name);
        TextView detailText = (TextView) itemView.findViewById(R.id.item_new_tool_dynamic_detail);
        View divider = itemView.findViewById(R.id.item_new_tool_dynamic_divider);
        // The click builds parameters from the tool's game id and teenager flag, tags download
        // statistics with page and path "apply_set", and opens the resource screen.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceActivityParameter resourceParam = ResourceActivityParameter.ResourceActivityParameterBuilder
                        .create()
                        .setGameId(tool.appInfo.appid)
                        .setAstrictTeenagers(tool.appInfo.isTeenagers)
                        .setDownloadStatisticPage("apply_set")
                        .setDownloadStatisticPagepath("apply_set")
                        .build();
                Navigator.openResourceActivity(context, resourceParam);
            }
        });

        // The placeholder follows the day or night theme, and the logo is loaded at the 160 net
        // format, center-cropped, with its corner radius taken from a dimension resource.
        headerImage.setPlaceholderResId(ThemeUtils.isDayTheme() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadiusResId(R.dimen.common_menu_dialog_divide_line_height)
                .ignoreParam(context)
                .setImageUriAndFormat(UriUtils.toUri(tool.appInfo.applogo), Config.NetFormat.FORMAT_160)
                .loadImage();
        String apptagsStr = tool.appInfo.apptags;
        // The badge shows only when the tag string contains the fixed tag text; null tags hide it.
        if(apptagsStr != null && apptagsStr.contains("畅玩")){
            crackHt.setVisibility(View.VISIBLE);
        }else {
            crackHt.setVisibility(View.GONE);
        }

        nameText.setText(tool.appInfo.getAppTitle());
        detailText.setText(tool.shortDescribe);

        // Hides the divider under the last tool so the set does not end with a line.
        if (isLast) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getCount() {
        return CollectionUtils.sizeOf(toolSets);
    }

    @Override
    public Object getItem(int position) {
        return toolSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolSetHolder holder = null;
        View view = convertView;
        if (convertView == null) {
            holder = new ToolSetHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_resource_tool_set, null);
            holder.titleText = (TextView) view.findViewById(R.id.tv_tool_set_title);
            holder.toolListContainer = (LinearLayout) view.findViewById(R.id.ll_tool_list_container);
            holder.bottomSplit = view.findViewById(R.id.bottom_split);

            view.setTag(holder);
        } else {
            holder = (ToolSetHolder) view.getTag();
        }

        DynamicToolListInfo toolSet = toolSets.get(position);
        bindToolSet(holder, toolSet, position);
        // games shown in this row, kept on the view for exposure statistics
        ArrayList<ExposureInfo> exposures = new ArrayList<>();
        // Builds one ExposureInfo per tool, in toolList order; a set without tools stores an empty
        // list.
        if (CollectionUtils.isNotEmptyCollection(toolSet.toolList)) {
            for (ShortDescribe describe : toolSet.toolList) {
                GameInfo appInfo = describe.appInfo;
                ExposureInfo exposureInfo = new ExposureInfo(appInfo.appid, appInfo.getAppTitle());
                exposures.add(exposureInfo);
            }
        }
        // Stored under its own key so the holder tag set earlier stays in place. It is replaced on
        // every bind, so a recycled view reports only the current set's games.
        view.setTag(R.id.game_exposure_save_data, exposures);
        return view;
    }

    /**
     * clear true replaces the sets and false appends to them; an empty data list adds nothing but
     * still triggers a refresh.
     */
    public void setData(List<DynamicToolListInfo> data, boolean clear) {
        if (clear) {
            toolSets.clear();
        }
        if (!CollectionUtils.isEmptyCollection(data)) {
            toolSets.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {

    }
}
