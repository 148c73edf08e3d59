/*
 * A checkable text view that opens a drop-down popup of filter options when tapped and closes it
 * on a second tap. The host sets the options, the highlighted value and the listener. Each open
 * builds a fresh adapter over the current options, so setter changes appear on the next open.
 * Picking an option copies its label into this view, stores its value, closes the popup and
 * reports the value to the listener. The checked state follows whether the popup is open, and
 * every close path clears it.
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
import com.welvavan.widget.listview.ListViewAdaptWidth;

import java.util.ArrayList;
import java.util.List;

public class FilterCheckedTextView extends CheckedTextView implements View.OnClickListener {

    /**
     * Compared with each option's value to pick its highlight color; it is 0 until set.
     */
    private int selectedValue = 0;
    /**
     * True while the popup is open, and decides whether a tap opens or closes it.
     */
    private boolean expanded = false;
    private List<FilterItem> items = new ArrayList<FilterItem>();
    private FilterAdapter adapter;
    private PopupWindow popupWindow;
    private ListViewAdaptWidth listView;

    public void setSelectedValue(int value) {
        this.selectedValue = value;
    }

    public void setItems(List<FilterItem> items) {
        // The list is stored as given. An open popup's adapter keeps the list it was built with
        // until the next open.
        this.items = items;
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener onFilterSelectedListener) {
        this.onFilterSelectedListener = onFilterSelectedListener;
    }

    private OnFilterSelectedListener onFilterSelectedListener;

    public FilterCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterCheckedTextView(Context context) {
        this(context, null);
    }

    /**
     * The adapter is an inner class so that option taps can reach the enclosing view's text,
     * selected value, popup and listener.
     */
    public class FilterAdapter extends BaseAdapter {

        private Context context;
        private List<FilterItem> items;

        public FilterAdapter(Context context, List<FilterItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list gives an empty popup rather than an error.
            return items == null ? 0 : items.size();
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
            // Each row is inflated once and then reused. The holder caches the text and divider
            // views, so rebinding skips the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.include_titlebar_filter_item, null);
                ViewHolder holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.tv_filter);
                holder.divider = convertView.findViewById(R.id.view_split);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            bindView(holder, position);
            return convertView;
        }

        private void bindView(ViewHolder holder, int position) {
            final FilterItem item = getItem(position);
            holder.textView.setText(item.label);
            // The current selection is shown in the theme's green, and every other option in the
            // content text color.
            if (selectedValue == item.value) {
                holder.textView.setTextColor(com.simple.colorful.ThemeUtils.getColor(context, R.attr.normalPrimaryGreen));
            } else {
                holder.textView.setTextColor(com.simple.colorful.ThemeUtils.getColor(context, R.attr.textColorTopicDetailContent));
            }

            // Each bind creates a new listener that captures this row's item, so a recycled row
            // reports the item it now shows.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's label and value change before the popup closes and before the
                    // listener runs, so the listener sees the new state.
                    setText(item.label);
                    setSelectedValue(item.value);
                    dismissPopup();
                    if (onFilterSelectedListener != null) {
                        onFilterSelectedListener.onFilterSelected(item.value);
                    }
                }
            });
            // Reset to visible first because a recycled row may have been the last one; only the
            // final row hides its divider.
            holder.divider.setVisibility(View.VISIBLE);
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            }
        }
    }

    static class ViewHolder {
        TextView textView;
        View divider;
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
     * Also runs when no popup is showing, and clears both flags either way. Dropping the reference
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
     * Builds a new focusable popup on each open, which also closes on outside touches. The dismiss
     * listener keeps the flag and checked state in step when the system closes it, for example on
     * an outside tap or a back press.
     */
    private void showPopup(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.include_titlebar_filter_layout, null);
        listView = (ListViewAdaptWidth) contentView.findViewById(R.id.filter_list);
        adapter = new FilterAdapter(context, items);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_topic_filter));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                expanded = false;
                setChecked(false);
            }
        });
        int[] location = new int[2];
        getLocationInWindow(location);
        // Anchored directly below this view, with no offset.
        popupWindow.showAsDropDown(this, 0, 0);
    }
}
