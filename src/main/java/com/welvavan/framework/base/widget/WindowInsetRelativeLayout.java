package com.welvavan.framework.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * A relative layout that consumes the left, top and right system window insets itself
 * (remembering them) and only lets the bottom inset through.
 */
public class WindowInsetRelativeLayout extends RelativeLayout {
  /**
   * Slots 0 to 2 hold the left, top and right insets last consumed; slot 3 is never written.
   */
  private int[] insets = new int[4];

  public WindowInsetRelativeLayout(Context context) {
    super(context);
  }

  public WindowInsetRelativeLayout(Context context, AttributeSet atts) {
    super(context, atts);
  }

  public WindowInsetRelativeLayout(Context context, AttributeSet atts, int style) {
    super(context, atts, style);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public WindowInsetRelativeLayout(Context context, AttributeSet atts, int defStyleAttr, int defStyleRes) {
    super(context, atts, defStyleAttr, defStyleRes);
  }

  /**
   * Workaround for KitKat: stores the left, top and right insets and clears them before
   * passing the insets on.
   * @param insets the insets
   * @return the result of the default handling
   */
  @Override
  protected final boolean fitSystemWindows(Rect insets) {
    // Only API 19 exactly takes this path; on other versions the rect reaches the default handling
    // unchanged.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
      this.insets[0] = insets.left;
      this.insets[1] = insets.top;
      this.insets[2] = insets.right;
      // The caller's rect is cleared in place, so the default handling sees only the bottom inset.
      insets.left = 0;
      insets.top = 0;
      insets.right = 0;
    }

    return super.fitSystemWindows(insets);
  }

  @Override
  public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
    // Below API 20 the insets are returned as given and the superclass handling is never run.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
      this.insets[0] = insets.getSystemWindowInsetLeft();
      this.insets[1] = insets.getSystemWindowInsetTop();
      this.insets[2] = insets.getSystemWindowInsetRight();
      // The bottom inset is kept, so children can still pad for the navigation bar.
      insets = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());

      return super.onApplyWindowInsets(insets);
    } else {
      return insets;
    }
  }
}
