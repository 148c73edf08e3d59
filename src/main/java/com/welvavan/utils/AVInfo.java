/*
 * Holds a read-only description of a media file's video and audio streams, along with bitrate,
 * keyframe indices, frame count and duration. The fields have no Java setters, so any value other
 * than a default must be written outside Java, for example by the native _getVideoInfo in FFCodec,
 * which returns this type. Codec and format fields hold small integer codes from the constants
 * below. The name methods turn those codes into short strings, and toString joins the names with
 * the raw numbers into three brace groups.
 */
package com.welvavan.utils;

import com.welvavan.framework.base.utils.Keep;

@Keep
public final class AVInfo
{
    /**
     * Initial length of iframeIndices, so getIframeIndices on a fresh instance returns ten zero
     * entries.
     */
    private static final int DEFAULT_IFRAME_CAPACITY = 10;

    /**
     * Codes held in vcodec; getVcodecName maps each of them, and any value outside 0 to 4 also
     * reads as unknown.
     */
    public static final int VCODEC_UNKNOWN = 0;
    public static final int VCODEC_H264 = 1;
    public static final int VCODEC_MPEG = 2;
    public static final int VCODEC_H265 = 3;
    public static final int VCODEC_OTHER = 4;

    /**
     * Codes held in acodec; isCodecUnsupported accepts only AAC and MP3 of these.
     */
    public static final int ACODEC_UNKNOWN = 0;
    public static final int ACODEC_AAC = 1;
    public static final int ACODEC_MP3 = 2;
    public static final int ACODEC_OTHER = 3;

    /**
     * Codes held in pixelFormat; there is no "other" entry, so an unmatched value reads as
     * unknown.
     */
    public static final int PIXEL_FORMAT_UNKNOWN = 0;
    public static final int PIXEL_FORMAT_NV21 = 1;
    public static final int PIXEL_FORMAT_YV12 = 2;
    public static final int PIXEL_FORMAT_NV12 = 3;
    public static final int PIXEL_FORMAT_YUV420P = 4;

    /**
     * Codes held in sampleFormat; as with pixel formats, an unmatched value reads as unknown.
     */
    public static final int SAMPLE_FORMAT_UNKNOWN = 0;
    public static final int SAMPLE_FORMAT_S8 = 1;
    public static final int SAMPLE_FORMAT_S16 = 2;
    public static final int SAMPLE_FORMAT_FLOAT = 3;

    /**
     * Each field keeps its Java default until written externally: false for the flags, zero for
     * the numbers and codes, and a zeroed ten-slot array for iframeIndices.
     */
    @Keep
    private boolean isHaveVideo;
    @Keep
    private int vcodec;
    @Keep
    private int width;
    @Keep
    private int height;
    @Keep
    private int frameRate;
    @Keep
    private int pixelFormat;
    @Keep
    private boolean isHaveAudio;
    @Keep
    private int acodec;
    @Keep
    private int channels;
    @Keep
    private int sampleRate;
    @Keep
    private int sampleFormat;
    @Keep
    private boolean reencode;
    @Keep
    private int bitRate;
    @Keep
    private int iframeCount;
    @Keep
    private int[] iframeIndices = new int[DEFAULT_IFRAME_CAPACITY];
    @Keep
    private int totalFrame;
    /**
     * toString treats this value as microseconds and divides by one million to print whole
     * seconds.
     */
    @Keep
    private long duration;

    @Keep
    public AVInfo()
    {
    }

    public boolean isHaveVideo()
    {
        return isHaveVideo;
    }

