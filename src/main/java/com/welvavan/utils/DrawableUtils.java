/*
 * Builds drawables in code and maps tag and game type strings to colors, with a few helpers for
 * views and cached image files. Most builders set up a GradientDrawable with a fill, a stroke and
 * corner radii, and many simpler builders pass fixed values to createStrokeSolidDrawable through
 * createDpBorderDrawable. The two static maps are filled once when the class loads and hold color
 * resource IDs, which getCategoryColor and getGameTypeColor resolve through a Context.
 * buildProgressDrawable and createSelectorDrawable put these rounded, bordered shapes into layer
 * and state containers.
 */
package com.welvavan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.image.base.binaryresource.BinaryResource;
import com.welvavan.image.base.binaryresource.FileBinaryResource;
import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.pipeline.core.ImagePipeline;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequest;

import java.io.File;
import java.util.HashMap;

public class DrawableUtils {
    /**
     * Maps a category tag string to a color resource ID, not a resolved color value. Several keys
     * may share one ID. Read through getCategoryColor, which falls back to tag_blue for unknown
     * keys.
     */
    public static final HashMap<String, Integer> categoryColors = new HashMap<>();
    /**
     * Maps a game type string to a color resource ID. It is filled in the static block and read
     * through getGameTypeColor, which falls back to text_color_tertiary_new for unknown keys.
     */
    public static final HashMap<String, Integer> gameTypeColors;

    static {
        categoryColors.put("\u5206\u7c7b", R.color.tag_green);
        categoryColors.put("\u5927\u578b", R.color.tag_blue);
        categoryColors.put("\u70ed\u95e8", R.color.tag_yellow);
        categoryColors.put("\u72ec\u5bb6", R.color.tag_violet);
        categoryColors.put("\u7834\u89e3", R.color.tag_orange);
        categoryColors.put("\u6c49\u5316", R.color.tag_purple);
        categoryColors.put("\u8c37\u6b4c", R.color.tag_violet2);
        categoryColors.put("\u8054\u7f51", R.color.tag_violet2);
        categoryColors.put("\u53bb\u5e7f\u7248", R.color.tag_red);
        
        gameTypeColors = new HashMap<>();
        gameTypeColors.put("\u5b9e\u7528\u5de5\u5177", R.color.tag_red);
        gameTypeColors.put("\u7b56\u7565\u5854\u9632", R.color.tag_brown);
        gameTypeColors.put("\u52a8\u4f5c\u5c04\u51fb", R.color.tag_red);
        gameTypeColors.put("\u98de\u884c\u7a7a\u6218", R.color.tag_blue);
        gameTypeColors.put("\u683c\u6597\u5feb\u6253", R.color.tag_yellow);
        gameTypeColors.put("\u89d2\u8272\u626e\u6f14", R.color.tag_violet2);
        gameTypeColors.put("\u9177\u8dd1\u95ef\u5173", R.color.tag_yellow);
        gameTypeColors.put("\u604b\u7231\u517b\u6210", R.color.tag_orange);
        gameTypeColors.put("\u6a21\u62df\u7ecf\u8425", R.color.tag_grey);
        gameTypeColors.put("\u8d5b\u8f66\u7ade\u901f", R.color.tag_red);
        gameTypeColors.put("\u63a2\u79d8\u89e3\u8c1c", R.color.tag_black);
        gameTypeColors.put("\u4f53\u80b2\u7ade\u6280", R.color.tag_yellow);
        gameTypeColors.put("\u6d88\u9664\u6e38\u620f", R.color.tag_violet2);
        gameTypeColors.put("\u4f11\u95f2\u76ca\u667a", R.color.tag_blue);
        gameTypeColors.put("FC\u6e38\u620f", R.color.tag_blue);
        gameTypeColors.put("GBA\u6e38\u620f", R.color.tag_violet);
        gameTypeColors.put("GBC\u6e38\u620f", R.color.tag_green);
        gameTypeColors.put("MD\u6e38\u620f", R.color.tag_yellow);
        gameTypeColors.put("N64\u6e38\u620f", R.color.tag_blue);
        gameTypeColors.put("NDS\u6e38\u620f", R.color.tag_violet2);
        gameTypeColors.put("PSP\u6e38\u620f", R.color.tag_purple);
        gameTypeColors.put("SFC\u6e38\u620f", R.color.tag_red);
        gameTypeColors.put("MAME", R.color.tag_purple);
        gameTypeColors.put("\u5c0f\u5de5\u5177", R.color.tag_tool);
        gameTypeColors.put("\u9ed1\u79d1\u6280", R.color.tag_tech);
        gameTypeColors.put("\u5c0f\u65e5\u5e38", R.color.tag_daily);
    }

