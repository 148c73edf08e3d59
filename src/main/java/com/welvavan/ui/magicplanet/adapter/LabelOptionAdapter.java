package com.welvavan.ui.magicplanet.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.utils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复附带的标签，只做展示。
 */
public class LabelOptionAdapter extends RecyclerView.Adapter<LabelOptionAdapter.Holder> {

    private final List<String> options = new ArrayList<>();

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
        int h = DisplayUtils.dp2px(parent.getContext(), 10);
        int v = DisplayUtils.dp2px(parent.getContext(), 4);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(v, v, v, v);
        view.setLayoutParams(lp);
        view.setPadding(h, v, h, v);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12);
        view.setTextColor(Color.WHITE);
        view.setBackground(DrawableUtil.createRoundRect(parent.getContext(), Color.parseColor("#B2181819"), 12));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.textView.setText(options.get(position));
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
