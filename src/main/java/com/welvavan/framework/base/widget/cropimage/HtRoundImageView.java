package com.welvavan.framework.base.widget.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HtRoundImageView extends ImageView {
  // the radius in pixels
  private float radius;
  // the rect we're clipping to
  private final RectF bounds = new RectF();
  // the path we use to clip
  private final Path clipPath = new Path();

  public HtRoundImageView(Context context) {
    super(context);
  }

  public HtRoundImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HtRoundImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public float getRadius() {
    return radius;
  }

  public void setRadius(float radius) {
    // Negative radii become 0, which turns rounding off.
    if (radius < 0) {
      radius = 0;
    }

    // Skips the redraw when the value is unchanged.
    if (this.radius == radius) {
      return;
    }

    this.radius = radius;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // With no radius, the image draws normally and is not clipped.
    if (radius <= 0) {
      super.onDraw(canvas);
      return;
    }

    // get the padding of this ImageView, and use the padded values
    final float paddingLeft = getPaddingLeft();
    final float paddingTop = getPaddingTop();
    final float paddingRight = getPaddingRight();
    final float paddingBottom = getPaddingBottom();
    final float width = getWidth();
    final float height = getHeight();
    // The clip follows the content area inside the padding. For example, a 100x100 view with
    // padding 10 clips to 10,10 through 90,90.
    bounds.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);

    // if the bounds are empty, we're done
    if (bounds.isEmpty()) {
      // When the padding fills the view, nothing is drawn at all, not even the superclass content.
      return;
    }

    // Build the clipping path. We will actually clip the canvas to the path
    // later, but first we need to save the state and re-restore when done.
    clipPath.reset();
    clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);

    // save our current canvas state, then clip to the drawing area
    final int count = canvas.save();
    canvas.clipPath(clipPath);

    // have the super call do the drawing
    super.onDraw(canvas);

    // restore our previous canvas state
    canvas.restoreToCount(count);
  }
}
