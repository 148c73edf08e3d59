/*
 * A checkable text view that opens a full-width, 51dp-tall popup with a horizontal list of filter
 * options that share the screen width equally. Tapping the view toggles the popup. Picking an
 * option shows its label here, stores its value, closes the popup and reports the value to the
 * listener. Each open builds a new adapter over the current options, so the highlight and the
 * widths follow the latest setters. The adapter also joins theme switching by naming the option
 * background it themes.
 */
package com.welvavan.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class HorizontalFilterCheckedTextView extends CheckedTextView implements View.OnClickListener {

    /**
     * Compared with each option's value to choose its highlight color.
     */
    private int selectedValue = 0;
    private boolean expanded = false;
    private List<FilterItem> items = new ArrayList<FilterItem>();
    private HorizontalFilterAdapter adapter;
    private PopupWindow popupWindow;
    private HListView listView;

    public void setSelectedValue(int value) {
        this.selectedValue = value;
    }

    public void setItems(List<FilterItem> items) {
        this.items = items;
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener onFilterSelectedListener) {
        this.listener = onFilterSelectedListener;
    }

    /**
     * Null until set; a selection then only updates this view.
     */
    private OnFilterSelectedListener listener;

    public HorizontalFilterCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    public HorizontalFilterCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalFilterCheckedTextView(Context context) {
        this(context, null);
    }

    /**
     * The adapter is an inner class so that option taps can reach this view's text, value, popup
     * and listener.
     */
    public class HorizontalFilterAdapter extends BaseAdapter implements com.simple.colorful.GroupThemeable {

        private Context context;
        private List<FilterItem> items;
        private int itemWidth = 0;

        public HorizontalFilterAdapter(Context context, List<FilterItem> items) {
            this.context = context;
            this.items = items;
            // Each option gets an equal share of the screen width, computed once per adapter.
            // Example: 1080 px across 4 options gives 270 px each, and any remainder is dropped.
            // With no options the division is skipped and the width stays 0.
            if (CollectionUtils.isNotEmpty(items)) {
                itemWidth = DisplayUtils.getScreenWidth(context) / items.size();
            }
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(items);
        }

        @Override
        public FilterItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Each row is inflated once and reused through the holder tag.
                convertView = LayoutInflater.from(context).inflate(R.layout.include_horizontal_titlebar_filter_item, null);
                ViewHolder holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.tv_filter);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final FilterItem item = getItem(position);
            bindView(holder, item);
            return convertView;
        }

        private void bindView(ViewHolder holder, final FilterItem item) {
            holder.textView.setText(item.label);
            // Overrides the layout width of every row with the equal share computed in the
            // constructor.
            holder.textView.getLayoutParams().width = itemWidth;
            // The selected option is tinted with the theme's green, and the others with the
            // description color.
            if (selectedValue == item.value) {
                holder.textView.setTextColor(com.simple.colorful.ThemeUtils.getColor(context, R.attr.normalPrimaryGreen));
            } else {
                holder.textView.setTextColor(com.simple.colorful.ThemeUtils.getColor(context, R.attr.categoryDetailDescColor));
            }
            // The listener captures this row's item, so a recycled row reports the item it now
            // shows.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This view shows and stores the pick before the popup closes and before the
                    // listener runs.
                    HorizontalFilterCheckedTextView.this.setText(item.label);
                    HorizontalFilterCheckedTextView.this.setSelectedValue(item.value);
                    dismissPopup();
                    if (listener != null) {
                        listener.onFilterSelected(item.value);
                    }
                }
            });
        }

        @Override
        public void populateSetter(GroupThemeSetter setter) {
            if (setter == null) {
                return;
            }
            setter.childBackgroundColor(R.id.tv_filter, R.attr.topicFilterBgColor);
        }
    }

    static class ViewHolder {
        TextView textView;
    }

    public static class FilterItem {

        public int value;
        public String label;

        public FilterItem(int value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    public interface OnFilterSelectedListener {

        public void onFilterSelected(int value);
    }

    @Override
    public void onClick(View v) {
        if (expanded) {
            dismissPopup();
        } else {
            showPopup(getContext());
            expanded = true;
            setChecked(true);
        }
    }

    /**
     * Also runs when no popup is showing, and always clears both flags. Dropping the reference
     * makes the next open build a new popup.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        expanded = false;
        setChecked(false);
    }

    /**
     * Creates a new content view, adapter and popup on every open.
     */
    private void showPopup(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.include_horizontal_title_filter_layout, null);
        listView = (HListView) contentView.findViewById(R.id.filter_list);
        adapter = new HorizontalFilterAdapter(context, items);
        listView.setAdapter(adapter);
        // Spans the full width at a fixed 51dp height to hold the single horizontal row.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(context, 51));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_topic_filter));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Keeps the flags in step when the popup closes by an outside touch or a back press
        // instead of through dismissPopup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                expanded = false;
                setChecked(false);
            }
        });
        int[] location = new int[2];
        getLocationInWindow(location);
        // An x offset of minus this view's left moves the popup back by the view's position in its
        // parent, so the full-width strip starts at the parent's left edge rather than under this
        // view.
        popupWindow.showAsDropDown(this, -getLeft(), 0);
    }
}
