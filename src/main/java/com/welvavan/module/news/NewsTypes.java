/*
 * Groups shared constants: five int type codes from 0 to 4 and six string tags. Nothing in this
 * class checks or maps them, so callers compare the raw values directly.
 */
package com.welvavan.module.news;

/**
 * 新闻的类型
 */
public class NewsTypes {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    
    public static final String TAG_PIC_1 = "pic-1";
    
    public static final String TAG_PIC_2 = "pic-2";
    
    public static final String TAG_PIC_3 = "pic-3";
    
    public static final String TAG_VIDEO_1 = "video-1";
    
    public static final String TAG_VIDEO_2 = "video-2";
    
    public static final String TAG_TEXT_1 = "text-1";
    
}
