/*
 * Shows a single-choice list of Report entries, each row showing the entry's desc and a selection
 * icon. The chosen index is kept in selectedPosition: it starts at 0, changes when a row is
 * tapped, and is read back through getSelectedPosition. Each tap rebinds every row so that only
 * one row shows the selected icon. Icons and text color follow ThemeUtils night mode at bind time.
 */
package com.welvavan.ui.itemadapter.game;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.module.Report;
import com.simple.colorful.ThemeUtils;

import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ComplaintViewHolder> {
    private List<Report> complaints;
    /**
     * Starts at 0, so the first row is already selected before any tap; with an empty list, 0 is
     * still returned.
     */
    private int selectedPosition = 0;

    public ComplaintAdapter(List<Report> complaints) {
        this.complaints = complaints;
    }

    @Override
    public ComplaintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_res_complaint, parent, false);
        return new ComplaintViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ComplaintViewHolder holder, int position) {
        holder.typeText.setText(complaints.get(position).desc);
        // Only the row whose position equals selectedPosition gets the selected icon; every other
        // row gets the unselected icon for the current theme.
        if (selectedPosition == position) {
            holder.selectIcon.setImageResource(R.drawable.report_ic_selected);
        } else {
            int drawableRes = ThemeUtils.isNightMode()
                    ? R.drawable.report_ic_unselected_night : R.drawable.report_ic_unselected;
            holder.selectIcon.setImageResource(drawableRes);
        }
        // In day mode the text color is not set here and stays as the layout defines it.
        if(ThemeUtils.isNightMode()) {
            holder.typeText.setTextColor(Color.parseColor("#969696"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // A full rebind is needed so that the previously selected row also switches back
                // to the unselected icon, not just the tapped one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return complaints.size();
    }

    /**
     * Lets the owner read which Report index the user picked.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    class ComplaintViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView typeText;
        ImageView selectIcon;

        ComplaintViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            typeText = (TextView) itemView.findViewById(R.id.resrp_tv_type);
            selectIcon = (ImageView) itemView.findViewById(R.id.resrp_iv_select);
        }
    }

}
