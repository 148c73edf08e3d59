package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {}
