package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {}
