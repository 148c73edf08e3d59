/*
 * Lists complaint reasons in a RecyclerView with exactly one marked as selected. A row click
 * stores its position and redraws every row, so the old selection's icon goes back to unselected.
 * Callers read getSelectedPosition to learn the chosen reason. Night mode changes the unselected
 * icon and makes the text grey.
 */
package com.welvavan.ui.itemadapter.news;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.module.ReportReason;
import com.simple.colorful.ThemeUtils;

import java.util.List;

public class NewsComplaintAdapter extends RecyclerView.Adapter<NewsComplaintAdapter.ComplaintViewHolder> {

    private List<ReportReason>  complaintTypes;    // 投诉类型列表
    /**
     * Starts at 0, so the first reason is selected before any tap.
     */
    private int selectedPosition = 0;   // 选中的item position

    public NewsComplaintAdapter(List<ReportReason> complaintTypes) {
        this.complaintTypes = complaintTypes;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(ComplaintViewHolder holder, final int position) {
        holder.typeText.setText(complaintTypes.get(position).text);
        if (selectedPosition == position) { // 当前选中的item高亮显示
            holder.selectIcon.setImageResource(R.drawable.report_ic_selected);
        } else {
            // Only the unselected icon changes with night mode. The selected icon stays the same
            // in both themes.
            int icon = ThemeUtils.isNightMode() ? R.drawable.report_ic_unselected_night : R.drawable.report_ic_unselected;
            holder.selectIcon.setImageResource(icon);
        }
        if (ThemeUtils.isNightMode()) {
            holder.typeText.setTextColor(Color.parseColor("#969696"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection changes two rows, the new one and the old one, so the whole list
                // is refreshed instead of a single item.
                selectedPosition = position;
                notifyDataSetChanged();    // 通知适配器数据改变, 刷新数据
            }
        });
    }

    @Override
    public ComplaintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_complaint, parent, false);
        return new ComplaintViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return complaintTypes.size();
    }

    class ComplaintViewHolder extends RecyclerView.ViewHolder {

        TextView typeText;      // 类型文本
        ImageView selectIcon;   // 选中图标

        ComplaintViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.newrp_tv_type);
            selectIcon = (ImageView) itemView.findViewById(R.id.newrp_iv_select);
        }
    }
}
