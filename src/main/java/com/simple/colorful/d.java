package com.simple.colorful;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Short names of the theme lookups in ThemeUtils.
 */
public class d {

    private d() {
    }

    // ---- mode ----

    /** Current mode: 0 day, 1 night. */
    public static int abo() {
        return ThemeUtils.getThemeId();
    }

    public static boolean isDayMode() {
        return ThemeUtils.isDayMode();
    }

    /** Day mode. */
    public static boolean n() {
        return ThemeUtils.isDayMode();
    }

    public static boolean asJ() {
        return ThemeUtils.isDayMode();
    }

    public static boolean LG() {
        return ThemeUtils.isDayMode();
    }

    public static boolean axr() {
        return ThemeUtils.isDayMode();
    }

    /** Night mode. */
    public static boolean o() {
        return ThemeUtils.isNightMode();
    }

    // ---- dialog style ----

    public static int f() {
        return ThemeUtils.getDialogTheme();
    }

    public static int asL() {
        return ThemeUtils.getDialogTheme();
    }

    public static int UM() {
        return ThemeUtils.getDialogTheme();
    }

    public static int app() {
        return ThemeUtils.getDialogTheme();
    }

    public static int LI() {
        return ThemeUtils.getDialogTheme();
    }

    public static int axt() {
        return ThemeUtils.getDialogTheme();
    }

    // ---- colour of an attribute ----

    public static int getColor(Context context, int attr) {
        return ThemeUtils.getColor(context, attr);
    }

    public static int b(Context context, int attr) {
        return ThemeUtils.getColor(context, attr);
    }

    public static int c(Context context, int attr) {
        return ThemeUtils.getColor(context, attr);
    }

    public static int I(Context context, int attr) {
        return ThemeUtils.getColor(context, attr);
    }

    public static ColorStateList getColorStateList(Context context, int attr) {
        return ThemeUtils.getColorStateList(context, attr);
    }

    // ---- drawable of an attribute ----

    public static Drawable k(Context context, int attr) {
        return ThemeUtils.getDrawable(context, attr);
    }

    public static Drawable H(Context context, int attr) {
        return ThemeUtils.getDrawable(context, attr);
    }

    public static Drawable s(Context context, int attr) {
        return ThemeUtils.getDrawable(context, attr);
    }

    public static Drawable q(Context context, int attr) {
        return ThemeUtils.getDrawable(context, attr);
    }

    public static Drawable F(Context context, int attr) {
        return ThemeUtils.getDrawable(context, attr);
    }

    public static Drawable z(Context context, int attr) {
        return ThemeUtils.getDrawable(context, attr);
    }

    // ---- resource id of an attribute ----

    public static int i(Context context, int attr) {
        return ThemeUtils.getResourceId(context, attr);
    }

    public static int J(Context context, int attr) {
        return ThemeUtils.getResourceId(context, attr);
    }

    public static int u(Context context, int attr) {
        return ThemeUtils.getResourceId(context, attr);
    }

    public static int G(Context context, int attr) {
        return ThemeUtils.getResourceId(context, attr);
    }

    public static int v(Context context, int attr) {
        return ThemeUtils.getResourceId(context, attr);
    }

    public static int B(Context context, int attr) {
        return ThemeUtils.getResourceId(context, attr);
    }

    // ---- integer value of an attribute (the brightness) ----

    public static int h(Resources.Theme theme, int attr) {
        return ThemeUtils.getInt(theme, attr);
    }

    public static int g(Context context, int attr) {
        return ThemeUtils.getAttrInt(context, attr);
    }

    public static int t(Context context, int attr) {
        return ThemeUtils.getAttrInt(context, attr);
    }

    public static int K(Context context, int attr) {
        return ThemeUtils.getAttrInt(context, attr);
    }
}
