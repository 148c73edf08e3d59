// Stand-in for an outside image pipeline that no registry serves under these names:
// how a drawee view rounds its image (the stand-in clips with either rounding method).
package com.welvavan.image.drawee.generic;

public class RoundingParams {

    public enum RoundingMethod {
        OVERLAY_COLOR, BITMAP_ONLY
    }

    private boolean roundAsCircle;
    private final float[] cornersRadii = new float[8];
    private int borderColor;
    private float borderWidth;
    private RoundingMethod roundingMethod = RoundingMethod.BITMAP_ONLY;

    public static RoundingParams asCircle() {
        return new RoundingParams().setRoundAsCircle(true);
    }

    public static RoundingParams fromCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return new RoundingParams().setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
    }

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public RoundingParams setCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornersRadii[0] = cornersRadii[1] = topLeft;
        cornersRadii[2] = cornersRadii[3] = topRight;
        cornersRadii[4] = cornersRadii[5] = bottomRight;
        cornersRadii[6] = cornersRadii[7] = bottomLeft;
        return this;
    }

    /** x and y radius of each corner: top left, top right, bottom right, bottom left. */
    public float[] getCornersRadii() {
        return cornersRadii;
    }

    public RoundingParams setBorder(int color, float width) {
        borderColor = color;
        borderWidth = width;
        return this;
    }

    public RoundingParams setRoundingMethod(RoundingMethod method) {
        roundingMethod = method;
        return this;
    }

    public boolean getRoundAsCircle() {
        return roundAsCircle;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }
}
