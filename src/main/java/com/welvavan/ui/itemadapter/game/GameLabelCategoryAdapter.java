package com.welvavan.ui.itemadapter.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.game.GameLabelFilterConditionInfo.CateList;
import com.welvavan.module.game.GameLabelFilterConditionInfo.CateList.AppTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The category filter of the game label page: each category group's name followed by its types,
 * which toggle on tap. At most mostSelectCount types can be picked at once (0 or less: no limit);
 * every change of the selection reports the new count.
 */
public class GameLabelCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnSelectedCountChangeListener {
        void onSelectedCountChanged(int selectedCount);
    }

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_ITEM = 1;

    /** Group names (String) and their types (AppTypes), in display order. */
    private final List<Object> rows = new ArrayList<>();
    private final Set<Integer> selectedIds = new HashSet<>();
    private int mostSelectCount;
    private OnSelectedCountChangeListener listener;

    public GameLabelCategoryAdapter(List<CateList> categories) {
        if (categories != null) {
            for (CateList category : categories) {
                rows.add(category.name == null ? "" : category.name);
                if (category.appTypes != null) {
                    rows.addAll(category.appTypes);
                }
            }
        }
    }

    public void setSelectedIds(Set<Integer> ids, int mostSelectCount) {
        this.mostSelectCount = mostSelectCount;
        selectedIds.clear();
        if (ids != null) {
            selectedIds.addAll(ids);
        }
        notifyDataSetChanged();
    }

    public Set<Integer> getSelectedIds() {
        return new HashSet<>(selectedIds);
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public void setOnSelectedCountChangeListener(OnSelectedCountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof AppTypes ? TYPE_ITEM : TYPE_GROUP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = viewType == TYPE_ITEM ? new CheckedTextView(parent.getContext()) : new TextView(parent.getContext());
        int padding = DisplayUtils.dipToPx(parent.getContext(), 10);
        view.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (!(row instanceof AppTypes)) {
            ((TextView) holder.itemView).setText((String) row);
            return;
        }
        final AppTypes type = (AppTypes) row;
        CheckedTextView view = (CheckedTextView) holder.itemView;
        view.setText(type.type_name);
        view.setChecked(selectedIds.contains(type.type_id));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(type.type_id);
            }
        });
    }

    private void toggle(int typeId) {
        if (selectedIds.contains(typeId)) {
            selectedIds.remove(typeId);
        } else if (mostSelectCount <= 0 || selectedIds.size() < mostSelectCount) {
            selectedIds.add(typeId);
        } else {
            return;
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectedCountChanged(selectedIds.size());
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
