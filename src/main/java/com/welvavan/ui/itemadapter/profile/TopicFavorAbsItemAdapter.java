/*
 * Holds the topic list and the selection state shared by favorite-topic adapters. That state is a
 * set of selected post ids plus edit and select mode flags, which subclasses read while binding
 * rows. Selection is keyed by post id rather than row position.
 */
package com.welvavan.ui.itemadapter.profile;

import android.widget.BaseAdapter;

import com.welvavan.data.topic.TopicItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TopicFavorAbsItemAdapter extends BaseAdapter {
    protected List<Object> items;
    boolean editMode = false;
    boolean selectMode = false;
    /**
     * Post ids of the selected topics; as a set, it stores each id once.
     */
    Set<Long> selectedIds = new HashSet<>();

    /**
     * The passed list is kept as is, so clearItems empties the caller's list until removeSelected
     * swaps in a new one.
     */
    TopicFavorAbsItemAdapter(List<Object> items) {
        this.items = items;
    }

    /**
     * The position is one past the item index, so position 1 maps to the first item. Returns true
     * when the id becomes selected and false when it is deselected, and refreshes the rows either
     * way.
     */
    public boolean toggleItem(int position) {
        TopicItem info = (TopicItem) items.get(position - 1);

        long id = info.getPostID();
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
     * Builds a new list of the unselected topics, then clears the selection and leaves select
     * mode. For example, ids 5, 7 and 9 with 7 selected leave 5 and 9.
     */
    public void removeSelected() {
        List<Object> leftItems = new ArrayList<>();
        for(Object item : items) {
            TopicItem topicItem = (TopicItem) item;
            if (!this.selectedIds.contains(topicItem.getPostID()))
                leftItems.add(topicItem);
        }
        this.selectedIds.clear();
        this.items = leftItems;
        this.selectMode = false;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so visible checkboxes keep their old state until the next refresh.
     */
    public void selectAll() {
        this.selectedIds.clear();
        for (Object item : items)
            this.selectedIds.add(((TopicItem)item).getPostID());
    }

    public void clearItems() {
        if (items != null)
            items.clear();
        this.selectedIds.clear();
        notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selectedIds.clear();
    }

    /**
     * Returns the live set, so changes made by a caller alter this adapter's selection.
     */
    public Set<Long> getSelectedIds() {
        return this.selectedIds;
    }

    /**
     * Each item's id is checked against every selected id. Items 5, 7 and 9 with {7} selected give
     * {5, 9}.
     */
    public Set<Long> getUnselectedIds() {
        Set<Long> unselectIds = new HashSet<>();
        for (int i = 0; i < items.size(); i++) {
            boolean selected = false;
            TopicItem info = (TopicItem) items.get(i);
            for (long id : this.selectedIds) {
                if (id == info.getPostID()) {
                    selected = true;
                    break;
                }
            }
            if (!selected) {
                unselectIds.add(info.getPostID());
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

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
