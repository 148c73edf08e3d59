package com.welvavan.data;

import com.welvavan.framework.base.json.Json;

/**
 * The video of a post. A post keeps it as JSON text in its voice field.
 */
public class VideoInfo {
    public String imgfid;
    public String imgurl;
    public String videofid;
    public String videourl;
    public String imgCoverFid;
    public String imgCoverUrl;
    /** Length in seconds, as text. */
    public String length;
    public int width;
    public int height;
    public long videoSize;

    public VideoInfo() {
    }

    public VideoInfo(String imgfid, String videofid, String length) {
        this.imgfid = imgfid;
        this.videofid = videofid;
        this.length = length;
    }

    /**
     * Length in seconds; 0 when it is missing or not a number.
     */
    public long getLength() {
        try {
            return length == null ? 0 : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads the video from a post's voice text; null when the text is empty or is no video.
     */
    public static VideoInfo convertFromString(String voice) {
        if (voice == null || voice.trim().length() == 0) {
            return null;
        }
        try {
            return Json.fromJson(voice, VideoInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
