/*
 * Builds a row of radio-button tags from parallel lists of names and ids and reports the id of
 * whichever tag gets checked. The buttons are created only when setTags or setTagsWithShowAll
 * runs, which also marks the layout initialized. After that, applyTagStyle can restyle the buttons
 * for the current theme. An optional show-all area opens an activity chosen beforehand with
 * setShowAllActivity.
 */
package com.welvavan.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;

public class TagClassifyLayout extends LinearLayout {

    public interface TagSelectListener {
        void onTagSelected(long tagId);
    }

    /**
     * Kept for starting the show-all activity from its click handler.
     */
    private Context context;
    private TagSelectListener tagSelectListener;
    private RadioGroup radioGroup;
    private Button selectedButton = null;
    private RelativeLayout showAllLayout = null;
    private Class showAllActivity = null;
    private boolean initialized = false;

    public TagClassifyLayout(Context context) {
        this(context, null);
    }

    public TagClassifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.include_classify, this);
    }

    public TagSelectListener getTagSelectListener() {
        return tagSelectListener;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 根据主题适配tag
     */
    public void applyTagStyle() {
        // Does nothing until setTags has located the radio group and added buttons.
        if (radioGroup != null && radioGroup.getChildCount() > 0) {
            // Padding is 8dp vertical and 16dp horizontal, applied after the background, which can
            // carry its own padding.
            int tb = DisplayUtils.dipToPx(getContext(), 8);
            int lr = DisplayUtils.dipToPx(getContext(), 16);
            for (int i = 0; i < radioGroup.getChildCount(); ++i) {
                // Every child is assumed to be a RadioButton.
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                radioButton.setBackgroundResource(ThemeUtils.getAttrResourceId(getContext(), R.attr.backgroundTopicTag));
                radioButton.setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.textColorTopicTag));
                radioButton.setPadding(lr, tb, lr, tb);
            }
        }
    }

    public void setShowAllActivity(Class activityClass) {
        showAllActivity = activityClass;
    }

    public void setTagSelectListener(TagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    public void setTags(ArrayList<String> tags, ArrayList<Long> tagIds) {
        setTagsWithShowAll(tags, tagIds, false);
    }

    public void setTagsWithShowAll(ArrayList<String> tags, ArrayList<Long> tagIds, boolean showAllButton) {
        initialized = true;
        radioGroup = (RadioGroup) findViewById(R.id.cat_radios);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Pairs tags with ids only up to the shorter list. Buttons are added after any the group
        // already holds.
        for (int i = 0; i < tagIds.size() && i < tags.size(); i++) {
            RadioButton categoryButton = (RadioButton) inflater.inflate(R.layout.view_board_tag_radio, null);
            // The button's view id is the tag id, so RadioGroup reports it back as checkedId,
            // widened to long for the listener.
            categoryButton.setId(tagIds.get(i).intValue());
            categoryButton.setText(tags.get(i));
            radioGroup.addView(categoryButton);

            // The first tag is checked before the change listener is attached, so this initial
            // selection is not reported.
            if (i == 0) {
                categoryButton.setChecked(true);
            }
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (tagSelectListener != null) {
                    tagSelectListener.onTagSelected(checkedId);
                }
            }
        });

        // The show-all area appears only if setShowAllActivity was called before this method and
        // the flag is true.
        if (showAllButton && showAllActivity != null) {
            showAllLayout = (RelativeLayout) findViewById(R.id.ly_show_all);
            showAllLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Launches the activity with an explicit class Intent from the constructor's
                    // context.
                    intent.setClass(context, showAllActivity);
                    context.startActivity(intent);
                }
            });

            showAllLayout.setVisibility(VISIBLE);
        }
    }
}
