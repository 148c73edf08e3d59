/*
 * A header view for an empty game search result. It inflates its own layout into itself, supplies
 * theme background colours through buildTheme, and lets the caller show or hide the recommendation
 * tip.
 */
package com.welvavan.ui.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.simple.colorful.ColorfulView;
import com.simple.colorful.setter.ThemeBuilder;

/**
 * This view is shown when search game result is empty
 */
public class ResourceSearchEmptyTitle extends LinearLayout implements ColorfulView {

    private TextView tipView;

    public ResourceSearchEmptyTitle(Context context) {
        super(context);

        LayoutInflater.from(context)
                .inflate(R.layout.include_resource_search_no_result, this);
        bindViews();
    }

    private void bindViews() {
        tipView = (TextView) findViewById(R.id.tv_recommend_tip);
    }

    @Override
    public void applyTheme() {
    }

    @Override
    public ThemeBuilder buildTheme(ThemeBuilder builder) {
        // Backgrounds are given as theme attributes, resolved for the current day or night theme,
        // so applyTheme has nothing more to do.
        return builder
                .backgroundColor(R.id.ll_no_result, R.attr.backgroundDefault)
                .backgroundColor(R.id.split_item, R.attr.splitColor);
    }

    public void setTipVisible(boolean visible) {
        if (visible) {
            tipView.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden tip takes no space.
            tipView.setVisibility(GONE);
        }
    }
}
