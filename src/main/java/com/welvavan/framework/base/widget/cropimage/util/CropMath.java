package com.welvavan.framework.base.widget.cropimage.util;

/**
 * Edges of a crop rectangle kept at an aspect ratio (width / height): each method gives the
 * missing edge from the other three.
 */
public class CropMath {

    public static float calculateLeft(float top, float right, float bottom, float aspectRatio) {
        return right - aspectRatio * (bottom - top);
    }

    public static float calculateTop(float left, float right, float bottom, float aspectRatio) {
        return bottom - (right - left) / aspectRatio;
    }

    public static float calculateRight(float left, float top, float bottom, float aspectRatio) {
        return aspectRatio * (bottom - top) + left;
    }

    public static float calculateBottom(float left, float top, float right, float aspectRatio) {
        return (right - left) / aspectRatio + top;
    }
}
