/*
 * Shows complaint entries in a RecyclerView, one text row per entry, and reports a tapped entry to
 * the listener given at construction. setEntries replaces the whole list and triggers a full
 * refresh. onCreateViewHolder builds only ComplaintHolder rows, and onBindViewHolder then sets
 * each row's text, its day or night text color and its click handler.
 */
package com.welvavan.ui.itemadapter.game.gamedetail;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.area.detail.GameComplaintInfo;
import com.welvavan.utils.ViewClickUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class GameComplaintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is final and owned by the adapter; only setEntries changes its contents.
     */
    private final List<GameComplaintInfo.GameComplaintEntry> entries = new ArrayList<>();
    private final OnComplaintClickListener listener;

    public GameComplaintAdapter(OnComplaintClickListener listener) {
        this.listener = listener;
    }

    private void bindHolder(ComplaintHolder holder, int position) {
        final GameComplaintInfo.GameComplaintEntry entry = this.entries.get(position);

        // The color is chosen on every bind, so rows take the current theme whenever they are
        // rebound, for example after setEntries.
        String colorMode = ThemeUtils.isDayMode() ? "#666666" : "#B0B0B0";
        int normalColor = Color.parseColor(colorMode);
        holder.contentView.setTextColor(normalColor);
        holder.contentView.setText(entry.content);

        ViewClickUtils.setOnClickListener(holder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onComplaintClick(entry);
                }
            }
        });
    }

    public void setEntries(List<GameComplaintInfo.GameComplaintEntry> entries) {
        this.entries.clear();
        // The list is cleared before the check, so passing an empty list leaves the adapter empty
        // instead of keeping the old entries.
        if (CollectionUtils.isNotEmptyCollection(entries)) {
            this.entries.addAll(entries);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.entries.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The guard limits binding to ComplaintHolder rows, the only type onCreateViewHolder
        // creates.
        if (holder instanceof ComplaintHolder) {
            bindHolder((ComplaintHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game_complaint, parent, false);
        return new ComplaintHolder(view);
    }

    private static class ComplaintHolder extends RecyclerView.ViewHolder {
        TextView contentView;

        public ComplaintHolder(@NonNull View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.tv_complaint_content);
        }
    }

    public interface OnComplaintClickListener {
        /**
         * Receives the entry bound to the tapped row.
         */
        void onComplaintClick(@NonNull GameComplaintInfo.GameComplaintEntry entry);
    }
}
