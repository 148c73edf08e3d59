/*
 * Provides a single-choice list of report reasons for a RecyclerView. Each row shows the reason's
 * text and a selected or unselected icon. Tapping a row makes it the selected one and rebinds
 * every row. selectedIndex is the only state: it starts at 0, can be set from outside with
 * setSelectedIndex, and is read back with getSelectedIndex.
 */
package com.welvavan.ui.itemadapter.game;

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

public class ResourceComplaintAdapter extends RecyclerView.Adapter<ResourceComplaintAdapter.ComplaintHolder> {

    private List<ReportReason> complaintTypes;
    /**
     * Position of the chosen reason; the default 0 means the first reason starts selected.
     */
    private int selectedIndex = 0;

    public ResourceComplaintAdapter(List<ReportReason> complaintTypes) {
        this.complaintTypes = complaintTypes;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(ComplaintHolder holder, final int position) {
        ReportReason complaintType = complaintTypes.get(position);
        holder.typeText.setText(complaintType.text);
        // The selected icon is the same in both themes, while the unselected icon uses a night
        // variant in the night theme.
        if (selectedIndex == position) {
            holder.selectIcon.setImageResource(R.drawable.report_ic_selected);
        } else {
            int id = ThemeUtils.isNightTheme() ? R.drawable.report_ic_unselected_night : R.drawable.report_ic_unselected;
            holder.selectIcon.setImageResource(id);
        }

        // Only the night theme overrides the text colour; in day theme the layout's colour is
        // kept.
        if (ThemeUtils.isNightTheme()) {
            holder.typeText.setTextColor(Color.parseColor("#969696"));
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time. A full notifyDataSetChanged is used so
                // the previously selected row also redraws as unselected.
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ComplaintHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_res_complaint, parent, false);
        return new ComplaintHolder(itemView);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the list given to the constructor, so that list must not be null.
        return complaintTypes.size();
    }

    class ComplaintHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView typeText;
        ImageView selectIcon;

        ComplaintHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            typeText = (TextView) itemView.findViewById(R.id.resrp_tv_type);
            selectIcon = (ImageView) itemView.findViewById(R.id.resrp_iv_select);
        }
    }
}
