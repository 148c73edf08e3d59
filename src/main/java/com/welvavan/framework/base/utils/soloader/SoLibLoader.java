package com.welvavan.framework.base.utils.soloader;

/**
 * Loads native libraries through the loader the application installs (System.loadLibrary until
 * one is installed). A library is loaded once.
 */
public class SoLibLoader {

    /**
     * Loads one library by its short name ("compressor" for libcompressor.so).
     */
    public interface LibraryLoader {
        void loadLibrary(String libraryName);
    }

    private static volatile LibraryLoader loader;
    private static final java.util.Set<String> loaded = new java.util.HashSet<>();

    public static void init(LibraryLoader libraryLoader) {
        loader = libraryLoader;
    }

    public static void loadLibrary(String libraryName) {
        synchronized (loaded) {
            if (loaded.contains(libraryName)) {
                return;
            }
            LibraryLoader l = loader;
            if (l != null) {
                l.loadLibrary(libraryName);
            } else {
                System.loadLibrary(libraryName);
            }
            loaded.add(libraryName);
        }
    }
}
