/*
 * Collects the settings for a floating overlay through a chained Builder and hands them to
 * FloatWindowManager. FloatWindowManager reads the Builder's package-visible fields directly when
 * it creates the overlay layout and sets up touch handling, and it writes xOffset and yOffset back
 * as the overlay moves. The ratio setters turn a fraction of the screen size into pixels at call
 * time, so they need the Builder's context. build() makes sure a view exists, inflating layoutRes
 * when no view was given, and then returns the shared manager instance.
 */
package com.welvavan.ui.game.h5.popup;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.framework.base.utils.DisplayUtils;

public class FloatWindow {

    private FloatWindow() {
    }

    /**
     * Starts a Builder bound to the context that the ratio setters use for screen size and that
     * build() uses for layout inflation.
     */
    public static FloatWindow.Builder newBuilder(@NonNull Context context) {
        return new FloatWindow.Builder(context);
    }

    public static class Builder {
        Context context;
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int gravity = Gravity.START | Gravity.TOP;
        int yOffset;
        int xOffset;
        /**
         * Classes tested with isInstance by FloatWindowManager. Null means the overlay may show in
         * any activity.
         */
        Class[] activityFilter;
        boolean filterInclusive = true;
        /**
         * The x position the overlay snaps to when it is released in the left half under move type
         * 3.
         */
        int slideMinX;
        /**
         * The gap kept from the right screen edge when the overlay snaps right under move type 3.
         */
        int slideMarginX;
        TimeInterpolator interpolator;
        View customView;
        long durationMs = 300;
        /**
         * Move mode read by FloatWindowManager. Type 1 installs no touch listener. Type 0 allows
         * no position changes, and the setPos calls throw. Type 3 snaps to the nearer horizontal
         * edge on release and pulls the overlay back on screen vertically. Type 4 animates back to
         * the stored offsets on release. Any other value allows vertical dragging only.
         */
        int moveType = 3;
        /**
         * Zero means no layout resource was set, in which case build() requires customView.
         */
        private int layoutRes;
        /**
         * Copied into the overlay window's dimAmount when the layout is built.
         */
        Float dimAmount = 0.0f;
        /**
         * Opacity of the floating view itself, applied by FloatWindowManager when it shows.
         */
        float alpha = 1.0f;

        private Builder() {
        }

        Builder(Context context) {
            this.context = context;
        }

