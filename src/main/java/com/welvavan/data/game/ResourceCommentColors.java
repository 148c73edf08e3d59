package com.welvavan.data.game;

/**
 * The colours a game comment list is drawn with.
 */
public class ResourceCommentColors {
    public int primaryTextColor;
    public int secondaryTextColor;
    public int accentColor;
    public int splitColor;
    public int replyBackgroundColor;
    public int itemBackgroundColor;
    public int itemPressedColor;
}
