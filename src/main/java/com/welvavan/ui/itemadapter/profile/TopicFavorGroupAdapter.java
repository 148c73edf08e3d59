/*
 * Turns a list of favorite groups into rows showing a cover image, a title over a gradient, a
 * description, an item count and a badge for the default group. It keeps its own list of groups,
 * filled by setGroups. It uses the same id-keyed selection as the topic adapters: edit and select
 * mode flags decide whether checkboxes show, and selectedIds holds the ids of chosen groups.
 * getView binds through getGroupView, which reuses the holder cached on a recycled view.
 */
package com.welvavan.ui.itemadapter.profile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.topic.PostFavorGroupInfo;
import com.welvavan.widget.LinearGradientView;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TopicFavorGroupAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, com.simple.colorful.GroupThemeable {
    private final Context context;

    /**
     * Belongs to the adapter: setGroups copies into it, and removeSelected replaces it with a
     * filtered list.
     */
    private List<PostFavorGroupInfo> groups = new ArrayList<>();
    boolean editMode = false;
    boolean selectMode = false;
    Set<Long> selectedIds = new HashSet<>();

    public TopicFavorGroupAdapter(Context context, boolean editMode) {
        this.context = context;
        this.editMode = editMode;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public PostFavorGroupInfo getItem(int position) {
        return groups.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostFavorGroupInfo info = getItem(position);
        return getGroupView(convertView, info);
    }

    /**
     * When info is null, only the holder setup runs, so a recycled view keeps whatever it showed
     * before.
     */
    private View getGroupView(View convertView, @NonNull PostFavorGroupInfo info) {
        GroupHolder holder;
        View view;
        if (null == convertView) {
            holder = new GroupHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_post_group, null);
            holder.cover = (PaintView) view.findViewById(R.id.pv_post_group_photo);
            holder.titleText = (TextView) view.findViewById(R.id.tv_group_title);
            holder.contentText = (TextView) view.findViewById(R.id.tv_group_content);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_favor);
            holder.countText = (TextView) view.findViewById(R.id.tv_topic_count);
            holder.titleGradient = (LinearGradientView) view.findViewById(R.id.gradient_group_title);
            holder.defaultBadge = (ImageView) view.findViewById(R.id.img_default_group);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GroupHolder) view.getTag();
        }

        if (null != info) {
            // The badge shows only when defaultFavorite is exactly 1.
            holder.defaultBadge.setVisibility(info.defaultFavorite == 1 ? View.VISIBLE : View.GONE);
            // The cover loads from the group's image URL, with corners rounded by 3 dp converted
            // to pixels for this display.
            holder.cover.setImageUri(UriUtils.toUri(info.imageUrl)).setRadius(DisplayUtils.dipToPx(context, 3)).loadImage();
            // The gradient behind the title runs from a fixed translucent color to the transparent
            // resource color.
            holder.titleGradient.setGradientColors(Color.parseColor("#4D000000"),
                                                   context.getResources().getColor(R.color.transparent));
            holder.titleText.setText(info.title);
            holder.contentText.setText(info.context);
            // The count is joined to a fixed text suffix.
            holder.countText.setText(info.count + "个内容");
            if (this.editMode && this.selectMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // Detached before setChecked so that restoring a recycled checkbox does not change
                // selectedIds for the previous row's group.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(this.selectedIds.contains(info.id));
                holder.checkBox.setTag(info);
                holder.checkBox.setOnCheckedChangeListener(this);

                // The checkbox takes neither clicks nor focus, so touches go to the row.
                holder.checkBox.setClickable(false);
                holder.checkBox.setFocusable(false);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Views of one group row, looked up once per inflated view.
     */
    private class GroupHolder {
        private PaintView cover;
        private TextView titleText;
        private TextView contentText;
        private TextView countText;
        private CheckBox checkBox;
        private LinearGradientView titleGradient;
        private ImageView defaultBadge;
    }

    /**
     * Registers the theme attributes for the split line, title and content text of a group row; a
     * null setter is ignored.
     */
    @Override
    public void populateSetter(GroupThemeSetter setter) {
        if (setter == null) return;
        setter.
                childBackgroundColor(R.id.item_split_group, R.attr.splitColor).
                childTextColor(R.id.tv_group_title, android.R.attr.textColorSecondary).
                childTextColor(R.id.tv_group_content, android.R.attr.textColorTertiary);
    }

    /**
     * The position is one past the group index, so position 1 maps to the first group. Returns
     * true when the id becomes selected and false when it is deselected.
     */
    public boolean toggleItem(int position) {
        PostFavorGroupInfo info = groups.get(position - 1);

        long id = info.id;
        if (!this.selectedIds.contains(id)) {
            this.selectedIds.add(id);
            notifyDataSetChanged();
            return true;
        } else {
            this.selectedIds.remove(id);
            notifyDataSetChanged();
            return false;
        }
    }

    /**
     * Keeps only unselected groups in a new list, then clears the selection and leaves select
     * mode. For example, ids 3 and 4 with 4 selected leave 3.
     */
    public void removeSelected() {
        List<PostFavorGroupInfo> leftItems = new ArrayList<>();
        for(PostFavorGroupInfo item : groups) {
            if (!this.selectedIds.contains(item.id))
                leftItems.add(item);
        }
        this.selectedIds.clear();
        this.groups = leftItems;
        this.selectMode = false;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, unlike clearSelection below.
     */
    public void selectAll() {
        this.selectedIds.clear();
        for (PostFavorGroupInfo item : groups)
            this.selectedIds.add(item.id);
    }

    public void clearItems() {
        if (groups != null)
            groups.clear();
        this.selectedIds.clear();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, so changes made by a caller alter this adapter's selection.
     */
    public Set<Long> getSelectedIds() {
        return this.selectedIds;
    }

    /**
     * Each group's id is checked against every selected id. Groups 3 and 4 with {4} selected give
     * {3}.
     */
    public Set<Long> getUnselectedIds() {
        Set<Long> unselectIds = new HashSet<>();
        for (int i = 0; i < groups.size(); i++) {
            boolean selected = false;
            PostFavorGroupInfo info = groups.get(i);
            for (long id : this.selectedIds) {
                if (id == info.id) {
                    selected = true;
                    break;
                }
            }
            if (!selected) {
                unselectIds.add(info.id);
            }
        }
        return unselectIds;
    }

    public boolean isSelectMode(){
        return this.selectMode;
    }

    public boolean isEditMode(){
        return this.editMode;
    }

    /**
     * Reads the group id from the tag set in getGroupView; checking adds it and unchecking removes
     * it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        long id = ((PostFavorGroupInfo)buttonView.getTag()).id;
        if (isChecked) {
            this.selectedIds.add(id);
        } else {
            this.selectedIds.remove(id);
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the passed list do not
     * reach the rows.
     */
    public void setGroups(List<PostFavorGroupInfo> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }
}
