/*
 * Shows a list of Report entries as single-choice rows in a RecyclerView, each with its desc text
 * and a selection icon. The framework callbacks hand off to createHolder and bindHolder. The
 * adapter keeps one selected index, starting at 0, which binding reads and the click handlers
 * write. Tapping a row moves the selection there and redraws all rows, and callers read the choice
 * through getSelectedPosition.
 */
package com.welvavan.ui.itemadapter.news;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.module.Report;
import com.simple.colorful.ThemeUtils;

import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter{
    
    private List<Report>complaints;
    /**
     * Defaults to 0, so the first row shows as selected before any tap.
     */
    private int selectedPosition=0;
    
    public ComplaintAdapter(List<Report>complaints){
        this.complaints=complaints;
    }
    
    
    @Override
    public int getItemCount() {
        return complaints.size();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only returns holders built by createHolder.
        bindHolder((ComplaintViewHolder)viewHolder,i);
    }
    
    public ComplaintViewHolder createHolder(ViewGroup parent,int viewType){
        View v= LayoutInflater.from(parent.getContext())
                        .inflate(AppResources.LayoutRes2.item_news_complaint,parent,false);
        return new ComplaintViewHolder(v);
    }
    
    public void bindHolder(ComplaintViewHolder holder,final int position){
        holder.typeText.setText(complaints.get(position).desc);
        if (selectedPosition == position) {
            holder.selectIcon.setImageResource(AppResources.DrawableRes2.report_ic_selected);
        } else {
            // The unselected icon has separate day and night variants, while the selected icon is
            // the same in both modes.
            int id = ThemeUtils.isNightMode() ? AppResources.DrawableRes2.report_ic_unselected_night : AppResources.DrawableRes2.report_ic_unselected;
            holder.selectIcon.setImageResource(id);
        }
        // Only night mode sets the text color here, so day rows keep whatever color the layout
        // gives them.
        if (ThemeUtils.isNightMode()) {
            holder.typeText.setTextColor(Color.parseColor("#969696"));
        }
        // The listener captures this bind's position, so it is set again on every bind to stay
        // correct when a holder is recycled for another row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // A full refresh is needed so the previously selected row also redraws with the
                // unselected icon.
                notifyDataSetChanged();
            }
        });
    }
    
    class ComplaintViewHolder extends RecyclerView.ViewHolder{
        TextView typeText;
        ImageView selectIcon;
        ComplaintViewHolder(View itemView){
            super(itemView);
            typeText=(TextView)itemView.findViewById(AppResources.IdRes2.newrp_tv_type);
            selectIcon=(ImageView)itemView.findViewById(AppResources.IdRes2.newrp_iv_select);
        }
    }
    
    public int getSelectedPosition(){
        return selectedPosition;
    }
}
