/*
 * Feeds a RecyclerView with hot-topic rows, each showing a cover image and a title. setItems fills
 * or extends the backing list and triggers a full rebind. onCreateViewHolder inflates a row and
 * caches its views in ViewHolder. onBindViewHolder hands off to bindItem, which loads the cover
 * and sends row clicks, with the bound position, to the registered OnItemClickListener.
 */
package com.welvavan.ui.game.subarea.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.data.game.subarea.HotTopicList;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class HotTopicAdapter extends RecyclerView.Adapter<HotTopicAdapter.ViewHolder> {

    /**
     * Read when a click happens rather than at bind time, so a listener set after rows are bound
     * still gets their clicks; while it is null, clicks are ignored.
     */
    OnItemClickListener listener;
    private List<HotTopicList.HotTopicItem> items = new ArrayList<>();

    private void bindItem(ViewHolder holder, int position) {
        HotTopicList.HotTopicItem item = items.get(position);
        // Covers are drawn with 3dp rounded corners and fall back to the hot-topic placeholder
        // drawable when loading fails.
        holder.cover.setImageUri(UriUtils.toUri(item.coverImage))
                .setErrorResId(R.drawable.ic_hot_topic_label_holder)
                .setRadius(DisplayUtils.dp2px(holder.cover.getContext(), 3))
                .loadImage();
        holder.title.setText(item.title);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickListener listener = HotTopicAdapter.this.listener;
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_hot_topic_item, parent, false);
        return new ViewHolder(root);
    }

    public void setItems(List<HotTopicList.HotTopicItem> items, boolean clearFirst) {
        // With clearFirst false the new items are appended after the existing ones; a null or
        // empty list adds nothing but still triggers a rebind.
        if (clearFirst) {
            this.items.clear();
        }
        if (CollectionUtils.isNotEmptyCollection(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View container;
        PaintView cover;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.cl_container);
            cover = itemView.findViewById(R.id.pv_cover);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
