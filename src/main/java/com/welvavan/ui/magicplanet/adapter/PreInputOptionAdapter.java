package com.welvavan.ui.magicplanet.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.utils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部预输入选项，点一项即把它作为消息发出。
 */
public class PreInputOptionAdapter extends RecyclerView.Adapter<PreInputOptionAdapter.Holder> {

    public interface Listener {
        void onOptionClick(String option);
    }

    private final List<String> options = new ArrayList<>();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOptions(List<String> options) {
        this.options.clear();
        if (options != null) {
            this.options.addAll(options);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = DisplayUtils.dp2px(parent.getContext(), 12);
        int margin = DisplayUtils.dp2px(parent.getContext(), 4);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, margin, 0, margin);
        view.setLayoutParams(lp);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(14);
        view.setTextColor(Color.WHITE);
        view.setBackground(DrawableUtil.createRoundRect(parent.getContext(), Color.parseColor("#22282F"), 12));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final String option = options.get(position);
        holder.textView.setText(option);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionClick(option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
