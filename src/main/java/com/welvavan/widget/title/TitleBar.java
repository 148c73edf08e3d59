package com.welvavan.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A title bar of three parts: a left, a centre and a right layout, each inflated from a layout
 * resource (its views are then found through findViewById on the bar).
 */
public class TitleBar extends RelativeLayout {

    private FrameLayout leftContainer;
    private FrameLayout centerContainer;
    private FrameLayout rightContainer;

    public TitleBar(Context context) {
        super(context);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        leftContainer = new FrameLayout(getContext());
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        left.addRule(CENTER_VERTICAL);
        addView(leftContainer, left);

        rightContainer = new FrameLayout(getContext());
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        right.addRule(CENTER_VERTICAL);
        addView(rightContainer, right);

        centerContainer = new FrameLayout(getContext());
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(centerContainer, center);
    }

    private View inflateInto(FrameLayout container, int layoutId) {
        container.removeAllViews();
        return LayoutInflater.from(getContext()).inflate(layoutId, container, true);
    }

    public View setLeftLayout(int layoutId) {
        return inflateInto(leftContainer, layoutId);
    }

    public View setCenterLayout(int layoutId) {
        return inflateInto(centerContainer, layoutId);
    }

    public View setRightLayout(int layoutId) {
        return inflateInto(rightContainer, layoutId);
    }
}
