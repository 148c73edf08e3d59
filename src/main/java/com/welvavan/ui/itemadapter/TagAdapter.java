/*
 * Shows a list of tag labels in which one tag, the one whose id equals selectedId, is drawn
 * selected. Only items that are TagInfo get a name, a view tag and an id; any other item shows no
 * text and is treated as id 0. A tap on a TagInfo label informs the OnTagSelectListener and logs a
 * statistics event when a listener is set. It then records the id as selected and redraws.
 */
package com.welvavan.ui.itemadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.TagInfo;
import com.welvavan.statistics.StatisticsManager;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.List;

public class TagAdapter<T> extends BaseAdapter implements ThemeAware {

    private Context context;
    private LayoutInflater inflater;
    private List<T> items;

    private OnTagSelectListener listener;

    /**
     * 0 is also the id given to items that are not TagInfo, so those rows show as selected while
     * selectedId is 0.
     */
    private long selectedId = 0;

    public TagAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public void applyTheme(ListViewColorSetter colorSetter) {
        colorSetter.childViewBrightness(R.id.avatar, R.attr.valBrightness).childViewTextColor(R.id.nick, android.R.attr.textColorSecondary);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and selection is tracked by the TagInfo id instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tag, parent, false);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        long id = 0;
        String name = null;
        Object item = getItem(position);
        if (item instanceof TagInfo) {
            TagInfo tagItem = (TagInfo) item;
            id = tagItem.getID();
            name = tagItem.getName();
            // The clicked label hands this TagInfo to tagClickListener through the view's tag.
            holder.textView.setTag(tagItem);
        }

        holder.textView.setText(name);
        holder.textView.setOnClickListener(tagClickListener);
        // This is recomputed on each bind because recycled rows keep their last selected state.
        holder.textView.setSelected(id == selectedId);

        return convertView;
    }

    public OnTagSelectListener getListener() {
        return listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setListener(OnTagSelectListener listener) {
        this.listener = listener;
    }

    private View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object value = v.getTag();
            if (value instanceof TagInfo) {
                TagInfo item = (TagInfo) value;
                if (listener != null) {
                    listener.onTagSelected(item.getID(), item.getName());

                    // The event is logged only when a listener is set, but the selected id below
                    // is updated either way.
                    StatisticsManager.getInstance().logEvent("click_publish_topic_select_category");
                }
                selectedId = item.getID();
            }
            // The redraw runs even when the tag is not a TagInfo.
            notifyDataSetChanged();
        }
    };

    class ViewHolder {
        TextView textView;
    }

    public interface OnTagSelectListener {
        void onTagSelected(long id, String name);
    }
}