    // Rebuild a progress bar layer drawable with bordered, rounded layers
    public static LayerDrawable buildProgressDrawable(Context context, LayerDrawable sourceDrawable,
        int strokeColor, int secondaryColor, int primaryColor, int radiusDp) {
        // The layer count is kept so an empty source gives null after the loop, which then does
        // nothing. The new array keeps the source layer order, so the drawing order stays the
        // same.
        int origNumLayers = sourceDrawable.getNumberOfLayers();
        Drawable[] layers = new Drawable[origNumLayers];
        for (int i = 0; i < sourceDrawable.getNumberOfLayers(); i++) {
            int layerId = sourceDrawable.getId(i);
            if (layerId == android.R.id.background) {
                // The background layer is border only, with a fully transparent fill.
                layers[i] = createDpBorderDrawable(context, strokeColor, Color.parseColor("#00000000"), radiusDp);
            } else if (layerId == android.R.id.secondaryProgress) {
                layers[i] = createDpBorderDrawable(context, strokeColor, secondaryColor, radiusDp);
            } else if (layerId == android.R.id.progress) {
                // This cast assumes the progress layer is a ClipDrawable and throws
                // ClassCastException otherwise.
                ClipDrawable source = (ClipDrawable) sourceDrawable.getDrawable(i);
                Drawable barDrawable = createDpBorderDrawable(context, strokeColor, primaryColor, radiusDp);
                // Clipping from the left across the width shows only the filled part of the bar.
                ClipDrawable clipDrawable = new ClipDrawable(barDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                // Copying the level carries the current progress into the new bar. Level runs from
                // 0 to 10000, so a level of 5000 shows the left half.
                clipDrawable.setLevel(source.getLevel());
                layers[i] = clipDrawable;
            }
        }
        if (origNumLayers == 0) {
            return null;
        }
        return new LayerDrawable(layers);
    }

    /**
     * StateListDrawable uses the first state set that matches, so the order of addState calls
     * matters. Pressed and normal share one stroke and corner radius and differ only in fill.
     */
    public static StateListDrawable createSelectorDrawable(Context context, int defaultColor, int pressedColor,
        int strokeColor, int radiusDp) {
        Drawable pressedDrawable = createDpBorderDrawable(context, strokeColor, pressedColor, radiusDp);
        Drawable normalDrawable = createDpBorderDrawable(context, strokeColor, defaultColor, radiusDp);
        StateListDrawable container = new StateListDrawable();
        
        container.addState(new int[] {
            android.R.attr.state_enabled,
            android.R.attr.state_focused
        }, normalDrawable);
        // A pressed, enabled, unfocused view skips the first entry because it needs focused, so it
        // matches here and shows pressedColor.
        container.addState(new int[] {
            android.R.attr.state_pressed,
            android.R.attr.state_enabled
        }, pressedDrawable);
        container.addState(new int[] {
            android.R.attr.state_focused
        }, normalDrawable);
        container.addState(new int[] {
            android.R.attr.state_pressed
        }, pressedDrawable);
        container.addState(new int[] {
            android.R.attr.state_enabled
        }, normalDrawable);
        // The empty state set matches any state, so it must stay last as the fallback.
        container.addState(new int[] {}, normalDrawable);
        return container;
    }

    // Convert drawable to bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables with no intrinsic size, such as a size of -1, can't set the bitmap dimensions,
        // so null is returned.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(
            drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight(),
            drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        if (resultBitmap == null) {
            return null;
        }
        Canvas canvasSurface = new Canvas(resultBitmap);
        // This changes the bounds of the caller's drawable, and the change is not undone after
        // drawing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvasSurface);
        return resultBitmap;
    }

