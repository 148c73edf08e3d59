/*
 * Renders profile tags as chips whose look depends on a Mode fixed at construction. setData
 * replaces or appends the tags, and getView styles each chip's text color, background and selected
 * state for that mode. applyCustomTagIcon adds a leading icon for custom tags, and CUSTOM mode
 * also turns the placeholder entry into a themed add-tag chip with transparent text.
 */
package com.welvavan.ui.itemadapter.profile.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.welvavan.bbs.R;
import com.welvavan.module.profile.UserTagItem;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class UserTagAdapter extends BaseAdapter {

    private Context context;
    private List<UserTagItem> tags;
    /**
     * Set only in the constructor, so every chip in one adapter uses the same styling branch.
     */
    private Mode mode;

    /**
     * Defaults to NORMAL styling.
     */
    public UserTagAdapter(Context context) {
        this(context, Mode.NORMAL);
    }

    public UserTagAdapter(Context context, Mode mode) {
        this.context = context;
        this.tags = new ArrayList<>();
        this.mode = mode;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Has no empty-list check, unlike the other adapters; an out-of-range position throws from
     * List.get.
     */
    @Override
    public UserTagItem getItem(int position) {
        return tags.get(position);
    }

    private void applyCustomTagIcon(UserTagItem item, TextView tagTv, @DrawableRes int res) {
        // Only isCustom == 1 adds the left icon. Other values clear the compound drawables, so a
        // recycled view does not keep an earlier icon.
        if (item.isCustom == 1) {
            Drawable drawable = context.getResources().getDrawable(res);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first; without bounds the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tagTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            tagTv.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserTagItem item = tags.get(position);

        // No holder is kept, so the tag TextView is looked up again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_user_tag, null);
        }

        TextView tagTv = (TextView) convertView.findViewById(R.id.tv_tag);
        tagTv.setText(item.title);
        // Only selected == 1 marks the chip selected, which drives any state-dependent background.
        tagTv.setSelected(item.selected == 1);
        // Each mode branch sets the text color, background and icon, so a recycled chip never
        // keeps the styling of an earlier row.
        if (mode == Mode.NORMAL) {
            tagTv.setTextColor(context.getResources().getColor(R.color.text_color_tertiary_new));
            tagTv.setBackgroundResource(R.drawable.bg_profile_user_tag);
            applyCustomTagIcon(item, tagTv, R.drawable.ic_profile_label_custom_tag);
        } else if (mode == Mode.SELECTED) {
            tagTv.setTextColor(context.getResources().getColor(R.color.color_text_green));
            tagTv.setBackgroundResource(R.drawable.bg_profile_user_tag_green);
            applyCustomTagIcon(item, tagTv, R.drawable.ic_profile_label_custom_tag_green);
        } else if (mode == Mode.CUSTOM) {
            tagTv.setTextColor(context.getResources().getColor(R.color.text_color_tertiary_new));
            tagTv.setBackgroundResource(R.drawable.bg_profile_user_tag);
            applyCustomTagIcon(item, tagTv, R.drawable.ic_profile_label_custom_tag);
            // placeholder entry for adding a custom tag
            if (item.fid == 0 && item.id == -1) {
                // The text is made transparent rather than removed, so the title still sets the
                // chip's size while the themed background carries the visual.
                tagTv.setTextColor(Color.TRANSPARENT);
                tagTv.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.drawableProfileCustomTag));
            }
        }
        return convertView;
    }

    /**
     * A first page replaces the tags and later pages are appended; items must not be null.
     */
    public void setData(List<UserTagItem> items, boolean isFirstPage) {
        if (isFirstPage) {
            tags.clear();
        }
        tags.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * NORMAL and CUSTOM share the neutral colors and icon, while SELECTED uses the green set.
     */
    public enum Mode {
        NORMAL,
        SELECTED,
        CUSTOM
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }
}
