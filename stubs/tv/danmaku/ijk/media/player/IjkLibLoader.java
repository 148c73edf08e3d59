/*
 * Stand-in for the ijkplayer library (bilibili ijkplayer), which no registry serves: the loader
 * that the player would ask for its native libraries.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
