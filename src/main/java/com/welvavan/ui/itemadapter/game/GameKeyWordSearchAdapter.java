package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.framework.base.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's hot keywords, each drawn in its own colour (a "#rrggbb" string paired by
 * index; a missing or bad colour keeps the default). Tapping one hands the keyword to the listener.
 */
public class GameKeyWordSearchAdapter extends RecyclerView.Adapter<GameKeyWordSearchAdapter.KeyWordHolder> {

    public interface OnKeyWordClickListener {
        void onKeyWordClick(String key);
    }

    private final Context context;
    private final List<String> keywords = new ArrayList<>();
    private final List<String> colors = new ArrayList<>();
    private OnKeyWordClickListener listener;

    public GameKeyWordSearchAdapter(Context context, List<String> keywords, List<String> colors) {
        this.context = context;
        if (keywords != null) {
            this.keywords.addAll(keywords);
        }
        if (colors != null) {
            this.colors.addAll(colors);
        }
    }

    public void setOnKeyWordClickListener(OnKeyWordClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public KeyWordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = DisplayUtils.dipToPx(context, 8);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        return new KeyWordHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyWordHolder holder, int position) {
        final String key = keywords.get(position);
        holder.text.setText(key);
        if (position < colors.size() && !TextUtils.isEmpty(colors.get(position))) {
            try {
                holder.text.setTextColor(Color.parseColor(colors.get(position)));
            } catch (IllegalArgumentException ignored) {
                // keeps the default colour
            }
        }
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeyWordClick(key);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    static class KeyWordHolder extends RecyclerView.ViewHolder {
        final TextView text;

        KeyWordHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
