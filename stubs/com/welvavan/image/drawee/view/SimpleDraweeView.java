// Stand-in for an outside image pipeline that no registry serves under these names:
// an ImageView that shows a drawee hierarchy and lets a controller load into it while the view is
// attached.
package com.welvavan.image.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvavan.image.drawee.components.DraweeController;
import com.welvavan.image.drawee.generic.GenericDraweeHierarchy;
import com.welvavan.image.drawee.generic.GenericDraweeHierarchyBuilder;
import com.welvavan.image.drawee.generic.GenericDraweeHierarchyInflater;
import com.welvavan.image.fresco.PipelineDraweeControllerBuilder;

public class SimpleDraweeView extends ImageView {

    private GenericDraweeHierarchy hierarchy;
    private DraweeController controller;
    private float aspectRatio;
    private boolean attached;

    public SimpleDraweeView(Context context) {
        super(context);
        inflateHierarchy(context, null);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateHierarchy(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateHierarchy(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateHierarchy(context, attrs);
    }

    protected void inflateHierarchy(Context context, AttributeSet attrs) {
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyInflater.inflateBuilder(context, attrs);
        setAspectRatio(builder.getDesiredAspectRatio());
        setHierarchy(builder.build());
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
        super.setImageDrawable(hierarchy.getTopLevelDrawable());
        if (controller != null) {
            controller.setHierarchy(hierarchy);
        }
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public void setAspectRatio(float ratio) {
        if (ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public PipelineDraweeControllerBuilder getControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController newController) {
        if (newController == controller) {
            return;
        }
        if (controller != null) {
            if (attached) {
                controller.onDetach();
            }
            controller.setHierarchy(null);
        }
        controller = newController;
        if (controller != null) {
            controller.setHierarchy(hierarchy);
            if (attached) {
                controller.onAttach();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (controller != null) {
            controller.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (controller != null) {
            controller.onDetach();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredWidth() / aspectRatio));
        }
    }
}
