/*
 * Shows a sequence of Case steps full screen in a PopupWindow, dimming everything but the current
 * target. show opens the popup over the activity's decor view and displays step 0; each touch-down
 * advances a step, and one on the last step dismisses the popup and frees the mask bitmap.
 * showPosition copies a case's target and highlight into fields and places the guide image; onDraw
 * then paints the mask and lets the highlight cut its hole.
 */
package com.welvavan.widget.caseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.widget.caseview.highlight.Highlight;
import com.welvavan.widget.caseview.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * case view;
 * the view used to show the whole guidance
 */

public class CaseView extends FrameLayout {

    /**
     * Semi-transparent black in ARGB: alpha 0x99 over black.
     */
    private static final int DEFAULT_MASK_COLOR = 0x99000000;

    private List<Case> cases;

    private int currentIndex;

    private PopupWindow popupWindow;

    private Paint paint;
    private int maskColor = DEFAULT_MASK_COLOR;
    private ImageView imageView;

    private Target target;
    private Highlight highLight;

    private Bitmap bitmap;
    private Canvas canvas;
    private int lastWidth;
    private int lastHeight;

    private Activity mActivity;

    private OnPositionChangeListener listener;

    public interface OnPositionChangeListener {
        void onPositionBefore(int pos);

        void onPositionAfter(int pos);
    }

    public CaseView(Context context) {
        super(context);
        init(context);
    }

    public CaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Composes mask and hole in the private bitmap rather than on the view canvas, so the clearing
     * paint only erases mask pixels, then draws the finished bitmap once.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Reallocates on the first draw or after a size change, recycling the old buffer first; at
        // an unchanged size the buffer is reused.
        if (bitmap == null || this.canvas == null || lastHeight != height || lastWidth != width) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(bitmap);
        }
        lastWidth = width;
        lastHeight = height;

        // clear the buffer and fill it with the mask
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Filling only after the clear keeps the mask at one layer of alpha; on a reused uncleared
        // buffer this semi-transparent color would blend onto the previous frame and darken with
        // each redraw.
        this.canvas.drawColor(maskColor);

        // draw highlight
        highLight.draw(popupWindow, target, this.canvas, paint);

        // paste bitmap to canvas
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    private void init(Context context) {
        // The constructors require an Activity context, since any other Context fails this cast;
        // the activity supplies the screen height and the popup's anchor view.
        mActivity = (Activity) context;
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(imageView, lp);
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        // CLEAR mode zeroes every pixel a shape touches whatever its color, so anything the
        // highlight draws with this paint becomes a transparent hole in the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        cases = new ArrayList<>();
    }

    /**
     * show the whole case view
     */
    public void show() {
        if (cases != null) {
            popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(mActivity));
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setClippingEnabled(false);
            popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);

            // With no cases added, showPosition(0) does nothing because 0 is not below the list
            // size.
            showPosition(0);
        }
    }

    /**
     * show the guidance with the position
     */
    private void showPosition(int position) {
        // Out-of-range positions are ignored; the target's rectangles are measured against the
        // popup, so show must have created it before this runs.
        if (cases != null && position < cases.size()) {
            if (listener != null)
                listener.onPositionBefore(position);
            Case aCase = cases.get(position);
            imageView.setImageResource(aCase.getImageResId());
            currentIndex = position;
            target = aCase.getTarget();
            highLight = aCase.getHighLight();
            RectF rect = target.getRect(popupWindow);
            RectF marginRect = target.getMarginRect(popupWindow);
            int gravity = target.getGravity();
            adjustLayout(rect, marginRect, gravity);
            invalidate();
            if (listener != null)
                listener.onPositionAfter(position);
        }
    }

    private void adjustLayout(RectF targetRect, RectF marginRect, int gravity) {

        int centerY = (int) targetRect.centerY();
        int bottomBarHeight = DisplayUtils.getScreenHeight(mActivity);
        // Picks the image side by the target's vertical center: with a screen height of 1920, a
        // center at 300 is below 960, so the image starts at marginRect.top; a center at 1500
        // gives bottom padding 1920 minus marginRect.bottom, so a bottom of 1400 puts the image's
        // lower edge at y 1400.
        if (centerY < bottomBarHeight / 2) {
            setPadding((int) marginRect.left, (int) marginRect.top, (int) marginRect.right, 0);
            LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
            lp.gravity = gravity | Gravity.TOP;
            imageView.setLayoutParams(lp);
        } else {
            setPadding((int) marginRect.left, 0, (int) marginRect.right, bottomBarHeight - (int) marginRect.bottom);
            LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
            lp.gravity = gravity | Gravity.BOTTOM;
            imageView.setLayoutParams(lp);
        }
    }

    /**
     * touch to close window or navigate to next guidance
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, but only ACTION_DOWN acts, so a tap advances once and not again
        // on release.
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (hasNextCase()) {
                    showPosition(currentIndex + 1);
                } else {
                    popupWindow.dismiss();
                    recycleBitmap();
                }
                break;
        }
        return true;
    }

    private void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public CaseView addCase(@NonNull Case aCase) {
        cases.add(aCase);
        return this;
    }

    private boolean hasNextCase() {
        return cases != null && (currentIndex + 1) < cases.size();
    }

    /**
     * Checks for a popup, so this also works before show has created one.
     */
    public void dismiss() {
        recycleBitmap();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }
}
