/*
 * An edit text that draws optional bitmaps at its left and right edges and makes room for them by
 * adding their width to the padding. Base padding is captured at creation or set through
 * setBasePadding. Every change to an icon, its size, its padding or its visibility recomputes the
 * real padding from that base. Icons from resources, drawables or bitmaps are shrunk to fit the
 * icon size. A touch that starts inside a shown icon's hit area is consumed, and a release within
 * 200 ms calls that icon's listener instead of moving the text cursor.
 */
package com.welvavan.widget.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;

public class IconEditText extends EditText {

    private static final float DEFAULT_ICON_SIZE = DisplayUtils.dipToPxFloat(24);
    private static final float DEFAULT_ICON_PADDING = DisplayUtils.dipToPxFloat(4);

    private View.OnClickListener leftIconClickListener;
    private View.OnClickListener rightIconClickListener;
    private Bitmap leftIcon;
    private boolean leftIconVisible;
    private Bitmap rightIcon;
    private boolean rightIconVisible;

    /**
     * Padding without icon space. updatePadding adds icon room on top of these values, so they,
     * not the view's padding, are the real source.
     */
    private int basePaddingLeft;
    private int basePaddingTop;
    private int basePaddingRight;
    private int basePaddingBottom;

    private float iconPadding = DEFAULT_ICON_PADDING;
    private float iconSize = DEFAULT_ICON_SIZE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean leftIconPressed;
    private boolean rightIconPressed;
    /**
     * Set on every press; a release more than 200 ms later does not count as an icon click.
     */
    private long touchDownTime;

    public IconEditText(Context context) {
        super(context);
        init(context, null);
    }

    public IconEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    /**
     * True only when the press started on a shown icon that has a listener, and the release comes
     * within 200 ms of it.
     */
    private boolean isLeftIconClicked() {
        return leftIconPressed && leftIcon != null && leftIconVisible &&
                leftIconClickListener != null &&
                (System.currentTimeMillis() - touchDownTime) <= 200;
    }

    private boolean isRightIconClicked() {
        return rightIconPressed && rightIcon != null && rightIconVisible &&
                rightIconClickListener != null &&
                (System.currentTimeMillis() - touchDownTime) <= 200;
    }

    /**
     * Each shown icon adds its size plus padding on both sides. Example: base 10, size 48, icon
     * padding 8 gives a left padding of 10 + 48 + 16 = 74. Hidden or missing icons add nothing,
     * and fractions are truncated.
     */
    private void updatePadding() {
        float left = basePaddingLeft +
                (leftIcon != null && leftIconVisible ? iconSize + iconPadding * 2 : 0);
        float right = basePaddingRight +
                (rightIcon != null && rightIconVisible ? iconSize + iconPadding * 2 : 0);

        super.setPadding((int) left, basePaddingTop, (int) right, basePaddingBottom);
    }

    private Bitmap loadBitmap(@DrawableRes int resId) {
        // -1 means no icon and gives null.
        if (resId == -1) {
            return null;
        }

        // 预先获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);

        // 计算采样率
        int sampleSize = 1;
        float size = Math.max(options.outWidth, options.outHeight);
        if (size > iconSize) {
            // The sample size is an integer taken from the longer side. Example: a 200 px image
            // with size 48 gives 4, so it decodes at 50 px, and scaleBitmap then brings it to 48.
            sampleSize = (int) (size / iconSize);
        }

        // 解码实际图片
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
        return scaleBitmap(bitmap);
    }

