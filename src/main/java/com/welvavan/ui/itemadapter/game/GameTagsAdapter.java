/*
 * Lists single tags in a RecyclerView and shows a check mark on each tag whose id is in the
 * current selection. Clicking a row only reports the tag to the registered listener. The selection
 * changes only through setSelectedTagIds, which replaces it and rebinds all rows.
 */
package com.welvavan.ui.itemadapter.game;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.game.GameLabelFilterConditionInfo;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

public class GameTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GameLabelFilterConditionInfo.Tags.TagVoInfos> tags;

    private LinkedHashSet<Integer> selectedTagIds = new LinkedHashSet<>();
    private OnTagClickListener tagClickListener;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list appear after the
     * next notify.
     */
    public GameTagsAdapter(List<GameLabelFilterConditionInfo.Tags.TagVoInfos> tags) {
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_tags_classify, parent, false);
        return new ClassifyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClassifyViewHolder) {
            final GameLabelFilterConditionInfo.Tags.TagVoInfos tagInfo = tags.get(position);
            ClassifyViewHolder classifyViewHolder = (ClassifyViewHolder) holder;
            classifyViewHolder.nameView.setText(tagInfo.tagName);
            // The check image is set on every bind because a recycled holder may still show
            // another tag's state.
            if (selectedTagIds.contains(tagInfo.tagId)) {
                classifyViewHolder.checkImage.setVisibility(View.VISIBLE);
            } else {
                classifyViewHolder.checkImage.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, clicks do nothing.
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(tagInfo);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void setOnTagClickListener(OnTagClickListener tagClickListener){
        this.tagClickListener = tagClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Uses the tag id instead of the position, so an item's id follows its tag if the list is
        // reordered.
        return tags.get(position).tagId;
    }

    private static class ClassifyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private final ImageView checkImage;

        public ClassifyViewHolder(@NonNull View itemView) {
            super(itemView);
            checkImage = itemView.findViewById(R.id.img_check_cate);
            nameView = itemView.findViewById(R.id.tv_group_label_name);
        }
    }

    /**
     * The TreeSet supplies ids in ascending order; if the helper reports it as empty, no tag is
     * checked after the rebind.
     */
    public void setSelectedTagIds(TreeSet<Integer> treeSet) {
        selectedTagIds.clear();
        if (CollectionUtils.isNotEmptyCollection(treeSet)){
            selectedTagIds.addAll(treeSet);
        }
        notifyDataSetChanged();
    }

    public interface OnTagClickListener {
        void onTagClick(GameLabelFilterConditionInfo.Tags.TagVoInfos tag);
    }
}
