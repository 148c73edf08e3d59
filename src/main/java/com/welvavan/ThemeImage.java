/*
 * Adds a custom "hth" theme image format to the image pipeline. Such files begin with the ASCII
 * header HLXTHEME, followed by image bytes XORed with a short position-based key.
 * ThemeFormatChecker recognizes the header so the pipeline can route these files to ThemeDecoder.
 * The decoder skips the header, reverses the XOR and decodes the result with BitmapFactory; both
 * parts are obtained through createHeaderChecker and createDecoder.
 */
package com.welvavan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvavan.image.base.imageformat.ImageFormat;
import com.welvavan.image.base.imageformat.ImageFormatCheckerUtils;
import com.welvavan.image.base.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.welvavan.image.base.imagepipeline.common.ImageDecodeOptions;
import com.welvavan.image.base.imagepipeline.image.CloseableImage;
import com.welvavan.image.base.imagepipeline.image.CloseableStaticBitmap;
import com.welvavan.image.base.imagepipeline.image.EncodedImage;
import com.welvavan.image.base.imagepipeline.image.ImmutableQualityInfo;
import com.welvavan.image.base.imagepipeline.image.QualityInfo;
import com.welvavan.image.pipeline.decoder.ImageDecoder;
import com.welvavan.logger.Logger;

import java.io.InputStream;

import javax.annotation.Nullable;

public class ThemeImage {

    private static final String TAG = "ThemeImage";

    public static final String THEME_MAGIC = "HLXTHEME";

    public static final ImageFormat THEME_FORMAT = new ImageFormat(THEME_MAGIC, "hth");

    /**
     * One key each for positions 0, 1 and 2, and one shared by every later position; XORing a byte
     * with the same key again restores it.
     */
    private static int xorKey0 = 0;
    private static int xorKey1 = 0;
    private static int xorKey2 = 186;
    private static int xorKey3 = 252;

    public static ImageFormat.FormatChecker createHeaderChecker() {
        return new ThemeFormatChecker();
    }

    public static ImageDecoder createDecoder() {
        return new ThemeDecoder();
    }

    // Key byte for the given position; every position from 3 on uses the last key.
    private static byte xorKeyAt(int index) {
        switch (index) {
            case 0:
                return (byte) xorKey0;
            case 1:
                return (byte) xorKey1;
            case 2:
                return (byte) xorKey2;
            default:
                return (byte) xorKey3;
        }
    }

    public static class ThemeDecoder implements ImageDecoder {
        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo,
                ImageDecodeOptions options) {
            try {
                Logger.debug(TAG, "begin to decode image " + encodedImage);

                InputStream inputStream = encodedImage.getInputStream();

                byte[] tag = ImageFormatCheckerUtils.asciiBytes(THEME_MAGIC);

                byte [] head = new byte[tag.length];
                // The payload length is taken from available() before any reading, minus the
                // header length.
                byte [] data = new byte[inputStream.available() - head.length];

                // The header is read first so that the loop below starts at payload position 0.
                inputStream.read(head, 0, head.length);
                String theme = new String(head);

                Bitmap bitmap;
                // Any header other than HLXTHEME falls through and returns null without decoding.
                if (THEME_MAGIC.equals(theme)) {
                    int index = 0;
                    int byteVal = 0;
                    // Each payload byte is XORed with the key for its position, e.g. the first
                    // payload byte with xorKey0 and the fourth and later bytes with xorKey3.
                    while ((byteVal = inputStream.read()) != -1) {
                        byte key = xorKeyAt(index);

                        data[index] = (byte) (byteVal ^ key);
                        index++;
                    }
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Wrapped as a full-quality static image that uses the shared
                    // SimpleBitmapReleaser.
                    CloseableStaticBitmap closeableStaticBitmap = new CloseableStaticBitmap(bitmap,
                            SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0);
                    return closeableStaticBitmap;
                }
            } catch (Throwable e) {
                // Any error, whether in reading or in decoding, is logged and turns into a null
                // result.
                Logger.error(TAG, "theme image decode err", e);
            }
            return null;
        }
    }

    public static class ThemeFormatChecker implements ImageFormat.FormatChecker {
        public static final byte[] MAGIC_BYTES = ImageFormatCheckerUtils.asciiBytes(THEME_MAGIC);

        @Override
        public int getHeaderSize() {
            return MAGIC_BYTES.length;
        }

        @Override
        @Nullable
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            // A header shorter than the eight-byte magic cannot match, so no format is claimed.
            if (headerSize < getHeaderSize()) {
                return null;
            }

            if (ImageFormatCheckerUtils.startsWithPattern(headerBytes, MAGIC_BYTES)) {
                return THEME_FORMAT;
            }
            return null;
        }
    }
}