    /**
     * 将Drawable转换为Bitmap并进行智能缩放
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // Renders the drawable at its intrinsic size and then scales it to a square of the icon
        // size. The scaleBitmap call after that returns the square unchanged.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) iconSize, (int) iconSize, false);
        return scaleBitmap(b);
    }

    private void init(Context mContext, AttributeSet attrs) {
        // The padding from the layout becomes the base before any icon space is added.
        basePaddingLeft = getPaddingLeft();
        basePaddingTop = getPaddingTop();
        basePaddingRight = getPaddingRight();
        basePaddingBottom = getPaddingBottom();

        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.IconEditText);

        // 初始化基础参数
        iconSize = ta.getDimension(R.styleable.IconEditText_icon_size, DEFAULT_ICON_SIZE);
        iconPadding = ta.getDimension(R.styleable.IconEditText_icon_padding, DEFAULT_ICON_PADDING);

        // 加载左侧图标
        Drawable leftDrawable = ta.getDrawable(R.styleable.IconEditText_icon_left);
        leftIcon = drawableToBitmap(leftDrawable);
        // Visibility defaults to whether an icon was given.
        leftIconVisible = ta.getBoolean(R.styleable.IconEditText_icon_left_visible, leftIcon != null);

        // 加载右侧图标
        Drawable rightDrawable = ta.getDrawable(R.styleable.IconEditText_icon_right);
        rightIcon = drawableToBitmap(rightDrawable);
        rightIconVisible = ta.getBoolean(R.styleable.IconEditText_icon_right_visible, rightIcon != null);

        ta.recycle();
        updatePadding();
    }

    private boolean isInLeftIconArea(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // centerY is the icon's top edge: centred in the height, then shifted by the top padding
        // minus the bottom padding. Example: height 100, size 48, icon padding 8 and no base
        // padding give 26, so the hit band runs from 18 to 82.
        float centerY = (getHeight() - iconSize) / 2f - basePaddingBottom + basePaddingTop;
        float top = Math.max(0, centerY - iconPadding);
        float bottom = Math.min(getHeight(), centerY + iconSize + iconPadding);

        // The left hit area starts at the view edge and covers both paddings, so it is wider than
        // the drawn icon. With no icon shown there is no hit area.
        return leftIcon != null && leftIconVisible &&
                x >= 0 && x <= iconSize + iconPadding * 2 && y >= top && y <= bottom;
    }

    private boolean isInRightIconArea(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        float centerY = (getHeight() - iconSize) / 2f - basePaddingBottom + basePaddingTop;
        float top = Math.max(0, centerY - iconPadding);
        float bottom = Math.min(getHeight(), centerY + iconSize + iconPadding);
        // The x where the right icon is drawn, matching onDraw; the hit area reaches one icon
        // padding past it on each side.
        float right = getWidth() - iconPadding - iconSize - basePaddingRight;

        return rightIcon != null && rightIconVisible &&
                x >= right - iconPadding && x <= right + iconSize + iconPadding && y >= top && y <= bottom;
    }

    /**
     * Shrinks the bitmap so its longer side equals iconSize while keeping its shape; bitmaps that
     * already fit are returned unchanged. Example: with size 48, a 96 x 48 bitmap becomes 48 x 24,
     * and a 30 x 96 bitmap becomes 15 x 48.
     */
    private Bitmap scaleBitmap(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();

        // 当原始尺寸小于目标尺寸时保持原图
        if (Math.max(width, height) <= iconSize) {
            return original;
        }

        // 计算缩放比例
        int targetSize;
        if (width > iconSize) {
            targetSize = (int) iconSize;
            int newHeight = (int) (iconSize * (height / (float) width));
            return Bitmap.createScaledBitmap(original, targetSize, newHeight, false);
        } else {
            targetSize = (int) iconSize;
            int newWidth = (int) (iconSize * (width / (float) height));
            return Bitmap.createScaledBitmap(original, newWidth, targetSize, false);
        }
    }

    @Nullable
    public final View.OnClickListener getLeftIconClickListener() {
        return leftIconClickListener;
    }

    public final boolean isLeftIconVisible() {
        return leftIconVisible;
    }

    public final float getIconPadding() {
        return iconPadding;
    }

    @Nullable
    public final View.OnClickListener getRightIconClickListener() {
        return rightIconClickListener;
    }

    public final boolean isRightIconVisible() {
        return rightIconVisible;
    }

    public final float getIconSize() {
        return iconSize;
    }

    public final void setLeftIconRes(@DrawableRes int resId) {
        // The resource is decoded with sampling and then scaled to fit. Padding is recomputed
        // because an icon may have appeared or gone.
        this.leftIcon = loadBitmap(resId);
        updatePadding();
    }

