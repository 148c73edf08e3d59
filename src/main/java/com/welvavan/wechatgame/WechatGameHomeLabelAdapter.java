/*
 * Renders mini-game entries as cards in a RecyclerView, styled for the day or night theme, and
 * launches the game whose card is tapped. setEntries fills the list, and onCreateViewHolder
 * inflates one card layout. onBindViewHolder hands each LabelViewHolder to bindItem, which sets
 * the text, gradient background, outlined open button and logo. A tap on the open button first
 * calls the optional EntryClickListener, then reports the click, then asks WeChatShareApi to
 * launch the mini-program, showing a toast when it returns a nonzero code. reportSource stays 0
 * until setReportSource is called.
 */
package com.welvavan.wechatgame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.service.WeChatShareApi;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class WechatGameHomeLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Owned by the adapter; setEntries copies elements into this list rather than keeping the
     * caller's list.
     */
    private List<WechatGameEntry> entries = new ArrayList<>();
    //入口的点击监听
    private EntryClickListener clickListener;
    private int reportSource;

    public WechatGameHomeLabelAdapter(Context context) {
        this.context = context;
    }

    /**
     * The theme is checked on every bind, so cards bound after a day/night switch pick up the new
     * colors.
     */
    private void bindItem(LabelViewHolder holder, int position){
        final WechatGameEntry entry = entries.get(position);
        holder.titleView.setText(entry.appName);
        if (ThemeUtils.isDayMode()){
            holder.titleView.setTextColor(this.context.getResources().getColor(R.color.text_color_sixth_new));
        }else{
            holder.titleView.setTextColor(this.context.getResources().getColor(R.color.text_color_sixth_new_night));
        }

        int[] colors = new int[]{Color.parseColor(ThemeUtils.isDayMode() ?"#E8FFF9":"#4B4F4E")
                ,Color.parseColor(ThemeUtils.isDayMode() ?"#FFFFFF":"#3E3E3E")};
        // cornerRadius is passed as three arguments of the gradient and also used for the open
        // button's outline, so changing it changes both.
        int cornerRadius = DisplayUtils.dipToPx(context, 14);
        Drawable gradient = DrawableUtils.createRoundedGradientDrawable(
                colors,
                DisplayUtils.dipToPx(context, 30),
                cornerRadius,
                cornerRadius,
                cornerRadius,
                GradientDrawable.Orientation.TL_BR
        );
        holder.background.setBackground(gradient);

        // One theme-dependent green serves as both the button's text color and its 1dp outline.
        final int borderColor = context.getResources().getColor(ThemeUtils.isDayMode() ? R.color.color_text_green:R.color.color_text_green_night);
        holder.openButton.setTextColor(borderColor);;
        holder.openButton.setBackground(DrawableUtils.createStrokeDrawable(borderColor,DisplayUtils.dipToPx(context, 1),cornerRadius));
        //logo
        holder.logo.setImageUri(UriUtils.parse(entry.logoSquare))
                .setRadius(DisplayUtils.dipToPx(context, 16))
                .setPlaceholderResId(ThemeUtils.isDayMode() ?R.drawable.place_holder_normal:R.drawable.place_holder_night_normal)
                .loadImage();

        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the report and the launch below run even when none is
                // set.
                if (clickListener != null){
                    clickListener.onEntryClick(entry);
                }
                //上传点击统计
                ResourceRequester.getInstance().reportWechatGameClick(reportSource,WechatGameReportInfo.newInstance(entry, position+1));
                // Runs after the click report, which sends position+1 as a 1-based rank (the first
                // card reports 1). Only a nonzero returned code is treated as failure, and its
                // message comes from the same API.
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

    /**
     * With refresh true the current list is cleared first; otherwise new entries are appended. An
     * empty input adds nothing, but notifyDataSetChanged still runs, so refresh true with an empty
     * list clears the view.
     */
    public void setEntries(List<WechatGameEntry> entries,boolean refresh) {
        if (refresh){
            this.entries.clear();
        }
        if (CollectionUtils.isNotEmptyCollection(entries)){
            this.entries.addAll(entries);
        }
        notifyDataSetChanged();
    }

    public void setClickListener(EntryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setReportSource(int reportSource) {
        this.reportSource = reportSource;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever creates LabelViewHolder, so this check passes for every
        // holder this adapter made.
        if (holder instanceof LabelViewHolder){
            bindItem((LabelViewHolder) holder,position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_wechat_game_label, null);
        LabelViewHolder holder = new LabelViewHolder(view);
        return holder;
    }

    private static class LabelViewHolder extends RecyclerView.ViewHolder {
        View background;
        PaintView logo;
        TextView titleView;
        TextView openButton;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.view_background);
            logo = (PaintView) itemView.findViewById(R.id.pv_app_logo);
            titleView = (TextView) itemView.findViewById(R.id.tv_app_title);
            openButton = (TextView) itemView.findViewById(R.id.tv_open_app);
        }
    }

    public interface EntryClickListener {
        /**
         * 入口的点击事件
         * @param entry
         */
        void onEntryClick(@NonNull WechatGameEntry entry);
    }
}