    public int getVcodec()
    {
        return vcodec;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getFrameRate()
    {
        return frameRate;
    }

    public int getPixelFormat()
    {
        return pixelFormat;
    }

    public boolean isHaveAudio()
    {
        return isHaveAudio;
    }

    public int getAcodec()
    {
        return acodec;
    }

    public int getChannels()
    {
        return channels;
    }

    public int getSampleRate()
    {
        return sampleRate;
    }

    public int getSampleFormat()
    {
        return sampleFormat;
    }

    public int getBitRate()
    {
        return bitRate;
    }

    public long getDuration()
    {
        return duration;
    }

    public int getTotalFrame()
    {
        return totalFrame;
    }

    public int getIframeCount()
    {
        return iframeCount;
    }

    /**
     * Returns a copy, so callers cannot change this object's indices through it. The copy has the
     * array's full length, for example ten entries while iframeCount is still 0.
     */
    public int[] getIframeIndices()
    {
        return iframeIndices.clone();
    }

    /**
     * True when either stream's codec falls outside the accepted pair: video must be H264 or MPEG,
     * and audio must be AAC or MP3. Both checks run whatever isHaveVideo or isHaveAudio say, so an
     * acodec left at ACODEC_UNKNOWN (0) makes the result true even when vcodec is H264.
     */
    public boolean isCodecUnsupported()
    {
        return (vcodec != VCODEC_H264 && vcodec != VCODEC_MPEG)
                || (acodec != ACODEC_AAC && acodec != ACODEC_MP3);
    }

    /**
     * Starts from "unknown" and overwrites it only on a matching case, so VCODEC_UNKNOWN and an
     * unlisted code such as 7 both return "unknown".
     */
    public String getVcodecName()
    {
        String vcodecName = "unknown";

        switch (vcodec)
        {
            case VCODEC_H264:
                vcodecName = "h264";
                break;
            case VCODEC_MPEG:
                vcodecName = "mpeg";
                break;
            case VCODEC_H265:
                vcodecName = "h265";
                break;
            case VCODEC_OTHER:
                vcodecName = "other";
                break;
            default:
                break;
        }

        return vcodecName;
    }

    /**
     * Same pattern as getVcodecName: ACODEC_UNKNOWN and any out-of-range code give "unknown".
     */
    public String getAcodecName()
    {
        String acodecName = "unknown";

        switch (acodec)
        {
            case ACODEC_AAC:
                acodecName = "aac";
                break;
            case ACODEC_MP3:
                acodecName = "mp3";
                break;
            case ACODEC_OTHER:
                acodecName = "other";
                break;
            default:
                break;
        }

        return acodecName;
    }

    /**
     * Only the four named layouts map to names; PIXEL_FORMAT_UNKNOWN and any other value give
     * "unknown".
     */
    public String getPixelFormatName()
    {
        String pixelFormatName = "unknown";

        switch (pixelFormat)
        {
            case PIXEL_FORMAT_NV21:
                pixelFormatName = "nv21";
                break;
            case PIXEL_FORMAT_YV12:
                pixelFormatName = "yv12";
                break;
            case PIXEL_FORMAT_NV12:
                pixelFormatName = "nv12";
                break;
            case PIXEL_FORMAT_YUV420P:
                pixelFormatName = "yuv420p";
                break;
            default:
                break;
        }

        return pixelFormatName;
    }

    /**
     * Only S8, S16 and FLOAT map to names; every other code gives "unknown".
     */
    public String getSampleFormatName()
    {
        String sampleFormatName = "unknown";

        switch (sampleFormat)
        {
            case SAMPLE_FORMAT_S8:
                sampleFormatName = "s8";
                break;
            case SAMPLE_FORMAT_S16:
                sampleFormatName = "s16";
                break;
            case SAMPLE_FORMAT_FLOAT:
                sampleFormatName = "float";
                break;
            default:
                break;
        }

        return sampleFormatName;
    }

    @Override
    public String toString()
    {
        // Builds three brace-wrapped groups separated by newlines: the video fields, the audio
        // fields, then reencode, bitrate, keyframe count, frame total and duration. Codecs and
        // formats are printed by name rather than by code.
        StringBuilder infoBuilder = new StringBuilder();

        infoBuilder.append('{');
        infoBuilder.append('[').append("isHaveVideo: ").append(isHaveVideo).append(']').append(", ");
        infoBuilder.append('[').append("vcodec: ").append(getVcodecName()).append(']').append(", ");
        infoBuilder.append('[').append("width: ").append(width).append(']').append(", ");
        infoBuilder.append('[').append("height: ").append(height).append(']').append(", ");
        infoBuilder.append('[').append("frameRate: ").append(frameRate).append(']').append(", ");
        infoBuilder.append('[').append("pixelFormat: ").append(getPixelFormatName()).append(']');
        infoBuilder.append("}\n");

        infoBuilder.append('{');
        infoBuilder.append('[').append("isHaveAudio: ").append(isHaveAudio).append(']').append(", ");
        infoBuilder.append('[').append("acodec: ").append(getAcodecName()).append(']').append(", ");
        infoBuilder.append('[').append("channels: ").append(channels).append(']');
        infoBuilder.append('[').append("sampleRate: ").append(sampleRate).append(']').append(", ");
        infoBuilder.append('[').append("sampleFormat: ").append(getSampleFormatName()).append(']');
        infoBuilder.append("}\n");

        infoBuilder.append('{');
        infoBuilder.append('[').append("reencode: ").append(reencode).append(']').append(", ");
        infoBuilder.append('[').append("bitRate: ").append(bitRate).append(']').append(", ");
        infoBuilder.append('[').append("iframeCount: ").append(iframeCount).append(']').append(", ");
        infoBuilder.append('[').append("totalFrame: ").append(totalFrame).append(']').append(", ");
        // Prints the raw duration and then whole seconds by integer division. For example, 5300000
        // prints as "5300000(5s)".
        infoBuilder.append('[').append("duration: ").append(duration).append('(').append(duration / 1000 / 1000)
                .append("s)").append(']');
        infoBuilder.append('}');

        return infoBuilder.toString();
    }
}
