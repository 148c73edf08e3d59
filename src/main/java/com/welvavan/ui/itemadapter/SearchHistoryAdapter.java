/*
 * Lists search history strings, each row with its text, a delete button and a divider that is
 * hidden under the last row. Tapping the text passes the string to OnItemClickListener. Tapping
 * delete removes that string from the list, redraws, then tells OnDeleteListener the index it had.
 * setHistory either replaces or appends to the list, and applyTheme gives the row's container,
 * split line and content area their backgrounds from theme attributes.
 */
package com.welvavan.ui.itemadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter implements ThemeAware {

    private Context context;
    private List<String> history = new ArrayList<>();

    private OnItemClickListener itemClickListener;
    private OnDeleteListener deleteListener;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void applyTheme(ListViewColorSetter colorSetter) {
        colorSetter.childViewBackground(R.id.ll_search_history, R.attr.listSelector)
                .childViewBackground(R.id.view_split_line, R.attr.splitColorDimNew)
                .childViewBackground(R.id.rly_content, R.attr.normalBackgroundNew);
    }

    public void clearHistory() {
        history.clear();
        notifyDataSetChanged();
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setHistory(List<String> history, boolean clearAll) {
        if (clearAll) {
            this.history.clear();
        }
        // A null or empty list adds nothing, though with clearAll true the history is still
        // emptied.
        if (!CollectionUtils.isEmptyCollection(history)) {
            this.history.addAll(history);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void removeHistory(String item) {
        // indexOf finds the first equal string. With duplicate entries, the first copy is removed
        // and its index reported, whichever copy's delete was tapped.
        int index = history.indexOf(item);
        // A string that is already gone from the list is ignored, and no delete is reported.
        if (index < 0) return;

        history.remove(index);
        notifyDataSetChanged();
        if (null != deleteListener) {
            // The index is the item's position before removal. For example, deleting the second of
            // three entries reports 1 while two entries remain.
            deleteListener.onDelete(index);
        }
    }


    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.tv_search_history);
            holder.divider = convertView.findViewById(R.id.view_split_line);
            holder.deleteButton = convertView.findViewById(R.id.img_delete_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String item = (String) getItem(position);

        holder.textView.setText(item);
        // The divider is reset to visible first because a recycled row may have been the last row
        // and had it hidden.
        holder.divider.setVisibility(View.VISIBLE);

        // Listeners are replaced on every bind so that each one captures this row's string rather
        // than the one a recycled row showed before.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(item);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeHistory(item);
            }
        });

        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView textView;
        View divider;
        ImageButton deleteButton;
    }

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    public interface OnDeleteListener {
        void onDelete(int index);
    }
}
