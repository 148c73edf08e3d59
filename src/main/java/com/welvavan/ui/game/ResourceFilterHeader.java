/*
 * Vertical filter header that shows rows of single-choice category buttons, one RadioGroup per
 * addCategory call, plus a divider that can be added or removed. Each button carries its
 * CategoryItem as a tag; when a button becomes checked, the shared listener records that item
 * under its group index and calls the filter-changed callback. Callers read the choice back
 * through getSelectedTags or getSelectedValue, and can enable, disable, show or hide whole groups
 * by index. Touches that start here ask ancestor views not to intercept the gesture.
 */
package com.welvavan.ui.game;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.view.MotionEventCompat;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceFilterHeader extends LinearLayout implements ThemeAware {

    /**
     * One selectable option; groupIndex is filled in by addCategory, and extra is 0 unless given.
     */
    public static class CategoryItem {

        public String text;
        public int id;
        public boolean checked;
        public int extra;
        public int groupIndex;

        public CategoryItem(String text, int id, boolean checked) {
            this.text = text;
            this.id = id;
            this.checked = checked;
            this.extra = 0;
        }

        public CategoryItem(String text, int id, boolean checked, int extra) {
            this.text = text;
            this.id = id;
            this.checked = checked;
            this.extra = extra;
        }
    }

    public interface OnFilterChangedListener {
        void onFilterChanged();
    }

    private LinearLayout containerLayout;
    private View dividerView;

    private List<RadioGroup> radioGroups = new ArrayList<>();

    private OnFilterChangedListener changeListener;

    /**
     * Shared by every button; unchecking does nothing, so each group's newly checked item
     * overwrites that group's entry.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                CategoryItem item = (CategoryItem) buttonView.getTag();
                selectedTags.put(item.groupIndex, item);
                // Entries here are only ever added; the key is "groupIndex_id", so item 7 in the
                // second group is stored as "1_7".
                selectedValues.put(item.groupIndex + "_" + item.id, item.text);
                if (changeListener != null) {
                    changeListener.onFilterChanged();
                }
            }
        }
    };

    /**
     * Maps group index to the last checked CategoryItem of that group.
     */
    private SparseArray selectedTags = new SparseArray<CategoryItem>();

    private Map<String, String> selectedValues = new HashMap<>();

    public ResourceFilterHeader(Context context) {
        super(context);
        initView(context);
    }

    public ResourceFilterHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(11)
    public ResourceFilterHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(21)
    public ResourceFilterHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The divider is inflated once here but attached only by showDivider; the container holding
     * the groups is attached at once.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        dividerView = inflater.inflate(R.layout.view_res_block_divider, this, false);
        containerLayout = (LinearLayout) inflater.inflate(R.layout.view_radio_container, this, false);
        addView(containerLayout);
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        setter.childBackgroundColor(R.id.block_split_top, R.attr.splitColor)
                .childBackgroundColor(R.id.block_split_bottom, R.attr.splitColor)
                .childBackgroundColor(R.id.view_divider, R.attr.splitColorDim);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);

        //if a child of any view class hierarchy has it, all the parent views having "this flag" enabled will not intercept events
        if (action == MotionEvent.ACTION_DOWN) {
            requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adds the divider after the existing children; the index check keeps repeated calls from
     * adding it twice, and hideDivider works the same way in reverse.
     */
    public void showDivider() {
        if (indexOfChild(dividerView) < 0) {
            addView(dividerView);
        }
    }

    /**
     * Null items are skipped, and a group with no buttons is dropped without taking up an index.
     */
    public void addCategory(List<CategoryItem> items) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View groupView = inflater.inflate(R.layout.view_radio_group_cate, null);
        RadioGroup radioGroup = (RadioGroup) groupView.findViewById(R.id.radioGroup);
        if (!CollectionUtils.isEmptyCollection(items)) {
            for (CategoryItem item : items) {
                if (item == null) continue;
                // Items get the current group count, which is the index this group will have once
                // added: the first call gives 0, the next 1.
                item.groupIndex = getGroupCount();
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.view_radio_cate, null);
                radioButton.setText(item.text);
                radioButton.setTag(item);
                radioGroup.addView(radioButton);
                // The listener is set before setChecked, so an item passed in as checked is
                // recorded and fires onFilterChanged while the group is being built.
                radioButton.setOnCheckedChangeListener(checkChangeListener);
                radioButton.setChecked(item.checked);
            }
        }

        if (radioGroup.getChildCount() > 0) {
            radioGroups.add(radioGroup);
            containerLayout.addView(groupView);
        }
    }

    public SparseArray getSelectedTags() {
        return selectedTags;
    }

    public int getGroupCount() {
        return radioGroups.size();
    }

    /**
     * Keys use the "groupIndex_id" form built in the check listener; a key never recorded gives
     * null.
     */
    public String getSelectedValue(String key) {
        if (selectedValues == null) {
            return null;
        }

        if (selectedValues.containsKey(key)) {
            return selectedValues.get(key);
        }

        return null;
    }

    public void hideDivider() {
        if (indexOfChild(dividerView) >= 0) {
            removeView(dividerView);
        }
    }

    public void setOnFilterChangedListener(OnFilterChangedListener listener) {
        changeListener = listener;
    }

    /**
     * An index at or beyond the group count is ignored. Each button is also changed, because
     * enabling the group alone does not change its children.
     */
    public void setGroupEnabled(int groupIndex, boolean enabled) {
        if (radioGroups.size() > groupIndex) {
            RadioGroup radioGroup = radioGroups.get(groupIndex);
            radioGroup.setEnabled(enabled);
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioGroup.getChildAt(i).setEnabled(enabled);
            }
        }
    }

    /**
     * Only the RadioGroup changes visibility, not the row view inflated around it in addCategory.
     */
    public void setGroupVisible(int groupIndex, boolean isVisible) {
        if (radioGroups.size() > groupIndex) {
            RadioGroup radioGroup = radioGroups.get(groupIndex);
            radioGroup.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