    public final void setLeftIcon(Bitmap leftIcon) {
        // The bitmap must not be null, since scaleBitmap reads its size.
        this.leftIcon = scaleBitmap(leftIcon);
        updatePadding();
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        // Adding the scroll offsets keeps the icons fixed while the text scrolls; the vertical
        // position matches the one used for hit testing.
        float centerY = getScrollY() + (getHeight() - iconSize) / 2f - basePaddingBottom + basePaddingTop;
        paint.setAlpha(255);

        // 绘制左侧图标
        if (leftIcon != null && leftIconVisible && canvas != null) {
            // The left icon sits one icon padding in from the view edge and ignores the base left
            // padding, while the right icon is moved in by the base right padding.
            float left =  getScrollX() + iconPadding;
            canvas.drawBitmap(leftIcon, left, centerY, paint);
        }

        if (rightIcon != null && rightIconVisible && canvas != null) {
            float right = getScrollX() + getWidth() - iconPadding - iconSize - basePaddingRight;
            canvas.drawBitmap(rightIcon, right, centerY, paint);
        }

        // Icons are drawn before the text, so the text paints over them.
        super.onDraw(canvas);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        if(event == null) {
            return false;
        }
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Hit tests run only on the press; later events go by these flags.
                leftIconPressed = isInLeftIconArea(event);
                rightIconPressed = isInRightIconArea(event);
                touchDownTime = System.currentTimeMillis();

                // Consuming the press keeps the edit text from treating it as a cursor or focus
                // touch.
                if (leftIconPressed || rightIconPressed) {
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Left is checked first, so if both flags are set only the left listener runs.
                if (isLeftIconClicked()) {
                    if (leftIconClickListener != null) {
                        leftIconClickListener.onClick(this);
                    }
                    leftIconPressed = false;
                    return true;
                } else if (isRightIconClicked()) {
                    if (rightIconClickListener != null) {
                        rightIconClickListener.onClick(this);
                    }
                    rightIconPressed = false;
                    return true;
                }
                // A release after the time limit, or one without an icon press, clears both flags
                // and goes to the normal edit text handling.
                leftIconPressed = false;
                rightIconPressed = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Moves during an icon press are swallowed, so the text neither scrolls nor
                // selects.
                if (leftIconPressed || rightIconPressed) {
                    return true;
                }
                break;
            }

            // A cancelled gesture drops any pending icon press.
            case MotionEvent.ACTION_CANCEL:
                leftIconPressed = false;
                rightIconPressed = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    public final void setLeftIcon(Drawable leftIcon) {
        // A null drawable clears the icon.
        this.leftIcon = drawableToBitmap(leftIcon);
        updatePadding();
    }

    public final void setLeftIconClickListener(@Nullable View.OnClickListener leftIconClickListener) {
        this.leftIconClickListener = leftIconClickListener;
    }

    public final void setLeftIconVisible(boolean leftIconVisible) {
        this.leftIconVisible = leftIconVisible;
        updatePadding();
    }

    public final void setIconPadding(float iconPadding) {
        this.iconPadding = iconPadding;
        updatePadding();
    }

    /**
     * Padding set here lasts only until the next updatePadding, which replaces it with the base
     * padding plus icon room; setBasePadding makes a lasting change.
     */
    @Override
    @Deprecated
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    public final void setRightIconRes(@DrawableRes int resId) {
        this.rightIcon = loadBitmap(resId);
        updatePadding();
    }

    public final void setRightIcon(Bitmap rightIcon) {
        this.rightIcon = scaleBitmap(rightIcon);
        updatePadding();
    }

    public final void setRightIcon(Drawable rightIcon) {
        this.rightIcon = drawableToBitmap(rightIcon);
        updatePadding();
    }

    public final void setRightIconClickListener(@Nullable View.OnClickListener rightIconClickListener) {
        this.rightIconClickListener = rightIconClickListener;
    }

    public final void setRightIconVisible(boolean rightIconVisible) {
        this.rightIconVisible = rightIconVisible;
        updatePadding();
    }

    /**
     * Bitmaps already loaded keep their size; only the padding, hit areas and draw positions use
     * the new value.
     */
    public final void setIconSize(float iconSize) {
        this.iconSize = iconSize;
        updatePadding();
    }

    /**
     * Replaces the base padding and then adds icon room on top of it again.
     */
    public final void setBasePadding(int left, int top, int right, int bottom) {
        this.basePaddingLeft = left;
        this.basePaddingTop = top;
        this.basePaddingBottom = bottom;
        this.basePaddingRight = right;

        updatePadding();
    }
}
