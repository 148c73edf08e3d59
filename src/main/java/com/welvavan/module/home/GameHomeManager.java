package com.welvavan.module.home;

public class GameHomeManager {
    private static GameHomeManager instance;

    public static synchronized GameHomeManager getInstance() {
        if (instance == null) {
            instance = new GameHomeManager();
        }
        return instance;
    }
}
