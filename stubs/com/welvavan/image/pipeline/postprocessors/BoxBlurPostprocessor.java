// Stand-in for an outside image pipeline that no registry serves under these names:
// the iterative box blur: each pass averages every pixel with its neighbours within the radius,
// first along rows and then along columns.
package com.welvavan.image.pipeline.postprocessors;

import android.graphics.Bitmap;

import com.welvavan.image.pipeline.request.Postprocessor;

public class BoxBlurPostprocessor implements Postprocessor {

    private final int iterations;
    private final int blurRadius;

    public BoxBlurPostprocessor(int iterations, int blurRadius) {
        this.iterations = Math.max(1, iterations);
        this.blurRadius = Math.max(1, blurRadius);
    }

    @Override
    public Bitmap process(Bitmap source) {
        return blur(source, iterations, blurRadius);
    }

    @Override
    public String getName() {
        return "boxBlur(" + iterations + "," + blurRadius + ")";
    }

    static Bitmap blur(Bitmap source, int iterations, int radius) {
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < iterations; i++) {
            pass(pixels, temp, w, h, radius, w, 1);
            pass(temp, pixels, h, w, radius, 1, w);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs lines of the given length; step walks along a line, lineStep from one line to the next. */
    private static void pass(int[] in, int[] out, int length, int lines, int radius, int lineStep,
            int step) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, bl = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[base + clamp(k, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                bl += p & 0xff;
            }
            for (int x = 0; x < length; x++) {
                out[base + x * step] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (bl / window);
                int gone = in[base + clamp(x - radius, length) * step];
                int come = in[base + clamp(x + radius + 1, length) * step];
                a += (come >>> 24) - (gone >>> 24);
                r += ((come >> 16) & 0xff) - ((gone >> 16) & 0xff);
                g += ((come >> 8) & 0xff) - ((gone >> 8) & 0xff);
                bl += (come & 0xff) - (gone & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
