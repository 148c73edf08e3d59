/*
 * Shows a slim, non-modal bar near the bottom of the screen reading "已收藏至 " plus the given
 * location. onStart turns the window into an undimmed strip, slightly narrower than the screen,
 * that lets touches outside it reach what lies beneath. The optional modify button closes the bar
 * and opens SelectPostGroupDialog for postGroupId through the supplied FragmentManager. The layout
 * is inflated in the constructor, then bound, styled and wired in onCreate.
 */
package com.welvavan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

/**
 * 收藏成功之后展示收藏的位置的弹框
 */
public class CollectionLocationDialog extends Dialog {

    private final View layoutView;
    private final String location;
    private final FragmentManager fragmentManager;
    private final long postGroupId;
    private TextView tvCollectionLocation;
    private final boolean showModifyButton;
    private TextView tvModifyLocation;
    private View llTipLayout;

    public CollectionLocationDialog(@NonNull Context context, String location, FragmentManager fragmentManager, long postGroupId, boolean showModify) {
        super(context, ThemeUtils.getDialogStyle());
        // Inflated without a parent so it can go straight to setContentView; the root's layout_*
        // attributes from the XML are therefore not applied.
        layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_collection_location, null);
        this.location = location;
        this.fragmentManager = fragmentManager;
        this.postGroupId = postGroupId;
        this.showModifyButton = showModify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutView);
        bindViews();
        setupBackgrounds();
        bindListeners();
    }

    private void bindListeners() {
        // 消费掉弹框外层的触摸事件
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks every touch on the decor view as handled.
                return true;
            }
        });

        tvModifyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar closes before the group picker opens; the picker gets postGroupId and is
                // shown through fragmentManager.
                dismiss();
                SelectPostGroupDialog.newInstance(postGroupId).show(fragmentManager, "selectPostGroupDialog");
            }
        });
    }

    private void setupBackgrounds() {
        // The modify button's visibility comes from the flag fixed at construction.
        tvModifyLocation.setVisibility(showModifyButton ? View.VISIBLE : View.GONE);
        Drawable bgDrawable = DrawableUtils.createSolidDpRadiusDrawable(getContext(), Color.TRANSPARENT, 3);
        // The root gets a transparent 3 dp rounded fill, so the visible shape comes from the tip
        // layout's own background below.
        layoutView.setBackgroundDrawable(bgDrawable);

        int stokeColor = ThemeUtils.getColor(getContext(), R.attr.splitColorFifth);
        int stokeWidth = DisplayUtils.dp2px(getContext(), 0.5f);
        int solidColor = ThemeUtils.getColor(getContext(), R.attr.bgEditText);
        int radiusPx = DisplayUtils.dipToPx(getContext(), 3);
        // The modify button gets a 0.5 dp stroke in the split color, a bgEditText fill and a 3 dp
        // radius.
        Drawable strokeDrawable = DrawableUtils.createStrokeSolidDrawable(stokeColor, stokeWidth, solidColor, radiusPx);
        tvModifyLocation.setBackgroundDrawable(strokeDrawable);

        int dpCircleRadius = DisplayUtils.dipToPx(getContext(), 3);
        int solidColor1 = ThemeUtils.getColor(getContext(), R.attr.bgEditText);
        Drawable strokeDrawable1 = DrawableUtils.createSolidDpRadiusDrawable(getContext(), solidColor1, dpCircleRadius);
        llTipLayout.setBackgroundDrawable(strokeDrawable1);

    }

    private void bindViews() {
        tvCollectionLocation = findViewById(R.id.tv_collection_location);
        tvModifyLocation = findViewById(R.id.tv_modify_collection_location);
        llTipLayout = findViewById(R.id.ll_tip_layout);
        tvCollectionLocation.setText("已收藏至 " + location);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // FLAG_NOT_TOUCH_MODAL sends touches outside the window to the windows behind it;
        // FLAG_WATCH_OUTSIDE_TOUCH has those outside touches reported to this window as
        // ACTION_OUTSIDE.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // A 24 dp margin is taken from the screen width: on a 1080 px screen where 24 dp converts
        // to 72 px, the bar is 1008 px wide.
        attributes.width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dipToPx(getContext(), 24);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With bottom gravity, y lifts the bar 55 dp above the bottom edge.
        attributes.y = DisplayUtils.dipToPx(getContext(), 55);

        // A dim amount of zero keeps the screen behind at full brightness.
        getWindow().setDimAmount(0f);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setAttributes(attributes);
    }
}
