package com.welvavan.module.home;

/**
 * The emulator tab: its categories and its recommended games.
 */
public class EmulatorModule {
    private static EmulatorModule instance;

    public static synchronized EmulatorModule getInstance() {
        if (instance == null) {
            instance = new EmulatorModule();
        }
        return instance;
    }

    public void requestEmulatorCategory() {
        ResourceRepository.getInstance().requestEmulatorCategories();
    }

    public void requestEmulatorRecommend(int start, int count) {
        ResourceRepository.getInstance().requestResourceList(start, count);
    }
}
