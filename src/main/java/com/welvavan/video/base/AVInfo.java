/*
 * Holds the stream properties of one media file in three groups: video fields, audio fields and
 * container-wide totals. Codec, pixel-format and sample-format values are stored as raw ints.
 * Their getters turn them into enums on first use and cache the result. needsTranscode reads those
 * cached enums to decide whether the codec pair is accepted as is. toString builds a multi-line
 * dump that also fills the caches.
 */
package com.welvavan.video.base;

import com.welvavan.framework.base.utils.KeepAnnotation;

@KeepAnnotation
public final class AVInfo
{
    /**
     * Starting length of iFrameIndices; nothing in this class grows or shrinks the array.
     */
    private static final int DEFAULT_IFRAME_CAPACITY = 20;
    
    @KeepAnnotation
    private String filePath = "";
    @KeepAnnotation
    private boolean haveVideo;
    /**
     * Raw code read by getVideoCodec; once vcodec is cached, later changes to this int no longer
     * affect the getter.
     */
    @KeepAnnotation
    private int vcodecValue = 0;
    @KeepAnnotation
    private VideoCodec vcodec;
    @KeepAnnotation
    private int width;
    @KeepAnnotation
    private int height;
    @KeepAnnotation
    private int frameRate;
    @KeepAnnotation
    private int pixelFormatValue = 0;
    @KeepAnnotation
    private PixelFormat pixelFormat;
    @KeepAnnotation
    private boolean haveAudio;
    @KeepAnnotation
    private int acodecValue = 0;
    @KeepAnnotation
    private AudioCodec acodec;
    @KeepAnnotation
    private int channels;
    @KeepAnnotation
    private int sampleRate;
    @KeepAnnotation
    private int sampleFormatValue = 0;
    @KeepAnnotation
    private SampleFormat sampleFormat;
    @KeepAnnotation
    private int bitRate;
    @KeepAnnotation
    private int totalFrame;
    @KeepAnnotation
    private int iFrameCount;
    /**
     * Its length is independent of iFrameCount here, and getIFrameIndices returns this same array,
     * so a caller writing into it changes this object.
     */
    @KeepAnnotation
    private int[] iFrameIndices = new int[DEFAULT_IFRAME_CAPACITY];
    /**
     * toString prints this divided by 1,000,000 with integer truncation, so 5,500,000 shows as 5s.
     */
    @KeepAnnotation
    private long duration;

    /**
     * Instantiated reflectively; there is no public constructor.
     */
    @KeepAnnotation
    private AVInfo()
    {

    }

    public AudioCodec getAudioCodec()
    {
        // Null until the first call; fromInt never returns null, so the lookup runs only once per
        // instance.
        if (acodec == null)
        {
            acodec = AudioCodec.fromInt(acodecValue);
        }
        return acodec;
    }

    public int getBitRate()
    {
        return bitRate;
    }

    public int getChannels()
    {
        return channels;
    }

    public long getDuration()
    {
        return duration;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public int getFrameRate()
    {
        return frameRate;
    }

    public int getHeight()
    {
        return height;
    }

    public int getIFrameCount()
    {
        return iFrameCount;
    }

    public int[] getIFrameIndices()
    {
        return iFrameIndices;
    }

    /**
     * pixel format of video
     */
    public PixelFormat getPixelFormat()
    {
        if (pixelFormat == null)
        {
            pixelFormat = PixelFormat.fromInt(pixelFormatValue);
        }
        return pixelFormat;
    }

    public SampleFormat getSampleFormat()
    {
        if (sampleFormat == null)
        {
            sampleFormat = SampleFormat.fromInt(sampleFormatValue);
        }
        return sampleFormat;
    }

    public int getSampleRate()
    {
        return sampleRate;
    }

    public int getTotalFrame()
    {
        return totalFrame;
    }

    public VideoCodec getVideoCodec()
    {
        if (vcodec == null)
        {
            vcodec = VideoCodec.fromInt(vcodecValue);
        }
        return vcodec;
    }

    public int getWidth()
    {
        return width;
    }

    public boolean hasAudio()
    {
        return haveAudio;
    }

    public boolean hasVideo()
    {
        return haveVideo;
    }

    /**
     * Returns false only for H264 or MPEG4 video paired with AAC audio; H265 with AAC, or H264
     * with MP3, gives true. hasVideo and hasAudio are not checked, so raw codes of 0 resolve to
     * UNKNOWN and also give true.
     */
    public boolean needsTranscode()
    {
        VideoCodec video = getVideoCodec();
        return !((video == VideoCodec.H264 || video == VideoCodec.MPEG4) && getAudioCodec() == AudioCodec.AAC);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[file path: " + filePath + "]\n----------------------");

        builder.append("\n[haveVideo: " + haveVideo + "]");
        // Uses the getters rather than the fields, so name() always runs on a resolved, non-null
        // enum even if nothing was read before.
        builder.append("\n[vcodec: " + getVideoCodec().name() + "]");
        builder.append("\n[width: " + width + "]");
        builder.append("\n[height: " + height + "]");
        builder.append("\n[frameRate: " + frameRate + "]");
        builder.append("\n[pixelFormat: " + getPixelFormat().name() + "]\n----------------------");

        builder.append("\n[haveAudio: " + haveAudio + "]");
        builder.append("\n[acodec: " + getAudioCodec().name() + "]");
        builder.append("\n[channels: " + channels + "][sampleRate: " + sampleRate + "]");
        builder.append("\n[sampleFormat: " + getSampleFormat().name() + "]\n----------------------");

        builder.append("\n[bitRate: " + bitRate + "]");
        builder.append("\n[totalFrame: " + totalFrame + "]");
        builder.append("\n[iFrameCount: " + iFrameCount + "]");
        builder.append("\n[duration: " + duration / 1000L / 1000L + "s]");

        return builder.toString();
    }
}
