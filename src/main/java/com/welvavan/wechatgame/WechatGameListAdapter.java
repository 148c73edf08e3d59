/*
 * Backs a ListView of mini-game rows. getView inflates a row once, caches its views in a
 * ListViewHolder stored as the view's tag, and bindItem fills the logo, name, category label and
 * open button. Only the first row gets a top-to-bottom gradient background. Tapping open reports
 * the click with the sourceType given at construction, then launches the mini-program through
 * WeChatShareApi and shows a toast on a nonzero result. setEntries replaces or appends the data
 * and redraws.
 */
package com.welvavan.wechatgame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.service.WeChatShareApi;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WechatGameListAdapter extends BaseAdapter {
    private Context context;
    private List<WechatGameEntry> entries = new ArrayList<>();
    private int sourceType;

    /**
     * Built once in the constructor from a fixed color resource (it ignores the theme) with a 1dp
     * stroke and a 14dp radius. It is set as the background of every row's open button, so all
     * rows share this one Drawable instance.
     */
    private Drawable borderDrawable;

    public WechatGameListAdapter(Context context, int sourceType) {
        this.context = context;
        this.sourceType = sourceType;
        borderDrawable = DrawableUtils.createStrokeDrawable(context.getResources().getColor(R.color.color_text_green), DisplayUtils.dipToPx(context, 1),DisplayUtils.dipToPx(context, 14));
    }

    private void bindItem(ListViewHolder holder, final int position){
        final WechatGameEntry entry = getItem(position);
        // Rows are recycled, so the else branch must hide the gradient again. Otherwise a view
        // that once held row 0 would keep showing the gradient further down the list.
        if (position == 0){
            holder.background.setVisibility(View.VISIBLE);
            int[] colors = new int[]{Color.parseColor("#D8FEF7"), Color.parseColor("#FCFFFF")};
            holder.background.setBackground(
                    DrawableUtils.createOrientedGradient(
                            colors,
                            0,
                            GradientDrawable.Orientation.TOP_BOTTOM
                    )
            );
        }else{
            holder.background.setVisibility(View.GONE);
        }
        //logo
        holder.logo.setImageUri(UriUtils.parse(entry.logoSquare))
                .setRadius(DisplayUtils.dipToPx(context, 15))
                .setPlaceholderResId(R.drawable.place_holder_normal)
                .loadImage();
        //text
        holder.nameView.setText(entry.appName);
        holder.categoryView.setText(entry.getDisplayCategoryName());
        holder.openButton.setBackground(borderDrawable);
        // The click report uses the per-adapter sourceType, which the fragment sets to its
        // gameType, plus position+1 as a 1-based rank.
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上传点击统计
                ResourceRequester.getInstance().reportWechatGameClick(sourceType,WechatGameReportInfo.newInstance(entry, position+1));
                int errorCode = WeChatShareApi.getInstance()
                        .launchMiniProgram(
                                entry.userName,
                                entry.wechatAppPath,
                                entry.extData
                        );
                if (errorCode != 0){
                    ToastUtil.showShort( WeChatShareApi.getInstance().getErrorMessage(errorCode));
                }
            }
        });
    }

    @Override
    public WechatGameEntry getItem(int position) {
        return entries.get(position);
    }

    /**
     * refresh true discards the current rows before adding; refresh false appends. The fragment
     * always passes true along with its full accumulated list.
     */
    public void setEntries(List<WechatGameEntry> entries, boolean refresh) {
        if (refresh){
            this.entries.clear();;
        }
        if (!CollectionUtils.isEmptyCollection(entries)){
            this.entries.addAll(entries);
        }
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id changes whenever rows are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        // A null convertView means there is no row to recycle, so the row is inflated and its
        // subviews cached. Otherwise the holder saved in the tag is reused, so findViewById runs
        // only once per row view.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wechat_game_list, null);
            holder = new ListViewHolder();
            holder.background = convertView.findViewById(R.id.view_gradient_bg);
            holder.logo = (PaintView) convertView.findViewById(R.id.pv_app_logo);
            holder.openButton = (TextView) convertView.findViewById(R.id.tv_open_app);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.categoryView = (TextView) convertView.findViewById(R.id.tv_app_category);
            convertView.setTag(holder);
        }else{
            holder = (ListViewHolder) convertView.getTag();
        }

        bindItem(holder,position);
        return convertView;
    }

    private static class ListViewHolder {
        View background;
        PaintView logo;
        TextView nameView;
        TextView categoryView;
        TextView openButton;
    }

}