    // Generate gradient background
    public static Drawable createGradientDrawable(@ColorInt int strokeColor, int strokeWidth,
        @ColorInt int[] gradientColors, int cornerRadius, GradientDrawable.Orientation gradientDirection) {
        GradientDrawable gradientDrawable = new GradientDrawable(gradientDirection, gradientColors);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }

    // Horizontal direction gradient
    public static Drawable createHorizontalGradient(@ColorInt int[] gradientColors, int cornerRadius) {
        // A stroke width of 0 means no border is drawn, so the stroke color doesn't matter.
        int defaultStrokeWidth = 0;
        int defaultStrokeColor = 0;
        return createGradientDrawable(defaultStrokeColor, defaultStrokeWidth, gradientColors, cornerRadius,
            GradientDrawable.Orientation.LEFT_RIGHT);
    }

    // Rounded gradient drawable
    public static Drawable createRoundedGradientDrawable(@ColorInt int[] gradientColors,
        int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, GradientDrawable.Orientation direction) {
        GradientDrawable gradient = new GradientDrawable(direction, gradientColors);
        // GradientDrawable reads 8 values as x and y radius pairs, clockwise from top left, so
        // each corner gets the same radius on both axes.
        float[] radii = new float[8];
        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;
        gradient.setCornerRadii(radii);
        return gradient;
    }

    // Custom direction gradient
    public static Drawable createOrientedGradient(@ColorInt int[] gradientColors, int cornerRadius,
        GradientDrawable.Orientation direction) {
        int defaultStrokeWidth = 0;
        int defaultStrokeColor = 0;
        return createGradientDrawable(defaultStrokeColor, defaultStrokeWidth, gradientColors, cornerRadius, direction);
    }