        /**
         * 控制背景的灰度
         */
        public Builder setDimAmount(@FloatRange(from = 0, to = 1) Float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /**
         * 设置浮层的透明度
         */
        public Builder setAlpha(@FloatRange(from = 0, to = 1) float alpha) {
            this.alpha = alpha;
            return this;
        }

        /**
         * 设置Activity过滤器，如果inclusive为true，浮层仅会存在于{@code activityFilter}中定义的Activity中，反之，则不会显示在{@code activityFilter} 中定义的Activity类中
         */
        public Builder setActivityFilter(boolean inclusive,
            @NonNull Class... activityFilter) {
            // The array is kept as given, and the inclusive flag decides whether a matching
            // activity allows or blocks showing.
            this.filterInclusive = inclusive;
            this.activityFilter = activityFilter;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setWidthRatio(int orientation, float ratio) {
            int w;
            // PopupConstants.VALUE_ZERO scales the screen width and any other value scales the
            // screen height. The product is truncated, so ratio 0.5 of a 1080 px width gives 540.
            if (orientation == PopupConstants.VALUE_ZERO) {
                w = DisplayUtils.getScreenWidth(context);
            } else {
                w = DisplayUtils.getScreenHeight(context);
            }
            this.width = (int) (w * ratio);
            return this;
        }

        /**
         * 设置浮层移动动画的时长与插值器
         */
        public Builder setAnimation(long duration, @Nullable TimeInterpolator interpolator) {
            // durationMs is applied to every snap or return animation the manager starts on
            // release.
            this.durationMs = duration;
            this.interpolator = interpolator;
            return this;
        }

        /**
         * 设置浮层可移动
         *
         * @see #setMoveTypeAndBounds(int, int, int)
         */
        public Builder setMoveType(int moveType) {
            // Leaves both snap bounds at 0, so a right snap lands flush with the screen edge and a
            // left snap lands at x 0.
            return setMoveTypeAndBounds(moveType, 0, 0);
        }

        /**
         * 设置浮层可移动
         *
         * @see #setMoveTypeAndBounds(int, int, int)
         */
        public Builder setMoveTypeAndBounds(int moveType, int slideMinX, int slideMarginX) {
            this.moveType = moveType;
            this.slideMinX = slideMinX;
            this.slideMarginX = slideMarginX;
            return this;
        }

        /**
         * 设置浮层可移动，贴边时留出屏幕宽度的 slideMarginRatio
         *
         * @see #setMoveTypeAndBounds(int, int, int)
         */
        public Builder setMoveStyle(int moveType, float slideMarginRatio) {
            // slideMinX is 0 and the right margin is a share of the current screen width, so 0.05
            // of 1080 px gives a 54 px gap.
            return setMoveTypeAndBounds(moveType, 0, (int) (DisplayUtils.getScreenWidth(context) * slideMarginRatio));
        }

        /**
         * 设置浮层布局文件
         */
        public Builder setLayoutRes(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /**
         * 设置浮层布局View
         */
        public Builder setView(@NonNull View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * VALUE_ZERO scales the screen width and other values scale the screen height, so the
         * height can be set as a share of either dimension.
         */
        public Builder setHeightRatio(int orientation, float ratio) {
            int h;
            if (orientation == PopupConstants.VALUE_ZERO) {
                h = DisplayUtils.getScreenWidth(context);
            } else {
                h = DisplayUtils.getScreenHeight(context);
            }
            this.height = (int) (h * ratio);
            return this;
        }

        /**
         * 设置浮层X方向偏移量
         *
         * @see #setMoveTypeAndBounds(int, int, int)
         */
        public Builder setXOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        /**
         * 浮层X方向偏移量占屏幕相应方向尺寸比例
         *
         * @see #setXOffset(int)
         */
        public Builder setXOffsetRatio(int orientation, float ratio) {
            // Sets only the starting x. FloatWindowManager overwrites xOffset whenever the overlay
            // is moved.
            int w;
            if (orientation == PopupConstants.VALUE_ZERO) {
                w = DisplayUtils.getScreenWidth(context);
            } else {
                w = DisplayUtils.getScreenHeight(context);
            }
            this.xOffset = (int) (w * ratio);
            return this;
        }

        /**
         * 设置浮层Y方向偏移量
         *
         * @see #setMoveTypeAndBounds(int, int, int)
         */
        public Builder setYOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        /**
         * 浮层Y方向偏移量占屏幕相应方向尺寸比例
         *
         * @see #setYOffset(int)
         */
        public Builder setYOffsetRatio(int orientation, float ratio) {
            int w;
            if (orientation == PopupConstants.VALUE_ZERO) {
                w = DisplayUtils.getScreenWidth(context);
            } else {
                w = DisplayUtils.getScreenHeight(context);
            }
            this.yOffset = (int) (w * ratio);
            return this;
        }

        /**
         * Fails fast when neither a view nor a layout resource is set. Inflating with a null
         * parent means layout_ attributes on the XML root are not applied, so width and height
         * come from the Builder.
         */
        public FloatWindowManager build() {
            if (customView == null && layoutRes == 0) {
                throw new IllegalArgumentException("View has not been set!");
            }
            if (customView == null) {
                customView =
                    ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(layoutRes, null);
            }
            // Only the first call creates the manager. Later builds return that same instance,
            // which keeps reading the Builder it was created with.
            return FloatWindowManager.getInstance(this);
        }
    }

}
