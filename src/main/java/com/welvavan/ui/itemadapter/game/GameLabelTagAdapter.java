/*
 * Shows filter tag groups in a RecyclerView, one row per group with a bold title and a wrapping
 * layout of tag chips, and tracks which tag ids the user has picked across all groups. The
 * constructor copies the groups and records, for each group index, the ids that group holds. A
 * chip click uses that record to keep only one choice in groups that do not allow several. Every
 * click or selection change calls notifyDataSetChanged, so each row is rebound and rebuilds its
 * chips with the current style.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.game.GameLabelFilterConditionInfo;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GameLabelTagAdapter extends RecyclerView.Adapter<GameLabelTagAdapter.TagViewHolder>{
    /**
     * Selection shared by all groups; insertion order is kept, so getSelectedTagIds returns ids in
     * the order they were picked or set.
     */
    private LinkedHashSet<Integer> selectedTagIds = new LinkedHashSet<>();
    private ArrayList<GameLabelFilterConditionInfo.Tags> tags = new ArrayList<>();
    /**
     * Key is the group's position in tags, the same position onBindViewHolder passes to
     * bindTagView, so a click handler can look up its own group's ids by index.
     */
    private Map<Integer, LinkedHashSet<Integer>> tagIdsByGroup = new HashMap<>();

    public GameLabelTagAdapter(List<GameLabelFilterConditionInfo.Tags> tags) {
        this.tags.addAll(tags);
        for (int i = 0; i < CollectionUtils.sizeOf(tags); i++) {
            LinkedHashSet<Integer> tagIds = new LinkedHashSet<>();
            for (GameLabelFilterConditionInfo.Tags.TagVoInfos tagVoInfos : tags.get(i).tagVoInfos) {
                tagIds.add(tagVoInfos.tagId);
            }
            tagIdsByGroup.put(i, tagIds);
        }
    }

    @Override
    public GameLabelTagAdapter.TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_resource_game_condition_filter, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameLabelTagAdapter.TagViewHolder holder, int position) {
        GameLabelFilterConditionInfo.Tags tag = tags.get(position);
        holder.titleView.getPaint().setFakeBoldText(true);
        holder.titleView.setText(tag.title);
        // Holders are recycled, so chips left from the group previously bound here must be dropped
        // before this group's chips are added.
        holder.tagsLayout.removeAllViews();
        for (int i = 0; i < tag.tagVoInfos.size(); i++) {
            bindTagView(tag.tagVoInfos.get(i), holder, position, tag.isSupperMoreSelect());
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private FlexboxLayout tagsLayout;

        public TagViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_group_label_name);
            tagsLayout = itemView.findViewById(R.id.fl_streaming_label_layout);
        }
    }

    /**
     * Empties the selection for every group and rebinds, which restyles all chips as unselected.
     */
    public void clearSelection(){
        this.selectedTagIds.clear();
        notifyDataSetChanged();
    }

    private void bindTagView(final GameLabelFilterConditionInfo.Tags.TagVoInfos tagInfo, final TagViewHolder holder, final int groupIndex, final boolean moreSelect) {
        final Context context = holder.titleView.getContext();

        TextView tagView = createTagView(context);
        tagView.setText(tagInfo.tagName);
        applyTagStyle(tagView, selectedTagIds.contains(tagInfo.tagId));

        // Each chip is 25dp high with 12dp of space to its right and below, which separates chips
        // along a line and between wrapped lines.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dipToPx(context, 25));
        layoutParams.setMargins(0, 0, DisplayUtils.dipToPx(context, 12), DisplayUtils.dipToPx(context, 12));
        holder.tagsLayout.addView(tagView, layoutParams);

        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a selected chip deselects it. For an unselected chip in a single-choice
                // group, the group's ids are pruned from the selection first: with group ids {3,5}
                // and selection {3,8}, tapping 5 leaves {8,5}.
                if (selectedTagIds.contains(tagInfo.tagId)) {
                    selectedTagIds.remove(tagInfo.tagId);
                } else {
                    if (!moreSelect){
                        // Removal goes through the iterator because removing from the set while
                        // looping over it directly would throw ConcurrentModificationException.
                        Iterator<Integer> it = selectedTagIds.iterator();
                        Set<Integer> currentTagIds = tagIdsByGroup.get(groupIndex);
                        while (it.hasNext()){
                            if (currentTagIds.contains(it.next())) it.remove();
                        }
                    }
                    selectedTagIds.add(tagInfo.tagId);
                }
                // Rebinds every row so each chip's style matches the updated selection, including
                // chips pruned by the single-choice rule.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A selected chip gets white text and the selected background in any theme. An unselected chip
     * gets the theme's text color, with the dark background outside day mode and the light one in
     * day mode.
     */
    private void applyTagStyle(TextView tagView, boolean isSelected) {
        Context context = tagView.getContext();
        int defaultTextColor = ThemeUtils.getAttrColor(context, R.attr.textColorNinthNew);
        tagView.setTextColor(isSelected ? Color.parseColor("#FFFFFF") : defaultTextColor);
        Drawable normalDrawable = DrawableUtils.createSolidDpRadiusDrawable(context, Color.parseColor("#f0f0f0"), 3);
        Drawable darkDrawable = DrawableUtils.createSolidDpRadiusDrawable(context, Color.parseColor("#323232"), 3);
        Drawable selectedDrawable = DrawableUtils.createSolidDpRadiusDrawable(context, Color.parseColor("#19D469"), 3);
        Drawable backgroundDrawable = normalDrawable;
        if (isSelected) {
            backgroundDrawable = selectedDrawable;
        } else if (!ThemeUtils.isDayMode()) {
            backgroundDrawable = darkDrawable;
        }
        tagView.setBackgroundDrawable(backgroundDrawable);
    }

    private TextView createTagView(Context context) {
        TextView tagView = new TextView(context);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tagView.setPadding(DisplayUtils.dpToPx(11), 0, DisplayUtils.dpToPx(11), 0);
        return tagView;
    }

    /**
     * Returns a copy, so callers can change the result without touching the adapter's selection.
     */
    public Set<Integer> getSelectedTagIds() {
        Set<Integer> result = new LinkedHashSet<>();
        result.addAll(selectedTagIds);
        return result;
    }

    /**
     * Replaces the selection. The TreeSet yields ids in ascending order, which becomes their
     * stored order. If the helper reports the set as empty, the selection stays cleared.
     */
    public void setSelectedTagIds(TreeSet<Integer> treeSet) {
        selectedTagIds.clear();
        if (CollectionUtils.isNotEmptyCollection(treeSet)){
            selectedTagIds.addAll(treeSet);
        }
        notifyDataSetChanged();
    }
}