    // Retrieve cached file
    public static File getCachedFileForUri(Uri resourceUri) {
        // Looks up the image pipeline's encoded disk cache without fetching anything. It returns
        // null when the URI has not been cached yet.
        ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
        ImageRequest imageRequest = ImageRequest.fromUri(resourceUri);
        // The cache key must come from the pipeline's own key factory for the same request, or it
        // won't match the stored entry. The caller context is passed as null.
        CacheKey cacheKeyObj = imagePipeline.getCacheKeyFactory()
            .getEncodedCacheKey(imageRequest, null);
        BinaryResource fileResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKeyObj);
        if (fileResource != null) {
            // This cast assumes the main file cache returns file-backed resources.
            FileBinaryResource cachedFile = (FileBinaryResource) fileResource;
            return cachedFile.getFile();
        }
        return null;
    }

    // Get cached file from a uri string or a file path
    public static File getCachedFileForPath(String resourcePath) {
        boolean isValidUri = UriUtils.isValidUri(resourcePath);
        // A string that UriUtils accepts as a URI is parsed directly. Anything else is treated as
        // a local path and turned into a file URI before the cache lookup.
        return getCachedFileForUri(isValidUri ? UriUtils.parseUri(resourcePath) : UriUtils.getUriForFile(new File(resourcePath)));
    }

    // Get mapped game type color
    @ColorInt
    public static int getGameTypeColor(String category, Context context) {
        Integer resMappedColor = gameTypeColors.get(category);
        if (resMappedColor != null) {
            // The map holds a resource ID, so it is resolved to an actual color with the context's
            // resources.
            return context.getResources().getColor(resMappedColor);
        } else {
            return context.getResources().getColor(R.color.text_color_tertiary_new);
        }
    }

    /**
     * cornerRadii must hold 8 values, an x and y pair per corner, as in
     * createRoundedGradientDrawable.
     */
    public static Drawable createSolidRoundedDrawable(int fillColor, float[] cornerRadii) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setColor(fillColor);
        gradient.setCornerRadii(cornerRadii);
        return gradient;
    }

    public static Drawable createSolidDpRadiusDrawable(Context context, int fillColor, int radiusDp) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setColor(fillColor);
        // The radius is given in dp and converted to pixels for the current screen density.
        gradient.setCornerRadius(DisplayUtils.dpToPx(context, radiusDp));
        return gradient;
    }

    public static Drawable createSolidRadiusDrawable(int fillColor, int radius) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setColor(fillColor);
        gradient.setCornerRadius(radius);
        return gradient;
    }

    public static Drawable createStrokeDrawable(int strokeColor, int strokeWidth, int radius) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setStroke(strokeWidth, strokeColor);
        // A fill color of 0 is fully transparent, so only the stroke shows.
        gradient.setColor(0);
        gradient.setCornerRadius(radius);
        return gradient;
    }

    public static Drawable createStrokeSolidDrawable(int strokeColor, int strokeWidth, int fillColor, int radius) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setStroke(strokeWidth, strokeColor);
        gradient.setColor(fillColor);
        gradient.setCornerRadius(radius);
        return gradient;
    }

    /**
     * The stroke is fixed at 1dp, and both the stroke width and the radius are converted to
     * pixels. Several builders and the progress and selector drawables go through this method.
     */
    public static Drawable createDpBorderDrawable(Context context, int strokeColor, int fillColor, int radiusDp) {
        return createStrokeSolidDrawable(strokeColor, DisplayUtils.dpToPx(context, 1), fillColor,
            DisplayUtils.dpToPx(context, radiusDp));
    }

    /**
     * Has the same body as createDpBorderDrawable.
     */
    public static Drawable createDpBorderDrawableAlt(Context context, int strokeColor, int fillColor, int radiusDp) {
        return createStrokeSolidDrawable(strokeColor, DisplayUtils.dpToPx(context, 1), fillColor,
            DisplayUtils.dpToPx(context, radiusDp));
    }

    // Transparent center with custom stroke
    public static Drawable createTransparentBorderDrawable(Context context, int strokeColor) {
        // Uses a 4dp corner radius and a transparent fill.
        return createDpBorderDrawable(context, strokeColor, Color.TRANSPARENT, 4);
    }

    // Category color mapping drawable
    public static Drawable createTagBorderDrawable(Context context, String category) {
        // The border color comes from the category map, so unknown categories get the tag_blue
        // border.
        return createDpBorderDrawable(context, getCategoryColor(category, context), Color.TRANSPARENT, 4);
    }

    // Custom stroke and fill
    public static Drawable createFilledBorderDrawable(Context context, int strokeColor, int fillColor) {
        return createDpBorderDrawable(context, strokeColor, fillColor, 4);
    }

    public static int getCategoryColor(String category, Context context) {
        Integer resColor = categoryColors.get(category);
        if (resColor != null) {
            return context.getResources().getColor(resColor);
        } else {
            return context.getResources().getColor(R.color.tag_blue);
        }
    }

    // Tint compat drawable
    public static Drawable tintDrawable(@NonNull Drawable drawable, int tintColor) {
        // Wrapping allows tinting on older platforms. mutate gives the drawable its own state, so
        // the tint doesn't spread to other drawables loaded from the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable)
            .mutate();
        DrawableCompat.setTint(wrappedDrawable, tintColor);
        return wrappedDrawable;
    }

    // Preserve padding when setting drawable
    public static void setBackgroundResourcePreservePadding(android.view.View targetView, int drawableRes) {
        // Below Lollipop, setting a background can replace the view's padding with the
        // background's own padding. So the padding is saved first and restored afterwards, and
        // newer versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            targetView.setBackgroundResource(drawableRes);
        } else {
            int topPad = targetView.getPaddingTop();
            int leftPad = targetView.getPaddingLeft();
            int rightPad = targetView.getPaddingRight();
            int bottomPad = targetView.getPaddingBottom();
            targetView.setBackgroundResource(drawableRes);
            targetView.setPadding(leftPad, topPad, rightPad, bottomPad);
        }
    }

    // Preserve padding using drawable object
    public static void setBackgroundDrawablePreservePadding(android.view.View targetView, Drawable backgroundDrawable) {
        // Same padding rule as setBackgroundResourcePreservePadding, but for a Drawable object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            targetView.setBackgroundDrawable(backgroundDrawable);
        } else {
            int topPad = targetView.getPaddingTop();
            int leftPad = targetView.getPaddingLeft();
            int rightPad = targetView.getPaddingRight();
            int bottomPad = targetView.getPaddingBottom();
            targetView.setBackgroundDrawable(backgroundDrawable);
            targetView.setPadding(leftPad, topPad, rightPad, bottomPad);
        }
    }
}
