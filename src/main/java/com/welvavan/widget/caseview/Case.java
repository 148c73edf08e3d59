/*
 * Describes one step of a guided tour: a screen area to highlight, the shape of that highlight and
 * an image resource shown beside it. Callers fill the nested Builder and call build, which turns
 * the chosen view or rectangle plus the layout options into a Target, maps the Mode to a Highlight
 * and returns a filled Case, or null when the step is incomplete. CaseView later reads the target,
 * highlight and image through the getters.
 */
package com.welvavan.widget.caseview;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

import com.welvavan.widget.caseview.highlight.CircleHighlight;
import com.welvavan.widget.caseview.highlight.CornerRectHighlight;
import com.welvavan.widget.caseview.highlight.Highlight;
import com.welvavan.widget.caseview.highlight.RoundRectHighlight;
import com.welvavan.widget.caseview.target.RectTarget;
import com.welvavan.widget.caseview.target.Target;
import com.welvavan.widget.caseview.target.ViewTarget;

/**
 * a guidance explains how to use a function
 */

public class Case {

    /**
     * Shape choices for the highlight; build compares the constants directly, so the numbers given
     * here only matter to callers of Value.
     */
    public enum Mode {
        CIRCLE(1),
        ROUND_RECT(2),
        CORNER_RECT(3);
        private int mValue = 0;

        // value:取值
        private Mode(int value) {
            this.mValue = value;
        }

        public int Value() {
            return mValue;
        }
    }

    private Highlight highLight;
    private Target target;
    private int imageResId;

    /**
     * Only build creates instances this way, then fills all three fields through the setters.
     */
    private Case() {
    }

    public Case(RectF rectF, int imageResId, boolean align) {
    }

    public void setHighLight(Highlight highLight) {
        this.highLight = highLight;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public Target getTarget() {
        return target;
    }

    public int getImageResId() {
        return imageResId;
    }

    public Highlight getHighLight() {
        return highLight;
    }

    /**
     * Collects settings through chained setters; every field has a default, so only a target and
     * an image are required before build.
     */
    public static class Builder {

        // target
        private View targetView = null;
        private RectF rect = null;

        // highlight
        private Mode mode = Mode.ROUND_RECT;
        private int radiusX = 0;
        private int radiusY = 0;

        // image
        private int imageResId = 0;
        /**
         * This flag, the gravity and the four margins are handed unchanged to the Target, which
         * CaseView asks for the gravity and margin rectangle when placing the guide image.
         */
        private boolean alignHighLightVertical = false;
        private int gravity = Gravity.CENTER;
        private int marginLeft = 0;
        private int marginRight = 0;
        private int marginTop = 0;
        private int marginBottom = 0;

        /**
         * A view and a rectangle exclude each other: setting one clears the other, so the last
         * call decides which kind of target build creates.
         */
        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            this.rect = null;
            return this;
        }

        public Builder setRect(RectF rect) {
            this.rect = rect;
            this.targetView = null;
            return this;
        }

        public Builder setImageResId(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public Builder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Radii are only read when the mode is ROUND_RECT.
         */
        public Builder setRadiusX(int radiusX) {
            this.radiusX = radiusX;
            return this;
        }

        public Builder setRadiusY(int radiusY) {
            this.radiusY = radiusY;
            return this;
        }

        public Builder setAlignHighLightVertical(boolean alignHighLightVertical) {
            this.alignHighLightVertical = alignHighLightVertical;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public Builder setMarginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public Builder setMarginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
            return this;
        }

        public Case build() {
            // An incomplete step yields null instead of a Case, e.g. a builder given a view but no
            // setImageResId call, since 0 counts as no image.
            if ((targetView == null && rect == null) || imageResId == 0) {
                return null;
            }

            Case aCase = new Case();
            if (targetView != null) {
                // The Target constructors take margins in left, top, right, bottom order, unlike
                // the field order above.
                aCase.setTarget(new ViewTarget(targetView, alignHighLightVertical, gravity, marginLeft, marginTop,
                        marginRight, marginBottom));
            } else if (rect != null) {
                aCase.setTarget(new RectTarget(rect, alignHighLightVertical, gravity, marginLeft, marginTop,
                        marginRight, marginBottom));
            }
            aCase.setImageResId(imageResId);

            // pick the highlight shape by mode
            if (mode == Mode.ROUND_RECT) {
                aCase.setHighLight(new RoundRectHighlight(radiusX, radiusY));
            } else if (mode == Mode.CIRCLE) {
                aCase.setHighLight(new CircleHighlight());
            } else {
                aCase.setHighLight(new CornerRectHighlight());
            }
            return aCase;
        }
    }
}
